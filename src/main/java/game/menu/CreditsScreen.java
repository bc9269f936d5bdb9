/*
 * Shows a full-screen picture with a back button and text typed out line by line over it.
 * initScreen loads the cg pack before buildCredits reads regions from it, and onDispose disposes
 * the ui layer and unloads the same pack. Tapping the back button fades to the home screen.
 */
package game.menu;

import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ModelFactory;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.Game;
import game.transition.FadeTransition;

public class CreditsScreen extends BaseScreen {
	public CreditsScreen() {
	}

	@Override
	public void update() {
	}

	void buildCredits() {
		Group g = new Group();
		Image img = new Image(UiPacks.cgPack.findRegion("3"));
		// Vertically centres the picture on the screen height, at the left edge.
		img.setPosition(0, (Game.height - img.getHeight()) / 2f);
		g.addActor(img);
		final Button backButton = ModelFactory.createButton(UiPacks.cgButtonPack.findRegion("skin"));
		// Puts the button's right edge 10 px inside the 480-wide screen and its bottom 60 px below
		// the top.
		backButton.setPosition(480.0F - (backButton.getWidth() + 10.0F), Game.height - 57 - 3);
		backButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				backButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				FadeTransition fadeTransition = FadeTransition.create(0.2F, 0);
				switchWithTransition(Game.createHomeScreen(), fadeTransition);
				super.clicked(event, x, y);
			}
		});
		g.addActor(backButton);
		// Each newline-separated line of the story text is typed as its own line into the same
		// group.
		String lines[] = StoryText.cg3.getText().split("\n");
		ScreenFactory.typeLines(lines, Color.BLACK, 0.1F, g, 20, 200, 40, 1F);
		Engine.addActor(Layer.ui, g);
	}

	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadCg();
	}

	@Override
	public void initScreen() {
		UiPacks.loadCg();
		buildCredits();
		Game.bridge.onPause();
	}
}
