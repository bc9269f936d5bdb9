/*
 * Plays chapter 1 through a path that works whether the game state is fresh or left over from
 * earlier tests: startToPlay walks from launch through menu, story map and loading until the plane
 * has entered. The tests then drive drags and taps and set counts directly on GameState and
 * pickups on PlayField, checking the player, the counts, the stage totals and the boss. steerTo
 * and the drag checks convert between screen pixels and world units at 480 pixels to 680 units
 * across and 1 to 1 down.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.Engine;
import app.game.GiftManager;
import app.game.Layer;
import app.game.units.BombPlane;
import app.game.units.BossUnit;
import app.game.units.PlayerPlane;
import app.game2.GameState;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

import game.Game;
import game.flyer.Flyer;
import game.goods.Bullet;
import game.level.PlayField;
import game.level.StageController;
import game.menu.DialogScene;
import game.menu.GameScene;
import game.menu.StoryMapScreen;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;
import game.sprite.BulletType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play a stage, reached as a first run reaches it: main menu, story map, chapter 1, loading, play. The plane follows
 * a drag and fires, the waves spawn, kills pay and drop crystals, pickups change the player, the skill and shield
 * buttons spend their counts and offer their gifts when empty, and the boss enters, changes phase and dies.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayStageTest {

    @Test
    public void aChapterFromTheMenuSpawnsItsWavesFightsAndEndsWithItsBoss() {
        GameRunner runner = startToPlay();
        assertEquals(7, Game.currentScreenId);
        PlayerPlane player = PlayField.getPlayer();
        float x = player.getX();
        float y = player.getY();
        // The drag moves 60 pixels left and 50 up, so the plane should move 85 world units left
        // (60 × 680 / 480) and 50 up.
        runner.drag(240, 400, 180, 350, 5);
        // a screen pixel across is 680/480 of the wider world
        assertEquals(x - 60 * 680f / 480, player.getX(), 1);
        assertEquals(y - 50, player.getY(), 1);
        // Shots in the bullet group show the plane fires on its own while dragged.
        assertTrue(PlayField.getPlayerBullets().getChildren().size > 0);

        GameState.setLifeCount(50); // lives enough to outlast the boss's fire
        int gems = GameState.getScore();
        int gold = GameState.getTotalGold();
        Actor firstUnit = null;
        float bossX = Float.NaN;
        boolean bossPhase1Still = true;
        boolean bossPhase2Moves = false;
        boolean bossSeen = false;
        // At most 150 steps of 30 frames (4500 frames); the loop ends early once the boss has been
        // seen and no enemy unit is left.
        for (int t = 0; t < 150 && !(bossSeen && PlayField.getEnemyUnits().getChildren().size == 0); t++) {
            runner.frames(30);
            SnapshotArray<Actor> units = PlayField.getEnemyUnits().getChildren();
            if (firstUnit == null && units.size > 0) {
                firstUnit = units.get(0);
                // wave 1 of 01.map: x 240 on the map, sliding straight down its "line" path from y -60
                assertEquals(240 * 1.3076922f, firstUnit.getX(), 0.1f);
                assertTrue(firstUnit.getY() > -60);
            }
            BossUnit boss = GameState.getBoss();
            if (boss != null && boss.isAlive()) {
                bossSeen = true;
                if (boss.getHealth() > 800) {
                    // phase 1 holds its column until checkHp 800 passes
                    bossPhase1Still &= Float.isNaN(bossX) || boss.getY() < 179 || boss.getX() == bossX;
                    bossX = boss.getX();
                } else {
                    // Once health is 800 or less the boss must report 800 as its phase threshold,
                    // and any change of x counts as phase 2 moving.
                    assertEquals(800, boss.getPhaseThreshold());
                    bossPhase2Moves |= boss.getX() != bossX;
                }
            }
            if (units.size > 0) {
                // Steering under the first enemy keeps the plane killing, so the stage reaches its
                // boss.
                steerTo(runner, units.get(0).getX());
            }
        }
        assertNotNull(firstUnit);
        assertTrue(StageController.getKillCount() > 0);
        // each kill pays its gold to the stage and to the saved total alike
        assertEquals(GameState.getTotalGold() - gold, StageController.getCoins());
        assertTrue(StageController.getDistance() > 0);
        // Gems grow by exactly the stage distance, so kills add gold but not gems.
        assertEquals(gems + StageController.getDistance(), GameState.getScore());
        assertTrue(bossSeen);
        assertTrue(bossPhase1Still);
        assertTrue(bossPhase2Moves);
        // getBoss is null again once the boss has died.
        assertEquals(null, GameState.getBoss());
        assertTrue(StageController.getCoins() >= 500);
    }

    @Test
    public void eachPickupChangesThePlayerWhenItReachesHim() {
        GameRunner runner = startToPlay();
        int shields = GameState.getShieldCount();
        int lives = GameState.getLifeCount();
        int bombs = GameState.getBombCount();
        int gems = GameState.getScore();
        int distance = StageController.getDistance(); // crystals an earlier test left in play may be picked up on entry
        // Each pickup type is checked against the one count it changes; type 8 adds 3 to both gems
        // and distance.
        pickUp(runner, 3);
        assertEquals(shields + 1, GameState.getShieldCount());
        pickUp(runner, 4);
        assertEquals(lives + 1, GameState.getLifeCount());
        pickUp(runner, 5);
        assertEquals(bombs + 1, GameState.getBombCount());
        pickUp(runner, 8);
        assertEquals(gems + 3, GameState.getScore());
        assertEquals(distance + 3, StageController.getDistance());

        // power: a small pickup raises the level by one, a big one jumps to 3, then to 4 for getPowerDuration() seconds
        GameState.setUpgradeLevel(1);
        pickUp(runner, 1);
        assertEquals(2, GameState.getUpgradeLevel());
        pickUp(runner, 2);
        assertEquals(3, GameState.getUpgradeLevel());
        pickUp(runner, 2);
        assertEquals(4, GameState.getUpgradeLevel());
        assertTrue(GameState.getPowerTimer() > 0);
        // Waiting getPowerDuration() seconds at 60 frames each, plus 10 frames, outlasts the power
        // timer; a 10-second duration would be 610 frames.
        runner.frames(GameState.getPowerDuration() * 60 + 10);
        assertEquals(3, GameState.getUpgradeLevel());
    }

    @Test
    public void skillAndShieldButtonsSpendTheirCountsThenOfferTheirGifts() {
        GameRunner runner = startToPlay();
        // One skill makes the next tap spend the last one, leaving none.
        GameState.setBombCount(1);
        runner.tap(35, 761);
        assertEquals(0, GameState.getBombCount());
        assertTrue(BombPlane.isActive());
        // while the bomb planes fly a tap neither spends nor offers the gift
        runner.tap(35, 761);
        assertFalse(PlayField.isPaused());
        // Waits up to 600 frames for the bomb planes to finish, so the next tap meets an empty
        // count rather than active planes.
        for (int i = 0; i < 600 && BombPlane.isActive(); i++) {
            runner.frames(1);
        }
        // With the count at 0 the tap pauses play and sets the bomb gift as the current offer.
        runner.tap(35, 761).frames(30);
        assertTrue(PlayField.isPaused());
        assertEquals(GiftManager.GiftType.BOMB.getId(), GiftManager.giftId);
        runner.tap(443, 244); // the pay dialog's close button resumes play
        assertFalse(PlayField.isPaused());

        // One shield, so the tap below uses it up.
        GameState.setShieldCount(1);
        runner.tap(441, 761);
        assertEquals(0, GameState.getShieldCount());
        // the shield hides the background while it lasts (a second)
        Actor background = Engine.getLayer(Layer.map).getChildren().get(0);
        assertFalse(background.isVisible());
        // 60 frames are the second the shield lasts; the background shows again after.
        runner.frames(60);
        assertTrue(background.isVisible());
        runner.tap(441, 761).frames(30);
        assertTrue(PlayField.isPaused());
        assertEquals(GiftManager.GiftType.SHIELD.getId(), GiftManager.giftId);
    }

    /**
     * From launch to chapter 1's play. A first run skips the intro, claims the daily gift and follows the assistant's
     * hands; a run after others in this JVM (whose statics stay) finds those done and taps the same buttons itself.
     */
    private static GameRunner startToPlay() {
        GameRunner runner = new GameRunner(MainActivity.class);
        // Up to 3000 frames to reach the menu; each dialog scene met on the way gets the two taps
        // at (400, 770) that get past the intro.
        for (int i = 0; i < 3000 && !(runner.screen() instanceof MainMenuScreen); i++) {
            if (runner.frames(1).screen() instanceof DialogScene) {
                runner.frames(30).tap(400, 770).frames(60).tap(400, 770).frames(30);
            }
        }
        runner.frames(60);
        // The daily gift panel opens only when today's reward is unclaimed; the tap claims it and
        // the frames let it close.
        if (!MainMenu.rewardClaimedToday) {
            runner.tap(240, 553).frames(120);
        }
        // With the menu tutorial done one tap opens the map; otherwise the assistant's word comes
        // first.
        if (GameState.isFlag(1)) {
            runner.tap(370, 752); // the story map button
        } else {
            runner.tap(370, 752).frames(30).tap(369, 751); // the assistant's word, then its hand on that button
        }
        until(runner, StoryMapScreen.class).frames(120);
        // Flag 2 marks the story map's help as seen; without it the assistant speaks first.
        if (!GameState.isFlag(2)) {
            runner.tap(240, 600).frames(30); // the assistant's word
        }
        runner.tap(340, 590).frames(60).tap(240, 515); // chapter 1, then its play button (or the hand on it)
        until(runner, GameScene.class);
        // the chapter's story opens during the intro and holds play until touched
        for (int i = 0; i < 400 && !PlayField.isPaused(); i++) {
            runner.frames(1);
        }
        runner.tap(240, 400);
        // Up to 600 frames for the plane's entrance, so drags and pickups act on a plane already
        // in play.
        for (int i = 0; i < 600 && PlayField.getPlayer().isEntering(); i++) {
            runner.frames(1);
        }
        return runner;
    }

    private static GameRunner until(GameRunner runner, Class<?> screen) {
        // Steps single frames, up to 3000, and fails through the assertion if the screen never
        // comes.
        for (int i = 0; i < 3000 && runner.screen().getClass() != screen; i++) {
            runner.frames(1);
        }
        assertEquals(screen, runner.screen().getClass());
        return runner;
    }

    /** Drags the plane under world x, near the bottom. */
    private static void steerTo(GameRunner runner, float x) {
        PlayerPlane player = PlayField.getPlayer();
        // The drag's across distance is the world gap scaled by 480/680 and its down distance is
        // 650 - y, so the plane ends under x at world y 650; a plane at x 300 steered to 385 drags
        // 60 pixels right.
        runner.drag(240, 400, 240 + (x - player.getX()) * 480 / 680, 400 + 650 - player.getY(), 5);
    }

    /** Drops a pickup of the type just above the plane, free to fly to him at once. */
    private static void pickUp(GameRunner runner, int type) {
        PlayerPlane player = PlayField.getPlayer();
        Bullet item = (Bullet) Flyer.obtain(BulletType.goods);
        item.initModel(type);
        // The item starts 100 world units above the plane (smaller y is higher).
        item.setPosition(player.getX(), player.getY() - 100);
        item.launch(0, -1, 1200);
        PlayField.addGoods(item);
        // Ten frames are enough for the item to reach the plane and its effect to apply.
        runner.frames(10);
    }
}
