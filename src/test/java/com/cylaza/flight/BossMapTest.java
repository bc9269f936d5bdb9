/*
 * Builds progress in GameState before launch, then walks the boss map with screen taps from
 * GameRunner. It checks where each tap leads through the screen sequence, StageController's mode
 * and difficulty, GameState's stage and the lock text on the ui layer. A later unlock shows that
 * the same taps then reach play.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.Layer;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.StoryText;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.level.StageController;
import game.menu.GameScene;
import game.menu.LevelMapScreen;
import game.menu.LoadingScene;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Boss map (LevelMapScreen), opened by the main menu's boss button once chapter 1 is cleared: with chapter 2 and
 * boss 2's first difficulty cleared, a cleared difficulty starts play in challenge mode, a locked one shows why; a
 * locked boss takes no tap; back returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BossMapTest {
    /** Chapter 2, boss 2 beaten on Normal, the menu's help seen; the menu's boss button (ui607 at 12,715). */
    private static GameRunner bossMap() {
        GameState.setFlag(1, true);
        GameState.setFlag(22, true);
        // A loop rather than one call, so the chapter is at least 2 whatever chapter an earlier
        // test in the process left.
        while (GameState.getChapter() < 2) {
            GameState.advanceChapter();
        }
        GameState.recordProgress(1, 1);
        // Taps at 137,752, inside the boss button, then waits for the map and 2 s more before the
        // first tap on it.
        return GameRunner.startToFreeMenu().tap(137, 752).until(LevelMapScreen.class).frames(120);
    }

    @Test
    public void aBossAndAnOpenDifficultyStartPlay() {
        // Boss 2's middle (ui32 at 70,475, beside the path ui702 at 80,389), confirm (ui613 at 148,495), Hard (044 at
        // 120,468).
        GameRunner runner = bossMap().tap(105, 510).frames(60).tap(240, 523).frames(60).tap(240, 503);
        assertEquals(LoadingScene.class, runner.until(LoadingScene.class).screen().getClass());
        assertEquals(GameScene.class, runner.until(GameScene.class).screen().getClass());
        // Challenge mode reads as game mode 1 and Hard as difficulty 1, and boss 2 gives stage
        // level 2.
        assertEquals(1, StageController.getGameMode());
        assertEquals(1, StageController.getDifficulty());
        assertEquals(2, GameState.getStageLevel());
    }

    @Test
    public void lockedOnesShowWhyOrTakeNoTapAndBackReturnsToTheMenu() {
        // Boss 3 (ui31 at 304,319) is locked at chapter 2.
        GameRunner runner = bossMap().tap(339, 354).frames(60);
        // No ui600 image appears after the tap, so the locked boss opened nothing.
        assertNull(runner.find("ui600"));
        // Boss 1 (its tap area at 316,538), confirm, Hard (044 at 120,468, its lock 046 at 250,498).
        runner.tap(361, 593).frames(60).tap(240, 523).frames(60).tap(240, 503).frames(30);
        assertEquals(LevelMapScreen.class, runner.screen().getClass());
        // The search covers the whole ui layer because the label can sit inside nested groups.
        assertTrue(shows(Layer.ui.getGroup(), StoryText.locked1.getText()));
        // The dimmer shrinks the dialog, close drops the boss panel, and the tip is gone after 2.4 s.
        runner.tap(240, 200).frames(30).tap(434, 286).frames(150).tap(46, 757);
        assertEquals(MainMenuScreen.class, runner.until(MainMenuScreen.class).screen().getClass());

        // Achievement 3 opens every difficulty: the same Hard starts play.
        Achievement.unlock(3);
        // These are the same taps as in the locked case; after the unlock they must reach play
        // with difficulty 1.
        runner.tap(137, 752).until(LevelMapScreen.class).frames(120).tap(361, 593).frames(60).tap(240, 523).frames(60);
        assertEquals(GameScene.class, runner.tap(240, 503).until(GameScene.class).screen().getClass());
        assertEquals(1, StageController.getDifficulty());
    }

    /** Whether a label with this text stands in the group or below it. */
    private static boolean shows(Group group, String text) {
        // Searches the children depth first; && binds before ||, so an actor matches either as a
        // label with this text or as a group holding one further down.
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)
                    || actor instanceof Group && shows((Group) actor, text)) {
                return true;
            }
        }
        return false;
    }
}
