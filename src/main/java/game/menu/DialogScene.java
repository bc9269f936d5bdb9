package game.menu;

import app.game.BaseScreen;
import app.game.Engine;
import app.game.HudGroup;
import app.game.Layer;
import app.game.ModelFactory;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import b1.Color;
import d5.FadeEffect;
import game.level.GameScene2;
import s1.InputEvent;
import t1.Actions;
import u1.Button;
import u1.Image;
import v1.ClickListener;
import x4.Game;

/**
 * Story screen with two panels of typed text and one button that steps through them and then
 * leaves.
 */
public class DialogScene extends BaseScreen
{
    HudGroup mainPanel, altPanel;
    @Override
    public void onDispose()
    {
        Engine.disposeLayer(Layer.ui);
        // Pairs with UiPacks.loadCg in initPanels.
        UiPacks.unloadCg();
        Game.r(-1);
    }
    @Override
    public void initScreen()
    {
        // Must run first: buildDialog uses both panels and the cg packs loaded here.
        initPanels();
        buildDialog();
        MainMenuScreen.musicOn = false;
        Game.i.d();
    }
    void buildDialog()
    {
        final Button bt = ModelFactory.createModel(UiPacks.cgButtonPack.getRegion("skin"));
        bt.T0(480 - (bt.w0() + 10), Game.l - 60);
        bt.a0(new ClickListener() {
                public boolean i (InputEvent event, float x, float y, int pointer, int button_)
                {
                    bt.x(Color.i);
                    return super.i (event, x, y, pointer, button_);
                }

                public void k (InputEvent event, float x, float y, int pointer, int button_)
                {
                    bt.x(Color.g);
                    super.k (event, x, y, pointer, button_);
                }
                public void l(InputEvent event, float x, float y)
                {
                    // One branch animates altPanel in and mainPanel out; the other switches to
                    // Game.o() with a FadeEffect.
                    if(!altPanel.D0())
                    {
                        mainPanel.Y(Actions.h(0.5f));
                        altPanel.D1(false);
                        altPanel.Y(Actions.E(Actions.e(0.1f), Actions.K(true), Actions.f(0.5f)));
                    }
                    else
                    {
                        FadeEffect fade = FadeEffect.b(0.2f, 0);
                        switchWithTransition(Game.o(), fade);
                    }
                    super.l(event, x, y);
                }
            });
        Image bgImage = new Image(UiPacks.cgPack.getRegion("1"));
        // The offset is half of Game.l minus m0(), e.g. 800 and 600 give 100.
        bgImage.T0(0, (Game.l - bgImage.m0()) / 2);
        mainPanel.k1(bgImage);
        GameScene2.findLoadedPack("ui_ruqin").X(mainPanel, 240, Game.l / 2);
        Image bgImage2 = new Image(UiPacks.cgPack.getRegion("0"));
        bgImage2.T0(0, (Game.l - bgImage2.m0()) / 2);
        
        // Each line of the story text is typed as its own line.
        String ss[] = StoryText.cg1.getText().split("\n");
        ScreenFactory.typeLines(ss, Color.g, 0.1f, mainPanel, 20, Game.l - 200, 40, 1);
        altPanel.k1(bgImage2);
        ss = StoryText.cg2.getText().split("\n");
        ScreenFactory.typeLines(ss, Color.g, 0.1f, altPanel, 20, Game.l - 180, 40, 1);
        GameScene2.findLoadedPack("ui_fanji").X(altPanel, 240, Game.l / 2);
        altPanel.d1(false);
        altPanel.J(1, 1, 1, 0);
        Engine.addListener(Layer.ui, mainPanel);
        Engine.addListener(Layer.ui, altPanel);
        Engine.addListener(Layer.ui, bt);
    }
    void initPanels()
    {
        UiPacks.loadCg();
        altPanel = new HudGroup();
        altPanel.D1(true);
        mainPanel = new HudGroup();
    }
    @Override
    public void update()
    {}
}
