/*
 * Draws a solid rectangle by stretching a one-pixel white texture tinted with the actor's colour;
 * setArea sets its bounds and whether it takes touches.
 */
package app.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A rectangle filled with the actor's colour (usually translucent black) that dims what lies
 * under it and, being an actor over its whole area, takes the touches aimed there.
 */
public class Overlay extends Actor {
	/**
	 * Shared by every Overlay, so only the first draw creates it.
	 */
	private static Texture pixel;

	/**
	 * Sets the covered rectangle; with blockTouches false, touches pass through it.
	 */
	public void setArea(boolean blockTouches, float x, float y, float width, float height) {
		setBounds(x, y, width, height);
		setTouchable(blockTouches ? Touchable.enabled : Touchable.disabled);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// One white pixel, made on first draw when GL is up, is stretched over the area.
		if (pixel == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			pixel = new Texture(pixmap);
			// The texture has already been uploaded, so the pixmap is no longer needed.
			pixmap.dispose();
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// White times the batch colour gives exactly the actor's colour and alpha.
		batch.draw(pixel, getX(), getY(), getWidth(), getHeight());
	}
}
