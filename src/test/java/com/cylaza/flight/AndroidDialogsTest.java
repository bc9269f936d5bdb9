/*
 * Sends message codes through Game.bridge and idles the main looper so that MainActivity handles
 * them. It then reads the resulting dialog or toast from Robolectric's shadows and presses its
 * buttons. Each step checks the effect on GameState, on the toasts, and on whether the activity
 * finishes.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import app.game.GiftManager;
import app.game2.GameState;
import game.AndroidBridge;
import game.Game;
import game.menu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * About, Send, Toast and Quit: MainActivity's dialogs, opened through the bridge (Game.bridge.onSelect posts the
 * message code to MainActivity.messageHandler). No game action calls onSelect, so the tests call the bridge itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDialogsTest {
    private GameRunner runner;

    /**
     * onSelect only posts a message, so the looper is idled to run it before the latest dialog is
     * fetched; the result is whichever dialog was shown last.
     */
    private AlertDialog select(int what) {
        Game.bridge.onSelect(what);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        // The idle after the click runs anything the button's listener posted before the caller
        // checks.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDialogOpensFromTheBridgeAndItsButtonsActAsMainActivitySays() {
        runner = GameRunner.startToMenu();
        AlertDialog about = select(0);
        assertEquals("About", shadowOf(about).getTitle());
        press(about, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());

        // Send's Sure grants the current gift.
        GiftManager.setCurrentGift(GiftManager.GiftType.EXIT_GIFT.getId());
        int bombs = GameState.getBombCount();
        AlertDialog send = select(2);
        assertEquals("Send？", shadowOf(send).getMessage());
        press(send, DialogInterface.BUTTON_POSITIVE);
        assertEquals(bombs + 8, GameState.getBombCount());

        // The toast text and duration are static bridge fields, so they are set before code 5 is
        // selected.
        AndroidBridge.toastText = "hello";
        AndroidBridge.toastDuration = Toast.LENGTH_SHORT;
        select(5);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Quit runs last because it finishes the activity that anything after it would need.
        press(select(4), DialogInterface.BUTTON_POSITIVE);
        assertTrue(runner.activity.isFinishing());
    }

    @Test
    public void backNoAndAnotherToastLeaveTheGameAsItWas() {
        runner = GameRunner.startToMenu();
        // EXIT (1) and SHOW_ABOUT (3) show the about dialog too.
        assertEquals("About", shadowOf(select(1)).getTitle());
        assertEquals("About", shadowOf(select(3)).getTitle());

        GiftManager.setCurrentGift(GiftManager.GiftType.EXIT_GIFT.getId());
        int bombs = GameState.getBombCount();
        AlertDialog send = select(2);
        press(send, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(send.isShowing());
        assertEquals(bombs, GameState.getBombCount());

        // A second toast cancels the one still on show.
        AndroidBridge.toastText = "first";
        select(5);
        // The first toast is kept before the second replaces it as the latest, so its shadow can
        // still be checked for cancellation.
        Toast first = ShadowToast.getLatestToast();
        AndroidBridge.toastText = "second";
        select(5);
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());

        AlertDialog quit = select(4);
        assertEquals("Are you sure quit？", shadowOf(quit).getMessage());
        press(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertFalse(runner.activity.isFinishing());
        // Ten more frames confirm that the game keeps running on the main menu after Quit is
        // declined.
        assertEquals(MainMenuScreen.class, runner.frames(10).screen().getClass());
    }
}
