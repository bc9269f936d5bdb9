/*
 * Builds the achievements screen out of five layers: a background, the shared top panel, a stats
 * panel, a scrollable list of achievement rows and a header that slides down with back and start
 * buttons. Each row shows the description, title and reward of one achievement. An unlocked row
 * also gets either a claim button or, once claimed, a marker image. Claiming an achievement grants
 * the reward, rebuilds the list, saves the game and refreshes the stat counters. Each frame,
 * update moves the list by a decaying fling velocity and refreshes the gold counter. Where the
 * back button leads depends on the static mode passed to setMode, and the static instance points
 * at the live screen until onDispose clears it.
 */
package game.menu;

import app.game.BaseScreen;
import app.game.Backdrop;
import app.game.Engine;
import app.game.GiftManager;
import app.game.Layer;
import app.game.ModelFactory;
import app.game.SaveManager;
import app.game.SoundManager;
import app.game2.Achievement;
import app.game2.GameState;
import app.game2.ScreenFactory;
import app.game2.UiPacks;
import com.badlogic.gdx.graphics.Color;
import app.widgets.NumberLabel;
import game.transition.SlideTransition;
import game.level.StageController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;

public class RewardScene extends BaseScreen
{
    /**
     * count is Achievement.count() and unlockedCount is Achievement.countUnlocked(); both are
     * set in initData.
     */
    int count;
    int unlockedCount;
    /**
     * scrollPane clips the list; content is the group of rows that moves up and down inside it.
     */
    Backdrop scrollPane;
    Group panel, content;
    /**
     * Holds one background image per achievement. Its length is count, and buildSlots overwrites
     * every entry on each rebuild.
     */
    Image[] slots;
    /**
     * Selects the destination used by exit. It is static, so it can be set through setMode before
     * the screen exists.
     */
    private static int mode;
    public static RewardScene instance;
    /**
     * Row pitch. It matches the 70 hard-coded in buildSlots and sets the scroll bounds in update
     * and touchUp.
     */
    int spacing = 70;

