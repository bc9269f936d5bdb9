package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' RewardedAd: a load reports the ad loaded on the main looper (a
 * failed load when no ad unit id is given); a show reports shown and impression, then the reward,
 * then dismissed; an ad shows once, a second show fails. The user earns a reward only when a
 * test has called {@link #setTestReward} before the show; it is used once.
 */
public class RewardedAd {
    private static RewardItem testReward;
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd() {
    }

    /** Test hook: the next rewarded ad shown earns this reward; cleared when used. */
    public static void setTestReward(final String type, final int amount) {
        testReward = new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    loadCallback.onAdLoaded(new RewardedAd());
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id"));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = callback;
        final boolean reused = shown;
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (reused) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    }
                    return;
                }
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                RewardItem reward = testReward;
                testReward = null;
                if (reward != null && rewardListener != null) {
                    rewardListener.onUserEarnedReward(reward);
                }
            }
        });
        if (!reused) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onAdDismissedFullScreenContent();
                    }
                }
            });
        }
    }
}
