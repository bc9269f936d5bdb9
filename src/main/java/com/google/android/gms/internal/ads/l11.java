/*
 * Each b() call builds a new eg1 from the value b.b() returns and ek0.f, wraps it in an immutable
 * one-element set, passes that set to ok4.b and returns it.
 */
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Set;

public final class l11 implements gk4 {

    private final a11 a;
    private final xk4 b;

    public l11(a11 a, xk4 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Object b() {
        Object object = new eg1((u21) b.b(), ek0.f);
        Set set = Collections.singleton(object);
        ok4.b(set);
        return set;
    }
}
