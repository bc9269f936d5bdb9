package app.actions;

import game.flyer.Flyer;

public class DelayUntilFlagAction extends s1.a_2 {

    private float elapsed;
    private float duration;
    private boolean done;
    private boolean triggered;

    public static DelayUntilFlagAction obtain(float duration) {
        DelayUntilFlagAction action = t1.a_2.a(DelayUntilFlagAction.class);
        action.setDuration(duration);
        action.done = false;
        action.triggered = false;
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean a(float delta) {
        // done latches: later calls return true at once.
        if (done)
            return true;
        elapsed += delta;
        Flyer f = (Flyer) a;
        // Shooters start once, when duration has passed.
        if (elapsed >= duration && !triggered) {
            triggered = true;
            f.startAllShooters();
        }
        // After that the action ends only when the shooter's offsetX reads 0.
        if (triggered)
            done = f.getShooter().offsetX != 0 ? false : true;
        return done;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
