package game.level;

import app.actions.PredicateAction;
import app.actions.ShakeAction;
import app.core.Game;
import app.effects.Effect;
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

import game.menu.LevelMapScreen2;

import s1.Actor;
import s1.Group;
import s1.InputEvent;

import u1.Image;

import v1.ClickListener;

public class GameScene {

	private static GameScene instance = new GameScene();
	static Group mainLayer;
	static String[] starIds = new String[] { "001", "002", "020", "031",
			"031" };
	public static Group hintLayer;

	public static Overlay overlay;
	public static Group pauseDialog;
	public static BaseScreen levelData;

	static boolean hasBoss;
	static boolean hasCharge;

	public static byte mode;

	public static void useBomb() {
		SoundManager.playSound("sure.ogg");
		// The sound has already played, so a tap while the bomb plane is active still makes a
		// sound but does nothing else.
		if (BombPlane.isActive()) {
			return;
		}

		if (GameState.getComboCount() > 0) {
			// This is the last combo, so the count reaches zero next, matching the rule in
			// showHint.
			if (GameState.getComboCount() == 1
					&& GameState.getChapter() > 1) {
				hintLayer.d1(true);
			}
			GameState.setComboCount(GameState.getComboCount() - 1);
			BombPlane.startBombing();
			GameState.tickSlotTimers();
		} else {
			GameScene2.setPaused(true);
			SoundManager.stopAll();
			GiftManager.activateGift(GiftManager.GiftType.BOMB);
		}
	}

	public static void buildStars() {
		if (mainLayer.t1().g > 0) {
			mainLayer.b0();
		}
		float baseX = 10;
		float baseY = 50;
		if (GameState.getScene() != null) {
			baseY += 30;
		}
		mainLayer.T0(baseX, baseY);
		for (int i = 0; i < GameState.getBombCount(); i++) {
			// The image key comes from the slot, e.g. slot 0 gives "022-2".
			Image starImg = new Image(UiPacks.playPack
					.h("0" + (GameState.getSlot() + 22) + "-2"));
			// Each star is offset by its w0() plus 2, so stars of w0 20 land at 0, 22 and 44.
			starImg.T0((starImg.w0() + 2) * i, 0);
			starImg.R0(starImg.w0() / 2, starImg.m0() / 2);
			mainLayer.k1(starImg);
		}
	}

	static void showHint() {
		hintLayer = new Group();
		// hintLayer gets d1(true) only when there are no combos and the chapter is above 1.
		if (GameState.getComboCount() == 0
				&& GameState.getChapter() > 1) {
			hintLayer.d1(true);
		} else {
			hintLayer.d1(false);
		}
		Image hintTitle = new Image(UiPacks.playPack.h("026"));
		hintTitle.T0(3, Game.height - 105);
		Effect flick = GameScene2.findLoadedPack("tishi").spawnIn(
				hintLayer, 33, Game.height - 32);
		flick.setLoop(true);
		hintLayer.k1(flick);
		hintLayer.k1(hintTitle);

		Engine.addListener(Layer.ui, hintLayer);
	}

	// Fades the overlay out over the given time, then resumes the game and closes the pause dialog.
	public static PredicateAction countdownAction(final float duration2,
			Group uiLyer) {
		return PredicateAction
				.obtain(new PredicateAction.ActorPredicate() {
					float time;

					@Override
					public boolean test(float delta, Actor actor) {
						// The particle and sound fire only on the first call, while time is still
						// 0.
						if (time == 0) {
							GameScene2
									.spawnParticle(
											"ui_countdown",
											Layer.ui.getGroup(),
											480 / 2,
											Game.height / 2,
											false);
							SoundManager.playSound("count.ogg");
						}
						// The fourth argument falls from 0.8 toward 0.3 over the duration, e.g.
						// duration 3 at 1.5 seconds gives 0.55. At the end it returns to 0.6, the
						// value start() sets.
						overlay.J(0, 0, 0, 0.8f - time
								/ duration2 / 2);
						time += delta;
						if (time >= duration2) {
							overlay.J(0, 0, 0, 0.6f);
							overlay.d1(false);
							GameScene2.setPaused(false);
							SoundManager.resumeAll();
							if (pauseDialog != null) {
								pauseDialog.I0();
								pauseDialog = null;
							}
							// Returning true ends the predicate after the actor's I0() call.
							actor.I0();
							return true;
						}
						return false;
					}
				});
	}

