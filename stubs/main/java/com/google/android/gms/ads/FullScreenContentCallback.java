package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback: a full-screen ad's events, each a no-op to override. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
