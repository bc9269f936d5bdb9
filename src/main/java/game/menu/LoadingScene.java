/*
 * Runs loading as frame-by-frame state machines registered with Engine under "loadService",
 * sharing the static stage Group, fadeSprite and instance. startLoading drives first boot: it
 * shows the logo and particles, queues fonts, music, atlases, sounds, script and database in
 * AssetLoader, fades, waits for loading to finish, then builds the player, loads the save and
 * config and switches to the intro or home screen. startStage fades in, swaps the caller to the
 * loading screen with a random tip, waits on AssetLoader, fades out and calls switchScene.
 * startStage uses the fadeSprite that startLoading creates, so startLoading must run first.
 */
package game.menu;

import app.actions.PredicateAction;
import app.game.AssetLoader;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ResourcePath;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.BulletPattern;
import app.game2.GameState;
import app.game2.ResourceLoader;
import app.game2.ScreenFactory;
import app.game2.UiPacks;
import game.Game;
import game.effect.Effect;
import game.level.GameScene;
import game.level.PlayField;
import game.level.StageController;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.script.ScriptLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.widgets.Overlay;

/**
 * Screen shown while assets load. All loading state is static and shared between two flows:
 * startLoading for the first boot and startStage before switching to play or a map screen.
 */
public class LoadingScene extends BaseScreen {

	// 获取单例
	private static LoadingScene instance;

	/**
	 * Holds the handler most recently built by startLoading or startStage; each call replaces it.
	 */
	static Engine.UpdateHandler loader;

	// 加载时的舞台
	static Group stage = new Group();
	// 用于覆盖和淡化的精灵
	static Overlay fadeSprite;
	static Effect loadingView;
	static Image tipsSprite;
	/**
	 * With a value of 1, alpha = elapsed / ALPHA_PERIOD goes from 0 to 1 over one second, e.g.
	 * 0.25 at elapsed 0.25.
	 */
	private final static int ALPHA_PERIOD = 1; // 进/退入时间
	final static Color fadeColor = Color.BLACK;
	private static Effect logoView;
	private static Effect loading1View;

	/** 音效列表 **/
	static final String soundFiles[][] = {
			{ "logo.ogg", "button.ogg", "back.ogg", "sure.ogg", "word.ogg",
					"laser.ogg" },
			{ "levelmax1.ogg", "levelmax2.ogg", "boom_award.ogg", "bomb.ogg",
					"transform.ogg", "boom_l.ogg", "boom_m.ogg", "boom_s.ogg",
					"boom_user.ogg", "shield.ogg", "life.ogg", "powerup.ogg",
					"crystal.ogg", "warning.ogg", "rush.ogg",
					"boss_transform.ogg", "score.ogg", "entry.ogg",
					"mission_start.ogg", "mission_complete.ogg", "crash.mp3",
					"bullet1.ogg", "bullet2.ogg", "planebigtosmall.ogg",
					"select.ogg", "platrate.ogg", "pause.mp3", "count.ogg",
					"unlockrank.ogg" },
			{ "bomb.ogg", "transform.ogg", "boom_l.ogg", "boom_m.ogg",
					"boom_s.ogg", "boom_user.ogg", "shield.ogg", "life.ogg",
					"powerup.ogg", "crystal.ogg", "laser.ogg", "warning.ogg",
					"rush.ogg", "boss_transform.ogg", "score.ogg",
					"entry.ogg", "mission_start.ogg", "mission_complete.ogg",
					"crash.mp3", "levelmax1.ogg", "levelmax2.ogg",
					"bullet1.ogg", "bullet2.ogg", "back.ogg", "sure.ogg",
					"planebigtosmall.ogg", "select.ogg", "logo.ogg",
					"button.ogg", "platrate.ogg", "pause.mp3", "word.ogg", "count.ogg", "unlockrank.ogg"

			} };

