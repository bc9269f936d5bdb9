/*
 * Engine keeps the one Stage, its sprite batch and one group per Layer as static state, and runs
 * one frame on each render call. initialize must run first: it builds the batch and stage, sets
 * the camera to y-down with the given offsets, sends input to the stage and creates the layer
 * groups. Each render clears the screen and re-sorts layers that have a comparator. It then runs
 * the registered update handlers, acts and draws the stage, and lets an optional LayerRenderer
 * draw on top with the same batch. Other classes, such as SoundManager, add per-frame work through
 * the keyed handler map.
 */
package app.game;

import java.util.Comparator;
import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import app.game2.ObjectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public final class Engine {
	private static Stage stage;
	private static LayerRenderer layerRenderer;
	private static SpriteBatch batch;
	/**
	 * Handlers are keyed by id, so registering under an id already in use replaces the older
	 * handler.
	 */
	private static ObjectMap<String, UpdateHandler> updateHandlers = new ObjectMap();
	private static float fixedStep;
	private static float offsetX;
	private static float offsetY;
	private static float deltaTime;
	private static double elapsedTime;
	private static Color clearColor = Color.BLACK;
	private static long frameCount;
	private static int targetFps;
	private static int defaultFps = 60;
	private static Queue pendingActions = new Queue();
	private static boolean handlersPaused = false;
	
	static {
		fixedStep = 0.033333335F;
		frameCount = 0;
		targetFps = defaultFps;
	}
	
	public static void addActor(Layer layer, Actor actor) {
		getLayer(layer).addActor(actor);
	}

	/**
	 * Groups are disposed in enum order before the pooled objects are released; System.gc is only
	 * a request to the JVM.
	 */
	public static void disposeAll() {
		Layer[] array = Layer.values();
		for (int i = 0; i < array.length; ++i) {
			Layer layer = array[i];
			disposeLayer(layer);
		}

		ObjectPool.releaseAll();
		System.gc();
	}

	public static void disposeLayer(Layer layer) {
		getLayer(layer).dispose();
	}

	public static void clearStageListeners() {
		getStageRoot().clearListeners();
	}

	/**
	 * One group per Layer value, added to the stage in declaration order.
	 */
	private static void initLayer(Layer layer) {
		HudGroup group = new HudGroup();
		layer.setGroup(group);
		stage.addActor(group);
	}

	public static OrthographicCamera getCamera() {
		return (OrthographicCamera) stage.getCamera();
	}

	public static float getDeltaTime() {
		return deltaTime;
	}

	public static HudGroup getLayer(Layer layer) {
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

	/**
	 * setToOrtho centres the camera on half the stage size and translate then moves it by the
	 * offsets. For a 800x480 stage with offsets 10 and 20, the view spans x 10 to 810 and y 20 to
	 * 500.
	 */
	public static void initialize(float stageWidth, float stageHeight, float offX, float offY,
			LayerRenderer renderer) {
		offsetX = offX;
		offsetY = offY;
		layerRenderer = renderer;
		// The batch holds up to 3000 sprites per flush and is shared by the stage and the layer
		// renderer.
		batch = new SpriteBatch(3000);
		stage = new Stage(new StretchViewport(stageWidth, stageHeight), batch);
		getCamera().setToOrtho(true, stageWidth, stageHeight);
		getCamera().translate(offX, offY);
		Gdx.input.setInputProcessor(stage);
		// Layers can only be built once the stage exists, because each group is added to it;
		// groups added later are drawn over earlier ones.
		initAllLayers();
		onInit();
	}

	private static void onInit() {
	}

	private static void initAllLayers() {
		Layer[] array = Layer.values();
		for (int i = 0; i < array.length; i++) {
			Layer layer = array[i];
			initLayer(layer);
		}
	}

	/**
	 * Passing null unregisters the id; a handler can also remove itself by returning true from
	 * update.
	 */
	public static void setUpdateHandler(String handlerId, UpdateHandler handler) {
		if (handler != null) {
			updateHandlers.put(handlerId, handler);
		} else {
			updateHandlers.remove(handlerId);
		}
	}

	public static void render() {
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Stored so getDeltaTime gives the current frame's delta to code called during this frame.
		deltaTime = Gdx.graphics.getDeltaTime();
		sortAllLayers();
		// Handlers run before act and draw, so what they change shows in this same frame.
		runUpdateHandlers(deltaTime);
		stage.act(deltaTime);
		stage.draw();
		// stage.draw ends its batch, so it is begun again here; this drawing lands above all stage
		// layers.
		if (layerRenderer != null) {
			batch.begin();
			// drawBack gets the viewport height with the y offset, while drawFront gets the width
			// with the x offset.
			layerRenderer.drawBack(batch, getCamera().viewportHeight, offsetY);
			layerRenderer.drawFront(batch, getCamera().viewportWidth, offsetX);
			batch.end();
		}
		elapsedTime += deltaTime;
	}

	public static void setClearColor(Color color) {
		clearColor = color;
	}

	public static void sortLayer(Layer layer) {
		sortActors(getLayer(layer), layer.getComparator());
	}

	/**
	 * Reordering the group's children array changes its draw order, because a Group draws its
	 * children in array order.
	 */
	public static void sortActors(Group group, Comparator compare) {
		Sort.instance().sort(group.getChildren(), compare);
	}

	/**
	 * Layers without a comparator keep the order in which their actors were added.
	 */
	private static void sortAllLayers() {
		Layer[] array = Layer.values();
		for (int i = 0; i < array.length; i++) {
			if (array[i].getComparator() != null) {
				sortLayer(array[i]);
			}
		}
	}

	// A handler that returns true is removed after it runs. A copy is walked, so each handler runs
	// once a frame however the map changes meanwhile.
	private static void runUpdateHandlers(float deltaTime) {
		if (!handlersPaused) {
			Iterator<ObjectMap.Entry<String, UpdateHandler>> iterator = new ObjectMap<String, UpdateHandler>(updateHandlers).entries().iterator();
			while (iterator.hasNext()) {
				ObjectMap.Entry<String, UpdateHandler> entry = iterator.next();
				if (entry.value.update(deltaTime)) {
					updateHandlers.remove(entry.key);
				}
			}
		}
	}

	public interface LayerRenderer {
		void drawBack(Batch spriteBatch, float view, float offset);

		void drawFront(Batch spriteBatch, float view, float offset);
	}

	public interface UpdateHandler {
		boolean update(float deltaTime);
	}
}
