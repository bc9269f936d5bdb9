/*
 * Cuts the strip once into equal cells in the constructor, resizes the actor whenever the text
 * changes, and in draw maps each character to its cell through the character's index in signs.
 */
package app.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a number (or a short text of digits and a few extra signs such as "%" or "/") from a
 * strip region: equal cells for 0..9, followed by one cell per extra sign in the given order.
 * Neighbouring glyphs are spacing pixels apart (negative spacing overlaps them). The actor's
 * width is the drawn width. The anchor tells which point of the number sits at (x, y), in the
 * J2ME style the game came from: 1 centre, 8 right edge, otherwise left edge; 2 adds vertical
 * centring, otherwise the bottom edge.
 */
public class NumberLabel extends Actor {
	private final TextureRegion[] glyphs;
	private final String signs;
	private final int spacing;
	private int anchor;
	private String text;

	public NumberLabel(TextureRegion strip, int value, int spacing) {
		this(strip, String.valueOf(value), "", spacing, 0);
	}

	public NumberLabel(TextureRegion strip, int value, int spacing, byte anchor) {
		this(strip, String.valueOf(value), "", spacing, anchor);
	}

	public NumberLabel(TextureRegion strip, int value, String extraChars, int spacing, int anchor) {
		this(strip, String.valueOf(value), extraChars, spacing, anchor);
	}

	public NumberLabel(TextureRegion strip, String text, String extraChars, int spacing, int anchor) {
		// A glyph's index is its position in this string, so extraChars must list the extra cells
		// in strip order.
		signs = "0123456789" + extraChars;
		this.spacing = spacing;
		this.anchor = anchor;
		glyphs = new TextureRegion[signs.length()];
		// Integer division: a 105-pixel strip with 10 cells gives 10-pixel cells and leaves the
		// last 5 pixels unused.
		int cellWidth = strip.getRegionWidth() / glyphs.length;
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = new TextureRegion(strip, i * cellWidth, 0, cellWidth, strip.getRegionHeight());
		}
		setText(text);
	}

	public void setValue(int value) {
		setText(String.valueOf(value));
	}

	public void setAlignment(int anchor) {
		this.anchor = anchor;
	}

	private void setText(String text) {
		this.text = text;
		int cellWidth = glyphs[0].getRegionWidth();
		// Example: "123" with 10-pixel cells and spacing 2 is 3 * 12 - 2 = 34 wide.
		setSize(text.length() * (cellWidth + spacing) - spacing, glyphs[0].getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Value 1 is tested before 8, so anchor 9 centres; a width of 34 with anchor 1 shifts the
		// number 17 to the left.
		float dx = (anchor & 1) != 0 ? -getWidth() / 2 : (anchor & 8) != 0 ? -getWidth() : 0;
		float dy = (anchor & 2) != 0 ? -getHeight() / 2 : 0;
		int cellWidth = glyphs[0].getRegionWidth();
		for (int i = 0; i < text.length(); i++) {
			int index = signs.indexOf(text.charAt(i));
			// A sign the strip lacks (a minus, say) leaves its place empty.
			if (index < 0)
				continue;
			float ox = dx + i * (cellWidth + spacing);
			// The origin is given relative to each glyph, so subtracting ox makes every glyph
			// scale and rotate about the actor's single origin.
			batch.draw(glyphs[index], getX() + ox, getY() + dy, getOriginX() - ox, getOriginY() - dy, cellWidth,
					getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
}
