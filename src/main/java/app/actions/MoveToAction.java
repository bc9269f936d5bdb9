package app.actions;

public class MoveToAction extends s1.a_2 {

    private float targetX;
    private float targetY;
    private float duration;
    private float speed;
    private float elapsed;
    private s1.b_2 target;

    public static MoveToAction obtain(s1.b_2 target, float x, float y, float speed) {
        MoveToAction action = t1.a_2.a(MoveToAction.class);
        action.target = target;
        action.targetX = x;
        action.targetY = y;
        action.speed = speed;
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean a(float delta) {
        // elapsed is 0 only before the first step, so the duration is fixed once, from the
        // starting gap and speed.
        if (elapsed == 0)
            computeDuration();
        float remaining = duration - elapsed;
        if (remaining <= 0) {
            // At the end the actor is placed exactly on the target's current position.
            a.T0(target.x0(), target.z0());
            return true;
        } else {
            // Each step covers delta/remaining of the gap still left, so the actor follows a
            // moving target; e.g. 30 left, 0.5 remaining, delta 0.1 gives 6.
            float dx = (target.x0() - a.x0()) * delta / remaining;
            float dy = (target.z0() - a.z0()) * delta / remaining;
            a.E0(dx, dy);
            elapsed += delta;
            return false;
        }
    }

    /**
     * Duration is distance over speed; e.g. 300 at speed 100 gives 3.
     */
    public void computeDuration() {
        float dx = a.x0() - target.x0();
        float dy = a.z0() - target.z0();
        double distance = Math.sqrt(dx * dx + dy * dy);
        duration = (float) Math.abs(distance / speed);
    }
}
