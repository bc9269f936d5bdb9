/*
 * Sets the actor's origin once and finishes on its first act call, so it can mark a point in a
 * sequence of actions. The origin is either the fixed x,y given to obtainPosition or, for
 * obtainAnchor, a point taken from the actor's size at the moment act runs, so a later resize is
 * not followed.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class AlignAction extends Action {
    private float x;
    private float y;
    /**
     * -1 selects the fixed x,y; 0 to 8 select a point from getWidth() and getHeight().
     */
    private int anchor = -1;

    public static Action obtainAnchor(int anchor) {
        AlignAction action = Actions.action(AlignAction.class);
        // x and y are left as they were, since act ignores them when anchor is 0 or more.
        action.anchor = anchor;
        return action;
    }

    public static Action obtainPosition(float x, float y) {
        AlignAction action = Actions.action(AlignAction.class);
        action.x = x;
        action.y = y;
        // Actions.action takes instances from a pool, and a reused one may still hold an earlier
        // anchor; resetting it here makes act use x,y.
        action.anchor = -1;
        return action;
    }

    /**
     * E.g. with getWidth() 100 and getHeight() 40, anchor 7 gives (100, 20). Unknown anchors keep the getOriginX()/getOriginY()
     * values.
     */
    private void applyAnchor(int anchor) {
        float x = actor.getOriginX();
        float y = actor.getOriginY();
        switch (anchor) {
            case 0: // 中心
                x = actor.getWidth() / 2;
                y = actor.getHeight() / 2;
                break;
            case 1: // 左下
                x = 0;
                y = 0;
                break;
            case 2: // 右下
                x = actor.getWidth();
                y = 0;
                break;
            case 3: // 右上
                x = actor.getWidth();
                y = actor.getHeight();
                break;
            case 4: // 左上
                y = actor.getHeight();
                x = 0;
                break;
            case 5: // 左中
                y = actor.getHeight() / 2;
                x = 0;
                break;
            case 6: // 下中
                x = actor.getWidth() / 2;
                y = 0;
                break;
            case 7: // 右中
                x = actor.getWidth();
                y = actor.getHeight() / 2;
                break;
            case 8: // 上中
                x = actor.getWidth() / 2;
                y = actor.getHeight();
                break;
            default:
                break;
        }
        actor.setOrigin(x, y);
    }

    @Override
    public boolean act(float delta) {
        if (anchor < 0) {
            actor.setOrigin(x, y);
        } else {
            applyAnchor(anchor);
        }
        // Returning true right after the origin is set ends the action in the same frame.
        return true;
    }
}
