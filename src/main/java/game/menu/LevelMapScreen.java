package game.menu;

import app.actions.PredicateAction;
import app.animation.AnimatedActor;
import app.game.AssetLoader;
import app.game.Backdrop;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SoundManager;
import app.game2.Achievement;
import app.game2.AnimationData;
import app.game2.GameState;
import app.game2.ResourceLoader;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import b1.Color;
import core.Game;
import effects.ScanAnimation;
import game.level.GameScene2;
import game.level.StageController;
import p1.Interpolation;
import s1.Actor;
import s1.Group;
import s1.InputEvent;
import s1.Touchable;
import t1.Actions;
import t1.d_2;
import t1.q_2;
import transitions.FadeEffect;
import transitions.FadeOut;
import u1.Image;
import u1.a_2;
import v1.ActorGestureListener;
import v1.ClickListener;
import widgets.Overlay;

/// LevelMapScreen.java - Level map / stage selection screen
///   Shows a scrollable map with level buttons and per-level star ratings
///   (taken from stage progress), and a detail panel for starting a level
///   with a difficulty picker. The latest instance is kept in a static field.
///   Method groups:
///     Layout: initFields (groups and dimmer), buildLevelMap (button grid),
///       buildLevelDetail (detail panel), buildMainMenu (top bar),
///       buildStageSelectDialog (difficulty picker dialog)
///     Interaction: setupScrolling, setupStageButton, addStars,
///       returnToMenu, changeScreen, makeScanAction
///     Lifecycle: loadResources (atlas loading), onDispose, initScreen
public class LevelMapScreen extends BaseScreen {
	/**
	 * Set by the constructor and cleared in onDispose, so it is null whenever no map screen is
	 * live.
	 */
	public static LevelMapScreen instance;
	/**
	 * One-based level number (1 to 12) once initFields has run. Every per-level lookup below
	 * subtracts 1, so 0 here would index row -1.
	 */
	public static int currentLevel = 0;
	/**
	 * Map section index, kept within 0..3 by the gesture handler. Three levels make up one
	 * section.
	 */
	static int chapter = 0;
	Group mainMenuGroup;
	Group dialogGroup;
	Group mapGroup;
	Group levelButtonGroup;
	Group stageButtonGroup;
	Group overlayGroup;
	Group tempGroup;
	Group scrollGroup;
	Overlay dimmer;
	private Group levelDetailGroup;
	final int originX = 0;
	final int originY = 0;
	/**
	 * One row per level as {x offset, y offset, scale} for the boss animation in the detail panel.
	 * Row count must match buttonOffsets.
	 */
	float[][] levelLayout = new float[][]{
		{40.0f, 0.0f, 0.6499999f},
		{30.0f, -10.0f, 0.8f},
		{40.0f, -3.0f, 0.6499999f},
		{30.0f, 10.0f, 0.8f},
		{30.0f, -10.0f, 0.8f},
		{30.0f, 0.0f, 0.6499999f},
		{30.0f, -10.0f, 0.6499999f},
		{30.0f, -10.0f, 0.8f},
		{30.0f, 0.0f, 0.6499999f},
		{40.0f, 10.0f, 0.8f},
		{30.0f, -10.0f, 0.8f},
		{30.0f, 0.0f, 0.6499999f}
	};
	/**
	 * One row per level. Each entry is the number of small icons drawn on one line of the detail
	 * panel by addStars.
	 */
	byte[][] levelBarCounts = new byte[][]{
		{2, 3, 2},
		{2, 3, 3},
		{4, 3, 2},
		{4, 4, 3},
		{4, 3, 4},
		{5, 4, 3},
		{4, 4, 5},
		{5, 4, 4},
		{5, 4, 5},
		{5, 5, 4},
		{4, 5, 5},
		{5, 5, 5}
	};
	int maxScroll;
	/**
	 * Offsets are measured down from the top edge. A button's y is screenHeight + offset - height,
	 * so {321, -167} puts its top 167 px below the top.
	 */
	int[][] buttonOffsets;
	int[][] pathOffsets;
	public LevelMapScreen() {
		this.maxScroll = 405;
		this.buttonOffsets = new int[][]{
			{321, -167}, {65, -250}, {304, -411}, {27, -476},
			{213, -569}, {357, -708}, {90, -762}, {357, -880},
			{214, -1010}, {29, -1093}, {358, -1167}, {148, -1245}
		};
		this.pathOffsets = new int[][]{
			{0, 0}, {133, -193}, {80, -282}, {97, -444},
			{37, -513}, {282, -577}, {167, -723}, {146, -798},
			{295, -912}, {91, -1039}, {94, -1121}, {223, -1192}
		};
		LevelMapScreen.instance = this;
	}
	private void buildMainMenu() {
		// The previous bar is dropped before the rebuild, so repeated calls replace it instead of
		// stacking.
		Actor previous = this.mainMenuGroup;
		if (previous != null) {
			previous.I0();
		}
		this.mainMenuGroup = new Group();
		this.mainMenuGroup.T0(0.0f, Game.screenHeight);
		Actor background = new Image(UiPacks.rankPack.find("ui90"));
		background.T0(0.0f, 0.0f);
		this.mainMenuGroup.k1(background);
		final a_2 backButton = ModelFactory.createModel(UiPacks.rankPack.find("ui511"));
		backButton.T0(6.0f, -5.0f);
		backButton.a0(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int button) {
				backButton.x(Color.i);
				return super.i(event, x, y, pointer, button);
			}
			@Override
			public void k(InputEvent event, float x, float y, int pointer, int button) {
				backButton.x(Color.g);
				super.k(event, x, y, pointer, button);
			}
			@Override
			public void l(InputEvent event, float x, float y) {
				SoundManager.playSound("back.ogg");
				LevelMapScreen.this.changeScreen(false);
				super.l(event, x, y);
			}
		});
		final a_2 actionButton = ModelFactory.createModel(UiPacks.rankPack.find("ui411"));
		actionButton.T0(395.0f, -5.0f);
		actionButton.a0(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int button) {
				actionButton.x(Color.i);
				return super.i(event, x, y, pointer, button);
			}
			@Override
			public void k(InputEvent event, float x, float y, int pointer, int button) {
				actionButton.x(Color.g);
				super.k(event, x, y, pointer, button);
			}
			@Override
			public void l(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				FadeOut effect = FadeOut.create(0.5f, 0);
				UpgradeScreen.selectedSlot = 0;
				UpgradeScreen.useAltLayout = false;
				LevelMapScreen.this.switchWithTransition(Game.createUpgradeScreen(), effect);
				super.l(event, x, y);
			}
		});
		this.mainMenuGroup.k1(backButton);
		this.mainMenuGroup.k1(actionButton);
		MainMenu.playTuhaoEffect(240, 0, this.mainMenuGroup);
		// The bar starts just above the top edge and slides 73 px down over 0.9 s.
		this.mainMenuGroup.Y(Actions.k(0.0f, -73.0f, 0.9f));
		Engine.addListener(Layer.ui, this.mainMenuGroup);
	}
	private void buildLevelDetail() {
		Actor previous = this.levelDetailGroup;
		if (previous != null) {
			previous.I0();
		}
		this.levelDetailGroup = new Group();
		Overlay overlay = new Overlay();
		overlay.J(0.0f, 0.0f, 0.0f, 0.7f);
		overlay.T0(0.0f, 0.0f);
		overlay.setArea(true, -300.0f, -200.0f, 1000.0f, 1100.0f);
		this.levelDetailGroup.k1(overlay);
		this.levelDetailGroup.T0(0.0f, 0.0f);
		this.levelDetailGroup.R0(240.0f, Game.screenHeight / 2);
		Group panel = new Group();
		panel.e1(461.0f);
		panel.P0(315.0f);
		panel.T0(240.0f - (panel.w0() / 2.0f), Game.screenHeight / 2 - (panel.m0() / 2.0f));
		panel.R0(panel.w0() / 2.0f, panel.m0() / 2.0f);
		panel.W0(0.0f);
		panel.J(1.0f, 1.0f, 1.0f, 0.0f);
		Actor frame = new Image(UiPacks.rankSelectPack.find("ui600"));
		frame.T0(0.0f, 0.0f);
		panel.k1(frame);
		// Needs currentLevel in 1..12; the same index selects the levelLayout row.
		AnimationData animData = AnimationData.getBossAnim(currentLevel - 1);
		Backdrop backdrop = new Backdrop();
		Actor animation = new AnimatedActor(animData.getCategory() + "_2", "g_0");
		// Drawn 0.1 smaller than the stored scale and shifted 110/130 px. Level 2 gives scale 0.7
		// at (140, 120).
		animation.W0(this.levelLayout[currentLevel - 1][2] - 0.1f);
		animation.T0(this.levelLayout[currentLevel - 1][0] + 110.0f, this.levelLayout[currentLevel - 1][1] + 130.0f);
		animation.R0(animation.w0() / 2.0f, animation.m0() / 2.0f);
		animation.c1(Touchable.disabled);
		// A level past the unlocked chapter is shown as a dark silhouette unless achievement 3 is
		// unlocked.
		if (currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
			animation.J(0.1f, 0.1f, 0.1f, 1.0f);
		}
		d_2 delay = Actions.e(0.0f);
		ScanAnimation scan = GameScene2.findLoadedPack("ui_rank_scan");
		scan.setPlaying(true);
		// The scan effect is placed at the panel's horizontal centre plus 8, at y 134 in panel
		// coordinates.
		PredicateAction scanAction = LevelMapScreen.makeScanAction(scan, panel.w0() / 2.0f + 8.0f, 134.0f, panel);
		q_2 scanTween = Actions.E(delay,
			Actions.A(1.0f, 1.0f, 0.3f, Interpolation.M),
			scanAction);
		Actor labelA;
		Actor labelB;
		Actor labelC;
		// Achievement 3 always uses the real level artwork. Without it, levels beyond the chapter
		// show fixed placeholder images. The level image name starts at 29 for level 1.
		if (!Achievement.get(3).isUnlocked()) {
			if (currentLevel > GameState.getChapter()) {
				labelA = new Image(UiPacks.rankSelectPack.find("047"));
				labelB = new Image(UiPacks.rankSelectPack.find("050"));
				labelC = new Image(UiPacks.rankSelectPack.find("049-1"));
			} else {
				labelA = new Image(UiPacks.rankSelectPack.find(MenuLabels.zeroPad(currentLevel - 1 + 29)));
				labelB = new Image(UiPacks.rankSelectPack.find(String.valueOf(currentLevel)));
				labelC = new Image(UiPacks.rankSelectPack.find("049"));
			}
		} else {
			labelA = new Image(UiPacks.rankSelectPack.find(MenuLabels.zeroPad(currentLevel - 1 + 29)));
			labelB = new Image(UiPacks.rankSelectPack.find(String.valueOf(currentLevel)));
			labelC = new Image(UiPacks.rankSelectPack.find("049"));
		}
		labelA.T0(290.0f, 52.0f);
		labelB.T0(287.0f, 100.0f);
		labelC.T0(292.0f, 175.0f);
		panel.k1(labelA);
		panel.k1(labelB);
		panel.k1(labelC);
		backdrop.e1(433.0f);
		backdrop.P0(248.0f);
		backdrop.setClipArea(0.0f, 8.0f, 433.0f, 232.0f);
		backdrop.k1(animation);
		panel.k1(backdrop);
		panel.c1(Touchable.childrenOnly);
		panel.Y(Actions.C(Actions.p(Actions.f(0.1f), scanTween)));
		// The icon grid is anchored to labelC. Columns are 12 px apart and rows 22 px apart, and
		// the row index comes from currentLevel - 1.
		this.addStars(panel, currentLevel - 1, labelC.x0(), labelC.z0());
		final a_2 closeButton = ModelFactory.createModel(UiPacks.rankSelectPack.find("ui621"));
		closeButton.T0(402.0f, 22.0f);
		closeButton.a0(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.x(Color.i);
				return super.i(event, x, y, pointer, button);
			}
			@Override
			public void k(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.x(Color.g);
				super.k(event, x, y, pointer, button);
			}
			@Override
			public void l(InputEvent event, float x, float y) {
				LevelMapScreen.this.levelDetailGroup.I0();
				super.l(event, x, y);
			}
		});
		panel.k1(closeButton);
		final a_2 confirmButton = ModelFactory.createModel(UiPacks.rankSelectPack.find("ui613"));
		confirmButton.T0(138.0f, 252.0f);
		confirmButton.a0(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int button) {
				confirmButton.x(Color.i);
				return super.i(event, x, y, pointer, button);
			}
			@Override
			public void k(InputEvent event, float x, float y, int pointer, int button) {
				confirmButton.x(Color.g);
				super.k(event, x, y, pointer, button);
			}
			@Override
			public void l(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				LevelMapScreen.this.buildStageSelectDialog();
				super.l(event, x, y);
			}
		});
		panel.k1(confirmButton);
		this.levelDetailGroup.k1(panel);
		Engine.addListener(Layer.ui, this.levelDetailGroup);
	}
	static PredicateAction makeScanAction(final ScanAnimation scan, final float x, final float y, final Group group) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float delta, Actor actor) {
				// Returning true right away means the action completes on its first step. The
				// effect is therefore attached once, when the sequence reaches it.
				scan.attachTo(group, x, y);
				return true;
			}
		});
	}
	/**
	 * Three-digit asset name for numbers 0..99: 4 gives "004" and 15 gives "015".
	 */
	static String padLevelNumber(int number) {
		return (number >= 10 ? "0" : "00") + number;
	}
	public static void loadResources() {
		ResourceLoader.preloadBosses();
		UiPacks.loadRank();
	}
	@Override
	public void update() {
	}
	public void changeScreen(boolean fade) {
		// fade == true passes no transition. The back button passes false and gets the 0.3 s
		// effect, while returnToMenu passes true.
		FadeEffect out = fade ? null : FadeEffect.create(0.3f, 2, 240, Interpolation.G);
		this.switchWithTransition(Game.createHomeScreen(), out);
	}
	void buildStageSelectDialog() {
		Actor previous = this.dialogGroup;
		if (previous != null) {
			previous.I0();
		}
		this.dialogGroup = new Group();
		this.dialogGroup.e1(480.0f);
		this.dialogGroup.P0(Game.screenHeight);
		this.dialogGroup.R0(this.dialogGroup.w0() / 2.0f, this.dialogGroup.m0() / 2.0f);
		// The dialog starts at scale 0 around its centre and grows to full size through the action
		// added at the end.
		this.dialogGroup.W0(0.0f);
		// The same dimmer from initFields is put into every new dialog. Tapping it shrinks the
		// dialog back to scale 0.
		this.dialogGroup.k1(this.dimmer);
		final Actor upper = new Image(UiPacks.rankPack.find("046"));
		final Actor lower = new Image(UiPacks.rankPack.find("046"));
		upper.T0(240.0f - (upper.w0() / 2.0f) + 30.0f, 498.0f);
		lower.T0(240.0f - (lower.w0() / 2.0f) + 30.0f, 587.0f);
		upper.d1(false);
		lower.d1(false);
		a_2 slot0 = ModelFactory.createModel(UiPacks.rankPack.find("043"));
		final a_2 slot1 = ModelFactory.createModel(UiPacks.rankPack.find("044"));
		final a_2 slot2 = ModelFactory.createModel(UiPacks.rankPack.find("045"));
		// Stage progress gates the three difficulty slots. With 0, only slot 0 is lit and both
		// lock images show. With 1, slot 2 is tinted and only the lower lock shows. With 2 or
		// more, all slots are lit.
		if (GameState.getProgress(currentLevel - 1) == 1) {
			slot1.J(1.0f, 1.0f, 1.0f, 1.0f);
			slot2.x(Color.j);
			upper.d1(false);
			lower.d1(true);
		} else if (GameState.getProgress(currentLevel - 1) >= 2) {
			upper.d1(false);
			lower.d1(false);
			slot1.J(1.0f, 1.0f, 1.0f, 1.0f);
			slot2.J(1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			upper.d1(true);
			lower.d1(true);
			slot1.x(Color.j);
			slot2.x(Color.j);
		}
		// Slot y positions are fixed in setupStageButton. The add order only decides which actors
		// are drawn over which.
		this.setupStageButton(slot2, 2);
		this.setupStageButton(slot1, 1);
		this.setupStageButton(slot0, 0);
		this.dialogGroup.k1(slot2);
		this.dialogGroup.k1(slot1);
		this.dialogGroup.k1(slot0);
		this.dialogGroup.k1(upper);
		this.dialogGroup.k1(lower);
		this.dialogGroup.Y(Actions.z(1.0f, 1.0f, 0.2f));
		Engine.addListener(Layer.ui, this.dialogGroup);
	}
	void buildLevelMap(int x, int y) {
		Actor topBg = new Image(UiPacks.rankBgPack.find("ui0"));
		topBg.T0(0.0f, Game.screenHeight - topBg.m0());
		topBg.W0(2.0f);
		this.levelButtonGroup.k1(topBg);
		Actor midBg = new Image(UiPacks.rankBgPack.find("ui20"));
		midBg.T0(364.0f, Game.screenHeight - 598 - midBg.m0());
		midBg.W0(2.0f);
		this.levelButtonGroup.k1(midBg);
		Actor botBg = new Image(UiPacks.rankBgPack.find("ui21"));
		botBg.T0(0.0f, Game.screenHeight - 1092 - botBg.m0());
		botBg.W0(2.0f);
		this.levelButtonGroup.k1(botBg);
		for (int stageIndex = 0; stageIndex < this.buttonOffsets.length; stageIndex++) {
			a_2 button;
			Actor connector;
			// getChapter() counts unlocked stages, so stage index i is open when it is greater
			// than i. Unlocked buttons sit 5 px right and 5 px lower than locked ones.
			if (GameState.getChapter() > stageIndex) {
				button = ModelFactory.createModel(UiPacks.rankPack.find("ui32"));
				final int[] pos = this.buttonOffsets[stageIndex];
				button.T0(pos[0] + 5, Game.screenHeight + pos[1] - button.m0() - 5.0f);
				if (stageIndex > 0) {
					// Connector names use a two-digit index: 1 gives "ui601" and 10 gives "ui610".
					// Stage 0 gets a connector only while locked ("ui700").
					connector = new Image(UiPacks.rankPack.find("ui6" + (stageIndex < 10 ? "0" : "") + stageIndex));
				} else {
					connector = null;
				}
			} else {
				button = ModelFactory.createModel(UiPacks.rankPack.find("ui31"));
				connector = new Image(UiPacks.rankPack.find("ui7" + (stageIndex < 10 ? "0" : "") + stageIndex));
				final int[] pos = this.buttonOffsets[stageIndex];
				button.T0(pos[0], Game.screenHeight + pos[1] - button.m0());
			}
			if (connector != null) {
				final int[] pathPos = this.pathOffsets[stageIndex];
				connector.T0(pathPos[0], Game.screenHeight + pathPos[1] - connector.m0());
			}
			// Stage i shows image i + 4 ("004" to "015"). A locked stage without achievement 3
			// shows "003".
			String levelCode = Achievement.get(3).isUnlocked() || GameState.getChapter() > stageIndex
				? LevelMapScreen.padLevelNumber(stageIndex + 4) : "003";
			Actor levelLabel = new Image(UiPacks.rankPack.find(levelCode));
			levelLabel.T0(button.x0() + button.w0() / 2.0f - levelLabel.w0() / 2.0f, button.z0() + button.m0() + 5.0f);
			if (connector != null) {
				this.stageButtonGroup.k1(connector);
			}
			this.stageButtonGroup.k1(button);
			this.stageButtonGroup.k1(levelLabel);
			// Only open stages get a tap area and rating icons. The tap area is 20 px wider and 40
			// px taller than the button.
			if (GameState.getChapter() >= stageIndex + 1) {
				Actor hitArea = new Actor();
				hitArea.T0(button.x0() - 10.0f, button.z0() - 20.0f);
				hitArea.e1(button.w0() + 20.0f);
				hitArea.P0(button.m0() + 40.0f);
				final int stageNumber = stageIndex;
				final a_2 stageButton = button;
				hitArea.a0(new ClickListener() {
					@Override
					public void l(InputEvent event, float x, float y) {
						SoundManager.playSound("button.ogg");
						LevelMapScreen.currentLevel = stageNumber + 1;
						LevelMapScreen.this.buildLevelDetail();
						super.l(event, x, y);
					}
					@Override
					public boolean i(InputEvent event, float x, float y, int pointer, int button) {
						stageButton.x(Color.i);
						return super.i(event, x, y, pointer, button);
					}
					@Override
					public void k(InputEvent event, float x, float y, int pointer, int button) {
						stageButton.x(Color.g);
						super.k(event, x, y, pointer, button);
					}
				});
				for (int r = 0; r < 3; ++r) {
					// A stage with progress p gets p filled icons followed by empty ones; progress
					// 2 gives two filled and one empty.
					Actor star = new Image(UiPacks.rankPack.find(GameState.getProgress(stageIndex) > r ? "233" : "232"));
					star.T0(
							levelLabel.x0() + levelLabel.w0() / 2.0f - star.w0() * 3.0f / 2.0f + r * star.w0(),
							levelLabel.z0() + levelLabel.m0() + 5.0f);
					this.stageButtonGroup.k1(star);
				}
				this.stageButtonGroup.k1(hitArea);
			}
		}
		this.scrollGroup.k1(this.stageButtonGroup);
		this.scrollGroup.k1(this.overlayGroup);
		Engine.addListener(Layer.ui, this.levelButtonGroup);
		this.setupScrolling();
		Engine.addListener(Layer.ui, this.scrollGroup);
	}
	void setupStageButton(final a_2 button, final int slot) {
		// Slots are centred at x 240, at y 392, 468 and 564 for slots 0, 1 and 2.
		button.T0(240.0f - button.w0() / 2.0f, slot == 0 ? 392 : (slot == 1 ? 468 : 564));
		button.a0(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int buttonCode) {
				// A slot above the stage's progress shows the locked tip and still returns true,
				// so the touch is taken without the pressed tint.
				if (slot > GameState.getProgress(LevelMapScreen.currentLevel - 1) && !Achievement.get(3).isUnlocked()) {
					ScreenFactory.showTip(StoryText.locked1.getText());
					return true;
				}
				button.x(Color.i);
				return super.i(event, x, y, pointer, buttonCode);
			}
			@Override
			public void k(InputEvent event, float x, float y, int pointer, int buttonCode) {
				if (LevelMapScreen.currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
					return;
				}
				// The base handler runs only for slots the progress allows.
				if (slot <= GameState.getProgress(LevelMapScreen.currentLevel - 1)) {
					button.J(1.0f, 1.0f, 1.0f, 1.0f);
					super.k(event, x, y, pointer, buttonCode);
				}
			}
			@Override
			public void l(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				// Difficulty, game mode and stage level are stored before the lock check, so they
				// remain set even when the start is refused.
				StageController.setDifficulty((byte) slot);
				StageController.setGameMode((byte) 1);
				GameState.setStageLevel(LevelMapScreen.currentLevel);
				if (LevelMapScreen.currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
					ScreenFactory.showTip(StoryText.locked.getText());
					// The dialog is shrunk rather than removed; the next buildStageSelectDialog
					// replaces it.
					dialogGroup.Y(Actions.z(0.0f, 0.0f, 0.3f));
					return;
				}
				LoadingScene.startStage(0, LevelMapScreen.this);
				super.l(event, x, y);
			}
		});
	}
	void addStars(Group group, int index, float x, float y) {
		// Returns before drawing any icons when achievement 3 is unlocked and the level lies
		// beyond the chapter.
		if (Achievement.get(3).isUnlocked() && currentLevel > GameState.getChapter()) {
			return;
		}
		for (int row = 0; row < this.levelBarCounts[index].length; ++row) {
			for (int col = 0; col < this.levelBarCounts[index][row]; ++col) {
				Actor star = new Image(UiPacks.rankSelectPack.find("048"));
				star.T0(38.0f + x + col * 12, 6.0f + y + row * 22);
				group.k1(star);
			}
		}
	}
	void initFields() {
		this.mapGroup = new Group();
		this.tempGroup = new Group();
		this.mainMenuGroup = new Group();
		this.dialogGroup = new Group();
		this.stageButtonGroup = new Group();
		this.overlayGroup = new Group();
		this.scrollGroup = new Group();
		this.levelButtonGroup = new Group();
		currentLevel = GameState.getStageLevel();
		// Level 7 gives chapter 2 and level 12 gives chapter 3.
		chapter = (currentLevel - 1) / 3;
		this.dimmer = new Overlay();
		this.dimmer.setArea(true, 0.0f, 0.0f, 480.0f, Game.screenHeight);
		this.dimmer.J(0.0f, 0.0f, 0.0f, 0.5f);
		this.dimmer.a0(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				dialogGroup.Y(Actions.z(0.0f, 0.0f, 0.3f));
				super.l(event, x, y);
			}
		});
	}
	public void returnToMenu() {
		this.changeScreen(true);
	}
	void setupScrolling() {
		ActorGestureListener scrollListener = new ActorGestureListener() {
			@Override
			public void b(InputEvent event, float x, float y, int button) {
				// A negative y value steps chapter down, otherwise it steps up. Either way it
				// stays within 0..3.
				if (y < 0.0f) {
					--chapter;
					if (chapter <= 0) {
						chapter = 0;
					}
				} else {
					++chapter;
					if (chapter >= 4) {
						chapter = 3;
					}
				}
				super.b(event, x, y, button);
			}
			@Override
			public void d(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// The scroll offset is clamped to 0..(1500 - screenHeight), with 1500 taken as the
				// map height.
				float newPos = scrollGroup.z0() + deltaY;
				if (newPos < 0.0f) {
					newPos = 0.0f;
				} else if (newPos > 1500 - Game.screenHeight) {
					newPos = 1500 - Game.screenHeight;
				}
				scrollGroup.g1(newPos);
				// background layer follows at 60% of the map's offset
				levelButtonGroup.g1(newPos * 60.0f / 100.0f);
				super.d(event, x, y, deltaX, deltaY);
			}
			@Override
			public void g(InputEvent event, float x, float y, int pointer, int button) {
				super.g(event, x, y, pointer, button);
			}
			@Override
			public void h(InputEvent event, float x, float y, int pointer, int button) {
				super.h(event, x, y, pointer, button);
			}
		};
		Actor scrollArea = new Actor();
		scrollArea.T0(0.0f, 142.0f);
		scrollArea.e1(480.0f);
		// The area starts 142 px above the bottom and leaves the top strip free for the bar that
		// slides down 73 px in buildMainMenu.
		scrollArea.P0(Game.screenHeight - 73 - 140);
		scrollArea.a0(scrollListener);
		Engine.addListener(Layer.ui, scrollArea);
		// The same listener is on the scroll area and on the scroll group, so drags over buttons
		// scroll too.
		this.scrollGroup.a0(scrollListener);
	}
	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		ResourceLoader.releaseBosses();
		Game.setScreenIndex(-1);
		UiPacks.unloadRank();
		LevelMapScreen.instance = null;
	}
	@Override
	public void initScreen() {
		// Atlases must be loaded before the build methods call find on them. onDispose releases
		// them and resets the screen index to -1.
		ResourceLoader.preloadBosses();
		UiPacks.loadRank();
		AssetLoader.loadAll();
		Game.setScreenIndex(4);
		this.initFields();
		this.buildLevelMap(0, 0);
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		this.buildMainMenu();
		Game.services.onScreenShown();
	}
}
