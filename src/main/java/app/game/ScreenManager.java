/*
 * render drives a pending transition each frame: it advances the clock, swaps screens at half time
 * and feeds the capped progress to the stage root.
 */
package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import game.transition.ScreenTransition;

/**
 * The application listener that runs the current BaseScreen; it makes itself
 * BaseScreen.screenManager. All screens share Engine's layers, so the old screen is disposed
 * before the new one shows. With a transition the switch happens halfway through it, and input is
 * off until it ends.
 */
public abstract class ScreenManager extends Game {
	private ScreenTransition transition;
	private BaseScreen next;
	private float time;

	public ScreenManager() {
		BaseScreen.screenManager = this;
	}

	public void setScreen(BaseScreen screen) {
		// The screen on show stays (the loading screen of a restart is switched to again).
		if (screen == this.screen) {
			return;
		}
		if (this.screen != null) {
			this.screen.hide();
			this.screen.dispose();
			this.screen = null;
		}
		super.setScreen(screen);
	}

	public void setScreenWithTransition(BaseScreen screen, ScreenTransition transition) {
		if (transition == null) {
			setScreen(screen);
			return;
		}
		this.transition = transition;
		next = screen;
		// A second call during a transition restarts it and replaces the pending screen.
		time = 0;
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void render() {
		if (transition != null) {
			time += Gdx.graphics.getDeltaTime();
			float duration = transition.getDuration();
			// next is cleared after the swap so that it happens only once; with a duration of 1 s,
			// the swap comes on the first frame at or after 0.5 s.
			if (next != null && time >= duration / 2) {
				setScreen(next);
				next = null;
			}
			// Capped at 1 because the time on the last frame can pass the duration.
			transition.apply(Engine.getStageRoot(), Math.min(1, time / duration));
			if (time >= duration) {
				transition = null;
				Gdx.input.setInputProcessor(Engine.getStage());
			}
		}
		super.render();
	}
}
