package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize: only the banner size its caller names. */
public class AdSize {
    /** The 320x50 banner size. */
    public static final AdSize BANNER = new AdSize();
}
