/*
 * Runs the main menu. It shows a strip where the player picks one of four planes, a live preview
 * of that plane firing, and a HUD that slides down holding sound, about, boss-map, story-map and
 * plane buttons. initScreen loads the assets, builds the HUD, header and preview in that order,
 * then shows either the tutorial or the gift panel. Picking a plane goes through
 * buildPlanePreview, a delayed fade-in that sets lastPlaneIndex, and then tickCarousel, which
 * cycles the preview's upgrade level while the two indexes match. A locked plane's buttons open a
 * gift pick instead of starting a stage or the upgrade screen.
 */
package game.menu;

import app.actions.PredicateAction;
import app.game.BaseScreen;
import app.game.Backdrop;
import app.game.Engine;
import app.game.GiftManager;
import app.game.HudGroup;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game.units.PlayerPlane;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import app.widgets.Overlay;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.effect.Effect;
import game.effect.EffectPack;
import game.level.PlayField;
import game.level.StageController;
import game.transition.FadeTransition;

/**
 * Main menu: a four-plane carousel with a live preview, the HUD buttons (sound, about,
 * boss map, story map, plane) and an optional about panel.
 */
public class MainMenuScreen extends BaseScreen {
	/**
	 * Selected plane, from 0 to 3, wrapping at both ends. It is static, but loadAssets reloads it
	 * from the saved slot and resetPreviewPlane writes it back.
	 */
	public static int planeIndex = 0;
	/**
	 * Plane whose preview last finished fading in. It differs from planeIndex while a switch is in
	 * progress, which pauses tickCarousel and makes buildPlanePreview rebuild the plane button and
	 * label. loadAssets sets it to -1.
	 */
	public static int lastPlaneIndex;
	public static boolean[] planeUnlocked = new boolean[]{false, true, true, true};
	static String planeNames[] = new String[]{StoryText.rank1.getText(), StoryText.rank2.getText(), StoryText.rank6.getText(), StoryText.rank10.getText()};
	private Button planeButton;
	private Image planeLabel;

	/**
	 * Set by the constructor and cleared in onDispose. showTutorial hands it to the help dialog.
	 */
	public static MainMenuScreen activeInstance;
	/**
	 * Set by the constructor and never cleared: a gift bought on another screen still refreshes the
	 * last menu.
	 */
	public static MainMenuScreen instance;
	public static boolean musicOn = true;
	public static long elapsedTicks = 0;
	public static boolean firstVisit = true;
	int startLevel = 22;
	Group aboutGroup;
	HudGroup hudGroup;
	private Group headerGroup;
	private Group planeGroup;
	private Actor carouselGroup;
	private Backdrop fadeGroup;
	/**
	 * Seconds since the preview's upgrade level last changed. resetPreviewPlane and tickCarousel
	 * reset it to 0.
	 */
	float idleTimer;
	/**
	 * True from the start of buildPlanePreview until fadeIn finishes. While it is set, the
	 * carousel ignores touches.
	 */
	private boolean transitioning = false;
	public MainMenuScreen(){
		super();
		activeInstance=this;
		instance=this;
	}

