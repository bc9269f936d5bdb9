// Stands in for com.google.android.gms.internal.ads.x10, an internal ads value type that ll1 keeps (no members are used).
package com.google.android.gms.internal.ads;

public class x10 {
}
