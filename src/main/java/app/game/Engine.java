package app.game;

import java.util.Comparator;
import java.util.Iterator;

import graphics.Camera;
import graphics.TouchState;
import graphics2d.Canvas;
import graphics2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import app.game2.ObjectPool;
import scene.Actor;
import scene.Group;
import scene.Stage;
import app.AppFiles;
import utils.ObjectQueue;
import utils.Sorter;
import utils.TypeMap;
import viewport.Vector2;

/**
 * Static holder of the stage, its layers and the per-frame update handlers. initialize must run
 * before anything that touches the stage.
 */
public final class Engine {
	private static Stage stage;
	private static LayerRenderer layerRenderer;
	private static SpriteBatch batch;
	private static TypeMap<String, UpdateHandler> updateHandlers = new TypeMap();
	private static float fixedStep;
	private static float offsetX;
	private static float offsetY;
	private static float deltaTime;
	private static double elapsedTime;
	private static TouchState clearColor = TouchState.DEFAULT;
	private static long frameCount;
	private static int targetFps;
	private static int defaultFps = 60;
	private static ObjectQueue pendingActions = new ObjectQueue();
	private static boolean handlersPaused = false;
	
	static {
		// 1/30 s, one step at 30 updates per second.
		fixedStep = 0.033333335F;
		frameCount = 0;
		targetFps = defaultFps;
	}
	
	public static void addListener(SpriteActor layer, Actor actor) {
		getLayer(layer).addActor(actor);
	}

	/**
	 * Disposes every layer group and releases pooled objects. The layers are not created again
	 * here.
	 */
	public static void disposeAll() {
		SpriteActor[] array = SpriteActor.values();
		for (int i = 0; i < array.length; ++i) {
			SpriteActor layer = array[i];
			disposeLayer(layer);
		}

		ObjectPool.releaseAll();
		System.gc();
	}

	public static void disposeLayer(SpriteActor layer) {
		getLayer(layer).dispose();
	}

	public static void clearStageActors() {
		getStageRoot().clear();
	}

	/**
	 * One group per SpriteActor value, added to the stage in declaration order.
	 */
	private static void initLayer(SpriteActor layer) {
		HudGroup group = new HudGroup();
		layer.setGroup(group);
		stage.addActor(group);
	}

	public static Camera getRenderer() {
		return (Camera) stage.getCamera();
	}

	public static float getDeltaTime() {
		return deltaTime;
	}

	public static HudGroup getLayer(SpriteActor layer) {
		return layer.getGroup();
	}

	public static float getFixedStep() {
		return fixedStep;
	}

	public static Stage getStage() {
		return stage;
	}

	public static float getStageWidth() {
		return stage.getWidth();
	}

	public static Group getStageRoot() {
		return stage.getRoot();
	}

	public static void initialize(float stageWidth, float stageHeight, float offX, float offY,
			LayerRenderer renderer) {
		offsetX = offX;
		offsetY = offY;
		layerRenderer = renderer;
		batch = new SpriteBatch(3000);
		stage = new Stage(new Vector2(stageWidth, stageHeight), batch);
		// The camera spans the stage size and is shifted by the offsets passed in.
		getRenderer().setToOrtho(true, stageWidth, stageHeight);
		getRenderer().setPosition(offX, offY);
		AppFiles.input.setInputProcessor(stage);
		initAllLayers();
		onInit();
	}

	private static void onInit() {
	}

	private static void initAllLayers() {
		SpriteActor[] array = SpriteActor.values();
		for (int i = 0; i < array.length; i++) {
			SpriteActor layer = array[i];
			initLayer(layer);
		}
	}

	/**
	 * A null handler removes the id. A handler under an existing id replaces the old one.
	 */
	public static void setUpdateHandler(String handlerId, UpdateHandler handler) {
		if (handler != null) {
			updateHandlers.put(handlerId, handler);
		} else {
			updateHandlers.remove(handlerId);
		}
	}

	/**
	 * Each frame clears the screen, reads the frame delta, sorts layers, runs handlers, acts,
	 * draws the stage and then draws the layer renderer on top. Handlers run before act, so their
	 * changes show in the same frame.
	 */
	public static void render() {
		AppFiles.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		AppFiles.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		deltaTime = AppFiles.frameTimer.getDelta();
		sortAllLayers();
		runUpdateHandlers(deltaTime);
		stage.act(deltaTime);
		stage.draw();
		if (layerRenderer != null) {
			batch.begin();
			layerRenderer.drawFront(batch, getRenderer().viewX, offsetX);
			layerRenderer.drawBack(batch, getRenderer().viewY, offsetY);
			batch.end();
		}
		elapsedTime += deltaTime;
	}

	public static void setClearColor(TouchState color) {
		clearColor = color;
	}

	public static void sortLayer(SpriteActor layer) {
		sortActors(getLayer(layer), layer.getComparator());
	}

	/**
	 * Reorders the group's children in place.
	 */
	public static void sortActors(Group group, Comparator compare) {
		Sorter.getInstance().sort(group.getChildren(), compare);
	}

	/**
	 * Runs every frame. Layers without a comparator keep their insertion order.
	 */
	private static void sortAllLayers() {
		SpriteActor[] array = SpriteActor.values();
		for (int i = 0; i < array.length; i++) {
			if (array[i].getComparator() != null) {
				sortLayer(array[i]);
			}
		}
	}

	// A handler that returns true is removed after it runs.
	private static void runUpdateHandlers(float deltaTime) {
		if (!handlersPaused) {
			Iterator iterator = updateHandlers.values().iterator();
			while (iterator.hasNext()) {
				UpdateHandler updateHandler = (UpdateHandler) iterator.next();
				if (updateHandler.update(deltaTime)) {
					updateHandlers.remove(updateHandlers.keyOf(updateHandler, true));
				}
			}
		}
	}

	public interface LayerRenderer {
		void drawBack(Canvas spriteBatch, float view, float offset);

		void drawFront(Canvas spriteBatch, float view, float offset);
	}

	public interface UpdateHandler {
		boolean update(float deltaTime);
	}
}
