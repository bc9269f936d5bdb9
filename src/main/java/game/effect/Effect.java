/*
 * Turns one pooled particle effect into a stage actor. act steps the particles and, when they
 * complete, restarts them, keeps them or ends the actor. draw moves the particles to the actor and
 * wraps the batch in a temporary transform only when there is scale or rotation. finish is the
 * single exit: it frees the particles to their pool and nulls them, and after that act and draw do
 * nothing.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A particle effect on the stage: an actor that runs and draws one pooled effect of an
 * {@link EffectPack} at its position, turned and scaled with the actor.
 */
public class Effect extends Actor {

	/**
	 * These scratch matrices are shared by all effects, so draw allocates nothing per frame; they
	 * hold no state between draw calls.
	 */
	private static final Matrix4 oldTransform = new Matrix4();
	private static final Matrix4 transform = new Matrix4();

	private PooledEffect particles;
	private boolean looping;
	private boolean keepWhenDone;
	/**
	 * When false, draw ignores the actor's scale but still applies its rotation.
	 */
	private boolean scaled = true;

	Effect(PooledEffect particles) {
		this.particles = particles;
	}

	/**
	 * Ends the effect: it leaves its parent and its particles go back to the pool.
	 */
	public void finish() {
		remove();
		// A second finish only removes the actor again, so the particles are never freed twice.
		if (particles == null) return;
		particles.free();
		particles = null;
	}

	/**
	 * Starts the emission again.
	 */
	public void start() {
		particles.start();
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * A kept effect stays on the stage once it has played out, until finish().
	 */
	public void setKeepWhenDone(boolean keep) {
		keepWhenDone = keep;
	}

	public void setAdditive(boolean additive) {
		for (int i = 0; i < particles.getEmitters().size; i++) {
			particles.getEmitters().get(i).setAdditive(additive);
		}
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}

	/**
	 * With follow set, particles already emitted move along with the effect.
	 */
	public void setFollow(boolean follow) {
		for (int i = 0; i < particles.getEmitters().size; i++) {
			particles.getEmitters().get(i).setAttached(follow);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (particles == null) return;
		particles.update(delta);
		if (particles.isComplete()) {
			// Looping takes priority over keepWhenDone; a kept effect holds its pooled particles
			// out of the pool until finish.
			if (looping) {
				particles.start();
			} else if (!keepWhenDone) {
				finish();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (particles == null) return;
		// Placed here, where a non-transform parent's offset is already in getX/getY.
		particles.setPosition(getX(), getY());
		float sx = scaled ? getScaleX() : 1;
		float sy = scaled ? getScaleY() : 1;
		if (sx == 1 && sy == 1 && getRotation() == 0) {
			particles.draw(batch);
			return;
		}
		// Turn and scale the particles about the effect's position.
		oldTransform.set(batch.getTransformMatrix());
		// Read right to left on a point: shift the actor's position to the origin, scale, rotate,
		// then shift back. With rotation 90 and no scale, a particle 10 px right of the actor ends
		// 10 px above it.
		transform.set(oldTransform).translate(getX(), getY(), 0).rotate(0, 0, 1, getRotation()).scale(sx, sy, 1)
				.translate(-getX(), -getY(), 0);
		batch.setTransformMatrix(transform);
		particles.draw(batch);
		// Restored so that actors drawn after this one get the parent's transform.
		batch.setTransformMatrix(oldTransform);
	}
}
