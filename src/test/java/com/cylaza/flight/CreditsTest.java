/*
 * Saves GameState, then builds the state of a finished story: tutorial flags set, chapter past 12,
 * MenuScreen.hardMode on and setAdvanced(true). It switches to the result screen by hand, whose
 * play button leads to the credits, the credits' button to the menu, and a later result to the
 * story map. Finally it reads the saved state back.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.BaseScreen;
import app.game2.GameState;
import game.Game;
import game.menu.CreditsScreen;
import game.menu.StoryMapScreen;
import game.menu.MainMenuScreen;
import game.menu.MenuScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Credits: the game reaches them only from the result screen's play button in story mode, once the last chapter (12)
 * is won. The test takes the state a win of chapter 12 leaves and switches to the result screen as the stage's end
 * does (StageController.updateFinish), rather than playing twelve stages.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    @Test
    public void theResultAfterTheLastChapterShowsTheCreditsOnceAndTheyReturnToTheMenu() throws IOException {
        ByteArrayOutputStream saved = new ByteArrayOutputStream(); // the chapter is given back at the end
        GameState.writeState(new DataOutputStream(saved));
        // lastSeen(0) records today as the menu's last day, so no gift panel opens over the taps.
        GameRunner.lastSeen(0);
        for (int flag : new int[] {1, 2, 7, 20, 22}) { // tutorials seen
            GameState.setFlag(flag, true);
        }
        GameRunner runner = GameRunner.startToMenu();
        assertFalse(GameState.isGameOver());
        // Chapter 13 is one past the last, which is what winning chapter 12 leaves behind.
        while (GameState.getChapter() < 13) {
            GameState.advanceChapter();
        }
        MenuScreen.hardMode = true;
        MenuScreen.setAdvanced(true);
        ((BaseScreen) runner.screen()).switchTo(Game.resultScreen());
        runner.until(MenuScreen.class).tap(94, 507).frames(330); // a reward card, shown 2 s, then 3 s more
        runner.tap(runner.button("ui93")).until(CreditsScreen.class);
        assertEquals(CreditsScreen.class, runner.screen().getClass());
        // isGameOver, false at the menu, is true once the credits show.
        assertTrue(GameState.isGameOver());
        assertNotNull(runner.find("3"));

        runner.tap(runner.button("skin")).until(MainMenuScreen.class);
        assertEquals(MainMenuScreen.class, runner.screen().getClass());

        // A later result (here a lost stage's) goes on to the story map: the credits show once.
        MenuScreen.setAdvanced(false);
        ((BaseScreen) runner.screen()).switchTo(Game.resultScreen());
        runner.until(MenuScreen.class).tap(runner.button("ui93")).until(StoryMapScreen.class);
        assertEquals(StoryMapScreen.class, runner.screen().getClass());
        // Puts back the chapter and whatever else writeState saved, so later tests in the same
        // process do not start from a finished story.
        GameState.readState(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
    }
}
