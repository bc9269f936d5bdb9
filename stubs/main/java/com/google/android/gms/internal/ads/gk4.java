// Stands in for com.google.android.gms.internal.ads.gk4, the Google Mobile Ads SDK's internal provider (factory) interface.
package com.google.android.gms.internal.ads;

public interface gk4 {
    Object b();
}
