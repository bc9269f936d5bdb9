package game.sprite;

import engine.graphics.Canvas;
import engine.scene.Group;

/**
 * Effect layer whose children render additively, such as the overlay effects.
 */
public class AdditiveSprite extends Group
{
    public AdditiveSprite()
    {
        this.setTransform(false);
    }

    @Override
    public void draw(Canvas canvas, float parentAlpha)
    {
        // Children are drawn with additive blending, then the normal alpha blending is restored
        canvas.setBlend(770, 1);
        super.drawChildren(canvas, parentAlpha);
        canvas.setBlend(770, 771);
    }
}
