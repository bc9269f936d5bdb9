/*
 * Holds the player's whole progress as static fields shared across the game: counters for score,
 * gold, kills, lives, shields and bombs, plus per-index progress bytes, slot timers and flags. The
 * load methods turn UpgradeTable levels into derived values, and loadConfig runs them together;
 * several first clamp the level to 0..5. Counter updates check thresholds and call
 * Achievement.unlock, and some also refresh the player's shield or hide the scene's hint layer.
 * readState and writeState move the saved part of this state, plus a few menu fields, through data
 * streams in one fixed order.
 */
package app.game2;

import game.level.GameScene;
import game.level.PlayField;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;
import app.game.units.BossUnit;
import app.game.units.PlayerPlane;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState
{
    /**
     * Only readState sets this field, and writeState writes it back unchanged.
     */
    private static byte saveVersion;
    private static boolean soundMuted;
    private static boolean gameOver;
    private static int score;
    private static int gold;
    private static int totalGold;
    private static int coinRemainder;
    private static int maxEnergy;
    private static int killCount;
    private static int bombCount;
    private static int chapter;
    private static int stageLevel;
    private static int powerDuration;
    private static int multiplier;
    private static int bonusBase;
    private static int bonusPercent;
    private static int wingCount;
    private static int baseLevel;
    private static int slotCount;
    private static int shieldCount;
    private static int upgradeLevel;
    private static int lifeCount;
    /**
     * Index into slotTimers, which has four entries, so tickSlotTimers needs slot to be in 0..3.
     */
    private static int slot;
    private static byte[] slotTimers;
    /**
     * Twelve bytes, each holding the highest value recordProgress has accepted for that index.
     */
    private static byte[] progress;
    private static boolean[] flags;
    private static boolean extraUnlockA;
    private static boolean extraUnlockB;
    private static BossUnit boss;
    
    static {
        // These defaults apply until readState or the load methods overwrite them.
        GameState.maxEnergy = 100;
        GameState.chapter = 1;
        GameState.stageLevel = 1;
        GameState.powerDuration = 3;
        GameState.lifeCount = 2;
        GameState.slotCount = 5;
        GameState.slotTimers = new byte[4];
        GameState.progress = new byte[12];
        GameState.flags = new boolean[32];
    }
    
    public static int getChapter() {
        return GameState.chapter;
    }
    
    public static int getTotalGold() {
        return GameState.totalGold;
    }
    
    public static int getShieldCount() {
        return GameState.shieldCount;
    }
    
    /**
     * Clamps the level to 0..5 and halves it, rounding up, so levels 0..5 give 0, 1, 1, 2, 2, 3.
     */
    public static int toTier(final int level) {
        return (Math.max(0, Math.min(5, level)) + 1) / 2;
    }
    
    public static int getGold() {
        return GameState.gold;
    }
    
    /**
     * Works out to bonusBase + 100, so a bonusBase of 50 gives 150.
     */
    public static int getBonusRate() {
        return (GameState.bonusBase + 100) * 100 / 100;
    }
    
    public static int getWingCount() {
        return GameState.wingCount;
    }
    
    /**
     * Doubles toTier, so levels 0..5 give 0, 2, 2, 4, 4, 6.
     */
    public static int roundLevelEven(final int level) {
        return (Math.max(0, Math.min(5, level)) + 1) / 2 * 2;
    }
    
    /**
     * Clamps the level, halves it rounding down, then steps by 50, so levels 0..5 give 0, 0, 50,
     * 50, 100, 100.
     */
    public static int levelToPercent(final int level) {
        return Math.max(0, Math.min(5, level)) / 2 * 50;
    }
    
    public static boolean isGameOver() {
        return GameState.gameOver;
    }
    
    /**
     * Caps the level at 4 and calls UserConfig.applyUserData only when the level actually rose.
     * The return value is the level after the call.
     */
    public static int raiseUpgradeLevel() {
        if (GameState.upgradeLevel < 4) {
            ++GameState.upgradeLevel;
            UserConfig.applyUserData();
        }
        return GameState.upgradeLevel;
    }
    
    public static void advanceChapter() {
        ++GameState.chapter;
    }
    
    // Field order has to match writeState.
    public static void readState(final DataInputStream dataInputStream) throws IOException {
        GameState.saveVersion = dataInputStream.readByte();
        GameState.soundMuted = dataInputStream.readBoolean();
        MainMenu.startYear = dataInputStream.readInt();
        MainMenu.startMonth = dataInputStream.readInt();
        MainMenu.startDay = dataInputStream.readInt();
        MainMenu.loginStreak = dataInputStream.readByte();
        MainMenuScreen.elapsedTicks = dataInputStream.readLong();
        MainMenuScreen.musicOn = dataInputStream.readBoolean();
        // The chapter byte is stored before the check, so a chapter above 12 is kept and also
        // marks the game over.
        if ((GameState.chapter = dataInputStream.readByte()) > 12) {
            setGameOver();
        }
        GameState.lifeCount = dataInputStream.readByte();
        GameState.slot = dataInputStream.readByte();
        GameState.killCount = dataInputStream.readInt();
        GameState.shieldCount = dataInputStream.readShort();
        GameState.score = dataInputStream.readInt();
        GameState.gold = dataInputStream.readInt();
        GameState.totalGold = dataInputStream.readInt();
        GameState.bombCount = dataInputStream.readShort();
        // readFully fills the existing arrays, so the stream must supply exactly 12 progress bytes
        // and then 4 timer bytes.
        dataInputStream.readFully(GameState.progress);
        dataInputStream.readFully(GameState.slotTimers);
        // Reads one boolean per flag, 32 in all, bounded by the array length just as the write
        // loop is.
        for (int i = 0; i < getFlagCount(); ++i) {
            GameState.flags[i] = dataInputStream.readBoolean();
        }
        GameState.extraUnlockA = dataInputStream.readBoolean();
        GameState.extraUnlockB = dataInputStream.readBoolean();
    }
    
    /**
     * Only score drops here. gold, which addScore also raises, is left unchanged.
     */
    public static void subtractScore(final int amount) {
        GameState.score -= amount;
    }
    
    /**
     * There is no lower bound, so lives and shields can go negative and callers must check first.
     */
    public static int useLife() {
        return --GameState.lifeCount;
    }
    
    /**
     * Unlike setShieldCount and incrementShields, this method does not call refreshShield.
     */
    public static int useShield() {
        return --GameState.shieldCount;
    }
    
    /**
     * Any non-negative bomb count hides the hint layer, while a negative one leaves it as it is.
     */
    public static void setBombCount(final int bombCount) {
        GameState.bombCount = bombCount;
        if (GameScene.hintLayer != null && bombCount >= 0) {
            GameScene.hintLayer.setVisible(false);
        }
    }
    
    public static void setBoss(final BossUnit boss) {
        GameState.boss = boss;
    }
    
    public static void recordProgress(final int index, final int value) {
        // Only a higher value is stored, so an entry never goes down. The value is narrowed to a
        // byte when stored.
        if (value > GameState.progress[index]) {
            GameState.progress[index] = (byte)value;
            int lowest = GameState.progress[0];
            for (byte b : GameState.progress) {
                lowest = Math.min(b, lowest);
            }
            // Every stage has been reached at least once.
            if (Math.min(lowest, 3) > 0) {
                Achievement.unlock(27);
            }
        }
    }
    
    public static void setStageLevel(final int stageLevel) {
        GameState.stageLevel = stageLevel;
    }
    
    public static void setSlot(final int slot) {
        GameState.slot = slot;
    }
    
    public static void unlockExtras() {
        GameState.extraUnlockB = (GameState.extraUnlockA = true);
    }
    
    public static void setSoundMuted(final boolean soundMuted) {
        GameState.soundMuted = soundMuted;
    }
    
    public static void setFlag(final int index, final boolean value) {
        GameState.flags[index] = value;
    }
    
    public static void setUpgradeLevel(final int level) {
        final int min = Math.min(level, 4);
        if (GameState.upgradeLevel != min) {
            GameState.upgradeLevel = min;
            UserConfig.applyUserData();
        }
    }
    
    public static void setLifeCount(final int lifeCount) {
        GameState.lifeCount = lifeCount;
    }
    
    /**
     * Hides the hint layer whenever it exists, whatever the new count.
     */
    public static int incrementBombs() {
        if (GameScene.hintLayer != null) {
            GameScene.hintLayer.setVisible(false);
        }
        return ++GameState.bombCount;
    }
    
    public static void setGameOver() {
        GameState.gameOver = true;
    }
    
    /**
     * Adds one to the current slot's timer and stops at 127, so the byte never wraps.
     */
    public static void tickSlotTimers() {
        if (GameState.slotTimers[GameState.slot] < Byte.MAX_VALUE) {
            ++GameState.slotTimers[GameState.slot];
        }
        // Only the last timer can unlock achievement 9, once it reaches 3.
        for (int i = 0; i < GameState.slotTimers.length; ++i) {
            if (GameState.slotTimers[i] >= 3 && i == GameState.slotTimers.length - 1) {
                Achievement.unlock(9);
            }
        }
    }
    
    /**
     * While a player exists, every change to the shield count refreshes its shield.
     */
    public static void setShieldCount(final int shieldCount) {
        GameState.shieldCount = shieldCount;
        if (PlayField.getPlayer() != null) {
            PlayField.getPlayer().refreshShield();
        }
    }
    
    /**
     * Each call adds to both score and gold. Every threshold already passed is checked again, so
     * Achievement.unlock is called on each later call as well.
     */
    public static void addScore(final int amount) {
        GameState.score += amount;
        if ((GameState.gold += amount) >= 10000) {
            Achievement.unlock(13);
        }
        if (GameState.gold >= 50000) {
            Achievement.unlock(14);
        }
        if (GameState.gold >= 100000) {
            Achievement.unlock(15);
        }
    }
    
    public static void setWingCount(final int wingCount) {
        GameState.wingCount = wingCount;
    }
    
    // Adds the multiplier bonus; the fractional percent part is carried over between calls.
    public static void addCoins(final int amount) {
        // With multiplier 40 and amount 7, scaled is 280, so 9 is added now and 80 goes to
        // coinRemainder. A second identical call raises the remainder to 160, adds 1 more and
        // leaves 60.
        final int scaled = GameState.multiplier * amount;
        final int bonus = scaled / 100;
        addScore(amount + bonus);
        if ((GameState.coinRemainder += scaled % 100) >= 100) {
            addScore(1);
            GameState.coinRemainder -= 100;
        }
    }
    
    /**
     * Returns to the tier that loadBonus set, discarding any raise made since.
     */
    public static void resetUpgradeLevel() {
        GameState.upgradeLevel = GameState.baseLevel;
        UserConfig.applyUserData();
    }
    
    public static void addKill() {
        if (++GameState.killCount >= 500) {
            Achievement.unlock(10);
        }
        if (GameState.killCount >= 1000) {
            Achievement.unlock(11);
        }
        if (GameState.killCount >= 2000) {
            Achievement.unlock(12);
        }
    }
    
    public static void loadMaxEnergy() {
        // Upgrade 5 adds 20 per level to a base of 100, so level 3 gives 160.
        GameState.maxEnergy = UpgradeTable.getUpgrade(5).getLevel() * 20 + 100;
    }
    
    public static int incrementLives() {
        return ++GameState.lifeCount;
    }
    
    public static void loadPowerDuration() {
        // Upgrade 3 adds its level to a base of 3.
        GameState.powerDuration = UpgradeTable.getUpgrade(3).getLevel() + 3;
    }
    
    public static void addTotalGold(final int amount) {
        if ((GameState.totalGold += amount) >= 100000) {
            Achievement.unlock(16);
        }
        if (GameState.totalGold >= 200000) {
            Achievement.unlock(17);
        }
        if (GameState.totalGold >= 500000) {
            Achievement.unlock(18);
        }
    }
    
    public static void loadMultiplier() {
        // The multiplier is a percent from 0 to 100 in steps of 20, and addCoins and
        // applyMultiplier both read it.
        GameState.multiplier = levelToEnergy(UpgradeTable.getUpgrade(0).getLevel());
    }
    
    public static int incrementShields() {
        ++GameState.shieldCount;
        if (PlayField.getPlayer() != null) {
            PlayField.getPlayer().refreshShield();
        }
        return GameState.shieldCount;
    }
    
    /**
     * Reads upgrades 0 to 5 through the load methods. loadBonus also resets upgradeLevel, which
     * calls UserConfig.applyUserData.
     */
    public static void loadConfig() {
        loadMultiplier();
        loadWingCountAndBonus();
        loadBonus();
        loadPowerDuration();
        loadSlotCount();
        loadMaxEnergy();
    }
    
    public static int getExtraGoldRate() {
        // Works out to bonusPercent + 100.
        return (GameState.bonusPercent + 100) * 100 / 100;
    }
    
    public static void loadBonus() {
        final int level = UpgradeTable.getUpgrade(2).getLevel();
        // baseLevel must be set before resetUpgradeLevel runs, because that method copies it into
        // upgradeLevel.
        GameState.baseLevel = toTier(level);
        resetUpgradeLevel();
        GameState.bonusPercent = levelToBase(level);
    }
    
    public static int getBombCount() {
        return GameState.bombCount;
    }
    
    public static void loadSlotCount() {
        // Upgrade 4 adds its level to a base of 5.
        GameState.slotCount = UpgradeTable.getUpgrade(4).getLevel() + 5;
    }
    
    public static BossUnit getBoss() {
        return GameState.boss;
    }
    
    public static void loadWingCountAndBonus() {
        // Level 3, for example, gives 4 wings and a bonusBase of 50.
        final int level = UpgradeTable.getUpgrade(1).getLevel();
        GameState.wingCount = roundLevelEven(level);
        GameState.bonusBase = levelToPercent(level);
    }
    
    public static byte getProgress(final int index) {
        return GameState.progress[index];
    }
    
    public static void writeState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(GameState.saveVersion);
        dataOutputStream.writeBoolean(GameState.soundMuted);
        dataOutputStream.writeInt(MainMenu.startYear);
        dataOutputStream.writeInt(MainMenu.startMonth);
        dataOutputStream.writeInt(MainMenu.startDay);
        dataOutputStream.writeByte(MainMenu.loginStreak);
        dataOutputStream.writeLong(MainMenuScreen.elapsedTicks);
        dataOutputStream.writeBoolean(MainMenuScreen.musicOn);
        // chapter, lifeCount and slot are written as single bytes, so only values in -128..127
        // survive a save.
        dataOutputStream.writeByte(GameState.chapter);
        dataOutputStream.writeByte(GameState.lifeCount);
        dataOutputStream.writeByte(GameState.slot);
        dataOutputStream.writeInt(GameState.killCount);
        dataOutputStream.writeShort(GameState.shieldCount);
        dataOutputStream.writeInt(GameState.score);
        dataOutputStream.writeInt(GameState.gold);
        dataOutputStream.writeInt(GameState.totalGold);
        dataOutputStream.writeShort(GameState.bombCount);
        // The arrays are written raw with no length, so readState must read them into arrays of
        // the same sizes.
        dataOutputStream.write(GameState.progress);
        dataOutputStream.write(GameState.slotTimers);
        for (int i = 0; i < getFlagCount(); ++i) {
            dataOutputStream.writeBoolean(GameState.flags[i]);
        }
        dataOutputStream.writeBoolean(GameState.extraUnlockA);
        dataOutputStream.writeBoolean(GameState.extraUnlockB);
    }
    
    public static int getStageLevel() {
        return GameState.stageLevel;
    }
    
    public static int getPowerDuration() {
        return GameState.powerDuration;
    }
    
    public static int getScore() {
        return GameState.score;
    }
    
    public static int levelToEnergy(final int level) {
        return Math.max(0, Math.min(5, level)) * 20;
    }
    
    /**
     * Rounds the bonus up, where addCoins carries the fraction instead. With multiplier 20 and
     * amount 7, scaled is 140 and the bonus is 1 plus 1, giving 9. A zero or negative scaled value
     * gets no round-up.
     */
    public static int applyMultiplier(final int amount) {
        final int scaled = GameState.multiplier * amount;
        int bonus = scaled / 100;
        if (scaled > 0 && scaled % 100 > 0) {
            ++bonus;
        }
        return amount + bonus;
    }
    
    public static float getPowerTimer() {
        // Returns 0 when no player exists, so callers need no null check.
        final PlayerPlane player = PlayField.getPlayer();
        if (player != null) {
            return player.getPowerTimer();
        }
        return 0.0f;
    }
    
    public static int getSlot() {
        return GameState.slot;
    }
    
    public static boolean isSoundMuted() {
        return GameState.soundMuted;
    }
    
    public static boolean isFlag(final int index) {
        return GameState.flags[index];
    }
    
    public static int getFlagCount() {
        return GameState.flags.length;
    }
    
    public static int getKillCount() {
        return GameState.killCount;
    }
    
    public static int getUpgradeLevel() {
        return GameState.upgradeLevel;
    }
    
    public static int getLifeCount() {
        return GameState.lifeCount;
    }
    
    /**
     * Uses the same mapping as levelToPercent: levels 0..5 give 0, 0, 50, 50, 100, 100.
     */
    public static int levelToBase(final int level) {
        return Math.max(0, Math.min(5, level)) / 2 * 50;
    }
}
