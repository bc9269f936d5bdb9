package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.Log2;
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
    private float startSpin;
    private float spin;
    private int burstSize;
    private float spinStep;
    private float spinRate;
    private boolean needsAim;
    private float baseAngle;
    private int burstRemaining;
    private boolean finished;

    private static ObjectPool<CircularFireAction> pool =
            ObjectPool.getOrCreatePool(CircularFireAction.class, 200, true);

    public static CircularFireAction obtain(Shooter pattern, int burstCount, float intraBurstInterval,
                                            float interBurstAngleStep, int burstSize, float intraBurstSpinStep,
                                            float interBurstSpinStep, float spinPerShot, float initialDelay) {
        // Arguments go by position: 3rd sets burstInterval, 6th spinStep (cooldown per shot), 7th
        // angleStep (aim per shot), 8th spinRate, 9th the first cooldown.
        CircularFireAction a = new CircularFireAction();
        return initialize(a, pattern, burstCount, intraBurstInterval, interBurstAngleStep, burstSize,
                intraBurstSpinStep, interBurstSpinStep, spinPerShot, initialDelay);
    }

    public static CircularFireAction initialize(CircularFireAction pool, Shooter shooter, int burstsLeft,
                                                float burstInterval, float burstAngleStep, int burstSize, float spinStep,
                                                float angleStep, float spinRate, float cooldown) {
        pool.shooter = shooter;
        pool.finished = false;
        pool.elapsed = 0;
        pool.setBurstsLeft(burstsLeft);
        pool.setBurstInterval(burstInterval);
        pool.setBurstAngleStep(burstAngleStep);
        pool.setBurstSize(burstSize);
        pool.setSpinStep(spinStep);

        pool.setAngleStep(angleStep);
        pool.setSpinRate(spinRate);
        pool.setCooldown(cooldown);
        pool.setPool(CircularFireAction.pool);
        return pool;
    }

    @Override
    public boolean act(float delta) {
        // elapsed is 0 only before the first step; weapon degree and speed are read then.
        if(elapsed == 0)
            captureStart();
        elapsed += delta;
        cooldown -= delta;
        // Checked before firing so an action already complete fires nothing.
        finished = burstsLeft == 0 && burstRemaining == 0;
        boolean advanced = true;
        // cooldown can fall several spinSteps below 0 in one step; each takes a shot. E.g.
        // spinStep 0.1 and cooldown -0.25 fire three shots.
        while(!finished && cooldown <= 0) {
            if(needsAim) {
                aimAngle = (baseAngle + computeRoleDegree() + 360) % 360;
                needsAim= false;
            }
            shooter.shoot(aimAngle, spin);
            // shooter.update() runs once per step, after its first shot only.
            if(advanced) {
                shooter.update();
                advanced = false;
            }
            // Adding 360 before the modulo keeps a small negative step from going below 0.
            aimAngle = (aimAngle + angleStep + 360) % 360;
            spin += spinRate;
            cooldown += spinStep;
            // burstRemaining counts shots left in the burst; at 0 the burst ends.
            if(burstRemaining>0) {
                if(--burstRemaining==0) {
                    // burstsLeft below 0 never reaches 0, so bursts repeat without end; 0 and 1
                    // both give one burst.
                    if(burstsLeft>0)
                        --burstsLeft;
                    if(burstsLeft==0) {
                        finished = true;
                        break;
                    }
                    // The next burst waits burstInterval, shifts baseAngle, restores spin and
                    // re-aims on its first shot.
                    cooldown += burstInterval;
                    baseAngle = (baseAngle + burstAngleStep + 360) % 360;
                    spin = startSpin;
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
        aimAngle = (baseAngle + computeRoleDegree() + 360) % 360;
        startSpin = pattern.getSpeed();
        spin = startSpin;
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
            // Without an actor it logs and adds nothing.
            Log2.log("GShooterAction.getRoleDegree shooter.getFlyer()="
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

    public void setSpinRate(float spinRate) {
        this.spinRate = spinRate;
    }

    public void setSpinStep(float spinStep) {
        this.spinStep = spinStep;
    }
}
