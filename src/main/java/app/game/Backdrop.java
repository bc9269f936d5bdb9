/*
 * Clips child drawing with scene2d's scissor support and filters hit tests by the same rectangle.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group whose children are drawn only inside a clip rectangle in the group's own coordinates.
 * Nothing is drawn until the rectangle is set.
 */
public class Backdrop extends Group {
	private float clipX, clipY, clipWidth, clipHeight;

	public void setClipArea(float x, float y, float width, float height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		// Flushing before and after the clip keeps sprites batched outside it from being
		// scissored, and sprites inside it from escaping it.
		batch.flush();
		// A zero-size rectangle makes clipBegin return false, so nothing is drawn until
		// setClipArea runs.
		if (clipBegin(clipX, clipY, clipWidth, clipHeight)) {
			super.drawChildren(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}

	/** What lies outside the clip rectangle is not shown, so it takes no touch either. */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return x >= clipX && x < clipX + clipWidth && y >= clipY && y < clipY + clipHeight ? super.hit(x, y, touchable) : null;
	}
}
