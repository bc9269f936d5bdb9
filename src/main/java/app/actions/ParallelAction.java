package app.actions;

import app.game2.ObjectPool;
import t1.q_2;

public class ParallelAction extends q_2 {
    private static ObjectPool<ParallelAction> pool = ObjectPool.forClass(ParallelAction.class, 1000);

    public static ParallelAction obtain(s1.a_2... actions) {
        ParallelAction action = pool.acquire();
        // Adds each argument in order; with no arguments nothing is added.
        for (s1.a_2 a : actions) {
            action.h(a);
        }
        action.f(pool);
        return action;
    }
}
