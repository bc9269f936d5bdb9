/*
 * Keeps one ParticleEffectPool per effect path and a static registry of them. load builds the pool
 * from the effect AssetLoader already holds and registers it, get finds it by path, and spawn
 * takes a copy from the pool and wraps it in an Effect, which returns the copy on finish. get
 * gives null for a path whose pack has not been loaded.
 */
package game.effect;

import app.game.AssetLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

/**
 * One particle effect (a .p file and its atlas, loaded through AssetLoader) with its pool of
 * running copies, kept in a registry by the effect's path.
 */
public class EffectPack {

	/**
	 * Keyed by effectPath; loading a second pack with the same path replaces the first.
	 */
	private static final HashMap<String, EffectPack> packs = new HashMap<String, EffectPack>();

	private final String effectPath;
	private final int initialCount;
	private final int maxCount;
	private ParticleEffectPool pool;
	private boolean looping;

	/**
	 * Callers load the effect with its atlas (AssetLoader.load(effectPath, atlasPath)) before
	 * load, so the pack itself has no use for atlasPath.
	 */
	public EffectPack(String effectPath, String atlasPath, int initialCount, int maxCount) {
		this.effectPath = effectPath;
		this.initialCount = initialCount;
		this.maxCount = maxCount;
	}

	public static EffectPack get(String effectPath) {
		return packs.get(effectPath);
	}

	/**
	 * Empties every pool and forgets every pack.
	 */
	public static void disposeAll() {
		for (EffectPack pack : packs.values()) {
			// Only idle copies are discarded; effects still spawned are not touched here.
			pack.pool.clear();
		}
		packs.clear();
	}

	/**
	 * Makes the pool from the loaded effect (filled with initialCount copies when fill is set)
	 * and registers the pack.
	 */
	public void load(boolean fill) {
		pool = new ParticleEffectPool((ParticleEffect) AssetLoader.get(effectPath), initialCount, maxCount);
		// Without fill the pool starts empty and makes copies on demand.
		if (fill) pool.fill(initialCount);
		packs.put(effectPath, this);
	}

	/**
	 * The number of copies waiting in the pool.
	 */
	public int getCount() {
		// This is 0 right after an unfilled load or when every copy is out; spawn still works
		// then, because the pool makes a new copy.
		return pool.getFree();
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public Effect spawn(float x, float y) {
		Effect effect = new Effect(pool.obtain());
		effect.setPosition(x, y);
		effect.setLooping(looping);
		return effect;
	}

	public Effect spawn(Group parent, float x, float y) {
		Effect effect = spawn(x, y);
		parent.addActor(effect);
		return effect;
	}
}