	/**
	 * Row 2 holds every name in rows 0 and 1 (19 + 14 = 33 atlases); only row 2 is read in this
	 * class, as it is for soundFiles.
	 */
	static final String[][] packFiles = {
			{ "liaoji2", "liaoji3", "p/particleAtlas0", "p/particleAtlas1",
					"player1", "player2", "player3", "sparks1", "sucai",
					"transform1", "transform2", "transform3", "wing1", "zuheji" },
			{ "air", "boss1", "boss10", "boss11", "boss12", "boss1-ef",
					"boss2", "boss3", "boss4", "boss5", "boss6", "boss7",
					"boss8", "boss9", "bossair1", "bossair10", "bossair2",
					"bossair4", "diji02" },
			{ "air", "boss1", "boss10", "boss11", "boss12", "boss1-ef",
					"boss2", "boss3", "boss4", "boss5", "boss6", "boss7",
					"boss8", "boss9", "bossair1", "bossair10", "bossair2",
					"bossair4", "diji02", "liaoji2", "liaoji3",
					"p/particleAtlas0", "p/particleAtlas1", "player1",
					"player2", "player3", "sparks1", "sucai", "transform1",
					"transform2", "transform3", "wing1", "zuheji" } };

	public LoadingScene() {
		// switchScene and the last boot state call instance.switchTo, so a LoadingScene must be
		// built before they run; onDispose clears it.
		instance = this;
	}

	// 每关需加载的资源
	private static void initStage(int id) {
		// Uses the same index that startStage later passes to switchScene; an id other than 0, 1
		// or 2 loads nothing.
		switch (id) {
		case 0:
			StageController.loadLevel();
			GameScene.loadResources();
			break;
		case 1:
			LevelMapScreen.loadResources();
			break;
		case 2:
			StoryMapScreen.loadAssets();
			break;
		}
	}

