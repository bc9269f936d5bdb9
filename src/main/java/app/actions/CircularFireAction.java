/*
 * Fires a shooter's bullets in bursts driven by a cooldown timer, turning the aim by angleStep and
 * adding speedStep after each shot. The weapon's degree and speed are read on the first act call;
 * once the last burst ends, act calls removeFireAction on the shooter and returns true.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.GameLog;
import app.game2.BulletPattern;
import app.game2.ObjectPool;
import game.flyer.Flyer;
import game.flyer.Shooter;

/**
 * 连续射击，每发按角度步进旋转，可以设置多个burst。
 */
public class CircularFireAction extends Action {

    private Shooter shooter;
    private float cooldown;
    private float elapsed;
    private float angleStep;
    private int burstsLeft;
    private float burstAngleStep;
    private float burstInterval;
    private float aimAngle;
    private float startSpeed;
    private float speed;
    private int burstSize;
    private float shotInterval;
    private float speedStep;
    private boolean needsAim;
    private float baseAngle;
    private int burstRemaining;
    private boolean finished;

    private static ObjectPool<CircularFireAction> pool =
            ObjectPool.getOrCreatePool(CircularFireAction.class, 200, true);

    public static CircularFireAction obtain(Shooter shooter, int burstsLeft, float burstInterval,
                                            float burstAngleStep, int burstSize, float shotInterval,
                                            float angleStep, float speedStep, float cooldown) {
        // obtain builds a new instance; initialize attaches the shared pool so that libGDX hands
        // the action back to it when it is removed from its actor.
        CircularFireAction action = new CircularFireAction();
        return initialize(action, shooter, burstsLeft, burstInterval, burstAngleStep, burstSize,
                shotInterval, angleStep, speedStep, cooldown);
    }

    public static CircularFireAction initialize(CircularFireAction action, Shooter shooter, int burstsLeft,
                                                float burstInterval, float burstAngleStep, int burstSize, float shotInterval,
                                                float angleStep, float speedStep, float cooldown) {
        action.shooter = shooter;
        action.finished = false;
        // elapsed 0 makes the next act call run captureStart, so a reinitialized instance re-reads
        // the weapon.
        action.elapsed = 0;
        action.setBurstsLeft(burstsLeft);
        action.setBurstInterval(burstInterval);
        action.setBurstAngleStep(burstAngleStep);
        action.setBurstSize(burstSize);
        action.setShotInterval(shotInterval);

        action.setAngleStep(angleStep);
        action.setSpeedStep(speedStep);
        action.setCooldown(cooldown);
        action.setPool(pool);
        return action;
    }

    @Override
    public boolean act(float delta) {
        if(elapsed == 0)
            captureStart();
        elapsed += delta;
        cooldown -= delta;
        // burstsLeft 0 and 1 both allow one burst, since the count is only tested after a
        // decrement; a negative burstsLeft is never decremented and repeats bursts without end.
        // With burstSize 0 and burstsLeft 0 this is true at once and nothing fires.
        finished = burstsLeft == 0 && burstRemaining == 0;
        boolean advanced = true;
        // cooldown can fall several shotIntervals below 0 in one step; each takes a shot. E.g.
        // shotInterval 0.1 and cooldown -0.25 fire three shots.
        while(!finished && cooldown <= 0) {
            if(needsAim) {
                aimAngle = (baseAngle + computeRoleDegree() + 360) % 360;
                needsAim= false;
            }
            shooter.shoot(aimAngle, speed);
            // shooter.update() runs once per act call, after the first shot of that call, however
            // many shots the loop fires.
            if(advanced) {
                shooter.update();
                advanced = false;
            }
            // Adding 360 before % keeps the result in 0 to 360 for any step above -360, since
            // Java's % keeps a negative sign.
            aimAngle = (aimAngle + angleStep + 360) % 360;
            speed += speedStep;
            cooldown += shotInterval;
            // With burstSize 0, burstRemaining stays 0, so bursts never end and shots go on every
            // shotInterval unless burstsLeft was 0.
            if(burstRemaining>0) {
                if(--burstRemaining==0) {
                    if(burstsLeft>0)
                        --burstsLeft;
                    if(burstsLeft==0) {
                        finished = true;
                        break;
                    }
                    // The next burst waits burstInterval, shifts baseAngle, restores speed and
                    // re-aims on its first shot.
                    cooldown += burstInterval;
                    baseAngle = (baseAngle + burstAngleStep + 360) % 360;
                    speed = startSpeed;
                    burstRemaining = burstSize;
                    needsAim = true;
                }
            }
        }
        if(finished)
            finish();
        return finished;
    }

    protected void captureStart() {
        BulletPattern pattern = shooter.getWeapon();
        baseAngle = pattern.getDegree();
        // roleDegree is added only to the aim and not to baseAngle, so each burst's re-aim adds it
        // afresh.
        aimAngle = (baseAngle + computeRoleDegree() + 360) % 360;
        startSpeed = pattern.getSpeed();
        speed = startSpeed;
        burstRemaining = burstSize;
        needsAim = false;
    }

    protected void finish() {
        shooter.removeFireAction();
    }

    /**
     * 计算角色角度。
     *
     * @return 角色角度。
     */
    protected float computeRoleDegree() {
        float roleDegree = 0;
        BulletPattern pattern = shooter.getWeapon();
        Actor a = this.actor;
        if(a != null) {

            Flyer f = (Flyer) a;
            // Adds getAngle()-640 only when the actor is not on the player's side and the weapon
            // degree exceeds 640; otherwise adds 0.
            if(!f.isPlayerSide() && (pattern.getDegree() > 640)) {
                roleDegree = shooter.getAngle() - 640;
            }

        } else {
            // With no actor this is logged and 0 is returned, so aiming uses the weapon degree
            // alone.
            GameLog.log("GShooterAction.getRoleDegree shooter.getFlyer()="
                    + shooter.getFlyer()
                    + ", actor is null!!! ");
        }
        return roleDegree;
    }

    public void setCooldown(float cooldown) {
        this.cooldown = cooldown;
    }

    public void setAngleStep(float angleStep) {
        this.angleStep = angleStep;
    }

    public void setBurstsLeft(int burstsLeft) {
        this.burstsLeft = burstsLeft;
    }

    public void setBurstAngleStep(float burstAngleStep) {
        this.burstAngleStep = burstAngleStep;
    }

    public void setBurstInterval(float burstInterval) {
        this.burstInterval = burstInterval;
    }

    public void setBurstSize(int burstSize) {
        this.burstSize = burstSize;
    }

    public void setSpeedStep(float speedStep) {
        this.speedStep = speedStep;
    }

    public void setShotInterval(float shotInterval) {
        this.shotInterval = shotInterval;
    }
}
