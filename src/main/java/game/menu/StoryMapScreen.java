/*
 * Shows the story level map: twelve level nodes and paths on a scrolling layer over a slower
 * parallax background, a sliding header with back and upgrade buttons, and a popup for one chosen
 * level. initScreen clamps the static currentLevel to the chapter, then initLayers creates the
 * groups, buildLevelMap places nodes, click areas and scrolling, and buildMenu adds the header.
 * Clicking a reached node sets currentLevel and rebuilds the popup, whose play button starts the
 * stage at most once per opening through stageStarted. Tutorial flags 2 and 13 add hand hints;
 * onDispose clears the ui layer and frees the boss and rank assets.
 */
package game.menu;

import app.animation.AnimatedActor;
import app.game.BaseScreen;
import app.game.Backdrop;
import app.game.Engine;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.Achievement;
import app.game2.AnimationData;
import app.game2.GameState;
import app.game2.ResourceLoader;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import game.level.PlayField;
import game.level.StageController;
import com.badlogic.gdx.graphics.Color;
import app.widgets.Overlay;
import game.effect.EffectPack;
import game.transition.FadeTransition;
import game.transition.SlideTransition;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import game.Game;
import app.actions.PredicateAction;

public class StoryMapScreen extends BaseScreen {
	
	/**
	 * Set by the constructor and cleared to null in onDispose, so it refers to the most recently
	 * built screen until that screen is disposed.
	 */
	public static StoryMapScreen instance;
	/**
	 * Static, so it is shared by every instance; initScreen clears it and the popup's play button
	 * sets it before calling LoadingScene.startStage.
	 */
	static boolean stageStarted;
	/**
	 * One-based level shown in the popup, in 1..12. initScreen sets it from the chapter, and node
	 * clicks and the level 1 hotspot overwrite it; the popup indexes the level tables with
	 * currentLevel - 1.
	 */
	public static int currentLevel;
	/**
	 * Kept in 0..3: initLayers derives it from the chapter, and each fling moves it one step and
	 * clamps it.
	 */
	static int scrollStep;
	
	final int originX = 0;
	final int originY = 0;
	
	/**
	 * root holds the header and is rebuilt by buildMenu. scrollLayer holds nodeLayer and
	 * overlayLayer so they move together, while backgroundLayer moves separately at 60% of the
	 * scroll for parallax.
	 */
	Group root, backgroundLayer, nodeLayer, overlayLayer, scrollLayer;
	/**
	 * Null until the first popup opens; afterwards it keeps the last popup even after the close
	 * button removes it from the stage.
	 */
	private Group popup;
	
	/**
	 * One row per level, indexed by level minus one: {x offset, y offset, scale} for the boss in
	 * the popup. It must keep as many rows as nodePositions.
	 */
	float[][] nodeOffsets;
	/**
	 * One row per level, indexed by level minus one. It holds three rows of star counts that
	 * addStars draws under the popup label.
	 */
	byte[][] starCounts;
	/**
	 * The y values are measured down from the top of the screen and are added to
	 * Game.height. For example, node 1 sits at (321, screenHeight - 167). All three arrays
	 * need 12 rows, because chapter lookups clamp to 12.
	 */
	int[][] nodePositions, labelPositions;

