/*
 * Loads per-slot player settings, each holding five hitbox rectangles of four shorts and five
 * integer lists parsed from comma-separated text. readUsers must run first; the getters then pick
 * the current slot's row by GameState.getUpgradeLevel(), which must be 0 to 4. applyUserData
 * pushes both onto the player plane.
 */
package app.game2;

import app.game.FileUtils;
import app.game.units.PlayerPlane;
import game.level.PlayField;

import java.io.DataInputStream;

public class UserConfig {
	private static UserConfig[] userTable;
	private int[][] stageRects = new int[5][4];
	private int[][] stageParams = new int[5][];

	public static int[] getRects() {
		return current().stageRects[GameState.getUpgradeLevel()];
	}

	public static UserConfig current() {
		return userTable[GameState.getSlot()];
	}

	public static int[] getParams() {
		return current().stageParams[GameState.getUpgradeLevel()];
	}

	public static void readUsers(DataInputStream in) {
		try {
			in.readShort();
			userTable = new UserConfig[4];
			for (int i = 0; i < userTable.length; i++) {
				userTable[i] = new UserConfig();
				// Five rows per slot; each row is four shorts, then a short length and that many
				// UTF-8 bytes of comma-separated integers.
				for (int j = 0; j <= 4; j++) {
					userTable[i].stageRects[j][0] = in.readShort();
					userTable[i].stageRects[j][1] = in.readShort();
					userTable[i].stageRects[j][2] = in.readShort();
					userTable[i].stageRects[j][3] = in.readShort();
					byte[] bytes = new byte[in.readShort()];
					in.readFully(bytes);
					String str = new String(bytes, "UTF-8");

					userTable[i].stageParams[j] = GeometryHelper.parseInts(FileUtils.split(str, ","));
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("read user error");

		}
	}
	
	public static void applyUserData(){
		PlayerPlane playerPlane = PlayField.getPlayer();
		// The rectangle goes to hitbox index 0.
		playerPlane.setHitbox(0, UserConfig.getRects());
		playerPlane.setBulletTypes(UserConfig.getParams());
	}
}
