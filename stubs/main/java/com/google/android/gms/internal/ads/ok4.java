// Stands in for com.google.android.gms.internal.ads.ok4, the internal ads check that a provider did not return null.
package com.google.android.gms.internal.ads;

public final class ok4 {
    public static Object b(Object object) {
        if (object == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return object;
    }
}
