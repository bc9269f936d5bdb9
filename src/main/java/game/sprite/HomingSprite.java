/*
 * Fires a projectile whose motion is a looping MovingAction taken from a pool, followed by a wait
 * for its animation. onSpawn copies the weapon's degree delta, minimum speed, duration and
 * delta-speed-change flag through setDx, setMinSpeed, setDy and setFrozen. onLoad then passes the
 * projectile's speed, turn and frozen fields to initLoop.
 */
package game.sprite;

import app.actions.MovingAction;
import app.actions.PooledSequenceAction;
import app.actions.WaitForAnimationAction;
import app.game2.BulletPattern;
import app.game2.ObjectPool;
import game.flyer.Shooter;

public class HomingSprite extends EnemyTarget
{
    /**
     * The one pool ObjectPool keeps for MovingAction, shared by all instances (sized 400 if this
     * call creates it).
     */
    ObjectPool<MovingAction> movePool = ObjectPool.forClass(MovingAction.class, 400);

    @Override
    public void onLoad()
    {
        // The action comes from movePool rather than being newly constructed, and initLoop sets it
        // up with this projectile's current values.
        MovingAction move = MovingAction.initLoop(movePool.obtain(),
                this.startSpeed,
                this.turnRate,
                this.minSpeed,
                this.speed,
                this.frozen,
                this.startHeading,
                this.lifetime, null);

        WaitForAnimationAction wait = WaitForAnimationAction.obtain();

        addAction(PooledSequenceAction.obtain(move, wait));
    }

    @Override
    public void onSpawn(Shooter shooter)
    {
        super.onSpawn(shooter);
        BulletPattern pattern = shooter.getWeapon();
        this.setDx(pattern.getDegreeDelta());
        this.setMinSpeed(pattern.getMinSpeed());
        this.setDy(pattern.getDuration());
        this.setFrozen(pattern.isDeltaSpeedChange());
    }
}
