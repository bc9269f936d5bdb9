/*
 * Base for pooled game sprites that move, take damage, shoot and collide. obtain() takes an
 * instance from the pool chosen for an entity type and records that pool, so that free() can
 * return the sprite there. destroy() clears actions, finishes the attached effect, stops and
 * recycles the shooters, frees the sprite and detaches it. Shooters keep a back reference to their
 * flyer and run their fire actions on it. Collision tests use static scratch arrays shared by
 * every flyer, so each check overwrites the quads of the one before.
 */
package game.flyer;

import app.animation.AnimatedSprite;
import app.animation.AnimationManager;
import app.game.GameLog;
import app.game.ShapeHelper;
import app.game2.BulletPattern;
import app.game2.GeometryHelper;
import app.game2.ObjectPool;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.Game;
import game.effect.Effect;
import game.level.PlayField;
import game.sprite.AdditiveSprite;

public abstract class Flyer extends AnimatedSprite {

	/**
	 * Scratch quads of four x,y corners for this flyer and the other one. collidesWith fills them
	 * through GeometryHelper.buildQuad, and checkHitboxOverlap reads them.
	 */
	protected static final float[] hitbox = new float[8];
	protected static final float[] otherHitbox = new float[8];
	static Pool<AnimatedSprite> flyerPool = Pools.get(AnimatedSprite.class);

	/**
	 * Runs when an animation ends and plays any queued next animation. The actor must be a Flyer.
	 */
	private static AnimationManager.AnimationCallback animationEndCallback = new AnimationManager.AnimationCallback() {
		@Override
		public void onAnimationEnd(Actor actor) {
			((Flyer)actor).onEffectFinished();
		}
	};
	/**
	 * Scratch point reused by containsPoint, so each call overwrites it.
	 */
	private static Vector2 collisionPoint = new Vector2();
	
	protected int type;
	protected int level;
	protected int health;
	protected int maxHealth;
	protected float offsetX;
	protected float offsetY;
	protected float dx;
	protected float dy;
	protected float heading;
	protected float centerX;
	protected float centerY;
	protected float turnRate;
	protected float speed;
	protected short modelId;
	protected short shotsPerBurst;
	protected boolean frozen;
	protected boolean playerSide;
	protected int[][] hitboxes;
	protected String name;
	protected String nextAnimation;
	protected String[] frames;
	protected int targetId = -1;
	protected AdditiveSprite effectLayer;
	protected Effect effect;
	protected Array<Shooter> shooters = new Array<Shooter>();
	/**
	 * Holds the pool this flyer came from. obtain sets it and free clears it, so a second free
	 * takes the reset-only branch instead of returning the flyer to the pool twice.
	 */
	private Pool poolHandle;
	
	/**
	 * Takes an instance from the entity's pool and remembers that pool. It then clears actions
	 * left over from the instance's earlier use.
	 */
	public static Flyer obtain(TypedEntity entity) {
		Pool pool = ObjectPool.forSprite(entity);
		Flyer flyer = (Flyer)pool.obtain();
		flyer.setPoolHandle(pool);
		flyer.clearActions();
		return flyer;
	}
	
	private void setPoolHandle(Pool poolHandle) {
		this.poolHandle = poolHandle;
	}
	
	public void setHealth(int health) {
		this.health = health;
	}
	
	public void setDx(float dx) {
		this.dx = dx;
	}
	
	public void spawnEffect() {
		// Spawns the particle named by this flyer's name on the overlay layer, at the flyer's
		// position.
		AdditiveSprite target = PlayField.getOverlayEffects();
		PlayField.spawnParticle(name, target, getX(), getY(), false);
	}
	
	public void setDy(float dy) {
		this.dy = dy;
	}
	
	public void onEffectFinished() {
		playNextAnimation();
	}
	
	public boolean isHealthAtMost(int amount) {
		return health <= amount;
	}
	
	public void setModelId(int t) {
		// The value is narrowed to a short and wraps outside -32768..32767; for example, 40000 is
		// stored as -25536.
		modelId = (short)t;
	}
	
