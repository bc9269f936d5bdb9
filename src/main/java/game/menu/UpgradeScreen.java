/*
 * Builds and runs an upgrade menu with scene2d actors. A main panel slides down holding exit and
 * start buttons and six slot buttons. Tapping a slot stores it in the static selectedSlot and
 * rebuilds a detail panel: level pips, a stat label for the next level, and a cost area with buy
 * and buy-max buttons. Buying subtracts the price from the GameState score, levels up the
 * UpgradeTable entry, unlocks achievements, redraws the level info and cost area, and saves.
 * initScreen must run first, since loadResources creates the groups the other methods fill;
 * tutorial hand tips reach selectSlot and buySlot through the static instance.
 */
package game.menu;

import game.Game;
import app.actions.PredicateAction;
import game.transition.SlideTransition;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.GiftManager;
import app.game.GiftManager.GiftType;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import app.game2.UpgradeTable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.widgets.NumberLabel;
import game.level.PlayField;
import game.level.StageController;

public class UpgradeScreen extends BaseScreen {
	/**
	 * Position of each of the six slot groups inside mainGroup, indexed the same way as
	 * selectedSlot; selectedMarker is moved to the same coordinates to frame the chosen slot.
	 */
	static int[][] slotPositions = new int[][] { new int[] { 22, 33 },
			new int[] { 97, 33 }, new int[] { 169, 33 }, new int[] { 242, 33 },
			new int[] { 314, 33 }, new int[] { 387, 33 } };
	/**
	 * -1 means no slot is chosen. Otherwise it is used directly as the UpgradeTable id by every
	 * refresh method. Being static, it keeps its value between visits unless loadResources resets
	 * it to 0.
	 */
	public static int selectedSlot = -1;
	static Image selectedMarker;
	static Group frameGroup;
	Group mainGroup;
	Group slotsGroup;
	Group panelGroup;
	Group tipGroup;
	Group backgroundGroup;
	static Group[] slotGroups = new Group[6];
	/**
	 * Five level pips, one per upgrade level up to 5; buildSlotIcons refills the array and
	 * createSlotEffect reads it by index when its action runs.
	 */
	static Image[] slotIcons = new Image[5];
	private Image levelImage;
	private NumberLabel percentLabel = null;
	private NumberLabel percentLabel2 = null;
	Image[] slotButtons = new Image[6];
	/**
	 * Picks where exiting goes: the result screen when true, otherwise a new home screen.
	 */
	static boolean useAltLayout;
	private Group costGroup;
	/**
	 * Set by the constructor and cleared in onDispose; the tutorial hand-tip listener calls
	 * selectSlot through it.
	 */
	public static UpgradeScreen instance;

	public UpgradeScreen() {
		UpgradeScreen.instance = this;
	}

	/**
	 * Unlocks 19 on every call, and 20 + upgradeId and 26 once that upgrade reaches level 5.
	 */
	static void unlockUpgradeAchievements(int upgradeId) {
		Achievement.unlock(19);
		if (UpgradeTable.getUpgrade(upgradeId).getLevel() >= 5) {
			Achievement.unlock(20 + upgradeId);
		}
		for (int i = 0; i < 6; ++i) {
			if ((UpgradeTable.getUpgrade(upgradeId).getLevel() >= 5) && (i == 5)) {
				Achievement.unlock(26);
			}
		}
	}

	private void addBackground() {
		// Added to the ui layer before any panel in initScreen, so it is the first thing
		// initScreen places there.
		Image defborder_image = new Image(UiPacks.publicBgPack.findRegion("ui0"));
		defborder_image.setPosition(0, 0);
		Engine.addActor(Layer.ui, defborder_image);
	}

