/*
 * Assets go through the AssetManager, which loads them step by step under update or all at once in
 * finishLoading. Data files wait in pending until process runs their callback and moves the result
 * into results. A path is never in both data maps at once. get looks in results first, so a data
 * file shadows an asset of the same path.
 */
package app.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

/**
 * Static front of one AssetManager, whose images and atlases go through the project's XOR loaders.
 * Atlases and fonts are loaded flipped for the y-down stage. Data files are queued with a Callback
 * that turns the file into an object, kept under the file's path.
 */
public class AssetLoader {
	public interface Callback {
		Object load(String path, FileHandle file);
	}

	private static final AssetManager manager = new AssetManager();
	private static final OrderedMap<String, Callback> pending = new OrderedMap<String, Callback>();
	/**
	 * Results by path; load checks this map before queueing, so each file is read only once until
	 * unload or dispose forgets it.
	 */
	private static final ObjectMap<String, Object> results = new ObjectMap<String, Object>();

	static {
		// Both loaders replace the manager's defaults for their type, so every texture and atlas
		// load below uses them.
		manager.setLoader(Texture.class, new TextureLoader(new InternalFileHandleResolver()));
		manager.setLoader(TextureAtlas.class, new PackedAtlasLoader(new InternalFileHandleResolver()));
	}

	/**
	 * Queues the file once; update or finishLoading runs cb on it. Returns the result, or null
	 * while the file is not loaded yet.
	 */
	public static Object load(String path, Callback cb) {
		// Example: the first load of "data/db.dat" queues it and returns null; once update has
		// run, the next call returns the built object.
		if (!results.containsKey(path) && !pending.containsKey(path)) {
			pending.put(path, cb);
		}
		return results.get(path);
	}

	/**
	 * The object made from a data file, or else the loaded asset of that path; null if neither.
	 */
	public static Object get(String path) {
		if (results.containsKey(path)) {
			return results.get(path);
		}
		return manager.isLoaded(path) ? manager.get(path) : null;
	}

	/**
	 * Queues a particle effect whose images come from the atlas.
	 */
	public static void load(String effectPath, String atlasPath) {
		if (!manager.contains(atlasPath)) {
			manager.load(atlasPath, TextureAtlas.class, new TextureAtlasParameter(true));
		}
		if (!manager.contains(effectPath)) {
			ParticleEffectParameter parameter = new ParticleEffectParameter();
			parameter.atlasFile = atlasPath;
			manager.load(effectPath, ParticleEffect.class, parameter);
		}
	}

	/**
	 * Loads the atlas now if it is not loaded yet.
	 */
	public static TextureAtlas loadAtlas(String path) {
		if (!manager.isLoaded(path)) {
			if (!manager.contains(path)) {
				manager.load(path, TextureAtlas.class, new TextureAtlasParameter(true));
			}
			// Blocks until this path is loaded; getAtlas inherits this, so a draw can stall on the
			// first use of an atlas.
			manager.finishLoadingAsset(path);
		}
		return manager.get(path, TextureAtlas.class);
	}

	public static TextureAtlas getAtlas(String path) {
		return loadAtlas(path);
	}

	/**
	 * Unloads an asset or forgets a data file; an unknown path is ignored.
	 */
	public static void unload(String path) {
		if (manager.contains(path)) {
			// Unloading lowers the manager's reference count; an atlas that another loaded asset
			// still depends on stays loaded.
			manager.unload(path);
		}
		// The data maps are cleared regardless, so a queued file never runs its callback.
		results.remove(path);
		pending.remove(path);
	}

	public static Music loadMusic(String name) {
		return loadNow("sound/" + name, Music.class);
	}

	public static Sound loadSound(String name) {
		return loadNow("sound/" + name, Sound.class);
	}

	public static Music getMusic(String name) {
		String path = "sound/" + name;
		return manager.isLoaded(path) ? manager.get(path, Music.class) : null;
	}

	private static <T> T loadNow(String path, Class<T> type) {
		if (!manager.isLoaded(path)) {
			if (!manager.contains(path)) {
				manager.load(path, type);
			}
			manager.finishLoadingAsset(path);
		}
		return manager.get(path, type);
	}

	public static void loadFont(String name) {
		String path = "font/" + name;
		if (!manager.contains(path)) {
			BitmapFontParameter parameter = new BitmapFontParameter();
			parameter.flip = true;
			manager.load(path, BitmapFont.class, parameter);
		}
	}

	public static BitmapFont getFont(String name) {
		loadFont(name);
		// loadFont runs first so the font is queued with flip on; otherwise loadNow would queue it
		// without parameters.
		return loadNow("font/" + name, BitmapFont.class);
	}

	/**
	 * One step of the AssetManager, then the queued data files.
	 */
	public static void update() {
		manager.update();
		process();
	}

	/**
	 * Runs the callbacks of the queued data files, in queue order.
	 */
	public static void process() {
		// Loops on size rather than iterating, so files that callbacks queue through load are run
		// in the same call.
		while (pending.size > 0) {
			String path = pending.orderedKeys().first();
			// Removed before the callback runs: a callback that throws leaves the file out of both
			// maps, so a later load queues it again.
			Callback cb = pending.remove(path);
			results.put(path, cb.load(path, ResourcePath.locate(path)));
		}
	}

	public static boolean isFinished() {
		// Both checks are needed: the manager can be done while data files still wait in pending.
		return manager.isFinished() && pending.size == 0;
	}

	public static void finishLoading() {
		// Assets come first, then data files, so callbacks can reach loaded assets through get.
		manager.finishLoading();
		process();
	}

	/**
	 * AssetManager unloads at once, so there is nothing left to wait for.
	 */
	public static void finishUnloading() {
	}

	/**
	 * Forgets the data files (their users keep what they built); loaded assets stay, since the
	 * menus keep using theirs.
	 */
	public static void dispose() {
		results.clear();
		pending.clear();
	}
}