	public static GameScene getInstance() {
		// Every call sets screenMode to 7, not only the first.
		Game.screenMode = 7;
		return instance;
	}

	public static void showRevive() {
		// Nothing is built while already paused or once the player's health is 0 or less.
		if (GameScene2.isPaused()) {
			return;
		}
		if (GameScene2.getPlayer().getHealth() <= 0) {
			return;
		}
		pauseDialog = new Group();
		pauseDialog.e1(480);
		pauseDialog.P0(415);
		pauseDialog.T0(0,
				(Game.height - pauseDialog
						.m0()) / 2);
		pauseDialog.R0(
				pauseDialog.w0() / 2,
				pauseDialog.m0() / 2);
		pauseDialog.W0(0);
		pauseDialog.Y(t1.a_2.A(1, 1, 0.3f,
				p1.d_2.J));
		overlay.d1(true);

		GameScene2.setPaused(true);
		SoundManager.stopAll();
		Engine.addListener(Layer.ui, pauseDialog);
		ScreenFactory.toggleSelectPanel(1);
		Game.platform.setState(1);
		Game.platform.update();
	}

	public static void loadResources() {
		UiPacks.loadPlay();

		GameScene2.loadPack("warning", "p/warning.p",
				"p/warning.pack");
		GameScene2.loadPack("god", "p/god.p",
				"p/god.pack");
	}

	public static void showMission() {
		int x = 480 / 2;
		int y = Game.height / 2 - 50;
		Group effectsLayer = GameScene2
				.getFrontEffects();
		GameScene2.spawnParticle("mission",
				effectsLayer, x, y, false);
		int levelNumber = 0;
		// Game mode 0 shows the level picked on the map, and other modes show the stage level.
		if (StageController.getGameMode() == 0) {
			levelNumber = LevelMapScreen2
					.currentLevel;
		} else {
			levelNumber = GameState.getStageLevel();
		}
		final NumberLabel levelNumLabel = new NumberLabel(
				UiPacks.playPack
						.h("14"),
				levelNumber,
				-15);
		levelNumLabel.W0(0.2f);
		levelNumLabel.setAlignment(4);
		levelNumLabel.J(1, 1, 1, 0);
		levelNumLabel.T0(
				340,
				y - 150);
		effectsLayer.k1(levelNumLabel);
		t1.h_2 sequence = t1.a_2.B();
		sequence.h(t1.a_2.e(0.1f));
		sequence.h(t1.a_2.q(t1.a_2.l(0, 150, 0.5f,
				p1.d_2.m), t1.a_2.f(0.5f),
				t1.a_2.z(
						1f, 1f,
						0.5f)));
		sequence.h(t1.a_2.e(1.1f));
		sequence.h(t1.a_2.k(300, 0, 0.5f));
		sequence.h(t1.a_2.s());
		levelNumLabel.Y(sequence);

	}

	public static void useShield() {
		SoundManager.playSound("shield.ogg");
		if (GameState.getBulletCount() > 0) {
			GameState.useBullet();
			ShakeAction action = ShakeAction
					.obtain(0.5f,
							Layer.sprite);
			PlayerPlane pp = GameScene2.getPlayer();
			StageController
					.setLayersVisible(false);
			pp.Y(action);
			pp.setShieldTime(1);
			pp.activateShield();
			GameScene2
					.spawnParticle(
							"useshield",
							GameScene2
									.getOverlayEffects(),
							pp.x0(),
							pp.z0(),
							false);
		} else {
			// With no bullets left, the game pauses and offers the shield gift instead.
			GameScene2.setPaused(true);
			SoundManager.stopAll();
			GiftManager
					.activateGift(GiftManager.GiftType.SHIELD);
		}
	}