	/**
	 * Only fills the per-level tables and sets instance; no actors are made until initScreen runs.
	 */
	public StoryMapScreen() {
		 nodeOffsets = new float[][] {
			        {40, 0, 0.6499999f},
			        {30, -10, 0.8f},
			        {40, -3, 0.6499999f},
			        {30, 10, 0.8f},
			        {30, -10, 0.8f},
			        {30, 0, 0.6499999f},
			        {30, -10, 0.6499999f},
			        {30, -10, 0.8f},
			        {30, 0, 0.6499999f},
			        {40, 10, 0.8f},
			        {30, -10, 0.8f},
			        {30, 0, 0.6499999f}
			    };		
			    starCounts = new byte[][] {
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
			    // Each x is the node icon's left edge. buildLevelMap subtracts the icon height
			    // from Game.height plus the y, so the y is the icon's top edge; node 12's top sits
			    // 1245 px below the screen top, which is why the map scrolls.
			    nodePositions = new int[][] {
			        {321, -167}, {65, -250}, {304, -411}, {27, -476},
			        {213, -569}, {357, -708}, {90, -762}, {357, -880},
			        {214, -1010}, {29, -1093}, {358, -1167}, {148, -1245}
			    };			
			    // Top-left of the path sprite drawn into each level, used the same way as
			    // nodePositions. Row 0 is read only when no chapter is reached, because a reached
			    // level 1 gets no path sprite.
			    labelPositions = new int[][] {
			        {0, 0}, {133, -193}, {80, -282}, {97, -444},
			        {37, -513}, {282, -577}, {167, -723}, {146, -798},
			        {295, -912}, {91, -1039}, {94, -1121}, {223, -1192}
			    };
        instance = this;
    }
    
	/**
	 * Builds the header group: a backdrop image, a back button that slides to the home screen, and
	 * an upgrade button that fades to UpgradeScreen. Each call replaces the previous header.
	 */
	private void buildMenu() {
	    
        // Rebuilding drops the previous header so only one copy stays on the ui layer.
        if (root != null) {
            root.remove();
        }
        root = new Group();
        // The header starts at the top edge and slides down 73 px over 0.9 s.
        root.setPosition(0, Game.height);

        Image headerImage = new Image(UiPacks.rankPack.findRegion("ui90"));
        headerImage.setPosition(0, 0);
        root.addActor(headerImage);

        Button leftButton = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui511"));
        leftButton.setPosition(6, -5);
        // Each button tints gray on press and returns to white on release; ClickListener fires
        // clicked only when the release lands over the button.
        leftButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setColor(Color.GRAY);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setColor(Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("back.ogg");
                // false means a slide transition is used, unlike returnInstantly.
                changeScreen(false);
                super.clicked(event, x, y);
            }
        });
		            
		Button rightButton = ModelFactory.createButton(UiPacks.rankPack.findRegion("ui411"));
		rightButton.setPosition(395, -5);
		rightButton.addListener(new ClickListener() {	
		            	@Override
		            	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		            		rightButton.setColor(Color.GRAY);
		            		return super.touchDown(event, x, y, pointer, button);
		            	}
		            	
		            	@Override
		            	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		            		rightButton.setColor(Color.WHITE);
		            		super.touchUp(event, x, y, pointer, button);
		            	}

