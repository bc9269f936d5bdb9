/*
 * Builds the menu screen after a stage: a background, a top bar with back and play buttons that
 * slides into view, a stack of stat images whose coin, distance and kill numbers count up, and
 * either a one-pick reward panel or a first-time help dialog. initScreen drives the build;
 * initResources must run before buildButtons because it creates mainGroup. Static state carries
 * over between screen instances: setAdvanced queues rewards in pendingRewards, and initScreen
 * takes one each time it opens the panel. hardMode sets how long the counters take to count up.
 */
package game.menu;

import app.actions.PredicateAction;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import app.widgets.NumberLabel;
import app.widgets.Overlay;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.effect.Effect;
import game.level.PlayField;
import game.level.StageController;
import game.transition.FadeTransition;
import game.transition.SlideTransition;

public class MenuScreen extends BaseScreen{
	/**
	 * Rebuilt by buildRewardPanel; after a pick it removes itself three seconds after the card is
	 * shown.
	 */
	private Group rewardGroup; // 奖励组
	/**
	 * Holds the hand hint from showHandHint; its click handler sets it back to null.
	 */
	private Group handGroup; // 手指提示组
	private Group menuGroup; // 菜单组
	/**
	 * Per instance and never reset when the panel is rebuilt, so each MenuScreen allows one pick.
	 */
	private boolean rewardClaimed = false; // 奖励是否已领取
	/**
	 * Each row is {reward type, amount}. buildRewardPanel's switch reads type 0 as score (200), 1
	 * as bombs, 2 as shields and 3 as lives.
	 */
	private static int[][] rewardTable = { { 1, 1 }, { 2, 1 }, { 0, 200 }, { 3, 1 } };
	/**
	 * Picks the header image in buildMenuList and chooses between the reward panel and the help
	 * dialog in initScreen.
	 */
	private static boolean advanced;
	/**
	 * Incremented for each setAdvanced(true) call and decremented once per opened reward panel, so
	 * two calls before one visit leave one reward for the next visit.
	 */
	private static int pendingRewards;
	public static boolean hardMode;
	/**
	 * Set by the constructor and cleared in onDispose.
	 */
	public static MenuScreen instance;
	Group rootGroup;
	Group mainGroup;
	Group tutorialGroup;

	public MenuScreen() {
		instance = this;
	}

