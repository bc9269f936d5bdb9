// Stands in for com.google.android.gms.internal.ads.ox, the internal ads flag registry (the close-button flags only).
package com.google.android.gms.internal.ads;

public final class ox {
    // Close button image: "default", "white" or "black".
    public static final fx c1 = new fx("default");
    // Close button fade-in in ms; 0 or less means no fade.
    public static final fx d1 = new fx(0L);
    // Whether the fade-in gets its end listener.
    public static final fx e1 = new fx(Boolean.FALSE);
}
