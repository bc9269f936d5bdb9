/*
 * Walks a stage to its result screen with StageEndTest's helpers, then checks the numbers the
 * result shows, the reward cards and the screens its buttons lead to. The game state is static and
 * shared by every test here. NAME_ASCENDING, with the a and b prefixes, runs the credits case
 * first. The second case then sets the game-over flag itself. The helpers at the bottom read that
 * static state: rewards and sum snapshot the reward counters, and shown reads a number label's
 * text by reflection.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.Layer;
import app.game.SaveManager;
import app.game2.GameState;
import app.widgets.NumberLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.level.StageController;
import game.menu.CreditsScreen;
import game.menu.LevelMapScreen;
import game.menu.StoryMapScreen;
import game.menu.MainMenuScreen;
import game.menu.MenuScreen;
import game.menu.UpgradeScreen;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The result screen after a stage: its score and reward show; its buttons go on to the credits after the last
 * chapter, otherwise to the stage's map, and to the upgrade screen. (The credits come first: they show once a game.)
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultTest {
    @Test
    public void aClearingTheLastChapterShowsItsScoreAndARewardThenGoesOnToTheCredits() throws Exception {
        // toMenu opens every chapter up to 12, playLastChapter enters that one-unit chapter, and
        // untilResult plays until a MenuScreen, which is the result screen, takes over.
        GameRunner runner = StageEndTest.untilResult(StageEndTest.playLastChapter(StageEndTest.toMenu()));
        assertTrue(runner.screen() instanceof MenuScreen);
        // The last chapter's map has a single unit, so a cleared stage counts exactly one kill.
        assertEquals(1, StageController.getKillCount());
        assertTrue(StageController.getCoins() > 0);
        assertEquals(String.valueOf(StageController.getCoins()), shown(327));
        assertEquals(String.valueOf(StageController.getDistance()), shown(397));
        assertEquals("1", shown(471));

        int[] before = rewards();
        runner.tap(94, 508).frames(150); // the first card: a reward after 2 s
        int[] after = rewards();
        // Bombs, shields and lives count one each, and gems count one per 200, so the sum is 1
        // when exactly one item was won. For example, a life gives 0 + 0 + 1 + 0 = 1, and 200 gems
        // give 200 / 200 = 1. A gain of under 200 gems would count 0 by integer division.
        assertEquals(1, after[0] - before[0] + after[1] - before[1] + after[2] - before[2] + (after[3] - before[3]) / 200);
        runner.tap(189, 508).frames(150); // a second card gives nothing
        // Comparing totals catches a change in any of the four counters, not only the one the
        // first card raised.
        assertEquals(after[0] + after[1] + after[2] + after[3], sum(rewards()));

        runner.frames(120).tap(runner.button("ui93")).until(CreditsScreen.class);
        assertTrue(runner.screen() instanceof CreditsScreen);
        // Clearing the last chapter marks the game over, which is why the credits show only this
        // once.
        assertTrue(GameState.isGameOver());
        // -1 is a value no reward can produce, so a match afterwards can only come from the load.
        GameState.setLifeCount(-1);
        SaveManager.loadGame(0, null); // the reward was saved
        assertEquals(after[2], GameState.getLifeCount());
    }

    @Test
    public void bOtherwiseItsButtonsGoOnToTheStoryMapTheUpgradeScreenAndTheBossMap() {
        GameRunner runner = StageEndTest.toMenu();
        // Setting the flag before the stage makes the same ui93 button lead to the story map
        // instead of the credits.
        GameState.setGameOver(); // the ending has been seen
        StageEndTest.untilResult(StageEndTest.playLastChapter(runner)).tap(94, 508).frames(330); // a card first
        runner.tap(runner.button("ui93")).until(StoryMapScreen.class);
        assertTrue(runner.screen() instanceof StoryMapScreen);

        // From the story map: a chapter (ui30), then Play (ui611), then the second stage loads.
        runner.frames(120).tap(runner.find("ui30")).frames(60).tap(runner.button("ui611")).until(game.menu.GameScene.class);
        // On this result screen, ui511 leads to the upgrade screen. On the upgrade screen, the
        // same id leads to the main menu.
        StageEndTest.untilResult(runner.frames(300)).tap(94, 508).frames(330).tap(runner.button("ui511")).until(UpgradeScreen.class);
        assertTrue(runner.screen() instanceof UpgradeScreen);

        runner.frames(120).tap(runner.button("ui511")).until(MainMenuScreen.class);
        // A boss stage lost with no life left, so the result comes through declining revival (102)
        // rather than through clearing.
        StageEndTest.untilShotDown(StageEndTest.playFirstBoss(runner.frames(120)));
        // A result reached from the boss map sends ui93 back to the boss map.
        runner.tap(runner.button("102")).until(MenuScreen.class).frames(200).tap(runner.button("ui93")).until(LevelMapScreen.class);
        assertTrue(runner.screen() instanceof LevelMapScreen);
    }

    /** Skills, shields, lives and gems. */
    private static int[] rewards() {
        // The order matters: test a divides index 3, the gems, by 200.
        return new int[] {GameState.getBombCount(), GameState.getShieldCount(), GameState.getLifeCount(), GameState.getScore()};
    }

    /**
     * Adds all four snapshot entries; it expects exactly four.
     */
    private static int sum(int[] values) {
        return values[0] + values[1] + values[2] + values[3];
    }

    /** The number the result list shows at height y. */
    private static String shown(float y) throws Exception {
        // The label's text is not read through a getter here, so the private field is made
        // accessible and read directly.
        Field text = NumberLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        // Searches only one level down: groups directly under the ui layer, and their direct
        // children. A label placed straight on the layer, or nested deeper, is never found.
        for (Actor group : Layer.ui.getGroup().getChildren()) {
            for (Actor actor : group instanceof Group ? ((Group) group).getChildren().toArray() : new Actor[0]) {
                // Both coordinates must match exactly as floats, so a label moved by even a
                // fraction no longer matches.
                if (actor instanceof NumberLabel && actor.getX() == 260 && actor.getY() == y) {
                    return (String) text.get(actor);
                }
            }
        }
        // With no label at that height, the caller's assertEquals fails against null.
        return null;
    }
}
