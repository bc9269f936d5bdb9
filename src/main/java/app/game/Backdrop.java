package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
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
		batch.flush();
		if (clipBegin(clipX, clipY, clipWidth, clipHeight)) {
			super.drawChildren(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}
}
