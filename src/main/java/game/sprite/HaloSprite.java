/*
 * Fires a projectile that moves radially at its start speed and heading for its lifetime, then
 * waits for its animation. onSpawn copies the burst time from the shooter's weapon. When that
 * weapon names a shooter path, onSpawn also configures sub-shooters from the patterns registered
 * under it. onLoad reads burstTime, so it only uses a value set by an earlier onSpawn.
 */
package game.sprite;

import app.actions.DelayUntilFlagAction;
import app.actions.MovingAction;
import app.actions.PooledSequenceAction;
import app.actions.WaitForAnimationAction;
import app.game2.BulletPattern;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.flyer.Shooter;

public class HaloSprite extends EnemyTarget
{
    private float burstTime;

    @Override
    public void onLoad()
    {
        MovingAction move = MovingAction.obtainRadial(this.startSpeed, this.startHeading, this.lifetime, null);
        WaitForAnimationAction wait = WaitForAnimationAction.obtain();
        addAction(PooledSequenceAction.obtain(move, wait));

        // A positive burst time adds a second sequence that waits that long, then waits for the
        // animation with its own pooled action, since a pooled action has one parent.
        if(burstTime > 0)
        {
            DelayUntilFlagAction delay = DelayUntilFlagAction.obtain(burstTime);

            addAction(Actions.sequence(delay, WaitForAnimationAction.obtain()));
        }
    }

    @Override
    public void onSpawn(Shooter shooter)
    {
        super.onSpawn(shooter);
        BulletPattern pattern = shooter.getWeapon();
        this.setBurstTime(pattern.getBurstTime());

        String path = pattern.getShooterPath();
        // No shooter path means the projectile gets no sub-shooters.
        if(path == null)
        {
            return;
        }

        // The last three characters are dropped before the lookup, so a 10-character path becomes
        // its first 7. A path shorter than three characters makes substring throw.
        path = path.substring(0, path.length() - 3);
        BulletPattern[] patterns = BulletPattern.get(path);
        configureShooters(patterns);
    }

    public void setBurstTime(float value)
    {
        this.burstTime = value;
    }

}
