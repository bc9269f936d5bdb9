// Stands in for com.google.android.gms.internal.ads.l20, an internal ads value type that ll1 keeps (no members are used).
package com.google.android.gms.internal.ads;

public class l20 {
}
