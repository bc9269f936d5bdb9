package app.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.game2.ObjectPool;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;

/**
 * 通用运动行为，由方向(angle)、角速度(angular speed)、径向距离(distance)、径向速度(radial speed)决定运动方式。
 */
public class MovingAction extends RelativeTemporalAction {
    protected boolean looping;
    protected float maxDistance;
    protected float minDistance;
    protected float angle, angularSpeed;
    protected float radialSpeed, distance;
    protected boolean bounces;

    private static ObjectPool<MovingAction> pool = ObjectPool.forClass(MovingAction.class, 800);

    /**
     * Looping setup on a given instance: angularSpeed is forced to 0, so only distance changes,
     * between min and max.
     */
    public static MovingAction initLoop(MovingAction pool, float distance, float radialSpeed, float minDistance,
                                        float maxDistance, boolean bounces, float angle, float duration, Interpolation easing) {
        pool.setDistance(distance);
        pool.setMinDistance(minDistance);
        pool.setMaxDistance(maxDistance);
        pool.setRadialSpeed(radialSpeed);
        pool.setBounces(bounces);
        pool.setAngle(angle);
        pool.setDuration(duration);
        pool.setInterpolation(easing);
        pool.setAngularSpeed(0);
        pool.looping = true;
        pool.setPool(MovingAction.pool);
        return pool;
    }

    public static MovingAction obtainLoop(float distance, float radialSpeed, float angle,
                                          float angularSpeed, float duration, Interpolation easing) {
        // Goes through init, which sets looping to false; only initLoop sets it true.
        MovingAction pool = MovingAction.pool.obtain();
        return MovingAction.init(pool, distance, radialSpeed, angle, angularSpeed, duration, easing);
    }

    public static MovingAction obtainRadial(float distance, float angle, float duration, Interpolation esaing) {
        // No radial or angular change, so the heading and distance stay fixed.
        return obtainLoop(distance, 0, angle, 0, duration, esaing);
    }

    public static MovingAction init(MovingAction pool, float distance, float radialSpeed, float angle,
                                    float angularSpeed, float duration, Interpolation easing) {
        pool.setDistance(distance);
        pool.setMinDistance(0);
        pool.setMaxDistance(0);
        pool.setBounces(false);
        pool.setRadialSpeed(radialSpeed);
        pool.setAngle(angle);
        pool.setAngularSpeed(angularSpeed);
        pool.setDuration(duration);
        pool.setInterpolation(easing);
        pool.looping = false;
        pool.setPool(MovingAction.pool);
        return pool;
    }

    @Override
    protected void updateRelative(float delta) {
        float progress = getDuration() * delta;
        float dx = distance * MathUtils.cosDeg(angle) * progress;
        float dy = -distance * MathUtils.sinDeg(angle) * progress;
        // distance changes after dx and dy are taken, so the new value acts from the next step.
        distance += radialSpeed * progress;
        // && binds tighter than ||: the max test applies only while looping, the min test in every
        // mode. E.g. min 10, max 50, distance 53 becomes 50, and with bounces radialSpeed changes
        // sign.
        if (looping && distance >= maxDistance || distance <= minDistance) {
            distance = Math.min(Math.max(distance, minDistance), maxDistance);
            if (bounces)
                radialSpeed = -radialSpeed;
        }
        // Adding 360 before the modulo keeps angle at or above 0 for steps above -360.
        angle = (angle + angularSpeed * progress + 360) % 360;
        actor.moveBy(dx, dy);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAngularSpeed(float angularSpeed) {
        this.angularSpeed = angularSpeed;
    }

    public void setRadialSpeed(float radialSpeed) {
        this.radialSpeed = radialSpeed;
    }

    public void setBounces(boolean loop) {
        this.bounces = loop;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
