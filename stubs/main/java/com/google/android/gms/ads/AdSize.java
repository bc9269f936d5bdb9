package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize: only the banner size its caller names. */
public class AdSize {
    /** The 320x50 banner size; the caller writes it under the obfuscated name {@code i}. */
    public static final AdSize i = new AdSize();
}
