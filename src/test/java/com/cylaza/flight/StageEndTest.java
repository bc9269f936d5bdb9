/*
 * Shared stage helpers, also used by ResultTest, and three tests for the ends of a stage: pause,
 * losing the last life, and clearing every wave. Each helper takes and returns the same
 * GameRunner, so they chain: toMenu, then playLastChapter or playFirstBoss, then untilShotDown or
 * untilResult. The play loops are bounded at 5000 frames, so a stage that never ends returns
 * anyway. The asserts that follow then fail instead of hanging. Game state is static, so toMenu
 * sets the needed flags and chapter rather than assuming a fresh start.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game2.GameState;
import com.android.billingclient.api.BillingClient;
import game.level.PlayField;
import game.menu.GameScene;
import game.menu.LevelMapScreen;
import game.menu.StoryMapScreen;
import game.menu.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The end of a stage: pause shows its dialog (continue, restart); losing the last life offers revival, which plays on
 * when paid and otherwise ends at the result screen; clearing every wave ends at the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StageEndTest {
    /** Launch to the main menu with the tutorials seen, the day's gift claimed and every chapter open. */
    static GameRunner toMenu() {
        // The flags are set before launch, because the launch reads them.
        for (int flag : new int[] {1, 2, 7, 8, 13, 20, 22}) {
            GameState.setFlag(flag, true);
        }
        GameRunner runner = GameRunner.startToMenu();
        // The button is tapped only when it shows, so a run whose gift was already claimed goes
        // straight on.
        if (runner.button("010") != null) {
            runner.tap(runner.button("010")).frames(120);
        }
        // Raises the chapter to 12 and never lowers it. If a previous test left it higher, the
        // loop does nothing.
        while (GameState.getChapter() < 12) {
            GameState.advanceChapter();
        }
        return runner;
    }

    /** From the main menu through the story map and loading to play in the last chapter (a one-unit map). */
    static GameRunner playLastChapter(GameRunner runner) {
        // ui609 opens the story map, ui30 picks the chapter, and ui611 below is its Play.
        runner.tap(runner.button("ui609")).until(StoryMapScreen.class).frames(120).tap(runner.find("ui30")).frames(60);
        // 300 frames cover the loading, then a tap at the screen's centre dismisses the opening
        // story.
        return runner.tap(runner.button("ui611")).until(GameScene.class).frames(300).tap(240, 400); // the opening story
    }

    /** From the main menu through the boss map and loading to play against the first boss, easy. */
    static GameRunner playFirstBoss(GameRunner runner) {
        runner.tap(runner.button("ui607")).until(LevelMapScreen.class).frames(120).tap(runner.button("ui32")).frames(60);
        return runner.tap(runner.button("ui613")).frames(60).tap(runner.button("043")).until(GameScene.class).frames(300);
    }

    /** Plays on with no life left until the player is shot down. */
    static GameRunner untilShotDown(GameRunner runner) {
        // With no lives, being shot down brings the revival offer instead of a respawn.
        GameState.setLifeCount(0);
        for (int i = 0; i < 5000 && PlayField.getPlayer().getHealth() > 0; i++) {
            runner.frames(1);
        }
        // 30 more frames let the shot-down state settle into its dialog.
        return runner.frames(30);
    }

    /** Plays on until the result screen, tapping the closing story away. */
    static GameRunner untilResult(GameRunner runner) {
        for (int i = 0; i < 5000 && !(runner.screen() instanceof MenuScreen); i++) {
            runner.frames(1);
            // A pause while a GameScene is still shown means the closing story is up, so it is
            // tapped away.
            if (PlayField.isPaused() && runner.screen() instanceof GameScene) {
                runner.frames(30).tap(240, 400);
            }
        }
        // 200 frames let the result screen finish appearing.
        return runner.frames(200);
    }

    @Test
    public void pauseShowsItsDialogWhoseContinueResumesAndWhoseRestartEntersTheStageAgain() {
        GameRunner runner = playLastChapter(toMenu());
        // Kept so the restart can be checked to build a new stage object rather than reuse this
        // one.
        Object stage = runner.screen();
        // "13-2" is the pause button. "32" in its dialog is restart, and "31" is continue.
        runner.tap(runner.button("13-2")).frames(30);
        assertTrue(PlayField.isPaused());
        assertNotNull(runner.button("32"));

        runner.tap(runner.button("31")).frames(240); // the dialog shrinks, then a 3 s countdown
        assertFalse(PlayField.isPaused());
        assertNull(runner.button("31"));

        // Restart goes back through loading and the opening story to a fresh GameScene.
        runner.tap(runner.button("13-2")).frames(30).tap(runner.button("32")).until(GameScene.class).frames(300).tap(240, 400);
        assertTrue(runner.screen() instanceof GameScene);
        assertNotSame(stage, runner.screen());
        assertFalse(PlayField.isPaused());
        runner.tap(65, 690).frames(30).tap(443, 244).frames(240); // the super gift declined in the new stage
        assertFalse(PlayField.isPaused());
    }

    @Test
    public void losingTheLastLifeOffersRevivalWhichPlaysOnWhenPaidAndOtherwiseEndsAtTheResult() {
        GameRunner runner = untilShotDown(playFirstBoss(toMenu()));
        assertTrue(PlayField.isPaused());
        BillingClient.setTestPurchasePaid(true);
        // With the test purchase paid, "102" revives: health returns and lives go from 0 to 4.
        runner.tap(runner.button("102")).frames(60);
        assertTrue(PlayField.getPlayer().getHealth() > 0);
        assertEquals(4, GameState.getLifeCount());
        assertFalse(PlayField.isPaused());

        // A second shot down, used to check the later path.
        untilShotDown(runner);
        game.level.GameScene.showPauseDialog(); // the app's pause: no pause dialog once shot down
        assertNull(runner.button("31"));
        // This time "102" leads to the result screen, a MenuScreen.
        runner.tap(runner.button("102")).until(MenuScreen.class).frames(200);
        assertTrue(runner.screen() instanceof MenuScreen);
        assertNotNull(runner.find("ui1")); // the header of a lost stage
        assertNull(runner.find("ui800")); // and no reward
    }

    @Test
    public void clearingEveryWaveEndsAtTheResultScreen() {
        GameRunner runner = untilResult(playLastChapter(toMenu()));
        assertTrue(runner.screen() instanceof MenuScreen);
        assertNotNull(runner.find("ui2")); // the header of a won stage
        assertEquals(1, game.level.StageController.getKillCount());
        // Clearing chapter 12 moves the chapter on to 13.
        assertEquals(13, GameState.getChapter());
    }
}
