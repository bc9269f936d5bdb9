// Stands in for com.google.android.gms.internal.ads.e20, an internal ads value type that ll1 maps by name (no members are used).
package com.google.android.gms.internal.ads;

public class e20 {
}
