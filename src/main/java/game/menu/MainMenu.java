/*
 * Builds and drives the shared menu UI: a top bar of three gift-pick buttons with stat counters, a
 * bottom panel with achievements, gift and VIP areas, a seven-slot daily login gift panel, and
 * story, help and tutorial popups. All state sits in static fields shared across screens, and most
 * builders first remove the group already held in a field, then build a replacement and add it to
 * the ui layer through Engine. buildMainPanel calls updateLoginStreak, which compares today with
 * the stored visit date to set loginStreak and rewardClaimedToday; showGiftPanel reads both, and
 * its claim button grants items through GameState, saves, and calls refresh to close the panel.
 * storyPanel is shared by the story, help, teach and tip-bubble methods, so each can replace or
 * extend what another put there.
 */
package game.menu;

import app.actions.PredicateAction;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.GiftManager;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import app.widgets.NumberLabel;
import app.widgets.Overlay;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.effect.Effect;
import game.level.GameScene;
import game.level.PlayField;
import game.transition.FadeTransition;

import java.util.Calendar;

public class MainMenu {
	/**
	 * Delegates to resetPanels; the gift panel's claim button calls it on every click.
	 */
	static void refresh() {
		resetPanels();
	}

	/**
	 * Holds the top bar. buildStatCounters adds its labels here, so buildTopPanel must run first.
	 */
	private static Group topPanel;

	/**
	 * Bottom panel; the achievement badge and the gift hint are attached to it, so it must exist
	 * before either is built.
	 */
	private static Group mainPanel;

	/**
	 * resetPanels animates this group shut without a null check, so showGiftPanel must have run
	 * before it.
	 */
	private static Group giftPanel;

	/**
	 * Dims everything behind the gift panel; resetPanels removes it without a null check.
	 */
	private static Overlay dimOverlay;

	/**
	 * Holds the current reward burst; a new burst removes the previous one first.
	 */
	private static Group boomEffect;

	private static NumberLabel gemCounter;

	private static NumberLabel bombCounter;

	private static NumberLabel shieldCounter;

	/**
	 * Non-null only while the unclaimed-gift marker is shown; resetPanels uses that to decide
	 * whether to rebuild the counters.
	 */
	private static Group hintPanel;

	/**
	 * Blinking badge for unclaimed achievements, replaced on each build while the count is
	 * non-zero.
	 */
	private static Group achievementBadge;

	/**
	 * Reset to false by updateLoginStreak, then set to true there when the stored date is today,
	 * or by the claim button. It decides whether a claim grants anything and whether today's slot
	 * is drawn as done.
	 */
	public static boolean rewardClaimedToday;

	/**
	 * Index of today's gift slot; updateLoginStreak keeps it between 0 and 7.
	 */
	public static int loginStreak;

	/**
	 * Shared by showStory, showHelpDialog, showTeachPopup and showTipBubble; showTipBubble adds to
	 * it without null checks, so one of the others must create it first.
	 */
	private static Group storyPanel;

	/**
	 * Non-null only while a hand tip is on screen; its click handler sets it back to null.
	 */
	private static Group tutorialPanel;

	/**
	 * Only the length is read: it sets the gift panel to seven slots.
	 */
	private static String[] slotFrames;

	/**
	 * Indexed by the random choice for the day-6 reward; entry order matches the grants there: 0
	 * shield, 1 bomb, 2 life.
	 */
	private static String[] giftNames;

	/**
	 * Year of the last visit. Together with startMonth (counting from 1) and startDay, it is
	 * compared with today by updateLoginStreak and then overwritten with today's date.
	 */
	public static int startYear;

	public static int startMonth;

	public static int startDay;
	static {
		slotFrames = new String[] { "005", "006", "007", "008", "009", "010", "011" };
		giftNames = new String[] { StoryText.shield1.getText(), StoryText.bomb1.getText(), StoryText.life1.getText() };
		// Seed date used only by the first updateLoginStreak call, which then replaces it with
		// today's date.
		startYear = 2014;
		startMonth = 2;
		startDay = 17;
	}

