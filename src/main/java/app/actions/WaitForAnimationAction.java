/*
 * Calls destroy() on its Flyer actor every frame and finishes when it returns true; instances come
 * from a shared pool, which setPool attaches for their return.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.game2.ObjectPool;
import game.flyer.Flyer;

public class WaitForAnimationAction extends Action {

    static ObjectPool<WaitForAnimationAction> pool = ObjectPool.forClass(WaitForAnimationAction.class, 1000);

    public static WaitForAnimationAction obtain() {
        WaitForAnimationAction action = pool.obtain();
        action.setPool(pool);
        return action;
    }

    @Override
    public boolean act(float delta) {
        return ((Flyer) actor).destroy();
    }
}