    Group topPanel, infoPanel;
    @Override
    public void onDispose()
    {
        Engine.disposeLayer(Layer.ui);
        Game.currentScreenId = -1;
        instance = null;
        UiPacks.unloadAchievement();
    }
    public RewardScene() {
        instance = this;
    }
    void initData()
    {
        topPanel = new Group();
        panel = new Group();
        scrollPane = new Backdrop();
        content = new Group();
        UiPacks.loadAchievement();
        count = Achievement.count();
        unlockedCount = Achievement.countUnlocked();
    }
    @Override
    public void initScreen()
    {
        // initData must run before the build steps, because they read count, unlockedCount,
        // content and scrollPane.
        Game.currentScreenId = 0;
        initData();
        buildBackground();
        MainMenu.buildTopPanel();
        buildInfo();
        build();
        buildButtons();
        ScreenFactory.showTop();
        Game.bridge.onPause();
    }
    NumberLabel counter;
    void buildInfo()
    {
        infoPanel = new Group();
        Image bg = new Image(UiPacks.achievementPack.findRegion("2"));
        bg.setPosition(12, 75);
        Image icon1 = new Image(UiPacks.achievementPack.findRegion("21"));
        icon1.setPosition(71, 121);
        Image icon2 = new Image(UiPacks.achievementPack.findRegion("24"));
        icon2.setPosition(79, 203);
        Image info1 = new Image(UiPacks.achievementPack.findRegion("22"));
        info1.setPosition(215, 128);
        
        // Shows the progress as "unlocked/total", for example "5/12", from the counts read in
        // initData.
        NumberLabel tip1 = new NumberLabel(UiPacks.achievementPack.findRegion("003"), unlockedCount + "/" + count, "/", -10, 0);
        tip1.setPosition(icon2.getWidth() + 79, 200);
        
        // These values are read once. Only counter is refreshed afterwards, in update, so the kill
        // and total-gold labels stay fixed while the screen is open.
        int killsNumber = GameState.getKillCount();
        int coinsNumber = GameState.getGold();
        int totalCoinsNumber = GameState.getTotalGold();
        NumberLabel tip0 = new NumberLabel(UiPacks.achievementPack.findRegion("004"), killsNumber, "", 0, 0);
        counter = new NumberLabel(UiPacks.achievementPack.findRegion("004"), coinsNumber, "", 0, 0);
        NumberLabel tip2 =new NumberLabel(UiPacks.achievementPack.findRegion("004"), totalCoinsNumber, "", 0, 0);
        
        tip0.setPosition(info1.getWidth() + 220, 128);
        counter.setPosition(info1.getWidth() + 220, 161);
        tip2.setPosition(info1.getWidth() + 220, 193);
        
        infoPanel.addActor(bg);
        infoPanel.addActor(icon1);
        infoPanel.addActor(icon2);
        infoPanel.addActor(info1);
        infoPanel.addActor(tip1);
        infoPanel.addActor(tip0);
        infoPanel.addActor(counter);
        infoPanel.addActor(tip2);
        Engine.addActor(Layer.ui, infoPanel);
    }
    void build()
    {
        scrollPane.setClipArea(44, 245, 385, 415);
        content.setPosition(44, 248);
        content.setHeight(425);
        content.setWidth(430);
        // The array gets one entry per achievement, and buildSlots fills each index.
        slots = new Image[count];
        buildSlots();
        scrollPane.addActor(content);
        bindDrag();
        Engine.addActor(Layer.ui, scrollPane);
    }
    void buildSlots()
    {
        // Row i has its base at y = i*70 + 6, so row 2 sits at 146. Its description goes at 179,
        // its title at 154 and its orange reward text at x 235, y 154.
        for(int i = 0; i < count; i ++)
        {
            slots[i] = new Image(UiPacks.achievementPack.findRegion("3"));
            slots[i].setPosition(0, i * 70 + 6);
            Actor title = ScreenFactory.createTextLabel(Achievement.get(i).getDescription(), Color.WHITE, 0.60f);
            title.setPosition(70, i * 70 + 6 + 33);
            Actor title2 = ScreenFactory.createTextLabel(Achievement.get(i).getTitle(), Color.WHITE, 0.8f);
            title2.setPosition(65, i * 70 + 6 + 8);
            Actor title3 = ScreenFactory.createTextLabel("(" + Achievement.get(i).getRewardText() + ")", Color.ORANGE, 0.6f);
            title3.setPosition(235, i * 70 + 6 + 8);
            content.addActor(slots[i]);
            content.addActor(title);
            content.addActor(title2);
            content.addActor(title3);
            // Locked achievements get no control at all. Unlocked ones get a claim button until
            // they are rewarded, then a marker image.
            if(Achievement.get(i).isUnlocked())
            {
                Actor control = null;
                if(!Achievement.get(i).isRewarded())
                {
                    final Button button = ModelFactory.createButton(UiPacks.achievementPack.findRegion("31"));
                    control = button;
                    button.setPosition(310, i * 70 + 6 + 10 + 5);
                    final int index = i;
                    button.addListener(new ClickListener() {
                            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button_)
                            {
                                button.setColor(Color.GRAY);
                                return super.touchDown (event, x, y, pointer, button_);
                            }

                            public void touchUp (InputEvent event, float x, float y, int pointer, int button_)
                            {
                                button.setColor(Color.WHITE);
                                super.touchUp (event, x, y, pointer, button_);
                            }
                        public void clicked(InputEvent event, float x, float y)
                        {
                            // Group.clear removes every row and also the gesture listener on
                            // content, so bindDrag has to run again after buildSlots. The reward
                            // text is read before reward() is called, and the rebuilt row then
                            // shows the marker image.
                            content.clear();
                            SoundManager.playSound("crystal.ogg");
                            String rewardText = Achievement.get(index).getRewardText();
                            Achievement.get(index).reward();
                            buildSlots();
                            bindDrag();
                            MainMenu.playBoomEffect("Congratulations, receive " + rewardText + "!");
                            // Saving right after the reward makes the claimed state persist.
                            SaveManager.saveGame(0, null);
                            MainMenu.buildStatCounters();
                            super.clicked(event, x, y);
                        };
                    });
                }
                else
                {
                    control = new Image(UiPacks.achievementPack.findRegion("32"));
                    // The marker uses y = i*70 + 15, so row 2 puts it at 155, while the claim
                    // button for the same row would sit at 161.
                    control.setPosition(320, i * 70 + 10 + 5);
                }
                content.addActor(control);
            }
        }
    }
    void buildBackground()
    {
        Actor bg = new Image(UiPacks.achievementBgPack.findRegion("00"));
        bg.setPosition(0, 0);
        Engine.addActor(Layer.ui, bg);
    }
    float velocity;
    public void update()
    {
        // The velocity is scaled by 9/10 each frame, so 500 becomes 450 and then 405. The decay
        // happens per frame, whereas the movement itself is scaled by the frame time.
        final float slow = 9;
        content.moveBy(0, velocity * Gdx.graphics.getDeltaTime());
        velocity = (velocity * slow) / (slow + 1);
        // Motion stops above y 200 or below 255 - (count-6)*70. With 10 achievements the lower
        // bound is -25; touchUp then snaps the list back to its resting bounds.
        if(content.getY() > 200 || content.getY() < 255 - (count - 6) * spacing)
            velocity = 0;
        counter.setValue(GameState.getGold());
    }
    public void onBack()
    {
        exit(true);
    }
    /**
     * immediate true leaves the transition null. Modes 3 and 4 start stage 2 or stage 1 through
     * LoadingScene and return without switching screens. Mode 6 opens the upgrade screen, and
     * every other mode opens the home screen.
     */
    public void exit(boolean immediate)
    {
        SlideTransition fade = null;
        BaseScreen nextScreen = null;
        if(!immediate)
            fade = SlideTransition.create(0.3f, 2, 240, Interpolation.circle);
        if(mode == 1)
        {
            nextScreen = Game.createHomeScreen();
        }
        else if(mode == 6)
            nextScreen = Game.createUpgradeScreen();
        else if(mode == 3)
        {
            LoadingScene.startStage(2, this);
            return;
        }
        else if(mode == 4)
        {
            LoadingScene.startStage(1, this);
            return;
        }
        else
            nextScreen = Game.createHomeScreen();
        switchWithTransition(nextScreen, fade);
    }
    private Group header;

    /**
     * Removes any earlier header before building a new one. The header starts at y Game.height and
     * slides 73 units down over 0.9 s.
     */
    private void buildButtons()
    {
        if(header != null)
            header.remove();
        header = new Group();
        header.setPosition(0, Game.height);
        Image barImage = new Image(UiPacks.achievementPack.findRegion("ui501"));
        barImage.setPosition(0, 0);
        header.addActor(barImage);

        final Button button = ModelFactory.createButton(UiPacks.achievementPack.findRegion("411"));
        button.setPosition(6, -5);
        button.addListener(new ClickListener() {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button.setColor(Color.GRAY);
                    return super.touchDown (event, x, y, pointer, button_);
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button.setColor(Color.WHITE);
                    super.touchUp (event, x, y, pointer, button_);
                }
                public void clicked(InputEvent event, float x, float y)
                {
                    SoundManager.playSound("back.ogg");
                    RewardScene.this.exit(false);
                    super.clicked(event, x, y);
                }
            });
        final Button button2 = ModelFactory.createButton(UiPacks.achievementPack.findRegion("412"));
        button2.setPosition(394, -5);
        button2.addListener(new ClickListener() {
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button2.setColor(Color.GRAY);
                    return super.touchDown (event, x, y, pointer, button_);
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button2.setColor(Color.WHITE);
                    super.touchUp (event, x, y, pointer, button_);
                }
                public void clicked(InputEvent event, float x, float y)
                {
                    SoundManager.playSound("button.ogg");
                    // Slots 1, 2 and 3 need the PLANE_2, PLANE_3 and PLANE_4 gift. If the gift is
                    // unclaimed, the tap opens the gift pick. Otherwise, and for any other slot,
                    // the stage starts: stage 1 when the game mode is 1, else stage 2.
                    int slot = GameState.getSlot();
                    if(slot == 3 || slot == 2 || slot == 1)
                    {
                        if(!isUnlocked(slot))
                        {
                            GiftManager.GiftType giftType = null;
                            switch(slot)
                            {
                                case 1:
                                    giftType = GiftManager.GiftType.PLANE_2;
                                    break;
                                case 2:
                                    giftType = GiftManager.GiftType.PLANE_3;
                                    break;
                                case 3:
                                    giftType = GiftManager.GiftType.PLANE_4;
                                    break;
                            }
                            // When the plane is not claimed, the gift is activated and the click
                            // returns without starting a stage or calling super.clicked.
                            GiftManager.startGiftPick(giftType);
                            return;
                        }
                    }
                    if(StageController.getGameMode() == 1)
                        LoadingScene.startStage(1, RewardScene.this);
                    else
                        LoadingScene.startStage(2, RewardScene.this);
                    super.clicked(event, x, y);
                }
            });
        header.addActor(button);
        header.addActor(button2);
        MainMenu.playTuhaoEffect(240, 0, header);
        header.addAction(Actions.moveBy(0, -73, 0.9f));
        Engine.addActor(Layer.ui, header);
    }
    /**
     * Slot 0 always counts as unlocked. Slots 1 to 3 count only once the matching plane gift is
     * marked claimed, and any other slot returns false.
     */
    boolean isUnlocked(int slot)
    {
        if(slot == 3 && GiftManager.claimed[GiftManager.GiftType.PLANE_4.getId()])
            return true;
        if(slot == 2 && GiftManager.claimed[GiftManager.GiftType.PLANE_3.getId()])
            return true;
        if(slot == 1 && GiftManager.claimed[GiftManager.GiftType.PLANE_2.getId()])
            return true;
        if(slot == 0)
            return true;
        return false;
    }
    public static void setMode(int mode)
    {
        RewardScene.mode = mode;
    }
    void bindDrag()
    {
        // fling only stores the vertical velocity, which update then consumes. pan moves the list
        // directly by dy.
        content.addListener(new ActorGestureListener()
                {
                    public void fling (InputEvent event, float velocityX, float velocityY, int button)
                    {
                        velocity = velocityY;
                    }
                    public void pan (InputEvent event, float x, float y, float dx, float dy)
                    {
                        content.setY(content.getY() + dy);
                        super.pan (event, x, y, dx, dy);
                    }

                    public void touchDown (InputEvent event, float x, float y, int pointer, int button)
                    {
                        super.touchDown (event, x, y, pointer, button);
                    }
                    public void touchUp (InputEvent event, float x, float y, int pointer, int button)
                    {
                        // snap the list back inside its scroll bounds
                        if(content.getY() > 248)
                            content.addAction(Actions.moveTo(44, 248, 0.3f));
                        else if(content.getY() <= 248 - (count - 6) * spacing)
                        {
                            // With 10 achievements the lower rest position is 248 - 4*70 = -32,
                            // and a release at or below it eases back there over 0.3 s.
                            content.addAction(Actions.moveTo(44, 248 - (count - 6) * spacing, 0.3f));
                        }
                    }
                });
    }
}
