/*
 * Steps a backdrop layer and a tile layer through 60 frames of 1/60 s each, one second in all, and
 * expects offsets of 100 and 200, which are their speeds per second.
 */
package game.level;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.Test;

/** The backdrop and the tile strips scroll at their set speeds, whatever a frame's length. */
public class ScrollLayerTest {

    @Test
    public void aSecondOfFramesAt60FpsScrollsTheFullSpeed() {
        // RepeatingLayer is an inner class, so it has to be created through a StageController
        // instance.
        StageController.RepeatingLayer bg = StageController.getInstance().new RepeatingLayer(new TextureRegion() {
            @Override
            public int getRegionHeight() {
                return 800;
            }
        });
        StageController.TileLayer tiles = new StageController.TileLayer();
        for (int i = 0; i < 60; i++) {
            bg.act(1 / 60f);
            tiles.act(1 / 60f);
        }
        assertEquals(100, bg.scrollOffset, 0.5f);
        assertEquals(200, tiles.scrollOffset, 0.5f);
    }
}
