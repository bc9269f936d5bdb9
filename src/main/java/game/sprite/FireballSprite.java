/*
 * Fires a projectile that chases a flyer picked from the play field through a FollowTargetAction,
 * then waits for its animation before the action sequence ends. onLoad builds the chase, and
 * onDeath either releases the projectile or, for kinds 18 and 33, stops it in place and spawns an
 * explosion particle. Kind 18 also shows a lock marker at the follow action's offset, kept in the
 * lockEffect field. updateLockEffect, onDeath and release each finish that marker and set the
 * field to null, so none of them finishes a marker another has already cleared.
 */
package game.sprite;

import app.actions.FollowTargetAction;
import app.actions.PooledSequenceAction;
import app.actions.WaitForAnimationAction;
import app.game2.BulletPattern;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.effect.Effect;
import game.flyer.Flyer;
import game.flyer.Shooter;
import game.level.PlayField;

public class FireballSprite extends EnemyTarget
{
    /**
     * Set by onLoad for every kind. updateLockEffect reads it for kind 18, so onLoad must run
     * before the first updatePosition.
     */
    FollowTargetAction body;
    protected Effect lockEffect;

    @Override
    public void onLoad()
    {
        Flyer target = PlayField.pickTarget(!this.friendly);
        if(this.kind != 18 && this.kind != 33)
        {
            this.body = FollowTargetAction.obtainDefault(target, this.startSpeed, this.startHeading, this.maxTurnRate, this.lifetime, null);
        }
        else
        {
            // Kinds 18 and 33 start following from the player's x at y = -100
            this.body = FollowTargetAction.obtain(target, PlayField.getPlayer().getX(), -100, this.startSpeed, this.startHeading, this.maxTurnRate, this.lifetime, null);
        }
        // The wait for the animation starts only once the follow action has finished.
        addAction(PooledSequenceAction.obtain(body, WaitForAnimationAction.obtain()));
    }

    @Override
    public void onDeath()
    {
        float x = this.getX();
        float y = this.getY();
        // Kinds 18 and 33 are not released here. They stop, drop collision and stay alive for 0.4
        // s plus their animation, while other kinds release at once.
        if(this.kind == 18 || this.kind == 33)
        {
            stopMovement();
            collider.setActive(false);
            addAction(Actions.sequence(
                    Actions.delay(0.4f),
                    WaitForAnimationAction.obtain()));
            AdditiveSprite overlay = PlayField.getOverlayEffects();
            // The particle is turned to 90 minus the flight direction. For example, a direction of
            // 90 gives a rotation of 0.
            PlayField.spawnParticle(kind == 18 ? "fireball_boom" : "user3boom", overlay, x, y, false).setRotation(90 - this.getDirection());
            // The marker is finished here because this path never calls release, which would
            // otherwise finish it.
            if(this.lockEffect != null)
            {
                this.lockEffect.finish();
                this.lockEffect = null;
            }
        }
        else
        {
            AdditiveSprite overlay = PlayField.getOverlayEffects();
            // Only kinds 22 and 23 get an impact particle. Any other kind is released without one.
            if(this.kind == 22)
            {
                PlayField.spawnParticle("lightball1_jz", overlay, x, y, false);
            }
            else if(this.kind == 23)
            {
                PlayField.spawnParticle("lightball2_jz", overlay, x, y, false);
            }
            this.release();
        }
    }

    @Override
    public void onSpawn(Shooter shooter)
    {
        super.onSpawn(shooter);
        BulletPattern pattern = shooter.getWeapon();
        this.setMaxDeltaDegree(pattern.getMaxDeltaDegree());
    }

    @Override
    public void onAnimationEnd(String animName)
    {
        super.onAnimationEnd(animName);
        // After the superclass has handled the animation end, kinds 18 and 33 also become
        // non-collidable.
        if(this.kind == 18 || this.kind == 33)
        {
            this.collider.setCollidable(false);
        }
    }

    @Override
    public boolean release()
    {
        // The marker is finished before the superclass release, so it does not stay on screen
        // after the projectile is released.
        if (this.lockEffect != null)
        {
            this.lockEffect.finish();
            this.lockEffect = null;
        }
        return super.release();
    }

    @Override
    public void updatePosition()
    {
        updateLockEffect();
        super.updatePosition();
    }

    /**
     * Shows the lock marker at the FollowTargetAction's position while the target lives and
     * the projectile is not locked.
     */
    public void updateLockEffect()
    {
        if (kind != 18)
        {
            return;
        }

        Flyer target = this.body.getTarget();
        // The marker shows only while a target exists, is alive and is not locked. It is spawned
        // once on the top effects layer and is only moved after that.
        if (target != null && !this.locked && target.isAlive())
        {
            float xOffset = body.getOffsetX();
            float yOffset = body.getOffsetY();
            if(lockEffect != null)
            {
                lockEffect.setPosition(xOffset, yOffset);
                return;
            }

            this.lockEffect = PlayField.spawnParticle("lock", PlayField.getTopEffects(), xOffset, yOffset, false);
            return;
        }
        
        // Once the condition fails, the marker is finished and cleared, so a later qualifying
        // frame spawns a new one.
        if(lockEffect == null)
        {
            return;
        }
        
        this.lockEffect.finish();
        this.lockEffect = null;
    }

}
