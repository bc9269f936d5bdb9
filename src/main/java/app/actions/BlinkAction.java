package app.actions;

public class BlinkAction extends s1.a_2 {
    private float gap;
    private float offset;
    private float width;
    private int repeats;

    public static BlinkAction obtain(float width, float gap, int repeats) {
        BlinkAction action = t1.a_2.a(BlinkAction.class);
        action.offset = 0;
        action.width = width;
        action.gap = gap;
        action.repeats = repeats;
        return action;
    }

    @Override
    public boolean a(float delta) {
        // offset counts down. From 0 to -width d1(true) is set; past -width d1(false) and offset
        // jumps by width+gap, so gap is the off time.
        if (offset < -width) {
            a.d1(false);
            // repeats of 0 or less never ends.
            if (repeats > 0 && --repeats == 0)
                return true;
            offset += width + gap;
        } else if (offset <= 0f)
            a.d1(true);
        offset -= delta;
        return false;
    }
}
