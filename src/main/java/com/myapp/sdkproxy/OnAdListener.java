/*
 * Callbacks for the life of one ad, from loading or failure through opening and closing to the
 * reward.
 */
package com.myapp.sdkproxy;

/**
 * Events of one ad slot. A reward is granted only through onAdRewarded.
 */
public interface OnAdListener {
    void onAdLoaded();
    void onAdFailed(String error);
    void onAdOpened();
    void onAdOpening();
    void onAdClosed();
    void onAdRewarded(String type, int amount);
}
