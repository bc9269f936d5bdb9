/*
 * Sends messages to the libGDX log under one fixed tag; log and info are identical, while debug
 * takes its own tag.
 */
package app.game;

import com.badlogic.gdx.Gdx;

/**
 * Static logger over the libGDX application log.
 */
public class GameLog {
	private static final String TAG = "flight";

	public static void log(String msg) {
		Gdx.app.log(TAG, msg);
	}

	public static void info(String msg) {
		Gdx.app.log(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Gdx.app.debug(tag, msg);
	}
}
