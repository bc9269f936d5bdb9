// Stands in for com.google.android.gms.internal.ads.nl1, the internal ads object that ll1 builds: it copies the builder's values.
package com.google.android.gms.internal.ads;

import androidx.collection.SimpleArrayMap;

public final class nl1 {
    public final x10 a;
    public final u10 b;
    public final l20 c;
    public final i20 d;
    public final x60 e;
    public final SimpleArrayMap f;
    public final SimpleArrayMap g;

    public nl1(ll1 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.e = builder.e;
        this.f = new SimpleArrayMap(builder.f);
        this.g = new SimpleArrayMap(builder.g);
    }
}
