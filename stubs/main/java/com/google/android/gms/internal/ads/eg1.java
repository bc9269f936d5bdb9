// Stands in for com.google.android.gms.internal.ads.eg1, the internal ads pair of a listener and the executor it is called on.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class eg1 {
    public final u21 a;
    public final Executor b;

    public eg1(u21 a, Executor b) {
        this.a = a;
        this.b = b;
    }
}
