package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BlinkAction extends Action {
    private float gap;
    private float offset;
    private float width;
    private int repeats;

    public static BlinkAction obtain(float width, float gap, int repeats) {
        BlinkAction action = Actions.action(BlinkAction.class);
        action.offset = 0;
        action.width = width;
        action.gap = gap;
        action.repeats = repeats;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // offset counts down. From 0 to -width setVisible(true) is set; past -width setVisible(false) and offset
        // jumps by width+gap, so gap is the off time.
        if (offset < -width) {
            actor.setVisible(false);
            // repeats of 0 or less never ends.
            if (repeats > 0 && --repeats == 0)
                return true;
            offset += width + gap;
        } else if (offset <= 0f)
            actor.setVisible(true);
        offset -= delta;
        return false;
    }
}
