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

/**
 * Base for screens. It forwards stage input and gesture callbacks to overridable hooks that return
 * false by default.
 */
public abstract class BaseScreen implements Screen {
	private Color clearColor = new Color(0, 0, 0, 1);
	
	public BaseScreen() {
		debug = false;
		paused = false;
	}

	private void registerInputListeners() {
		// Any boolean returned by onFling, onTap, onPan and onPinch is dropped, because these
		// listener methods return void.
		Engine.getStage().addCaptureListener(new ActorGestureListener() {
			@Override
			public boolean longPress(Actor arg0, float arg1, float arg2) {
				return BaseScreen.this.onLongPress(arg1, arg2);
			}

			@Override
			public void fling(InputEvent arg0, float arg1, float arg2, int arg3) {
				BaseScreen.this.onFling(arg1, arg2, arg3);
			}

			@Override
			public void tap(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
				BaseScreen.this.onTap(arg1, arg2, arg3, arg4);
			}

			@Override
			public void pan(InputEvent arg0, float arg1, float arg2, float arg3, float arg4) {
				BaseScreen.this.onPan(arg1, arg2, arg3, arg4);
			}

			@Override
			public void pinch(InputEvent arg0, Vector2 arg1, Vector2 arg2, Vector2 arg3, Vector2 arg4) {
				BaseScreen.this.onPinch(arg1, arg2, arg3, arg4);
			}

			@Override
			public void zoom(InputEvent arg0, float arg1, float arg2) {
				BaseScreen.this.onZoom(arg1, arg2);
			}
		});
	}
	
	private void registerGestureListeners() {
		Engine.getStage().addListener(new InputListener() {
			@Override
			public boolean mouseMoved(InputEvent arg0, float arg1, float arg2) {
				return BaseScreen.this.onTouchDown(arg0, arg1, arg2);
			}

			@Override
			public void enter(InputEvent arg0, float arg1, float arg2, int arg3, Actor arg4) {
				BaseScreen.this.onTouchUp(arg0, arg1, arg2, arg3, arg4);
			}

			@Override
			public void exit(InputEvent arg0, float arg1, float arg2, int arg3, Actor arg4) {
				BaseScreen.this.onTouchDragged(arg0, arg1, arg2, arg3, arg4);
			}

			@Override
			public boolean scrolled(InputEvent arg0, float arg1, float arg2, float arg3, float arg4) {
				return BaseScreen.this.onTouchDownAt(arg0, arg1, arg2, (int) arg4);
			}

			@Override
			public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
				// The float coordinates are cast to int, which truncates toward zero.
				return BaseScreen.this.onScrolled((int) arg1, (int) arg2, arg3, arg4);
			}

			@Override
			public void touchDragged(InputEvent arg0, float arg1, float arg2, int arg3) {
				BaseScreen.this.onPointerMoved((int) arg1, (int) arg2, arg3);
			}

			@Override
			public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
				BaseScreen.this.onPointerDragged((int) arg1, (int) arg2, arg3, arg4);
			}

			@Override
			public boolean keyDown(InputEvent arg0, int arg1) {
				return BaseScreen.this.onKeyDown(arg1);
			}

			@Override
			public boolean keyTyped(InputEvent arg0, char arg1) {
				return BaseScreen.this.onKeyTyped(arg1);
			}

			@Override
			public boolean keyUp(InputEvent arg0, int arg1) {
				return BaseScreen.this.onKeyUp(arg1);
			}
		});
	}

	public static int screenWidth;
	public static int screenHeight;

	public static boolean isKeyDown(int code) {
		return Gdx.input.isKeyPressed(code);
	}

	public void resume() {
		this.paused = false;
		SoundManager.resumeAll();
	}

	protected void setCurrentScreen(ScreenManager manager) {
		currentScreen = manager;
	}

	/**
	 * setCurrentScreen must have been called first, because currentScreen is null until then. It
	 * is static and shared by all screens.
	 */
	public void switchTo(BaseScreen screen) {
		currentScreen.setScreen(screen);
		
	}

	public void switchWithTransition(BaseScreen screen, ScreenTransition transition) {
		currentScreen.setScreenWithTransition(screen, transition);
		
	}

	/**
	 * Drops the previous screen's stage listeners before registering its own and calling
	 * initScreen. The layer groups stay on the stage.
	 */
	@Override
	public void show() {
		Engine.setClearColor(clearColor);
		Engine.clearStageActors();
		registerInputListeners();
		registerGestureListeners();
		initScreen();
	}

	/**
	 * Prints only when debug is true. The constructor sets debug to false.
	 */
	public void log(String s) {
		if (this.debug) {
			System.out.println(s);
		}
	}

	public void onTouchUp(InputEvent arg0, float arg1, float arg2, int arg3, Actor arg4) {
	}

	public void onTouchDragged(InputEvent arg0, float arg1, float arg2, int arg3, Actor arg4) {
	}

	public boolean onFling(float fx, float fy, int b) {
		log("fling 翻页动作 .............");
		return false;
	}

	public boolean onKeyDown(int arg1) {
		return false;
	}

	public boolean onKeyTyped(char arg1) {
		return false;
	}

	public boolean onKeyUp(int arg1) {
		return false;
	}

	public boolean onLongPress(float px, float py) {
		log("longPress 长按 .............");
		return false;
	}

	public boolean onPan(float f1, float f2, float fx, float fy) {
		log("pan 划屏动作.............");
		return false;
	}

	public boolean onPinch(Vector2 arg1, Vector2 arg2, Vector2 arg3, Vector2 arg4) {
		log("pan 手指捏的动作.............");
		return false;
	}

	public boolean onTap(float f1, float f2, int b, int i) {
		log("tap 快速点击动作.............".concat(b + ""));
		return false;
	}

	public boolean onTouchDown(InputEvent arg0, float arg1, float arg2) {
		return false;
	}

	public boolean onTouchDownAt(InputEvent arg0, float arg1, float arg2, int arg3) {
		return false;
	}

	public boolean onScrolled(int x, int y, int scrollX, int scrollY) {
		return false;
	}

	public void onPointerMoved(int x, int y, int pointer) {

	}

	public void onPointerDragged(int x, int y, int pointer, int speed) {

	}

	public boolean onZoom(float sx, float sy) {
		log("zoom........");
		return false;
	}

	/**
	 * Logs the value before and after disposal and GC, divided by 1024. For example, 2097152 is
	 * logged as 2048K.
	 */
	public void dispose() {
		long javaBefore = Gdx.app.getJavaHeap();
		onDispose();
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

	/**
	 * Runs update before render so each frame draws the state just updated.
	 */
	public void render(float f1) {
		update();
		Engine.render();
	}

	/**
	 * The sizes are kept in static fields, so every screen sees the same values.
	 */
	public void resize(int width, int height) {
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
	public static ScreenManager currentScreen;
	public boolean debug;
}