	public static NumberLabel bombLabel;
	public static NumberLabel livesLabel;
	public static NumberLabel scoreLabel;
	public static NumberLabel shieldLabel;
	
	private void buildButtons() {
		final Image boardImg = new Image(
				UiPacks.playPack.h("01"));
		boardImg.T0(0, 0);
		Image coinIcon = new Image(UiPacks.playPack
				.h("10"));
		Image distIcon = new Image(UiPacks.playPack
				.h("9"));
		final u1.a_2 pauseBtn = ModelFactory
				.createModel(UiPacks.playPack
						.h("13-2"),
						UiPacks.playPack
								.h("13-4"));
		Actor bombIcon = ModelFactory.createModel(
				UiPacks.playPack
						.h("5"));
		Actor shieldIcon = ModelFactory
				.createModel(UiPacks.playPack
						.h("7"));
		scoreLabel = new NumberLabel(
				UiPacks.playPack
						.h("12"),
				GameState.getTotalGold(),
				-3);
		livesLabel = new NumberLabel(
				UiPacks.playPack
						.h("12"),
				GameState.getGold(),
				-3);
		bombLabel = new NumberLabel(
				UiPacks.playPack
						.h("11"),
				GameState
						.getComboCount(),
				0,
				(byte) 0);
		shieldLabel = new NumberLabel(
				UiPacks.playPack
						.h("11"),
				GameState
						.getBulletCount(),
				0,
				(byte) 6);
		coinIcon.T0(1, 0);
		scoreLabel.T0(
				coinIcon.x0() + 95,
				13);
		distIcon.T0(215, 0);
		livesLabel.T0(
				distIcon.x0() + 95,
				13);
		pauseBtn.T0(431, 3);
		bombIcon.T0(-10, Game.height - 78);
		shieldIcon.T0(402, Game.height - 78);
		bombLabel.T0(
				bombIcon.x0() + 95,
				Game.height - 25);
		shieldLabel.T0(
				shieldIcon.x0() - 5,
				Game.height - 25);
		Layer uiLayer = Layer.ui;
		Engine.addListener(uiLayer, boardImg);
		Engine.addListener(uiLayer, coinIcon);
		Engine.addListener(uiLayer, distIcon);
		Engine.addListener(uiLayer, scoreLabel);
		Engine.addListener(uiLayer, livesLabel);
		Engine.addListener(uiLayer, pauseBtn);
		Engine.addListener(uiLayer, bombIcon);
		Engine.addListener(uiLayer, shieldIcon);
		Engine.addListener(uiLayer, bombLabel);
		Engine.addListener(uiLayer, shieldLabel);
		Effect godEffect = GameScene2.findLoadedPack(
				"god").spawn(35,
				Game.height - 125);
		godEffect.setLoop(true);
		// Invisible touch area over the "god" effect
		final Actor touchActor = new Actor();
		touchActor.T0(25
				, Game.height - 150);
		touchActor.e1(80);
		touchActor.P0(80);
		touchActor.a0(new ClickListener() {
			public void l(InputEvent event,
					float x, float y) {
				SoundManager
						.playSound("sure.ogg");
				GameScene2.setPaused(true);
				SoundManager.stopAll();
				GiftManager
						.activateGift(GiftManager.GiftType.SUPER);
				super.l(event, x,
						y);
			}
		});
		Engine.addListener(uiLayer,
				godEffect);
		Engine.addListener(uiLayer,
				touchActor);
		pauseBtn.a0(new ClickListener() {
			public boolean i(InputEvent event,
					float x, float y,
					int pointer, int button) {
				pauseBtn.x(b1.b_2.i);
				return super.i(event, x,
						y, pointer, button);
			}

			public void k(InputEvent event,
					float x, float y,
					int pointer, int button) {
				pauseBtn.x(b1.b_2.g);
				super.k(event, x, y, pointer,
						button);
			}

			public void l(InputEvent event,
					float x, float y) {
				SoundManager
						.playSound("pause.mp3");
				GameScene.showRevive();
				if (pauseDialog != null) {
					pauseDialog
							.Y(t1.a_2
									.A(1,
											1,
											0.3f,
											p1.d_2.J));
					overlay.d1(true);
					GameScene2.setPaused(true);
					SoundManager.stopAll();
				}
				super.l(event, x, y);
			}
		});
		bombIcon.a0(new ClickListener() {
			public boolean i(InputEvent event,
					float x, float y,
					int pointer, int button) {
				useBomb();
				return true;
			}

			public void l(InputEvent event,
					float x, float y) {
				super.l(event, x,
						y);
			}
		});

		shieldIcon.a0(new ClickListener() {
			public boolean i(InputEvent event,
					float x, float y,
					int pointer, int button) {
				useShield();
				return true;
			}

			public void l(InputEvent event,
					float x, float y) {
				super.l(event, x,
						y);
			}
		});
	}

