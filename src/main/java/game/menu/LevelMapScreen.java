/*
 * Builds a vertically scrollable level-selection map of twelve stage buttons. A tap on a cleared
 * stage opens a detail panel, and from there a three-slot difficulty dialog that starts the stage.
 * initScreen loads the atlases, then calls initFields to create the groups and dimmer, then
 * buildLevelMap, the MainMenu panels and buildMainMenu, so every group exists before a builder
 * adds to it. The static currentLevel carries the chosen 1-based level from the map tap into
 * buildLevelDetail, buildStageSelectDialog and the slot listeners. GameState chapter and per-level
 * progress decide which buttons, stars and slots are open, and Achievement 3's unlocked flag
 * bypasses several of those checks.
 */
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
import com.badlogic.gdx.graphics.Color;
import game.Game;
import game.effect.EffectPack;
import game.level.PlayField;
import game.level.StageController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import game.transition.SlideTransition;
import game.transition.FadeTransition;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.widgets.Overlay;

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
	 * Holds the most recently constructed screen; the constructor sets it and onDispose sets it
	 * back to null.
	 */
	public static LevelMapScreen instance;
	/**
	 * 1-based level number, so every per-level table is indexed with currentLevel - 1. It is read
	 * from GameState in initFields and overwritten by each map tap.
	 */
	public static int currentLevel = 0;
	/**
	 * Starts as (currentLevel - 1) / 3, for example level 7 gives 2, and fling steps it within 0
	 * to 3.
	 */
	static int chapter = 0;
	Group mainMenuGroup;
	Group dialogGroup;
	Group mapGroup;
	Group backgroundGroup;
	Group stageButtonGroup;
	Group overlayGroup;
	Group tempGroup;
	Group scrollGroup;
	/**
	 * Half-transparent black overlay built once in initFields. Each new dialog group adds it
	 * first, so it draws behind the slots, and a tap on it shrinks the open dialog to scale zero.
	 */
	Overlay dimmer;
	private Group levelDetailGroup;
	final int originX = 0;
	final int originY = 0;
	/**
	 * One row per level: {x offset, y offset, scale} for the boss animation in the detail panel.
	 * buildLevelDetail adds 110 and 130 to the offsets and subtracts 0.1 from the scale, so level
	 * 2 draws at (140, 120) with scale 0.7.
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
	 * One row per level, with three counts; addStars draws that many "048" images on each of three
	 * lines. Level 3, {4, 3, 2}, gives nine images.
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
	 * Per stage {x, offset from the top}; the negative second value is added to Game.height to get
	 * a bottom-up y. The table's length of 12 sets how many stages buildLevelMap lays out.
	 */
	int[][] buttonOffsets;
	/**
	 * Connector image positions in the same top-relative form. Entry 0 is only reached when stage
	 * 0 is not cleared, because a cleared first stage gets no connector.
	 */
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
	/**
	 * Rebuilds the top bar, removing the previous group first so repeated calls don't stack bars.
	 * The back button plays a sound and calls changeScreen(false); the other button fades to the
	 * upgrade screen.
	 */
	private void buildMainMenu() {
		Actor previous = this.mainMenuGroup;
		if (previous != null) {
			previous.remove();
		}
		this.mainMenuGroup = new Group();
		// The group starts at the top edge of the screen and is slid 73 units down into view by
		// the 0.9-second move added below.
		this.mainMenuGroup.setPosition(0.0f, Game.height);
		Actor background = new Image(UiPacks.rankPack.findRegion("ui90"));
		background.setPosition(0.0f, 0.0f);
		this.mainMenuGroup.addActor(background);
		final Button backButton = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui511"));
		backButton.setPosition(6.0f, -5.0f);
		// Greys the button while it is held and restores white on release; every button in this
		// screen uses the same touchDown/touchUp pair.
		backButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("back.ogg");
				LevelMapScreen.this.changeScreen(false);
				super.clicked(event, x, y);
			}
		});
		final Button actionButton = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui411"));
		actionButton.setPosition(395.0f, -5.0f);
		actionButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actionButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actionButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				FadeTransition effect = FadeTransition.create(0.5f, 0);
				// These static fields are set before Game.createUpgradeScreen runs, so the new
				// screen is built with slot 0 and the default layout.
				UpgradeScreen.selectedSlot = 0;
				UpgradeScreen.useAltLayout = false;
				LevelMapScreen.this.switchWithTransition(Game.createUpgradeScreen(), effect);
				super.clicked(event, x, y);
			}
		});
		this.mainMenuGroup.addActor(backButton);
		this.mainMenuGroup.addActor(actionButton);
		MainMenu.playTuhaoEffect(240, 0, this.mainMenuGroup);
		this.mainMenuGroup.addAction(Actions.moveBy(0.0f, -73.0f, 0.9f));
		Engine.addActor(Layer.ui, this.mainMenuGroup);
	}
	/**
	 * Shows the detail panel for currentLevel, replacing any earlier one. currentLevel must be 1
	 * to 12, because levelLayout and levelBarCounts are indexed with currentLevel - 1. The panel
	 * is built at scale 0 and alpha 0, then fades in while it scales up.
	 */
	private void buildLevelDetail() {
		Actor previous = this.levelDetailGroup;
		if (previous != null) {
			previous.remove();
		}
		this.levelDetailGroup = new Group();
		Overlay overlay = new Overlay();
		overlay.setColor(0.0f, 0.0f, 0.0f, 0.7f);
		overlay.setPosition(0.0f, 0.0f);
		overlay.setArea(true, -300.0f, -200.0f, 1000.0f, 1100.0f);
		this.levelDetailGroup.addActor(overlay);
		this.levelDetailGroup.setPosition(0.0f, 0.0f);
		// Sets the group origin to the screen centre, matching the panel's centred placement
		// below.
		this.levelDetailGroup.setOrigin(240.0f, Game.height / 2);
		Group panel = new Group();
		panel.setWidth(461.0f);
		panel.setHeight(315.0f);
		// Centres the 461×315 panel on x 240 and on half the screen height; its own origin is its
		// centre, so scaling grows it outward from the middle.
		panel.setPosition(240.0f - (panel.getWidth() / 2.0f), Game.height / 2 - (panel.getHeight() / 2.0f));
		panel.setOrigin(panel.getWidth() / 2.0f, panel.getHeight() / 2.0f);
		panel.setScale(0.0f);
		panel.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		Actor frame = new Image(UiPacks.rankSelectPack.findRegion("ui600"));
		frame.setPosition(0.0f, 0.0f);
		panel.addActor(frame);
		AnimationData animData = AnimationData.getBossAnim(currentLevel - 1);
		Backdrop backdrop = new Backdrop();
		Actor animation = new AnimatedActor(animData.getCategory() + "_2", "g_0");
		animation.setScale(this.levelLayout[currentLevel - 1][2] - 0.1f);
		animation.setPosition(this.levelLayout[currentLevel - 1][0] + 110.0f, this.levelLayout[currentLevel - 1][1] + 130.0f);
		animation.setOrigin(animation.getWidth() / 2.0f, animation.getHeight() / 2.0f);
		animation.setTouchable(Touchable.disabled);
		// Darkens the boss animation when the level is beyond the current chapter and Achievement
		// 3 is locked; the same condition picks the alternate labels below.
		if (currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
			animation.setColor(0.1f, 0.1f, 0.1f, 1.0f);
		}
		DelayAction delay = Actions.delay(0.0f);
		EffectPack scan = PlayField.findLoadedPack("ui_rank_scan");
		// Looping is set before makeScanAction spawns the effect.
		scan.setLooping(true);
		PredicateAction scanAction = LevelMapScreen.makeScanAction(scan, panel.getWidth() / 2.0f + 8.0f, 134.0f, panel);
		// The zero delay, then a 0.3-second swing scale to full size, then the scan spawn: the
		// effect appears only after the panel has finished growing.
		SequenceAction scanTween = Actions.sequence(delay,
			Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swing),
			scanAction);
		Actor labelA;
		Actor labelB;
		Actor labelC;
		// Picks one of two label sets. For a level that is open or bypassed, labelA's region is
		// padLevelNumber(currentLevel + 28), so level 1 uses "029" and level 12 uses "040", and
		// labelB is named by the level number itself.
		if (!Achievement.get(3).isUnlocked()) {
			if (currentLevel > GameState.getChapter()) {
				labelA = new Image(UiPacks.rankSelectPack.findRegion("047"));
				labelB = new Image(UiPacks.rankSelectPack.findRegion("050"));
				labelC = new Image(UiPacks.rankSelectPack.findRegion("049-1"));
			} else {
				labelA = new Image(UiPacks.rankSelectPack.findRegion(padLevelNumber(currentLevel - 1 + 29)));
				labelB = new Image(UiPacks.rankSelectPack.findRegion(String.valueOf(currentLevel)));
				labelC = new Image(UiPacks.rankSelectPack.findRegion("049"));
			}
		} else {
			labelA = new Image(UiPacks.rankSelectPack.findRegion(padLevelNumber(currentLevel - 1 + 29)));
			labelB = new Image(UiPacks.rankSelectPack.findRegion(String.valueOf(currentLevel)));
			labelC = new Image(UiPacks.rankSelectPack.findRegion("049"));
		}
		labelA.setPosition(290.0f, 52.0f);
		labelB.setPosition(287.0f, 100.0f);
		labelC.setPosition(292.0f, 175.0f);
		panel.addActor(labelA);
		panel.addActor(labelB);
		panel.addActor(labelC);
		backdrop.setWidth(433.0f);
		backdrop.setHeight(248.0f);
		// Clips the animation to a 433×232 window starting 8 units up, so a scaled-up boss cannot
		// spill past the frame.
		backdrop.setClipArea(0.0f, 8.0f, 433.0f, 232.0f);
		backdrop.addActor(animation);
		panel.addActor(backdrop);
		// The panel ignores touches itself and passes them only to its children, such as the close
		// and confirm buttons.
		panel.setTouchable(Touchable.childrenOnly);
		panel.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f), scanTween)));
		// Places the images relative to labelC at (292, 175), so the first one lands at (330,
		// 181).
		this.addStars(panel, currentLevel - 1, labelC.getX(), labelC.getY());
		final Button closeButton = ModelFactory.createButton(UiPacks.rankSelectPack.findRegion("ui621"));
		closeButton.setPosition(402.0f, 22.0f);
		closeButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Removes the whole detail group, dim overlay included.
				LevelMapScreen.this.levelDetailGroup.remove();
				super.clicked(event, x, y);
			}
		});
		panel.addActor(closeButton);
		final Button confirmButton = ModelFactory.createButton(UiPacks.rankSelectPack.findRegion("ui613"));
		confirmButton.setPosition(138.0f, 252.0f);
		confirmButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				confirmButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				confirmButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				// Opens the difficulty dialog on top; the detail panel stays underneath.
				LevelMapScreen.this.buildStageSelectDialog();
				super.clicked(event, x, y);
			}
		});
		panel.addActor(confirmButton);
		this.levelDetailGroup.addActor(panel);
		Engine.addActor(Layer.ui, this.levelDetailGroup);
	}
	/**
	 * Wraps an effect spawn in a PredicateAction. Each test spawns the pack into group at (x, y)
	 * and returns true. The values are captured as finals so the anonymous predicate can use them
	 * later.
	 */
	static PredicateAction makeScanAction(final EffectPack scan, final float x, final float y, final Group group) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float delta, Actor actor) {
				scan.spawn(group, x, y);
				return true;
			}
		});
	}
	/**
	 * Zero-pads to three digits for 0 to 99: 5 gives "005" and 29 gives "029". 100 would give
	 * "0100" and a negative number "00-1".
	 */
	static String padLevelNumber(int number) {
		return (number >= 10 ? "0" : "00") + number;
	}
	/**
	 * Requests the same two loads that open initScreen; being static, it can run before an
	 * instance exists.
	 */
	public static void loadResources() {
		ResourceLoader.preloadBosses();
		UiPacks.loadRank();
	}
	@Override
	public void update() {
	}
	/**
	 * With fade false, slides to the home screen over 0.3 seconds with circle easing. With fade
	 * true, passes no transition object; returnToMenu takes that path.
	 */
	public void changeScreen(boolean fade) {
		SlideTransition out = fade ? null : SlideTransition.create(0.3f, 2, 240, Interpolation.circle);
		this.switchWithTransition(Game.createHomeScreen(), out);
	}
	/**
	 * Rebuilds the difficulty dialog, dropping the previous one. The progress of the current level
	 * decides which slots are lit. At 0 (or any value other than 1 or ≥2), slots 1 and 2 are grey
	 * and both "046" images show. At 1, only slot 2 is grey and only the lower image shows. At 2
	 * or more, all slots are lit and both images are hidden. Slot 0 keeps its default colour in
	 * every case.
	 */
	void buildStageSelectDialog() {
		Actor previous = this.dialogGroup;
		if (previous != null) {
			previous.remove();
		}
		this.dialogGroup = new Group();
		this.dialogGroup.setWidth(480.0f);
		this.dialogGroup.setHeight(Game.height);
		this.dialogGroup.setOrigin(this.dialogGroup.getWidth() / 2.0f, this.dialogGroup.getHeight() / 2.0f);
		this.dialogGroup.setScale(0.0f);
		this.dialogGroup.addActor(this.dimmer);
		final Actor upper = new Image(UiPacks.rankPack.findRegion("046"));
		final Actor lower = new Image(UiPacks.rankPack.findRegion("046"));
		// The upper image sits at y 498, near slot 1 at 468; the lower sits at 587, near slot 2 at
		// 564. Both are shifted 30 units right of centre.
		upper.setPosition(240.0f - (upper.getWidth() / 2.0f) + 30.0f, 498.0f);
		lower.setPosition(240.0f - (lower.getWidth() / 2.0f) + 30.0f, 587.0f);
		upper.setVisible(false);
		lower.setVisible(false);
		Button slot0 = ModelFactory.createButton(UiPacks.rankPack.findRegion("043"));
		final Button slot1 = ModelFactory.createButton(UiPacks.rankPack.findRegion("044"));
		final Button slot2 = ModelFactory.createButton(UiPacks.rankPack.findRegion("045"));
		if (GameState.getProgress(currentLevel - 1) == 1) {
			slot1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			slot2.setColor(Color.DARK_GRAY);
			upper.setVisible(false);
			lower.setVisible(true);
		} else if (GameState.getProgress(currentLevel - 1) >= 2) {
			upper.setVisible(false);
			lower.setVisible(false);
			slot1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			slot2.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			upper.setVisible(true);
			lower.setVisible(true);
			slot1.setColor(Color.DARK_GRAY);
			slot2.setColor(Color.DARK_GRAY);
		}
		this.setupStageButton(slot2, 2);
		this.setupStageButton(slot1, 1);
		this.setupStageButton(slot0, 0);
		// Add order sets draw order: the dimmer is at the back, then slots 2, 1 and 0, with the
		// two images on top.
		this.dialogGroup.addActor(slot2);
		this.dialogGroup.addActor(slot1);
		this.dialogGroup.addActor(slot0);
		this.dialogGroup.addActor(upper);
		this.dialogGroup.addActor(lower);
		this.dialogGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
		Engine.addActor(Layer.ui, this.dialogGroup);
	}
	/**
	 * Lays out the three background pieces and, for every stage, a button, an optional path
	 * connector, a level label, and, for cleared stages only, a hit area and three progress stars.
	 */
	void buildLevelMap(int x, int y) {
		Actor topBg = new Image(UiPacks.rankBgPack.findRegion("ui0"));
		topBg.setPosition(0.0f, Game.height - topBg.getHeight());
		topBg.setScale(2.0f);
		this.backgroundGroup.addActor(topBg);
		Actor midBg = new Image(UiPacks.rankBgPack.findRegion("ui20"));
		// Places the piece so its unscaled top edge sits 598 units below the screen top; the
		// bottom piece uses 1092 the same way.
		midBg.setPosition(364.0f, Game.height - 598 - midBg.getHeight());
		midBg.setScale(2.0f);
		this.backgroundGroup.addActor(midBg);
		Actor botBg = new Image(UiPacks.rankBgPack.findRegion("ui21"));
		botBg.setPosition(0.0f, Game.height - 1092 - botBg.getHeight());
		botBg.setScale(2.0f);
		this.backgroundGroup.addActor(botBg);
		for (int stageIndex = 0; stageIndex < this.buttonOffsets.length; stageIndex++) {
			Button button;
			Actor connector;
			// Stages below the chapter count as cleared. They use "ui32", shifted 5 right and 5
			// down, and from index 1 on a "ui6NN" connector; index 3 gives "ui603" and index 10
			// gives "ui610". Other stages use "ui31" at the exact offset with a "ui7NN" connector.
			if (GameState.getChapter() > stageIndex) {
				button = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui32"));
				final int[] pos = this.buttonOffsets[stageIndex];
				button.setPosition(pos[0] + 5, Game.height + pos[1] - button.getHeight() - 5.0f);
				if (stageIndex > 0) {
					connector = new Image(UiPacks.rankPack.findRegion("ui6" + (stageIndex < 10 ? "0" : "") + stageIndex));
				} else {
					connector = null;
				}
			} else {
				button = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui31"));
				connector = new Image(UiPacks.rankPack.findRegion("ui7" + (stageIndex < 10 ? "0" : "") + stageIndex));
				final int[] pos = this.buttonOffsets[stageIndex];
				button.setPosition(pos[0], Game.height + pos[1] - button.getHeight());
			}
			if (connector != null) {
				final int[] pathPos = this.pathOffsets[stageIndex];
				connector.setPosition(pathPos[0], Game.height + pathPos[1] - connector.getHeight());
			}
			// Cleared or bypassed stages use padLevelNumber(index + 4), so index 0 gives "004" and
			// index 11 gives "015"; every other stage shows "003".
			String levelCode = Achievement.get(3).isUnlocked() || GameState.getChapter() > stageIndex
				? LevelMapScreen.padLevelNumber(stageIndex + 4) : "003";
			Actor levelLabel = new Image(UiPacks.rankPack.findRegion(levelCode));
			levelLabel.setPosition(button.getX() + button.getWidth() / 2.0f - levelLabel.getWidth() / 2.0f, button.getY() + button.getHeight() + 5.0f);
			if (connector != null) {
				this.stageButtonGroup.addActor(connector);
			}
			this.stageButtonGroup.addActor(button);
			this.stageButtonGroup.addActor(levelLabel);
			// The same test as stageIndex < chapter, so only cleared stages get a tap target and
			// stars; with chapter 0, no stage responds.
			if (GameState.getChapter() >= stageIndex + 1) {
				Actor hitArea = new Actor();
				// Pads the tap area 10 units on each side and 20 above and below the button. It is
				// added after the button and stars so it lies on top and receives the touch.
				hitArea.setPosition(button.getX() - 10.0f, button.getY() - 20.0f);
				hitArea.setWidth(button.getWidth() + 20.0f);
				hitArea.setHeight(button.getHeight() + 40.0f);
				final int stageNumber = stageIndex;
				final Button stageButton = button;
				hitArea.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SoundManager.playSound("button.ogg");
						// Stores the 1-based level before building the panel, because
						// buildLevelDetail reads currentLevel.
						LevelMapScreen.currentLevel = stageNumber + 1;
						LevelMapScreen.this.buildLevelDetail();
						super.clicked(event, x, y);
					}
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						stageButton.setColor(Color.GRAY);
						return super.touchDown(event, x, y, pointer, button);
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						stageButton.setColor(Color.WHITE);
						super.touchUp(event, x, y, pointer, button);
					}
				});
				for (int r = 0; r < 3; ++r) {
					// Fills star r when progress exceeds r, so a progress of 2 lights the first
					// two of three. The row is centred on the label by starting 1.5 star widths
					// left of its middle.
					Actor star = new Image(UiPacks.rankPack.findRegion(GameState.getProgress(stageIndex) > r ? "233" : "232"));
					star.setPosition(
							levelLabel.getX() + levelLabel.getWidth() / 2.0f - star.getWidth() * 3.0f / 2.0f + r * star.getWidth(),
							levelLabel.getY() + levelLabel.getHeight() + 5.0f);
					this.stageButtonGroup.addActor(star);
				}
				this.stageButtonGroup.addActor(hitArea);
			}
		}
		// The buttons and overlay sit inside scrollGroup so one pan moves them together.
		// backgroundGroup goes on the layer first, so it draws beneath. setupScrolling adds its
		// touch area before scrollGroup is added.
		this.scrollGroup.addActor(this.stageButtonGroup);
		this.scrollGroup.addActor(this.overlayGroup);
		Engine.addActor(Layer.ui, this.backgroundGroup);
		this.setupScrolling();
		Engine.addActor(Layer.ui, this.scrollGroup);
	}
	/**
	 * Centres a difficulty button on x 240 at y 392, 468 or 564 for slot 0, 1 or 2, and wires its
	 * lock checks and stage start.
	 */
	void setupStageButton(final Button button, final int slot) {
		button.setPosition(240.0f - button.getWidth() / 2.0f, slot == 0 ? 392 : (slot == 1 ? 468 : 564));
		button.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonCode) {
				// For a slot above the level's progress without Achievement 3, this shows a tip
				// and returns true without calling super. The touch stays with this listener, but
				// ClickListener is never marked pressed, so clicked does not follow.
				if (slot > GameState.getProgress(LevelMapScreen.currentLevel - 1) && !Achievement.get(3).isUnlocked()) {
					ScreenFactory.showTip(StoryText.locked1.getText());
					return true;
				}
				button.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, buttonCode);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int buttonCode) {
				// A level beyond the chapter, when Achievement 3 is locked, skips the base
				// touchUp, so no click is reported.
				if (LevelMapScreen.currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
					return;
				}
				// The base handler runs for the slots whose press touchDown took.
				if (slot <= GameState.getProgress(LevelMapScreen.currentLevel - 1) || Achievement.get(3).isUnlocked()) {
					button.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					super.touchUp(event, x, y, pointer, buttonCode);
				}
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				// Difficulty, game mode and stage level are all stored before the lock check, then
				// LoadingScene.startStage receives this screen.
				StageController.setDifficulty((byte) slot);
				StageController.setGameMode((byte) 1);
				GameState.setStageLevel(LevelMapScreen.currentLevel);
				if (LevelMapScreen.currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
					ScreenFactory.showTip(StoryText.locked.getText());
					dialogGroup.addAction(Actions.scaleTo(0.0f, 0.0f, 0.3f));
					return;
				}
				LoadingScene.startStage(0, LevelMapScreen.this);
				super.clicked(event, x, y);
			}
		});
	}
	/**
	 * Draws levelBarCounts[index] as rows 22 units apart, with images 12 units apart, offset (38,
	 * 6) from (x, y). Row 1, column 2 lands at (x + 62, y + 28).
	 */
	void addStars(Group group, int index, float x, float y) {
		if (Achievement.get(3).isUnlocked() && currentLevel > GameState.getChapter()) {
			return;
		}
		for (int row = 0; row < this.levelBarCounts[index].length; ++row) {
			for (int col = 0; col < this.levelBarCounts[index][row]; ++col) {
				Actor star = new Image(UiPacks.rankSelectPack.findRegion("048"));
				star.setPosition(38.0f + x + col * 12, 6.0f + y + row * 22);
				group.addActor(star);
			}
		}
	}
	/**
	 * Creates every group fresh and must run before any builder. currentLevel 0 gives chapter (0 -
	 * 1) / 3, which Java integer division truncates to 0.
	 */
	void initFields() {
		this.mapGroup = new Group();
		this.tempGroup = new Group();
		this.mainMenuGroup = new Group();
		this.dialogGroup = new Group();
		this.stageButtonGroup = new Group();
		this.overlayGroup = new Group();
		this.scrollGroup = new Group();
		this.backgroundGroup = new Group();
		currentLevel = GameState.getStageLevel();
		chapter = (currentLevel - 1) / 3;
		this.dimmer = new Overlay();
		this.dimmer.setArea(true, 0.0f, 0.0f, 480.0f, Game.height);
		this.dimmer.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		this.dimmer.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only shrinks the dialog and does not remove it; the next buildStageSelectDialog
				// removes the old group.
				dialogGroup.addAction(Actions.scaleTo(0.0f, 0.0f, 0.3f));
				super.clicked(event, x, y);
			}
		});
	}
	public void returnToMenu() {
		this.changeScreen(true);
	}
	/**
	 * Makes the map drag vertically. One gesture listener is attached both to a bare actor over
	 * the map area and to scrollGroup itself.
	 */
	void setupScrolling() {
		ActorGestureListener scrollListener = new ActorGestureListener() {
			@Override
			public void fling(InputEvent event, float x, float y, int button) {
				// A fling with negative y steps chapter down, stopping at 0; any other fling steps
				// it up, capped at 3.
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
				super.fling(event, x, y, button);
			}
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// Clamps the map offset to 0 through 1500 - Game.height; with a height of 800 the
				// limit is 700, and the background then moves to 420.
				float newPos = scrollGroup.getY() + deltaY;
				if (newPos < 0.0f) {
					newPos = 0.0f;
				} else if (newPos > 1500 - Game.height) {
					newPos = 1500 - Game.height;
				}
				scrollGroup.setY(newPos);
				// background layer follows at 60% of the map's offset
				backgroundGroup.setY(newPos * 60.0f / 100.0f);
				super.pan(event, x, y, deltaX, deltaY);
			}
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		};
		Actor scrollArea = new Actor();
		// The area spans y 142 up to Game.height - 71, leaving the bottom 142 units and the top 71
		// units uncovered, below the top bar's final 73-unit drop.
		scrollArea.setPosition(0.0f, 142.0f);
		scrollArea.setWidth(480.0f);
		scrollArea.setHeight(Game.height - 73 - 140);
		scrollArea.addListener(scrollListener);
		Engine.addActor(Layer.ui, scrollArea);
		this.scrollGroup.addListener(scrollListener);
	}
	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		ResourceLoader.releaseBosses();
		Game.currentScreenId = -1;
		UiPacks.unloadRank();
		LevelMapScreen.instance = null;
	}
	@Override
	public void initScreen() {
		ResourceLoader.preloadBosses();
		UiPacks.loadRank();
		AssetLoader.finishLoading();
		Game.currentScreenId = 4;
		this.initFields();
		this.buildLevelMap(0, 0);
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		this.buildMainMenu();
		Game.bridge.onPause();
	}
}
