/*
 * Reaches the story map from the main menu through storyMap, which sets the help flags before
 * launch. It then checks the map's three paths: Play on an open chapter, a tap on a locked one,
 * and the first-visit tutorial. storyMap's argument sets flag 2, so the same helper serves both
 * the tutorial case and the cases that skip it. The tutorial case reloads the save to prove its
 * flag was written, not only set in memory.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.SaveManager;
import app.game2.GameState;
import game.level.StageController;
import game.menu.GameScene;
import game.menu.StoryMapScreen;
import game.menu.LoadingScene;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Story map (StoryMapScreen), opened by the main menu's story button: an open chapter's Play starts loading, then
 * play in story mode; a locked chapter takes no tap; back returns to the menu; the first visit's tutorial hands start
 * chapter 1 and save their flag.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryMapTest {
    /** The menu's and the map's help already seen, then the story button (ui609 at 270,715). */
    private static GameRunner storyMap(boolean mapHelpSeen) {
        GameState.setFlag(1, true);
        GameState.setFlag(22, true);
        GameState.setFlag(13, true); // teach12, shown past chapter 1
        // False leaves the map's own help unseen, so the tutorial hands show.
        GameState.setFlag(2, mapHelpSeen);
        return GameRunner.startToFreeMenu().tap(370, 752).until(StoryMapScreen.class).frames(120);
    }

    @Test
    public void anOpenChapterStartsLoadingThenPlay() {
        // Advanced before launch, so the map opens with one more chapter open.
        GameState.advanceChapter();
        GameRunner runner = storyMap(true);
        // Chapter 2's middle (ui30 at 65,480, beside the path ui702 at 80,389), then Play (ui611 at 148,495 on its panel).
        runner.tap(100, 515).frames(60).tap(240, 523);
        assertEquals(LoadingScene.class, runner.until(LoadingScene.class).screen().getClass());
        assertEquals(GameScene.class, runner.until(GameScene.class).screen().getClass());
        // Game mode 0 is the story mode this map starts.
        assertEquals(0, StageController.getGameMode());
    }

    @Test
    public void aLockedChapterTakesNoTapAndBackReturnsToTheMenu() {
        GameRunner runner = storyMap(true);
        // The first locked chapter (ui31), then back (ui511 at 6,722).
        runner.tap(runner.find("ui31")).frames(60);
        // No chapter panel (ui600) opens for a locked chapter.
        assertNull(runner.find("ui600"));
        assertEquals(StoryMapScreen.class, runner.screen().getClass());
        runner.tap(46, 757);
        assertEquals(MainMenuScreen.class, runner.until(MainMenuScreen.class).screen().getClass());
    }

    @Test
    public void theTutorialHandsStartChapterOneAndSaveTheirFlag() {
        GameRunner runner = storyMap(false);
        // The help (teach4), the hand on chapter 1 (311,553), then the hand on Play (190,465).
        runner.tap(240, 400).frames(30).tap(361, 603).frames(60);
        assertNotNull(runner.find("ui600"));
        assertEquals(1, StoryMapScreen.currentLevel);
        runner.tap(240, 515).until(GameScene.class);
        assertEquals(GameScene.class, runner.screen().getClass());
        // Cleared in memory, so only the load can set it again.
        GameState.setFlag(2, false);
        SaveManager.loadGame(0, null);
        assertTrue(GameState.isFlag(2));
    }
}
