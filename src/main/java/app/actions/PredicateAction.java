package app.actions;

/**
 * 附加判断器的行为，根据判断器结果确定行为是否已完成。
 */
public class PredicateAction extends s1.a_2 {
    private ActorPredicate predicate;

    public static PredicateAction obtain(ActorPredicate predicate) {
        PredicateAction action = t1.a_2.a(PredicateAction.class);
        action.predicate = predicate;
        return action;
    }

    @Override
    public boolean a(float delta) {
        // Called each step with that step's delta and the actor; true ends the action.
        return predicate.test(delta, a);
    }

    /**
     * 判断器接口声明。
     */
    public static interface ActorPredicate {
        boolean test(float delta, s1.b_2 target);
    }
}
