/*
 * Builds and animates the game's overlay UI with scene2d: short tip toasts, an achievement banner
 * that slides in and out, pay and VIP dialogs, a guided word dialog, a pause panel and typewriter
 * text. State lives in static fields shared across calls. bannerGroup and titleLabel are made by
 * initBanner and read by showTop and playPlaneFlight. dialogGroup holds whichever pay or VIP
 * dialog is open, and each new one replaces the last. Callers must assign tipFont before any label
 * is made, and tipHand and tipArrow before showWordDialog opens a dialog.
 */
package app.game2;

import app.game.Engine;
import app.game.GiftManager;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.widgets.Overlay;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.effect.Effect;
import game.menu.MainMenuScreen;
import game.level.GameScene;
import game.level.PlayField;
import app.actions.PredicateAction;

public class ScreenFactory {
	static String[] stageIdsA = { "002", "005", "008" };
	static String[] stageIdsB = { "001", "006", "007" };
	/**
	 * Font for every label made by createTextLabel; it is not assigned here and must be set before
	 * any tip, dialog text or banner label is built.
	 */
	public static BitmapFont tipFont;
	static Group tipGroup;
	/**
	 * The open pay or VIP dialog, or null; button handlers null it after removing it.
	 */
	static Group dialogGroup;
	/**
	 * Non-null exactly while the pause panel is open; toggleSelectPanel uses this to decide
	 * between opening and closing.
	 */
	static Group panelGroup;
	static Group bannerGroup;
	static Label titleLabel;
	static Image arrowSprite;
	/**
	 * The sequence that banner flights append to while it is still running on bannerGroup.
	 */
	static SequenceAction planeAction;
	/**
	 * Not created here; showWordDialog moves this image and tipArrow into each dialog it builds.
	 */
	static Image tipHand;
	static Image tipArrow;

	/**
	 * The title is read when the action runs, not when it is built, so each queued flight shows
	 * its own title; returning true ends the action in the same frame.
	 */
	static Action achievementTitleAction(final Label label, final int idx) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

