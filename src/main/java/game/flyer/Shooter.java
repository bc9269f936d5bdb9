package game.flyer;

import app.actions.CircularFireAction;
import app.game.Engine;
import app.game.GameLog;
import app.game2.BulletPattern;
import app.game2.GeometryHelper;
import app.game2.ObjectPool;
import game.level.PlayField;
import game.sprite.AdditiveSprite;
import game.sprite.BulletType;
import game.sprite.EnemyTarget;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * Fires the bullets of a {@link BulletPattern} from an offset on its {@link Flyer}.
 */
public class Shooter implements Pool.Poolable {

	static ObjectPool<Shooter> pool = ObjectPool.getOrCreatePool(Shooter.class, 150, false);

	protected BulletPattern weapon;
	protected float offsetX;
	protected float offsetY;
	protected String fireEffect;
	protected float cooldown;
	protected Flyer flyer;
	protected EnemyTarget bullet;
	protected CircularFireAction fireAction; // can be used to detach the fire action
	
	public static synchronized Shooter obtain() {
		return pool.obtain();
	}
	
	/**
	 * Weapon and offsets are kept; configureShooters sets them after every obtain.
	 */
	@Override
	public void reset() {
		flyer = null;
		fireEffect = null;
		cooldown = 0;
		bullet = null;
		fireAction = null;
	}
	
	public void removeFireAction() {
		if (fireAction != null) {
			flyer.removeAction(fireAction);
			fireAction = null;
		}
	}
	
	/**
	 * Plays the fire effect once the cooldown has elapsed.
	 */
	public void update() {
		
		//if there is no fire effect then just return
		if (fireEffect == null) return;
		
		//is cooldown ready?
		cooldown -= Engine.getDeltaTime();
		// Only one effect plays per call. The cooldown is reset to 0.05 rather than carried over,
		// so 0.02 minus a delta of 0.1 fires once.
		if (cooldown > 0) return;
		cooldown = 0.05F;
		
		AdditiveSprite effectLayer = flyer.getEffectLayer();
		if (flyer.playerSide) {
			// spawn at the effect layer's origin with no offsets
			PlayField.spawnParticle(fireEffect, effectLayer, 0, 0, false);
		} else {
			// spawn at the shooter's offset
			PlayField.spawnParticleInGroup(fireEffect, effectLayer, getOffsetX(), getOffsetY(), false, true);
		}
		
	}

	public void recycle() {
		pool.free(this);
	}
	
	public BulletPattern getWeapon() {
		return weapon;
	}
	
	public Flyer getFlyer() {
		return flyer;
	}

	/**
	 * @return Angle in degrees from this shooter's position to the player.
	 */
	public float getAngle() {

		Actor player = PlayField.getPlayer();

		//Get gun coords
		float[] rect = flyer.computeCorners(offsetX, offsetY);

		float x_g = rect[0];
		float y_g = rect[1];
		float x_f = player.getX();
		float y_f = player.getY();
		float dist = (float) Math.sqrt((x_g-x_f)*(x_g-x_f) + (y_g-y_f)*(y_g-y_f));

		//If the gun and the player are in the same location there is no angle
		if (dist == 0) return 0;

		// radians to degrees
		float overallangle = (float) (Math.acos( (x_f-x_g)/dist ) * MathUtils.radiansToDegrees);

		//Account for the player being above the gun
		{
			if(y_f > y_g) {
				overallangle = 360 - overallangle;
			}
		}

		return overallangle;
	}

	/**
	 * @return the offsetX
	 */
	public float getOffsetX() {
		return offsetX;
	}
	
	/**
	 * @return the offsetY
	 */
	public float getOffsetY() {
		return offsetY;
	}
	
	public void setWeapon(BulletPattern weapon) {
		this.weapon = weapon;
	}
	
	public void setFireEffect(String fireEffect) {
		this.fireEffect = fireEffect;
	}
	
	public void setFlyer(Flyer flyer) {
		this.flyer = flyer;
	}
	
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Shoot a bullet from this shooter.
	 */
	public void shoot(float heading, float speed) {

		// A shooter without a flyer recycles itself and fires nothing.
		if (flyer == null) {
			GameLog.log("Shooter.shoot flyer is null!!!"+this);
			recycle();
			return;
		}

		BulletType bulletType = weapon.getBulletType();

		// a laser beam is reused while it exists
		if (bulletType != BulletType.laser || bullet == null) {
			// Non-laser bullets get a new pooled sprite on every shot.
			bullet = (EnemyTarget) Flyer.obtain(bulletType);
		}

		bullet.initModel(weapon.getModel());

		bullet.setPlayerSide(flyer.isPlayerSide());

		// Ensure computed x,y is correct
		flyer.computeCorners(offsetX, offsetY);
		float x = GeometryHelper.getX();
		float y = GeometryHelper.getY();

		bullet.setPosition(x, y);

		// Integer arithmetic, multiplied before dividing: type 3 with 50 shots per burst gives 150
		// / 100 = 1.
		bullet.setType(flyer.getType() * bullet.getShotsPerBurst() / 100);
		bullet.setSpeed(speed);
		bullet.setHeading(heading);

		bullet.prepare();
		bullet.setShooter(this);
		bullet.init();
		bullet.launch();
		PlayField.addBullet(bullet);
	}

	/**
	 * Starts firing (shooting) the weapon.
	 */
	public void startShooting() {
		// Ensures only one fire action per shooter is attached. Needs both weapon and flyer set.
		stopShooting();

		//just build the fire action
		fireAction = weapon.build(this);

		// run the fire action on the flyer
		flyer.addAction(fireAction);
	}
	
	/**
	 * Stops shooting the weapon.
	 */
	public void stopShooting() {
		// detach the fire action from the flyer
		if (fireAction != null) {
			
			flyer.removeAction(fireAction);
			fireAction = null;
		}
		
		//if this is laser then release the tracking actor
		if (weapon.getBulletType() == BulletType.laser) {
			if (bullet != null) {
				bullet.release();
				bullet = null;
			}
		}
		
		// Reset cooldown
		cooldown = 0;
	}

	/**
	 * Adds the values to the current offsets; repeated calls accumulate.
	 */
	public void moveOffset(float offsetX, float offsetY) {
		this.offsetX += offsetX;
		this.offsetY += offsetY;
	}
}
