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
import b1.Color;
import b5.NumberLabel;
import d5.ScreenFade;
import game.level.StageController;
import p1.Interpolation;
import s1.Actor;
import s1.Group;
import s1.InputEvent;
import t1.Actions;
import u0.Gdx;
import u1.Button;
import u1.Image;
import v1.ActorGestureListener;
import v1.ClickListener;
import x4.Game;

/**
 * Achievement list screen: an info panel with counts, a list of rows with claim buttons, and a
 * header bar.
 */
public class RewardScene extends BaseScreen
{
    /**
     * count is Achievement.count() and total is Achievement.countUnlocked(); both are set in
     * init2.
     */
    int count;
    int total;
    Backdrop scrollPane;
    Group panel, content;
    Image[] slots;
    /**
     * Static, so it keeps its value across instances until setMode is called again; it starts at
     * 0, which takes the fallback branch in exit.
     */
    private static int mode;
    /**
     * Holds the most recently constructed scene and is cleared in onDispose, so it is null once
     * the scene is disposed.
     */
    public static RewardScene instance;
    /**
     * Must match the hard-coded row step of 70 in buildSlots, since the scroll bounds assume it.
     */
    int spacing = 70;

    Group topPanel, infoPanel;
    @Override
    public void onDispose()
    {
        Engine.disposeLayer(Layer.ui);
        Game.r(-1);
        instance = null;
        UiPacks.unloadAchievement();
    }
    public RewardScene() {
        instance = this;
    }
    void init2()
    {
        topPanel = new Group();
        panel = new Group();
        scrollPane = new Backdrop();
        content = new Group();
        UiPacks.loadAchievement();
        count = Achievement.count();
        total = Achievement.countUnlocked();
    }
    @Override
    public void initScreen()
    {
        // init2 must run before the build steps, because they read count, total, content and
        // scrollPane.
        Game.r(0);
        init2();
        buildBackground();
        MainMenu.buildTopPanel();
        buildInfo();
        build();
        buildButtons();
        ScreenFactory.showTop();
        Game.i.d();
    }
    NumberLabel counter;
    void buildInfo()
    {
        infoPanel = new Group();
        Image bg = new Image(UiPacks.achievementPack.getRegion("2"));
        bg.T0(12, 75);
        Image icon1 = new Image(UiPacks.achievementPack.getRegion("21"));
        icon1.T0(71, 121);
        Image icon2 = new Image(UiPacks.achievementPack.getRegion("24"));
        icon2.T0(79, 203);
        Image info1 = new Image(UiPacks.achievementPack.getRegion("22"));
        info1.T0(215, 128);
        
        // Shows unlocked over overall, e.g. 3 of 10 unlocked reads "3/10".
        NumberLabel tip1 = new NumberLabel(UiPacks.achievementPack.getRegion("003"), total + "/" + count, "/", -10, 0);
        tip1.T0(icon2.w0() + 79, 200);
        
        int killsNumber = GameState.getKillCount();
        int coinsNumber = GameState.getGold();
        int totalCoinsNumber = GameState.getTotalGold();
        NumberLabel tip0 = new NumberLabel(UiPacks.achievementPack.getRegion("004"), killsNumber, "", 0, 0);
        // Kept in a field because update refreshes it from GameState.getGold() every frame, so
        // update needs buildInfo to have run.
        counter = new NumberLabel(UiPacks.achievementPack.getRegion("004"), coinsNumber, "", 0, 0);
        NumberLabel tip2 =new NumberLabel(UiPacks.achievementPack.getRegion("004"), totalCoinsNumber, "", 0, 0);
        
        tip0.T0(info1.w0() + 220, 128);
        counter.T0(info1.w0() + 220, 161);
        tip2.T0(info1.w0() + 220, 193);
        
        infoPanel.k1(bg);
        infoPanel.k1(icon1);
        infoPanel.k1(icon2);
        infoPanel.k1(info1);
        infoPanel.k1(tip1);
        infoPanel.k1(tip0);
        infoPanel.k1(counter);
        infoPanel.k1(tip2);
        Engine.addListener(Layer.ui, infoPanel);
    }
    void build()
    {
        scrollPane.E1(44, 245, 385, 415);
        content.T0(44, 248);
        content.P0(425);
        content.e1(430);
        slots = new Image[count];
        buildSlots();
        scrollPane.k1(content);
        bindDrag();
        Engine.addListener(Layer.ui, scrollPane);
    }
    void buildSlots()
    {
        // Row i starts at i * 70 + 6, e.g. row 2 at 146, and its labels are offset from that same
        // base.
        for(int i = 0; i < count; i ++)
        {
            slots[i] = new Image(UiPacks.achievementPack.getRegion("3"));
            slots[i].T0(0, i * 70 + 6);
            Actor title = ScreenFactory.createTextLabel(Achievement.get(i).getDescription(), Color.g, 0.60f);
            title.T0(70, i * 70 + 6 + 33);
            Actor title2 = ScreenFactory.createTextLabel(Achievement.get(i).getTitle(), Color.g, 0.8f);
            title2.T0(65, i * 70 + 6 + 8);
            Actor title3 = ScreenFactory.createTextLabel("(" + Achievement.get(i).getRewardText() + ")", Color.z, 0.6f);
            title3.T0(235, i * 70 + 6 + 8);
            content.k1(slots[i]);
            content.k1(title);
            content.k1(title2);
            content.k1(title3);
            // Only unlocked rows get a control: a claim button if not yet rewarded, otherwise
            // image "32".
            if(Achievement.get(i).isUnlocked())
            {
                Actor butt = null;
                if(!Achievement.get(i).isRewarded())
                {
                    final Button button = ModelFactory.createModel(UiPacks.achievementPack.getRegion("31"));
                    butt = button;
                    button.T0(310, i * 70 + 6 + 10 + 5);
                    // The anonymous listener cannot capture the loop variable, so the row index is
                    // copied into a final local.
                    final int index = i;
                    button.a0(new ClickListener() {
                            public boolean i (InputEvent event, float x, float y, int pointer, int button_)
                            {
                                button.x(Color.i);
                                return super.i (event, x, y, pointer, button_);
                            }

                            public void k (InputEvent event, float x, float y, int pointer, int button_)
                            {
                                button.x(Color.g);
                                super.k (event, x, y, pointer, button_);
                            }
                        public void l(InputEvent event, float x, float y)
                        {
                            content.b0();
                            SoundManager.playSound("crystal.ogg");
                            // The reward text is read before reward() is called, and that copy is
                            // what the message shows.
                            String ss = Achievement.get(index).getRewardText();
                            Achievement.get(index).reward();
                            // The whole list is rebuilt so the claimed row shows image "32"
                            // instead of the button.
                            buildSlots();
                            bindDrag();
                            MainMenu.playBoomEffect("Congratulations, receive " + ss + "!");
                            // Saved right after the claim so the rewarded state is stored.
                            SaveManager.saveGame(0, null);
                            MainMenu.buildStatCounters();
                            super.l(event, x, y);
                        };
                    });
                }
                else
                {
                    butt = new Image(UiPacks.achievementPack.getRegion("32"));
                    butt.T0(320, i * 70 + 10 + 5);
                }
                content.k1(butt);
            }
        }
    }
    void buildBackground()
    {
        Actor bg = new Image(UiPacks.achievementBgPack.getRegion("00"));
        bg.T0(0, 0);
        Engine.addListener(Layer.ui, bg);
    }
    float velocity;
    public void update()
    {
        // Each update keeps 9/10 of the speed, e.g. 100, then 90, then 81.
        final float slow = 9;
        content.E0(0, velocity * Gdx.b.a());
        velocity = (velocity * slow) / (slow + 1);
        // Outside the range from 255 - (count - 6) * spacing up to 200, the speed is zeroed; with
        // 10 achievements that range is -25 to 200.
        if(content.z0() > 200 || content.z0() < 255 - (count - 6) * spacing)
            velocity = 0;
        counter.m1(GameState.getGold());
    }
    public void onBack()
    {
        exit(true);
    }
    public void exit(boolean immediate)
    {
        ScreenFade fade = null;
        BaseScreen nextScreen = null;
        // With immediate set, fade stays null and the switch has no fade.
        if(!immediate)
            fade = ScreenFade.b(0.3f, 2, 240, Interpolation.G);
        if(mode == 1)
        {
            nextScreen = Game.o();
        }
        else if(mode == 6)
            nextScreen = Game.s();
        else if(mode == 3)
        {
            // Modes 3 and 4 start a stage and return, so switchWithTransition is never reached for
            // them.
            LoadingScene.startStage(2, this);
            return;
        }
        else if(mode == 4)
        {
            LoadingScene.startStage(1, this);
            return;
        }
        else
            nextScreen = Game.o();
        switchWithTransition(nextScreen, fade);
    }
    private Group header;

