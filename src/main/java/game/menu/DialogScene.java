/*
 * Shows a two-page illustrated story before the main menu, with a single skip button that drives
 * both pages. initScreen must call initPanels before buildDialog, because buildDialog reads
 * regions from the cg pack that initPanels loads and adds actors to the panels it creates. The
 * first page holds background region "1", the "ui_ruqin" pack and the typed lines of
 * StoryText.cg1. The second page holds region "0", the cg2 lines and the "ui_fanji" pack, and
 * starts hidden. The first skip tap swaps the pages, and the next tap leaves for the home screen;
 * onDispose unloads the cg pack and resets Game.currentScreenId to -1.
 */
package game.menu;

import app.game.BaseScreen;
import app.game.Engine;
import app.game.HudGroup;
import app.game.Layer;
import app.game.ModelFactory;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.level.PlayField;
import game.transition.FadeTransition;

public class DialogScene extends BaseScreen
{
    /**
     * mainPanel is the first page; altPanel is the second page, which stays paused, hidden and at
     * zero alpha until the first skip tap reveals it.
     */
    HudGroup mainPanel, altPanel;
    @Override
    public void onDispose()
    {
        Engine.disposeLayer(Layer.ui);
        UiPacks.unloadCg();
        Game.currentScreenId = -1;
    }
    @Override
    public void initScreen()
    {
        initPanels();
        buildDialog();
        MainMenuScreen.musicOn = false;
        Game.bridge.onPause();
    }
    void buildDialog()
    {
        final Button skipButton = ModelFactory.createButton(UiPacks.cgButtonPack.findRegion("skin"));
        // The button's right edge stays 10 units left of x 480, so a button 80 wide sits at x 390;
        // its y is 60 below Game.height.
        skipButton.setPosition(480 - (skipButton.getWidth() + 10), Game.height - 60);
        skipButton.addListener(new ClickListener() {
                // Tints the button gray while it is pressed, and touchUp restores white.
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button_)
                {
                    skipButton.setColor(Color.GRAY);
                    return super.touchDown (event, x, y, pointer, button_);
                }

                public void touchUp (InputEvent event, float x, float y, int pointer, int button_)
                {
                    skipButton.setColor(Color.WHITE);
                    super.touchUp (event, x, y, pointer, button_);
                }
                public void clicked(InputEvent event, float x, float y)
                {
                    // One branch animates altPanel in and mainPanel out; the other switches to
                    // the main menu with a FadeTransition.
                    if(!altPanel.isVisible())
                    {
                        mainPanel.addAction(Actions.fadeOut(0.5f));
                        // Unpausing here starts the second page's own actions. The visible(true)
                        // step runs after a 0.1 s delay, and it is that visibility which sends the
                        // next tap to the home-screen branch.
                        altPanel.setPaused(false);
                        altPanel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true), Actions.fadeIn(0.5f)));
                    }
                    else
                    {
                        FadeTransition fade = FadeTransition.create(0.2f, 0);
                        switchWithTransition(Game.createHomeScreen(), fade);
                    }
                    super.clicked(event, x, y);
                }
            });
        Image bgImage = new Image(UiPacks.cgPack.findRegion("1"));
        // The offset is half of Game.height minus the height, e.g. 800 and 600 give 100.
        bgImage.setPosition(0, (Game.height - bgImage.getHeight()) / 2);
        mainPanel.addActor(bgImage);
        // Both effect packs are spawned at x 240, the midpoint of the 480 width used for the skip
        // button, and at half of Game.height.
        PlayField.findLoadedPack("ui_ruqin").spawn(mainPanel, 240, Game.height / 2);
        Image bgImage2 = new Image(UiPacks.cgPack.findRegion("0"));
        bgImage2.setPosition(0, (Game.height - bgImage2.getHeight()) / 2);
        
        // Splitting on "\n" makes one array entry per story line for typeLines. The second page's
        // lines start 20 units higher, at Game.height - 180.
        String lines[] = StoryText.cg1.getText().split("\n");
        ScreenFactory.typeLines(lines, Color.WHITE, 0.1f, mainPanel, 20, Game.height - 200, 40, 1);
        altPanel.addActor(bgImage2);
        lines = StoryText.cg2.getText().split("\n");
        ScreenFactory.typeLines(lines, Color.WHITE, 0.1f, altPanel, 20, Game.height - 180, 40, 1);
        PlayField.findLoadedPack("ui_fanji").spawn(altPanel, 240, Game.height / 2);
        // The zero alpha set on the next line lets the later fadeIn start from fully transparent
        // instead of jumping to opaque.
        altPanel.setVisible(false);
        altPanel.setColor(1, 1, 1, 0);
        Engine.addActor(Layer.ui, mainPanel);
        Engine.addActor(Layer.ui, altPanel);
        Engine.addActor(Layer.ui, skipButton);
    }
    void initPanels()
    {
        // The cg packs must be loaded before buildDialog looks up any of their regions.
        UiPacks.loadCg();
        altPanel = new HudGroup();
        // altPanel is paused from creation and is unpaused only by the skip handler.
        altPanel.setPaused(true);
        mainPanel = new HudGroup();
    }
    @Override
    public void update()
    {}
}
