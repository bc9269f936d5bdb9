// Stands in for com.google.android.gms.internal.ads.a11, the Google Mobile Ads SDK's internal module type that l11 keeps (no members are used).
package com.google.android.gms.internal.ads;

public class a11 {
}
