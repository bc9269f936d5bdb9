package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.cylaza.sdk.AdManager;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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
    private final List<String> adEvents = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkProxy.setLogger(false);
        SdkProxy.init(activity);
        SdkProxy.loadBannerAd(activity, AdPosition.BOTTOM, adListener("banner"));
        SdkProxy.loadInterstitialAd(activity, adListener("interstitial"));
        SdkProxy.loadRewardVideoAd(activity, adListener("reward"));
        SdkProxy.onCreate(activity);
        idle(2);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private OnAdListener adListener(final String name) {
        return new OnAdListener() {
            public void onAdLoaded() { adEvents.add(name + " loaded"); }
            public void onAdFailed(String error) { adEvents.add(name + " failed"); }
            public void onAdOpened() { adEvents.add(name + " opened"); }
            public void onAdOpening() { adEvents.add(name + " opening"); }
            public void onAdClosed() { adEvents.add(name + " closed"); }
            public void onAdRewarded(String type, int amount) { adEvents.add(name + " rewarded " + type + " " + amount); }
        };
    }

    private OnPayListener payListener(final String name) {
        return new OnPayListener() {
            public void onPaySuccess() { events.add(name + " success"); }
            public void onPayCanceled() { events.add(name + " canceled"); }
            public void onPayFailure(int code, String msg) { events.add(name + " failure"); }
        };
    }

    @Test
    public void settingsFileSetsUpTheClient() throws Exception {
        assertEquals("y", SdkProxy.getAppInfo(".", "isPushGift"));
        assertNull(SdkProxy.getAppInfo(".", "isMissing"));
        JSONObject google = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee")).getJSONObject("google");
        assertEquals("gift_3", google.getJSONObject("paycode").getString("3"));
        // GooglePay.initialize registered the provider, and the ad ids read at start let the first loads run.
        assertEquals("google", SdkProxy.getAppInfo(".", "provider"));
        assertTrue(AdManager.getInstance().isInterstitialLoaded(activity));
        assertTrue(AdManager.getInstance().isRewardVideoLoaded(activity));
    }

    @Test
    public void adsLoadAndShowThroughTheirListeners() {
        SdkProxy.showInterstitialAd(activity);
        idle(5);
        RewardedAd.setTestReward("coins", 5);
        SdkProxy.showRewardVideoAd(activity);
        idle(5);
        SdkProxy.showBannerAd(activity);
        idle(1);
        assertTrue(adEvents.toString(), adEvents.containsAll(List.of("banner loaded", "interstitial loaded",
                "reward loaded", "interstitial opened", "interstitial closed", "reward rewarded coins 5", "reward closed")));
        assertTrue(AdManager.getInstance().isBannerLoaded(activity));
    }

    @Test
    public void purchaseIsUnpaidUnlessTheTestPaysIt() {
        int consumed = BillingClient.getTestConsumedTokens().size();
        SdkProxy.pay(activity, "2", payListener("unpaid"));
        idle(1);
        BillingClient.setTestPurchasePaid(true);
        SdkProxy.pay(activity, "2", payListener("paid"));
        idle(1);
        // The paid purchase was consumed, so a later check finds nothing to grant.
        SdkProxy.check_pay(activity, "2", payListener("check"));
        idle(1);
        assertEquals(List.of("unpaid canceled", "paid success", "check failure"), events);
        assertEquals(consumed + 1, BillingClient.getTestConsumedTokens().size());
    }

    @Test
    public void checksAndSubscriptionsReportBack() {
        BillingClient.addTestOwnedPurchase("gift_5", "inapp");
        SdkProxy.check_pay(activity, "5", payListener("interrupted"));
        SdkProxy.check_subscribe(activity, "3", "010", payListener("check"));
        SdkProxy.unsubscribe(activity, "3", "010", payListener("unsubscribe"));
        idle(1);
        SdkProxy.subscribe(activity, "3", "010", "", 0, payListener("subscribe"));
        idle(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(List.of("interrupted success", "check failure", "unsubscribe success", "subscribe canceled"), events);
    }

    @Test
    public void exitDialogAnswersReachTheListener() {
        OnExitListener listener = new OnExitListener() {
            public void onExitConfirm() { events.add("yes"); }
            public void onExitCancel() { events.add("no"); }
        };
        SdkProxy.onExit(activity, listener);
        idle(1);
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
        PayPoint point = SdkProxy.getLocalizedPayPoint(new PayPoint("4", "Gift", "Four", 600));
        assertEquals(0.99f, point.getLocalizedPrice(), 0.001f);
    }
}
