package game.sprite;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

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
    public void draw(Batch batch, float parentAlpha)
    {
        // Children are drawn with additive blending, then the normal alpha blending is restored
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        super.drawChildren(batch, parentAlpha);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
