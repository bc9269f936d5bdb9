package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' RewardedAd: loaded and shown as FullScreenAdStandIn says. The user earns a
 * reward only when a test has called {@link #setTestReward} before the show; it is used once.
 */
public class RewardedAd extends FullScreenAdStandIn {
    private static RewardItem testReward;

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
        load(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd()), () -> loadCallback.onAdFailedToLoad(noAdUnitId()));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        show(() -> {
            RewardItem reward = testReward;
            testReward = null;
            if (reward != null && rewardListener != null) {
                rewardListener.onUserEarnedReward(reward);
            }
        });
    }
}
