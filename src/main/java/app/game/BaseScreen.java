/*
 * Base for the game's libGDX screens, all of which share the single stage held by Engine. On
 * show() it sets Engine's clear colour and removes the stage listeners left by the previous
 * screen. It then installs a gesture capture listener and a plain input listener that forward each
 * event to an overridable on* hook, and calls initScreen. Each frame, render runs the subclass's
 * update before Engine.render, and navigation goes through the static ScreenManager.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import game.transition.ScreenTransition;

public abstract class BaseScreen implements Screen {
	/**
	 * Opaque black, handed to Engine on every show(), so each screen restores it when it becomes
	 * current.
	 */
	private Color clearColor = new Color(0, 0, 0, 1);
	
	public BaseScreen() {
		debug = false;
		paused = false;
	}

	/**
	 * Added as a capture listener, so gestures are seen on the way down to the hit actor, before
	 * that actor's own listeners run. Only longPress passes its hook's result back; the other
	 * gesture callbacks are void, so the booleans returned by onFling, onTap, onPan, onPinch and
	 * onZoom are dropped.
	 */
	private void registerGestureListeners() {
		Engine.getStage().addCaptureListener(new ActorGestureListener() {
			@Override
			public boolean longPress(Actor actor, float x, float y) {
				return BaseScreen.this.onLongPress(x, y);
			}

			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				BaseScreen.this.onFling(velocityX, velocityY, button);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				BaseScreen.this.onTap(x, y, count, button);
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				BaseScreen.this.onPan(x, y, deltaX, deltaY);
			}

			@Override
			public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
				BaseScreen.this.onPinch(initialPointer1, initialPointer2, pointer1, pointer2);
			}

			@Override
			public void zoom(InputEvent event, float initialDistance, float distance) {
				BaseScreen.this.onZoom(initialDistance, distance);
			}
		});
	}
	
	/**
	 * Touch coordinates are truncated toward zero, so 12.9 becomes 12 and -0.4 becomes 0. Scroll
	 * forwards only amountY, also truncated, so a 0.5 touchpad step reaches onScrolled as 0.
	 */
	private void registerInputListeners() {
		Engine.getStage().addListener(new InputListener() {
			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				return BaseScreen.this.onMouseMoved(event, x, y);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				BaseScreen.this.onEnter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				BaseScreen.this.onExit(event, x, y, pointer, toActor);
			}

			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				return BaseScreen.this.onScrolled(event, x, y, (int) amountY);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return BaseScreen.this.onTouchDown((int) x, (int) y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				BaseScreen.this.onTouchDragged((int) x, (int) y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				BaseScreen.this.onTouchUp((int) x, (int) y, pointer, button);
			}

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				return BaseScreen.this.onKeyDown(keycode);
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				return BaseScreen.this.onKeyTyped(character);
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				return BaseScreen.this.onKeyUp(keycode);
			}
		});
	}

	/**
	 * Static and shared by every screen; set in resize from Gdx.graphics, and zero until the first
	 * resize.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static boolean isKeyDown(int code) {
		return Gdx.input.isKeyPressed(code);
	}

	public void resume() {
		this.paused = false;
		SoundManager.resumeAll();
	}

	protected void setScreenManager(ScreenManager manager) {
		screenManager = manager;
	}

	/**
	 * The ScreenManager constructor (or setScreenManager) must have run first, because screenManager
	 * is null until then. It is static and shared by all screens.
	 */
	public void switchTo(BaseScreen screen) {
		screenManager.setScreen(screen);
		
	}

	public void switchWithTransition(BaseScreen screen, ScreenTransition transition) {
		screenManager.setScreenWithTransition(screen, transition);
		
	}

	/**
	 * Drops the previous screen's stage listeners before registering its own and calling
	 * initScreen. The layer groups stay on the stage.
	 */
	@Override
	public void show() {
		// The clear colour is set first and initScreen runs last, so any listeners initScreen adds
		// to the stage stay until the next screen's show() clears them.
		Engine.setClearColor(clearColor);
		Engine.clearStageListeners();
		registerGestureListeners();
		registerInputListeners();
		initScreen();
	}

	public void log(String s) {
		// The constructor sets debug to false, so the hook log lines below print only after a
		// subclass turns it on.
		if (this.debug) {
			System.out.println(s);
		}
	}

	public void onEnter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
	}

	public void onExit(InputEvent event, float x, float y, int pointer, Actor toActor) {
	}

	/**
	 * Default hooks do nothing and return false, leaving the event unhandled; subclasses override
	 * only the ones they need.
	 */
	public boolean onFling(float velocityX, float velocityY, int button) {
		log("fling 翻页动作 .............");
		return false;
	}

	public boolean onKeyDown(int keycode) {
		return false;
	}

	public boolean onKeyTyped(char character) {
		return false;
	}

	public boolean onKeyUp(int keycode) {
		return false;
	}

	/**
	 * In an override, returning true stops the gesture listener from reporting further gestures
	 * for that touch.
	 */
	public boolean onLongPress(float x, float y) {
		log("longPress 长按 .............");
		return false;
	}

	public boolean onPan(float x, float y, float deltaX, float deltaY) {
		log("pan 划屏动作.............");
		return false;
	}

	public boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		log("pan 手指捏的动作.............");
		return false;
	}

	public boolean onTap(float x, float y, int count, int button) {
		log("tap 快速点击动作.............".concat(count + ""));
		return false;
	}

	public boolean onMouseMoved(InputEvent event, float x, float y) {
		return false;
	}

	public boolean onScrolled(InputEvent event, float x, float y, int amount) {
		return false;
	}

	public boolean onTouchDown(int x, int y, int pointer, int button) {
		return false;
	}

	public void onTouchDragged(int x, int y, int pointer) {

	}

	public void onTouchUp(int x, int y, int pointer, int button) {

	}

	public boolean onZoom(float initialDistance, float distance) {
		log("zoom........");
		return false;
	}

	public void dispose() {
		// The heap is read before and after the release and reported in KiB by integer division,
		// so 5,242,880 bytes prints as 5120K. System.gc is only a request, so the after value may
		// not show everything freed.
		long javaBefore = Gdx.app.getJavaHeap();
		onDispose();
		// Runs after onDispose, so a subclass can still reach Engine resources while releasing its
		// own.
		Engine.disposeAll();
		System.gc();
		long javaAfter = Gdx.app.getJavaHeap();
		GameLog.info("JavaHeap " + javaBefore / 1024L + "K ---> " + javaAfter / 1024L + "K");
	}

	/**
	 * Paired with resume(), which clears paused and resumes sound.
	 */
	public void pause() {
		this.paused = true;
		SoundManager.stopAll();
	}

	public void render(float delta) {
		// The subclass updates state before Engine draws, so each frame shows the state computed
		// for it; the delta is not passed on.
		update();
		Engine.render();
	}

	public void resize(int width, int height) {
		// The stored size comes from Gdx.graphics while the viewport gets the arguments; the
		// viewport is updated without recentring the camera.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		Engine.getStage().getViewport().update(width, height);
	}

	@Override
	public void hide() {
	}

	public abstract void onDispose();

	public abstract void initScreen();

	public abstract void update();

	private boolean paused;
	public static ScreenManager screenManager;
	public boolean debug;
}
