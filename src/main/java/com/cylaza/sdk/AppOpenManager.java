/*
 * Shows an app-open ad when the app process comes back to the foreground. The constructor
 * registers for activity callbacks, which track the activity to show over, and for process
 * lifecycle events, then reads the splash ad id from the shared config. On each process ON_START,
 * onStart shows the held ad unless AdManager reports a full-screen ad on screen. When nothing can
 * be shown it requests an ad, and a dismissed ad is dropped and replaced by a new load. Ads loaded
 * more than four hours earlier count as unavailable.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Date;

import org.json.JSONObject;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static and separate from AdManager's flag; set when the app-open ad appears and cleared when
     * it is dismissed.
     */
    private static boolean adShowing = false;
    /**
     * Static, so the value from the most recently built instance applies; while it is empty,
     * loadAd does nothing.
     */
    private static String splashPosId = "";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    private Activity currentActivity;
    private long loadTimeMillis = 0;

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: hours = 4 gives a limit of 14,400,000 ms, so an ad loaded 5 h earlier (18,000,000
     * ms) fails the check.
     */
    private boolean isWithinHours(long hours) {
        long duration = new Date().getTime() - loadTimeMillis;
        return duration < hours * 3600 * 1000;
    }

    /**
     * A stale ad older than four hours does not block this method and is replaced when the new
     * load succeeds; a failed load is ignored until the next attempt to show.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(splashPosId)) {
            return;
        }
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTimeMillis = (new Date()).getTime();
            }
        };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(application, splashPosId, request, loadCallback);
    }

    // A loaded ad is only used within four hours of loading.
    public boolean isAdAvailable() {
        return appOpenAd != null && isWithinHours(4);
    }

    /**
     * Shows over the activity most recently started or resumed, and sets the callbacks again for
     * each show.
     */
    public void showAdIfAvailable() {
        if (!adShowing && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The shown ad is used up, so it is dropped and the next one is requested
                        // at once.
                        appOpenAd = null;
                        adShowing = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {}

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adShowing = true;
                    }
                };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
            return;
        }
        // Reached when no fresh ad is held or an ad is showing; in the latter case loadAd returns
        // early because a fresh ad is still held.
        Log.d("AppOpenManager", "Can not show ad.");
        loadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes the target for the next show.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    /**
     * Process-level ON_START, delivered through the generated adapter; the AdManager check keeps
     * an app-open ad from covering an interstitial or rewarded ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");
        if (!AdManager.getInstance().isAdShowing()) {
            showAdIfAvailable();
        }
    }

    /**
     * No load starts here: the first ON_START finds no ad, calls loadAd, and the ad appears on a
     * later foreground return. A config without a "google" object leaves the id empty.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        try {
            JSONObject json = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (null != json.optJSONObject("google")) {
                splashPosId = json.getJSONObject("google").optString("splash_posid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