		            	// Lacks @Override but has ClickListener's clicked signature, so it still
		            	// overrides it.
		            	public void clicked(InputEvent event, float x, float y) {
		            		SoundManager.playSound("button.ogg");
		            		FadeTransition fadeEffect = FadeTransition.create(0.5f, 0);
		            		// Slot 0 is used from the menu button. The tutorial path below uses
		            		// -1.
		            		UpgradeScreen.selectedSlot = 0;
		            		UpgradeScreen.useAltLayout = false;
		            		switchWithTransition(Game.createUpgradeScreen(), fadeEffect);
		            		super.clicked(event, x, y);
		            	}
		            });

		root.addActor(leftButton);
		root.addActor(rightButton);
		MainMenu.playTuhaoEffect(240, 0, root);
        // The header ends with its base at Game.height - 73, the y the upgrade hotspot aims 20 px
        // below.
        root.addAction(Actions.moveBy(0, -73, 0.9f));
        Engine.addActor(Layer.ui, root);
    }
    
    /**
     * Builds the popup for currentLevel: a dim overlay plus a panel that scales in from 0 and
     * shows the boss, title, icon, label, stars, and close and play buttons. currentLevel must be
     * in 1..12, since nodeOffsets, starCounts and getBossAnim are indexed by currentLevel - 1.
     */
    private void buildLevelPopup() {
        // Only one popup exists at a time. Opening another level replaces it.
        if (popup != null) popup.remove();
        popup = new Group();
        
        Overlay overlay = new Overlay();
        overlay.setColor(0, 0, 0, 0.7f);
        overlay.setPosition(0, 0);
        // The dim overlay reaches 300 px past the left, 200 px below and 200 px above the screen,
        // so the whole view is covered.
        overlay.setArea(true, -300, -200, 1000, Game.height + 400);
        popup.addActor(overlay);
        
        popup.setPosition(0, 0);
        // The popup's origin is the screen centre, x 240 and half of Game.height.
        popup.setOrigin(240f, Game.height / 2);
        
        final Group panel = new Group();
        panel.setWidth(461);
        panel.setHeight(315);      
        // This centres the 461x315 panel on the 240 px screen midline and on the vertical middle.
        panel.setPosition(240f - panel.getWidth()/2, 
                         Game.height/2 - panel.getHeight()/2f);
        panel.setOrigin(panel.getWidth()/2, panel.getHeight()/2);
        // The panel starts at scale 0. levelAction scales it to 1 around the centre origin set
        // above.
        panel.setScale(0);
        panel.setColor(1, 1, 1, 1); 
        
        Image bg = new Image(UiPacks.rankSelectPack.findRegion("ui600"));
        bg.setPosition(0, 0);
        panel.addActor(bg);

        // Indexed from 0, so level 1 asks for boss 0.
        AnimationData bossAnim = AnimationData.getBossAnim(currentLevel - 1);
        
        // The boss is added to this container, which is sized 433x248 below and given a clip area,
        // then placed on the panel.
        Backdrop scan = new Backdrop();

        
        Actor boss = new AnimatedActor(bossAnim.getCategory()+"_2", "g_0");
        // The scale is shrunk by 0.1 and the offsets are shifted by (110, 130). For level 1 that
        // gives scale 0.55 at (150, 130).
        boss.setScale(nodeOffsets[currentLevel-1][2] - 0.1f);
        boss.setPosition(nodeOffsets[currentLevel-1][0] + 110, nodeOffsets[currentLevel-1][1]+130);
        boss.setOrigin(boss.getWidth()/2, boss.getHeight()/2);
        
        // The boss takes no touches, so it never catches input meant for the panel.
        boss.setTouchable(Touchable.disabled);
        // Levels not yet reached show the boss as a dark silhouette
        if(currentLevel > GameState.getChapter() && !Achievement.get(3).isUnlocked()) {
        	boss.setColor(0.1f, 0.1f, 0.1f, 1.0f);
        }
        DelayAction startDelay = Actions.delay(0.0f);
        EffectPack scanPack = PlayField.findLoadedPack("ui_rank_scan");
        scanPack.setLooping(true);
        // The scan is centred 8 px right of the panel middle, at x 238.5, and 134 px up, on the
        // panel.
        PredicateAction scanAction = LevelMapScreen.makeScanAction(scanPack, panel.getWidth()/2 + 8, 134, panel);
        // The scan only starts once the 0.3 s swing scale-in has finished, because the three
        // actions run in order.
        SequenceAction levelAction = Actions.sequence(
        	startDelay,
        	Actions.scaleTo(1, 1, 0.3f, Interpolation.swing),
        	scanAction
        );
        Image title, icon, label;
        // Unless achievement 3 is unlocked, levels past the chapter get placeholder sprites.
        // Otherwise the title is zeroPad(level + 28), from "029" to "040", and the icon is the
        // level number.
        if(!Achievement.get(3).isUnlocked()) {
        	if(currentLevel > GameState.getChapter()) {
        		title = new Image(UiPacks.rankSelectPack.findRegion("047"));
        		icon = new Image(UiPacks.rankSelectPack.findRegion("050"));
        		label = new Image(UiPacks.rankSelectPack.findRegion("049-1"));
        	} else {
        		title = new Image(UiPacks.rankSelectPack.findRegion(zeroPad(currentLevel - 1 + 29)));
        		icon = new Image(UiPacks.rankSelectPack.findRegion(String.valueOf(currentLevel)));
        		label = new Image(UiPacks.rankSelectPack.findRegion("049"));
        	}
        } else {
        	title = new Image(UiPacks.rankSelectPack.findRegion(zeroPad(currentLevel - 1 + 29)));
    		icon = new Image(UiPacks.rankSelectPack.findRegion(String.valueOf(currentLevel)));
    		label = new Image(UiPacks.rankSelectPack.findRegion("049"));
        }
        
        
        // These positions are relative to the panel, whose left edge is at screen x 9.5.
        title.setPosition(290, 52);
        icon.setPosition(287, 100);
        label.setPosition(292, 175);
        panel.addActor(title);
        panel.addActor(icon);
        panel.addActor(label);
        scan.setWidth(433);
        scan.setHeight(248);
        scan.setClipArea(0, 8, 433, 232);
        
        scan.addActor(boss);
        panel.addActor(scan);
        
        // The panel group itself takes no hits while its children, such as the buttons, still do.
        panel.setTouchable(Touchable.childrenOnly);
        // Once: the delay, scale-in and scan in sequence, beside a 0.1 s fade to the full alpha
        // the panel already has.
        panel.addAction(Actions.sequence(
            Actions.parallel(
                Actions.fadeIn(0.1f),
                levelAction
            )
        ));
        
        
        // The stars are laid out from the label position, 12 px apart in a row and 22 px between
        // rows.
        addStars(panel, currentLevel-1, label.getX(), label.getY());
        
        // Closing only removes the popup; nothing else on the map changes, and the next node click
        // builds a fresh one.
        Button closeBtn = ModelFactory.createButton(UiPacks.rankSelectPack.findRegion("ui621"));
        closeBtn.setPosition(402, 22);
        closeBtn.addListener(new ClickListener() {
        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        		closeBtn.setColor(Color.GRAY);
        		return super.touchDown(event, x, y, pointer, button);
        	}
        	
        	@Override
        	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        		closeBtn.setColor(Color.WHITE);
        		super.touchUp(event, x, y, pointer, button);
        	}

            @Override
            public void clicked(InputEvent event, float x, float y) {
                popup.remove();
                super.clicked(event, x, y);
            }

        });
        panel.addActor(closeBtn);
        
        Button playBtn = ModelFactory.createButton(UiPacks.rankSelectPack.findRegion("ui611"));
        playBtn.setPosition(138, 252);
        playBtn.addListener(new ClickListener() {
        	
        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        		playBtn.setColor(Color.GRAY);
        		return super.touchDown(event, x, y, pointer, button);
        	}
        	
        	@Override
        	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        		playBtn.setColor(Color.WHITE);
        		super.touchUp(event, x, y, pointer, button);
        	}

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sure.ogg");
                // Locked levels only show a tip. stageStarted lets a level start once, which stops
                // repeated clicks from starting it again.
                if(currentLevel > GameState.getChapter()) {
                	ScreenFactory.showTip(StoryText.locked.getText());
                } else {
                	// Game mode 0 is set before every start attempt on a reached level, even when
                	// stageStarted blocks the start.
                	StageController.setGameMode((byte)0);
	                if (!stageStarted) {
	                	stageStarted = true;
	                	LoadingScene.startStage(0, StoryMapScreen.this); 
	                }
                }
                super.clicked(event, x, y);
            }
        });
        panel.addActor(playBtn);   
        popup.addActor(panel);
        
        // Added last to the ui layer, after the map, header and scroll area, so the popup is the
        // newest actor there.
        Engine.addActor(Layer.ui, popup);
        
        // While tutorial flag 2 is still unset, a hand hint is put over the play button; its click
        // sets the flag.
        if(!GameState.isFlag(2)) {
			this.addTeachButton(2);
		}
    }

    /**
     * The result is three digits only for 0..99. For example, 5 gives "005" and 29 gives "029".
     */
    static String zeroPad(int i) {
		String pad = i >= 10 ? "0" : "00";
		return pad+i;
	}


	/**
	 * Loads the boss and rank resources that onDispose releases; the map and popup draw their
	 * sprites from the rank packs.
	 */
	public static void loadAssets() {
		ResourceLoader.preloadBosses();
		UiPacks.loadRank();
	}

	/**
	 * Nothing runs per frame; all motion on this screen comes from actor actions.
	 */
	@Override
	public void update() {
		
	}
	
	/**
	 * Puts a tutorial hand over node 1 for flag 2, or over the header's upgrade button for flag
	 * 13; any other flag adds nothing. The flag 2 hand opens the level 1 popup without setting the
	 * flag, while the flag 13 hand sets and saves its flag before leaving.
	 */
	public void addHotspot(int flag) {
		if(flag == 2) {
			int x = nodePositions[0][0];
			// The hand is placed over the first level node, 10 px left and 80 px below its
			// top-left.
			int y = Game.height + nodePositions[0][1];
			MainMenu.showHandTipAt(x - 10, y - 60 - 20, 100, 100, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("button.ogg");
					currentLevel = 1;
					buildLevelPopup();
					super.clicked(event, x, y);
				}
			});
		} else if(flag == 13) {
			// x 395 is the upgrade button's x, and y is 20 px below the header's resting base at
			// Game.height - 73.
			int x = 395;
			int y = Game.height - 93;
			MainMenu.showHandTipAt(x, y, 80, 80, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("button.ogg");
					// flag is the method argument, captured since it is never reassigned.
					GameState.setFlag(flag, true);
					// The flag is saved before the screen switch, so initScreen does not offer
					// this help step again on the next visit.
					SaveManager.saveGame(0, null);
					FadeTransition fadeEffect = FadeTransition.create(0.5f, 0);
            		UpgradeScreen.selectedSlot = -1;
            		UpgradeScreen.useAltLayout = false;
            		switchWithTransition(Game.createUpgradeScreen(), fadeEffect);
					super.clicked(event, x, y);
				}
			});
		}
	}
	
	/**
	 * Only flag 2 is handled: a hand over the popup's play button whose click sets and saves the
	 * flag, sets game mode 0, unlocks extras and starts stage 0 straight from this screen.
	 */
	public void addTeachButton(int flag) {
		if(flag == 2) {
			int x = 150+40;
			// This equals the play button's screen spot: panel y screenHeight/2 - 157.5 plus 252,
			// and panel x 9.5 plus 138.
			int y = Game.height / 2 - 157 + 252 + 20;
			MainMenu.showHandTipAt(x, y - 50, 100, 100, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("button.ogg");
					GameState.setFlag(flag, true);
					SaveManager.saveGame(0, null);
					StageController.setGameMode((byte)0);
					GameState.unlockExtras();
					LoadingScene.startStage(0, StoryMapScreen.this); 
					super.clicked(event, x, y);
				}
			});
		}
	}

	/**
	 * Goes home with a null transition, so the switch has no slide effect.
	 */
	public void returnInstantly() {
		changeScreen(true);
	}

	/**
	 * Both paths create a new home screen; only the transition differs.
	 */
	public void changeScreen(boolean skipTransition) {
		SlideTransition effect = null;
		if(!skipTransition) {
			effect = SlideTransition.create(0.3f, 2, 240, Interpolation.circle);
		}
		switchWithTransition(Game.createHomeScreen(), effect);
	}

	/**
	 * Lays out the whole map: three background images, then for each of the 12 levels a node icon,
	 * an incoming path sprite, a number sprite, and for reached levels a click area. It then
	 * schedules the choose particle, scrolls to the current node, and adds the background, scroll
	 * area and scroll layer to the ui layer. Expects initLayers to have run.
	 */
	void buildLevelMap(int currentX, int currentY) {
		Image bgStars1 = new Image(UiPacks.rankBgPack.findRegion("ui0"));
		// The three images are stacked down the map, placed so their unscaled tops lie 0, 598 and
		// 1092 px below the screen top.
		bgStars1.setPosition(0, Game.height - bgStars1.getHeight());
		bgStars1.setScale(2);
		backgroundLayer.addActor(bgStars1);
		
		Image bgStars2 = new Image(UiPacks.rankBgPack.findRegion("ui20"));
		bgStars2.setPosition(364, Game.height - 598 - bgStars2.getHeight());
		bgStars2.setScale(2);
		backgroundLayer.addActor(bgStars2);
		
		Image bgStars3 = new Image(UiPacks.rankBgPack.findRegion("ui21"));
		bgStars3.setPosition(0, Game.height - 1092 - bgStars3.getHeight());
		bgStars3.setScale(2);
		backgroundLayer.addActor(bgStars3);

		for (int i = 0; i < nodePositions.length; i++) {
			Image pathIcon, checkIcon;
			String path;
			
			// Level i + 1 counts as reached when the chapter exceeds i. For chapter 3, nodes 1 and
			// 2 get ui32, node 3 gets ui30, and nodes 4 to 12 get ui31 with ui7 paths.
			if(GameState.getChapter() > i) {
				// Only the newest reached node, capped at 12, uses ui30. Earlier reached nodes use
				// ui32, shifted 5 px right and 5 px down.
				if(Math.min(GameState.getChapter(), 12) == i+1) {
					checkIcon = new Image(UiPacks.rankPack.findRegion("ui30"));
					int x = nodePositions[i][0];
					int y = Game.height + nodePositions[i][1];
					checkIcon.setPosition(x, y - checkIcon.getHeight());
				} else {
					checkIcon = new Image(UiPacks.rankPack.findRegion("ui32"));
					int x = nodePositions[i][0] + 5;
					int y = Game.height + nodePositions[i][1] -5;
					checkIcon.setPosition(x, y - checkIcon.getHeight());
				}
				// Level 1 has no path into it once reached, so pathIcon stays null.
				if(i > 0) {
					path = "ui6";
					// The suffix pads to two digits, giving "ui601".."ui611" for reached paths and
					// "ui700".."ui711" for unreached ones.
					String pad = i < 10 ? "0" : "";
					path += (pad+i);
					pathIcon = new Image(UiPacks.rankPack.findRegion(path));
				} else {
					pathIcon = null;
				}
			} else {
				// Unreached nodes always get a path sprite, level 1 included, and sit at their
				// table position with no shift.
				checkIcon = new Image(UiPacks.rankPack.findRegion("ui31"));
				path = "ui7";
				String pad = i < 10 ? "0" : "";
				path += (pad+i);
				pathIcon = new Image(UiPacks.rankPack.findRegion(path));			
				int x = nodePositions[i][0];
				int y = Game.height + nodePositions[i][1];
				checkIcon.setPosition(x, y - checkIcon.getHeight());
			}
			if(pathIcon != null) {
				int x = labelPositions[i][0];
				int y = Game.height + labelPositions[i][1];
				pathIcon.setPosition(x,
	                y - pathIcon.getHeight());
			}
			String labelPath;
			if(Achievement.get(3).isUnlocked() || GameState.getChapter() > i) {
				// Reached or unlocked levels show sprite zeroPad(i + 4), from "004" for level 1 to
				// "015" for level 12. The rest show "003".
				labelPath = zeroPad(i+4);
			} else {
				labelPath = "003";
			}
            // The number sprite is centred over its node icon and 5 px above its top.
            Image numberIcon = new Image(UiPacks.rankPack.findRegion(labelPath));
            numberIcon.setPosition(
                checkIcon.getX() + (checkIcon.getWidth() / 2f) - (numberIcon.getWidth() / 2f),
                checkIcon.getY() + checkIcon.getHeight() + 5
            );
            // Path, node, then number are added in that order, so the number is drawn on top.
            if(pathIcon != null) {
            	nodeLayer.addActor(pathIcon);
            }
            nodeLayer.addActor(checkIcon);
            nodeLayer.addActor(numberIcon);
            // This blinks three times on the path into the newest level. pathIcon is non-null here
            // because chapter > i and i is not 0.
            if(GameState.getChapter() == i+1 && i != 0) {
            	pathIcon.addAction(Actions.repeat(3, Actions.sequence(Actions.delay(0.2f), Actions.visible(false), Actions.delay(0.2f), Actions.visible(true))));
            }
            // Only reached levels get a click area. It is 10 px wider on each side and 20 px
            // taller above and below than the icon.
            if(GameState.getChapter() >= i + 1) {
            	Actor clickArea = new Actor();
                clickArea.setPosition(checkIcon.getX() - 10, checkIcon.getY() - 20);
                clickArea.setWidth(checkIcon.getWidth() + 20);
                clickArea.setHeight(checkIcon.getHeight() + 40);
                // Final copies let the listener keep this node's index and icon after the loop
                // moves on.
                final int lvlIdx = i;
                final Image icon = checkIcon;
                clickArea.addListener(new ClickListener() {
                    @Override
					public void clicked(InputEvent event, float x, float y) {
                        SoundManager.playSound("button.ogg");
                        if(currentLevel != lvlIdx + 1) {
                        	currentLevel = lvlIdx + 1;
                        }
                        // The popup is rebuilt on every click, even for the level already shown.
                        buildLevelPopup();
                        super.clicked(event, x, y);
                    }
                    
    				@Override
    				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    	icon.setColor(Color.GRAY);
                		return super.touchDown(event, x, y, pointer, button);
                	}
                	
                	@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                		icon.setColor(Color.WHITE);
                		super.touchUp(event, x, y, pointer, button);
                	}
                });
                nodeLayer.addActor(clickArea);
            }
		}	
		
        final double delay = 1.3;
        final int offsetX = 41;
        final int offsetY = 25;
		// After 1.3 s, spawn the "choose" particle 41 px right of and 25 px below the current
		// node. The lookup needs a chapter of at least 1; chapter 0 would index -1.
		nodeLayer.addAction(PredicateAction.obtain(new PredicateAction.ActorPredicate(){
			// Counts seconds from the first frame the action runs; the check comes before the add,
			// so the particle spawns on the frame after the sum first reaches 1.3.
			float elapsedTime = 0;
			@Override
			public boolean test(float delta, Actor actor) {
				if(this.elapsedTime >= delay) {
					PlayField.spawnParticle("choose", nodeLayer, nodePositions[Math.min(GameState.getChapter(), 12) - 1][0] + offsetX, Game.height + nodePositions[Math.min(GameState.getChapter(), 12) - 1][1] - offsetY, true);
					return true;
				}
				elapsedTime += delta;
				return false;
			}
		}));

		// Both groups go into scrollLayer, so pans and the scroll to the current node move them
		// together.
		scrollLayer.addActor(nodeLayer);
		scrollLayer.addActor(overlayLayer);
				
		// Scroll so the current level node is visible; the background follows at 60% for parallax
		if(Game.height + nodePositions[Math.min(GameState.getChapter(), 12) - 1][1] < 250) {
			// For Game.height 800 and chapter 12 the node top is at 800 - 1245 = -445, so the
			// layer moves to y 695, putting that top at 250, and the background moves to 417.
			scrollLayer.addAction(Actions.moveTo(scrollLayer.getX(), -(Game.height + nodePositions[Math.min(GameState.getChapter(), 12) - 1][1] - 250), 0.3f));
			backgroundLayer.addAction(Actions.moveTo(backgroundLayer.getX(), -(Game.height + nodePositions[Math.min(GameState.getChapter(), 12) - 1][1] - 250)*60/100, 0.3f));
		}
		// The background is registered before the scroll area and the scroll layer, so it stays
		// underneath them.
		Engine.addActor(Layer.ui, backgroundLayer);
		setupScrolling();
		Engine.addActor(Layer.ui, scrollLayer);
	}

	/**
	 * Draws starCounts[idx] as up to three rows of star sprites relative to (xBase, yBase). For
	 * level 12 at label (292, 175) that is 15 stars, the first at (330, 181), each row of five
	 * spanning 48 px of steps.
	 */
	void addStars(Group parent, int idx, float xBase, float yBase) {
	    for (int row = 0; row < starCounts[idx].length; row++) {
	        int count = starCounts[idx][row];
	        for (int i = 0; i < count; i++) {
	            Image starActor = new Image(UiPacks.rankSelectPack.findRegion("048"));
	            starActor.setPosition(xBase + 38 + i * 12, yBase + 6 + row * 22);
	            parent.addActor(starActor);
	        }
	    }
	}

	void initLayers() {
		PlayField.loadPack("choose", "p/choose.p", "p/choose.pack");
        nodeLayer = new Group();
        overlayLayer = new Group();
        scrollLayer = new Group();
        backgroundLayer = new Group();
        // This maps chapter to a step in 0..3. For example, chapter 7 gives (7 - 1) / 3 = 2.
        scrollStep = (GameState.getChapter() - 1)/3;
        // Only the top is clamped; chapter 0 gives (0 - 1) / 3, which Java truncates to 0, and
        // chapter 13 gives 4, clamped to 3.
        if(scrollStep > 3) {
        	scrollStep = 3;
        }
    }
	
	/**
	 * Makes one gesture listener that flings and pans the map, attaching it to a full-width scroll
	 * area below the header and to the scroll layer.
	 */
	void setupScrolling() {
        final ActorGestureListener listener = new ActorGestureListener() {
        	
        	@Override
        	public void fling(InputEvent event, float x, float y, int pointer) {
        		// A negative y at drag end steps back and a non-negative y steps forward. The
        		// result is clamped to 0..3.
        		if(y < 0) {
        			scrollStep--;
        			if(scrollStep <= 0) {
        				scrollStep = 0;
        			}
        		} else {
        			scrollStep++;
        			if(scrollStep >= 4) {
        				scrollStep = 3;
        			}
        		}
        		super.fling(event, x, y, pointer);
        	}
        	
        	@Override
        	public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // deltaY is added as is, so dragging up raises the layer and brings lower nodes
                // into view.
                float newY = scrollLayer.getY() + deltaY;
               
                // Clamp to 0..1500 - screenHeight. For example, screenHeight 800 allows up to 700.
                // The background follows at 60%.
                if (newY < 0) {
                    newY = 0;
                } else if (newY > 1500 - Game.height) {
                    newY = 1500 - Game.height;
                }
                scrollLayer.setY(newY);
                // The background moves 60% as far, so at layer y 700 it sits at 420.
                backgroundLayer.setY(newY*60/100f);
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
        
        // A plain Actor draws nothing; it only catches drags made on empty map space.
        Actor scrollArea = new Actor();
        scrollArea.setPosition(0, 142);
        scrollArea.setWidth(480);
        // The area spans y = 142 up to screenHeight - 71, below the header.
        scrollArea.setHeight(Game.height-73-140);
        scrollArea.addListener(listener);
        Engine.addActor(Layer.ui, scrollArea);
        // One listener serves both the empty scroll area and the scroll layer, so drags on nodes
        // also scroll.
        scrollLayer.addListener(listener);
    }

	@Override
	public void onDispose() {
		// Disposing clears the whole ui layer, including the popup, header and scroll groups added
		// to it.
		Engine.disposeLayer(Layer.ui);
        ResourceLoader.releaseBosses();
        UiPacks.unloadRank();
        // -1 marks no current screen, undoing the 3 set by initScreen.
        Game.currentScreenId = -1;
		instance = null;
	}

	@Override
	public void initScreen() {
		Game.currentScreenId = 3;
		// This is clamped to 12 because the level tables have 12 rows.
		currentLevel = GameState.getChapter();
		if(currentLevel > 12) {
			currentLevel = 12;
		}
        // initLayers must run first. It creates the groups and loads the "choose" particle pack
        // that buildLevelMap uses.
        initLayers();
        buildLevelMap(originX, originY);

		MainMenu.buildTopPanel();
		MainMenu.buildMainPanel();
        buildMenu();
        // Starting a level is allowed again each time this screen opens.
        stageStarted = false;
        // The first help step shows until flag 2 is set. The second shows only past chapter 1,
        // while flags 13 and 8 are both unset.
        if(!GameState.isFlag(2)) {
        	MainMenu.showHelpDialog(this, 2, new String[] {StoryText.teach4.getText()}, null);
        } else {
        	if(GameState.getChapter() > 1 && !GameState.isFlag(13) && !GameState.isFlag(8)) {
        		MainMenu.showHelpDialog(this, 13, new String[] {StoryText.teach12.getText()}, null);
        	}
        }
	}
}
