/*
 * Robolectric tests of the SDK proxy on a started activity. setUp turns the logger off, calls init
 * and then onCreate, and idles the main looper for two seconds, so that work posted during setup
 * has run before any test starts. The exit test idles after every step, so that dialogs and
 * callbacks posted to the looper arrive before the next click.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.cylaza.sdk.SdkClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The SDK side as MainActivity drives it: SdkApplication, then init and onCreate with the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkProxyTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkProxy.setLogger(false);
        SdkProxy.init(activity);
        SdkProxy.onCreate(activity);
        idle(2);
    }

    private void idle(int seconds) {
        // Advances the main looper's fake clock by this span and runs every task that falls due,
        // delayed tasks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void exitDialogAnswersReachTheListener() {
        OnExitListener listener = new OnExitListener() {
            public void onExitConfirm() { events.add("yes"); }
            public void onExitCancel() { events.add("no"); }
        };
        SdkProxy.onExit(activity, listener);
        idle(1);
        // The latest dialog is the one that the preceding onExit opened, so each click answers its
        // own call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        SdkProxy.onExit(activity, listener);
        idle(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(List.of("no", "yes"), events);
    }

    @Test
    public void payPointIsLocalizedFromTheStore() {
        // The store's product of paycode 4, listed when the store connected, gives the price in units, not micros.
        PayPoint point = new SdkClient().getLocalizedPayPoint(new PayPoint("4", "Gift", "Four", 600));
        // The expected 0.99 does not depend on the 600 passed in, so the check fails if that value
        // is kept.
        assertEquals(0.99f, point.getLocalizedPrice(), 0.001f);
    }
}
