// Stands in for com.google.android.gms.internal.ads.u21, an internal ads listener type (no members are used).
package com.google.android.gms.internal.ads;

public interface u21 {
}