	/**
	 * Builds the touch strip used to switch planes. It runs on every buildPlanePreview, so any
	 * earlier strip is removed before the field is replaced.
	 */
	private void buildCarousel() {
		if (this.carouselGroup != null) {
			this.carouselGroup.remove();
		}

		this.carouselGroup = new Actor();
		Actor actor = this.carouselGroup;
		// Covers the band from y=124 up to Game.height-285, the same rectangle that fadeIn clips
		// the preview to.
		actor.setPosition(0.0F, 124.0F);
		actor.setWidth(480.0F);
		actor.setHeight(Game.height - 285 - 124);
		this.carouselGroup.addListener(new ActorGestureListener() {
			// Velocities last passed to fling, which touchUp reads to tell a swipe from a tap.
			float lastX;
			float lastY;

			@Override
			public void fling(InputEvent event, float x, float y, int pointer) {
				this.lastX = x;
				this.lastY = y;
				super.fling(event, x, y, pointer);
			}

			@Override
			public void pan(InputEvent event, float x, float y, float direction, float finalDirection) {
				super.pan(event, x, y, direction, finalDirection);
			}

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A swipe steps to the neighbouring plane; a plain tap steps towards the touched half.
				if (!transitioning) {
					// A positive x fling (a rightward swipe) selects the previous plane, so from
					// plane 0 the index goes to -1 and wraps to 3. A fling of 100 or less in x
					// changes nothing.
					if (Math.abs(this.lastX) > 100.0F) {
						if (this.lastX >= 0.0F) {
							MainMenuScreen.planeIndex--;
							if (MainMenuScreen.planeIndex < 0) {
								MainMenuScreen.planeIndex = 3;
							}
						} else {
							MainMenuScreen.planeIndex++;
							if (MainMenuScreen.planeIndex > 3) {
								MainMenuScreen.planeIndex = 0;
							}
						}
					} else if (this.lastX == 0.0F && this.lastY == 0.0F) {
						// 240 is half the 480-wide strip. A tap at x=300 on plane 3 gives 4, which
						// wraps to 0.
						if (x > 240.0F) {
							MainMenuScreen.planeIndex++;
							if (MainMenuScreen.planeIndex > 3) {
								MainMenuScreen.planeIndex = 0;
							}
						} else {
							MainMenuScreen.planeIndex--;
							if (MainMenuScreen.planeIndex < 0) {
								MainMenuScreen.planeIndex = 3;
							}
						}
					}
					// A changed index starts a new preview, and that preview also replaces this
					// strip and its listener.
					if (MainMenuScreen.lastPlaneIndex != MainMenuScreen.planeIndex) {
						MainMenuScreen.this.buildPlanePreview();
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		Engine.addActor(Layer.ui, this.carouselGroup);
	}

	/**
	 * Builds the dimmed about panel with two swappable pages. The first two tabs switch between
	 * them and the third closes the panel.
	 */
	private void buildAboutPanel() {
		if (this.aboutGroup != null) {
			this.aboutGroup.remove();
		}

		this.aboutGroup = new Group();
		Overlay overlay = new Overlay();
		overlay.setColor(0.0F, 0.0F, 0.0F, 0.7F);
		overlay.setPosition(0.0F, 0.0F);
		// The dim area reaches past every edge of the 480-wide screen, so nothing shows through at
		// the borders.
		overlay.setArea(true, -300.0F, -200.0F, 1000.0F, Game.height + 400);
		this.aboutGroup.addActor(overlay);
		this.aboutGroup.setPosition(0.0F, 0.0F);
		// The origin is the screen centre, so any scaling of the panel happens around the middle.
		this.aboutGroup.setOrigin(240.0F, Game.height / 2);
		Actor actor = new Image(UiPacks.aboutPack.findRegion("001"));
		actor.setPosition(20 + 41, 149.0F);
		this.aboutGroup.addActor(actor);
		final Image panelA = new Image(UiPacks.aboutPack.findRegion("002"));
		panelA.setPosition(20 + 74, 178.0F);
		// Only one of panelA and panelB is visible at a time. The first two tabs swap them.
		panelA.setVisible(true);
		this.aboutGroup.addActor(panelA);
		final Image panelB = new Image(UiPacks.aboutPack.findRegion("003"));
		panelB.setPosition(20 + 74, 178.0F);
		panelB.setVisible(false);
		this.aboutGroup.addActor(panelB);
		final Button tabA = ModelFactory.createButton(UiPacks.aboutPack.findRegion("004"));
		tabA.setPosition(20 + 67, 560.0F);
		tabA.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				panelA.setVisible(true);
				panelB.setVisible(false);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tabA.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tabA.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		this.aboutGroup.addActor(tabA);
		final Button tabB = ModelFactory.createButton(UiPacks.aboutPack.findRegion("005"));
		tabB.setPosition(20 + 180, 560.0F);
		tabB.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				panelA.setVisible(false);
				panelB.setVisible(true);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tabB.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tabB.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		this.aboutGroup.addActor(tabB);
		final Button tabC = ModelFactory.createButton(UiPacks.aboutPack.findRegion("006"));
		tabC.setPosition(20 + 293, 560.0F);
		tabC.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tabC.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tabC.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				MainMenuScreen.this.aboutGroup.remove();
				// Cleared so a later buildAboutPanel doesn't call remove() again on the closed group.
				MainMenuScreen.this.aboutGroup = null;
				super.clicked(event, x, y);
			}
		});
		this.aboutGroup.addActor(tabC);
		this.aboutGroup.addAction(Actions.scaleTo(1.0F, 1.0F, 0.5F));
		Engine.addActor(Layer.ui, this.aboutGroup);
	}

	private void buildArrows() {
		// Both packs must have been loaded by loadAssets, which initScreen calls before
		// buildArrows.
		EffectPack leftArrowPack = PlayField.findLoadedPack("leftarrow");
		EffectPack rightArrowPack = PlayField.findLoadedPack("rightarrow");
		// Both arrows share this height, 416 below the top edge, one near each side of the
		// carousel.
		int hudControlY = Game.height - 416;
		Effect leftArrow = leftArrowPack.spawn(20F + 50, hudControlY);
		leftArrow.setLooping(true);
		Effect rightArrow = rightArrowPack.spawn(360F + 50, hudControlY);
		rightArrow.setLooping(true);
		Layer layer = Layer.ui;
		Engine.addActor(layer, leftArrow);
		Engine.addActor(layer, rightArrow);
	}

	/**
	 * Builds the HUD. Any old HUD is removed, and the plane label and button are re-added to the new
	 * group.
	 */
	private void buildMainMenu() {
		Button soundButton;
		Button aboutButton;
		Button bossMapButton;
		Button storyMapButton;
		if (this.hudGroup != null) {
			this.hudGroup.remove();
		}

		this.hudGroup = new HudGroup();
		HudGroup hudGroup = this.hudGroup;
		// Starts just above the top edge. The moveBy at the end slides it 285 down over 0.9 s, so
		// its bottom rests at Game.height-285.
		hudGroup.setPosition(0.0F, Game.height);
		Image header = new Image(UiPacks.menuPack.findRegion("ui600"));
		header.setPosition(0.0F, 0.0F);
		hudGroup.addActor(header);
		// Both methods add to this.hudGroup, so they must run after the new group is assigned.
		this.buildPlaneLabel();
		this.buildPlaneButton();

		// The image order is swapped by the current sound state ("ui601" reads SOUND, "ui602" MUTED),
		// so the button reflects it.
		if (GameState.isSoundMuted()) {
			soundButton = ModelFactory.createButton(UiPacks.menuPack.findRegion("ui602"), UiPacks.menuPack.findRegion("ui602"), UiPacks.menuPack.findRegion("ui601"), UiPacks.menuPack.findRegion("ui601"));
		} else {
			soundButton = ModelFactory.createButton(UiPacks.menuPack.findRegion("ui601"), UiPacks.menuPack.findRegion("ui601"), UiPacks.menuPack.findRegion("ui602"), UiPacks.menuPack.findRegion("ui602"));
		}

		soundButton.setPosition(20 - 14, 126 - 5);
		soundButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				soundButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				soundButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				// Flips the saved mute flag, applies it to both music and sound effects, and then
				// saves the game.
				if (GameState.isSoundMuted()) {
					GameState.setSoundMuted(false);
				} else {
					GameState.setSoundMuted(true);
				}

				SoundManager.setMusicPaused(GameState.isSoundMuted());
				SoundManager.setSoundsMuted(GameState.isSoundMuted());
				SaveManager.saveGame(0, null);
				super.clicked(event, x, y);
			}
		});
		aboutButton = ModelFactory.createButton(UiPacks.menuPack.findRegion("ui603"));

		aboutButton.setPosition(409.0F, 121.0F);
		aboutButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				aboutButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				aboutButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				MainMenuScreen.this.buildAboutPanel();
				super.clicked(event, x, y);
			}
		});
		bossMapButton = ModelFactory.createButton(UiPacks.menuPack.findRegion("ui607"));
		bossMapButton.setPosition(20 - 8, 235 - 35);
		bossMapButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				bossMapButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bossMapButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				// Mode 1 is set before the lock checks, so it stays set even if a gift pick or the
				// locked tip follows.
				StageController.setGameMode((byte) 1);

				// The boss map opens only after chapter 1 or once achievement 3 is unlocked.
				// Otherwise the locked tip is shown.
				if (GameState.getChapter() > 1 || Achievement.get(3).isUnlocked()) {
					// Plane 0 always counts as unlocked, so only planes 1 to 3 are checked. They
					// map to the PLANE_2, PLANE_3 and PLANE_4 gifts.
					if ((planeIndex==3||planeIndex==2||planeIndex==1)){
						if (!(isPlaneUnlocked(planeIndex))) {
							GiftManager.GiftType type;
							switch (planeIndex){
								case 1:
									type=GiftManager.GiftType.PLANE_2;
									GiftManager.startGiftPick(type);
									break;
								case 2:
									type=GiftManager.GiftType.PLANE_3;
									GiftManager.startGiftPick(type);
									break;
								case 3:
									type=GiftManager.GiftType.PLANE_4;
									GiftManager.startGiftPick(type);
									break;
								default:
									break;
							}

							// This return skips both starting the stage and super.clicked.
							return;
						}
					}

					LoadingScene.startStage(1, MainMenuScreen.this);
				} else {
					ScreenFactory.showTip(StoryText.locked.getText());
				}

				super.clicked(event, x, y);
			}
		});
		storyMapButton = ModelFactory.createButton(UiPacks.menuPack.findRegion("ui609"));
		storyMapButton.setPosition(270.0F, 235 - 35);
		storyMapButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				storyMapButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				storyMapButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				StageController.setGameMode((byte) 0);
				if ((planeIndex==3||planeIndex==2||planeIndex==1)){
					if (!(isPlaneUnlocked(planeIndex))) {
						GiftManager.GiftType type;
						switch (planeIndex){
							case 1:
								type=GiftManager.GiftType.PLANE_2;
								GiftManager.startGiftPick(type);
								break;
							case 2:
								type=GiftManager.GiftType.PLANE_3;
								GiftManager.startGiftPick(type);
								break;
							case 3:
								type=GiftManager.GiftType.PLANE_4;
								GiftManager.startGiftPick(type);
								break;
							default:
								break;
						}

						return;
					}
				}
				// The mode was set to 0 above and nothing in between changes it, so this starts
				// stage 2.
				if (StageController.getGameMode() == 0) {
					LoadingScene.startStage(2, MainMenuScreen.this);
				} else {
					LoadingScene.startStage(0, MainMenuScreen.this);
				}
				super.clicked(event, x, y);
			}
		});
		hudGroup.addActor(soundButton);
		hudGroup.addActor(aboutButton);
		hudGroup.addActor(bossMapButton);
		hudGroup.addActor(storyMapButton);
		hudGroup.addAction(Actions.moveBy(0.0F, -285, 0.9F));
		Engine.addActor(Layer.ui, hudGroup);
	}

	private void buildHeader() {
		if (this.headerGroup != null) {
			this.headerGroup.remove();
		}

		this.headerGroup = new Group();
		Actor actor = new Image(UiPacks.menuPack.findRegion("ui500"));
		// Places the image's top edge at Game.height-285, where the bottom of the slid-down HUD
		// rests.
		actor.setPosition(0.0F, Game.height - 285 - actor.getHeight());
		this.headerGroup.addActor(actor);
		Engine.addActor(Layer.ui, actor);
	}

	/**
	 * Swaps in the artwork for the current plane. After 0.3 s, fadeInAction brings in the live
	 * preview and ends the switch, and the touch strip is then rebuilt.
	 */
	private void buildPlanePreview() {
		this.transitioning = true;
		if (this.planeGroup != null) {
			this.planeGroup.remove();
		}

		this.planeGroup = new Group();
		// Two regions per plane: plane 0 uses "ui301" and "ui302", and plane 2 uses "ui305" and
		// "ui306".
		Actor actor = new Image(UiPacks.menuPack.findRegion("ui30" + (planeIndex * 2 + 1)));
		actor.setPosition(0.0F, 285 - 129);
		Actor actor2 = new Image(UiPacks.menuPack.findRegion("ui30" + (planeIndex * 2 + 2)));
		actor2.setPosition(304.0F, 285 - 86);
		this.planeGroup.addActor(actor);
		this.planeGroup.addActor(actor2);
		// The button and label change only with the plane. On the first build lastPlaneIndex is
		// -1, so they are rebuilt then too.
		if (lastPlaneIndex != planeIndex) {
			this.buildPlaneButton();
			this.buildPlaneLabel();
		}

		this.planeGroup.addAction(Actions.sequence(Actions.delay(0.3F), fadeInAction(0.0F)));
		Engine.addActor(Layer.ui, this.planeGroup);

		this.buildCarousel();
	}

	private Action fadeInAction(final float duration) {
		return PredicateAction.obtain(new PredicateAction.ActorPredicate() {
			@Override
			public boolean test(float deltaTime, Actor actor) {
				// Returning true ends the action after this single call. Copying the index here
				// marks the switch as done, which lets tickCarousel run again.
				lastPlaneIndex = planeIndex;
				fadeIn(duration);
				return true;
			}
		});
	}

	private void loadAssets() {
		UiPacks.loadMenu();
		PlayField.loadPack("leftarrow", "p/leftarrow.p", "p/arrow.pack");
		PlayField.loadPack("rightarrow", "p/rightarrow.p", "p/arrow.pack");
		// Restores the plane stored by resetPreviewPlane. The -1 forces the first preview to
		// rebuild the button and label and holds tickCarousel until the first fade-in.
		planeIndex = GameState.getSlot();
		lastPlaneIndex = -1;
		SoundManager.playMusic("bgm_menu.ogg");
		SoundManager.resumeMusic();
	}

	@Override
	public void resume() {
		// Unpauses the ui layer that pause stopped.
		Engine.getLayer(Layer.ui).setPaused(false);
		super.resume();
	}

	@Override
	public void update() {
		// Keeps the preview plane's effect layer on the plane each frame, then advances the
		// upgrade demo.
		PlayField.updateBullets();
		PlayerPlane playerPlane = PlayField.getPlayer();
		Actor image = playerPlane.getEffectLayer();
		image.setPosition(playerPlane.getX(),playerPlane.getY());
		this.tickCarousel();
	}

	/**
	 * Only option 1 shows a hand tip, 319 from the left and 99 below the top. Tapping it sets that
	 * flag, saves, and starts story stage 2.
	 */
	public void showHandHint(final int option) {
		if (option == 1) {
			float x = 279 + 40;
			float y = Game.height - 51 - 48;
			float width = 100.0F;
			float height = 100.0F;
			MainMenu.showHandTipAt(x, y, width, height, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("button.ogg");
					GameState.setFlag(option, true);
					SaveManager.saveGame(0, null);
					StageController.setGameMode((byte) 0);
					LoadingScene.startStage(2, MainMenuScreen.this);
					super.clicked(event, x, y);
				}
			});
		}
	}

	public void resetPreviewPlane() {
		// Saves the shown plane as the slot, which the next loadAssets reads back into planeIndex.
		GameState.setSlot(planeIndex);

		PlayerPlane playerPlane = PlayField.getPlayer();
		// The preview restarts at upgrade level 0 with a fresh timer, so tickCarousel climbs from
		// the bottom again.
		GameState.setUpgradeLevel(0);
		this.idleTimer = 0;
		GameState.setWingCount(6);
		playerPlane.init(planeIndex);
		playerPlane.setControlsEnabled(true);
		playerPlane.setHealth(100);
		playerPlane.startAllShooters();
		PlayField.clearPlayerBullets();
	}

	public void showTutorial() {
		// At most one dialog per call. Flag 22 is set here when its dialog shows, and flag 1 is
		// not set here.
		if (!GameState.isFlag(1)) {
			MainMenu.showHelpDialog(MainMenuScreen.activeInstance, 1, new String[]{StoryText.teach3.getText()}, null);
		} else if (!GameState.isFlag(22) && GameState.getChapter() > 1) {
			MainMenu.showHelpDialog(MainMenuScreen.activeInstance, 22, new String[]{StoryText.teach22.getText()}, null);
			GameState.setFlag(22, true);
		}

	}

	boolean isPlaneUnlocked(int index) {
		// Plane 0 is always unlocked. Planes 1 to 3 depend on whether the PLANE_2, PLANE_3 or
		// PLANE_4 gift has been claimed, and any other index returns false.
		if (index == 3 && GiftManager.claimed[GiftManager.GiftType.PLANE_4.getId()]) {
			return true;
		} else if (index == 2 && GiftManager.claimed[GiftManager.GiftType.PLANE_3.getId()]) {
			return true;
		} else if (index == 1 && GiftManager.claimed[GiftManager.GiftType.PLANE_2.getId()]) {
			return true;
		} else {
			return index == 0;
		}
	}

	public void refreshPlane() {
		// Rebuilds only the button, whose image ("ui605" or "ui606") depends on isPlaneUnlocked,
		// after a gift changes that state.
		this.buildPlaneButton();
	}

	/**
	 * Rebuilds the bottom bar, which holds the VIP spot, after the VIP gift.
	 */
	public void refreshVip() {
		MainMenu.buildMainPanel();
	}

	public void tickCarousel() {
		// Does nothing while a plane switch is still fading in.
		if (lastPlaneIndex != planeIndex) {
			return;
		}

		idleTimer += Gdx.graphics.getDeltaTime();
		// Every 0.8 s the level goes up by one. From a reset, it reaches 1, 2, 3 and then 4 at
		// about 3.2 s, and wraps back to 0 on the next step.
		if (this.idleTimer >= 0.8F) {
			PlayerPlane playerPlane = PlayField.getPlayer();
			if (GameState.getUpgradeLevel() != 4) {
				// Reaching level 4 plays the "g_13" animation, except on plane 3.
				if (GameState.raiseUpgradeLevel() == 4 && planeIndex != 3) {
					playerPlane.setAnimation("g_13");
					playerPlane.setNextAnimation("g_8");
				}
			} else {
				// The wrap to 0 plays "g_13" with argument 3 and then "g_3", again except on plane
				// 3.
				GameState.setUpgradeLevel(0);
				if (planeIndex != 3) {
					playerPlane.playAnimation("g_13", (byte) 3);
					playerPlane.setNextAnimation("g_3");
				}
			}
			// Shooting is stopped and restarted after each level change.
			playerPlane.stopAllShooting();
			playerPlane.startAllShooters();
			this.idleTimer = 0.0F;
		}
	}

	void fadeIn(float fadeTime) {
		if (this.fadeGroup != null) {
			this.fadeGroup.remove();
		}

		this.fadeGroup = new Backdrop();
		// The group starts at alpha 0 and fades in over 0.5 s after the fadeTime delay.
		this.fadeGroup.setColor(1.0F, 1.0F, 1.0F, 0.0F);
		this.fadeGroup.setPosition(0.0F, 124.0F);
		this.fadeGroup.setWidth(480.0F);
		this.fadeGroup.setHeight(Game.height - 285 - 124);
		// Clips drawing to the preview band so bullets and effects don't spill over the HUD and
		// header.
		this.fadeGroup.setClipArea(0.0F, 0.0F, 480.0F, Game.height - 285 - 124);
		// Adding these shared play field groups moves them out of any earlier fadeGroup, because a
		// scene2d actor has only one parent.
		this.fadeGroup.addActor(PlayField.getPlayerBullets());
		this.fadeGroup.addActor(PlayField.getMainGroup());
		this.fadeGroup.addActor(PlayField.getTopEffects());
		this.fadeGroup.addActor(PlayField.getPlayerUnits());
		// Centres the plane horizontally, 240 below the top of the preview band.
		PlayField.getPlayer().setPosition(240.0F, Game.height - 285 - 240);
		this.fadeGroup.addAction(Actions.sequence(Actions.delay(fadeTime), Actions.fadeIn(0.5F)));
		// resetPreviewPlane runs before the group is attached, so the plane is already set up
		// when it appears.
		this.resetPreviewPlane();
		this.planeGroup.addActor(this.fadeGroup);
		this.transitioning = false;
	}

	public void buildPlaneButton() {
		if (this.planeButton != null) {
			this.planeButton.remove();
			this.planeButton = null;
		}

		// "ui605" is used for an unlocked plane and "ui606" for a locked one.
		this.planeButton = this.isPlaneUnlocked(planeIndex) ? ModelFactory.createButton(UiPacks.menuPack.findRegion("ui605")) : ModelFactory.createButton(UiPacks.menuPack.findRegion("ui606"));
		this.planeButton.setPosition(20 + 135, 321 - 181);
		this.planeButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MainMenuScreen.this.planeButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				MainMenuScreen.this.planeButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("button.ogg");
				// An unlocked plane opens the upgrade screen with a 0.5 s fade. A locked plane
				// starts the gift pick for that plane.
				if (isPlaneUnlocked(MainMenuScreen.planeIndex)) {
					FadeTransition transition = FadeTransition.create(0.5F, 0);
					UpgradeScreen.selectedSlot = 0;
					UpgradeScreen.useAltLayout = false;
					switchWithTransition(Game.createUpgradeScreen(), transition);
				} else {
					GiftManager.GiftType type;
					switch (planeIndex){
						case 1:
							type=GiftManager.GiftType.PLANE_2;
							GiftManager.startGiftPick(type);
							break;
						case 2:
							type=GiftManager.GiftType.PLANE_3;
							GiftManager.startGiftPick(type);
							break;
						case 3:
							type=GiftManager.GiftType.PLANE_4;
							GiftManager.startGiftPick(type);
							break;
						default:
							break;
					}
				}
				super.clicked(event, x, y);
			}
		});

		// Requires hudGroup to exist, so buildMainMenu must run before the first call.
		this.hudGroup.addActor(this.planeButton);
	}

	public void buildPlaneLabel() {
		if (this.planeLabel != null) {
			this.planeLabel.remove();
			this.planeLabel = null;
		}

		// Label regions run "ui611" to "ui614" for planes 0 to 3.
		this.planeLabel = new Image(UiPacks.menuPack.findRegion("ui61" + (planeIndex + 1)));
		this.planeLabel.setPosition(48.0F, 65);
		this.hudGroup.addActor(this.planeLabel);
	}

	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadMenu();
		// initScreen sets this to 1.
		Game.currentScreenId = -1;
		// Cleared so activeInstance doesn't keep pointing at a disposed screen.
		this.activeInstance = null;
	}

	@Override
	public void initScreen() {
		Game.currentScreenId = 1;
		StageController.setGameMode((byte) 0);
		this.loadAssets();
		MainMenu.showTitle();
		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
		// buildMainMenu must come before buildPlanePreview, because the preview may rebuild the
		// button and label inside hudGroup.
		this.buildMainMenu();
		this.buildHeader();
		this.buildPlanePreview();

		this.buildArrows();
		ScreenFactory.initBanner();
		Game.bridge.onOpen();
		Game.bridge.onPause();
		if (MainMenu.rewardClaimedToday) {
			this.showTutorial();
		} else {
			// Without today's reward claimed, the gift panel is shown instead of the tutorial.
			this.hudGroup.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate() {
				float elapsed = 0.0F;

				@Override
				public boolean test(float deltaTime, Actor actor) {
					// elapsed starts at 0, so the first call passes: it opens the gift panel on
					// the HUD's first act, and returning true ends the action.
					if (this.elapsed >= 0.0F) {
						MainMenu.showGiftPanel();
						return true;
					} else {
						this.elapsed += deltaTime;
						return false;
					}
				}
			}));
		}
	}

	@Override
	public void pause() {
		// Pauses the ui layer so its actions stop until resume.
		Engine.getLayer(Layer.ui).setPaused(true);
		super.pause();
	}
}
