/*
 * Builds a scene2d Button whose up, down, checked and over states take their drawables from the
 * given texture regions.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ModelFactory {
	/**
	 * Regions fill up, down, checked and over in that order, and any past the fourth are ignored.
	 * With two regions, down gets the second and the rest get the first. A null or empty argument
	 * leaves every state null.
	 */
	public static Button createButton(TextureRegion... textures) {
		TextureRegionDrawable[] drawables = new TextureRegionDrawable[4];

		if (textures != null) {
			
			for (int i = 0; i < Math.min(textures.length, drawables.length); i++) {

				drawables[i] = new TextureRegionDrawable(textures[i]);

				// the first region also stands in for the states that have no own region
				if (i == 0) {
					drawables[1] = drawables[0];
					drawables[2] = drawables[0];
					drawables[3] = drawables[0];
				}
			}
		}

		Button.ButtonStyle style = new Button.ButtonStyle();
		
		style.up = drawables[0];
		style.down = drawables[1];
		style.checked = drawables[2];
		style.over = drawables[3];
		return new Button(style);
	}
}
