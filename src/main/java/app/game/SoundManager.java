/*
 * Caches Sound and Music objects by filename, loading each through AssetLoader on first use, and
 * applies mute, pause and a short per-sound replay cooldown. The static initializer registers the
 * "soundUpdate" Engine handler that ages cooldowns, so cooldowns only expire while Engine.render
 * runs. Sound playback returns -1 when muted or cooling down. For music there is one current
 * track: playMusic selects it and resumeMusic starts it, looping at musicVolume.
 */
package app.game;

import java.util.Iterator;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;

public class SoundManager {
	private static boolean musicPaused;
	private static boolean soundsMuted;
	/**
	 * The selected track; it stays null until playMusic is called.
	 */
	static Music currentMusic;
	static ObjectMap<String, Music> music;
	private static float musicVolume;
	private static ObjectMap<String, Sound> sounds;
	private static LongMap<String> playingIds;
	private static float soundVolume;
	private static ObjectMap<String, Float> soundCooldowns;

	static {
		musicVolume = 1.0F;
		soundVolume = 1.0F;
		soundCooldowns = new ObjectMap<String, Float>();
		sounds = new ObjectMap<String, Sound>();
		music = new ObjectMap<String, Music>();
		playingIds = new LongMap<String>();
		registerUpdateHandler();
	}

	private static Sound getSound(String filename) {
		if (!sounds.containsKey(filename)) {
			loadSound(filename);
		}
		return sounds.get(filename);
	}

	/**
	 * The previous track is paused and the new one only selected; playback starts in resumeMusic.
	 */
	public static void playMusic(String filename) {
		pauseMusic();
		if (!music.containsKey(filename)) {
			currentMusic = AssetLoader.loadMusic(filename);
			music.put(filename, currentMusic);
		}
		currentMusic = music.get(filename);
	}

	public static void loadSound(String filename) {
		if (!sounds.containsKey(filename)) {
			Sound soundFile = AssetLoader.loadSound(filename);
			sounds.put(filename, soundFile);
		}
		sounds.put(filename, AssetLoader.loadSound(filename));
	}

	public static void stopAll() {
		if (currentMusic != null) {
			currentMusic.stop();
		}
		stopAllSounds();
	}

	public static void stopMusic() {
		if (currentMusic != null) {
			currentMusic.stop();
		}
	}

	public static void stopAllSounds() {
		Iterator<Sound> iterator = sounds.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().stop();
		}
	}

	/**
	 * Besides playing, it records the returned id against the filename in playingIds, so stopSound
	 * can drop it later.
	 */
	public static long playTrackedSound(String filename) {
		long soundId = -1;
		if (!soundsMuted && !soundCooldowns.containsKey(filename)) {
			soundId = getSound(filename).play(soundVolume);
			playingIds.put(soundId, filename);
			// The cooldown starts at 0 and grows by each frame's delta; with deltas of 0.04 it
			// reaches 0.12 on the third update and is cleared.
			soundCooldowns.put(filename, Float.valueOf(0));
		}
		return soundId;
	}

	public static void resumeMusic() {
		// Music starts only if it was not paused through setMusicPaused and is not already
		// playing; volume and looping are set again on each start.
		if (currentMusic != null && !musicPaused && !currentMusic.isPlaying()) {
			currentMusic.setVolume(musicVolume);
			currentMusic.setLooping(true);
			currentMusic.play();
		}
	}

	public static long playSound(String filename) {
		long soundId = -1;
		if (!soundsMuted && !soundCooldowns.containsKey(filename)) {
			// The cooldown is set before the lookup, so a name whose sound is null is still
			// blocked for the cooldown.
			soundCooldowns.put(filename, Float.valueOf(0));
			Sound audioFile = getSound(filename);
			if (audioFile != null) {
				soundId = audioFile.play(soundVolume);
			}
		}
		return soundId;
	}

	// A sound cannot be replayed until 0.1 seconds have passed since it started.
	private static void registerUpdateHandler() {
		Engine.setUpdateHandler("soundUpdate", new Engine.UpdateHandler() {
			@Override
			public boolean update(float deltaTime) {
				// A copy is walked, so each cooldown advances once an update.
				Iterator<String> iterator = new ObjectMap<String, Float>(soundCooldowns).keys().iterator();
				while (iterator.hasNext()) {
					String soundName = iterator.next();
					float cooldownTime = soundCooldowns.get(soundName).floatValue() + deltaTime;
					if (cooldownTime >= 0.1F) {
						soundCooldowns.remove(soundName);
					} else {
						soundCooldowns.put(soundName, Float.valueOf(cooldownTime));
					}
				}
				// Returning false keeps this handler registered for every frame.
				return false;
			}
		});
	}

	public static void resumeAll() {
		resumeMusic();
		resumeAllSounds();
	}

	public static void resumeAllSounds() {
		Iterator<Sound> iterator = sounds.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().resume();
		}
	}

	public static void pauseAllSounds() {
		Iterator<Sound> iterator = sounds.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().pause();
		}
	}

	public static void setMusicPaused(boolean paused) {
		musicPaused = paused;
		if (currentMusic != null) {
			if (paused) {
				currentMusic.pause();
			} else {
				resumeMusic();
			}
		}
	}

	/**
	 * Pausing stops music and mutes sounds; unpausing resumes music and unmutes, but stopped
	 * sounds do not restart.
	 */
	public static void setPaused(boolean paused) {
		setMusicPaused(paused);
		setSoundsMuted(paused);
	}

	public static void setSoundsMuted(boolean muted) {
		soundsMuted = muted;
		if (muted) {
			stopTrackedSounds();
		}
	}

	public static void pauseMusic() {
		if (currentMusic != null) {
			currentMusic.pause();
		}
	}

	/**
	 * Every cached sound is stopped, not only those with an id in playingIds.
	 */
	public static void stopTrackedSounds() {
		Iterator<String> iterator = sounds.keys().iterator();
		while (iterator.hasNext()) {
			stopSound(iterator.next());
		}
	}

	/**
	 * A sound not yet cached is loaded first. Clearing its cooldown lets it play again at once,
	 * and one play id recorded for the name is removed.
	 */
	public static void stopSound(String filename) {
		getSound(filename).stop();
		soundCooldowns.remove(filename);
		playingIds.remove(playingIds.findKey(filename, true, -1));
	}
}
