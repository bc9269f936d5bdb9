/*
 * A sprite that loads the named pack and starts the clip looping as it is built.
 */
package app.animation;

/**
 * An actor that loops one clip of an animation pack, e.g. a boss preview on the level maps.
 */
public class AnimatedActor extends AnimatedSprite {
	public AnimatedActor(String pack, String clip) {
		setModel(pack, clip);
	}
}
