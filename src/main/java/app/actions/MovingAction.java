/*
 * Moves the actor each step along a heading angle at a rate set by distance, while angularSpeed
 * turns the heading and radialSpeed changes distance. Steps arrive from RelativeTemporalAction as
 * changes in eased completion, scaled by duration, so with a fixed heading a distance of 50 over 2
 * seconds moves 100 units in all. initLoop keeps distance between minDistance and maxDistance,
 * optionally reversing radialSpeed at a limit; init sets both limits to 0.
 */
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

    public static MovingAction initLoop(MovingAction action, float distance, float radialSpeed, float minDistance,
                                        float maxDistance, boolean bounces, float angle, float duration, Interpolation easing) {
        action.setDistance(distance);
        action.setMinDistance(minDistance);
        action.setMaxDistance(maxDistance);
        action.setRadialSpeed(radialSpeed);
        action.setBounces(bounces);
        action.setAngle(angle);
        action.setDuration(duration);
        action.setInterpolation(easing);
        // initLoop sets no turning; only distance changes.
        action.setAngularSpeed(0);
        action.looping = true;
        action.setPool(pool);
        return action;
    }

    public static MovingAction obtain(float distance, float radialSpeed, float angle,
                                      float angularSpeed, float duration, Interpolation easing) {
        MovingAction action = pool.obtain();
        return MovingAction.init(action, distance, radialSpeed, angle, angularSpeed, duration, easing);
    }

    public static MovingAction obtainRadial(float distance, float angle, float duration, Interpolation easing) {
        return obtain(distance, 0, angle, 0, duration, easing);
    }

    public static MovingAction init(MovingAction action, float distance, float radialSpeed, float angle,
                                    float angularSpeed, float duration, Interpolation easing) {
        action.setDistance(distance);
        action.setMinDistance(0);
        action.setMaxDistance(0);
        action.setBounces(false);
        action.setRadialSpeed(radialSpeed);
        action.setAngle(angle);
        action.setAngularSpeed(angularSpeed);
        action.setDuration(duration);
        action.setInterpolation(easing);
        action.looping = false;
        action.setPool(pool);
        return action;
    }

    @Override
    protected void updateRelative(float delta) {
        // progress is the step's share of the action in seconds, e.g. duration 2 and a completion
        // change of 0.01 give 0.02.
        float progress = getDuration() * delta;
        // dx and dy use distance before this step's radialSpeed change; dy is negated, so angle 90
        // moves toward smaller y.
        float dx = distance * MathUtils.cosDeg(angle) * progress;
        float dy = -distance * MathUtils.sinDeg(angle) * progress;
        distance += radialSpeed * progress;
        // && binds before ||, so the clamp also runs for non-looping actions when distance falls
        // to minDistance; with init's limits of 0, that holds distance at 0.
        if (looping && distance >= maxDistance || distance <= minDistance) {
            distance = Math.min(Math.max(distance, minDistance), maxDistance);
            if (bounces)
                radialSpeed = -radialSpeed;
        }
        // Adding 360 keeps the angle in 0 to 360 for any sum above -360.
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

    public void setBounces(boolean bounces) {
        this.bounces = bounces;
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
