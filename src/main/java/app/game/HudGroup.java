/*
 * A stage group that can be emptied for reuse, and paused without being hidden.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The group of one stage layer. Disposing empties and unpauses it; it stays on the stage for the
 * next screen.
 */
public class HudGroup extends Group {
	private boolean paused;

	public void dispose() {
		clear();
		paused = false;
	}

	/**
	 * While paused the group and its children do not act, but they are still drawn.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void act(float delta) {
		// Skipping super.act also stops every child's actions.
		if (!paused) {
			super.act(delta);
		}
	}
}
