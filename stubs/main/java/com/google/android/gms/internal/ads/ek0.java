// Stands in for com.google.android.gms.internal.ads.ek0, the internal ads holder of shared executors; f runs a task on the calling thread.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ek0 {
    public static final Executor f = Runnable::run;
}
