/*
 * Base class for a platform client in which every hook has a default, so a subclass overrides only
 * what its platform supports. The onCreate overloads store the activity, with a handler on its
 * main looper, or the application, for the getters. login, pay, subscribe and onExit fall back to
 * SdkProxy defaults, ad methods report nothing loaded, and getLocalizedPayPoint derives display
 * values from the point's own data.
 */
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.text.DecimalFormat;

public abstract class ISdkClient {
    private Activity activity;
    private Application application;
    private Handler handler;
    public void attachBaseContext(Application app, Context context) {}
    /**
     * The handler is bound to the activity's main looper, so work posted through getHandler runs
     * on the UI thread; getActivity and getHandler return null until this overload has run.
     */
    public void onCreate(Activity act) {
        activity = act;
        handler = new Handler(act.getMainLooper());
    }
    /**
     * Stores only the application; the activity and handler fields stay as they were.
     */
    public void onCreate(Application app) {
        application = app;
    }
    public void onMoreGame(Activity activity) {
    }
    public void startFromGameCenter(Activity activity) {

    }
    public boolean isStartFromGameCenter() {
        return false;
    }
    public boolean isMusicEnable(Activity activity) {
        return false;
    }
    public void hideFloatAd(Activity activity) {

    }
    public void showFloatAd(Activity activity, int type) {

    }
    public void init(Activity activity) {
    }
    public void login(Activity activity, OnLoginListener listener) {
        SdkProxy.autologin(activity, listener);
    }
    public void logEvent(String name, String custom) {
    }
    /**
     * pay and subscribe both route to the same demo payment until a subclass overrides them.
     */
    public void pay(Activity activity, String paycode, final PayOrder payOrder, final OnPayListener payListener) {
        SdkProxy.showDemoPay(activity, paycode, payOrder, payListener);
    }
    public void subscribe(Activity activity, String paycode, final PayOrder payOrder, final OnPayListener payListener) {
        SdkProxy.showDemoPay(activity, paycode, payOrder, payListener);
    }
    public void check_pay(Activity activity, String paycode, final PayOrder payOrder, final OnPayListener payListener) {
    }
    public void unsubscribe(Activity activity, String type, String paycode, final OnPayListener payListener) {
    }
    public void check_subscribe(Activity activity, String type, String paycode, final OnPayListener payListener) {
    }
    public void onExit(Activity activity, final OnExitListener exitListener) {
        SdkProxy.showDefaultExit(activity, exitListener);
    }
    public void onResume(Activity activity) {
    }
    public void onPause(Activity activity) {
    }
    public void onDestroy() {
    }
    public void onRestart() {
    }
    public void onStart() {

    }
    public void onStop() {

    }
    public void onNewIntent(Intent intent) {
    }
    public void onActive(Activity activity) {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void loadBannerAd(Activity activity, AdPosition position, OnAdListener onAdListener) {
    }
    /**
     * The position is dropped by default and the call goes to the one-argument overload, so a
     * subclass can override only that one.
     */
    public void showBannerAd(Activity activity, AdPosition position) {
        showBannerAd(activity);
    }

    public void showBannerAd(Activity activity) {
    }
    public boolean isBannerAdLoaded(Activity activity) {
        return false;
    }
    public void hideBannerAd(Activity activity) {
    }
    public void destroyBannerAd(Activity activity) {
    }
    public static void addBannerAdListener(Activity activity, OnAdListener listener) {
    }
    public void loadInterstitialAd(Activity activity, OnAdListener onAdListener) {
    }
    public void showInterstitialAd(Activity activity) {
    }
    public boolean isInterstitialAdLoaded(Activity activity) {
        return false;
    }
    public void destroyInterstitialAd(Activity activity) {
    }
    public static void addInterstitialAdListener(Activity activity, OnAdListener listener) {
    }
    public void loadRewardVideoAd(Activity activity, OnAdListener onAdListener) {
    }
    public void showRewardVideoAd(Activity activity) {
    }
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return false;
    }
    public void destroyRewardVideoAd(Activity activity) {
    }
    public static void addRewardVideoAdListener(Activity activity, OnAdListener listener) {
    }
    public void loadFullScreenAd(Activity activity, OnAdListener onAdListener) {
    }
    public void showFullScreenAd(Activity activity) {
    }
    public boolean isFullScreenAdLoaded(Activity activity) {
        return false;
    }
    public void destroyFullScreenAd(Activity activity) {
    }
    public Activity getActivity() { return activity; }
    public Application getApplication() { return application; }
    public Handler getHandler() { return handler; }
    /**
     * Default used without store data: name and description are copied, the currency is fixed to
     * CNY, and the price is converted from fen to yuan. For example, 600 gives 6.0 and "6元", while
     * 650 gives 6.5 and "6.50元" through the #0.00 pattern.
     */
    public PayPoint getLocalizedPayPoint(PayPoint point) {
        point.setLocalizedName(point.getName());
        point.setLocalizedDesc(point.getDesc());
        point.setIsoCurrencyCode("CNY");
        // price is stored in fen
        point.setLocalizedPrice(point.getPrice() / 100.0f);
        DecimalFormat df = new DecimalFormat("#0.00");
        // Whole amounts use integer division, so no ".00" appears; other amounts get two decimals
        // from the formatted localized price.
        point.setLocalizedPriceString(((point.getPrice() % 100 == 0) ? String.valueOf(point.getPrice() / 100) : df.format(point.getLocalizedPrice())) +"元" );
        return point;
    }
}