    private void buildButtons()
    {
        if(header != null)
            header.I0();
        header = new Group();
        header.T0(0, Game.l);
        Image barImage = new Image(UiPacks.achievementPack.getRegion("ui501"));
        barImage.T0(0, 0);
        header.k1(barImage);

        final Button button = ModelFactory.createModel(UiPacks.achievementPack.getRegion("411"));
        button.T0(6, -5);
        button.a0(new ClickListener() {
                public boolean i (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button.x(Color.i);
                    return super.i (event, x, y, pointer, button_);
                }

                public void k (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button.x(Color.g);
                    super.k (event, x, y, pointer, button_);
                }
                public void l(InputEvent event, float x, float y)
                {
                    SoundManager.playSound("back.ogg");
                    exit(false);
                    super.l(event, x, y);
                }
            });
        final Button button2 = ModelFactory.createModel(UiPacks.achievementPack.getRegion("412"));
        button2.T0(394, -5);
        button2.a0(new ClickListener() {
                public boolean i (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button2.x(Color.i);
                    return super.i (event, x, y, pointer, button_);
                }

                public void k (InputEvent event, float x, float y, int pointer, int button_)
                {
                    button2.x(Color.g);
                    super.k (event, x, y, pointer, button_);
                }
                public void l(InputEvent event, float x, float y)
                {
                    SoundManager.playSound("button.ogg");
                    int slot = GameState.getSlot();
                    // Slots 1 to 3 need their plane claimed first; slot 0 and any other value go
                    // straight to starting a stage.
                    if(slot == 3 || slot == 2 || slot == 1)
                    {
                        if(!isUnlocked(slot))
                        {
                            GiftManager.GiftType gt = null;
                            switch(slot)
                            {
                                case 1:
                                    gt = GiftManager.GiftType.PLANE_2;
                                    break;
                                case 2:
                                    gt = GiftManager.GiftType.PLANE_3;
                                    break;
                                case 3:
                                    gt = GiftManager.GiftType.PLANE_4;
                                    break;
                            }
                            // When the plane is not claimed, the gift is activated and the click
                            // returns without starting a stage or calling super.l.
                            GiftManager.activateGift(gt);
                            return;
                        }
                    }
                    // Game mode 1 starts stage 1; every other mode starts stage 2.
                    if(StageController.getGameMode() == 1)
                        LoadingScene.startStage(1, RewardScene.this);
                    else
                        LoadingScene.startStage(2, RewardScene.this);
                    super.l(event, x, y);
                }
            });
        header.k1(button);
        header.k1(button2);
        MainMenu.playTuhaoEffect(240, 0, header);
        header.Y(Actions.k(0, -73, 0.9f));
        Engine.addListener(Layer.ui, header);
    }
    /**
     * The slot-to-gift mapping (1 to PLANE_2, 2 to PLANE_3, 3 to PLANE_4) must match the switch in
     * the header button.
     */
    boolean isUnlocked(int slot)
    {
        if(slot == 3 && GiftManager.claimed[GiftManager.GiftType.PLANE_4.getIndex()])
            return true;
        if(slot == 2 && GiftManager.claimed[GiftManager.GiftType.PLANE_3.getIndex()])
            return true;
        if(slot == 1 && GiftManager.claimed[GiftManager.GiftType.PLANE_2.getIndex()])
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
        content.a0(new ActorGestureListener()
                {
                    public void b (InputEvent event, float velocityX, float velocityY, int button)
                    {
                        // The fling speed feeds the decay in update.
                        velocity = velocityY;
                    }
                    public void d (InputEvent event, float x, float y, float dx, float dy)
                    {
                        content.g1(content.z0() + dy);
                        super.d (event, x, y, dx, dy);
                    }

                    public void g (InputEvent event, float x, float y, int pointer, int button)
                    {
                        super.g (event, x, y, pointer, button);
                    }
                    public void h (InputEvent event, float x, float y, int pointer, int button)
                    {
                        // snap the list back inside its scroll bounds
                        if(content.z0() > 248)
                            content.Y(Actions.n(44, 248, 0.3f));
                        else if(content.z0() <= 248 - (count - 6) * spacing)
                        {
                            // With 10 achievements the lower snap target is 248 - 4 * 70 = -32.
                            content.Y(Actions.n(44, 248 - (count - 6) * spacing, 0.3f));
                        }
                    }
                });
    }
}
