package game.sprite;

import app.actions.MovingAction;
import app.actions.ParallelAction;
import app.actions.WaitForAnimationAction;
import app.game2.BulletPattern;
import app.game2.ObjectPool;
import game.flyer.Shooter;

public class HomingSprite extends EnemyTarget
{
    /**
     * Each instance holds its own pool of up to 400 moving actions.
     */
    ObjectPool<MovingAction> homingPath = ObjectPool.forClass(MovingAction.class, 400);

    @Override
    public void onLoad()
    {
        MovingAction move = MovingAction.initLoop(homingPath.obtain(),
                this.startSpeed,
                this.turnRate,
                this.minSpeed,
                this.speed,
                this.frozen,
                this.startHeading,
                this.lifetime, null);

        WaitForAnimationAction wait = WaitForAnimationAction.obtain();

        addAction(ParallelAction.obtain(move, wait));
    }

    @Override
    public void onSpawn(Shooter shooter)
    {
        super.onSpawn(shooter);
        BulletPattern pattern = shooter.getWeapon();
        // Pattern values go to differently named setters: degree delta to dx, duration to dy, and
        // the speed-change flag to frozen.
        this.setDx(pattern.getDegreeDelta());
        this.setMinSpeed(pattern.getMinSpeed());
        this.setDy(pattern.getDuration());
        this.setFrozen(pattern.isDeltaSpeedChange());
    }
}
