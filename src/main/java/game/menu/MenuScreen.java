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
import core.Game;
import effects.Effect;
import game.level.GameScene2;
import game.level.StageController;
import s1.Action;
import s1.Actor;
import s1.Group;
import s1.InputEvent;
import t1.Actions;
import transitions.FadeEffect;
import transitions.TransitionEffect;
import u1.Image;
import v1.ClickListener;
import widgets.NumberLabel;
import widgets.Overlay;

public class MenuScreen extends BaseScreen{
	private Group rewardGroup; // 奖励组
	private Group handGroup; // 手指提示组
	private Group menuGroup; // 菜单组
	private boolean rewardClaimed = false; // 奖励是否已领取
	private static int[][] rewardTable = { { 1, 1 }, { 2, 1 }, { 0, 200 }, { 3, 1 } };
	private static boolean advanced;
	private static int pendingRewards;
	public static boolean hardMode;
	public static MenuScreen instance;
	Group rootGroup;
	Group mainGroup;
	Group tutorialGroup;

	public MenuScreen() {
		instance = this;
	}

	// 标签滚动动画：从from数值平滑滚动到to数值，时长为length秒
	public static Action slideTo(final NumberLabel label, final int from, final int to, final float length) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			float time; // 已经过的时间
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
			mainGroup.I0();
		}
		mainGroup.T0(0, Game.screenHeight);
		Image image;
		image = new Image(UiPacks.evaluationPack.h("ui90"));
		image.T0(0, 0);
		mainGroup.k1(image);

		final u1.a_2 backButton = ModelFactory.createModel(UiPacks.evaluationPack.h("ui511"));
		backButton.T0(6, (float) (-5));
		backButton.a0(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backButton.x(b1.b_2.i);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				backButton.x(b1.b_2.g);
				super.touchUp(event, x, y, pointer, button);
			};

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				playTransition(false);
				super.clicked(event, x, y);
			}
		});

		final u1.a_2 playButton = ModelFactory.createModel(UiPacks.evaluationPack.h("ui93"));
		playButton.T0(394, -5);
		playButton.a0(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				playButton.x(b1.b_2.i);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				playButton.x(b1.b_2.g);
				super.touchUp(event, x, y, pointer, button);
			};

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				// Mode 0 at chapter 13 before game over marks the game over and shows the story
				// screen instead of a stage. Otherwise mode 0 starts stage 2 and every other mode
				// starts stage 1.
				int stage;
				if (StageController.getGameMode()==0) {
					if (GameState.getChapter() == 13 && !GameState.isGameOver()) {
						GameState.setGameOver();
						TransitionEffect transition =  TransitionEffect.create(0.5F, 0);
						switchWithTransition(Game.getStoryScreen(), transition);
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
		mainGroup.k1(backButton);
		mainGroup.k1(playButton);
		MainMenu.playTuhaoEffect(240, 0, mainGroup);
		mainGroup.Y(Actions.k(0, -73, 0.9f));
		Engine.addListener(Layer.ui, mainGroup);
	}

	// 奖励界面
	// 有待领取的奖励时弹出，玩家可以在该面板中翻牌获取随机奖励。
	private void buildRewardPanel() {
		if (rewardGroup != null) {
			rewardGroup.I0();
		}
		rewardGroup = new Group();

		// 整个奖励界面覆盖一层黑色半透明实色背景
		Overlay overlay = new Overlay();
		overlay.setRect(true, -480, -248, 1000, 1500);
		overlay.setColor(0, 0, 0, 0.6f);
		rewardGroup.k1(overlay);

		final Group panel = new Group();
		panel.e1(480);
		panel.P0(369);
		panel.T0(240 - panel.w0() / 2, Game.screenHeight / 2 - panel.m0() / 2);
		panel.R0(panel.w0() / 2, panel.m0() / 2);

		Image rewardTitle = new Image(UiPacks.evaluationPack.h("ui800"));
		rewardTitle.T0(24, 89);
		panel.k1(rewardTitle);

		Image chapterTitle = new Image(UiPacks.evaluationPack.h("ui802"));
		chapterTitle.T0(277, 0);
		panel.k1(chapterTitle);

		Image abilityGroup = new Image(UiPacks.evaluationPack.h("ui801"));
		abilityGroup.T0(52, 147);
		panel.k1(abilityGroup);

		// Slots sit 95 apart starting at 57 (57, 152, 247, 342). The +37 puts particles at half
		// the 74 slot size.
		for (int i = 0; i < 4; i++) {
			// 每张卡牌位置的粒子特效
			final float slotX = i * 95 + 57;
			final Effect effect = GameScene2.spawnParticle("boom4", panel, 37 + slotX, 292, true);
			Actor slot = new Actor();
			slot.e1(74);
			slot.P0(74);
			slot.T0(slotX, 255);

			// 为每个卡牌加一个点击事件：选中后延时翻出随机奖励
			slot.a0(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Only the first click on any of the four slots grants a reward; later clicks
					// just play the button sound.
					if (!rewardClaimed) {
						SoundManager.playSound("sure.ogg");
						rewardClaimed = true;
						GameScene2.spawnParticle("boom2", panel, slotX + 37, 292, false);
						// 2秒后翻出奖励卡
						panel.Y(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
							float waitTime = 0;

							@Override
							public boolean test(float delta, Actor actor) {
								if (waitTime >= 2) {
									// The modulo keeps the index within the table, and the card
									// image ui702+index must follow the same row order as
									// rewardTable.
									int cardIndex = p1.e_2.j(100) % rewardTable.length;
									Image cardImage = new Image(UiPacks.evaluationPack.h("ui" + (702 + cardIndex)));
									cardImage.T0(slotX, 255);
									effect.start();
									cardImage.Y(
											Actions.D(Actions.e(0.5f), Actions.g(0.9f, p1.d_2.G)));
									panel.k1(cardImage);

									float cardWidth = cardImage.w0();
									float cardX = cardImage.x0() + cardWidth / 2;
									GameScene2.spawnParticle("boom3", panel, cardX, cardImage.z0() + cardImage.m0() / 2, true);

									String rewardText = "";
									// Each row is {kind, amount}. An unknown kind grants nothing
									// and leaves the text empty.
									switch (rewardTable[cardIndex][0]) {
										case 0 :
											GameState.addScore(rewardTable[cardIndex][1]);
											rewardText = "Gem X" + rewardTable[cardIndex][1];
											break;
										case 1 :
											GameState.setComboCount(GameState.getComboCount() + rewardTable[cardIndex][1]);
											rewardText = "Skill X" + rewardTable[cardIndex][1];
											break;
										case 2 :
											GameState.setBulletCount(GameState.getBulletCount() + rewardTable[cardIndex][1]);
											rewardText = "Shield X" + rewardTable[cardIndex][1];
											break;
										case 3 :
											GameState.setBombCount(GameState.getBombCount() + rewardTable[cardIndex][1]);
											rewardText = "Life X" + rewardTable[cardIndex][1];
											break;
									}
									// Saved right after the grant, before any effect plays, so the
									// reward is kept even if the screen is left early.
									SaveManager.saveGame(0, null);
									MainMenu.playBoomEffect(rewardText);
									MainMenu.buildStatCounters();
									rewardGroup.Y(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
										float time = 0;

										@Override
										public boolean test(float delta, Actor actor) {
											// The panel stays 3 s after the card appears. Then the
											// help for flag 7 shows only if it has not been seen.
											if (time >= 3) {
												rewardGroup.I0();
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

			panel.k1(slot);
		}
		panel.Y(Actions.g(0.5f, p1.d_2.G));
		rewardGroup.k1(panel);
		Engine.addListener(Layer.ui, rewardGroup);
	}

	private void buildMenuList() {
		if (menuGroup != null) {
			menuGroup.I0();
		}
		menuGroup = new Group();
		Image menuHeader;
		if (MenuScreen.advanced) {
			menuHeader = new Image(UiPacks.evaluationPack.h("ui2"));
		} else {
			menuHeader = new Image(UiPacks.evaluationPack.h("ui1"));
		}
		menuHeader.T0(56, 144);
		menuGroup.k1(menuHeader);
		Image menuItem2 = new Image(UiPacks.evaluationPack.h("ui3"));
		// The remaining items are offset 84, 149, 219 and 293 from the header, so moving the
		// header moves the whole list.
		menuItem2.T0(0, menuHeader.z0() + 84);
		menuGroup.k1(menuItem2);
		Image menuItem3 = new Image(UiPacks.evaluationPack.h("ui4"));
		menuItem3.T0(56, menuHeader.z0() + 149);
		menuGroup.k1(menuItem3);
		Image menuItem4 = new Image(UiPacks.evaluationPack.h("ui5"));
		menuItem4.T0(56, menuHeader.z0() + 219);
		menuGroup.k1(menuItem4);
		Image menuItem5 = new Image(UiPacks.evaluationPack.h("ui6"));
		menuItem5.T0(56, menuHeader.z0() + 293);
		menuGroup.k1(menuItem5);

		// The count-up lasts 1.5 s in hard mode. Otherwise the duration is 0 and the numbers
		// appear at their final values on the first tick.
		t1.q_2 createActions = Actions.D(Actions.e(1f), createItemsAction(hardMode ? (float) (1.5f) : 0.0f));

		menuGroup.Y(Actions.C(Actions.p(Actions.f(0.1f), createActions)));
		Engine.addListener(Layer.ui, menuGroup);
	}

	/**
	 * Each call with true queues one reward panel. initScreen uses up at most one per screen build
	 * and only while advanced is true.
	 */
	public static void setAdvanced(final boolean value) {
		MenuScreen.advanced = value;
		if (value) {
			++pendingRewards;
		}
	}

	@Override
	public void update() {

	}

	public void showHandHint(final int param) {
		// 如果handGroup已显示，先移除之
		if (handGroup != null) {
			handGroup.I0();
		}
		handGroup = new Group();
		// Flags 20 and 7 are the help flags used in initScreen and the reward panel. These two
		// hints get no dimming overlay.
		if (param != 20 && param != 7) {
			Overlay overlay = new Overlay();
			overlay.setRect(true, -480, -248, 1000, 1500);
			overlay.setColor(0, 0, 0, 0.6f);
			handGroup.k1(overlay);
		}
		Actor clickTarget = new Actor();
		clickTarget.T0(6, Game.screenHeight - 93);
		clickTarget.e1(80);
		clickTarget.P0(80);
		clickTarget.a0(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sure.ogg");
				// The flag is set and saved before the menu is rebuilt, so the hint is not shown
				// again.
				GameState.setFlag(param, true);
				handGroup.I0();
				handGroup = null;
				SaveManager.saveGame(0, null);
				UpgradeScreen.useAltLayout = true;
				TransitionEffect transition = TransitionEffect.create(0.2F, 0);
				switchWithTransition(Game.getMenuScreen(), transition);
				super.clicked(event, x, y);
			}

		});

		handGroup.k1(clickTarget);
		ScreenFactory.addHandHint(clickTarget, "hand", handGroup, 0.8f, 0.8f);
		Engine.addListener(Layer.ui, handGroup);
	}

	public void playTransition(boolean instant) {
		FadeEffect transition;
		if (!instant) {
			// Passing null instead switches screens with no fade.
			transition = FadeEffect.create(0.3F, 2, 240, p1.d_2.G);
		} else {
			transition = null;
		}
		switchWithTransition(Game.getMenuScreen(), transition);
	}

	public Action createItemsAction(final float value) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float delta, Actor actor) {
				// The labels are built when the action runs, after the 1 s delay, and the action
				// returns true so they are added once.
				NumberLabel score = new NumberLabel(UiPacks.publicPack.h("002"), StageController.getCoins(), -3, (byte) 2);
				score.T0(260, 327);
				score.Y(MenuScreen.slideTo(score, 0, StageController.getCoins(), value));

				NumberLabel level = new NumberLabel(UiPacks.publicPack.h("002"), StageController.getDistance(), -3, (byte) 2);
				level.T0(260, 397);
				level.Y(MenuScreen.slideTo(level, 0, StageController.getDistance(), value));

				NumberLabel bomb = new NumberLabel(UiPacks.publicPack.h("002"), StageController.getKillCount(), -3, (byte) 2);
				bomb.T0(260, 471);
				bomb.Y(MenuScreen.slideTo(bomb, 0, StageController.getKillCount(), value));

				menuGroup.k1(bomb);
				menuGroup.k1(level);
				menuGroup.k1(score);
				return true;
			}
		});
	}


	/**
	 * Must run before the builders: it loads the evaluation pack they read and creates mainGroup,
	 * which buildButtons uses.
	 */
	void initResources() {
		UiPacks.loadEvaluation();
		rootGroup = new Group();
		mainGroup = new Group();

		Image image;
		image = new Image(UiPacks.evaluationBgPack.h("ui0"));
		Engine.addListener(Layer.ui, image);
	}

	public void leaveScreen() {
		playTransition(true);
	}

	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadEvaluation();
		Game.setOrientation(-1);
		// Cleared so static callers stop reaching a disposed screen.
		instance = null;
	}

	@Override
	public void initScreen() {
		Game.setOrientation(8);
		initResources();
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		buildButtons();
		buildMenuList();

		// In advanced mode one queued reward is consumed per entry. Otherwise the first-visit help
		// for flag 20 is shown until it has been seen.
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
		
		Game.ads.showBanner();
		Game.ads.loadAd();
	}
}
