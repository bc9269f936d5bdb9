/*
 * Adds movement to the fade: the root shifts along one axis by an eased share of distance, outward
 * in the first half and back to 0 in the second.
 */
package game.transition;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A fade during which the old screen moves distance px in the direction (0 left, 1 right, 2 up,
 * 3 down) and the new one arrives from the opposite side, eased by the interpolation.
 */
public class SlideTransition extends FadeTransition {
	private int distance;
	private Interpolation interpolation;

	public static SlideTransition create(float duration, int direction, int distance, Interpolation interpolation) {
		SlideTransition transition = new SlideTransition();
		transition.duration = duration;
		transition.direction = direction;
		transition.distance = distance;
		transition.interpolation = interpolation;
		return transition;
	}

	@Override
	public void apply(Group root, float percent) {
		super.apply(root, percent);
		// Out: 0 to distance; in: -distance to 0. The stage is y-down, so up is -y.
		float offset = percent < 0.5f ? distance * interpolation.apply(percent * 2)
				: -distance * (1 - interpolation.apply(percent * 2 - 1));
		// With direction 1, distance 100 and linear easing, percent 0.25 gives x 50 and 0.75 gives
		// x -50; at exactly 0.5 the root jumps from 100 to -100 while the alpha is 0.
		float x = direction == 0 ? -offset : direction == 1 ? offset : 0;
		// Directions outside 0 to 3 leave both x and y at 0, so the root only fades.
		float y = direction == 2 ? -offset : direction == 3 ? offset : 0;
		root.setPosition(x, y);
	}
}
