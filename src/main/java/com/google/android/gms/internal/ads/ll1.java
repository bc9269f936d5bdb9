/*
 * Collects values through chained setters that each return this, and g() hands the builder to a
 * new nl1. c stores value in f under key and extra in g only when it is non-null, so g can hold
 * fewer keys than f; a repeated key overwrites the earlier entry.
 */
package com.google.android.gms.internal.ads;

import androidx.collection.SimpleArrayMap;

public final class ll1 {

    final SimpleArrayMap f;

    l20 c;

    i20 d;

    final SimpleArrayMap g;

    x10 a;

    u10 b;

    x60 e;

    public ll1() {
        f = new SimpleArrayMap<>();
        g = new SimpleArrayMap<>();
    }

    public final ll1 a(u10 b) {
        this.b = b;
        return this;
    }

    public final ll1 b(x10 a) {
        this.a = a;
        return this;
    }

    public final ll1 c(String key, e20 value, a20 extra) {
        this.f.put(key, value);
        if (extra != null) {
            this.g.put(key, extra);
        }
        return this;
    }

    public final ll1 d(x60 e) {
        this.e = e;
        return this;
    }

    public final ll1 e(i20 d) {
        this.d = d;
        return this;
    }

    public final ll1 f(l20 c) {
        this.c = c;
        return this;
    }

    public final nl1 g() {
        return new nl1(this);
    }
}
