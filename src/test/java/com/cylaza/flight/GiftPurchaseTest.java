/*
 * Drives the running game through its gift pay dialogs with a GameRunner and checks what each
 * store answer does to the shared game state and to the "last_pay" preferences. Static game state
 * carries between tests in one JVM, so each test first sets the flags, slot and claimed gifts its
 * path needs, mostly through menu(). A test turns the store's answer to paid with
 * BillingClient.setTestPurchasePaid before the tap that should grant. The last two tests write a
 * pay record into the preferences before launch, so the game meets it as a purchase left over from
 * an earlier run.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.game.GiftManager;
import app.game.SaveManager;
import app.game2.GameState;
import app.game2.UpgradeTable;
import com.android.billingclient.api.BillingClient;
import game.level.PlayField;
import game.menu.GameScene;
import game.menu.StoryMapScreen;
import game.menu.MainMenuScreen;
import game.menu.RewardScene;
import game.menu.UpgradeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Gifts and purchases: a gift's pay dialog, confirm through GiftManager, the bridge, MainActivity.postPayTask,
 * PayTask, SdkProxy and GooglePay to the billing stand-in; an unpaid purchase grants nothing and the game goes on, a
 * paid one grants the gift and saves it; a purchase cut off in the last run is checked with the store once the menu
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPurchaseTest {
    /**
     * The plane gift's id, used as an index into GiftManager.claimed.
     */
    private static final int PLANE_2 = GiftManager.GiftType.PLANE_2.getId();

    /** A free main menu of a player past the menu's tutorial, on plane 1, plane 2 not bought. */
    private static GameRunner menu() {
        // These are set on every call because an earlier test in the same JVM may have bought
        // plane 2 or changed the flag or slot.
        GameState.setFlag(1, true);
        GameState.setSlot(0);
        GiftManager.claimed[PLANE_2] = false;
        return GameRunner.startToFreeMenu();
    }

    /**
     * The pending purchase record: tests read "payId" to see whether a record is left, and write
     * "payIndex" and "payId" to fake one from an earlier run.
     */
    private static SharedPreferences lastPay() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("last_pay", Context.MODE_PRIVATE);
    }

    @Test
    public void anUnpaidGiftIsNotGrantedAndAPaidOneIsGrantedAndSaved() {
        GameRunner runner = menu();
        // Gems are read through getScore, so this is the baseline that every later gem assertion
        // in the test is measured against.
        int gems = GameState.getScore();
        // The top bar's gem "+" offers the crystal gift (5); the store answers unpaid: nothing is granted, the
        // purchase record is dropped, and the menu goes on.
        runner.tap(runner.button("ui103")).frames(30);
        assertNotNull(runner.find("205"));
        assertNotNull(runner.find("405"));
        runner.tap(runner.button("102")).frames(30);
        assertNull(runner.find("205"));
        assertEquals(gems, GameState.getScore());
        // With no "payId" left, the check that runs when the menu shows has nothing to retry for
        // this unpaid purchase.
        assertFalse(lastPay().contains("payId"));
        assertEquals(MainMenuScreen.class, runner.screen().getClass());

        // Later purchases in this test are answered as paid, so the same two taps that granted
        // nothing now grant.
        BillingClient.setTestPurchasePaid(true);
        runner.tap(runner.button("ui103")).frames(30).tap(runner.button("102")).frames(30);
        // The crystal gift grants 20000 gems; the cut-off purchase test expects the same amount.
        assertEquals(gems + 20000, GameState.getScore());
        assertFalse(lastPay().contains("payId"));
        // The grant was saved: what is loaded back is the granted state.
        GameState.subtractScore(20000);
        SaveManager.loadGame(0, null);
        assertEquals(gems + 20000, GameState.getScore());
    }

    @Test
    public void aPlaneBoughtOnTheAchievementsScreenIsGrantedThere() {
        // Plane 2 chosen on the menu, then the achievements screen: its start button offers the plane gift (9).
        GameRunner runner = menu().tap(400, 300).frames(60).tap(104, 83).until(RewardScene.class);
        // The start button's offer opens over the achievements screen; the dialog found next is
        // the plane gift's.
        runner.tap(runner.button("412")).frames(30);
        assertNotNull(runner.find("209"));
        BillingClient.setTestPurchasePaid(true);
        runner.tap(runner.button("102")).frames(30);
        // The grant marks plane 2 as claimed, the same flag menu() clears before each test.
        assertTrue(GiftManager.claimed[PLANE_2]);
        // The grant leaves the player on the achievements screen; it does not navigate anywhere.
        assertEquals(RewardScene.class, runner.screen().getClass());
    }

    @Test
    public void theSuperGiftInPlayResumesPlayWhenUnpaidAndIsGrantedWhenPaid() {
        // Past the story map's help: the menu's mode button opens the map.
        GameState.setFlag(2, true);
        GameRunner runner = menu().tap(370, 752).until(StoryMapScreen.class);
        // The map's gold effect offers the tuhaojin gift (3).
        runner.tap(240, 727).frames(30);
        assertNotNull(runner.find("203"));
        // Closing with "104" buys nothing, so the map's offer leaves the stage start below
        // unchanged.
        runner.tap(runner.button("104")).frames(30);
        // Chapter 1's node, its play button; a tap shuts the stage's opening story, and play goes on.
        runner.tap(361, 593).frames(60).tap(230, 523).until(GameScene.class).frames(150);
        // Play must be running before the gift button is tapped, so that the pause checked next is
        // the gift's own.
        runner.tap(240, 400).frames(30);
        assertFalse(PlayField.isPaused());

        // The gift button beside the skill button pauses play and offers the super gift (2).
        runner.tap(65, 690).frames(30);
        assertTrue(PlayField.isPaused());
        assertNotNull(runner.find("202"));
        // Both counts are read while paused, before the store answers, so the comparisons below
        // measure only the purchase.
        int skills = GameState.getBombCount();
        int lives = GameState.getLifeCount();
        runner.tap(runner.button("102")).frames(30);
        assertNull(runner.find("202"));
        // An unpaid answer closes the dialog and resumes play with the skill count untouched.
        assertFalse(PlayField.isPaused());
        assertEquals(skills, GameState.getBombCount());

        // Paid while the player lives: skills +8, lives +1 +3, and play goes on.
        BillingClient.setTestPurchasePaid(true);
        runner.tap(65, 690).frames(30).tap(runner.button("102")).frames(30);
        assertFalse(PlayField.isPaused());
        assertEquals(skills + 8, GameState.getBombCount());
        // The +1 and +3 lives of the paid grant add up to the 4 checked here.
        assertEquals(lives + 4, GameState.getLifeCount());
        assertEquals(GameScene.class, runner.screen().getClass());
    }

    @Test
    public void theMaxOutGiftPaidFillsTheItemToTheTop() {
        // Past the upgrade screen's tutorial: plane 1's button opens the upgrade screen; its last item chosen.
        GameState.setFlag(8, true);
        // The tap at (422, 618) selects the item that getUpgrade(5) reads below.
        GameRunner runner = menu().tap(240, 680).until(UpgradeScreen.class).tap(422, 618);
        runner.tap(runner.button("ui304")).frames(30);
        assertNotNull(runner.find("212"));
        BillingClient.setTestPurchasePaid(true);
        runner.tap(runner.button("102")).frames(30);
        // A level of 5 on item 5 is what the test treats as the top of that item.
        assertEquals(5, UpgradeTable.getUpgrade(5).getLevel());
        assertEquals(UpgradeScreen.class, runner.screen().getClass());
    }

    @Test
    public void aPurchaseCutOffInTheLastRunIsCheckedWithTheStoreOnceTheMenuShows() {
        // commit writes synchronously, so the record is on disk before the game starts and reads
        // it; payIndex and payId 5 match the crystal gift and the "gift_5" product below.
        lastPay().edit().putInt("payIndex", 5).putInt("payId", 5).commit();
        // The store now reports gift_5 as owned, and the returned token identifies it when it is
        // consumed.
        String token = BillingClient.addTestOwnedPurchase("gift_5", "inapp");
        int gems = GameState.getScore();
        // The check runs while the menu comes up, so every effect is already in place when this
        // returns.
        GameRunner runner = GameRunner.startToMenu();
        // The store still held the crystal gift: it is consumed, granted once, and the record is cleared.
        assertFalse(lastPay().contains("payId"));
        assertTrue(BillingClient.getTestConsumedTokens().contains(token));
        // One grant of 20000, not two, shows the held purchase was granted once.
        assertEquals(gems + 20000, GameState.getScore());
        assertEquals(MainMenuScreen.class, runner.screen().getClass());
    }

    @Test
    public void aCutOffPurchaseTheStoreDoesNotHoldIsDroppedWhileLockedAndTheLockEndsWhenPlayStarts() {
        // The boss-select gift's not-bought path would start a stage; the check locks the gift, so it does not.
        lastPay().edit().putInt("payIndex", 16).putInt("payId", 16).commit();
        GameState.setFlag(2, true);
        GameRunner runner = menu();
        // The store holds nothing for this record, so the check drops it without granting.
        assertFalse(lastPay().contains("payId"));
        assertEquals(MainMenuScreen.class, runner.screen().getClass());
        // Unlocked in play: the super gift closed unbought resumes play.
        runner.tap(370, 752).until(StoryMapScreen.class).tap(361, 593).frames(60).tap(230, 523).until(GameScene.class);
        // The super gift is closed with "104", and play resuming shows the lock set by the check
        // no longer holds in play.
        runner.frames(150).tap(240, 400).frames(30).tap(65, 690).frames(30).tap(runner.button("104")).frames(30);
        assertFalse(PlayField.isPaused());
    }
}
