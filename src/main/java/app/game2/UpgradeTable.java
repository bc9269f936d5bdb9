/*
 * Holds upgrade data for four slots of six upgrades, each with five named integer values and a
 * current level from 0 to 5. readUpgrades builds the whole table from a stream and copies the same
 * values and names into all four slots. readLevels and writeLevels then load or save only the
 * levels, so readUpgrades must run before them. getUpgrade chooses the row by GameState.getSlot().
 */
package app.game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class UpgradeTable {
	public static UpgradeTable[][] upgradeTable;
	private String[] upgradeNames = new String[5];
	private int[] upgradeValues = new int[5];
	private int level = 0;


	public static UpgradeTable getUpgrade(int id) {
		return upgradeTable[GameState.getSlot()][id];
	}

	public static void readUpgrades(DataInputStream in) {
		try {

			// The leading short is read and ignored.
			in.readShort();
			upgradeTable = new UpgradeTable[4][6];
			for (int i = 0; i < upgradeTable[0].length; i++) {
				upgradeTable[0][i] = new UpgradeTable();
				upgradeTable[1][i] = new UpgradeTable();
				upgradeTable[2][i] = new UpgradeTable();
				upgradeTable[3][i] = new UpgradeTable();
				for (int j = 0; j < 5; j++) {
					upgradeTable[0][i].upgradeValues[j] = in.readInt();
					upgradeTable[1][i].upgradeValues[j] = upgradeTable[0][i].upgradeValues[j];
					upgradeTable[2][i].upgradeValues[j] = upgradeTable[0][i].upgradeValues[j];
					upgradeTable[3][i].upgradeValues[j] = upgradeTable[0][i].upgradeValues[j];
					// Per upgrade the stream holds five entries, each an int value, a short byte
					// count, then that many UTF-8 bytes.
					byte[] bytes = new byte[in.readShort()];
					in.readFully(bytes);
					upgradeTable[0][i].upgradeNames[j] = new String(bytes, "UTF-8");
					upgradeTable[1][i].upgradeNames[j] = upgradeTable[0][i].upgradeNames[j];
					upgradeTable[2][i].upgradeNames[j] = upgradeTable[0][i].upgradeNames[j];
					upgradeTable[3][i].upgradeNames[j] = upgradeTable[0][i].upgradeNames[j];

				}

			}
		} catch (Exception e) {
			// A read error stops filling, leaving later entries null or default.
			e.printStackTrace();
			System.err.println("read upgrade error!");

		}
	}

	public static void readLevels(DataInputStream in){
		// One byte per entry in slot-major order, 4 × 6 = 24 bytes; a failing read leaves that
		// level unchanged and moves on.
		for (UpgradeTable[] slotUpgrades : upgradeTable) {
			for (UpgradeTable upgrade : slotUpgrades) {
				try {
					upgrade.level = in.readByte();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
			

	}
	
	public static void writeLevels(DataOutputStream out){
		for (UpgradeTable[] slotUpgrades : upgradeTable) {
			for (UpgradeTable upgrade : slotUpgrades) {
				try {
					out.writeByte(upgrade.level);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public int getLevel() {
		return level;
	}

	public int getValue(int id) {
		return upgradeValues[id];
	}

	/**
	 * Jumps straight to the cap of 5; returns false when the level is already 5 or more.
	 */
	public boolean fillToFive() {
		if (level < 5) {
			level = 5;
			return true;
		} else
			return false;
	}

	/**
	 * Raises the level by one up to 5, returning false at the cap.
	 */
	public boolean levelUp() {
		if (level < 5) {
			level++;
			return true;
		} else
			return false;
	}

}