	public void exit() {
		// The UI layer is disposed before its pack is unloaded and before the screen changes.
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadPlay();
		AssetLoader.dispose();
		GameState.setBoss(null);

		Game.changeScreen(-1);
	}

	Group root;
	Image barEnd;
	Backdrop barBox;

	Image barIcon;
	Image barMarker;
	Image barFill;

	Backdrop progressBar;

	void buildPanels() {
		root = new Group();
		barIcon = new Image(UiPacks.playPack
				.h("1"));

		barIcon.T0(11, 46);
		barIcon.d1(false);

		barFill = new Image(UiPacks.playPack
				.h("2-2"));

		barMarker = new Image(UiPacks.playPack
				.h("2"));
		barMarker.T0(66, 47);
		barMarker.d1(false);

		progressBar = new Backdrop();
		progressBar.T0(66, 47);
		progressBar.e1(barFill.w0());
		progressBar.P0(barFill.m0());
		progressBar.d1(false);
		root.k1(barMarker);
		root.k1(progressBar);

		Layer uiLayer = Layer.ui;
		Engine.addListener(uiLayer, barIcon);
		barEnd = new Image(UiPacks.playPack
				.h("3"));
		barEnd.T0(110, Game.height - 30);
		Image barSerial = new Image(UiPacks.playPack
				.h("4"));
		barBox = new Backdrop();
		barBox.d1(false);
		barBox.T0(163, Game.height - 27);
		barBox.e1(barSerial.w0());
		barBox.P0(barSerial.m0());
		barBox.k1(barSerial);
		Engine.addListener(uiLayer, barEnd);
		Engine.addListener(uiLayer, barBox);

	}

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
							if (barMarker.q0() != container) {
								barIcon.d1(true);
								barMarker.d1(true);
								barMarker.T0(0, 0);
								buildStars();
								container.k1(barMarker);
							}
							// In the first half the clip grows from 0 to full width, e.g. duration
							// 2 and time 0.5 give half the width.
							container.setClip(0, 0, time
									* container.w0()
									/ (duration / 2), container.m0());
						} else {
							if (barMarker.q0() == container) {
								barMarker
										.T0(66, 47);
								root.k1(barMarker);
								container.k1(barFill);
								root
										.B1(barMarker,
												container);
							}
							// In the second half the clip grows again from the midpoint, and it is
							// held at 1 or more so it is never zero.
							float w = Math
									.max((time - duration / 2)
											* container
													.w0()
											/ (duration / 2), 1);
							container.setClip(0, 0, w, container.m0());
						}
						if (time >= duration) {
							// time is reset so the same predicate starts from zero if it runs
							// again.
							time = 0;
							return true;
						}
						return false;
					}
				});
	}

	public void start(BaseScreen skin) {
		UiPacks.loadPlay();

		// Set so the first boss of a run triggers the slide-in in update().
		needsReset = true;
		// Created before buildStars, which clears and refills it.
		mainLayer = new Group();
		GameScene2.setPaused(false);
		levelData = skin;
		buildButtons();
		overlay = new Overlay();
		overlay.setArea(true, 0, 0, 480, Game.height);
		overlay.J(0, 0, 0, 0.6f);
		overlay.d1(false);

		buildPanels();
		buildStars();
		Layer uiLayer = Layer.ui;
		Engine.addListener(uiLayer, root);
		Engine.addListener(uiLayer, mainLayer);
		showHint();

		Engine.addListener(uiLayer, overlay);

		ScreenFactory.showTop();
	}

	void resetPanels() {
		barMarker.T0(66, 47);
		barMarker.d1(false);
		root.k1(barMarker);
		progressBar.v1(barFill);
	}

	public void update() {
		scoreLabel
				.setNumber(StageController
						.getCoins());
		livesLabel
				.setNumber(StageController
						.getDistance());
		bombLabel.setNumber(GameState
				.getComboCount());
		shieldLabel.setNumber(GameState
				.getBulletCount());
		// Same condition buildStars uses for its 30 offset.
		hasBoss = GameState.getScene() != null;
		hasCharge = GameState.getHeroValue() > 0;
		// The charge fill scales heroValue against maxLives, e.g. heroValue 3, barBox width 120
		// and maxLives 6 give 60. Values under 1 are raised to 1, so the clip width is never zero.
		float chargePercent = GameState
				.getHeroValue()
				* barBox.w0()
				/ GameState
						.getMaxLives();
		if (chargePercent < 1) {
			chargePercent = 1;
		}
		if (hasBoss) {
			// needsReset is true whenever no boss is shown, so the slide-in runs once each time a
			// boss appears, not every frame.
			if (needsReset) {
				resetPanels();
				t1.d_2 d = t1.a_2.e(4f);
				PredicateAction aa2 = slideAction(
						2f, progressBar);
				progressBar.Y(t1.a_2
						.D(d, aa2));
				// Stars are rebuilt here because buildStars adds 30 to baseY while getScene() is
				// non-null.
				buildStars();
				needsReset = false;
			}
			progressBar.d1(true);
			BossUnit boss = GameState.getScene();
			if (boss.getHealth() > boss
					.getBurstCount()) {
				// While health exceeds burstCount, the bar spans only the part above burstCount,
				// e.g. health 80, burstCount 20, maxHealth 100, width 200 give (60 * 200) / 80 =
				// 150.
				float barWidth = ((boss
						.getHealth() - boss
						.getBurstCount())
						* progressBar.w0() / (boss
						.getMaxHealth() - boss
						.getBurstCount()));
				if (barWidth < 1) {
					barWidth = 1;
				}
				progressBar.setClip(0, 0,
						barWidth, progressBar
								.m0());
			} else {
				// At or below burstCount the bar rescales to health over burstCount, e.g. health
				// 10, burstCount 20, width 200 give 100. The marker is moved into progressBar only
				// if it is not there already.
				float barWidth = (boss
						.getHealth()
						* progressBar.w0() / boss
						.getBurstCount());
				if (barWidth < 1) {
					barWidth = 1;
				}
				progressBar.setClip(0, 0,
						barWidth, progressBar
								.m0());
				if (barMarker.q0() != progressBar) {
					barMarker.T0(0, 0);
					progressBar
							.k1(barMarker);
				}
			}
		} else {
			// The boss has just left (needsReset is still false), so the stars are rebuilt without
			// the 30 offset.
			if (!needsReset) {
				buildStars();
			}
			barIcon.d1(false);
			progressBar.d1(false);
			needsReset = true;
		}
		if (hasCharge) {
			barEnd.d1(true);
			barBox.setClip(0, 0,
					chargePercent, barBox
							.m0());
			barBox.d1(true);
		} else {
			barEnd.d1(false);
			barBox.d1(false);
		}

	}
}
