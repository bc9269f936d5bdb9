/*
 * Opens the achievement scene (RewardScene) from the main menu, the upgrade screen and the story
 * map. It checks that the number of claim buttons matches the model's unclaimed count, and that a
 * claim pays its gems once. A reload then proves the claim was saved, and exit returns to the
 * opening screen. Flags are set before GameRunner starts the app, because the launch reads them to
 * skip tutorials. Game state is static, so each case reads values afresh instead of assuming fresh
 * ones.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.SaveManager;
import app.game2.Achievement;
import app.game2.GameState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import game.menu.StoryMapScreen;
import game.menu.MainMenuScreen;
import game.menu.RewardScene;
import game.menu.UpgradeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Achievements: the list shows what is unlocked, a claim pays once, and exit returns where the scene was opened. */
@RunWith(RobolectricTestRunner.class)
public class RewardSceneTest {
    /** The claim buttons in the list (the rows' only buttons). */
    private static int claimButtons(GameRunner runner) {
        // Counts every Button that shares a parent with the first button found as "31". This
        // relies on the rows' claim buttons all sitting under one parent. With no "31" at all, the
        // count is 0.
        int n = 0;
        Button claim = runner.button("31");
        for (Actor actor : claim == null ? new Actor[0] : claim.getParent().getChildren().toArray(Actor.class)) {
            n += actor instanceof Button ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theListShowsTheUnlockedAchievementsAndAClaimPaysOnce() {
        GameRunner.lastSeen(0);
        GameState.setFlag(1, true);
        GameState.setFlag(22, true);
        GameRunner runner = GameRunner.startToMenu();
        // Unlocked after the launch, while the menu is already shown, so the scene built by the
        // next tap lists them.
        Achievement.unlock(0);
        Achievement.unlock(1);
        runner.tap(runner.button("ui202")).until(RewardScene.class);
        // The model's count is compared with the buttons actually drawn in the list.
        int unclaimed = Achievement.countUnclaimed();
        assertEquals(unclaimed, claimButtons(runner));
        assertEquals("8. Revive", Achievement.get(7).getTitle()); // the record a revive unlocks

        int gems = GameState.getScore();
        runner.tap(runner.button("31")); // row 0: "End of training", 1000 gems
        assertTrue(Achievement.get(0).isRewarded());
        assertEquals(gems + 1000, GameState.getScore());
        // The claimed row loses its button, so there is one button fewer.
        assertEquals(unclaimed - 1, claimButtons(runner));
        // After the claim, an actor named "32" is shown.
        assertNotNull(runner.find("32"));
        // Taking the gems away in memory and then loading slot 0 shows that the +1000 had already
        // reached the save file.
        GameState.subtractScore(1000);
        SaveManager.loadGame(0, null);
        assertEquals(gems + 1000, GameState.getScore());

        // "411" is the scene's exit. Opened from the main menu, it returns to the main menu.
        runner.tap(runner.button("411")).until(MainMenuScreen.class);
        assertEquals(MainMenuScreen.class, runner.screen().getClass());
    }

    @Test
    public void exitReturnsToTheUpgradeScreenOrTheStoryMapItWasOpenedFrom() {
        GameRunner.lastSeen(0);
        for (int flag : new int[] {1, 2, 8, 22}) {
            GameState.setFlag(flag, true);
        }
        // Slot 0 is set before launch, so the menu starts on that save slot.
        GameState.setSlot(0);
        GameRunner runner = GameRunner.startToMenu();
        // ui605 opens the upgrade screen, ui202 opens the achievement scene from there, and "411"
        // must return to the upgrade screen.
        runner.tap(runner.button("ui605")).until(UpgradeScreen.class);
        runner.tap(runner.button("ui202")).until(RewardScene.class);
        runner.tap(runner.button("411")).until(UpgradeScreen.class);
        assertEquals(UpgradeScreen.class, runner.screen().getClass());

        // ui521 moves from the upgrade screen to the story map, where ui202 and "411" are checked
        // a second time.
        runner.tap(runner.button("ui521")).until(StoryMapScreen.class);
        runner.tap(runner.button("ui202")).until(RewardScene.class);
        assertEquals(RewardScene.class, runner.screen().getClass());
        runner.tap(runner.button("411")).until(StoryMapScreen.class);
        assertEquals(StoryMapScreen.class, runner.screen().getClass());
    }
}
