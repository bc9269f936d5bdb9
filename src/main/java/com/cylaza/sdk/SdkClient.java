/*
 * Implements the proxy's client interface by forwarding each call to AdManager's singleton,
 * GooglePay or ExitDialogHelper. Application onCreate sets up the ad config, activity onCreate
 * starts the ad load loop, and onPause/onResume toggle retry pausing. The load*Ad methods only
 * register positions and listeners, because loading itself is driven by the messages that
 * startLoading queues.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;

public class SdkClient extends ISdkClient {

    @Override
    public void check_pay(Activity activity, String paycode, PayOrder payOrder, OnPayListener payListener) {
        // The in-app product is identified by the order's code.
        GooglePay.checkPurchase("inapp", payOrder.getCode(), true, payListener);
    }
    @Override
    public void check_subscribe(Activity activity, String type, String paycode, OnPayListener payListener) {
        GooglePay.checkPurchase("subs", paycode, true, payListener);
    }
    @Override
    public void destroyBannerAd(Activity activity) {
        AdManager.getInstance().removeBanner(activity);
    }
    @Override
    public void destroyInterstitialAd(Activity activity) {
        AdManager.getInstance().clearInterstitial(activity);
    }
    @Override
    public void destroyRewardVideoAd(Activity activity) {
        AdManager.getInstance().clearRewardVideo(activity);
    }
    @Override
    public PayPoint getLocalizedPayPoint(PayPoint payPoint) {
        return GooglePay.localizePayPoint(payPoint);
    }
    @Override
    public void hideBannerAd(Activity activity) {
        AdManager.getInstance().hideBanner(activity);
    }
    @Override
    public void init(Activity activity) {
        ExitDialogHelper.setActivity(activity);
        GooglePay.setActivity(activity);
        AdManager.getInstance().init(activity);
    }
    @Override
    public boolean isBannerAdLoaded(Activity activity) {
        return AdManager.getInstance().isBannerLoaded(activity);
    }
    @Override
    public boolean isInterstitialAdLoaded(Activity activity) {
        return AdManager.getInstance().isInterstitialLoaded(activity);
    }
    @Override
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return AdManager.getInstance().isRewardVideoLoaded(activity);
    }
    @Override
    public void loadBannerAd(Activity activity, AdPosition adPosition, OnAdListener adListener) {
        // Only records the position and listener; the banner is loaded by the handler messages
        // that startLoading queues.
        AdManager.getInstance().configureBanner(activity, adPosition, adListener);
    }
    @Override
    public void loadInterstitialAd(Activity activity, OnAdListener adListener) {
        // The listener receives onAdLoaded from the next interstitial load that finishes, whether
        // a first load or a retry.
        AdManager.getInstance().setInterstitialListener(activity, adListener);
    }
    @Override
    public void loadRewardVideoAd(Activity activity, OnAdListener adListener) {
        AdManager.getInstance().setRewardListener(activity, adListener);
    }
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ExitDialogHelper.onActivityCreate(activity);
        GooglePay.initialize(activity);
        // Queues the first loads; the ad ids they check at run time are set by the
        // application-level onCreate, which runs earlier.
        AdManager.getInstance().startLoading(activity);
    }
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        m5.a_2.a(application);
        AdManager.getInstance().initAds(application);
    }
    @Override
    public void onExit(Activity activity, OnExitListener exitListener) {
        ExitDialogHelper.showExitDialog(activity, exitListener);
    }
    @Override
    public void onPause(Activity activity) {
        // Only holds back queued ad retries; ads already loaded can still be shown.
        AdManager.getInstance().pauseAds(activity);
    }
    @Override
    public void onResume(Activity activity) {
        AdManager.getInstance().resumeAds(activity);
    }
    @Override
    public void pay(Activity activity, String productId, PayOrder payOrder, OnPayListener payListener) {
        GooglePay.pay(activity, productId, payOrder, payListener);
    }
    @Override
    public void showBannerAd(Activity activity) {
        AdManager.getInstance().showBanner(activity);
    }
    @Override
    public void showInterstitialAd(Activity activity) {
        AdManager.getInstance().showInterstitial(activity);
    }
    @Override
    public void showRewardVideoAd(Activity activity) {
        AdManager.getInstance().showRewardVideo(activity);
    }
    /**
     * The subscription product of the paycode is bought as pay buys a gift's.
     */
    @Override
    public void subscribe(Activity activity, String paycode, PayOrder payOrder, OnPayListener payListener) {
        GooglePay.pay(activity, paycode, payOrder, payListener);
    }
    /**
     * A subscription is cancelled in the store, not by the app: success once the store holds none.
     */
    @Override
    public void unsubscribe(Activity activity, String type, String paycode, OnPayListener payListener) {
        // The flag passed is false here, where check_subscribe passes true for the same product
        // type.
        GooglePay.checkPurchase("subs", paycode, false, payListener);
    }
}
