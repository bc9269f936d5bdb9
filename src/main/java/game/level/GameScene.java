/*
 * Builds and drives the in-game HUD on the shared ui layer: coin, distance, bomb and shield
 * counters, the lives stars, a boss health bar, a charge bar, the bomb hint and the pause overlay.
 * start builds everything from the play atlas and must run before update, which copies counts from
 * GameState and StageController into the labels and clips the bars. Most state is static so that
 * the static actions (useBomb, useShield, showPauseDialog, countdownAction) can reach the overlay,
 * dialog and hint layer that start created. exit tears the layer and atlases down and clears the
 * boss.
 */
package game.level;

import app.actions.PredicateAction;
import app.actions.ShakeAction;
import game.effect.Effect;
import app.game.AssetLoader;
import app.game.BaseScreen;
import app.game.Backdrop;
import app.game.Engine;
import app.game.GiftManager;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SoundManager;
import app.game.units.BombPlane;
import app.game.units.BossUnit;
import app.game.units.PlayerPlane;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.UiPacks;
import app.widgets.NumberLabel;
import app.widgets.Overlay;

import game.Game;
import game.menu.StoryMapScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class GameScene {

	/**
	 * Created once when the class loads; getInstance hands out this same object on every call.
	 */
	private static GameScene instance = new GameScene();
	/**
	 * Recreated by start and refilled by buildStars; its children are one star image per remaining
	 * life.
	 */
	static Group starLayer;
	static String[] starIds = new String[] { "001", "002", "020", "031",
			"031" };
	/**
	 * Replaced by a fresh group on every showHint call; useBomb reads this field directly, so
	 * showHint, run from start, must have set it before a bomb is used.
	 */
	public static Group hintLayer;

	/**
	 * Shared dim layer: start creates it at alpha 0.6 and hides it, showPauseDialog shows it, and
	 * countdownAction fades it and hides it again.
	 */
	public static Overlay overlay;
	/**
	 * Null while no pause dialog exists; countdownAction removes the dialog and sets this back to
	 * null.
	 */
	public static Group pauseDialog;
	public static BaseScreen playScreen;

	/**
	 * Both flags are recomputed from GameState at the top of each update call.
	 */
	static boolean hasBoss;
	static boolean hasCharge;

	public static byte mode;

	/**
	 * The sound plays first, then nothing else happens while a bomb run is active. With bombs
	 * left, one is spent and a run starts; with none, play is paused, all sound stops and the gift
	 * picker opens for bombs instead.
	 */
	public static void useBomb() {
		SoundManager.playSound("sure.ogg");
		if (BombPlane.isActive()) {
			return;
		}

		if (GameState.getBombCount() > 0) {
			GameState.setBombCount(GameState.getBombCount() - 1);
			// The count has just reached zero, matching the rule in showHint. setBombCount hides
			// the hint, so it is shown after it.
			if (GameState.getBombCount() == 0
					&& GameState.getChapter() > 1) {
				hintLayer.setVisible(true);
			}
			BombPlane.startBombing();
			GameState.tickSlotTimers();
		} else {
			PlayField.setPaused(true);
			SoundManager.stopAll();
			GiftManager.startGiftPick(GiftManager.GiftType.BOMB);
		}
	}

	/**
	 * Rebuilds the lives row from scratch on each call, so repeated calls do not stack stars. The
	 * row sits at (10, 50), or at (10, 80) while a boss exists. The region name comes from the
	 * slot, e.g. slot 0 gives "022-2" and slot 3 gives "025-2".
	 */
	public static void buildStars() {
		if (starLayer.getChildren().size > 0) {
			starLayer.clear();
		}
		float baseX = 10;
		float baseY = 50;
		if (GameState.getBoss() != null) {
			baseY += 30;
		}
		starLayer.setPosition(baseX, baseY);
		for (int i = 0; i < GameState.getLifeCount(); i++) {
			Image starImg = new Image(UiPacks.playPack
					.findRegion("0" + (GameState.getSlot() + 22) + "-2"));
			// Each star is offset by its getWidth() plus 2, so stars of width 20 land at 0, 22 and 44.
			starImg.setPosition((starImg.getWidth() + 2) * i, 0);
			// Centring the origin makes any scale or rotation applied to the star pivot around its
			// middle.
			starImg.setOrigin(starImg.getWidth() / 2, starImg.getHeight() / 2);
			starLayer.addActor(starImg);
		}
	}

	/**
	 * Builds a new hint group with a title image and a looping effect spawned from the tishi pack,
	 * then adds the group to the ui layer.
	 */
	static void showHint() {
		hintLayer = new Group();
		// hintLayer gets setVisible(true) only when there are no bombs and the chapter is above 1.
		if (GameState.getBombCount() == 0
				&& GameState.getChapter() > 1) {
			hintLayer.setVisible(true);
		} else {
			hintLayer.setVisible(false);
		}
		Image hintTitle = new Image(UiPacks.playPack.findRegion("026"));
		hintTitle.setPosition(3, Game.height - 105);
		Effect flick = PlayField.findLoadedPack("tishi").spawn(
				hintLayer, 33, Game.height - 32);
		flick.setLooping(true);
		hintLayer.addActor(flick);
		hintLayer.addActor(hintTitle);

		Engine.addActor(Layer.ui, hintLayer);
	}

	// Fades the overlay out over the given time, then resumes the game and closes the pause dialog.
	public static PredicateAction countdownAction(final float duration,
			Group uiLayer) {
		return PredicateAction
				.obtain(new PredicateAction.ActorPredicate() {
					float time;

					@Override
					public boolean test(float delta, Actor actor) {
						// time starts at 0 and only grows after this check, so the particle and
						// sound fire on the first test only.
						if (time == 0) {
							PlayField
									.spawnParticle(
											"ui_countdown",
											Layer.ui.getGroup(),
											480 / 2,
											Game.height / 2,
											false);
							SoundManager.playSound("count.ogg");
						}
						// Alpha falls from 0.8 by half a unit over the duration, e.g. duration 3
						// at time 1.5 gives 0.8 - 0.25 = 0.55, ending near 0.3.
						overlay.setColor(0, 0, 0, 0.8f - time
								/ duration / 2);
						time += delta;
						if (time >= duration) {
							// Restores the 0.6 alpha that start set, so the next pause dims at the
							// usual level.
							overlay.setColor(0, 0, 0, 0.6f);
							overlay.setVisible(false);
							PlayField.setPaused(false);
							SoundManager.resumeAll();
							if (pauseDialog != null) {
								pauseDialog.remove();
								pauseDialog = null;
							}
							// Returning true ends the predicate after the actor's remove() call.
							actor.remove();
							return true;
						}
						return false;
					}
				});
	}

	public static GameScene getInstance() {
		// Every call sets currentScreenId to 7, not only the first.
		Game.currentScreenId = 7;
		return instance;
	}

	/**
	 * Returns early while already paused or once the player's health is zero or below, so no
	 * dialog is built in those states.
	 */
	public static void showPauseDialog() {
		if (PlayField.isPaused()) {
			return;
		}
		if (PlayField.getPlayer().getHealth() <= 0) {
			return;
		}
		pauseDialog = new Group();
		pauseDialog.setWidth(480);
		pauseDialog.setHeight(415);
		// Centres the 415-high dialog vertically, e.g. a screen height of 800 gives y = 192.5.
		pauseDialog.setPosition(0,
				(Game.height - pauseDialog
						.getHeight()) / 2);
		pauseDialog.setOrigin(
				pauseDialog.getWidth() / 2,
				pauseDialog.getHeight() / 2);
		// Starting at scale 0 with a centred origin makes the elastic scale-up grow the dialog
		// outward from its middle over 0.3 seconds.
		pauseDialog.setScale(0);
		pauseDialog.addAction(Actions.scaleTo(1, 1, 0.3f,
				Interpolation.elasticOut));
		overlay.setVisible(true);

		PlayField.setPaused(true);
		SoundManager.stopAll();
		Engine.addActor(Layer.ui, pauseDialog);
		ScreenFactory.toggleSelectPanel(1);
		Game.bridge.onPause();
	}

	/**
	 * buildButtons spawns from the god pack through findLoadedPack, so this loading has to happen
	 * before start.
	 */
	public static void loadResources() {
		UiPacks.loadPlay();

		PlayField.loadPack("warning", "p/warning.p",
				"p/warning.pack");
		PlayField.loadPack("god", "p/god.p",
				"p/god.pack");
	}

	/**
	 * Plays the mission particle near the screen centre and animates the level number beside it.
	 * Game mode 0 shows StoryMapScreen.currentLevel; any other mode shows the stage level.
	 */
	public static void showMission() {
		int x = 480 / 2;
		int y = Game.height / 2 - 50;
		Group effectsLayer = PlayField
				.getFrontEffects();
		PlayField.spawnParticle("mission",
				effectsLayer, x, y, false);
		int levelNumber = 0;
		if (StageController.getGameMode() == 0) {
			levelNumber = StoryMapScreen
					.currentLevel;
		} else {
			levelNumber = GameState.getStageLevel();
		}
		final NumberLabel levelNumLabel = new NumberLabel(
				UiPacks.playPack
						.findRegion("14"),
				levelNumber,
				-15);
		levelNumLabel.setScale(0.2f);
		levelNumLabel.setAlignment(4);
		// The label starts transparent, 150 below its resting height and at a fifth of its size.
		levelNumLabel.setColor(1, 1, 1, 0);
		levelNumLabel.setPosition(
				340,
				y - 150);
		effectsLayer.addActor(levelNumLabel);
		// Timeline: a 0.1 s wait, a 0.5 s rise of 150 with fade-in and growth to full size, a 1.1
		// s hold, a 0.5 s slide of 300 to the right, then removal from effectsLayer; 2.2 seconds
		// in all.
		SequenceAction sequence = Actions.sequence();
		sequence.addAction(Actions.delay(0.1f));
		sequence.addAction(Actions.parallel(Actions.moveBy(0, 150, 0.5f,
				Interpolation.pow3Out), Actions.fadeIn(0.5f),
				Actions.scaleTo(
						1f, 1f,
						0.5f)));
		sequence.addAction(Actions.delay(1.1f));
		sequence.addAction(Actions.moveBy(300, 0, 0.5f));
		sequence.addAction(Actions.removeActor());
		levelNumLabel.addAction(sequence);

	}

	/**
	 * With shields left, one is spent and the following steps run: a 0.5 shake action tied to the
	 * sprite layer is added to the player, layers are hidden through StageController, the shield
	 * timer is set to 1 and refreshed, and a particle plays at the player's position. With none,
	 * play pauses and the shield gift picker opens, as in useBomb's empty case.
	 */
	public static void useShield() {
		SoundManager.playSound("shield.ogg");
		if (GameState.getShieldCount() > 0) {
			GameState.useShield();
			ShakeAction action = ShakeAction
					.obtain(0.5f,
							Layer.sprite);
			PlayerPlane player = PlayField.getPlayer();
			StageController
					.setLayersVisible(false);
			player.addAction(action);
			player.setShieldTimer(1);
			player.refreshShield();
			PlayField
					.spawnParticle(
							"useshield",
							PlayField
									.getOverlayEffects(),
							player.getX(),
							player.getY(),
							false);
		} else {
			PlayField.setPaused(true);
			SoundManager.stopAll();
			GiftManager
					.startGiftPick(GiftManager.GiftType.SHIELD);
		}
	}

	/**
	 * Created in buildButtons and refreshed by update, so update must not run before start.
	 */
	public static NumberLabel bombLabel;
	public static NumberLabel distanceLabel;
	public static NumberLabel coinLabel;
	public static NumberLabel shieldLabel;
	
	/**
	 * Lays out the board, the counters, the pause button and the bomb and shield buttons, then
	 * wires their listeners. Actors are added to the ui layer in order, so the board image, added
	 * first, is drawn beneath the icons and labels.
	 */
	private void buildButtons() {
		final Image boardImg = new Image(
				UiPacks.playPack.findRegion("01"));
		boardImg.setPosition(0, 0);
		Image coinIcon = new Image(UiPacks.playPack
				.findRegion("10"));
		Image distIcon = new Image(UiPacks.playPack
				.findRegion("9"));
		final Button pauseBtn = ModelFactory
				.createButton(UiPacks.playPack
						.findRegion("13-2"),
						UiPacks.playPack
								.findRegion("13-4"));
		Actor bombIcon = ModelFactory.createButton(
				UiPacks.playPack
						.findRegion("5"));
		Actor shieldIcon = ModelFactory
				.createButton(UiPacks.playPack
						.findRegion("7"));
		coinLabel = new NumberLabel(
				UiPacks.playPack
						.findRegion("12"),
				StageController.getCoins(),
				-3);
		distanceLabel = new NumberLabel(
				UiPacks.playPack
						.findRegion("12"),
				StageController.getDistance(),
				-3);
		bombLabel = new NumberLabel(
				UiPacks.playPack
						.findRegion("11"),
				GameState
						.getBombCount(),
				0,
				(byte) 0);
		shieldLabel = new NumberLabel(
				UiPacks.playPack
						.findRegion("11"),
				GameState
						.getShieldCount(),
				0,
				(byte) 6);
		coinIcon.setPosition(1, 0);
		// Each lower counter sits 95 to the right of its icon's x and 13 up, e.g. the distance
		// label lands at 215 + 95 = 310.
		coinLabel.setPosition(
				coinIcon.getX() + 95,
				13);
		distIcon.setPosition(215, 0);
		distanceLabel.setPosition(
				distIcon.getX() + 95,
				13);
		pauseBtn.setPosition(431, 3);
		bombIcon.setPosition(-10, Game.height - 78);
		shieldIcon.setPosition(402, Game.height - 78);
		bombLabel.setPosition(
				bombIcon.getX() + 95,
				Game.height - 25);
		// The shield label sits 5 left of its icon, at 402 - 5 = 397, while the bomb label sits at
		// -10 + 95 = 85.
		shieldLabel.setPosition(
				shieldIcon.getX() - 5,
				Game.height - 25);
		Layer uiLayer = Layer.ui;
		Engine.addActor(uiLayer, boardImg);
		Engine.addActor(uiLayer, coinIcon);
		Engine.addActor(uiLayer, distIcon);
		Engine.addActor(uiLayer, coinLabel);
		Engine.addActor(uiLayer, distanceLabel);
		Engine.addActor(uiLayer, pauseBtn);
		Engine.addActor(uiLayer, bombIcon);
		Engine.addActor(uiLayer, shieldIcon);
		Engine.addActor(uiLayer, bombLabel);
		Engine.addActor(uiLayer, shieldLabel);
		// Looks up the god pack that loadResources loads.
		Effect godEffect = PlayField.findLoadedPack(
				"god").spawn(35,
				Game.height - 125);
		godEffect.setLooping(true);
		// Invisible touch area over the "god" effect
		final Actor touchActor = new Actor();
		touchActor.setPosition(25
				, Game.height - 150);
		touchActor.setWidth(80);
		touchActor.setHeight(80);
		// A click plays sure.ogg, pauses play, stops all sound and opens the SUPER gift picker.
		touchActor.addListener(new ClickListener() {
			public void clicked(InputEvent event,
					float x, float y) {
				SoundManager
						.playSound("sure.ogg");
				PlayField.setPaused(true);
				SoundManager.stopAll();
				GiftManager
						.startGiftPick(GiftManager.GiftType.SUPER);
				super.clicked(event, x,
						y);
			}
		});
		Engine.addActor(uiLayer,
				godEffect);
		Engine.addActor(uiLayer,
				touchActor);
		// The button is tinted gray while pressed and restored to white on release.
		pauseBtn.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event,
					float x, float y,
					int pointer, int button) {
				pauseBtn.setColor(Color.GRAY);
				return super.touchDown(event, x,
						y, pointer, button);
			}

			public void touchUp(InputEvent event,
					float x, float y,
					int pointer, int button) {
				pauseBtn.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer,
						button);
			}

			public void clicked(InputEvent event,
					float x, float y) {
				SoundManager
						.playSound("pause.mp3");
				GameScene.showPauseDialog();
				// pauseDialog is non-null whenever a dialog exists, including one left in place
				// when showPauseDialog returned early; in that case the scale-up, overlay and
				// pause steps are applied to it again.
				if (pauseDialog != null) {
					pauseDialog
							.addAction(Actions
									.scaleTo(1,
											1,
											0.3f,
											Interpolation.elasticOut));
					overlay.setVisible(true);
					PlayField.setPaused(true);
					SoundManager.stopAll();
				}
				super.clicked(event, x, y);
			}
		});
		// Acts in touchDown rather than in clicked, so the bomb fires on press; returning true
		// claims the touch so this listener also receives the rest of the gesture.
		bombIcon.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event,
					float x, float y,
					int pointer, int button) {
				useBomb();
				return true;
			}

			public void clicked(InputEvent event,
					float x, float y) {
				super.clicked(event, x,
						y);
			}
		});

		// Uses the same press-to-fire handling as the bomb button, calling useShield.
		shieldIcon.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event,
					float x, float y,
					int pointer, int button) {
				useShield();
				return true;
			}

			public void clicked(InputEvent event,
					float x, float y) {
				super.clicked(event, x,
						y);
			}
		});
	}

	/**
	 * Disposes the ui layer and the play atlas, releases loaded assets, clears the boss so a later
	 * start begins without one, and sets the current screen id to -1.
	 */
	public void exit() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadPlay();
		AssetLoader.dispose();
		GameState.setBoss(null);

		Game.currentScreenId = -1;
	}

	/**
	 * root holds barMarker and progressBar. barMarker moves between root and progressBar as
	 * slideAction, resetPanels and update rearrange the boss bar.
	 */
	Group root;
	Image barEnd;
	Backdrop barBox;

	Image barIcon;
	Image barMarker;
	Image barFill;

	Backdrop progressBar;

	/**
	 * Builds the boss bar (barIcon, barMarker, progressBar) and the charge bar (barEnd and the
	 * barBox container holding the serial image). All of them start hidden except barEnd. root is
	 * filled here but is added to the ui layer by start.
	 */
	void buildPanels() {
		root = new Group();
		barIcon = new Image(UiPacks.playPack
				.findRegion("1"));

		barIcon.setPosition(11, 46);
		barIcon.setVisible(false);

		barFill = new Image(UiPacks.playPack
				.findRegion("2-2"));

		barMarker = new Image(UiPacks.playPack
				.findRegion("2"));
		barMarker.setPosition(66, 47);
		barMarker.setVisible(false);

		progressBar = new Backdrop();
		progressBar.setPosition(66, 47);
		// progressBar takes the fill image's size, so clipping it to a width reveals that share of
		// the fill once slideAction has added barFill.
		progressBar.setWidth(barFill.getWidth());
		progressBar.setHeight(barFill.getHeight());
		progressBar.setVisible(false);
		root.addActor(barMarker);
		root.addActor(progressBar);

		Layer uiLayer = Layer.ui;
		Engine.addActor(uiLayer, barIcon);
		barEnd = new Image(UiPacks.playPack
				.findRegion("3"));
		barEnd.setPosition(110, Game.height - 30);
		Image barSerial = new Image(UiPacks.playPack
				.findRegion("4"));
		barBox = new Backdrop();
		barBox.setVisible(false);
		barBox.setPosition(163, Game.height - 27);
		barBox.setWidth(barSerial.getWidth());
		barBox.setHeight(barSerial.getHeight());
		barBox.addActor(barSerial);
		Engine.addActor(uiLayer, barEnd);
		Engine.addActor(uiLayer, barBox);

	}

	/**
	 * True when the boss bar must be reset and its slide-in scheduled the next time update sees a
	 * boss; start sets it, and every update without a boss sets it again.
	 */
	boolean needsReset;

	// First half: the marker sits inside the container while it is revealed.
	// Second half: the marker returns to the root and the fill is revealed instead.
	PredicateAction slideAction(final float duration,
			final Backdrop container) {
		return PredicateAction
				.obtain(new PredicateAction.ActorPredicate() {
					float time;

					@Override
					public boolean test(float delta, Actor actor) {
						time += delta;
						if (time <= duration / 2) {
							if (barMarker.getParent() != container) {
								barIcon.setVisible(true);
								barMarker.setVisible(true);
								barMarker.setPosition(0, 0);
								buildStars();
								container.addActor(barMarker);
							}
							// The clip grows linearly over the first half, e.g. duration 2 and
							// width 100 at time 0.5 give 0.5 * 100 / 1 = 50.
							container.setClipArea(0, 0, time
									* container.getWidth()
									/ (duration / 2), container.getHeight());
						} else {
							if (barMarker.getParent() == container) {
								barMarker
										.setPosition(66, 47);
								root.addActor(barMarker);
								container.addActor(barFill);
								// barMarker was just appended last in root, so the swap puts it
								// where container was and leaves container drawn above it.
								root
										.swapActor(barMarker,
												container);
							}
							// The second half restarts the reveal from 1 pixel, e.g. time 1.5 with
							// duration 2 and width 100 gives 0.5 * 100 / 1 = 50.
							float w = Math
									.max((time - duration / 2)
											* container
													.getWidth()
											/ (duration / 2), 1);
							container.setClipArea(0, 0, w, container.getHeight());
						}
						if (time >= duration) {
							// Resetting time lets the predicate start over if it is run again.
							time = 0;
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Builds the HUD in dependency order: starLayer must exist before buildStars runs, and root
	 * must be built by buildPanels before it is added. The overlay is added last, so when shown it
	 * covers everything added here.
	 */
	public void start(BaseScreen screen) {
		UiPacks.loadPlay();

		needsReset = true;
		starLayer = new Group();
		PlayField.setPaused(false);
		playScreen = screen;
		buildButtons();
		overlay = new Overlay();
		overlay.setArea(true, 0, 0, 480, Game.height);
		overlay.setColor(0, 0, 0, 0.6f);
		overlay.setVisible(false);

		buildPanels();
		buildStars();
		Layer uiLayer = Layer.ui;
		Engine.addActor(uiLayer, root);
		Engine.addActor(uiLayer, starLayer);
		showHint();

		Engine.addActor(uiLayer, overlay);

		ScreenFactory.showTop();
	}

	/**
	 * Undoes slideAction's second half: the marker returns hidden to root at (66, 47) and the fill
	 * leaves progressBar, so a new slide-in starts from an empty bar.
	 */
	void resetPanels() {
		barMarker.setPosition(66, 47);
		barMarker.setVisible(false);
		root.addActor(barMarker);
		progressBar.removeActor(barFill);
	}

	/**
	 * Copies the four counters from StageController and GameState into their labels, then updates
	 * the boss bar and the charge bar.
	 */
	public void update() {
		coinLabel
				.setValue(StageController
						.getCoins());
		distanceLabel
				.setValue(StageController
						.getDistance());
		bombLabel.setValue(GameState
				.getBombCount());
		shieldLabel.setValue(GameState
				.getShieldCount());
		hasBoss = GameState.getBoss() != null;
		hasCharge = GameState.getPowerTimer() > 0;
		// The charge fill scales powerTimer against powerDuration, e.g. powerTimer 3, barBox width 120
		// and powerDuration 6 give 60. Values under 1 are raised to 1, so the clip width is never zero.
		float chargeWidth = GameState
				.getPowerTimer()
				* barBox.getWidth()
				/ GameState
						.getPowerDuration();
		if (chargeWidth < 1) {
			chargeWidth = 1;
		}
		if (hasBoss) {
			// The first update that sees a boss resets the bar and schedules a 4 second wait
			// followed by a 2 second slide-in on progressBar.
			if (needsReset) {
				resetPanels();
				DelayAction d = Actions.delay(4f);
				PredicateAction slideIn = slideAction(
						2f, progressBar);
				progressBar.addAction(Actions
						.sequence(d, slideIn));
				// Stars are rebuilt here because buildStars adds 30 to baseY while getBoss() is
				// non-null.
				buildStars();
				needsReset = false;
			}
			progressBar.setVisible(true);
			BossUnit boss = GameState.getBoss();
			if (boss.getHealth() > boss
					.getPhaseThreshold()) {
				// While health exceeds phaseThreshold, the bar spans only the part above phaseThreshold,
				// e.g. health 80, phaseThreshold 20, maxHealth 100, width 200 give (60 * 200) / 80 =
				// 150.
				float barWidth = ((boss
						.getHealth() - boss
						.getPhaseThreshold())
						* progressBar.getWidth() / (boss
						.getMaxHealth() - boss
						.getPhaseThreshold()));
				if (barWidth < 1) {
					barWidth = 1;
				}
				progressBar.setClipArea(0, 0,
						barWidth, progressBar
								.getHeight());
			} else {
				// At or below phaseThreshold the bar rescales to health over phaseThreshold, e.g. health
				// 10, phaseThreshold 20, width 200 give 100. The marker is moved into progressBar only
				// if it is not there already.
				float barWidth = (boss
						.getHealth()
						* progressBar.getWidth() / boss
						.getPhaseThreshold());
				if (barWidth < 1) {
					barWidth = 1;
				}
				progressBar.setClipArea(0, 0,
						barWidth, progressBar
								.getHeight());
				if (barMarker.getParent() != progressBar) {
					barMarker.setPosition(0, 0);
					progressBar
							.addActor(barMarker);
				}
			}
		} else {
			// needsReset is false only while a boss bar was set up, so the stars are rebuilt once
			// after the boss goes, dropping the 30 offset.
			if (!needsReset) {
				buildStars();
			}
			barIcon.setVisible(false);
			progressBar.setVisible(false);
			needsReset = true;
		}
		// The charge bar is shown only while powerTimer is positive, clipped to chargeWidth.
		if (hasCharge) {
			barEnd.setVisible(true);
			barBox.setClipArea(0, 0,
					chargeWidth, barBox
							.getHeight());
			barBox.setVisible(true);
		} else {
			barEnd.setVisible(false);
			barBox.setVisible(false);
		}

	}
}
