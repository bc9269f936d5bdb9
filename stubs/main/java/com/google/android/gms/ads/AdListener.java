package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: a banner's events, each a no-op to override. */
public abstract class AdListener {
    /**
     * There is no onAdImpression here, unlike Google Mobile Ads' AdListener.
     */
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
