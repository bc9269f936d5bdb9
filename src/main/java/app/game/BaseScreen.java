package app.game;

import game.transition.ScreenTransition;

/**
 * Base for screens. It forwards stage input and gesture callbacks to overridable hooks that return
 * false by default.
 */
public abstract class BaseScreen implements u0.m_2 {
	private b1.b_2 clearColor = new b1.b_2(0, 0, 0, 1);
	
	public BaseScreen() {
		debug = false;
		paused = false;
	}

	private void registerInputListeners() {
		// Any boolean returned by onFling, onTap, onPan and onPinch is dropped, because these
		// listener methods return void.
		Engine.getStage().Y(new v1.a_2() {
			@Override
			public boolean c(s1.b_2 arg0, float arg1, float arg2) {
				return BaseScreen.this.onLongPress(arg1, arg2);
			}

			@Override
			public void b(s1.f_2 arg0, float arg1, float arg2, int arg3) {
				BaseScreen.this.onFling(arg1, arg2, arg3);
			}

			@Override
			public void f(s1.f_2 arg0, float arg1, float arg2, int arg3, int arg4) {
				BaseScreen.this.onTap(arg1, arg2, arg3, arg4);
			}

			@Override
			public void d(s1.f_2 arg0, float arg1, float arg2, float arg3, float arg4) {
				BaseScreen.this.onPan(arg1, arg2, arg3, arg4);
			}

			@Override
			public void e(s1.f_2 arg0, p1.k_2 arg1, p1.k_2 arg2, p1.k_2 arg3, p1.k_2 arg4) {
				BaseScreen.this.onPinch(arg1, arg2, arg3, arg4);
			}

			@Override
			public void i(s1.f_2 arg0, float arg1, float arg2) {
				BaseScreen.this.onZoom(arg1, arg2);
			}
		});
	}
	
	private void registerGestureListeners() {
		Engine.getStage().Z(new s1.g_2() {
			@Override
			public boolean g(s1.f_2 arg0, float arg1, float arg2) {
				return BaseScreen.this.onTouchDown(arg0, arg1, arg2);
			}

			@Override
			public void b(s1.f_2 arg0, float arg1, float arg2, int arg3, s1.b_2 arg4) {
				BaseScreen.this.onTouchUp(arg0, arg1, arg2, arg3, arg4);
			}

			@Override
			public void c(s1.f_2 arg0, float arg1, float arg2, int arg3, s1.b_2 arg4) {
				BaseScreen.this.onTouchDragged(arg0, arg1, arg2, arg3, arg4);
			}

			@Override
			public boolean h(s1.f_2 arg0, float arg1, float arg2, int arg3) {
				return BaseScreen.this.onTouchDownAt(arg0, arg1, arg2, arg3);
			}

			@Override
			public boolean i(s1.f_2 arg0, float arg1, float arg2, int arg3, int arg4) {
				// The float coordinates are cast to int, which truncates toward zero.
				return BaseScreen.this.onScrolled((int) arg1, (int) arg2, arg3, arg4);
			}

			@Override
			public void j(s1.f_2 arg0, float arg1, float arg2, int arg3) {
				BaseScreen.this.onPointerMoved((int) arg1, (int) arg2, arg3);
			}

			@Override
			public void k(s1.f_2 arg0, float arg1, float arg2, int arg3, int arg4) {
				BaseScreen.this.onPointerDragged((int) arg1, (int) arg2, arg3, arg4);
			}

			@Override
			public boolean d(s1.f_2 arg0, int arg1) {
				return BaseScreen.this.onKeyDown(arg1);
			}

			@Override
			public boolean e(s1.f_2 arg0, char arg1) {
				return BaseScreen.this.onKeyTyped(arg1);
			}

			@Override
			public boolean f(s1.f_2 arg0, int arg1) {
				return BaseScreen.this.onKeyUp(arg1);
			}
		});
	}

	public static int screenWidth;
	public static int screenHeight;

	public static boolean isKeyDown(int code) {
		return u0.f_2.d.isKeyPressed(code);
	}

	public void A() {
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
	 * Clears the stage actors before registering listeners and calling initScreen. This way each
	 * screen builds on an empty stage.
	 */
	@Override
	public void F() {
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

	public void onTouchUp(s1.f_2 arg0, float arg1, float arg2, int arg3, s1.b_2 arg4) {
	}

	public void onTouchDragged(s1.f_2 arg0, float arg1, float arg2, int arg3, s1.b_2 arg4) {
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

	public boolean onPinch(p1.k_2 arg1, p1.k_2 arg2, p1.k_2 arg3, p1.k_2 arg4) {
		log("pan 手指捏的动作.............");
		return false;
	}

	public boolean onTap(float f1, float f2, int b, int i) {
		log("tap 快速点击动作.............".concat(b + ""));
		return false;
	}

	public boolean onTouchDown(s1.f_2 arg0, float arg1, float arg2) {
		return false;
	}

	public boolean onTouchDownAt(s1.f_2 arg0, float arg1, float arg2, int arg3) {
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
	public void s() {
		long javaBefore = u0.f_2.a.f();
		onDispose();
		Engine.disposeAll();
		System.gc();
		long javaAfter = u0.f_2.a.f();
		Log2.info("JavaHeap " + javaBefore / 1024L + "K ---> " + javaAfter / 1024L + "K");
	}

	/**
	 * Paired with A(), which clears paused and resumes sound.
	 */
	public void x() {
		this.paused = true;
		SoundManager.stopAll();
	}

	/**
	 * Runs update before render so each frame draws the state just updated.
	 */
	public void y(float f1) {
		update();
		Engine.render();
	}

	/**
	 * The sizes are kept in static fields, so every screen sees the same values.
	 */
	public void z(int width, int height) {
		screenWidth = u0.f_2.b.getWidth();
		screenHeight = u0.f_2.b.getHeight();
	}

	public abstract void onDispose();

	public abstract void initScreen();

	public abstract void update();

	private boolean paused;
	public static ScreenManager currentScreen;
	public boolean debug;
}
