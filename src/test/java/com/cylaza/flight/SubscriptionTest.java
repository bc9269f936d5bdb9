/*
 * Drives the subscription check at start and the VIP dialog, with the store's test purchase state
 * switched between unpaid and paid. Game.subscribeStatus is reset before launch, so the value read
 * afterwards comes from the start check alone. The same VIP gift button, tapped at 359,88, shows
 * the join dialog while unsubscribed and the exit dialog once subscribed. The test purchase is
 * left paid at the end.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game2.GameState;
import com.android.billingclient.api.BillingClient;
import game.Game;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Subscription: the check at start reports the store's answer into Game.subscribeStatus; with subscriptions on, the
 * VIP gift opens the VIP dialog, whose join asks PayTask 999 with 1 (subscribe, through GooglePay to the store) and
 * quit with 2 (unsubscribe).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Test
    public void theStartCheckReportsTheStateAndTheVipDialogJoinsAndQuits() {
        // Resetting to 0 means the -1 read after launch can only come from the start check.
        Game.subscribeStatus = 0;
        GameState.setFlag(1, true);
        GameRunner runner = GameRunner.startToFreeMenu();
        // The store holds no subscription: the check reports -1.
        assertTrue(Game.isSubscribe);
        assertEquals(-1, Game.subscribeStatus);

        // Not subscribed: the VIP gift offers to join. The store answers unpaid: VIP is not granted, the menu goes on.
        int gems = GameState.getScore();
        // The VIP gift button, tapped while unsubscribed, shows the join dialog.
        runner.tap(359, 88).frames(30);
        assertNotNull(runner.find("bg_join"));
        runner.tap(runner.button("btn_join")).frames(30);
        assertNull(runner.find("bg_join"));
        assertEquals(-1, Game.subscribeStatus);
        // An unpaid join leaves the gems unchanged.
        assertEquals(gems, GameState.getScore());
        assertEquals(MainMenuScreen.class, runner.screen().getClass());

        // Paid: subscribed, with the subscription's gift.
        BillingClient.setTestPurchasePaid(true);
        runner.tap(359, 88).frames(30).tap(runner.button("btn_join")).frames(30);
        assertEquals(1, Game.subscribeStatus);
        // A paid join sets the status to 1 and adds 50000 gems.
        assertEquals(gems + 50000, GameState.getScore());

        // Subscribed: the VIP gift offers to quit. GooglePay's purchase path consumed the paid subscription, so the
        // store holds none and quitting succeeds.
        runner.tap(359, 88).frames(30);
        assertNotNull(runner.find("bg_exit"));
        runner.tap(runner.button("btn_exit")).frames(30);
        assertNull(runner.find("bg_exit"));
        // Quitting sets the status back to 0.
        assertEquals(0, Game.subscribeStatus);
    }
}
