package app.actions;

import app.game2.ObjectPool;
import game.flyer.Flyer;

public class WaitForAnimationAction extends s1.a_2 {

    static ObjectPool<WaitForAnimationAction> pool = ObjectPool.forClass(WaitForAnimationAction.class, 1000);

    public static WaitForAnimationAction obtain() {
        WaitForAnimationAction action = pool.acquire();
        action.f(pool);
        return action;
    }

    @Override
    public boolean a(float delta) {
        // Polled every step; finishes once destroy() returns true.
        return ((Flyer) a).destroy();
    }
}
