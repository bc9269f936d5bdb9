/*
 * Puts nothing on screen: a show only posts the callbacks, and the dismissal after five seconds
 * takes the user's place. Google Mobile Ads opens its own full-screen activity instead.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Part of the Google Mobile Ads stand-in, not a class of that SDK: what its full-screen ads (InterstitialAd,
 * RewardedAd, AppOpenAd) share. A load reports the ad loaded on the main looper (a failed load when no ad unit id
 * is given); a show reports shown and impression, then the reward if any, and dismissed five seconds later (the
 * user closing it); an ad shows once, a second show fails.
 */
public abstract class FullScreenAdStandIn {
    /** The ad on show, or null. */
    public static FullScreenAdStandIn onShow;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static void load(String adUnitId, Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(TextUtils.isEmpty(adUnitId) ? failed : loaded);
    }

    protected static LoadAdError noAdUnitId() {
        return new LoadAdError(1, "Invalid request: no ad unit id");
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void show(final Runnable reward) {
        final FullScreenContentCallback cb = callback;
        final boolean reused = shown;
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (reused) {
                if (cb != null) {
                    cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                }
                return;
            }
            onShow = this;
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            reward.run();
        });
        if (!reused) {
            main.postDelayed(() -> {
                onShow = null;
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }, 5000);
        }
    }
}
