/*
 * Holds the duration that subclasses set, and leaves to each subclass how the stage root looks at
 * a given percent of progress.
 */
package game.transition;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A screen change played on the stage root: the old screen leaves in the first half, the new one
 * comes in during the second.
 */
public abstract class ScreenTransition {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	/**
	 * percent runs from 0 to 1 over the whole transition; at 1 the root is back to normal.
	 */
	public abstract void apply(Group root, float percent);
}