			@Override
			public boolean test(float delta, Actor actor) {
				label.setText(Achievement.get(idx).getTitle());
				return true;
			}

		});
	}

	/**
	 * Needs initBanner to have run, or a null group is added.
	 */
	public static void showTop() {
		Engine.addActor(Layer.top, bannerGroup);
	}

	/**
	 * The looping effect is centred on the actor's middle and scaled by scaleX and scaleY. It stays until
	 * the group is removed.
	 */
	public static void addHandHint(Actor actor, String id, Group group, float scaleX, float scaleY) {
		// The effect is spawned at the actor's centre in its parent's coordinates, e.g. an actor
		// at (100, 50) sized 80 by 40 gives (140, 70).
		Effect effect = PlayField.findLoadedPack(id).spawn(group, actor.getX() + actor.getWidth() / 2, actor.getY()
				+ actor.getHeight() / 2);
		effect.setLooping(true);
		effect.setScaleX(scaleX);
		effect.setScaleY(scaleY);
		group.addActor(effect);
	}

	/**
	 * Spawns the looping effect at (x, y) and moves it to the actor's centre over 0.7 s; the actor
	 * serves only as that target.
	 */
	public static void addHandHintAt(Actor actor, String id, Group group, float x, float y, float scaleX, float scaleY) {
		Effect effect = PlayField.findLoadedPack(id).spawn(group, x, y);
		effect.setLooping(true);
		effect.setScaleX(scaleX);
		effect.setScaleY(scaleY);
		effect.addAction(Actions.moveTo(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2, 0.7f));

		group.addActor(effect);
	}

	/**
	 * A one-step action that plays the sound when a sequence reaches it and finishes in the same
	 * frame.
	 */
	public static Action playSoundAction(final String sound) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

			@Override
			public boolean test(float delta, Actor actor) {

				SoundManager.playSound(sound);
				return true;
			}
		});
	};

	public static void showTip(String text) {
		// Holds the tip for 2 s between its fades.
		showTipWithTime(text, 2);
	}

	public static void showTipWithTime(String text, float time) {
		// Any earlier tip is detached first, so only one shows; null or empty text just clears it.
		if (tipGroup != null) {
			tipGroup.remove();
		}
		if (text == null || text.equals("")) {
			return;
		}
		float scale = 1;
		// Only the background image widens with longer text: 25 characters give scale 2.5, while
		// 10 or fewer keep scale 1; the label itself is not scaled.
		if (text.length() > 10) {
			scale = text.length() / 10f;
		}
		tipGroup = new Group();
		tipGroup.setPosition(240, Game.height * 5 / 6);
		Image img = new Image(UiPacks.publicPack.findRegion("7"));
		img.setScale(scale);
		// Children sit half their width left of the group's x = 240, which centres them on it.
		img.setX(-img.getWidth() * scale / 2);
		tipGroup.addActor(img);
		// The group starts fully transparent so fadeIn takes it from 0 to 1.
		tipGroup.setColor(1, 1, 1, 0f);

		Label laTip = createTextLabel(text, Color.WHITE, 1);
		laTip.setPosition(-laTip.getWidth() / 2, 5);
		tipGroup.addActor(laTip);
		// Total time on screen is 0.2 + time + 0.2 seconds, e.g. 2.4 s for showTip; removeActor
		// then detaches it, and a later remove on the detached group changes nothing.
		SequenceAction action = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(time), Actions.fadeOut(0.2f),
				Actions.removeActor());
		tipGroup.addAction(action);

		Engine.addActor(Layer.ui, tipGroup);
	}

	/**
	 * Flights queue rather than overlap. Each one plays a sound, sets the title, slides the banner
	 * up to y = 5, holds 1 s, then slides back to y = -90, where initBanner places it.
	 */
	public static void playPlaneFlight(int index) {
		// Without initBanner there is no banner, so flights are ignored.
		if (bannerGroup == null) {
			return;
		}
		// start a new queue only when nothing is running on the group
		if (bannerGroup.getActions().size == 0) {
			planeAction = Actions.sequence();
			bannerGroup.addAction(planeAction);
		}
		planeAction.addAction(playSoundAction("planebigtosmall.ogg"));
		// The banner keeps x = 90 and only moves vertically, 0.5 s each way.
		planeAction.addAction(Actions.sequence(achievementTitleAction(titleLabel, index), Actions.moveTo(90, 5, 0.5f),
				Actions.delay(1), Actions.moveTo(90, -90, 0.5f)));
	}

	/**
	 * Confirm passes the level to Game.bridge. Cancel runs any pending gift. Both close the
	 * dialog and unload the pay atlas.
	 */
	public static void showPayDialog(final int level) {
		// The confirm listener comes first and the cancel listener second; each removes the dialog
		// and calls unloadNone to match the loadNone in loadPayAtlas.
		loadPayAtlas(level, true, new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {

				// The level is passed as both arguments.
				Game.bridge.onResize(level, level);
				dialogGroup.remove();
				dialogGroup = null;
				UiPacks.unloadNone();
				super.clicked(event, x, y);

			};
		}, new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				dialogGroup.remove();
				dialogGroup = null;
				UiPacks.unloadNone();
				GiftManager.runPendingGift();
				super.clicked(event, x, y);

			};
		});
	}

	private static void loadPayAtlas(int level, boolean showMark, ClickListener confirmListener,
			ClickListener cancelListener) {
		// A dialog already open is detached and replaced.
		if (dialogGroup != null) {
			dialogGroup.remove();
		}
		dialogGroup = new Group();
		// The printed figure is the load time of UiPacks.loadNone in milliseconds.
		long time = System.currentTimeMillis();
		UiPacks.loadNone();
		System.out.println("loadPayAtlas cost " + (System.currentTimeMillis() - time));
		Overlay overlay = new Overlay();
		overlay.setColor(0, 0, 0, 0.5f);
		overlay.setPosition(0, 0);
		// The dim area reaches past the screen on every side: from (-300, -200), 1000 wide and
		// Game.height + 400 tall.
		overlay.setArea(true, -300, -200, 1000, Game.height + 400);

		dialogGroup.addActor(overlay);
		dialogGroup.setPosition(0, 0);
		// Origin at the screen centre, so the scale-in grows from the middle.
		dialogGroup.setOrigin(240, Game.height / 2);
		Image bg = new Image(UiPacks.payPack.findRegion("100"));
		bg.setPosition(240 - bg.getWidth() / 2, +Game.height / 2 - bg.getHeight() / 2 - 20);
		dialogGroup.addActor(bg);
		// Levels are padded to two digits for region names: level 7 gives "07" and regions "207",
		// "307", "407"; level 12 gives "12".
		String str = level < 10 ? "0" : "";
		str += String.valueOf(level);
		Image numImg = new Image(UiPacks.payPack.findRegion("2" + str));
		Image numMarkImg = new Image(UiPacks.payPack.findRegion("3" + str));
		numMarkImg.setPosition(bg.getX() + 35, bg.getY() + 251);
		numImg.setPosition(240 - numImg.getWidth() / 2, bg.getY() + bg.getHeight() / 2 - numImg.getHeight() / 2);
		dialogGroup.addActor(numImg);
		dialogGroup.addActor(numMarkImg);

		// showPayDialog always passes true, so this image is always added from there.
		if (showMark) {
			Image mark = new Image(UiPacks.payPack.findRegion("4" + str));
			mark.setPosition(bg.getX() + 40, bg.getY() + 293);
			dialogGroup.addActor(mark);
		}

		Button btn = ModelFactory.createButton(UiPacks.payPack.findRegion("102"), UiPacks.payPack.findRegion("103"));
		btn.setPosition(240 - btn.getWidth() / 2, bg.getY() + 328);
		btn.addListener(confirmListener);
		Button close = ModelFactory.createButton(UiPacks.payPack.findRegion("104"), UiPacks.payPack.findRegion("105"));
		close.setPosition(bg.getX() + 413, bg.getY() + 44);
		close.addListener(cancelListener);
		dialogGroup.addActor(close);
		dialogGroup.addActor(btn);
		addHandHint(btn, "hand", dialogGroup, 1, 1);
		// Scale and alpha both start at 0; the two actions are added separately so they run
		// together over 0.3 s.
		dialogGroup.setScale(0);
		dialogGroup.setColor(1, 1, 1, 0);
		dialogGroup.addAction(Actions.scaleTo(1, 1, 0.3f));
		dialogGroup.addAction(Actions.fadeIn(0.3f));
		Engine.addActor(Layer.ui, dialogGroup);
	}

	/**
	 * The same layout as the pay dialog but drawn from the VIP pack; showMark picks the join or
	 * exit art and sends 1 or 2 with 999 to the bridge on confirm.
	 */
	public static void showVipDialog(boolean showMark) {
		ClickListener confirmListener = new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				Game.bridge.onResize(999, showMark ? 1 : 2);
				dialogGroup.remove();
				dialogGroup = null;
				UiPacks.unloadVip();
				super.clicked(event, x, y);

			};
		};
		ClickListener close = new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				dialogGroup.remove();
				dialogGroup = null;
				UiPacks.unloadVip();
				super.clicked(event, x, y);

			};
		};
		if (dialogGroup != null) {
			dialogGroup.remove();
		}
		dialogGroup = new Group();

		long time = System.currentTimeMillis();
		UiPacks.loadVip();
		System.out.println("loadVipAtlas cost " + (System.currentTimeMillis() - time));
		Overlay overlay = new Overlay();
		overlay.setColor(0, 0, 0, 0.5f);
		overlay.setPosition(0, 0);
		overlay.setArea(true, -300, -200, 1000, Game.height + 400);

		dialogGroup.addActor(overlay);
		dialogGroup.setPosition(0, 0);
		dialogGroup.setOrigin(240, Game.height / 2);

		Image bg = new Image(UiPacks.vipPack.findRegion(showMark ? "bg_join" : "bg_exit"));
		bg.setPosition(240 - bg.getWidth() / 2, +Game.height / 2 - bg.getHeight() / 2 - 20);
		dialogGroup.addActor(bg);
		Button btn = ModelFactory.createButton(UiPacks.vipPack.findRegion(showMark ? "btn_join" : "btn_exit"));
		btn.setPosition(240 - btn.getWidth() / 2, bg.getY() + 308);
		btn.addListener(confirmListener);
		Button closeBtn = ModelFactory.createButton(UiPacks.vipPack.findRegion("btn_close"));
		closeBtn.setPosition(bg.getX() + 403, bg.getY() + 4);
		closeBtn.addListener(close);
		dialogGroup.addActor(closeBtn);
		dialogGroup.addActor(btn);
		// Only the join variant gets the hand hint.
		if (showMark)
			addHandHint(btn, "hand", dialogGroup, 1, 1);
		dialogGroup.setScale(0);
		dialogGroup.setColor(1, 1, 1, 0);
		dialogGroup.addAction(Actions.scaleTo(1, 1, 0.3f));
		dialogGroup.addAction(Actions.fadeIn(0.3f));
		Engine.addActor(Layer.ui, dialogGroup);
	}

	/**
	 * Stage numbers 0 to 3 run their action at once; any other value shows
	 * the text in a dialog that is closed by a click.
	 * 
	 * @param text
	 * @param stageNumber
	 */
	public static void showWordDialog(final String text, final byte stageNumber) {
		if (text == null || text.equals("")) {
			return;
		}
		// Stage numbers 0 to 3 run their action and return without building a dialog.
		if (stageNumber == 1) {
			MainMenuScreen.instance.refreshPlane();
			return;
		} else if (stageNumber == 0) {
			GiftManager.activateBonusPack();
			return;
		} else if (stageNumber == 2) {
			GiftManager.onModeChanged();

			return;
		}else if(stageNumber == 3){
			GameScene.playScreen.switchTo(Game.restartStage());
			return;
		}
		final Group dialog = new Group();
		Overlay overlay = new Overlay();
		overlay.setArea(true, -480, -400, 1000, 1500);
		overlay.setColor(0, 0, 0, 0.8f);
		dialog.addActor(overlay);
		// An empty actor 480 wide and Game.height tall, added to the dialog below the overlay's
		// other children.
		Actor hole = new Actor();
		hole.setWidth(480);
		hole.setHeight(Game.height);
		hole.setPosition(0, -200);
		dialog.addActor(hole);

		// The dialog starts at x = 480 and slides to (15, Game.height - 600) over 0.3 s.
		dialog.setPosition(480, Game.height - 300);
		// Scaling from the top-right corner, after a 0.1 s delay, makes the hand grow out of that
		// corner; addActor below moves these shared images out of any earlier dialog.
		tipHand.setOrigin(tipHand.getWidth(), tipHand.getHeight());
		tipHand.setScale(0);
		tipHand.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1, 1, 0.2f)));

		tipArrow.setPosition(170, 0);
		dialog.addActor(tipArrow);
		dialog.addActor(tipHand);
		float scale = 1;
		Label laText = createTextLabel(text, Color.WHITE, scale);

		laText.setPosition(25, 48);
		laText.setColor(1, 1, 1, 0);
		// The text fades in at 0.3 s, once the slide has ended.
		laText.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.1f)));

		dialog.addActor(laText);
		dialog.addAction(Actions.sequence(Actions.moveTo(15, Game.height - 600, 0.3f)));
		Engine.addActor(Layer.ui, dialog);

		// A click anywhere on the dialog, overlay included, closes it, plays the button sound,
		// then branches on stageNumber.
		dialog.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {
				dialog.remove();
				SoundManager.playSound("button.ogg");
				switch (stageNumber) {
				case 0:
					// The flag becomes 1 only when the current screen id is 5.
					GiftManager.resetPhaseFlag = Game.currentScreenId == 5 ? 1 : 0;
					GiftManager.activateBonusPack();
					break;
				case 1:
					MainMenuScreen.instance.refreshPlane();
					break;
				case 2:

					GiftManager.resetPhaseFlag = 1;
					GiftManager.onModeChanged();

					break;
				case 3:
					GameScene.playScreen.switchTo(Game.restartStage());
					break;
				default:
					break;
				}

				super.clicked(event, x, y);

			};
		});
	}

	/**
	 * Shows the pause panel, or closes it when it is already open.
	 * 
	 * @param mode
	 *            1: restart and resume buttons; otherwise the first button
	 *            exits the app
	 */
	public static void toggleSelectPanel(final int mode) {

		// Close path: in mode 1, a pause dialog shrinks with elasticOut over 0.3 s and then runs a
		// 3-step countdown; without one, play and sound resume at once.
		if (panelGroup != null) {
			panelGroup.remove();
			panelGroup = null;
			if (mode == 1) {
				if (GameScene.pauseDialog != null) {
					GameScene.pauseDialog.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.elasticOut),
							GameScene.countdownAction(3, GameScene.pauseDialog)));
				} else {
					PlayField.setPaused(false);
					SoundManager.resumeAll();
				}
			}
		} else {
			// Open path: the panel is sized to its background, centred on (240, Game.height / 2),
			// with its origin in the middle so it scales from there.
			panelGroup = new Group();
			Image background = new Image(UiPacks.pausePack.findRegion("00"));
			panelGroup.setWidth(background.getWidth());
			panelGroup.setHeight(background.getHeight());
			panelGroup.setPosition(240 - panelGroup.getWidth() / 2, Game.height / 2 - panelGroup.getHeight() / 2);
			panelGroup.setOrigin(panelGroup.getWidth() / 2, panelGroup.getHeight() / 2);
			panelGroup.addActor(background);

			Image playImage = new Image(UiPacks.pausePack.findRegion(mode == 1 ? "01" : "02"));
			playImage.setPosition(202, 3);
			panelGroup.addActor(playImage);

			Image titleImage = new Image(UiPacks.pausePack.findRegion(mode == 1 ? "10" : "11"));
			titleImage.setPosition(0, 104);
			panelGroup.addActor(titleImage);
			final Button firstButton = ModelFactory.createButton(UiPacks.pausePack.findRegion("32"));
			firstButton.setPosition(10, 397);
			firstButton.addListener(new ClickListener() {

				public void clicked(InputEvent event, float x, float y) {

					// Mode 1 restarts: it closes the panel, calls loadGame(0, null), switches to a
					// fresh stage and notifies the bridge; any other mode exits the app.
					if (mode == 1) {
						panelGroup.remove();
						panelGroup = null;
						SaveManager.loadGame(0, null);
						GameScene.playScreen.switchTo(Game.restartStage());
						Game.bridge.onPause();
					} else {
						Gdx.app.exit();
					}
					super.clicked(event, x, y);

				};

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Gray while pressed, back to white on release, as feedback since this button
					// gets only one region.
					firstButton.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					firstButton.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			final Button second = ModelFactory.createButton(UiPacks.pausePack.findRegion("31"));
			second.setPosition(265, 397);
			second.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					// Always closes the panel; only mode 1 also resumes, the same way as the close
					// path of the toggle, and notifies the bridge.
					panelGroup.remove();
					panelGroup = null;
					if (mode == 1) {
						if (GameScene.pauseDialog != null) {
							GameScene.pauseDialog
									.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.elasticOut), GameScene
											.countdownAction(3, GameScene.pauseDialog)));
						} else {
							PlayField.setPaused(false);
							SoundManager.resumeAll();
						}
						Game.bridge.onPause();
					}
					super.clicked(event, x, y);
				};

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					second.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					second.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});

			panelGroup.addActor(firstButton);
			panelGroup.addActor(second);
			panelGroup.setScale(0);
			// The panel grows from scale 0 to 1 over 0.2 s.
			panelGroup.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticIn));
			Engine.addActor(Layer.ui, panelGroup);
		}

	}

	public static Label createTextLabel(String text, Color style, float scale) {
		// Each label gets its own LabelStyle, built from tipFont and the given colour.
		Label label = new Label(text, new Label.LabelStyle(tipFont, style));
		label.setFontScale(scale);
		return label;
	}

	/**
	 * time and idx are fields of each new predicate, so each returned action keeps its own
	 * progress. Each frame reveals one character per full interval already elapsed, then adds
	 * delta, so output lags a frame: with interval 0.1 and delta 0.25, frame one shows nothing and
	 * frame two reveals 2 characters, leaving 0.05. Empty text finishes on the first call.
	 */
	public static Action typeText(final String text, final float interval, final Label label) {

		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			float time;
			int idx;

			public boolean test(float delta, Actor actor) {
				for (int i = 0; i < text.length(); i++) {
					if (time >= interval) {
						// Capped at the text length so substring stays in range.
						idx = Math.min(++idx, text.length());
						label.setText(text.substring(0, idx));
						SoundManager.playSound("word.ogg");
						time -= interval;
					}
				}
				time += delta;
				return idx >= text.length();
			}
		});

	}

	/**
	 * All labels are added at once but empty; the sequence types each line only after the one
	 * before has finished. With y = 100 and ystep = -30, lines sit at 100, 70, 40.
	 */
	public static void typeLines(String[] lines, Color style, float interval, Group g, int x, int y, int ystep,
			float ydelta) {
		SequenceAction sequence = Actions.sequence();

		for (int i = 0; i < lines.length; i++) {
			Label label = createTextLabel("", style, 1.2f);
			label.setPosition(x, i * ystep + y);
			sequence.addAction(typeText(lines[i], interval, label));
			g.addActor(label);
		}
		g.addAction(sequence);
	}

	public static void initBanner() {
		// Must run after publicPack and tipFont are ready; the banner starts at (90, -90), the
		// spot each flight returns it to.
		bannerGroup = new Group();
		Image bg = new Image(UiPacks.publicPack.findRegion("1"));
		arrowSprite = new Image(UiPacks.publicPack.findRegion("2"));
		arrowSprite.setPosition(260, 24);
		bannerGroup.addActor(bg);
		bannerGroup.addActor(arrowSprite);
		bannerGroup.setPosition(90, -90);
		titleLabel = createTextLabel("", Color.WHITE, 1);
		titleLabel.setPosition(66, 30);
		bannerGroup.addActor(titleLabel);

	}
}
