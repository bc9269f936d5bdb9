/*
 * Hosts the libGDX game in a fullscreen Android activity and connects it to SdkProxy for payment,
 * exit and lifecycle events. onCreate publishes the activity in the static instance field, which
 * every static helper here uses, then embeds the game view, sets initState, starts the SDK and
 * reads the app flags. Purchases go through postPayTask, which posts a PayTask to mainHandler only
 * once initState is non-negative. A started purchase is kept in the "last_pay" preferences so that
 * checkPay can later ask the SDK about it and clear it on any outcome. Dialogs and toasts are run
 * by messageHandler according to msg.what.
 */
package com.cylaza.flight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import app.game.GiftManager;
import app.game.SoundManager;

import app.game2.GameState;

import com.badlogic.gdx.Gdx;

import game.Game;
import game.AndroidBridge;

public class MainActivity extends AndroidApplication {

    /**
     * Values of msg.what that messageHandler dispatches on; any other value matches no case and
     * only reaches the superclass handler.
     */
    private final static int ABOUT = 0;
    private final static int EXIT = 1;
    private final static int SEND_MESSAGE = 2;
    private final static int SHOW_ABOUT = 3;
    private final static int CONFIRM_EXIT = 4;
    private final static int TOAST = 5;

    /**
     * Held so that showToast can cancel the toast still on screen, letting a new toast replace it
     * instead of waiting behind it.
     */
    private static Toast lastToast;
    /**
     * Assigned in onCreate; every static method here dereferences it, so calling any of them
     * before onCreate throws NullPointerException.
     */
    public static MainActivity instance;
    public final String userId = "";
    public final String userToken = "";

    /**
     * Starts true, and onResume skips GiftManager.runPendingGift while it is true.
     */
    private static boolean firstResume;

    /**
     * Stays -1 until initSetup stores the result of computeInitState (0). postPayTask drops
     * requests while it is negative, so nothing is posted before onCreate reaches initSetup.
     */
    private static int initState;

    static {
        firstResume = true;
        initState = -1;
    }

