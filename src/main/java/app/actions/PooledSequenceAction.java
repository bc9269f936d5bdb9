/*
 * Takes sequence actions from a shared pool and fills them with the given steps in order.
 */
package app.actions;

import app.game2.ObjectPool;
import com.badlogic.gdx.scenes.scene2d.Action;

public class PooledSequenceAction extends com.badlogic.gdx.scenes.scene2d.actions.SequenceAction {
    private static ObjectPool<PooledSequenceAction> pool = ObjectPool.forClass(PooledSequenceAction.class, 1000);

    public static PooledSequenceAction obtain(Action... actions) {
        PooledSequenceAction action = pool.obtain();
        // Adds each argument in order; with no arguments nothing is added.
        for (Action a : actions) {
            action.addAction(a);
        }
        // With the pool set, the action is freed back into it once its actor drops it.
        action.setPool(pool);
        return action;
    }
}
