/*
 * Launches the game as a returning player and plays frames on the runner's clock. At each point
 * where the game shows, hides, loads or reloads an ad, it checks AdManager's state and the banner
 * container. AdManager's private fields are read and written by reflection.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cylaza.sdk.AdManager;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.game2.GameState;
import game.Game;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads through the stand-in: the first loads run a second after start; the menu screens show the banner, the screens'
 * hooks the interstitial, and loading hides the banner; the app-open ad loaded at start shows when the app comes
 * back to the foreground. No game code offers a rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private GameRunner runner;

    /**
     * Reads the container's visibility, which the assertions expect to be VISIBLE or INVISIBLE
     * rather than GONE.
     */
    private int banner() {
        return runner.activity.findViewById(R.id.banner_ad_container).getVisibility();
    }

    /**
     * getDeclaredField looks only at the owner's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** AdManager lives as long as the process, which MainActivity ends on destroy; the tests of a class share one. */
    @After
    public void endProcess() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A returning player (intro seen, menu tutorial done, today's login reward had) launches the game. */
    private void launch() {
        MainMenuScreen.musicOn = false;
        GameState.setFlag(1, true);
        MainMenu.updateLoginStreak();
        runner = new GameRunner(MainActivity.class).frames(1);
    }

    @Test
    public void eachAdShowsWhereTheGameAsksForIt() throws Exception {
        launch();
        // 60 frames move the clock exactly 1000 ms, so the first loads, due a second after start,
        // have run.
        runner.frames(60);
        // Loaded while loading, which is no menu: the banner stays hidden.
        assertEquals(View.INVISIBLE, banner());
        assertTrue(AdManager.getInstance().isInterstitialLoaded(runner.activity));
        assertTrue(AdManager.getInstance().isRewardVideoLoaded(runner.activity));

        // The main menu's hooks show the banner and the interstitial; another is loaded 3 s after it is closed.
        runner.until(MainMenuScreen.class);
        assertEquals(View.VISIBLE, banner());
        Object shown = FullScreenAdStandIn.onShow;
        assertTrue(shown instanceof InterstitialAd);
        // 480 frames are 8 s, well past the 3 s delay, so the replacement interstitial has loaded.
        runner.frames(8 * 60);
        assertNotSame(shown, field(AdManager.getInstance(), "interstitialAd"));
        assertTrue(AdManager.getInstance().isInterstitialLoaded(runner.activity));

        // The app-open ad loaded at start is shown when the app is back in front, then another is loaded.
        Object appOpen = field(AdManager.getInstance(), "appOpenManager");
        Object loaded = field(appOpen, "appOpenAd");
        // Takes the activity through background and back to the foreground, the return that the
        // app-open ad waits for.
        runner.controller.pause().stop().restart().start().resume();
        runner.frames(2);
        assertTrue(FullScreenAdStandIn.onShow instanceof AppOpenAd);
        // 360 frames give the app-open ad's reload 6 s of clock before the field is read again.
        runner.frames(6 * 60);
        assertNotNull(field(appOpen, "appOpenAd"));
        assertNotSame(loaded, field(appOpen, "appOpenAd"));

        // Loading the story map hides the banner.
        runner.tap(370, 752);
        assertEquals(View.INVISIBLE, banner());
    }

    @Test
    public void aFailedInterstitialLoadIsRetriedAndARemovedBannerTakesShowAndHide() throws Exception {
        launch();
        runner.frames(60);
        AdManager ads = AdManager.getInstance();
        // The unit id is read by reflection so that it can be blanked for exactly one frame and
        // then put back.
        Field id = AdManager.class.getDeclaredField("interstitialId");
        id.setAccessible(true);
        Object unit = id.get(ads);
        // The request goes out with no ad unit id, so the stand-in fails it (as on no fill).
        ads.loadInterstitial(runner.activity);
        // The id is blanked after the call but before the next frame, so the request sent during
        // that frame carries the empty id while later retries carry the real one.
        id.set(ads, "");
        runner.frames(1);
        id.set(ads, unit);
        assertFalse(ads.isInterstitialLoaded(runner.activity));
        // 1860 frames are 31 s of clock, enough for the retry to fire and load.
        runner.frames(31 * 60);
        assertTrue(ads.isInterstitialLoaded(runner.activity));

        // Show and hide after removeBanner must neither throw nor bring a banner back; one frame
        // later, none is loaded.
        ads.removeBanner(runner.activity);
        ads.showBanner(runner.activity);
        ads.hideBanner(runner.activity);
        runner.frames(1);
        assertFalse(ads.isBannerLoaded(runner.activity));
    }

    @Test
    public void aBannerAskedForBeforeItLoadsShowsOnceLoaded() {
        launch();
        // onOpen asks for the banner before any has loaded; the request must be kept and honoured
        // once the load finishes within the next second.
        Game.bridge.onOpen();
        runner.frames(60);
        assertEquals(View.VISIBLE, banner());
    }
}
