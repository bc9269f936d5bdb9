package game.menu;

import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ModelFactory;
import app.game2.ScreenFactory;
import app.game2.StoryText;
import app.game2.UiPacks;
import core.Game;
import transitions.FadeTransition;

/**
 * Shows a credits image with typed text lines and a button that fades back to the main menu.
 */
public class CreditsScreen extends BaseScreen {
	public CreditsScreen() {
	}

	@Override
	public void update() {
	}

	void buildCredits() {
		s1.e_2 g = new s1.e_2();
		u1.c_2 img = new u1.c_2(UiPacks.cgPack.h("3"));
		img.T0(0, (Game.height - img.m0()) / 2f);
		g.k1(img);
		final u1.a_2 skin = ModelFactory.createModel(UiPacks.cgButtonPack.h("skin"));
		skin.T0(480.0F - (skin.w0() + 10.0F), Game.height - 57 - 3);
		skin.a0(new v1.d_2() {
			@Override
			public boolean i(s1.f_2 event, float x, float y, int pointer, int button) {
				skin.x(b1.b_2.i);
				return super.i(event, x, y, pointer, button);
			}

			@Override
			public void k(s1.f_2 event, float x, float y, int pointer, int button) {
				skin.x(b1.b_2.g);
				super.k(event, x, y, pointer, button);
			}

			@Override
			public void l(s1.f_2 event, float x, float y) {
				FadeTransition fadeTransition = FadeTransition.create(0.2F, 0);
				switchWithTransition(Game.menuScreen(), fadeTransition);
				super.l(event, x, y);
			}
		});
		g.k1(skin);
		// Each line of the cg3 text is typed as its own line.
		String lines[] = StoryText.cg3.getText().split("\n");
		ScreenFactory.typeLines(lines, b1.b_2.f, 0.1F, g, 20, 200, 40, 1F);
		Engine.addListener(Layer.ui, g);
	}

	/**
	 * Releases the cg packs loaded in initScreen.
	 */
	@Override
	public void onDispose() {
		Engine.disposeLayer(Layer.ui);
		UiPacks.unloadCg();
	}

	@Override
	public void initScreen() {
		UiPacks.loadCg();
		buildCredits();
		Game.services.onScreenShown();
	}
}
