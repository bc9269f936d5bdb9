/*
 * Loads and shows banner, interstitial and rewarded ads with the Google Mobile Ads library through
 * one shared instance, and passes their events to the OnAdListener callbacks that callers
 * register. initAds reads the ad unit ids and the banner position from the app config JSON and
 * initializes MobileAds. startLoading then builds a main-looper Handler and queues one first-load
 * message per format, and the handler calls the matching load method. Each load failure, dismissal
 * or banner close queues a retry message on the same handler, so ads keep reloading in a loop, and
 * pauseAds/resumeAds hold retries back in the meantime. The load, banner show/hide/remove and
 * clear methods all use that handler, so startLoading must have run before them.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public class AdManager {
    /**
     * Created by startLoading on the activity's main looper and null until then; loaders, retries
     * and banner view changes all run through it.
     */
    Handler handler;
    AdView adView;
    /**
     * Set false when each banner load starts, true in BannerListener.onAdLoaded, and false again
     * by removeBanner; showBanner and hideBanner do nothing while it is false.
     */
    boolean bannerLoaded;
    OnAdListener bannerListener;
    AdPosition adPosition;
    String bannerId;
    /**
     * Remembers whether showBanner or hideBanner was called last, so a banner that finishes
     * loading later starts visible or hidden to match.
     */
    boolean bannerShowRequested;
    /**
     * Overlay layout that is added to the activity content once and reused across reloads; after
     * removeBanner sets it to null, the next BannerLoader run inflates and adds a new one.
     */
    View bannerView;
    /**
     * View inside bannerView that holds the current AdView.
     */
    FrameLayout bannerContainer;
    private boolean interstitialLoaded;
    private final String logTag;
    /**
     * Message codes: startLoading sends the load codes once, and the callbacks send the retry
     * codes; the paused check in handleMessage tells the two kinds apart.
     */
    private final int msgBannerLoad;
    private final int msgInterstitialLoad;
    private final int msgRewardLoad;
    private final int msgBannerRetry;
    private final int msgInterstitialRetry;
    private final int msgRewardRetry;
    private OnAdListener interstitialListener;
    private OnAdListener rewardListener;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private static AdManager instance;
    /**
     * Read only by handleMessage, so it delays queued retries but not direct load or show calls.
     */
    private boolean paused;
    private boolean rewardLoaded;
    /**
     * True from an interstitial or rewarded impression until dismissal or a clear call;
     * showInterstitial and AppOpenManager.onStart both skip showing while it is set.
     */
    private boolean adShowing;
    private boolean initialized;
    private String interstitialId;
    private String rewardId;
    /**
     * 0 when the config value is "true" or absent, otherwise 1; it is used only to choose
     * adPosition in initAds.
     */
    private int bannerPosition;
    /**
     * Built in initAds; its constructor registers it for activity and process lifecycle events.
     */
    private AppOpenManager appOpenManager;
    private Activity activity;

    /**
     * Queues the message only when none with the same code is already pending, so repeated calls
     * do not stack duplicates on the handler.
     */
    private void scheduleMessage(int what, long delayMillis) {
        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Lazily creates the single instance; SdkClient and AppOpenManager reach the manager only
     * through this method.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public boolean isBannerLoaded(Activity activity) {
        return bannerLoaded;
    }

    /**
     * Needs both the success flag and the held ad: a failure to show, or clearInterstitial, nulls
     * the ad and makes this false even if the flag is still set.
     */
    public boolean isInterstitialLoaded(Activity activity) {
        return interstitialLoaded && null != interstitialAd;
    }

    public boolean isRewardVideoLoaded(Activity activity) {
        return rewardLoaded && null != rewardedAd;
    }

    /**
     * Returns without a banner id; otherwise BannerLoader runs on the handler's main looper,
     * because it creates and attaches views.
     */
    public void loadBanner(Activity activity) {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        handler.post(new BannerLoader(this, activity));
    }

    /**
     * Only records the position and listener, without starting a load; the position changes the
     * layout only when bannerView is next inflated, since gravity is fixed at inflation.
     */
    public void configureBanner(Activity activity, AdPosition adPosition, OnAdListener listener) {
        this.adPosition = adPosition;
        bannerListener = listener;
    }

    public void loadInterstitial(Activity activity) {
        if (TextUtils.isEmpty(interstitialId)) {
            return;
        }
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e(logTag, "loadInterstitialAd");
                        // Cleared before the request so isInterstitialLoaded reports false while a
                        // load is in flight.
                        interstitialLoaded = false;
                        InterstitialAd.load(
                                activity,
                                interstitialId,
                                new AdRequest.Builder().build(),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        Log.e(logTag, "interstitial onAdFailedToLoad " + loadAdError.toString());
                                        interstitialAd = null;
                                        if (null != interstitialListener) {
                                            interstitialListener.onAdFailed(loadAdError.toString());
                                        }
                                        // Retries after 30 s through the handler, so the retry is
                                        // subject to the paused check.
                                        handler.sendEmptyMessageDelayed(msgInterstitialRetry, 30000L);
                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        Log.e(logTag, "interstitial onAdLoaded");
                                        // Qualified with AdManager.this because the callback
                                        // parameter shadows the field.
                                        AdManager.this.interstitialAd = interstitialAd;
                                        // The show callbacks are attached before the flag is set
                                        // and the listener is told, so a show started from
                                        // onAdLoaded already reports its events.
                                        AdManager.this.interstitialAd.setFullScreenContentCallback(
                                                new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        Log.e(logTag, "interstitial onAdDismissedFullScreenContent");
                                                        adShowing = false;
                                                        // A dismissed interstitial cannot be shown again, so
                                                        // a reload is queued after 3 s, sooner than the 30 s
                                                        // used after failures.
                                                        interstitialLoaded = false;
                                                        if (null != interstitialListener) {
                                                            interstitialListener.onAdClosed();
                                                        }
                                                        handler.sendEmptyMessageDelayed(msgInterstitialRetry, 3000L);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        Log.e(logTag, "interstitial onAdFailedToShowFullScreenContent " + adError.toString());
                                                        if (null != interstitialListener) {
                                                            interstitialListener.onAdFailed(adError.toString());
                                                        }
                                                        // Dropping the ad makes isInterstitialLoaded false
                                                        // until the retry loads a new one; adShowing is left
                                                        // unchanged here.
                                                        AdManager.this.interstitialAd = null;
                                                        handler.sendEmptyMessageDelayed(msgInterstitialRetry, 30000L);
                                                    }

                                                    @Override
                                                    public void onAdImpression() {
                                                        Log.e(logTag, "interstitial onAdImpression");
                                                        // The showing state begins at the impression, since
                                                        // onAdShowedFullScreenContent does nothing.
                                                        adShowing = true;
                                                        if (null != interstitialListener) {
                                                            interstitialListener.onAdOpened();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                        interstitialLoaded = true;

                                        if (null != interstitialListener) {
                                            interstitialListener.onAdLoaded();
                                        }
                                    }
                                });
                    }
                });
    }

    public void setInterstitialListener(Activity activity, OnAdListener listener) {
        interstitialListener = listener;
    }

    public void loadRewardVideo(Activity activity) {
        if (TextUtils.isEmpty(rewardId)) {
            return;
        }

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e(logTag, "loadRewardVideoAd");
                        // Cleared before the request so isRewardVideoLoaded reports false while a
                        // load is in flight.
                        rewardLoaded = false;
                        RewardedAd.load(
                                activity,
                                rewardId,
                                new AdRequest.Builder().build(),
                                new RewardedAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        Log.e(logTag, "rewarded onRewardedAdFailedToLoad " + loadAdError.toString());
                                        rewardLoaded = false;
                                        rewardedAd = null;
                                        if (null != rewardListener) {
                                            rewardListener.onAdFailed(loadAdError.toString());
                                        }
                                        handler.sendEmptyMessageDelayed(msgRewardRetry, 30000L);
                                    }

                                    @Override
                                    public void onAdLoaded(RewardedAd rewardedAd) {
                                        Log.e(logTag, "rewarded onRewardedAdLoaded");
                                        AdManager.this.rewardLoaded = true;
                                        AdManager.this.rewardedAd = rewardedAd;
                                        AdManager.this.rewardedAd.setFullScreenContentCallback(
                                                new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        Log.e(logTag, "rewarded onAdDismissedFullScreenContent");
                                                        adShowing = false;
                                                        rewardLoaded = false;
                                                        if (null != rewardListener) {
                                                            rewardListener.onAdClosed();
                                                        }
                                                        // A watched rewarded ad cannot be reused, so the
                                                        // next one is requested after 3 s.
                                                        handler.sendEmptyMessageDelayed(msgRewardRetry, 3000L);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        Log.e(logTag, "rewarded onAdFailedToShowFullScreenContent " + adError.toString());
                                                        // Clearing both the flag and the ad makes
                                                        // isRewardVideoLoaded false until a retry loads a
                                                        // new one.
                                                        rewardLoaded = false;
                                                        AdManager.this.rewardedAd = null;
                                                        if (null != rewardListener) {
                                                            rewardListener.onAdFailed(adError.toString());
                                                        }
                                                        handler.sendEmptyMessageDelayed(msgRewardRetry, 30000L);
                                                    }

                                                    @Override
                                                    public void onAdImpression() {
                                                        Log.e(logTag, "rewarded onAdImpression");
                                                        adShowing = true;
                                                        if (null != rewardListener) {
                                                            rewardListener.onAdOpened();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        super.onAdShowedFullScreenContent();
                                                    }
                                                });
                                        if (null != rewardListener) {
                                            rewardListener.onAdLoaded();
                                        }
                                    }
                                });
                    }
                });
    }

    public void setRewardListener(Activity activity, OnAdListener listener) {
        rewardListener = listener;
    }

    /**
     * Stores the activity and builds the handler on its main looper, so all handler work runs on
     * the UI thread; each format's first load is then queued 1 s later.
     */
    public void startLoading(final Activity activity) {
        this.activity = activity;
        handler =
                new Handler(activity.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // While paused, only the first load requests run; retries are pushed back.
                        if (paused && msg.what != msgBannerLoad && msg.what != msgInterstitialLoad && msg.what != msgRewardLoad) {
                            // The same code is queued again after 30 s, so a retry keeps cycling
                            // every 30 s until resumeAds clears the flag.
                            handler.sendEmptyMessageDelayed(msg.what, 30000L);
                        } else {
                            // For each format, the load code and the retry code call the same load
                            // method; they differ only in the paused check above.
                            if (msg.what == msgBannerLoad) {
                                loadBanner(activity);
                            } else if (msg.what == msgInterstitialLoad) {
                                loadInterstitial(activity);
                            } else if (msg.what == msgBannerRetry) {
                                loadBanner(activity);
                            } else if (msg.what == msgInterstitialRetry) {
                                loadInterstitial(activity);
                            } else if (msg.what == msgRewardLoad) {
                                loadRewardVideo(activity);
                            } else if (msg.what == msgRewardRetry) {
                                loadRewardVideo(activity);
                            }
                        }
                    }
                };
        scheduleMessage(msgBannerLoad, 1000L);
        scheduleMessage(msgInterstitialLoad, 1000L);
        scheduleMessage(msgRewardLoad, 1000L);
    }

    public void initAds(Application application) {
        try {
            // The "google" object supplies the ids, and a missing key gives "", which makes the
            // matching load method return early. If the object itself is missing, config is null
            // and the first optString throws; the catch below then skips MobileAds initialization
            // and the AppOpenManager.
            JSONObject json = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            JSONObject config = json.optJSONObject("google");
            interstitialId = config.optString("interstitialad_posid", "");
            rewardId = config.optString("rewardvideoad_posid", "");
            bannerId = config.optString("bannerad_posid", "");
            // Example: "true" or a missing value gives 0, so adPosition becomes BOTTOM; "false"
            // gives 1, so it becomes TOP.
            bannerPosition = "true".equals(config.optString("bannerad_position", "true")) ? 0 : 1;
            adPosition = bannerPosition > 0 ? AdPosition.TOP : AdPosition.BOTTOM;
            // Child-directed and under-age tags are added to the global request configuration
            // before initialization, so every later ad request carries them.
            if ("true".equals(config.optString("child_directed", ""))) {
                Log.e(logTag, "child_directed");
                RequestConfiguration requestConfiguration =
                        MobileAds.getRequestConfiguration().toBuilder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                                .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
            MobileAds.initialize(
                    application,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Log.e(logTag, "init completed " + initializationStatus.getAdapterStatusMap());
                        }
                    });
            // The AppOpenManager constructor reads the same config again to find its own ad unit
            // id.
            appOpenManager = new AppOpenManager(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseAds(Activity activity) {
        paused = true;
    }

    public void resumeAds(Activity activity) {
        paused = false;
    }

    /**
     * The request is recorded even when no banner is loaded yet, so onAdLoaded will leave the
     * banner visible.
     */
    public void showBanner(Activity activity) {
        Log.e(logTag, "showBannerAd " + bannerLoaded);
        bannerShowRequested = true;
        if (!isBannerLoaded(activity)) {
            return;
        }
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        bannerView.setVisibility(View.VISIBLE);
                        // Raises the overlay above content views added after it.
                        bannerView.bringToFront();
                    }
                });
    }

    public void showInterstitial(Activity activity) {
        Log.e(logTag, "showInterstitialAd");
        if (!isInterstitialLoaded(activity)) {
            return;
        }
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // This is checked on the UI thread, so a second call while an ad is on
                        // screen does nothing.
                        if (!adShowing) {
                            interstitialAd.show(activity);
                        }
                    }
                });
    }

    /**
     * Readiness is checked on the UI thread at show time; if the ad is not ready, the user sees a
     * short toast and no listener call is made.
     */
    public void showRewardVideo(Activity activity) {
        Log.e(logTag, "showRewardVideoAd");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isRewardVideoLoaded(activity)) {
                            Toast.makeText(activity, "Video not ready", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        rewardedAd.show(
                                activity,
                                new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        Log.e(logTag, "rewarded onUserEarnedReward");
                                        if (null != rewardListener) {
                                            // Forwards the reward type and amount to the listener.
                                            rewardListener.onAdRewarded(rewardItem.getType(), rewardItem.getAmount());
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Sets fixed message codes that are distinct for each format and for load versus retry; all
     * state flags start false.
     */
    public AdManager() {
        logTag = "Ads";
        msgBannerLoad = 1001;
        msgInterstitialLoad = 1002;
        msgRewardLoad = 1004;
        msgBannerRetry = 2001;
        msgInterstitialRetry = 2002;
        msgRewardRetry = 2004;
        paused = false;
        adShowing = false;
        initialized = false;
        bannerShowRequested = false;
    }

    /**
     * Runnable that creates the banner overlay the first time and builds a fresh AdView on every
     * run, keeping the manager and activity explicitly because it is a static nested class.
     */
    static class BannerLoader implements Runnable {

        final AdManager adManager;
        final Activity activity;

        @Override
        public void run() {
            Log.e(adManager.logTag, "loadBannerAd");
            adManager.bannerLoaded = false;
            if (null == adManager.bannerView) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // The layout and, below, the container id are looked up by resource name at run
                // time within the activity's package.
                int root_id = activity.getResources().getIdentifier("_activity_banner", "layout", activity.getPackageName());
                adManager.bannerView = inflater.inflate(root_id, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Example: TOP gives Gravity.TOP | CENTER_HORIZONTAL, so the banner is centered at
                // the top edge.
                layoutParams.gravity = (adManager.adPosition == AdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(adManager.bannerView, layoutParams);
                int container_id = activity.getResources().getIdentifier("banner_ad_container", "id", activity.getPackageName());
                adManager.bannerContainer = adManager.bannerView.findViewById(container_id);
            }
            // Destroy and remove the previous AdView so the container holds one banner at a time.
            if (null != adManager.adView) {
                adManager.adView.destroy();
            }
            adManager.bannerContainer.removeAllViews();
            adManager.adView = new AdView(activity);
            adManager.adView.setAdUnitId(adManager.bannerId);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 puts the AdView first among the container's children.
            adManager.bannerContainer.addView(adManager.adView, 0, adParams);
            // The listener keeps a reference to this loader so that its callbacks can reach the
            // manager and the activity.
            adManager.adView.setAdListener(new BannerListener(this));
            // Both the unit id and the size must be set on the AdView before loadAd.
            adManager.adView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adManager.adView.loadAd(adRequest);
        }

        /**
         * Passes banner events to the manager's bannerListener; a click is reported as
         * onAdOpening.
         */
        static class BannerListener extends AdListener {

            final BannerLoader bannerLoader;

            @Override
            public void onAdClicked() {
                Log.e(bannerLoader.adManager.logTag, "banner onAdClicked");
                if (null != bannerLoader.adManager.bannerListener) {
                    bannerLoader.adManager.bannerListener.onAdOpening();
                }
            }

            @Override
            public void onAdClosed() {
                Log.e(bannerLoader.adManager.logTag, "banner onAdClosed");
                if (null != bannerLoader.adManager.bannerListener) {
                    bannerLoader.adManager.bannerListener.onAdClosed();
                }
                // After a close, a full reload is queued 30 s later, and that reload builds a new
                // AdView.
                bannerLoader.adManager.handler.sendEmptyMessageDelayed(bannerLoader.adManager.msgBannerRetry, 30000L);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the container is emptied on the UI thread, so no unfilled AdView
                // remains; the next load destroys the old AdView.
                this.bannerLoader.activity.runOnUiThread(new BannerContainerClearer(this));
                Log.e(bannerLoader.adManager.logTag, "banner onAdFailedToLoad " + loadAdError.toString());
                if (null != bannerLoader.adManager.bannerListener) {
                    bannerLoader.adManager.bannerListener.onAdFailed("" + loadAdError.toString());
                }
                bannerLoader.adManager.handler.sendEmptyMessageDelayed(bannerLoader.adManager.msgBannerRetry, 30000L);
            }

            @Override
            public void onAdLoaded() {
                Log.e(bannerLoader.adManager.logTag, "banner onAdLoaded");
                bannerLoader.adManager.bannerLoaded = true;
                // A banner starts hidden unless showBanner was called, because hideBanner only
                // changes visibility once bannerLoaded is true.
                if (!bannerLoader.adManager.bannerShowRequested) {
                    bannerLoader.adManager.hideBanner(bannerLoader.activity);
                }
                if (null != bannerLoader.adManager.bannerListener) {
                    bannerLoader.adManager.bannerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                Log.e(bannerLoader.adManager.logTag, "banner onAdOpened");
                if (null != bannerLoader.adManager.bannerListener) {
                    bannerLoader.adManager.bannerListener.onAdOpened();
                }
            }

            BannerListener(BannerLoader loader) {
                this.bannerLoader = loader;
            }

            /**
             * UI-thread task that removes all children of the banner container.
             */
            static class BannerContainerClearer implements Runnable {

                final BannerListener listener;

                @Override
                public void run() {
                    listener.bannerLoader.adManager.bannerContainer.removeAllViews();
                }

                BannerContainerClearer(BannerListener listener) {
                    this.listener = listener;
                }
            }
        }

        BannerLoader(AdManager adManager, Activity activity) {
            this.adManager = adManager;
            this.activity = activity;
        }
    }

    /**
     * The flag is cleared at once, so show and hide calls become no-ops; nulling bannerView makes
     * the next load inflate and add a new overlay.
     */
    public void removeBanner(Activity activity) {
        bannerLoaded = false;
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != bannerContainer) {
                            bannerContainer.removeAllViews();
                        }
                        if (null != bannerView) {
                            bannerView.setVisibility(View.GONE);
                            bannerView = null;
                        }
                    }
                });
    }

    /**
     * Dropping the ad makes isInterstitialLoaded false; this method does not queue a reload
     * itself.
     */
    public void clearInterstitial(Activity activity) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        adShowing = false;
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Only resets adShowing, so showInterstitial and the app-open check no longer see an ad on
     * screen; the loaded rewarded ad is kept.
     */
    public void clearRewardVideo(Activity activity) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        adShowing = false;
                    }
                });
    }

    /**
     * The flag is cleared even when nothing is loaded, so a banner that loads later starts hidden.
     */
    public void hideBanner(Activity activity) {
        Log.e(logTag, "hideBannerAd " + bannerLoaded);
        bannerShowRequested = false;
        if (!isBannerLoaded(activity)) {
            return;
        }
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE keeps the overlay's layout space, whereas removeBanner uses
                        // GONE.
                        bannerView.setVisibility(View.INVISIBLE);
                    }
                });
    }

}
