/*
 * Every lifecycle, payment and ad call passes straight to one client instance made when the class
 * loads. The proxy adds optional logging, keeps the context needed to read app info, and shows a
 * few local dialogs. App info is parsed lazily on the first lookup and then cached, and setAppInfo
 * writes only to that cached copy, never back to the file. context must be set, by the application
 * callbacks or by init, before the first lookup.
 */
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static facade over the one SDK client. App info is read from the settings file in assets; keys are paths
 * whose parts are split by the separator given with each lookup.
 */
public class SdkProxy {
    private static final String TAG = "SdkProxy";
    private static final String APP_INFO_FILE = "app_info.json";
    /**
     * Created when the class loads, so the client exists before SdkApplication's first callback
     * reaches it.
     */
    private static final ISdkClient client = new com.cylaza.sdk.SdkClient();
    /**
     * Debug logging of payment calls is on by default; setLogger turns it off.
     */
    private static boolean logger = true;
    /**
     * Set first by attachBaseContext, then replaced by the application in onCreate; init fills it
     * only if it is still null.
     */
    private static Context context;
    private static JSONObject appInfo;

    public static void setLogger(boolean enabled) {
        logger = enabled;
    }

    private static void log(String msg) {
        if (logger) {
            Log.d(TAG, msg);
        }
    }

    public static void attachBaseContext(Application app, Context base) {
        context = base;
        client.attachBaseContext(app, base);
    }

    public static void onCreate(Application app) {
        context = app;
        client.onCreate(app);
    }

    public static void init(Activity act) {
        if (context == null) {
            context = act.getApplicationContext();
        }
        // The activity's application context is used only when no application callback has run
        // first.
        client.init(act);
    }

    public static void onCreate(Activity act) {
        // The activity's onCreate, separate from the application's onCreate above.
        client.onCreate(act);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        client.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        client.onNewIntent(intent);
    }

    public static void onPause(Activity act) {
        client.onPause(act);
    }

    public static void onResume(Activity act) {
        client.onResume(act);
    }

    public static void onRestart() {
        client.onRestart();
    }

    public static void onStop() {
        client.onStop();
    }

    public static void onDestroy() {
        client.onDestroy();
    }

    public static void onExit(Activity act, OnExitListener listener) {
        client.onExit(act, listener);
    }

    /**
     * synchronized so that two threads cannot both parse the file; a missing or malformed file
     * leaves an empty object, cached like a real one, so it is not retried.
     */
    private static synchronized JSONObject appInfo() {
        if (appInfo == null) {
            try (InputStream in = context.getAssets().open(APP_INFO_FILE)) {
                // The "\\A" delimiter makes next() return the whole stream as one token; an empty
                // file makes it throw, which also ends in the empty object.
                appInfo = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                Log.e(TAG, "no app info: " + e);
                appInfo = new JSONObject();
            }
        }
        return appInfo;
    }

    /**
     * Returns the value at the key path, JSON text for an object, or null when there is none.
     */
    public static String getAppInfo(String separator, String key) {
        Object node = appInfo();
        // Example: key "ads/banner/id" with separator "/" walks ads, then banner, then id; a
        // missing or non-object step makes the rest null, and Pattern.quote takes a separator such
        // as "." literally.
        for (String part : key.split(Pattern.quote(separator))) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        // Numbers and booleans come back as their text, so callers parse them.
        return node == null ? null : node.toString();
    }

    public static void setAppInfo(String key, String value) {
        try {
            // Only the top level is written: a key containing separators is stored as one literal
            // key, unlike in getAppInfo.
            appInfo().put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "setAppInfo " + key + ": " + e);
        }
    }

    /**
     * Billing answers on its own threads, so the toast is shown on the UI thread.
     */
    public static void showToast(final Activity act, final String text, final int duration) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, text, duration).show();
            }
        });
    }

    public static void pay(Activity act, String paycode, OnPayListener listener) {
        log("pay " + paycode);
        client.pay(act, paycode, new PayOrder(paycode), listener);
    }

    public static void check_pay(Activity act, String paycode, OnPayListener listener) {
        log("check_pay " + paycode);
        client.check_pay(act, paycode, new PayOrder(paycode), listener);
    }

    public static void subscribe(Activity act, String type, String paycode, String extra, int n, OnPayListener listener) {
        log("subscribe " + type + " " + paycode);
        client.subscribe(act, paycode, new PayOrder(paycode), listener);
    }

    public static void unsubscribe(Activity act, String type, String paycode, OnPayListener listener) {
        log("unsubscribe " + type + " " + paycode);
        client.unsubscribe(act, type, paycode, listener);
    }

    public static void check_subscribe(Activity act, String type, String paycode, OnPayListener listener) {
        log("check_subscribe " + type + " " + paycode);
        client.check_subscribe(act, type, paycode, listener);
    }

    public static void showBannerAd(Activity act) {
        client.showBannerAd(act);
    }

    public static void hideBannerAd(Activity act) {
        client.hideBannerAd(act);
    }

    public static void showInterstitialAd(Activity act) {
        client.showInterstitialAd(act);
    }

    /**
     * There is no login service: the listener is not called.
     */
    public static void autologin(Activity act, OnLoginListener listener) {
        log("autologin");
    }

    /**
     * Without a payment provider nothing can be bought: the dialog only tells so, and every way out reports a
     * cancel.
     */
    public static void showDemoPay(Activity act, String paycode, PayOrder order, final OnPayListener listener) {
        // listener must be non-null, because onDismiss calls it unconditionally.
        new AlertDialog.Builder(act)
                .setTitle("Tip")
                .setMessage("Not available for purchase: " + paycode)
                .setPositiveButton("OK", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onPayCanceled();
                    }
                })
                .show();
    }

    public static void showDefaultExit(Activity act, OnExitListener listener) {
        // The exit dialog comes from the client library's helper, which answers through listener.
        com.cylaza.sdk.ExitDialogHelper.showExitDialog(act, listener);
    }
}
