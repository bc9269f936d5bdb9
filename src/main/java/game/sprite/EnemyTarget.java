/*
 * Implements a pooled bullet that flies along its heading for its pattern's lifetime and hits the
 * first target it overlaps. Setup runs in a fixed order: initModel reads the bullet record,
 * prepare resets per-use state, setShooter copies side, speed, heading and lifetime, init turns
 * the sprite and launch starts the flight. Each frame updateEffect ages the bullet and tests hits,
 * and the wait action queued at launch polls destroy until the bullet is released.
 */
package game.sprite;

import app.actions.MovingAction;
import app.actions.PooledSequenceAction;
import app.actions.WaitForAnimationAction;
import app.game.Engine;
import app.game.GiftManager;
import app.game.SoundManager;
import app.game.units.CombatUnit;
import app.game.units.PlayerPlane;
import app.game2.Bullet;
import app.game2.GameState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import game.flyer.Flyer;
import game.flyer.Shooter;
import game.level.GameScene;
import game.level.PlayField;

/**
 * A bullet, and the base of the special bullets. Shooter.shoot sets it up (initModel, side,
 * damage, speed, heading, then prepare, setShooter, init, launch); each frame updateEffect tests
 * it against the other side: the hostile units for a player's bullet, the player for a hostile
 * one.
 */
public class EnemyTarget extends Flyer {

    protected int kind;
    protected boolean friendly;
    protected boolean locked;
    protected Collider collider = new Collider();
    /** Speed in px/s. */
    protected float startSpeed;
    /** Heading in degrees. */
    protected float startHeading;
    /** Lifetime in seconds. */
    protected float lifetime;
    /** Largest turn in degrees per second. */
    protected float maxTurnRate;
    /** Lowest speed in px/s. */
    protected float minSpeed;
    protected Shooter shooter;
    /**
     * Seconds since prepare; destroy compares it against lifetime.
     */
    private float age;

    /**
     * Takes the bullet record: animation, kind, power, and a hitbox whose half extents are the
     * record's offsets.
     */
    @Override
    public void initModel(int model) {
        super.initModel(model);
        Bullet bullet = Bullet.getBullet(model);
        kind = bullet.getKind();
        setModel(bullet.getName(), "g_0");
        // An offset of (4, 6) gives the box {-4, -6, 8, 12}, spanning 8 by 12 px centred on the
        // sprite's origin.
        setHitboxes(new int[][]{{-bullet.getOffsetX(), -bullet.getOffsetY(), bullet.getOffsetX() * 2, bullet.getOffsetY() * 2}});
        setShotsPerBurst(bullet.getPower());
    }

    /**
     * Clears the per-use state of a pooled bullet, so it must run before each reuse; with either
     * collider flag left off the bullet would never hit.
     */
    public void prepare() {
        locked = false;
        age = 0;
        collider.setActive(true);
        collider.setCollidable(true);
    }

    public void setShooter(Shooter shooter) {
        this.shooter = shooter;
        // onSpawn reads speed and heading, so they must be set before this call.
        onSpawn(shooter);
    }

    /**
     * Takes the side, speed and heading Shooter set, and the pattern's lifetime.
     */
    public void onSpawn(Shooter shooter) {
        friendly = isPlayerSide();
        startSpeed = speed;
        startHeading = heading;
        lifetime = shooter.getWeapon().getDuration();
    }

    public void init() {
        refresh();
    }

    public void launch() {
        onLoad();
        playLaserSound();
    }

    /**
     * Straight flight along the heading.
     */
    public void onLoad() {
        // The movement runs for lifetime seconds; its queued follower is what eventually removes
        // the bullet.
        addAction(PooledSequenceAction.obtain(MovingAction.obtainRadial(startSpeed, startHeading, lifetime, null), WaitForAnimationAction.obtain()));
    }

    @Override
    public void updateEffect() {
        // Age grows before the hit test, so a bullet in its last frame can still hit.
        age += Engine.getDeltaTime();
        updatePosition();
        updateTargeting();
        scrollBeam(Engine.getDeltaTime());
    }

    public void updatePosition() {
        syncEffectPosition();
    }

    /**
     * A player's bullet tests the hostile units, a hostile bullet the player, who cannot be hit
     * while he blinks.
     */
    public void updateTargeting() {
        if (!collider.isActive() || !collider.isCollidable()) return;
        if (friendly) {
            SnapshotArray<Actor> units = PlayField.getEnemyUnits().getChildren();
            // Stops at the first unit hit, so one bullet damages at most one unit.
            for (int i = units.size - 1; i >= 0; i--) {
                if (tryHitTarget((Flyer) units.get(i))) return;
            }
        } else if (!PlayField.getPlayer().isFlashing()) {
            tryHitTarget(PlayField.getPlayer());
        }
    }

    public boolean tryHitTarget(Flyer target) {
        if (!collidesWith(target)) return false;
        onTouch(target);
        return true;
    }

    /**
     * A hit. A unit takes the bullet's power. The player loses a life and blinks; with no life
     * left his health drops to 0 and play pauses on the revive gift. The bullet then dies.
     */
    public void onTouch(Flyer target) {
        targetId = 0;
        PlayerPlane player = PlayField.getPlayer();
        if (target == player) {
            PlayField.spawnParticle("user_hited", PlayField.getOverlayEffects(), player.getX(), player.getY(), false);
            if (GameState.getLifeCount() > 0) {
                GameState.useLife();
                GameScene.buildStars();
                player.setFlashTimer(3);
            } else {
                player.damage(player.getHealth());
                PlayField.setPaused(true);
                SoundManager.stopAll();
                GiftManager.startGiftPick(GiftManager.GiftType.REBORN);
            }
        } else {
            target.damage(getPower());
            ((CombatUnit) target).onHit();
        }
        // The bullet dies after any hit, to the player or a unit.
        onDeath();
    }

    /**
     * A plain bullet is removed when it dies.
     */
    @Override
    public void onDeath() {
        release();
    }

    /**
     * No-op here; updateEffect calls it every frame with the frame delta.
     */
    public void scrollBeam(float dt) {}

    /**
     * No-op here; launch calls it once after the flight starts.
     */
    public void playLaserSound() {}

    /**
     * Removes the bullet now.
     */
    @Override
    public boolean release() {
        return super.destroy();
    }

    /**
     * Polled each frame by WaitForAnimationAction: once the bullet is dead, off screen or past
     * its lifetime it is removed and the answer is true.
     */
    @Override
    public boolean destroy() {
        // With lifetime 2, a bullet on screen and without a target at age 1.5 stays; at age 2.0 or
        // off screen it is released.
        if (!hasTarget() && PlayField.isInScreen(this) && age < lifetime) return false;
        return release();
    }

    public int getPower() {
        return type;
    }

    public float getDirection() {
        return heading;
    }

    /**
     * Turns the sprite to the heading.
     */
    public void refresh() {
        // Heading 90 gives rotation 0 and heading 0 gives -90, so the sprite is turned 90 degrees
        // less than the heading.
        setRotation(heading - 90);
    }

    public void stopMovement() {
        // Clearing actions also drops the queued wait, so destroy is no longer polled by it.
        clearActions();
    }

    public void setMaxDeltaDegree(float maxDeltaDegree) {
        maxTurnRate = maxDeltaDegree;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }
}