	/**
	 * Clears the fire effect of every shooter.
	 */
	public void clearFireEffects() {
		for (int i = 0; i < shooters.size; i++) {
			shooters.get(i).setFireEffect(null);
		}
	}
	
	public void setNextAnimation(String animationName) {
		nextAnimation = animationName;
	}
	
	public void releaseShooters() {
		stopAllShooting();
		// Walks backwards so that removeIndex does not shift the indexes still to be visited.
		// Every shooter was already stopped by the call above, and each is returned to its pool
		// here.
		for (int i = shooters.size - 1; i >= 0; i--) {
			shooters.get(i).recycle();
			shooters.removeIndex(i);
		}		
	}
	
	/**
	 * Sets the offset pos to center effect on.
	 */
	public void setOffset(float ox, float oy) {
		offsetX = ox;
		offsetY = oy;
	}
	
	public void onDeath() {} //override me
	
	public void setShotsPerBurst(int shotsPerBurst) {
		this.shotsPerBurst = (short)shotsPerBurst;
	}
	
	public void free() {
		// Without a pool handle, because the flyer was never obtained or was already freed, it
		// logs and only resets.
		if (poolHandle != null) {
			poolHandle.free(this);
			poolHandle = null;
		} else {
			System.out.println("flyer.free() pool="+poolHandle+", this="+this.getClass());
			reset();
		}
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * The back reference is set before starting, because startShooting adds the fire action to
	 * that flyer.
	 */
	public void startAllShooters() {
		for (int i = 0; i < shooters.size; i++) {
			shooters.get(i).setFlyer(this);
			shooters.get(i).startShooting();
		}	
	}
	
	public int getLevel() {
		return level;
	}
	
	public void startShooters(int...shooterIds) {
		for (int i : shooterIds) {
			// Ids at or beyond the shooter count are logged and skipped, and the remaining ids are
			// still processed.
			if (i >= shooters.size) {
				GameLog.log("startShoot id="+i+", shooters.size="+shooters.size);
			} else {
				shooters.get(i).setFlyer(this);
				shooters.get(i).startShooting();
			}
		}
	}
	
	public float getHeading() {
		return heading;
	}
	
	public void stopAllShooting() {
		for (int i = 0; i < this.shooters.size; i++) {
			shooters.get(i).stopShooting();
		}
	}
	
	public AdditiveSprite getEffectLayer() {
		return effectLayer;
	}
	
	public void stopShooters(int...shooterIds) {
		for (int i : shooterIds) {
			if (i >= shooters.size) {
				GameLog.log("stopShoot id="+i+", shooters.size="+shooters.size);
			} else {
				shooters.get(i).stopShooting();
			}
		}
	}
	
	public int[][] getHitboxes() {
		return hitboxes;
	}
	
	/**
	 * Plays the queued animation once and then clears it, so later calls do nothing until
	 * setNextAnimation is called again.
	 */
	public void playNextAnimation() {
		if (nextAnimation != null) {
			play(nextAnimation);
			nextAnimation = null;
		}
	}
	
	public float getCenterX() {
		return centerX;
	}
	
	public float getCenterY() {
		return centerY;
	}
	
	public int getHealth() {
		return health;
	}
	
	public int getMaxHealth() {
		return maxHealth;
	}
	
	public int getModelId() {
		return modelId;
	}
	
	public int getShotsPerBurst() {
		return shotsPerBurst;
	}
	
	/**
	 * Clears the target so hasTarget() is false, and drops any queued next animation.
	 */
	@Override
	public void reset() {
		super.reset();
		// Restores the scale and rotation. setRotation(0) goes through the override below.
		setScale(1, 1);
		setRotation(0);
		targetId = -1;
		nextAnimation = null;
	}
	
	
	@Override
	public void setRotation(float degrees) {
		// Negates the angle and wraps it into 0..360; for example, 90 becomes -90 and then 270,
		// and 450 also ends as 270.
		float a = - degrees % 360;
		if (a < 0) a += 360;
		super.setRotation(a);
	}
	
	public float[] getHitboxCornersWithOffset(float offX, float offY, int[] hb) {
		// Shifts by the hitbox's x and y before the world corners are computed.
		return computeCorners(offX + hb[0], offY + hb[1]);
	}
	
	/**
	 * The values of getOriginX() and getOriginY() are saved and passed back to setOrigin after the
	 * bounds are computed.
	 */
	public float[] computeCorners(float offX, float offY) {
		GeometryHelper.setPosition(offX, offY);
		float prevX = getOriginX();
		float prevY = getOriginY();
		setOrigin(0, 0);
		float[] corners = GeometryHelper.localToWorld(this);
		setOrigin(prevX, prevY);
		return corners;
	}
	
	public Shooter getShooter(int i) {
		return shooters.get(i);
	}
	
	/**
	 * Maps the point from parent space into this flyer's local space with the origin zeroed, then
	 * tests it against hb = {x, y, w, h}. The left and bottom edges count as inside, while the
	 * right and top edges do not. For example, with hb {0,0,10,10}, local (0,5) is inside and
	 * (10,5) is not.
	 */
	public boolean containsPoint(float pointX, float pointY, int[] hb) {
		
		int x = hb[0];
		int y = hb[1];
		int w = hb[2];
		int h = hb[3];
		
		float prevX = getOriginX();
		float prevY = getOriginY();
		
		setOrigin(0, 0);
		parentToLocalCoordinates(collisionPoint.set(pointX, pointY));
		setOrigin(prevX, prevY);
		
		float px = collisionPoint.x;
		float py = collisionPoint.y;
		
		return px >= x && px < x + w && py >= y && py < y + h;
	}
	
	
	/**
	 * Returns false at once when the other flyer already has a target. Otherwise it tests each
	 * pair of hitboxes, one from each flyer, and stops at the first pair that collides.
	 */
	public boolean collidesWith(Flyer other) {
		boolean result = false;
		boolean outcome;

		// skip an other flyer that already has a target
		outcome = other.hasTarget();
		if (outcome) return false;

		int[][] hb1 = hitboxes;
		for (int[] a : hb1) {
			// Hitboxes without a positive width and height are skipped, on this side and on the
			// other.
			if (a[2] > 0 && a[3] > 0) {
				//building collision bounds
				GeometryHelper.buildQuad(this, a, hitbox);

				int[][] hb2 = other.getHitboxes();
				for (int[] b : hb2) {
					if (b[2] > 0 && b[3] > 0) {
						//building collision bounds
						GeometryHelper.buildQuad(other, b, otherHitbox);

						outcome = checkHitboxOverlap(a, other, b);
						if (outcome) {
							result = true;
							break;
						}
					}
				}
				if (result) break;
			}
		}

		return result;
	}

	/**
	 * Checks for a collision between this flyer's hitbox (a) and the other flyer's hitbox (b).
	 * The hit center will be set on the other flyer, see {@link Flyer#centerX} and
	 * {@link Flyer#centerY}.
	 */
	protected boolean checkHitboxOverlap(int[] a, Flyer other, int[] b) {
		// find min/max points in quads
		float axMin = hitbox[0];
		// Axis-aligned bounds of each quad, seeded with the first corner and widened over all four
		// corners.
		float axMax = axMin;
		float ayMin = hitbox[1];
		float ayMax = ayMin;
		float bxMin = otherHitbox[0];
		float bxMax = bxMin;
		float byMin = otherHitbox[1];
		float byMax = byMin;
		for (int i = 0; i < hitbox.length; i+=2) {
			axMin = Math.min(axMin, hitbox[i  ]);
			axMax = Math.max(axMax, hitbox[i  ]);
			ayMin = Math.min(ayMin, hitbox[i+1]);
			ayMax = Math.max(ayMax, hitbox[i+1]);
			bxMin = Math.min(bxMin, otherHitbox[i  ]);
			bxMax = Math.max(bxMax, otherHitbox[i  ]);
			byMin = Math.min(byMin, otherHitbox[i+1]);
			byMax = Math.max(byMax, otherHitbox[i+1]);
		}
		
		// if the bounding boxes don't overlap, no need to proceed
		if (axMin >= bxMax || axMax <= bxMin || ayMin >= byMax || ayMax <= byMin) {
			return false;
		}

		// store average overlap center
		other.centerX = (Math.max(axMin, bxMin) + Math.min(axMax, bxMax)) / 2;
		other.centerY = (Math.max(ayMin, byMin) + Math.min(ayMax, byMax)) / 2;

		//check if any corner lies inside the other hitbox
		boolean collides = false;
		// Tests each corner of the other quad against hitbox a in this flyer's space, and each
		// corner of this quad against b in the other flyer's space. Once collides is true it stays
		// true.
		boolean cornerInside = false;
		for (int  i = 0; i < hitbox.length; i+=2) {
			cornerInside = (collides || containsPoint(otherHitbox[i], otherHitbox[i+1], a));
			cornerInside = (cornerInside || other.containsPoint(hitbox[i], hitbox[i+1], b));
			collides = cornerInside;
		}

		if (collides) {
			//the corners of one is contained within the other, so we know there's collision
			return true;

		} else {
			// edges may cross without containing a corner,
			// so check for intersections between lines joining opposite edge centers
			for (int i = 0; i < 4; i += 2) {
				// With i = 0 the edge from corner 0 to corner 1 is paired with the edge from
				// corner 2 to corner 3. With i = 2, edge 1 to 2 is paired with edge 3 to 0. Each
				// quad therefore yields two midlines.
				float x1 = hitbox[i];
				float x2 = hitbox[i + 2];
				float midX1 = (x1 + x2) / 2; // center of an edge
				
				float y1 = hitbox[i + 1];
				float y2 = hitbox[i + 3];				
				float midY1 = (y1 + y2) / 2;
				
				x1 = hitbox[(i + 4) % 8];
				x2 = hitbox[(i + 6) % 8];
				float midX2 = (x1 + x2) / 2; // center of the opposite edge
				
				y1 = hitbox[(i + 5) % 8];
				y2 = hitbox[(i + 7) % 8];
				float midY2 = (y1 + y2) / 2;
				for (int j = 0; j < 4; j += 2) {
					float othX1 = otherHitbox[j];
					float othX2 = otherHitbox[j + 2];
					float midOthX1 = (othX1 + othX2) / 2; // center of an edge of the other quad
					
					float othY1 = otherHitbox[j + 1];
					float othY2 = otherHitbox[j + 3];
					float midOthY1 = (othY1 + othY2) / 2;
					
					othX1 = otherHitbox[(j + 4) % 8];
					othX2 = otherHitbox[(j + 6) % 8];
					float midOthX2 = (othX1 + othX2) / 2; // center of the opposite edge of the other quad
					
					othY1 = otherHitbox[(j + 5) % 8];
					othY2 = otherHitbox[(j + 7) % 8];
					float midOthY2 = (othY1 + othY2) / 2;
				
					// overlap at intersection between edges?
					boolean sect = GeometryHelper.intersects(midX1, midY1, midX2, midY2, midOthX1, midOthY1, midOthX2, midOthY2);
					
					// A crossing counts only if the point that GeometryHelper reports after
					// intersects() also lies inside hitbox a.
					collides = sect && containsPoint(GeometryHelper.getX(), GeometryHelper.getY(), a);
					
					if (collides) return true;
				}
			}					
		}
		
		return false;
	}
	
	public void initModel(int modelId) {
		setModelId(modelId);
	}
	
    public void replaceEffect(String effectName) {
    	// The old effect is finished only while it still has a parent. A new effect is then always
    	// spawned on the top layer at 0,0, and syncEffectPosition places it later.
    	if (effect != null) {
    		if (effect.getParent() != null)
    			effect.finish();
    	}
    	effect = PlayField.spawnParticle(effectName, PlayField.getTopEffects(), 0, 0, true);
	}
    
    public void configureShooters(BulletPattern[] weapons) {
    	// A null array leaves the current shooters in place. Otherwise the old shooters are
    	// released and one new shooter is added per pattern, in array order, so shooter ids match
    	// the indexes that startShooters, stopShooters and setFireEffect expect.
    	if (weapons == null) return;
    	
    	releaseShooters();
    	
    	//use the setup params to create new Shooters
    	for (int i = 0; i < weapons.length; i++) {
    		
    		// Build a shooter from the shooter pool
    		Shooter shooter = Shooter.obtain();
    		shooter.setFlyer(this);
    		shooter.setWeapon(weapons[i]);
    		shooter.setOffsetX(weapons[i].getOffX());
    		shooter.setOffsetY(weapons[i].getOffY());

    		shooters.add(shooter);
    	}
    	
    }
    
	public boolean isAlive() {
		return health > 0;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		//draw hitboxes
		if (!Game.debug) return;
		// Offsets and sizes are scaled by the sprite scale, and px, py are the negated scaled
		// offsets. For example, hb {4,2,…} at scale 2 draws at the sprite position plus (8,4) with
		// pivot (-8,-4).
		for (int[] hb : hitboxes) {
			float hx = hb[0] * getScaleX() + getX();
			float hy = hb[1] * getScaleY() + getY();
			float hw = hb[2] * getScaleX();
			float hh = hb[3] * getScaleY();
			float px = -hb[0] * getScaleX();
			float py = -hb[1] * getScaleY();
			ShapeHelper.drawRotatedRect(batch, Color.RED, hx, hy, hw, hh, px, py, getRotation(), false);
		}
	}
	
	/**
	 * A targetId of -1 means no target; reset() restores it.
	 */
	public boolean hasTarget() {
		return targetId >= 0;
	}
	
	public boolean isPlayerSide() {
		return playerSide;
	}
	
	public void damage(int amount) {
		// Health is not clamped and can go negative. onDeath runs on every hit that leaves health
		// at or below zero, not only the first.
		health -= amount;
		if (health <= 0) {
			onDeath();
		}
	}
	
	/**
	 * Releases the effect and the shooters the flyer owns before free() hands it back to its pool,
	 * then detaches it from its parent. It always returns true.
	 */
	public boolean destroy() {
		clearActions();
		stopEffect();
		releaseShooters();
		free();
		remove();
		return true;
	}
	
	/**
	 * Removes the flyer now; for units the same as destroy().
	 */
	public boolean release() {
		return destroy();
	}
	
	public void stopEffect() {
		Effect effect = this.effect;
		// Without an effect this does nothing, so repeated calls are harmless.
		if (effect == null) return;
		effect.finish();
		this.effect = null;
	}
	
	public void updateEffect() {
		syncEffectPosition();
	}
	
	public void syncEffectPosition() {
		Effect effect = this.effect;
		if (effect == null) return;
		// Places the effect at the flyer's position plus the offset set by setOffset.
		effect.setPosition(getX() + offsetX, getY() + offsetY);
	}
	
	public void setType(int type) {
		this.type = type;
	}

	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setAnimationEndCallback() {
		// Installs the shared static callback, so that the end of each animation plays the queued
		// nextAnimation.
		setAnimationCallback(animationEndCallback);
	}
	
	public void setHeading(float heading) {
		this.heading = heading;
	}
	
	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}
	
	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}
	
	public void setFrames(String[] frames) {
		this.frames = frames;
	}
	
	public void setFireEffect(String effect, int...shooterIds) {
		// Sets the back reference and the fire effect on each listed shooter, and ids out of range
		// are logged and skipped. With a null effect, the shooter's update spawns no particles.
		for (int i : shooterIds) {
			if (i >= shooters.size) {
				GameLog.log("setFireEffect effect="+effect+", id="+i+", shooters.size="+shooters.size);
			} else {
				shooters.get(i).setFlyer(this);
				shooters.get(i).setFireEffect(effect);
			}
		}
	}
		
	public void setPlayerSide(boolean playerSide) {
		this.playerSide = playerSide;
	}
	
	public void setHitbox(int i, int[] b) {
		// Writes into the array passed to setHitboxes, so anything else holding that array sees
		// the change.
		hitboxes[i] = b;
	}
	
	public void setHitboxes(int[][] hitboxes) {
		this.hitboxes = hitboxes;
	}
}
