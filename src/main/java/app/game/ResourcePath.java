/*
 * Path helpers build on resolve, so every data path starts with "data/"; animation packs sit under
 * "anim/" instead, and locate opens any path as an internal file.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Maps the names the game asks for to paths under the assets folder.
 */
public class ResourcePath {
	/**
	 * A data file: "list.txt" is "data/list.txt".
	 */
	public static String resolve(String name) {
		return "data/" + name;
	}

	/**
	 * A data file named without its suffix: "db" is "data/db.dat".
	 */
	public static String localFile(String name) {
		return resolve(name + ".dat");
	}

	/**
	 * Internal files are read-only and come from the packaged assets.
	 */
	public static FileHandle locate(String path) {
		return Gdx.files.internal(path);
	}

	public static String readString(FileHandle file) {
		// Reads the whole file, decoded as UTF-8.
		return file.readString("UTF-8");
	}

	/**
	 * The base path of an animation pack, without suffix: "airplane" is "anim/airplane".
	 */
	public static String pathOf(String pack) {
		return "anim/" + pack;
	}

	/**
	 * A level map: "07hard.map" is "data/map/07hard.map".
	 */
	public static String mapFile(String name) {
		return resolve("map/" + name);
	}

	/**
	 * The id "boss" gives "data/path/boss.json".
	 */
	public static String pathFile(String id) {
		return resolve("path/" + id + ".json");
	}

	/**
	 * Example: "t1" gives "data/tile/t1.json".
	 */
	public static String tileFile(String id) {
		return resolve("tile/" + id + ".json");
	}
}
