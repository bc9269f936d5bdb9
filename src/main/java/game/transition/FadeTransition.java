/*
 * Drives only the stage root's alpha, taking it from 1 down to 0 and back up to 1 as percent runs
 * from 0 to 1.
 */
package game.transition;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Fades the old screen out and the new one in. direction is the code shared with
 * SlideTransition; a fade does not move, so it only keeps it.
 */
public class FadeTransition extends ScreenTransition {
	protected int direction;

	public static FadeTransition create(float duration, int direction) {
		FadeTransition transition = new FadeTransition();
		transition.duration = duration;
		transition.direction = direction;
		return transition;
	}

	@Override
	public void apply(Group root, float percent) {
		// At percent 0.25 the alpha is 0.5, and at 0.5 it is 0.
		root.getColor().a = Math.abs(1 - 2 * percent);
	}
}
