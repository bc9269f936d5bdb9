/*
 * Shakes whole layers by moving each layer's group to a random offset of -3 to 3 on each axis
 * every frame, then undoes the last offset once duration has passed, so the layers end where they
 * started.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.MathUtils;

import app.game.Layer;

public class ShakeAction extends Action {
    float elapsed;
    float duration;
    int lastX;
    int lastY;
    Group[] actors;

    public static ShakeAction obtain(float duration, Layer... layers) {
        ShakeAction action = Actions.action(ShakeAction.class);
        action.duration = duration;
        action.actors = new Group[layers.length];
        for (int i = 0; i < layers.length; i++)
            action.actors[i] = layers[i].getGroup();
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // elapsed 0 marks the first call, which clears offsets kept from a reused instance.
        if (elapsed == 0) {
            reset();
        }
        if (elapsed >= duration) {
            moveActors(-lastX, -lastY);
            return true;
        } else {
            int x = MathUtils.random(-3, 3);
            int y = MathUtils.random(-3, 3);
            // Moving by the difference from the last offset keeps only one offset applied; e.g.
            // last (2,-1) and new (-3,1) move by (-5,2).
            moveActors(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            elapsed += delta;
            return false;
        }
    }

    public void reset() {
        lastX = lastY = 0;
    }

    public void moveActors(int x, int y) {
        for (Group a : actors) {
            a.moveBy(x, y);
        }
    }
}
