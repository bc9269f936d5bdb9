/*
 * Drives the main menu with a GameRunner and checks gems, flags, MainMenu's login fields and which
 * screen each button opens. Before starting the menu each test sets the flags, save slot and
 * last-seen day its path depends on, since statics survive from test to test in one JVM. The
 * boss-map test snapshots GameState with writeState and restores it with readState, so the chapter
 * it raises does not leak into later tests. The last test calls MainMenu.updateLoginStreak
 * directly, with GameRunner.lastSeen setting how long ago the previous visit was.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.SaveManager;
import app.game2.GameState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.menu.LevelMapScreen;
import game.menu.StoryMapScreen;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;
import game.menu.UpgradeScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Main menu: the daily gift, the tutorial's hand, and where each button leads (the tests share one JVM's game state,
 * so each sets the state its path starts from).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void theDailyGiftIsClaimedAndSavedThenTheTutorialHandLeadsToTheStoryMap() {
        MainMenu.startYear = 2014; // last seen long ago: the streak starts over and the gift panel opens
        // With flag 1 cleared the menu runs its tutorial, which the second half of this test
        // follows.
        GameState.setFlag(1, false);
        GameRunner runner = GameRunner.startToMenu();
        int gems = GameState.getScore();
        // Claiming the daily gift adds 500 gems, and the streak reads 0 because it started over.
        runner.tap(runner.button("010"));
        assertEquals(gems + 500, GameState.getScore());
        assertEquals(0, MainMenu.loginStreak);
        assertTrue(MainMenu.rewardClaimedToday);
        // Taking the 500 away in memory and reloading slot 0 shows the claim was saved.
        GameState.subtractScore(500);
        SaveManager.loadGame(0, null);
        assertEquals(gems + 500, GameState.getScore());

        runner.tap(240, 400).frames(30); // the help dialog (teach3) gives way to the hand on the mode button
        runner.tap(369, 751).until(StoryMapScreen.class);
        assertEquals(StoryMapScreen.class, runner.screen().getClass());
        // Following the hand sets flag 1, so later runs skip the menu tutorial.
        assertTrue(GameState.isFlag(1));
    }

    @Test
    public void buttonsOpenTheAboutPanelThePayDialogsAndTheUpgradeScreen() {
        // The last visit is today, which is why no gift panel opens below.
        GameRunner.lastSeen(0);
        GameState.setFlag(1, true);
        GameState.setFlag(22, true);
        GameState.setSlot(0);
        GameRunner runner = GameRunner.startToMenu();
        assertNull(runner.button("010")); // already seen today: no gift panel

        runner.tap(runner.button("ui603"));
        Image about = runner.find("002");
        Image other = runner.find("003");
        // Only one of the two panels is visible at a time; "005" and "004" swap them.
        assertTrue(about.isVisible() && !other.isVisible());
        runner.tap(runner.button("005"));
        assertTrue(!about.isVisible() && other.isVisible());
        runner.tap(runner.button("004"));
        assertTrue(about.isVisible() && !other.isVisible());
        runner.tap(runner.button("006"));
        // "006" closes the panel: "about" is no longer inside a parented group.
        assertFalse(about.hasParent() && about.getParent().hasParent());

        boolean muted = GameState.isSoundMuted();
        // The button shown depends on the current mute state, and one tap flips it.
        runner.tap(runner.button(muted ? "ui602" : "ui601"));
        assertEquals(!muted, GameState.isSoundMuted());

        // The three "+" buttons offer gems, skills and shields; the VIP spot its subscription.
        int i = 0;
        String[] dialogs = {"205", "207", "206"};
        // The siblings of "ui103" are walked in child order and only Buttons advance i, so there
        // must be exactly three of them, in the order of dialogs.
        for (Actor plus : runner.button("ui103").getParent().getChildren().toArray(Actor.class)) {
            if (plus instanceof Button) {
                runner.tap(plus).frames(30);
                assertNotNull(runner.find(dialogs[i++]));
                runner.tap(runner.button("104"));
            }
        }
        // The VIP spot has no name lookup here, so it is tapped by its screen position.
        runner.tap(359, 88).frames(30);
        assertNotNull(runner.find("bg_join"));
        runner.tap(runner.button("btn_close"));

        // A tap on the right half shows plane 2, which is locked: its button and the mode button offer it.
        runner.tap(400, 300).frames(60);
        // planeIndex 1 is plane 2, and a tap on the left half below goes back to 0.
        assertEquals(1, MainMenuScreen.planeIndex);
        runner.tap(runner.button("ui606")).frames(30);
        assertNotNull(runner.find("209"));
        runner.tap(runner.button("104"));
        runner.tap(runner.button("ui609")).frames(30);
        assertNotNull(runner.find("209"));
        runner.tap(runner.button("104"));
        runner.tap(100, 300).frames(60);
        assertEquals(0, MainMenuScreen.planeIndex);

        // Today's gift was claimed: the panel opens from its button, but a claim gives nothing more.
        int gems = GameState.getScore();
        // The panel still opens from its own button after today's claim.
        runner.tap(runner.button("ui203")).frames(30);
        runner.tap(runner.button("010"));
        assertEquals(gems, GameState.getScore());

        runner.tap(runner.button("ui605")).until(UpgradeScreen.class);
        assertEquals(UpgradeScreen.class, runner.screen().getClass());
        // The upgrade screen starts on slot 0, the slot set at the start of this test.
        assertEquals(0, UpgradeScreen.selectedSlot);
    }

    @Test
    public void theBossMapIsLockedUntilChapterTwoAndTheModeButtonOpensTheStoryMap() throws IOException {
        ByteArrayOutputStream saved = new ByteArrayOutputStream(); // the chapter is given back at the end
        GameState.writeState(new DataOutputStream(saved));
        GameRunner.lastSeen(0);
        GameState.setFlag(1, true);
        GameState.setFlag(22, true);
        GameState.setSlot(0);
        GameRunner runner = GameRunner.startToMenu();
        if (GameState.getChapter() == 1) { // unless a test before, in this JVM, has raised it
            // 90 frames give the "Lock!" tip time to show, and the screen stays the menu.
            runner.tap(runner.button("ui607")).frames(90);
            assertNotNull(runner.find("7")); // the "Lock!" tip
            assertEquals(MainMenuScreen.class, runner.screen().getClass());
            // Raising the chapter makes the same button open the level map below.
            GameState.advanceChapter();
        }
        runner.tap(runner.button("ui607")).until(LevelMapScreen.class);
        assertEquals(LevelMapScreen.class, runner.screen().getClass());
        // "ui511" leaves the level map back to the menu before the mode button is tried.
        runner.tap(runner.button("ui511")).until(MainMenuScreen.class);
        runner.tap(runner.button("ui609")).until(StoryMapScreen.class);
        assertEquals(StoryMapScreen.class, runner.screen().getClass());
        // Restoring the snapshot gives the chapter back, even if it was raised above.
        GameState.readState(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
    }

    @Test
    public void theLoginStreakGrowsDayByDayAlternatesAfterFiveAndRestartsAfterAGap() {
        // A visit one day after the last moves the streak from 4 to 5 and makes today's reward
        // unclaimed.
        MainMenu.loginStreak = 4;
        GameRunner.lastSeen(1);
        MainMenu.updateLoginStreak();
        assertEquals(5, MainMenu.loginStreak);
        assertFalse(MainMenu.rewardClaimedToday);
        // Past five the streak alternates: 5 then 6, 7 and back to 6.
        int[] next = {6, 7, 6};
        for (int streak : next) {
            GameRunner.lastSeen(1);
            MainMenu.updateLoginStreak();
            assertEquals(streak, MainMenu.loginStreak);
        }
        // A second call on the same day leaves the streak at 6 and reports today's reward as
        // claimed.
        MainMenu.updateLoginStreak(); // the same day again
        assertEquals(6, MainMenu.loginStreak);
        assertTrue(MainMenu.rewardClaimedToday);
        // A two-day gap restarts the streak at 0.
        GameRunner.lastSeen(2);
        MainMenu.updateLoginStreak();
        assertEquals(0, MainMenu.loginStreak);
    }
}
