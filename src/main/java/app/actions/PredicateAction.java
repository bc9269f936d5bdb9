/*
 * Runs a caller-supplied test every frame with the frame's delta and the actor, and finishes on
 * the first frame the test returns true.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 附加判断器的行为，根据判断器结果确定行为是否已完成。
 */
public class PredicateAction extends Action {
    private ActorPredicate predicate;

    public static PredicateAction obtain(ActorPredicate predicate) {
        PredicateAction action = Actions.action(PredicateAction.class);
        action.predicate = predicate;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // predicate must be set, or act throws NullPointerException.
        return predicate.test(delta, actor);
    }

    /**
     * 判断器接口声明。
     */
    public static interface ActorPredicate {
        boolean test(float delta, Actor target);
    }
}