	// 标签滚动动画：从from数值平滑滚动到to数值，时长为length秒
	public static Action slideTo(final NumberLabel label, final int from, final int to, final float length) {
		// The predicate returns true to end the action. Example: from 0 to 500 over 1.5 s, at time
		// 0.6 it shows (int)(0.6 * 500 / 1.5) = 200. With a length of 0, the first frame already
		// reaches length and shows to at once.
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			float time; // 已经过的时间
			// Can be negative, so the count also runs downward.
			int range = (to-from); // from到to的差值

			@Override
			public boolean test(float delta, Actor actor) {
				time += delta;
				if (time >= length) {
					label.setValue(to); // 确保最终显示to
					return true;
				} else {
					// 计算当前应该显示的数值：根据已经过的时间动态算当前比例
					int current = (int) (from + time * range / length);
					label.setValue(current);
				}
				return false;
			}
		});
	}

	private void buildButtons() {
		if (mainGroup != null) {
			mainGroup.remove();
		}
		// mainGroup starts one screen height up; the moveBy below brings it down by 73 over 0.9 s.
		mainGroup.setPosition(0, Game.height);
		Image image;
		image = new Image(UiPacks.evaluationPack.findRegion("ui90"));
		image.setPosition(0, 0);
		mainGroup.addActor(image);

		// The press handlers grey the button while held and restore white on release; clicked then
		// leaves with a sliding transition.
		final Button backButton = ModelFactory.createButton(UiPacks.evaluationPack.findRegion("ui511"));
		backButton.setPosition(6, -5);
		backButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			};

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				playTransition(false);
				super.clicked(event, x, y);
			}
		});

		final Button playButton = ModelFactory.createButton(UiPacks.evaluationPack.findRegion("ui93"));
		playButton.setPosition(394, -5);
		playButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				playButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				playButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			};

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				int stage;
				// In game mode 0, reaching chapter 13 before the game-over flag is set marks the
				// game over and fades to the credits once; later clicks start stage 2. Any other
				// mode starts stage 1.
				if (StageController.getGameMode()==0) {
					if (GameState.getChapter() == 13 && !GameState.isGameOver()) {
						GameState.setGameOver();
						FadeTransition transition =  FadeTransition.create(0.5F, 0);
						switchWithTransition(Game.creditsScreen(), transition);
					}else{
						stage = 2;
						LoadingScene.startStage(stage, MenuScreen.this);
					}				
				}else {
					stage = 1;
					LoadingScene.startStage(stage, MenuScreen.this);
				}
				super.clicked(event, x, y);
			}
		});
		mainGroup.addActor(backButton);
		mainGroup.addActor(playButton);
		MainMenu.playTuhaoEffect(240, 0, mainGroup);
		mainGroup.addAction(Actions.moveBy(0, -73, 0.9f));
		Engine.addActor(Layer.ui, mainGroup);
	}

	// 奖励界面
	// 有待领取的奖励时弹出，玩家可以在该面板中翻牌获取随机奖励。
	private void buildRewardPanel() {
		if (rewardGroup != null) {
			rewardGroup.remove();
		}
		rewardGroup = new Group();

		// 整个奖励界面覆盖一层黑色半透明实色背景
		Overlay overlay = new Overlay();
		// The overlay area reaches well past the screen on every side so the whole view is dimmed.
		overlay.setArea(true, -480, -248, 1000, 1500);
		overlay.setColor(0, 0, 0, 0.6f);
		rewardGroup.addActor(overlay);

		final Group panel = new Group();
		panel.setWidth(480);
		panel.setHeight(369);
		// The 480 wide panel sits at x 0 and is centred vertically; its origin is the centre so it
		// can scale or rotate about its middle.
		panel.setPosition(240 - panel.getWidth() / 2, Game.height / 2 - panel.getHeight() / 2);
		panel.setOrigin(panel.getWidth() / 2, panel.getHeight() / 2);

		Image rewardTitle = new Image(UiPacks.evaluationPack.findRegion("ui800"));
		rewardTitle.setPosition(24, 89);
		panel.addActor(rewardTitle);

		Image chapterTitle = new Image(UiPacks.evaluationPack.findRegion("ui802"));
		chapterTitle.setPosition(277, 0);
		panel.addActor(chapterTitle);

		Image abilityGroup = new Image(UiPacks.evaluationPack.findRegion("ui801"));
		abilityGroup.setPosition(52, 147);
		panel.addActor(abilityGroup);

		for (int i = 0; i < 4; i++) {
			// 每张卡牌位置的粒子特效
			final float slotX = i * 95 + 57;
			// This effect is started only when a card is revealed on this slot.
			final Effect effect = PlayField.spawnParticle("boom4", panel, 37 + slotX, 292, true);
			Actor slot = new Actor();
			slot.setWidth(74);
			slot.setHeight(74);
			slot.setPosition(slotX, 255);

			// 为每个卡牌加一个点击事件：选中后延时翻出随机奖励
			slot.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Only the first pick in this instance gives a reward; later taps just play
					// the button sound.
					if (!rewardClaimed) {
						SoundManager.playSound("sure.ogg");
						rewardClaimed = true;
						PlayField.spawnParticle("boom2", panel, slotX + 37, 292, false);
						// 2秒后翻出奖励卡
						panel.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
							float waitTime = 0;

							@Override
							public boolean test(float delta, Actor actor) {
								// Checked before time is added, so the card appears on the first
								// frame after two seconds have gone by.
								if (waitTime >= 2) {
									// MathUtils.random(100) returns 0 to 100, so index 0 comes
									// from 26 of the 101 values and each other index from 25.
									int cardIndex = MathUtils.random(100) % rewardTable.length;
									// The card image is picked by the same index as the reward
									// row.
									Image cardImage = new Image(UiPacks.evaluationPack.findRegion("ui" + (702 + cardIndex)));
									cardImage.setPosition(slotX, 255);
									effect.start();
									cardImage.addAction(
											Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.9f, Interpolation.circle)));
									panel.addActor(cardImage);

									float cardWidth = cardImage.getWidth();
									float cardX = cardImage.getX() + cardWidth / 2;
									PlayField.spawnParticle("boom3", panel, cardX, cardImage.getY() + cardImage.getHeight() / 2, true);

									String rewardText = "";
									switch (rewardTable[cardIndex][0]) {
										case 0 :
											GameState.addScore(rewardTable[cardIndex][1]);
											rewardText = "Gem X" + rewardTable[cardIndex][1];
											break;
										case 1 :
											GameState.setBombCount(GameState.getBombCount() + rewardTable[cardIndex][1]);
											rewardText = "Skill X" + rewardTable[cardIndex][1];
											break;
										case 2 :
											GameState.setShieldCount(GameState.getShieldCount() + rewardTable[cardIndex][1]);
											rewardText = "Shield X" + rewardTable[cardIndex][1];
											break;
										case 3 :
											GameState.setLifeCount(GameState.getLifeCount() + rewardTable[cardIndex][1]);
											rewardText = "Life X" + rewardTable[cardIndex][1];
											break;
									}
									// The reward is saved right away, then the stat counters are
									// rebuilt to show the new totals.
									SaveManager.saveGame(0, null);
									MainMenu.playBoomEffect(rewardText);
									MainMenu.buildStatCounters();
									rewardGroup.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
										float time = 0;

										@Override
										public boolean test(float delta, Actor actor) {
											// Three seconds after the reveal the whole panel is
											// removed, and help topic 7 is shown if its flag is
											// still unset.
											if (time >= 3) {
												rewardGroup.remove();
												if (!GameState.isFlag(7)) {
													MainMenu.showHelpDialog(MenuScreen.this, 7, new String[] { StoryText.teach21.getText() }, tutorialGroup);
												}
												return true;
											}
											time += delta;
											return false;
										}
									}));
									return true;
								}
								waitTime += delta;
								return false;
							}
						}));
					} else {
						SoundManager.playSound("button.ogg");
					}
					super.clicked(event, x, y);
				}
			});

			panel.addActor(slot);
		}
		panel.addAction(Actions.fadeIn(0.5f, Interpolation.circle));
		rewardGroup.addActor(panel);
		Engine.addActor(Layer.ui, rewardGroup);
	}

	private void buildMenuList() {
		if (menuGroup != null) {
			menuGroup.remove();
		}
		menuGroup = new Group();
		Image menuHeader;
		// The advanced header swaps only the first image; the four items below are placed by fixed
		// offsets from its y.
		if (MenuScreen.advanced) {
			menuHeader = new Image(UiPacks.evaluationPack.findRegion("ui2"));
		} else {
			menuHeader = new Image(UiPacks.evaluationPack.findRegion("ui1"));
		}
		menuHeader.setPosition(56, 144);
		menuGroup.addActor(menuHeader);
		Image menuItem2 = new Image(UiPacks.evaluationPack.findRegion("ui3"));
		menuItem2.setPosition(0, menuHeader.getY() + 84);
		menuGroup.addActor(menuItem2);
		Image menuItem3 = new Image(UiPacks.evaluationPack.findRegion("ui4"));
		menuItem3.setPosition(56, menuHeader.getY() + 149);
		menuGroup.addActor(menuItem3);
		Image menuItem4 = new Image(UiPacks.evaluationPack.findRegion("ui5"));
		menuItem4.setPosition(56, menuHeader.getY() + 219);
		menuGroup.addActor(menuItem4);
		Image menuItem5 = new Image(UiPacks.evaluationPack.findRegion("ui6"));
		menuItem5.setPosition(56, menuHeader.getY() + 293);
		menuGroup.addActor(menuItem5);

		// The counters are created one second after the list appears; in hardMode they count up
		// over 1.5 s, otherwise they show their final values at once.
		SequenceAction createActions = Actions.sequence(Actions.delay(1f), createItemsAction(hardMode ? 1.5f : 0.0f));

		// The fade and the delayed counter creation run side by side.
		menuGroup.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f), createActions)));
		Engine.addActor(Layer.ui, menuGroup);
	}

	public static void setAdvanced(final boolean value) {
		MenuScreen.advanced = value;
		// Each true call queues one more reward; false only clears the flag and keeps any queued
		// rewards.
		if (value) {
			++pendingRewards;
		}
	}

	@Override
	public void update() {

	}

	public void showHandHint(final int flag) {
		// 如果handGroup已显示，先移除之
		if (handGroup != null) {
			handGroup.remove();
		}
		handGroup = new Group();
		// Help topics 20 and 7 show the hand without dimming the screen; every other flag adds the
		// dark overlay.
		if (flag != 20 && flag != 7) {
			Overlay overlay = new Overlay();
			overlay.setArea(true, -480, -248, 1000, 1500);
			overlay.setColor(0, 0, 0, 0.6f);
			handGroup.addActor(overlay);
		}
		Actor clickTarget = new Actor();
		// The 80 by 80 target sits in the top-left corner, over the back button's area.
		clickTarget.setPosition(6, Game.height - 93);
		clickTarget.setWidth(80);
		clickTarget.setHeight(80);
		clickTarget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				// The flag is set and saved before leaving so the hint is not shown again, and the
				// upgrade screen opens with its alternate layout.
				GameState.setFlag(flag, true);
				handGroup.remove();
				handGroup = null;
				SaveManager.saveGame(0, null);
				UpgradeScreen.useAltLayout = true;
				FadeTransition transition = FadeTransition.create(0.2F, 0);
				switchWithTransition(Game.createUpgradeScreen(), transition);
				super.clicked(event, x, y);
			}

		});

		handGroup.addActor(clickTarget);
		ScreenFactory.addHandHint(clickTarget, "hand", handGroup, 0.8f, 0.8f);
		Engine.addActor(Layer.ui, handGroup);
	}

	/**
	 * Passing true switches with a null transition; false slides over 0.3 s.
	 */
	public void playTransition(boolean instant) {
		SlideTransition transition;
		if (!instant) {
			transition = SlideTransition.create(0.3F, 2, 240, Interpolation.circle);
		} else {
			transition = null;
		}
		switchWithTransition(Game.createUpgradeScreen(), transition);
	}

	public Action createItemsAction(final float duration) {
		// Returns true on its first run, so the labels are created and added exactly once each
		// time the action fires.
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float delta, Actor actor) {
				// Each label starts at the real value, and its slideTo action resets it to 0 and
				// counts up from there.
				NumberLabel coinLabel = new NumberLabel(UiPacks.publicPack.findRegion("002"), StageController.getCoins(), -3, (byte) 2);
				coinLabel.setPosition(260, 327);
				coinLabel.addAction(MenuScreen.slideTo(coinLabel, 0, StageController.getCoins(), duration));

				NumberLabel distanceLabel = new NumberLabel(UiPacks.publicPack.findRegion("002"), StageController.getDistance(), -3, (byte) 2);
				distanceLabel.setPosition(260, 397);
				distanceLabel.addAction(MenuScreen.slideTo(distanceLabel, 0, StageController.getDistance(), duration));

				NumberLabel killLabel = new NumberLabel(UiPacks.publicPack.findRegion("002"), StageController.getKillCount(), -3, (byte) 2);
				killLabel.setPosition(260, 471);
				killLabel.addAction(MenuScreen.slideTo(killLabel, 0, StageController.getKillCount(), duration));

				menuGroup.addActor(killLabel);
				menuGroup.addActor(distanceLabel);
				menuGroup.addActor(coinLabel);
				return true;
			}
		});
	}


	void initResources() {
		// The evaluation packs must be loaded here before any findRegion call in the build
		// methods, and mainGroup must exist before buildButtons positions it.
		UiPacks.loadEvaluation();
		rootGroup = new Group();
		mainGroup = new Group();

		Image image;
		image = new Image(UiPacks.evaluationBgPack.findRegion("ui0"));
		// The background goes onto the ui layer first, so the panels added after it draw on top.
		Engine.addActor(Layer.ui, image);
	}

	public void leaveScreen() {
		playTransition(true);
	}

	@Override
	public void onDispose() {
		// Clears everything added to the ui layer before the packs it draws from are unloaded.
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadEvaluation();
		Game.currentScreenId = -1;
		instance = null;
	}

	@Override
	public void initScreen() {
		// The id is set here and reset to -1 in onDispose.
		Game.currentScreenId = 8;
		initResources();
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		buildButtons();
		buildMenuList();

		if (advanced) {
			// 有待领取的奖励时弹出奖励面板
			if (pendingRewards > 0) {
				--pendingRewards;
				buildRewardPanel();
			}
		} else {
			// 未看过教程时显示提示
			if (!GameState.isFlag(20)) {
				MainMenu.showHelpDialog(this, 20, new String[]{StoryText.teach20.getText()}, null);
			}
		}

		SoundManager.playMusic("bgm_menu.ogg");
		SoundManager.resumeMusic();
		
		// Calls onOpen and then onPause on the game's bridge once the screen is built.
		Game.bridge.onOpen();
		Game.bridge.onPause();
	}
}