    private int computeInitState() {
        return 0;
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to that thread's looper and PayTask runs there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Static, so it is created when the class loads and is bound to that thread's looper; the
     * dialogs and toasts are therefore built on that thread, using instance as their context.
     */
    public static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ABOUT:
                    showAboutDialog();
                    break;
                case EXIT:
                    doNothing();
                    showAboutDialog();
                    break;
                case SEND_MESSAGE:
                    showSendDialog();
                    break;
                case SHOW_ABOUT:
                    showAboutDialog();
                    break;
                case CONFIRM_EXIT:
                    confirmExit();
                    break;
                case TOAST:
                    showToast();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Removes both keys from "last_pay", so the next checkPay finds nothing to verify; commit
     * writes synchronously.
     */
    static void clearLastPay(int payIndex, int payId) {
        SharedPreferences pref = instance.getSharedPreferences("last_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("payId");
        editor.remove("payIndex");
        editor.commit();
    }

    /**
     * ORs the immersive fullscreen flags into the current visibility, so flags that are already
     * set are kept. It is reapplied on create, start, resume, configuration change and regained
     * focus so that the bars stay hidden after those events.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Called by PayTask before SdkProxy.pay starts; the synchronous commit puts the record on disk
     * first, so if no callback arrives, checkPay still finds payId later.
     */
    static void saveLastPay(int payIndex, int payId) {
        SharedPreferences pref = instance.getSharedPreferences("last_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("payIndex", payIndex);
        editor.putInt("payId", payId);
        editor.commit();
    }

    /**
     * Does nothing unless a payId is stored. Otherwise it restores that gift index into
     * GiftManager, locks it and asks SdkProxy.check_pay. Every outcome clears the record: success
     * moves GiftManager to phase one, while cancel or failure resets the phase. Example: after
     * saveLastPay(2, 7), the current gift becomes 2 and the id "7" is checked.
     */
    public static void checkPay() {
        SharedPreferences pref = instance.getSharedPreferences("last_pay", Context.MODE_PRIVATE);
        boolean hasPay = pref.contains("payId");
        if (hasPay) {
            // payId is known to be present here; payIndex falls back to -1 only if that key alone
            // is missing.
            final int payId = pref.getInt("payId", -1);
            final int payIndex = pref.getInt("payIndex", -1);
            GiftManager.setCurrentGift(payIndex);
            GiftManager.lock();
            Log.e("MainActivity", "checkPay: " + payId + " "
                    + payIndex);
            SdkProxy.check_pay(instance, String.valueOf(payId), new OnPayListener() {

                @Override
                public void onPayCanceled() {
                    clearLastPay(payIndex, payId);
                    GiftManager.resetPhase();
                }

                @Override
                public void onPayFailure(int arg0, String arg1) {
                    clearLastPay(payIndex, payId);
                    GiftManager.resetPhase();
                }

                @Override
                public void onPaySuccess() {
                    clearLastPay(payIndex, payId);
                    GiftManager.setPhaseOne();
                }

            });
        }
    }

    public static void doNothing() {
    }

    /**
     * Needs instance as its context, so it relies on onCreate having run and on being called on
     * the UI thread, as messageHandler does.
     */
    public static void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setMessage("Name：" + "Galaxy Strike" + "\nService QQ："
                + "10001" + "\nService Tel：" + "0123456789" + "\nService Email：" + "service@support.example");
        builder.setTitle("About");
        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Takes its text and duration from the static fields of AndroidBridge, so these must be set
     * before a TOAST message is sent.
     */
    public static void showToast() {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
        lastToast = Toast.makeText(instance, AndroidBridge.toastText,
                AndroidBridge.toastDuration);
        lastToast.show();
    }

    /**
     * Leaves the exit decision to SdkProxy. Only onExitConfirm acts, by ending the libGDX
     * application; a cancel leaves the game running.
     */
    public static void confirmExit() {
        SdkProxy.onExit(instance, new OnExitListener() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                Gdx.app.exit();
            }
        });
    }

    /**
     * Only "Sure" grants the gift through GiftManager. The "Back" listener is empty because
     * AlertDialog buttons already dismiss the dialog when clicked.
     */
    public static void showSendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setMessage("Send？");
        builder.setTitle("Tip");
        builder.setPositiveButton("Sure",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("sendMessage", "bbb=");
                        GiftManager.grantGift();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Back",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Because computeInitState returns 0, initState becomes 0 after this call and postPayTask
     * starts accepting tasks.
     */
    private void setInitState() {
        initState = computeInitState();
    }

    private void initSetup() {
        setInitState();
    }

    /**
     * Forwarded so that SdkProxy also sees the results delivered to this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The empty override swallows the back key, so the exit path shown here is the CONFIRM_EXIT
     * message and confirmExit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSystemUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, which setContentView and initialize do further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // layoutInDisplayCutoutMode only exists from API 28, so it is guarded; short-edge mode
        // lets the game draw into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        hideSystemUi();

        // Assigned before new Game() is constructed below, so the game finds the bridge in place.
        Game.bridge = new AndroidBridge();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Set before the SDK is initialized and before any static helper here can run.
        instance = this;

        SoundManager.setPaused(GameState.isSoundMuted());

        // getIdentifier returns 0 when the layout is absent. If __activity_main exists, the game
        // view fills its fl_content LinearLayout, or is added over the layout when that id is
        // missing. Otherwise initialize makes the game view the whole content.
        int resId = getResources().getIdentifier("__activity_main", "layout", getPackageName());
        if (resId > 0) {
            setContentView(resId);

            LinearLayout fl_content = findViewById(getResources()
                    .getIdentifier("fl_content", "id", getPackageName()));

            View glSurfaceView = initializeForView(new Game(), config);
            if (null != fl_content) {
                fl_content.addView(glSurfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                addContentView(glSurfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            initialize(new Game(), config);
        }

        // Must run before loadAppFlags, so that the subscription check it may post passes the
        // initState test in postPayTask.
        initSetup();

        SdkProxy.setLogger(false);
        SdkProxy.init(instance);
        SdkProxy.onCreate(instance);

        loadAppFlags();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, then the process ends, so static state such as instance,
        // firstResume and initState starts fresh on the next launch.
        super.onDestroy();
        SdkProxy.onDestroy();
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each flag is true only when SdkProxy returns "y" for its key, in any case. Calling
     * equalsIgnoreCase on the literal makes a null value give false. The key "exchange" feeds
     * isExchange.
     */
    private synchronized void loadAppFlags() {
        Game.isAA = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isAA"));
        Game.isAA2 = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isAA2"));
        Game.isPushGift = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isPushGift"));
        Game.isPauseBuy = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isPauseBuy"));
        Game.isPushVip = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isPushVip"));
        Game.isExchange = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "exchange"));
        Game.isNewGift = "y".equalsIgnoreCase(SdkProxy.getAppInfo(
                ".", "isNewGift"));
        // when subscriptions are enabled, check the current subscription state
        if (Game.isSubscribe = "true".equals(SdkProxy.getAppInfo(
                ".", "subscribe"))) {
            // The condition assigns Game.isSubscribe and tests it in one step, and only the exact
            // value "true" counts. When it holds, a check task (index 999, payId 3) is queued to
            // run later on the main thread.
            postPayTask(999, 3);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkProxy.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkProxy.onPause(instance);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxy.onRestart();
    }

    /**
     * The game, gift and SDK hooks run before super.onResume, so they happen before the libGDX
     * backend resumes.
     */
    @Override
    protected void onResume() {
        // The bridge is resumed only while a screen is on show.
        if (Game.currentScreenId >= 0) {
            Game.bridge.onResume();
        }
        if (!firstResume) {
            GiftManager.runPendingGift();
        }
        hideSystemUi();
        SdkProxy.onResume(instance);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkProxy.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Posts rather than runs, so the SDK call happens on mainHandler's thread after the current
     * message; requests made before initSetup are dropped, not queued. Example: postPayTask(999,
     * 3) checks the subscription, while postPayTask(2, 7) saves (2, 7) and then pays for "7".
     */
    public static void postPayTask(int index, int payId) {
        if (initState >= 0) {
            instance.mainHandler.post(new PayTask(index, payId));
        }
    }
}
