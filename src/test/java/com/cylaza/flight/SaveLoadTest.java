/*
 * Checks that SaveManager's file, not the static GameState, is what a relaunch restores. Each case
 * first brings about a save through the UI or a gift grant, then snapshots the values, then
 * changes them in memory. It then destroys the activity through Robolectric's controller and
 * starts a new MainActivity. The new launch loads slot 0, so equality with the snapshot proves the
 * file was read. A second case cuts the file short and checks which values still load.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GiftManager;
import app.game.GiftManager.GiftType;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.UpgradeTable;
import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Save and load (SaveManager, GameState): what the game saves survives a restart (the activity destroyed, MainActivity
 * launched again), and a save cut short loads up to the cut. The game's state is static and outlives the activity
 * here, so the tests change it after the save: the restart's load must put back the saved values.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    /**
     * The gift's id is its index in GiftManager.claimed.
     */
    private static final int PLANE_2 = GiftType.PLANE_2.getId();

    @Test
    public void gemsLevelsUpgradesAchievementsAndClaimedGiftsSurviveARestart() {
        GameRunner runner = UpgradeTest.launch();
        // These changes come before the save that the gift grant triggers, so they belong in the
        // file.
        GameState.advanceChapter();
        GameState.recordProgress(0, 2);
        UpgradeTable.getUpgrade(1).levelUp();
        Achievement.unlock(1);
        // A paid plane gift, as the menu's button for a locked plane starts it; its grant saves the game.
        BillingClient.setTestPurchasePaid(true);
        // The tap at 240,538 picks the gift. The store's test purchase is reset to unpaid
        // afterwards, so later code sees the default.
        GiftManager.startGiftPick(GiftType.PLANE_2);
        runner.frames(30).tap(240, 538).frames(60);
        BillingClient.setTestPurchasePaid(false);
        assertTrue(GiftManager.claimed[PLANE_2]);
        // Snapshot taken after the grant's save: the values the file should hold.
        int gems = GameState.getScore();
        int chapter = GameState.getChapter();
        int progress = GameState.getProgress(0);
        int level = UpgradeTable.getUpgrade(1).getLevel();
        boolean rewarded = Achievement.get(1).isRewarded();

        // Changes after the save, which the restart must drop.
        GameState.addScore(999);
        GameState.advanceChapter();
        GameState.recordProgress(0, 3);
        UpgradeTable.getUpgrade(1).levelUp();
        Achievement.get(1).reward();
        GiftManager.claimed[PLANE_2] = false;
        // Robolectric runs the activity through pause, stop and destroy, and the new GameRunner
        // launches it fresh.
        runner.controller.pause().stop().destroy();
        new GameRunner(MainActivity.class).until(MainMenuScreen.class);

        assertEquals(gems, GameState.getScore());
        assertEquals(chapter, GameState.getChapter());
        assertEquals(progress, GameState.getProgress(0));
        assertEquals(level, UpgradeTable.getUpgrade(1).getLevel());
        assertTrue(Achievement.get(1).isUnlocked());
        assertEquals(rewarded, Achievement.get(1).isRewarded());
        assertTrue(GiftManager.claimed[PLANE_2]);
    }

    @Test
    public void aSaveCutShortLoadsTheSectionsBeforeTheCutAndTheGameStillStarts() {
        GameRunner runner = UpgradeTest.launch();
        runner.tap(36, 666); // the sound button, which saves
        int gems = GameState.getScore();
        FileHandle save = Gdx.files.external("g_game_0");
        byte[] bytes = save.readBytes();
        // Keeps the first 97 bytes. UpgradeTest reads the gems int at bytes 33 to 36, and an
        // upgrade level near byte 101 + 2 × achievements + 6 × slot. So the cut keeps the gems and
        // drops the levels.
        save.writeBytes(java.util.Arrays.copyOf(bytes, 97), false);
        GameState.addScore(999);
        // The level is read after the change: the truncated file no longer holds levels, so the
        // in-memory value should survive the restart.
        UpgradeTable.getUpgrade(1).levelUp();
        int level = UpgradeTable.getUpgrade(1).getLevel();
        runner.controller.pause().stop().destroy();
        GameRunner later = new GameRunner(MainActivity.class).until(MainMenuScreen.class);

        assertTrue(later.screen() instanceof MainMenuScreen);
        // The gems, from before the cut, are put back, undoing the +999.
        assertEquals(gems, GameState.getScore());
        assertEquals(level, UpgradeTable.getUpgrade(1).getLevel());
    }
}
