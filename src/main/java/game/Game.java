/*
 * Starts the game and holds the state that screens share. create sizes a 480-wide stage to the
 * device's aspect ratio, starts the engine with it and shows a loading screen that begins the boot
 * load. After that, the static getters build the next screen on request. restartStage is the one
 * path that reuses a screen: it clears the old stage's pause dialog, shows the loading screen and
 * starts the stage load on that same instance.
 */
package game;

import app.game.BaseScreen;
import app.game.Engine;
import app.game.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import game.menu.CreditsScreen;
import game.menu.DialogScene;
import game.menu.GameScene;
import game.menu.LevelMapScreen;
import game.menu.StoryMapScreen;
import game.menu.LoadingScene;
import game.menu.MainMenuScreen;
import game.menu.MenuScreen;
import game.menu.RewardScene;
import game.menu.SceneListener;
import game.menu.UpgradeScreen;

/**
 * The libGDX application MainActivity starts, and the game-wide state. create() builds the stage
 * and shows the boot LoadingScene; the screen manager forwards render, resize, pause, resume and
 * dispose to the current screen. Each getter returns a new screen (loadingScreen keeps one on
 * show), because screens keep their static instance only while they live.
 */
public class Game extends ScreenManager {
	/** Stage height for the 480-wide stage. */
	public static int height;
	/**
	 * Id of the screen on show: 0 achievements, 1 main menu, 3 story map, 4 boss map, 6 upgrade, 7
	 * play, 8 result; -1 between screens.
	 */
	public static int currentScreenId = -1;
	/** The Android side, set by MainActivity before the game starts. */
	public static SceneListener bridge;
	public static boolean debug;
	public static boolean isAA, isAA2, isPushGift, isPauseBuy, isPushVip, isExchange, isNewGift;
	/** Subscriptions are on: the VIP gift opens the subscribe dialog. */
	public static boolean isSubscribe;
	/** 1 subscribed, 0 unsubscribed, -1 the check failed. */
	public static int subscribeStatus;

	@Override
	public void create() {
		// Multiplying before dividing keeps the int math close: a 1080x1920 screen gives 480 *
		// 1920 / 1080 = 853, while 1920 / 1080 first would be 1 and give 480.
		height = 480 * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		// Uses height, so the line above must run first.
		Engine.initialize(480, height, 0, 0, null);
		setScreen(loadingScreen());
		LoadingScene.startLoading();
	}

	/** The loading screen; one on show already (a restart's) goes on loading. */
	public static BaseScreen loadingScreen() {
		// Only the class of the current screen is checked; any other screen, or none, gets a fresh
		// LoadingScene.
		Screen screen = BaseScreen.screenManager.getScreen();
		return screen instanceof LoadingScene ? (BaseScreen) screen : new LoadingScene();
	}

	/**
	 * The stage again (the pause dialog's restart): the old stage and its pause dialog go, then
	 * the loading screen loads the stage anew and plays it.
	 */
	public static BaseScreen restartStage() {
		// Cleared before the screen change, so the static field no longer points at the old
		// stage's dialog.
		game.level.GameScene.pauseDialog = null;
		BaseScreen loading = loadingScreen();
		BaseScreen.screenManager.setScreen(loading);
		// Started after setScreen, on the instance that is now shown and is also returned to the
		// caller.
		LoadingScene.startStage(0, loading);
		return loading;
	}

	/** The play screen. */
	public static BaseScreen stageScreen() {
		return new GameScene();
	}

	public static BaseScreen bossMapScreen() {
		return new LevelMapScreen();
	}

	public static BaseScreen storyMapScreen() {
		return new StoryMapScreen();
	}

	/** The intro, shown once after the first boot. */
	public static BaseScreen introScreen() {
		return new DialogScene();
	}

	public static BaseScreen createHomeScreen() {
		return new MainMenuScreen();
	}

	public static BaseScreen createUpgradeScreen() {
		return new UpgradeScreen();
	}

	/** The stage result screen. */
	public static BaseScreen resultScreen() {
		return new MenuScreen();
	}

	/** The achievements screen. */
	public static BaseScreen achievementsScreen() {
		return new RewardScene();
	}

	/** The ending. */
	public static BaseScreen creditsScreen() {
		return new CreditsScreen();
	}
}