	// 开始加载
	public static Group startLoading() {
		SceneListener listener = Game.bridge;
		// Made once and reused by every later load; it covers 480 wide by the full Game.height.
		if (fadeSprite == null) {
			fadeSprite = new Overlay();
			fadeSprite.setArea(true, 0, 0, 480, Game.height);
		}
		// Starts fully transparent each time loading begins.
		fadeSprite.setColor(0, 0, 0, 0);
		stage.addActor(fadeSprite);
		// startStage registers its own handler under the same "loadService" name.
		Engine.setUpdateHandler("loadService", loader = new Engine.UpdateHandler() {

			// Steps run in order -3, -2, -1, 0, 1, 2; update returns true only once, after the
			// screen switch in state 2, and false on every other call.
			private byte state = -3;
			private float elapsed = 0;

			Image logoImage;
			AssetLoader.Callback scriptCallback = new AssetLoader.Callback() {

				@Override
				public Object load(String fileName, FileHandle file) {
					return new ScriptLoader(file);
				}
			};
			// Ignores the file it is given, loads the database through ResourceLoader and returns
			// true as the loaded value.
			AssetLoader.Callback dbCallback = new AssetLoader.Callback() {

				@Override
				public Object load(String filePath, FileHandle file) {
					ResourceLoader.loadDatabase();
					return true;
				}
			};

			private void setState(byte s) {
				// Resetting elapsed makes each state time itself from entry; elapsed += dc runs
				// after the switch, so a new state begins with elapsed equal to that frame's dc.
				state = s;
				elapsed = 0;
			}

			private Action moveAction(float s, float t, float x, float y) {
				// Waits s seconds, then eases to (x, y) over t seconds; e.g. logoName waits about
				// 0.7 s and then slides in from off the left edge to x = 0 within 0.5 s.
				return Actions.sequence(Actions.delay(s),
						Actions.moveTo(x, y, t,
								Interpolation.exp10Out));
			}

			/**
			 * 更新
			 */
			@Override
			public boolean update(float dc) {

				switch (state) {
				case -3:
					// Done in a single frame: loading and start packs, the centred background
					// image and the two particle packs.
					PlayField.loadLoadingPack();
					UiPacks.loadStart();
					logoImage = new Image(UiPacks.startBgPack.findRegion("00"));
					logoImage.setPosition(0,
							(Game.height - logoImage.getHeight()) / 2);

					PlayField.loadPack("logo", "p/logo.p", "p/logo.pack");
					PlayField.loadPack("loading1", "p/loading1.p",
							"p/loading.pack");

					setState((byte) -2);

					fadeSprite.setColor(fadeColor);
					Game.bridge.onClose();
					break;
				case -2:
					// state -2 silence 100ms
					AssetLoader.update();
					// Pumps AssetLoader for at least 0.1 s before showing the logo.
					if (elapsed >= 0.1f) {
						setState((byte) -1);
						stage.addActor(logoImage);
						logoView = PlayField.spawnParticle("logo", stage, 240, 115, true);

						Image logoName = new Image(UiPacks.startPack.findRegion("001"));
						logoName.setPosition(-logoName.getWidth(), 150);

						logoName.addAction(moveAction(0.6999999f, 0.5f, 0,
								180));

						Image logoWord = new Image(UiPacks.startPack.findRegion("003"));
						logoWord.setPosition(-logoWord.getWidth(), 240);
						// Target y is Game.height - 408; at a height of 800 the word lands at y =
						// 392.
						logoWord.addAction(moveAction(1.3f, 0.5f, 0,
								Game.height - 168 - 240));

						stage.addActor(logoWord);

						stage.addActor(logoName);
						// Keeps its own timer; after 2 s it spawns the loading1 particle at (384,
						// Game.height - 27) and returns true once.
						stage.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
							private float elapsed = 0;

							@Override
							public boolean test(float dc, Actor target) {
								if (elapsed >= 2f) {
									loading1View = PlayField.spawnParticle("loading1", stage,
											384, (Game.height - 40 + 13), true);
									return true;
								}
								elapsed += dc;
								return false;
							}
						}));
						fadeSprite.setColor(fadeColor);
					}
					break;
				case -1:
					AssetLoader.update();
					// Needs at least one second in this state and an empty AssetLoader queue
					// before queueing the main asset batch.
					if (elapsed >= 1f && AssetLoader.isFinished()) {
						setState((byte) 0); // update state 0
						AssetLoader.loadFont(
								"font.fnt");
						// 背景音乐
						AssetLoader.loadMusic("bgm_menu.ogg");

						for (String file : packFiles[2]) {
							AssetLoader.loadAtlas(file + ".pack");
						}

						for (String sound : soundFiles[2])
							AssetLoader.loadSound(sound);

						// 读取脚本及数据库
						AssetLoader.load(ResourcePath.resolve("eScript.json"),
								scriptCallback);
						AssetLoader.load(ResourcePath.localFile("db"),
								dbCallback);

						PlayField.preloadAtlases();
						String[][] preloadFiles = ResourceLoader.resourceGroups;

						ResourceLoader.preload(preloadFiles[0]);
						ResourceLoader.preload(preloadFiles[1]);
						BulletPattern.loadList();
						BulletPattern.loadUserList();
					}
					break;
				case 0:
					// The sprite was made opaque earlier, so alpha restarts near 0 and rises to 1
					// over one second.
					if (!(elapsed >= 1f)) {
						fadeSprite.setColor(0, 0, 0, (elapsed / ALPHA_PERIOD));
					} else {
						setState((byte) 1);
						fadeSprite.setColor(fadeColor);
					}
					break;
				case 1:

					AssetLoader.update();
					// Moves on only after the whole batch queued in state -1 has loaded.
					if (AssetLoader.isFinished()) {
						setState((byte) 2);
					}

					break;
				case 2:
					// Holds for 1.2 s while alpha falls from 1 over the first second, then builds
					// game data from the loaded assets.
					if (elapsed >= 1.2f) {
						BulletPattern.loadUserPatterns();
						PlayField.loadAllPacks();
						ResourceLoader.loadScript("eScript.json");

						PlayField.createPlayer();


						ScreenFactory.tipFont = AssetLoader.getFont(
								"font.fnt");

						SaveManager.loadGame(0, null);
						GameState.loadConfig();
						LoadingScene.loadSounds(2);

						// Music pause and sound mute both follow the single flag from
						// GameState.isSoundMuted.
						SoundManager.setMusicPaused(GameState
								.isSoundMuted());
						SoundManager.setSoundsMuted(GameState
								.isSoundMuted());
						BulletPattern.loadListedPatterns();

						stage.remove();
						UiPacks.unloadStart();
						// MainMenuScreen.musicOn picks between the intro and home screens.
						if (MainMenuScreen.musicOn) {
							instance.switchTo(Game.introScreen());
						} else {
							instance.switchTo(Game.createHomeScreen());
						}
						// Both particle views are finished and nulled after the switch so they do
						// not outlive the boot screen.
						if (logoView != null) {
							logoView.finish();
							logoView = null;
						}
						if (loading1View != null) {
							loading1View.finish();
							loading1View = null;
						}
						return true;

					} else {
						fadeSprite.setColor(0, 0, 0, 1 - (elapsed / ALPHA_PERIOD));
					}
					break;
				}
				elapsed += dc;
				return false;
			}

		});
		return stage;
	}

	// 转场前的加载
	public static Group startStage(final int index, final BaseScreen target) {

		// The tip sits at center + 150 and the loading particle at center - 50.
		final int center = Game.height / 2;

		// States: 0 fades in over one second, 1 loads, 2 waits just over a second while fading out
		// before switching.
		loader = new Engine.UpdateHandler() {

			private byte state = 0;
			private float elapsed = 0;

			private void setState(byte s) {
				state = s;
				elapsed = 0;
			}

			/**
			 * 更新
			 */
			@Override
			public boolean update(float dt) {
				switch (state) {
				case 0:
					if (!(elapsed >= 1f)) {
						fadeSprite.setColor(0, 0, 0, (elapsed / 1));
					} else {
						setState((byte) 1);
						TextureAtlas uiAtlas = AssetLoader.getAtlas(
								"ui/tips.pack");

						// MathUtils.random(1, 6) includes both ends, so one of six tip regions is
						// picked.
						tipsSprite = new Image(uiAtlas.findRegion( "tips"
								+ MathUtils.random(1, 6)));
						tipsSprite.setPosition(
								240 - tipsSprite.getWidth() / 2,
								center + 150);

						// The stage is detached before the caller switches to the loading screen
						// and then reattached to the top layer with the tip on it.
						stage.remove();
						fadeSprite.setColor(fadeColor);

						target.switchTo(Game.loadingScreen());
						stage.addActor(tipsSprite);
						Engine.addActor(Layer.top, stage);

					}
					break;
				case 1:
					// Pumps AssetLoader.update and AssetLoader.process every frame until the queue
					// is empty, then moves the stage to the ui layer.
					AssetLoader.update();

					AssetLoader.process();

					if (AssetLoader.isFinished()) {
						setState((byte) 2);
						Engine.addActor(Layer.ui, stage);

					}

					break;
				case 2: // 等待一秒
					// Strictly more than one second must pass; then the particle, tip and stage
					// are removed before switchScene runs.
					if (elapsed > 1.0f) {
						loadingView.finish();
						tipsSprite.remove();
						stage.remove();
						LoadingScene.switchScene(index);
						return true;
					} else {
						fadeSprite.setColor(0, 0, 0, 1 - (elapsed / 1));
					}
					break;
				}
				elapsed += dt;
				return false;
			}
		};

		// The setup below runs before any handler frame: transparent overlay on the top layer,
		// resources for index queued by initStage, then the loading particle.
		fadeSprite.setColor(0, 0, 0, 0);
		stage.addActor(fadeSprite);
		Engine.addActor(Layer.top, stage);

		initStage(index);

		loadingView = PlayField.spawnParticle("loading", stage, 240, center - 50, false);
		// The particle is finished explicitly in state 2 of the handler.
		loadingView.setKeepWhenDone(true);
		Engine.setUpdateHandler("loadService", loader);
		Game.bridge.onClose();


		return stage;
	}

	// 加载音效文件
	private static void loadSounds(int index) {
		// Hands each name in the chosen row to SoundManager; only row 2 is passed here.
		for (String snd : soundFiles[index]) {
			SoundManager.loadSound( snd);
		}
	}

	// 切换场景
	private static void switchScene(int index) {
		// 0 opens the stage screen, 1 the boss map and 2 the story map; other indices switch
		// nothing but still call System.gc.
		switch (index) {
		case 0:
			instance.switchTo(Game.stageScreen());
			break;
		case 1:
			instance.switchTo(Game.bossMapScreen());
			break;
		case 2:
			instance.switchTo(Game.storyMapScreen());
			break;
		}
		System.gc();
	}

	@Override
	public void update() {
	}

	@Override
	public void initScreen() {
		// Puts the shared stage on the ui layer; onDispose disposes that whole layer and clears
		// instance.
		Engine.addActor(Layer.ui, stage);

	}

	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		instance = null;
	}
}
