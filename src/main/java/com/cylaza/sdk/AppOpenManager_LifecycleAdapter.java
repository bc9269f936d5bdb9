/*
 * Passes process lifecycle events to AppOpenManager's annotated onStart by direct calls; every
 * other event is ignored.
 */
package com.cylaza.sdk;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager owner;

    AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger lgr) {
        boolean hasLogger = lgr != null;
        // The ON_ANY pass has nothing to call, so it returns.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is supplied, onStart runs only if the logger approves the call, which
            // keeps one dispatch from calling it twice.
            if (!hasLogger || lgr.approveCall("onStart", 1)) {
                this.owner.onStart();
            }
            return;
        }
    }
}
