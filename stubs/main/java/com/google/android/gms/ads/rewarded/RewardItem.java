package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' RewardItem: the type and amount of an earned reward. */
public interface RewardItem {
    String getType();

    int getAmount();
}
