/*
 * Plays a pack clip as a scene2d actor: setModel must run first so that play can look clips up in
 * the pack, act steps the player and fires the end hooks, and draw composes the current frame.
 * reset lets a pool reuse the sprite.
 */
package app.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.game.AssetLoader;
import app.game.Engine;
import app.game.ResourcePath;

/**
 * An actor that plays one clip of an AnimationManager pack through an AnimationPlayer, one frame
 * tick per Engine fixed step. Each element of the current frame is the region res_name of the
 * atlas pathOf(res_dir) + ".pack", with its origin placed at (x, y) from the actor's position, sized
 * w by h, scaled, turned by rotation around its origin, mirrored by transMode (bit 0 x, bit 1 y)
 * and tinted by argb. The actor's own scale, rotation and flip apply around its position. When the
 * player reaches the end of the clip (each round, for the looping modes) onAnimationEnd and the
 * callback run.
 */
public class AnimatedSprite extends Actor implements Pool.Poolable {
	/**
	 * Static scratch colours shared by every instance, filled and read within a single draw call.
	 */
	private static final Color tint = new Color();
	private static final Color saved = new Color();
	private String pack;
	private AnimationManager.AnimationData data;
	private AnimationPlayer player;
	/**
	 * Starts at 1 because draw reads elements[abs(frame) - 1].
	 */
	private int frame = 1;
	private boolean flipX, flipY;
	private AnimationManager.AnimationCallback callback;

	/**
	 * Loads the pack if needed, starts the clip looping and takes the clip's size.
	 */
	public void setModel(String pack, String clip) {
		this.pack = pack;
		AnimationManager.loadAnimation(pack);
		play(clip);
		// Only setModel sizes the actor, so clips played later keep this clip's size.
		setSize(data.width, data.height);
	}

	public void play(String clip) {
		playAnimation(clip, (byte) 2);
	}

	public void setAnimation(String clip) {
		play(clip);
	}

	/**
	 * mode is an AnimationPlayer mode: 0 once, 1 reverse once, 2 loop, 3 reverse loop, 4 ping-pong,
	 * 5 random.
	 */
	public void playAnimation(String clip, byte mode) {
		data = AnimationManager.getAnimationByKey(clip, pack);
		// A new player on every call restarts the clip at frame 1, even if that clip was already
		// playing.
		player = new AnimationPlayer(Engine.getFixedStep(), data.frames, mode);
		frame = 1;
	}

	public String getAnimationName() {
		return data == null ? null : data.name;
	}

	public void setAnimationCallback(AnimationManager.AnimationCallback callback) {
		this.callback = callback;
	}

	public void setFlip(boolean x, boolean y) {
		flipX = x;
		flipY = y;
	}

	public void onAnimationEnd(String clip) {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (player == null) {
			return;
		}
		frame = player.update(delta);
		// Requiring a frame change fires the hooks only on the tick the end frame is reached, not
		// on every tick spent there.
		if (player.hasFrameChanged() && player.isAtEnd()) {
			onAnimationEnd(data.name);
			if (callback != null) {
				callback.onAnimationEnd(this);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (data == null) {
			return;
		}
		// A flip is a negative scale, so it mirrors both the element offsets and the element sizes
		// about the actor's position.
		float sx = getScaleX() * (flipX ? -1 : 1);
		float sy = getScaleY() * (flipY ? -1 : 1);
		float cos = MathUtils.cosDeg(getRotation());
		float sin = MathUtils.sinDeg(getRotation());
		Color color = getColor();
		saved.set(batch.getColor());
		for (AnimationManager.ElementData e : data.elements[Math.abs(frame) - 1]) {
			TextureRegion region = AssetLoader.getAtlas(ResourcePath.pathOf(e.resDir) + ".pack").findRegion(e.resName);
			if (region == null) {
				continue;
			}
			float px = e.x * sx;
			float py = e.y * sy;
			// Rotates the scaled offset: an offset of (10, 0) at 90 degrees lands 10 units along y
			// from the position.
			float x = getX() + px * cos - py * sin;
			float y = getY() + px * sin + py * cos;
			float esx = e.scaleX * sx * ((e.transMode & 1) != 0 ? -1 : 1);
			float esy = e.scaleY * sy * ((e.transMode & 2) != 0 ? -1 : 1);
			// With exactly one axis flipped, the mirror reverses the sense of turning, so the
			// element's angle is negated: 30 under flipX draws as -30.
			float rotation = (sx * sy < 0 ? -e.rotation : e.rotation) + getRotation();
			Color.argb8888ToColor(tint, e.argb);
			batch.setColor(tint.mul(color.r, color.g, color.b, color.a * parentAlpha));
			batch.draw(region, x - e.originX, y - e.originY, e.originX, e.originY, e.w, e.h, esx, esy, rotation);
		}
		// Restores the batch colour so later actors are not tinted.
		batch.setColor(saved);
	}

	@Override
	public void reset() {
		clearActions();
		pack = null;
		data = null;
		player = null;
		frame = 1;
		flipX = flipY = false;
		callback = null;
	}
}
