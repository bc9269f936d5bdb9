// Stands in for com.google.android.gms.internal.ads.xk4, the Google Mobile Ads SDK's internal provider of a dependency.
package com.google.android.gms.internal.ads;

public interface xk4 {
    Object b();
}