	/**
	 * Replaces any current tutorial panel with a 0.4-alpha overlay and an invisible hit area at
	 * the given bounds. Touching that area removes the panel and forwards the click to onDone when
	 * it is non-null. The hand graphic is added only after delay seconds, through a per-frame
	 * predicate.
	 */
	public static void showHandTip(final float x, final float y, final float width, final float height, final float delay,
			final ClickListener onDone) {
		if (MainMenu.tutorialPanel != null) {
			MainMenu.tutorialPanel.remove();
		}
		Actor handActor = new Actor();
		MainMenu.tutorialPanel = new Group();
		Overlay overlay = new Overlay();
		overlay.setArea(true, -480f, -248f, 1000f, 1500f);
		overlay.setColor(0f, 0f, 0f, 0.4f);
		MainMenu.tutorialPanel.addActor(overlay);
		handActor.setPosition(x, y);
		handActor.setWidth(width);
		handActor.setHeight(height);
		handActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing the field lets the next call skip its removal step and marks that no
				// tip is showing.
				MainMenu.tutorialPanel.remove();
				MainMenu.tutorialPanel = null;
				if (onDone != null) {
					onDone.clicked(event, x, y);
				}
			}
		});
		MainMenu.tutorialPanel.addActor(handActor);
		// shows the hand hint once the delay has passed
		MainMenu.tutorialPanel.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			// Sums frame deltas until delay is reached, then adds the hand once and returns true.
			// With delay 0.5 at 60 frames per second, that takes about 30 frames.
			float elapsed = 0f;

			@Override
			public boolean test(float delta, Actor actor) {
				if (this.elapsed >= delay) {
					// The larger side over 100 gives a uniform scale: for a 200 by 80 area the
					// scale is 2.
					float scale = Math.max(width / 100f, height / 100f);
					ScreenFactory.addHandHintAt(handActor, "hand",
							MainMenu.tutorialPanel, 240f,
							(Game.height - 200), scale, scale);
					return true;
				} else {
					this.elapsed += delta;
					return false;
				}
			}
		}));
		Engine.addActor(Layer.ui, MainMenu.tutorialPanel);
	}

	/**
	 * Same tip with no delay, so the hand appears on the first frame that tests the predicate.
	 */
	public static void showHandTipAt(float x, float y, float width, float height, ClickListener onDone) {
		MainMenu.showHandTip(x, y, width, height, 0f, onDone);
	}

	/**
	 * Spawns the particle at (x, y) in parent and lays a 120 by 120 touch box centered on that
	 * point; touching it starts a TUHAOJIN gift pick.
	 */
	public static void playTuhaoEffect(int x, int y, Group parent) {
		Actor touchArea = new Actor();
		// Subtracting half the box size centers it: for x = 200 the box spans 140 to 260.
		touchArea.setBounds(
				x - 60,
				y - 60, 120f, 120f);
		PlayField.spawnParticle("tuhaojin", parent, x, y, true);
		touchArea.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				GiftManager.startGiftPick(GiftManager.GiftType.TUHAOJIN);
				super.clicked(event, x, y);
			}
		});
		parent.addActor(touchArea);
	}

	/**
	 * Returns the day count from the stored date to future, or 100 when they are two or more
	 * months or years apart. Calendar.MONTH counts from 0, hence the +1: the stored month counts
	 * from 1.
	 */
	private static int daysBetween(Calendar future, int year, int month, int day) {
		int fy = future.get(Calendar.YEAR);
		int fm = (future.get(Calendar.MONTH) + 1);
		int fd = future.get(Calendar.DAY_OF_MONTH);
		int diffY = fy - year;
		if (diffY < 2) {
			// The month difference goes across a year boundary: stored month 12, now January of
			// the next year, gives diffY 1 and diffM 12 + 1 - 12 = 1. If the clock is behind the
			// stored date, diffY or diffM go negative and so can the result.
			int diffM = (diffY * 12 + fm) - month;
			if (diffM < 2) {
				// Each whole month counts as the length of the stored month, and February is
				// always 28. Stored February 28, now March 1: diffM 1, base 28, result 28 + 1 - 28
				// = 1.
				int baseDiff = (month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10)
						|| (month == 12) ? diffM * 31
								: ((month == 4) || (month == 6) || (month == 9) || (month == 11) ? diffM * 30 : diffM * 28);
				return (baseDiff + fd) - day;
			}
		}
		return 100;
	}

	/**
	 * Shrinks and fades the gift panel over 0.5 s without removing it, and drops the dim overlay
	 * at once. If the unclaimed-gift marker was showing, it removes the marker and rebuilds the
	 * counters so they show what was just granted. On screen id 1 it then asks MainMenuScreen for
	 * its tutorial.
	 */
	private static void resetPanels() {
		ParallelAction closeAction = Actions.parallel(Actions.scaleTo(0f, 0f, 0.5f),
				Actions.alpha(0f, 0.5f));
		MainMenu.giftPanel.addAction(closeAction);
		MainMenu.dimOverlay.remove();
		if (MainMenu.hintPanel != null) {
			MainMenu.hintPanel.remove();
			MainMenu.hintPanel = null;
			MainMenu.buildStatCounters();
		}
		if (Game.currentScreenId == 1) {
			MainMenuScreen.instance.showTutorial();
		}
	}

	/**
	 * Does nothing when no achievement is unclaimed, so a badge built earlier stays in place.
	 * Otherwise it replaces the badge with an icon and count. The badge blinks three times, 0.2 s
	 * hidden and 0.2 s shown, then rests 3 s, giving a 4.2 s cycle.
	 */
	private static void buildAchievementBadge() {
		if (Achievement.countUnclaimed() != 0) {
			if (MainMenu.achievementBadge != null) {
				MainMenu.achievementBadge.remove();
				MainMenu.achievementBadge = null;
			}
			MainMenu.achievementBadge = new Group();
			MainMenu.achievementBadge.setPosition(78f, 53f);
			Image icon = new Image(UiPacks.publicPack.findRegion("001"));
			MainMenu.achievementBadge.addActor(icon);
			NumberLabel count = new NumberLabel(UiPacks.publicPack.findRegion("002"),
					Achievement.countUnclaimed(), -3, (byte) 4);
			count.setPosition(10f, 10f);
			MainMenu.achievementBadge.addActor(count);
			MainMenu.achievementBadge.addAction(Actions.forever(
					Actions.sequence(Actions.repeat(3,
							Actions.sequence(Actions.sequence(Actions.visible(false),
									Actions.delay(0.2f), Actions.visible(true),
									Actions.delay(0.2f)))),
							Actions.delay(3f))));
			MainMenu.mainPanel.addActor(MainMenu.achievementBadge);
		}
	}

	/**
	 * Rebuilds the bottom panel 124 below its rest position and slides it up by 124 over 0.9 s.
	 * After adding it to the ui layer, it adds the badge, updates the login streak, and shows the
	 * gift marker if today's reward is unclaimed. Those steps need mainPanel to exist and the
	 * streak to be updated first.
	 */
	public static void buildMainPanel() {
		if (MainMenu.mainPanel != null) {
			MainMenu.mainPanel.remove();
		}
		MainMenu.mainPanel = new Group();
		MainMenu.mainPanel.setPosition(0f, -124f);
		Image topBg = new Image(UiPacks.publicPack.findRegion("ui201"));
		topBg.setPosition(0f, 46f);
		MainMenu.mainPanel.addActor(topBg);
		final Button achievementsButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui202"));
		achievementsButton.setPosition(59f, 38f);
		// Each button's touchDown grays it and touchUp restores white, which gives a pressed look;
		// the action runs in clicked.
		achievementsButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				achievementsButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				achievementsButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				BaseScreen screen;
				FadeTransition transition = FadeTransition.create(0.5f, 0);
				// The reward scene is told which screen the achievements button left from. Screen
				// ids other than 1, 3, 4, 6 and 8 only play the sound.
				RewardScene.setMode(Game.currentScreenId);
				switch (Game.currentScreenId) {
				case 1: {
					screen = MainMenuScreen.instance;
					screen.switchWithTransition(Game.achievementsScreen(), transition);
					break;
				}

				case 3: {
					screen = StoryMapScreen.instance;
					screen.switchWithTransition(Game.achievementsScreen(), transition);
					break;
				}

				case 4: {
					screen = LevelMapScreen.instance;
					screen.switchWithTransition(Game.achievementsScreen(), transition);
					break;
				}

				case 6: {
					screen = UpgradeScreen.instance;
					screen.switchWithTransition(Game.achievementsScreen(), transition);
					break;
				}

				case 8: {
					screen = MenuScreen.instance;
					screen.switchWithTransition(Game.achievementsScreen(), transition);
				}
				}
				super.clicked(event, x, y);
			}
		});
		final Button giftButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui203"));
		giftButton.setPosition(194f, 38f);
		giftButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				giftButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				giftButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				MainMenu.showGiftPanel();
				super.clicked(event, x, y);
			}
		});
		// Loads the vip pack under that name before the next line spawns it by name.
		PlayField.loadPack("vip", "p/vip.p", "p/vip.pack");
		final Effect vipEffect = PlayField.spawnParticle("vip", MainMenu.mainPanel, 359f, 88f, true);
		vipEffect.setLooping(true);
		// The particle effect has no listener of its own, so this 100 by 100 area handles touches:
		// 309 + 50 and 38 + 50 put its center at the effect's 359, 88.
		Actor tapArea = new Actor();
		tapArea.setPosition(309f, 38f);
		tapArea.setWidth(100f);
		tapArea.setHeight(100f);
		tapArea.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				vipEffect.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				vipEffect.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				GiftManager.startGiftPick(GiftManager.GiftType.VIP);
				super.clicked(event, x, y);
			}
		});
		MainMenu.mainPanel.addActor(tapArea);
		final Button rateButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui205"));
		rateButton.setPosition(360f, 64f);
		rateButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				rateButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				rateButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				super.clicked(event, x, y);
			}
		});
		MainMenu.mainPanel.addActor(achievementsButton);
		MainMenu.mainPanel.addActor(giftButton);
		// Starts at y = -124, so after the move the panel rests at 0.
		MainMenu.mainPanel.addAction(Actions.moveBy(0f, 124f, 0.9f));
		Engine.addActor(Layer.ui, MainMenu.mainPanel);
		MainMenu.buildAchievementBadge();
		MainMenu.updateLoginStreak();
		if (MainMenu.rewardClaimedToday == false) {
			MainMenu.buildGiftHint();
		}
	}

	/**
	 * The background is not kept in a field, so nothing in this class removes it.
	 */
	public static void showTitle() {
		Image bg = new Image(UiPacks.publicBgPack.findRegion("ui0"));
		bg.setPosition(0f, 0f);
		Engine.addActor(Layer.ui, bg);
	}

	/**
	 * Replaces any earlier burst with a particle at x 240, mid-height. The group fades in 0.2 s,
	 * holds 3 s, fades out 0.2 s and then removes itself, 3.4 s in all.
	 */
	public static void playBoomEffect(String text) {
		if (MainMenu.boomEffect != null) {
			MainMenu.boomEffect.remove();
		}
		MainMenu.boomEffect = new Group();
		PlayField.spawnParticle("boom1", MainMenu.boomEffect, 240f, (Game.height / 2), false);
		MainMenu.boomEffect
				.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(3f),
						Actions.fadeOut(0.2f), Actions.removeActor()));
		SoundManager.playSound("boom_award.ogg");
		Engine.addActor(Layer.ui, MainMenu.boomEffect);
	}

	/**
	 * Builds the login gift panel full-screen with its origin at the center, so the scale-in from
	 * 0 grows it from the middle. A 0.7-alpha overlay drawn well past the screen edges sits behind
	 * it. Each slot gets a frame, a done mark if already earned, and a pulsing focus on today's
	 * slot.
	 */
	public static void showGiftPanel() {
		if (MainMenu.giftPanel != null) {
			MainMenu.giftPanel.remove();
		}
		MainMenu.giftPanel = new Group();
		MainMenu.giftPanel.setWidth(480f);
		MainMenu.giftPanel.setHeight(Game.height);
		MainMenu.giftPanel.setOrigin(MainMenu.giftPanel.getWidth() / 2f,
				MainMenu.giftPanel.getHeight() / 2f);
		MainMenu.giftPanel.setPosition(0f, 0f);
		if (MainMenu.dimOverlay != null) {
			MainMenu.dimOverlay.remove();
		}
		MainMenu.dimOverlay = new Overlay();
		MainMenu.dimOverlay.setColor(0f, 0f, 0f, 0.7f);
		MainMenu.dimOverlay.setPosition(0f, 0f);
		MainMenu.dimOverlay.setArea(true, -300f,
				-200f,
				1000f, Game.height + 400);
		Engine.addActor(Layer.ui, MainMenu.dimOverlay);
		int slot = 0;
		Image bg = new Image(UiPacks.getPack.findRegion("000"));
		bg.setPosition((240f - bg.getWidth() / 2f),
				(Game.height / 2 - bg.getHeight() / 2f));
		MainMenu.giftPanel.addActor(bg);
		while (slot < MainMenu.slotFrames.length) {
			// Slot regions are named from "001" to "007" as the slot index goes from 0 to 6.
			Image slotImage = new Image(UiPacks.getPack.findRegion(("00" + (slot + 1))));
			// Four columns: slot % 4 steps 94 across and slot / 4 steps 134 up. Slot 5 sits in
			// column 1 of row 1, at bg + 124, bg + 212.
			slotImage.setPosition((bg.getX() + 30f + (slot % 4) * 94),
					(bg.getY() + 78f + (slot / 4) * 134));
			MainMenu.giftPanel.addActor(slotImage);
			// Past slots are always marked, and today's slot only once claimed. With loginStreak 2
			// and nothing claimed, slots 0 and 1 are marked and slot 2 pulses.
			if (slot < MainMenu.loginStreak || (slot == MainMenu.loginStreak) && (MainMenu.rewardClaimedToday == true)) {
				Image done = new Image(UiPacks.getPack.findRegion("009"));
				done.setPosition(slotImage.getX(), slotImage.getY());
				MainMenu.giftPanel.addActor(done);
			}
			if (slot == MainMenu.loginStreak) {
				Image focus = new Image(UiPacks.getPack.findRegion("008"));
				focus.setPosition(slotImage.getX(), slotImage.getY());
				focus.addAction(Actions.forever(
						Actions.sequence(Actions.fadeIn(0.5f, Interpolation.swingOut),
								Actions.delay(0.3f), Actions.fadeOut(0.3f, Interpolation.bounce))));
				MainMenu.giftPanel.addActor(focus);
			}
			slot++;
		}
		Actor claimButton = ModelFactory.createButton(UiPacks.getPack.findRegion("010"));
		claimButton.setPosition((bg.getX() + 125f),
				(bg.getY() + 333f));
		claimButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				String[] rewards;
				int amount;
				// Only the first click of the day grants a reward; later clicks only close the
				// panel through refresh.
				if (MainMenu.rewardClaimedToday == false) {
					MainMenu.rewardClaimedToday = true;
					// Streak index picks the reward: score on days 0, 2, 4, 5 and 7, items on days
					// 1 and 3, and one random item on day 6.
					switch (MainMenu.loginStreak) {
					case 0: {
						rewards = new String[] { (StoryText.gift1.getText() + "X500") };
						GameState.addScore(500);
						break;
					}

					case 1: {
						rewards = new String[] { StoryText.gift2.getText(), StoryText.gift3.getText() };
						GameState.incrementBombs();
						GameState.incrementShields();
						break;
					}

					case 2: {
						rewards = new String[] { (StoryText.gift1.getText() + "X1000") };
						GameState.addScore(1000);
						break;
					}

					case 3: {
						rewards = new String[] { StoryText.gift4.getText(), StoryText.gift3.getText(), StoryText.life1.getText() };
						GameState.incrementBombs();
						GameState.incrementShields();
						GameState.incrementLives();
						break;
					}

					case 4: {
						rewards = new String[] { (StoryText.gift1.getText() + "X1500") };
						GameState.addScore(1500);
						break;
					}

					case 5: {
						rewards = new String[] { (StoryText.gift1.getText() + "X2000") };
						GameState.addScore(2000);
						break;
					}

					case 6: {
						rewards = new String[1];
						// MathUtils.random(int, int) includes both ends, so each of the three
						// items can be chosen; the inner switch grants the one named in giftNames.
						int choice = MathUtils.random(0, 2);
						rewards[0] = (StoryText.gift5.getText() + MainMenu.giftNames[choice]);
						switch (choice) {
						case 0: {
							GameState.incrementShields();
							break;
						}

						case 1: {
							GameState.incrementBombs();
							break;
						}

						case 2: {
							GameState.incrementLives();
							break;
						}
						}
						break;
					}

					case 7: {
						// A random score from 500 to 1000 inclusive, shown after "X".
						amount = MathUtils.random(500, 1000);
						rewards = new String[] {((StoryText.gift1.getText() + "X") + amount) };
						GameState.addScore(amount);
						break;
					}

					default: {
						rewards = null;
					}
					}
					// Joins the reward texts with newlines, so day 1 becomes gift2, a newline,
					// then gift3.
					String text = "";
					String[] parts = rewards;
					int count = parts.length;
					int index = 0;
					while (index < count) {
						String part = parts[index];
						if (text.length() > 0) {
							text += "\n";
						}
						text += part;
						++index;
					}
					playBoomEffect(text);
					// Saves right after granting, so the claim flag and new counts are stored
					// together.
					SaveManager.saveGame(0, null);
				}
				// Runs on every click, claimed or not, so the panel always closes.
				refresh();
				super.clicked(event, x, y);
			}
		});
		// Scale is zeroed before the panel is shown, so the scale-in starts from nothing rather
		// than from full size.
		MainMenu.giftPanel.setScale(0f);
		MainMenu.giftPanel.addActor(claimButton);
		MainMenu.giftPanel.addAction(Actions.scaleTo(1f, 1f, 0.5f));
		Engine.addActor(Layer.ui, MainMenu.giftPanel);
	}

	/**
	 * Replaces the unclaimed-gift marker with a single icon at 178, 53 in mainPanel. resetPanels
	 * treats its presence as the signal to rebuild the counters.
	 */
	private static void buildGiftHint() {
		if (MainMenu.hintPanel != null) {
			MainMenu.hintPanel.remove();
			MainMenu.hintPanel = null;
		}
		MainMenu.hintPanel = new Group();
		MainMenu.hintPanel.setPosition(178f, 53f);
		Image icon = new Image(UiPacks.publicPack.findRegion("001"));
		MainMenu.hintPanel.addActor(icon);
		MainMenu.mainPanel.addActor(MainMenu.hintPanel);
	}

	/**
	 * Recreates the three counters from current GameState values. Each is centered on its button's
	 * x (193, 319, 444) and then moved 5 left: a 40-wide gem label lands at 193 - 20 - 5 = 168.
	 */
	public static void buildStatCounters() {
		if (MainMenu.gemCounter != null) {
			MainMenu.gemCounter.remove();
		}
		if (MainMenu.bombCounter != null) {
			MainMenu.bombCounter.remove();
		}
		if (MainMenu.shieldCounter != null) {
			MainMenu.shieldCounter.remove();
		}
		MainMenu.gemCounter = new NumberLabel(UiPacks.publicPack.findRegion("002"),
				GameState.getScore(), -3, (byte) 4);
		MainMenu.gemCounter.setPosition(
				(193f - MainMenu.gemCounter.getWidth() / 2f) - 5f,
				23f);
		MainMenu.bombCounter = new NumberLabel(UiPacks.publicPack.findRegion("002"),
				GameState.getBombCount(), -3, (byte) 4);
		MainMenu.bombCounter.setPosition(
				(319f - MainMenu.bombCounter.getWidth() / 2f) - 5f,
				23f);
		MainMenu.shieldCounter = new NumberLabel(UiPacks.publicPack.findRegion("002"),
				GameState.getShieldCount(), -3, (byte) 4);
		MainMenu.shieldCounter.setPosition(
				(444f - MainMenu.shieldCounter.getWidth() / 2f) - 5f,
				23f);
		MainMenu.topPanel.addActor(MainMenu.gemCounter);
		MainMenu.topPanel.addActor(MainMenu.bombCounter);
		MainMenu.topPanel.addActor(MainMenu.shieldCounter);
	}

	/**
	 * Returns at once if the flag for type is set, and for types 3 and 9 also unless the chapter
	 * equals the current story level. Types 3 and 9 pause play until any touch on the panel, and
	 * do not set the flag. Types 4 and 5 grant a shield or bomb, set the flag so they show once,
	 * and add a tip bubble.
	 */
	public static void showStory(final int type) {
		if (GameState.isFlag(type)) {
			return;
		} else {
			if ((type == 3) || (type == 9)) {
				if (GameState.getChapter() != StoryMapScreen.currentLevel) {
					return;
				}
			}
		}
		MainMenu.storyPanel = new Group();
		Overlay overlay = new Overlay();
		overlay.setArea(true, -480f, -200f, 1000f, 1500f);
		overlay.setColor(0f, 0f, 0f, 0.5f);
		MainMenu.storyPanel.addActor(overlay);
		String[] lines = null;
		switch (type) {
		case 3: {
			// The text is looked up by enum constant name, so Enum.valueOf throws
			// IllegalArgumentException if no constant matches that level.
			lines = StoryText.valueOf(("storyBegin" + StoryMapScreen.currentLevel)).getText().split("\\n");
			PlayField.setPaused(true);
			MainMenu.storyPanel.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					PlayField.setPaused(false);
					MainMenu.storyPanel.remove();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			break;
		}

		case 4: {
			lines = new String[] { StoryText.teach9.getText() };
			GameState.incrementShields();
			PlayField.setPaused(true);
			GameState.setFlag(type, true);
			MainMenu.showTipBubble(448, Game.height - 32, 4, null);
			break;
		}

		case 5: {
			lines = new String[] { StoryText.teach8.getText() };
			GameState.incrementBombs();
			PlayField.setPaused(true);
			GameState.setFlag(type, true);
			MainMenu.showTipBubble(33, Game.height - 32, 5, null);
			break;
		}

		case 9: {
			lines = StoryText.valueOf(("storyEnd" + StoryMapScreen.currentLevel)).getText().split("\\n");
			PlayField.setPaused(true);
			MainMenu.storyPanel.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					PlayField.setPaused(false);
					MainMenu.storyPanel.remove();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			break;
		}
		}
		final Image title = new Image(UiPacks.publicPack.findRegion("01"));
		// Starts fully below the bottom edge and slides to y 30 in 0.3 s; the lines appear, 25
		// apart from y 70, once the slide ends.
		title.setPosition((240f - title.getWidth() / 2f), ((-title.getHeight()) - 30f));
		title.addAction(Actions.moveTo((240f - title.getWidth() / 2f),
				30f, 0.3f));
		MainMenu.storyPanel.addActor(title);
		int index = 0;
		while (index < lines.length) {
			Actor label = ScreenFactory.createTextLabel(lines[index],
					Color.WHITE, 1f);
			label.setPosition(166f, (70f + index * 25f));
			label.setVisible(false);
			label.addAction(Actions.sequence(
					Actions.delay(0.3f),
					Actions.visible(true)));
			MainMenu.storyPanel.addActor(label);
			++index;
		}
		Image nextIcon = new Image(UiPacks.publicPack.findRegion("04"));
		nextIcon.setPosition((title.getX() + 393f),
				140f);
		nextIcon.addAction(Actions.forever(
				Actions.sequence(Actions.visible(false),
						Actions.delay(0.3f),
						Actions.visible(true),
						Actions.delay(0.3f))));
		MainMenu.storyPanel.addActor(nextIcon);
		Engine.addActor(Layer.ui, MainMenu.storyPanel);
	}

	/**
	 * Removes any current story panel first, even when it then returns because the flag is set or
	 * lines is null. Otherwise it shows a 0.3-alpha dim and a paper panel with the lines. A click
	 * anywhere removes it, plays a sound and starts the follow-up step chosen by type.
	 */
	public static void showHelpDialog(final Screen cb, final int type, final String[] lines, final Group parent) {
		if (MainMenu.storyPanel != null) {
			MainMenu.storyPanel.remove();
		}
		if (GameState.isFlag(type) || (lines == null)) {
			return;
		} else {
			MainMenu.storyPanel = new Group();
			Overlay overlay = new Overlay();
			overlay.setArea(true, -480f, -248f, 1000f, 1500f);
			overlay.setColor(0f, 0f, 0f, 0.3f);
			MainMenu.storyPanel.addActor(overlay);
			Group panel = new Group();
			panel.setWidth(480f);
			panel.setHeight(250f);
			// Places the 250-high panel so its top sits 125 below the screen top.
			panel.setPosition(0f, (Game.height - 250 - 125));
			panel.setOrigin(panel.getWidth() / 2f,
					panel.getHeight() / 2f);
			Image paper = new Image(UiPacks.publicPack.findRegion("02"));
			paper.setPosition(30f, 88f);
			panel.addActor(paper);
			Image ribbon = new Image(UiPacks.publicPack.findRegion("03"));
			ribbon.setPosition(277f, 0f);
			panel.addActor(ribbon);
			int index = 0;
			while (index < lines.length) {
				Actor label = ScreenFactory.createTextLabel(lines[index],
						Color.WHITE, 1f);
				// Lines stack 30 apart from y 137 and fade in over 1 s after a 0.3 s wait.
				label.setPosition(73f, (137 + index * 30));
				label.setColor(1f, 1f, 1f, 0f);
				label.addAction(Actions.sequence(Actions.delay(0.3f),
						Actions.fadeIn(1f)));
				panel.addActor(label);
				++index;
			}
			Image nextIcon = new Image(UiPacks.publicPack.findRegion("04"));
			nextIcon.setPosition((paper.getX() + 43f), (paper.getY() + 124f));
			// Hides the icon for the first second, while the text fades in, then blinks on a 0.6 s
			// cycle.
			nextIcon.addAction(Actions.sequence(
					Actions.visible(false),
					Actions.delay(1f),
					Actions.forever(Actions.sequence(Actions.visible(false),
							Actions.delay(0.3f),
							Actions.visible(true),
							Actions.delay(0.3f)))));
			panel.addActor(nextIcon);
			panel.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing));
			MainMenu.storyPanel.addActor(panel);
			MainMenu.storyPanel.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					MainMenu.storyPanel.remove();
					// Each type hands off to the screen that shows its next tutorial step; types
					// not listed only close the dialog.
					switch (type) {
					case 0: {
						if (GameState.isFlag(13) == false) {
							GameState.getChapter();
						}
						break;
					}

					case 1: {
						MainMenuScreen.instance.showHandHint(type);
						break;
					}

					case 2: {
						StoryMapScreen.instance.addHotspot(type);
						break;
					}

					case 7: {
						MenuScreen.instance.showHandHint(type);
						break;
					}

					case 8: {
						UpgradeScreen.instance.showStage(type);
						break;
					}

					case 13: {
						StoryMapScreen.instance.addHotspot(type);
						break;
					}

					case 20: {
						MenuScreen.instance.showHandHint(type);
						break;
					}

					case 22:
					case 23: {
						MainMenuScreen.instance.showHandHint(type);
						break;
					}
					}
					SoundManager.playSound("button.ogg");
					super.clicked(event, x, y);
				}
			});
			Engine.addActor(Layer.ui, MainMenu.storyPanel);
		}
	}

	/**
	 * Rebuilds the top bar 46 below and slides it up by 46 over 0.9 s. Each of the three buttons
	 * starts a gift pick of its own type. Counters are built last because they attach to topPanel.
	 */
	public static void buildTopPanel() {
		if (MainMenu.topPanel != null) {
			MainMenu.topPanel.remove();
		}
		MainMenu.topPanel = new Group();
		MainMenu.topPanel.setPosition(0f, -46f);
		Image topBg = new Image(UiPacks.publicPack.findRegion("ui101"));
		topBg.setPosition(0f, 0f);
		MainMenu.topPanel.addActor(topBg);
		final Button gemButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui103"));
		gemButton.setPosition(193f, 12f);
		gemButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				gemButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gemButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				GiftManager.startGiftPick(GiftManager.GiftType.CRYSTAL);
				super.clicked(event, x, y);
			}
		});
		final Button bombButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui103"));
		bombButton.setPosition(319f, 12f);
		bombButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				bombButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bombButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				GiftManager.startGiftPick(GiftManager.GiftType.BOMB);
				super.clicked(event, x, y);
			}
		});
		final Button shieldButton = ModelFactory.createButton(UiPacks.publicPack.findRegion("ui103"));
		shieldButton.setPosition(444f, 12f);
		shieldButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				shieldButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				shieldButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				GiftManager.startGiftPick(GiftManager.GiftType.SHIELD);
				super.clicked(event, x, y);
			}
		});
		MainMenu.topPanel.addActor(gemButton);
		MainMenu.topPanel.addActor(bombButton);
		MainMenu.topPanel.addActor(shieldButton);
		MainMenu.topPanel.addAction(Actions.moveBy(0f, 46f, 0.9f));
		Engine.addActor(Layer.ui, MainMenu.topPanel);
		MainMenu.buildStatCounters();
	}

	/**
	 * Replaces the story panel with a 0.5-alpha dim and adds a tip bubble at a position chosen by
	 * type. Types 4 and 5 pause play, and the bubble's touch resumes it. Types 7 and 8 move bar
	 * into the panel so it draws above the dim.
	 */
	static void showTeachPopup(final int type, final Group bar) {
		if (MainMenu.storyPanel != null) {
			MainMenu.storyPanel.remove();
		}
		MainMenu.storyPanel = new Group();
		Overlay overlay = new Overlay();
		overlay.setArea(true, -480f, -200f, 1000f, 1500f);
		overlay.setColor(0f, 0f, 0f, 0.5f);
		MainMenu.storyPanel.addActor(overlay);
		Actor button = null;
		switch (type) {
		case 4: {
			PlayField.setPaused(true);
			MainMenu.showTipBubble(340, 140, 4, bar);
			break;
		}

		case 5: {
			PlayField.setPaused(true);
			MainMenu.showTipBubble(391, (Game.height - 42), 5, bar);
			break;
		}

		case 7: {
			MainMenu.storyPanel.addActor(bar);
			MainMenu.showTipBubble(95, (Game.height - 50), 7, bar);
			break;
		}

		case 8: {
			MainMenu.storyPanel.addActor(bar);
			// The tip follows upgrade slot 1: with that group at 100, 50 and Game.height 800, x is
			// 135 and y is 800 - 279 + 50 + 50 = 621.
			MainMenu.showTipBubble((int)((UpgradeScreen.slotGroups[1].getX() + 35f)),
					((int)((Game.height - 279 + UpgradeScreen.slotGroups[1].getY() + 50f))), 8, bar);
			break;
		}

		case 9: {
			MainMenu.showTipBubble(264, 409, 9, bar);
			break;
		}

		case 12: {
			button = ModelFactory.createButton(UiPacks.upgradePack.findRegion("521"), UiPacks.upgradePack.findRegion("522"));
			button.setPosition(3f, (Game.height - 81));
			MainMenu.storyPanel.addActor(button);
			MainMenu.showTipBubble(67, (Game.height - 55), 12, bar);
			break;
		}
		}
		Engine.addActor(Layer.ui, MainMenu.storyPanel);
	}

	/**
	 * Clears the claim flag, then compares today with the stored visit date. A difference of 1
	 * advances the streak, 0 marks today as already claimed, and anything else, including a
	 * negative difference, resets it to 0. It then stores today as the new visit date, so a second
	 * call on the same day sees 0.
	 */
	public static void updateLoginStreak() {
		MainMenu.rewardClaimedToday = false;
		Calendar now = Calendar.getInstance();
		if (1 == MainMenu.daysBetween(now, MainMenu.startYear, MainMenu.startMonth, MainMenu.startDay)) {
			MainMenu.loginStreak += 1;
			if (MainMenu.loginStreak >= 6) {
				// Once the streak reaches 6 it stays at 6 or 7 by parity: 6 + 1 = 7 gives 7, and 7
				// + 1 = 8 gives 6, so it alternates.
				MainMenu.loginStreak = ((MainMenu.loginStreak % 2) + 6);
			}
		} else if (MainMenu.daysBetween(now, MainMenu.startYear, MainMenu.startMonth, MainMenu.startDay) == 0) {
			MainMenu.rewardClaimedToday = true;
		} else {
			MainMenu.loginStreak = 0;
		}
		MainMenu.startYear = now.get(Calendar.YEAR);
		MainMenu.startMonth = (now.get(Calendar.MONTH) + 1);
		MainMenu.startDay = now.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Spawns a hint effect, taken from a pack chosen by type, into storyPanel, and lays a 92 by 64
	 * invisible hit area centered on (x, y). For x 340, y 140 the area starts at 294, 108.
	 */
	static void showTipBubble(final int x, final int y, final int type, final Group bar) {
		Effect tip = null;
		switch (type) {
		case 4:
		case 5: {
			tip = PlayField.findLoadedPack("tishi").spawn(MainMenu.storyPanel, x, y);
			tip.setLooping(true);
			break;
		}

		case 7: {
			tip = PlayField.findLoadedPack("ui_tishi2").spawn(MainMenu.storyPanel, x, y);
			break;
		}

		case 9:
		case 12: {
			tip = PlayField.findLoadedPack("ui_tishi3").spawn(MainMenu.storyPanel, (x + 8), y);
			break;
		}

		case 8: {
			tip = PlayField.findLoadedPack("ui_tishi1").spawn(MainMenu.storyPanel, (x + 3), (y + 10));
			break;
		}
		}
		Actor bubble = new Actor();
		bubble.setWidth(92f);
		bubble.setHeight(64f);
		bubble.setPosition((x - bubble.getWidth() / 2f),
				(y - bubble.getHeight() / 2f));
		bubble.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float touchX, float touchY, int pointer,
					int button) {
				// Acts on press rather than click. Type 8 chains into teach popup 9, which
				// replaces storyPanel. Types 4 and 5 also resume paused play. Type 12 sets flag 12
				// so it is not shown again.
				switch (type) {
				case 4: {
					GameScene.useShield();
					PlayField.setPaused(false);
					MainMenu.storyPanel.remove();
					break;
				}

				case 5: {
					GameScene.useBomb();
					PlayField.setPaused(false);
					MainMenu.storyPanel.remove();
					break;
				}

				case 7: {
					UpgradeScreen.useAltLayout = true;
					MenuScreen.instance.switchTo(Game.createUpgradeScreen());
					break;
				}

				case 8: {
					UpgradeScreen.instance.selectSlot(1);
					MainMenu.showTeachPopup(9, bar);
					break;
				}

				case 9: {
					UpgradeScreen.instance.buySlot(1);
					MainMenu.storyPanel.remove();
					break;
				}

				case 12: {
					MenuScreen.hardMode = false;
					UpgradeScreen.instance.switchTo(Game.resultScreen());
					MainMenu.storyPanel.remove();
					GameState.setFlag(12, true);
					break;
				}
				}
				return super.touchDown(event, touchX, touchY, pointer, button);
			}
		});
		MainMenu.storyPanel.addActor(bubble);
		MainMenu.storyPanel.addActor(tip);
		Engine.addActor(Layer.ui, MainMenu.storyPanel);
	}
}
