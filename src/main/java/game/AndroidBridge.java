/*
 * Routes the game's SceneListener callbacks to Android: opening and closing a menu shows and hides
 * the banner, pauses ask for an interstitial, onResize hands purchase requests on, and onSelect
 * passes its code to the activity's message handler. Two flags carry state between callbacks:
 * bannerShown lets onResume restore a banner the menu had up, and payChecked limits the
 * leftover-purchase check to the first menu.
 */
package game;

import app.game.GiftManager;
import com.cylaza.flight.MainActivity;
import com.myapp.sdkproxy.SdkProxy;

import game.menu.SceneListener;

/**
 * The Android side of the game (Game.bridge): purchases go to MainActivity.postPayTask, the ad
 * hooks to SdkProxy, and onSelect posts a message (0 about, 2 send, 4 quit, 5 toast) to
 * MainActivity's handler. Built before MainActivity.instance is set, so it reads instance only
 * when called.
 */
public class AndroidBridge implements SceneListener {
	/** Read by MainActivity.showToast: set both before posting TOAST. */
	public static String toastText;
	public static int toastDuration;
	/**
	 * True from onOpen until onClose; only onResume reads it.
	 */
	private boolean bannerShown;
	/**
	 * Never cleared, so checkPay runs at most once per bridge.
	 */
	private boolean payChecked;

	/**
	 * A menu is shown: show the banner. The first one of a run also checks a purchase cut off in
	 * the last run: by then the save is loaded and the store connected.
	 */
	@Override
	public void onOpen() {
		bannerShown = true;
		SdkProxy.showBannerAd(MainActivity.instance);
		if (!payChecked) {
			payChecked = true;
			MainActivity.checkPay();
		}
	}

	/**
	 * Play or loading starts: hide the banner. The purchase checked at the first menu has been
	 * handled by then, so its lock ends.
	 */
	@Override
	public void onClose() {
		bannerShown = false;
		SdkProxy.hideBannerAd(MainActivity.instance);
		// Runs on every close, not only the first one after checkPay.
		GiftManager.unlock();
	}

	/** Purchase request; index 999 is a subscription action (payId 1 join, 2 quit, 3 check). */
	@Override
	public void onResize(int index, int payId) {
		MainActivity.postPayTask(index, payId);
	}

	/** A screen opened or play stops for a while: show an interstitial when one is loaded. */
	@Override
	public void onPause() {
		SdkProxy.showInterstitialAd(MainActivity.instance);
	}

	/** The app is back on a live screen: put the banner back if a menu had it up. */
	@Override
	public void onResume() {
		if (bannerShown) {
			SdkProxy.showBannerAd(MainActivity.instance);
		}
	}

	@Override
	public void onSelect(int what) {
		// The code goes unchanged into the message's what field.
		MainActivity.messageHandler.sendEmptyMessage(what);
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onChange(int screenIndex) {
	}
}
