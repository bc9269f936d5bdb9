package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.game2.GameState;
import game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Subscription: the check at start reports the store's answer into Game.subscribeStatus; with subscriptions on, the
 * VIP gift opens the VIP dialog, whose join asks PayTask 999 with 1 (subscribe) and quit with 2 (unsubscribe).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Test
    public void theStartCheckReportsTheStateAndTheVipDialogJoinsAndQuits() {
        Game.subscribeStatus = 0;
        GameState.setFlag(1, true);
        GameRunner runner = GameRunner.startToFreeMenu();
        // The store holds no subscription: the check reports -1.
        assertTrue(Game.isSubscribe);
        assertEquals(-1, Game.subscribeStatus);

        // Not subscribed: the VIP gift offers to join. Join goes to the SDK's subscribe, which without a provider
        // says so in a dialog; leaving it is a cancel and the state stays.
        runner.tap(359, 88).frames(30);
        assertNotNull(runner.find("bg_join"));
        runner.tap(runner.button("btn_join")).frames(30);
        assertNull(runner.find("bg_join"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not available for purchase: 010", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.frames(10);
        assertEquals(-1, Game.subscribeStatus);

        // Subscribed: the VIP gift offers to quit. The store holds no subscription, so quitting succeeds.
        Game.subscribeStatus = 1;
        runner.tap(359, 88).frames(30);
        assertNotNull(runner.find("bg_exit"));
        runner.tap(runner.button("btn_exit")).frames(30);
        assertNull(runner.find("bg_exit"));
        assertEquals(0, Game.subscribeStatus);
    }
}
