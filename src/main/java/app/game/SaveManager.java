/*
 * Saves and loads all persistent game state in one external file per slot, named g_game_ plus the
 * id, so slot 0 is g_game_0. Both directions stream the same four sections in the same order:
 * GameState, Achievement, UpgradeTable, GiftManager. Any change to one side must be made on the
 * other.
 */
package app.game;

import app.game2.Achievement;
import app.game2.GameState;
import app.game2.UpgradeTable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

public class SaveManager {
	public static void loadGame(int id, LoadCallback callback) {
		String fileName = "g_game_" + id;
		FileHandle file = Gdx.files.external(fileName);
		if (!file.exists()) {
			File path = new File(Gdx.files.getExternalStoragePath());
			new FileHandle(path);
		} else {
			DataInputStream in = new DataInputStream(file.read());
			try {
				GameState.readState(in);
				Achievement.loadState(in);
				UpgradeTable.readLevels(in);
				GiftManager.readState(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}

	public static void saveGame(int id, SaveCallback callback) {
		String fileName = "g_game_" + id; 
		FileHandle file = Gdx.files.external(fileName);
		// Written beside the save and moved over it once whole, so a failed write keeps the last save.
		FileHandle temp = Gdx.files.external(fileName + ".tmp");
		DataOutputStream out = new DataOutputStream(temp.write(false));
		try {
			GameState.writeState(out);
			Achievement.saveState(out);
			UpgradeTable.writeLevels(out);
			GiftManager.writeState(out);
			// Closed before the move so buffered bytes reach the temporary file; the later
			// closeQuietly on the already-closed stream is harmless.
			out.close();
			temp.moveTo(file);
		} catch (Exception e) {
			throw new GdxRuntimeException("Couldn't save the game: " + file, e);
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	public static interface SaveCallback {
	}

	public static interface LoadCallback {
	}
}
