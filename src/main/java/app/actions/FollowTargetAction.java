/*
 * A MovingAction whose heading is turned each step toward a target, by at most turnSpeed times
 * duration times the step's completion change, in degrees. The aim point is compared with the
 * center of this actor's first hitbox mapped through its own computeCorners. Without a given
 * target the action may pick one itself, and it stops steering, keeping its last heading, once the
 * target or the player is no longer alive.
 */
package app.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.game2.ObjectPool;
import game.flyer.Flyer;
import game.level.PlayField;
import game.sprite.EnemyTarget;

/**
 * 对象跟踪目标运动行为，每次转向的角度不超过设定的转向速度。
 *
 */
public class FollowTargetAction extends MovingAction {
    protected Flyer target;
    protected int[] targetBounds;
    protected float turnSpeed;
    protected float offsetX;
    protected float offsetY;
    protected boolean pendingTarget;
    private static ObjectPool<FollowTargetAction> pool = ObjectPool.forClass(FollowTargetAction.class, 500);

    public static FollowTargetAction obtain(Flyer target, float cx, float cy, float distance, float angle,
                                            float maxTurnSpeed, float duration, Interpolation easing) {
        FollowTargetAction action = pool.obtain();
        return init(action, target, cx, cy, distance, angle, maxTurnSpeed, duration, easing);
    }

    public static FollowTargetAction obtainDefault(Flyer target, float distance, float angle, float maxTurnSpeed,
                                                   float duration, Interpolation easing) {
        // Float.MIN_VALUE, the smallest positive float, in both offsets marks that no fallback
        // point was given, which steer tests for.
        return obtain(target, Float.MIN_VALUE, Float.MIN_VALUE, distance, angle, maxTurnSpeed,
                duration, easing);
    }

    public static FollowTargetAction init(FollowTargetAction action, Flyer target, float cx, float cy, float distance,
                                          float angle, float maxTurnSpeed, float duration, Interpolation easing) {
        action.setTarget(target);
        action.setDistance(distance);
        action.setAngle(angle);
        action.setTurnSpeed(maxTurnSpeed);
        action.setDuration(duration);
        action.setInterpolation(easing);
        action.offsetX = cx;
        action.offsetY = cy;
        action.setPool(pool);
        return action;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setTurnSpeed(float turnSpeed) {
        this.turnSpeed = turnSpeed;
    }

    public void setTarget(Flyer target) {
        this.target = target;
    }

    /**
     * 设定当前运动角度，使对象跟随目标移动。
     */
    public void steer(float delta) {
        EnemyTarget enemyTarget = (EnemyTarget) actor;
        float cX, cY;
        if (target == null) {
            // pendingTarget is true only if begin() ran with no target; a target is then picked,
            // with targetPlayer set when this actor is not on the player's side, while this step
            // steers to the stored offset point. If pickTarget gives null, the next step tries
            // again.
            if (!(offsetX == Float.MIN_VALUE && offsetY == Float.MIN_VALUE) && pendingTarget) {
                boolean targetPlayer = !enemyTarget.isPlayerSide();
                target = PlayField.pickTarget(targetPlayer);
                cX = this.offsetX;
                cY = this.offsetY;
            } else {
                return;
            }
        } else {
            boolean alive = PlayField.getPlayer().isAlive();
            if (!target.isAlive() || !alive) {
                // If the target was ever tracked, pendingTarget is already false, so no new target
                // is chosen and later steps return at once.
                target = null;
                return;
            } else {
                pendingTarget = false;
                // The box is one of this actor's own hitboxes chosen in begin(); its center goes to
                // the target's computeCorners. Integer division rounds down odd sizes.
                int[] hitbox = targetBounds;
                int cx = hitbox[0] + hitbox[2] / 2;
                int cy = hitbox[1] + hitbox[3] / 2;
                float[] xy = target.computeCorners(cx, cy);
                cX = xy[0];
                cY = xy[1];
                this.offsetX = cX;
                this.offsetY = cY;
            }
        }
        int[] hitbox = enemyTarget.getHitboxes()[0];
        int cx = hitbox[0] + hitbox[2] / 2;
        int cy = hitbox[1] + hitbox[3] / 2;
        float[] corners = enemyTarget.computeCorners(cx, cy);
        float caX = corners[0];
        float caY = corners[1];
        float dx = caX - cX;
        float dy = caY - cY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float cosValue = (cX - caX) / distance;
        if (distance == 0)
            return;
        // 弧度转角度
        float dest = (float) (Math.acos(cosValue) * MathUtils.radiansToDegrees);
        // As in MovingAction, angles grow toward smaller y, so a target above this actor gives 360
        // minus the acos result.
        if (cY > caY)
            dest = 360 - dest;
        dest -= angle;
        // Brings the difference into -180 to 180 so the turn takes the shorter way; e.g. dest 350
        // with angle 10 gives 340, then -20.
        if (Math.abs(dest) > 180) {
            if (dest > 0)
                dest = dest - 360;
            else
                dest = dest + 360;
        }
        // The cap is in degrees per step: turnSpeed 90, duration 2 and a completion change of 0.01
        // allow 1.8 degrees.
        float maxTurnSpeed = turnSpeed * getDuration() * delta;
        if (Math.abs(dest) > maxTurnSpeed) {
            if (dest > 0) {
                dest = maxTurnSpeed;
            } else {
                dest = -maxTurnSpeed;
            }
        }
        // angle may leave 0 to 360 here; MovingAction.updateRelative wraps it on the next step.
        angle += dest;
        enemyTarget.setHeading(angle);
        enemyTarget.refresh();
    }

    @Override
    public void begin() {
        super.begin();
        pendingTarget = target == null;
        int[][] hitboxes = ((Flyer) actor).getHitboxes();
        // MathUtils.random(int) is inclusive, so any hitbox can be chosen; an empty hitbox array
        // throws here.
        targetBounds = hitboxes[MathUtils.random(hitboxes.length - 1)];
    }

    @Override
    protected void updateRelative(float delta) {
        super.updateRelative(delta);
        steer(delta);
    }

    public Flyer getTarget() {
        return target;
    }
}
