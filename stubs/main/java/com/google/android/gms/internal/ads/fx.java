// Stands in for com.google.android.gms.internal.ads.fx, an internal ads flag: a key with its default value.
package com.google.android.gms.internal.ads;

public final class fx {
    public final Object value;

    public fx(Object value) {
        this.value = value;
    }
}
