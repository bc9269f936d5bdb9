/*
 * Forwards the two earliest application callbacks to SdkProxy, each after the superclass has run.
 */
package com.myapp.sdkproxy;

import android.app.Application;
import android.content.Context;

/**
 * The application the manifest names: hands its start to SdkProxy so the SDK client sets up before any activity.
 */
public class SdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The base context is usable only after super.attachBaseContext, hence this order.
        SdkProxy.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkProxy.onCreate(this);
    }
}