	private void buildMainPanel() {
		// Drops the previous panel before a rebuild so two copies never sit on the layer.
		if (mainGroup != null)
			mainGroup.remove();
		mainGroup = new Group();
		// Starts just above the top edge; the moveBy at the end of this method slides it down 265
		// over 0.9s, so it rests at Game.height - 265, which showStep relies on.
		mainGroup.setPosition(0, Game.height);
		Image image = new Image(UiPacks.upgradePack.findRegion("ui401"));
		image.setPosition(0f, 0f);
		mainGroup.addActor(image);
		Image title_image = new Image(UiPacks.upgradePack.findRegion("ui501"));
		title_image.setPosition(0f, 192f);
		mainGroup.addActor(title_image);
		final Button btn_exit = ModelFactory.createButton(UiPacks.upgradePack
				.findRegion("ui511"));
		btn_exit.setPosition(6f, 187f);
		btn_exit.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Gray while held and white on release gives press feedback; the same pattern
				// repeats on every button in this file.
				btn_exit.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				btn_exit.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				fadeToLevelScene(false);
				super.clicked(event, x, y);
			}
		});
		final Button btn_start = ModelFactory.createButton(UiPacks.upgradePack
				.findRegion("ui521"));
		btn_start.setPosition(394f, 187f);
		btn_start.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				btn_start.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				btn_start.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				// Game mode 1 starts stage 1; any other mode starts stage 2.
				if (StageController.getGameMode() == 1)
					LoadingScene.startStage(1, UpgradeScreen.this);
				else
					LoadingScene.startStage(2, UpgradeScreen.this);
				super.clicked(event, x, y);
			}
		});
		mainGroup.addActor(btn_exit);
		mainGroup.addActor(btn_start);
		// The slot groups go inside mainGroup, so they must be added before the slide action to
		// move down with it.
		buildSlotButtons();
		MainMenu.playTuhaoEffect(240, 192, mainGroup);
		mainGroup.addAction(Actions.moveBy(0, -265, 0.9f));
		Engine.addActor(Layer.ui, mainGroup);
	}

	@Override
	public void update() {

	}

	public void showStage(int step) {
		showStep(step, 0);
	}

	// Tutorial hint: step 8 points at the second slot, step 9 at the buy button
	public void showStep(final int step, final float delay) {
		// For any step other than 8 or 9 these stay zero and the hint gets an empty rectangle.
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		if (step == 8) {
			selectedMarker.setVisible(true);
			selectedMarker.setPosition(slotPositions[1][0], slotPositions[1][1]);
			x1 = slotPositions[1][0];
			// Converts the slot's y from mainGroup space to screen space using the panel's resting
			// offset; with Game.height 800 this is 535 + 33 = 568.
			y1 = (Game.height - 265) + slotPositions[1][1];
			x2 = selectedMarker.getWidth();
			y2 = selectedMarker.getHeight();
		} else if (step == 9) {
			x1 = 214;
			y1 = 393;
			x2 = 100;
			y2 = 80;
		}
		// The tip chains itself: tapping step 8 selects slot 1 and shows step 9, and tapping step
		// 9 records flags 8 and 9, saves, then buys slot 1.
		MainMenu.showHandTip(x1, y1, x2, y2, delay, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				if (step == 8) {
					UpgradeScreen.instance.selectSlot(1);
					showStage(9);
				}
				if (step == 9) {
					GameState.setFlag(8, true);
					GameState.setFlag(9, true);
					SaveManager.saveGame(0, null);
					buySlot(1);
				}
				super.clicked(event, x, y);
			}
		});
	}

	public void fadeToLevelScene(boolean immediate) {
		SlideTransition fe = null;
		if (!immediate)
			fe = SlideTransition.create(0.3f, 2, 240, Interpolation.circle);
		switchWithTransition(useAltLayout ? Game.resultScreen()
				: Game.createHomeScreen(), fe);
	}

	void refreshLevelInfo() {
		// The old level image and labels are removed first so repeated refreshes do not stack
		// actors in panelGroup.
		if (levelImage != null) {
			levelImage.remove();
			levelImage = null;
		}
		if (percentLabel != null) {
			percentLabel.remove();
			percentLabel = null;
		}
		if (this.percentLabel2 != null) {
			this.percentLabel2.remove();
			this.percentLabel2 = null;
		}
		// Shows the next level, so an upgrade at level 2 displays 3, and a maxed one at level 5
		// displays 6.
		int displayLevel = UpgradeTable.getUpgrade(selectedSlot).getLevel() + 1;
		Image levelImg;
		// Region name is "25" plus slot+1. Only slots 1 and 2 switch to the "-2" variant, and only
		// when displayLevel is 2 or 4. For example, slot 1 at level 1 gives displayLevel 2 and
		// region "252-2".
		if ((selectedSlot != 1) && (selectedSlot != 2)) {
			levelImg = new Image(UiPacks.upgradePack.findRegion("25"
					+ (selectedSlot + 1)));
		} else if (displayLevel % 2 != 0) {
			levelImg = new Image(UiPacks.upgradePack.findRegion("25"
					+ (selectedSlot + 1)));
		} else if (displayLevel == 6) {
			levelImg = new Image(UiPacks.upgradePack.findRegion("25"
					+ (selectedSlot + 1)));
		} else {
			levelImg = new Image(UiPacks.upgradePack.findRegion("25"
					+ (selectedSlot + 1) + "-2"));
		}
		levelImage = levelImg;
		levelImage.setPosition(225, 151);
		panelGroup.addActor(levelImage);
		// Each case picks the stat text for the next level. Slot 4 and any slot above it add no
		// label, since both fields were nulled at the top.
		switch (selectedSlot) {
		case 0: {
			percentLabel = new NumberLabel(
					UiPacks.upgradePack.findRegion("14"), GameState
							.levelToEnergy(displayLevel) + "%", "%", -5, 0);
			percentLabel.setPosition(272.0F, 178.0F);
			this.percentLabel2 = null;
			break;
		}
		case 1: {
			// For slots 1 and 2, odd levels fill percentLabel while even levels fill
			// percentLabel2, at different x positions; level 6 uses the odd-level formula or a
			// fixed value, but stores it in percentLabel2.
			if (displayLevel % 2 != 0) {
				percentLabel = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"),
						GameState.roundLevelEven(displayLevel), "%", -5, 0);
				percentLabel.setPosition(272.0F, 145.0F);
				this.percentLabel2 = null;
			} else if (displayLevel == 6) {
				this.percentLabel2 = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"),
						GameState.roundLevelEven(displayLevel), "%", -5, 0);
				this.percentLabel2.setPosition(272.0F, 145.0F);
			} else {
				this.percentLabel2 = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"), GameState
								.levelToPercent(displayLevel) + "%", "%", -5, 0);
				this.percentLabel2.setPosition(349.0F, 145.0F);
			}
			break;
		}
		case 2: {
			if (displayLevel % 2 != 0) {
				this.percentLabel = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"),
						GameState.toTier(displayLevel) + 1, "%", -5, 0);
				this.percentLabel.setPosition(405.0F, 145.0F);
				this.percentLabel2 = null;
			} else if (displayLevel == 6) {
				this.percentLabel2 = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"), 4, "%", -5, 0);
				// At displayLevel 6, slot 2 shows a fixed 4.
				this.percentLabel2.setPosition(405.0F, 145.0F);
			} else {
				this.percentLabel2 = new NumberLabel(
						UiPacks.upgradePack.findRegion("14"), GameState
								.levelToBase(displayLevel) + "%", "%", -8, 0);
				this.percentLabel2.setPosition(392.0F, 145.0F);
			}
			break;
		}
		case 3: {
			percentLabel = new NumberLabel(
					UiPacks.upgradePack.findRegion("14"), 1, "%", -5, 0);
			percentLabel.setPosition(388.0F, 145.0F);
			this.percentLabel2 = null;
			break;
		}
		case 4: {
			this.percentLabel2 = null;
		}
		}
		// Most cases set only one of the two labels, and slot 4 sets neither, so each is added
		// only if present.
		if (percentLabel != null)
			panelGroup.addActor(percentLabel);
		if (this.percentLabel2 != null)
			panelGroup.addActor(this.percentLabel2);
	}

	void buildSlotIcons() {
		// A fresh group each call; refreshPanel clears panelGroup's children before calling here,
		// so the old one is already gone.
		slotsGroup = new Group();

		int count = UpgradeTable.getUpgrade(selectedSlot).getLevel();

		for (int i = 0; i < 5; ++i) {
			slotIcons[i] = new Image(UiPacks.upgradePack.findRegion("23"));
			slotIcons[i].setPosition(50 + 24 * i, 294f);
			// Pips beyond the current level are hidden: at level 2, indices 0 and 1 show and 2 to
			// 4 are hidden; at level 0 all are hidden.
			if (i > count - 1) {
				slotIcons[i].setVisible(false);
			}
			slotsGroup.addActor(slotIcons[i]);
		}
		panelGroup.addActor(slotsGroup);
	}

	public void completeUpgrade(int upgradeId) {
		if (selectedSlot == -1)
			return;
		// The upgrade is taken from selectedSlot, while achievements below are keyed by
		// upgradeId.
		final UpgradeTable upgrade = UpgradeTable.getUpgrade(selectedSlot);
		final int sequence = upgrade.getLevel();
		if (sequence >= 5)
			return;
		// Each missing pip animates in turn, 0.5s apart. From level 2, pips 2, 3 and 4 start at
		// 0.5s, 1.0s and 1.5s; each spawns a particle and becomes visible 0.3s later.
		for (int i = sequence; i < 5; ++i) {
			slotIcons[i].addAction(Actions.sequence(Actions
					.delay((i - sequence + 1) * 0.5f),
					createSlotEffect(i),
					Actions.delay(0.3f),
					Actions.visible(true)));
		}
		// Filled only after the actions are scheduled, because the loop needs the old level; the
		// refreshes below then read level 5 and show the max state.
		upgrade.fillToFive();
		unlockUpgradeAchievements(upgradeId);
		refreshLevelInfo();
		refreshBuyPanel();
		SaveManager.saveGame(0, null);
	}

	void buySlot(int id) {
		Achievement.unlock(19);
		final UpgradeTable upgrade = UpgradeTable.getUpgrade(id);
		final int sequence = upgrade.getLevel();
		// A maxed upgrade returns before anything is charged or animated.
		if (sequence >= 5)
			return;
		slotIcons[sequence].addAction(Actions.sequence(Actions.delay(0.1f),
				createSlotEffect(sequence), Actions.delay(0.3f), Actions
						.visible(true)));
		// The price is read at the current level, before levelUp. An upgrade at level 2 costs
		// getValue(2).
		final int cost = upgrade.getValue(upgrade.getLevel());
		GameState.subtractScore(cost);
		// Counters are rebuilt after the subtraction so the shown score matches the new balance.
		MainMenu.buildStatCounters();
		// The level must rise before the achievement check, which tests for level 5 or more.
		upgrade.levelUp();
		unlockUpgradeAchievements(id);
		refreshLevelInfo();
		refreshBuyPanel();
		SaveManager.saveGame(0, null);
	}

	void refreshBuyPanel() {
		if (costGroup != null)
			costGroup.remove();
		costGroup = new Group();
		// Capped at 4 so getValue is never asked for index 5; when maxed, the price goes unused
		// because the max image is shown instead.
		final int level = Math.min(4,
				UpgradeTable.getUpgrade(selectedSlot).getLevel());
		final int price = UpgradeTable.getUpgrade(selectedSlot).getValue(level);
		Actor price_image;
		if (UpgradeTable.getUpgrade(selectedSlot).getLevel() >= 5) {
			price_image = new Image(UiPacks.upgradePack.findRegion("max"));
			price_image.setPosition(194f, 236f);
		} else {
			Image price_label_image = new Image(UiPacks.upgradePack
					.findRegion("ui306"));
			price_label_image.setPosition(220, 230f);
			costGroup.addActor(price_label_image);
			NumberLabel price_label = new NumberLabel(
					UiPacks.upgradePack.findRegion("13"), price, -5, (byte) 0);
			// The number starts at the right edge of the label image (drawn at x 220), pulled back
			// 5 pixels.
			price_label.setPosition(
					price_label_image.getWidth() + 220 - 5,
					235f);
			costGroup.addActor(price_label);
			final Button buyButton = ModelFactory.createButton(UiPacks.upgradePack
					.findRegion("ui302"));
			buyButton.setPosition(216f, 289f);
			buyButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("shield.ogg");

					// Not enough currency: offer the gift packs instead
					if (GameState.getScore() < price) {
						GiftManager.applyGift(GiftType.SUPER, GiftType.CRYSTAL);
					} else {
						buySlot(selectedSlot);
						// A purchase on slot 4 also grants a shield and shows its story tip.
						// buySlot does not change selectedSlot, so the check still sees the slot
						// that was bought.
						if (selectedSlot == 4) {
							GameState.incrementShields();
							ScreenFactory.showTip(StoryText.getShield1.getText());
						}
						super.clicked(event, x, y);
					}
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					buyButton.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					buyButton.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			costGroup.addActor(buyButton);
			final Button buyMaxButton = ModelFactory.createButton(UiPacks.upgradePack
					.findRegion("ui304"));
			// Reuses price_image so the shared addActor below adds either the max image or this
			// buy-max button.
			price_image = buyMaxButton;
			price_image.setPosition(343f, 289f);
			buyMaxButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					buyMaxButton.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x,
						float y, int pointer, int button) {
					buyMaxButton.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x,
						float y) {
					SoundManager.playSound("shield.ogg");
					// Buy-max hands off to GiftManager instead of charging here.
					GiftManager.startGiftPick(GiftType.BUYMAX);
					super.clicked(event, x, y);
				}
			});
		}
		costGroup.addActor(price_image);
		costGroup.addAction(Actions.fadeIn(0.3f));
		panelGroup.addActor(costGroup);
	}

	void buildSlotButtons() {
		selectedMarker = new Image(UiPacks.upgradePack.findRegion("57"));
		// Each slot is an Image from region "5" plus i+1 inside a 76x106 group whose origin sits
		// at its center.
		for (int i = 0; i < slotPositions.length; i++) {
			float x = slotPositions[i][0];
			float y = slotPositions[i][1];
			slotGroups[i] = new Group();
			slotButtons[i] = new Image(UiPacks.upgradePack.findRegion("5"
					+ (i + 1)));
			slotButtons[i].setOrigin(slotButtons[i].getWidth() / 2,
					slotButtons[i].getHeight() / 2);
			slotButtons[i].setPosition(0, 0);
			
			slotGroups[i].setPosition(x, y);
			slotGroups[i].setWidth(76f);
			slotGroups[i].setHeight(106f);
			slotGroups[i].setOrigin(slotGroups[i].getWidth() / 2, slotGroups[i].getHeight() / 2);
			final int slotIndex = i;
			slotButtons[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					SoundManager.playSound("button.ogg");
					// Touching the slot that is already selected consumes the touch without
					// rebuilding anything.
					if (selectedSlot == slotIndex)
						return true;
					// With nothing selected, slot 0 stands in as the previous slot so the swap
					// below has a valid group.
					if (selectedSlot == -1)
						selectedSlot = 0;
					selectedMarker.setVisible(true);
					selectedMarker.setPosition(slotPositions[slotIndex][0],
							slotPositions[slotIndex][1]);
					// The selected group was added last, above the marker. Swapping places puts
					// the newly chosen group in that top spot and returns the old one to its
					// place.
					mainGroup.swapActor(slotGroups[selectedSlot],
							slotGroups[slotIndex]);
					selectedSlot = slotIndex;
					slotGroups[selectedSlot].setColor(1, 1, 1, 1f);
					refreshPanel();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x,
						float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
				}
			});
			slotGroups[i].addActor(slotButtons[i]);
			// The selected slot's group is held back here and added after the marker, so it draws
			// on top of it.
			if (i != selectedSlot) {
				mainGroup.addActor(slotGroups[i]);
			}
		}
		if (selectedSlot != -1) {
			selectedMarker.setPosition(slotPositions[selectedSlot][0],
					slotPositions[selectedSlot][1]);
			// The marker pops from 0.8 to full size with a swing ease when a slot was already
			// selected.
			selectedMarker.setScale(0.8f);
			selectedMarker.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swing));
		} else {
			selectedMarker.setVisible(false);
		}
		mainGroup.addActor(selectedMarker);
		if (selectedSlot != -1)
			mainGroup.addActor(slotGroups[selectedSlot]);

		// frameGroup is created empty in loadResources and is added to the ui layer on each build.
		Engine.addActor(Layer.ui, frameGroup);
	}

	void refreshPanel() {
		if (panelGroup != null)
			panelGroup.clearChildren();
		// With no selection the panel stays empty.
		if (selectedSlot == -1)
			return;
		panelGroup.setPosition(0, 128);
		// The origin is at the horizontal center (240) and half the panel height (Game.height -
		// 389), so scaling from 0 to 1 grows the panel out of its middle.
		panelGroup.setOrigin(240, (Game.height - 265 - 124) / 2);
		panelGroup.setScale(0);
		Image panel_image = new Image(UiPacks.upgradePack.findRegion("2u"));
		panel_image.setPosition(0, 0);
		panelGroup.addActor(panel_image);
		panel_image = new Image(UiPacks.upgradePack.findRegion("2d"));
		// The top piece sits at the panel height minus 69.
		panel_image.setPosition(0, (Game.height - 265 - 124) - 69);
		panelGroup.addActor(panel_image);
		panel_image = new Image(UiPacks.upgradePack.findRegion("24"
				+ (selectedSlot + 1)));
		panel_image.setPosition(240 - panel_image.getWidth() / 2, 48);
		panelGroup.addActor(panel_image);
		panel_image = new Image(UiPacks.upgradePack.findRegion("21"));
		panel_image.setPosition(21, 123);
		panelGroup.addActor(panel_image);
		panel_image = new Image(UiPacks.upgradePack.findRegion("21"
				+ (selectedSlot + 1)));
		panel_image.setPosition(61, 168);
		panelGroup.addActor(panel_image);
		PlayField.spawnParticle("upgrade1", panelGroup, 113, 222, true);
		// Empty pip backgrounds go at the same positions buildSlotIcons uses, so the filled pips
		// overlay them.
		for (int i = 0; i < 5; i++) {
			panel_image = new Image(UiPacks.upgradePack.findRegion("231"));
			panel_image.setPosition(50 + 24 * i, 294f);
			panelGroup.addActor(panel_image);
		}
		// All three read selectedSlot, and must run after the clear above so their actors land in
		// the fresh panel.
		buildSlotIcons();
		refreshLevelInfo();
		refreshBuyPanel();
		panelGroup.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swing));
		Engine.addActor(Layer.ui, this.panelGroup);
	}

	Action createSlotEffect(final int i) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float delta, Actor actor) {
				// Spawns one particle at the center of pip i inside slotsGroup, then returns true.
				PlayField.spawnParticle("upgrade2", slotsGroup, slotIcons[i].getX()
						+ slotIcons[i].getWidth() / 2, slotIcons[i].getY()
						+ slotIcons[i].getHeight() / 2, false);
				return true;
			}
		});
	}

	void loadResources() {
		UiPacks.loadUpgrade();
		PlayField.loadPack("upgrade1", "p/upgrade1.p", "p/upgrade1.pack");
		PlayField.loadPack("upgrade2", "p/upgrade2.p", "p/upgrade2.pack");
		backgroundGroup = new Group();
		mainGroup = new Group();
		frameGroup = new Group();
		panelGroup = new Group();
		// Once tutorial flag 12 or 8 is set, slot 0 is preselected; otherwise selectedSlot keeps
		// its value from the last visit, which may be -1.
		if (GameState.isFlag(12) || GameState.isFlag(8))
			selectedSlot = 0;
	}

	public void exitToMap() {
		// Exits with no slide transition.
		fadeToLevelScene(true);
	}

	public void selectSlot(final int slotIndex) {
		SoundManager.playSound("button.ogg");
		if (selectedSlot != slotIndex) {
			selectedSlot = slotIndex;
		}
		// Unlike the slot touch handler, this moves the marker without swapping the groups' draw
		// order.
		selectedMarker.setVisible(true);
		selectedMarker.setPosition(slotPositions[slotIndex][0],
				slotPositions[slotIndex][1]);
		refreshPanel();
	}

	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadUpgrade();
		// Clears the screen id and drops the static handle so selectSlot calls from the
		// tutorial cannot reach a disposed screen.
		Game.currentScreenId = -1;
		// Cleared together with the screen id so the tutorial path sees no live screen once this
		// one is disposed.
		UpgradeScreen.instance = null;
	}

	@Override
	public void initScreen() {
		// Marks this screen as current before building; onDispose resets the id to -1.
		Game.currentScreenId = 6;
		loadResources();
		addBackground();
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		buildMainPanel();
		Game.bridge.onPause();
		// First visit (flag 8 unset): without flag 13 a help dialog shows the teach13 lines; with
		// it, the step 8 hand tip waits 0.9s, matching the panel's slide. After the tutorial, the
		// panel is built directly for the preselected slot.
		if (!GameState.isFlag(8)) {
			if (!GameState.isFlag(13)) {
				MainMenu.showHelpDialog(UpgradeScreen.this, 8, StoryText.teach13
						.getText().split("\n"), tipGroup);
			} else {
				showStep(8, 0.9f);
			}
		} else {
			refreshPanel();
		}

		if (GameState.isFlag(8)) {
			// Setting flag 12 makes later visits preselect slot 0 in loadResources.
			GameState.setFlag(12, true);
		}
		ScreenFactory.showTop();
	}
}
