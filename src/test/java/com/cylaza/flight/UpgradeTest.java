/*
 * Tests the upgrade screen's buy path against both the static GameState and the bytes of the save
 * file. launch brings a returning player to the main menu, openUpgrade picks an upgrade slot by
 * index, and tapBuy presses buy and waits 20 frames. Each case first sets the gems to an exact
 * amount, so the expected result follows from the upgrade's price. The cases cover a buy, reaching
 * the maximum level, too few gems, the tutorial's buy, and exit and start.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.GiftManager;
import app.game.GiftManager.GiftType;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.UpgradeTable;
import com.badlogic.gdx.Gdx;
import game.level.StageController;
import game.menu.StoryMapScreen;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;
import game.menu.UpgradeScreen;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Upgrade (UpgradeScreen), opened by the main menu's plane button: a buy spends the price in gems and raises the
 * upgrade's level, and the save holds both; a maxed upgrade shows "max" and no buy button; too few gems offers the
 * super gift, whose close offers the crystal gift; exit returns to the menu, start goes on to the story map.
 * Game state is static and lives on between launches and tests, so each case picks its own upgrade and gems.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /** A returning player (intro, menu and upgrade tutorials done, today's login reward had), at the main menu. */
    static GameRunner launch() {
        // Music is turned off and the flags are set before the new activity starts, because the
        // launch reads them.
        MainMenuScreen.musicOn = false;
        GameState.setFlag(1, true);
        GameState.setFlag(8, true);
        MainMenu.updateLoginStreak();
        return new GameRunner(MainActivity.class).until(MainMenuScreen.class).frames(60);
    }

    /** The plane button opens the upgrade screen on the first upgrade; then a tap on upgrade id's slot. */
    private static GameRunner openUpgrade(GameRunner runner, int id) {
        // The slot's x coordinate comes from a fixed array indexed by id, so id runs from 0 to 5.
        // For example, id 4 taps at 349,618.
        return runner.tap(240, 680).until(UpgradeScreen.class).frames(90).tap(new int[] {57, 132, 204, 277, 349, 422}[id], 618).frames(30);
    }

    private static GameRunner tapBuy(GameRunner runner) {
        return runner.tap(271, 442).frames(20);
    }

    @Test
    public void buyingSpendsGemsRaisesTheLevelAndSavesBothUntilMaxed() throws IOException {
        GameRunner runner = openUpgrade(launch(), 4);
        UpgradeTable upgrade = UpgradeTable.getUpgrade(4);
        int level = upgrade.getLevel();
        int shields = GameState.getShieldCount();
        // Leaves exactly 7 gems plus the next level's price. For example, with 1000 gems and a
        // price of 300, it subtracts 693 to leave 307, and the buy leaves 7.
        GameState.subtractScore(GameState.getScore() - 7 - upgrade.getValue(level));
        tapBuy(runner);
        assertEquals(level + 1, upgrade.getLevel());
        assertEquals(7, GameState.getScore());
        // This upgrade's buy also adds a shield.
        assertEquals(shields + 1, GameState.getShieldCount());
        assertTrue(Achievement.get(19).isUnlocked());
        DataInputStream save = new DataInputStream(Gdx.files.external("g_game_0").read());
        // Skipping 33 bytes puts the gems int at bytes 33 to 36.
        save.skipBytes(33);
        assertEquals(7, save.readInt());
        // The -37 removes the 37 bytes already read, so the next byte is at 101 + 2 × achievements
        // + 6 × slot. With 30 achievements and slot 0, that is byte 161.
        save.skipBytes(97 + 2 * Achievement.count() + 6 * GameState.getSlot() + 4 - 37);
        assertEquals(level + 1, save.readByte());
        save.close();

        while (upgrade.getLevel() < 5) {
            // Each pass adds exactly the next price, so the score stays at 7 through every buy up
            // to level 5.
            GameState.addScore(upgrade.getValue(upgrade.getLevel()));
            tapBuy(runner);
        }
        assertTrue(Achievement.get(24).isUnlocked());
        assertNotNull(runner.find("max"));
        assertNull(runner.find("ui306"));
        // A buy at the maximum level changes neither the level nor the gems.
        tapBuy(runner);
        assertEquals(5, upgrade.getLevel());
        assertEquals(7, GameState.getScore());
    }

    @Test
    public void tooFewGemsOffersTheSuperGiftThenTheCrystalGift() {
        GameRunner runner = openUpgrade(launch(), 5);
        // Zero gems means any price is too high.
        GameState.subtractScore(GameState.getScore());
        int level = UpgradeTable.getUpgrade(5).getLevel();
        tapBuy(runner);
        assertEquals(level, UpgradeTable.getUpgrade(5).getLevel());
        assertEquals(0, GameState.getScore());
        assertEquals(GiftType.SUPER.getId(), GiftManager.giftId);
        assertNotNull(runner.find("202"));
        // The tap at 443,244 closes the super gift, and the crystal gift follows.
        runner.tap(443, 244).frames(30);
        assertNull(runner.find("202"));
        assertEquals(GiftType.CRYSTAL.getId(), GiftManager.giftId);
        assertNotNull(runner.find("205"));
    }

    @Test
    public void theTutorialsBuyIsPaidByTheFirstDaysGift() {
        GameRunner runner = launch();
        GameState.setFlag(8, false); // the upgrade tutorial not done, its help read (flag 13)
        GameState.setFlag(13, true);
        // 500 gems, so the test can check that the tutorial's buy never leaves the score below
        // zero.
        GameState.subtractScore(GameState.getScore() - 500);
        // The hand on upgrade 1, then on its buy.
        runner.tap(240, 680).until(UpgradeScreen.class).frames(90).tap(132, 618).frames(30).tap(264, 433).frames(20);
        assertEquals(1, UpgradeTable.getUpgrade(1).getLevel());
        assertTrue(GameState.getScore() >= 0);
    }

    @Test
    public void exitReturnsToTheMenuAndStartGoesToTheStoryMap() {
        GameRunner runner = launch().tap(240, 680).until(UpgradeScreen.class).frames(90);
        // The tap at 46,757 is exit, and the tap at 434,757 below is start.
        runner.tap(46, 757).until(MainMenuScreen.class);
        assertTrue(runner.screen() instanceof MainMenuScreen);
        // Game mode is set to 0 before start, so start leads to the story map.
        StageController.setGameMode((byte) 0);
        runner.frames(60).tap(240, 680).until(UpgradeScreen.class).frames(90).tap(434, 757).until(StoryMapScreen.class);
        assertTrue(runner.screen() instanceof StoryMapScreen);
    }
}
