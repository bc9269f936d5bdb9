package app.actions;

import app.game.Layer;

public class ShakeAction extends s1.a_2 {
    float elapsed;
    float duration;
    int lastX;
    int lastY;
    s1.e_2[] actors;

    public static ShakeAction obtain(float duration, Layer... layer) {
        ShakeAction action = t1.a_2.a(ShakeAction.class);
        action.duration = duration;
        action.actors = new s1.e_2[layer.length];
        for (int i = 0; i < layer.length; i++)
            action.actors[i] = layer[i].getGroup();
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean a(float delta) {
        // elapsed is 0 only on the first step, where the last offsets start from 0.
        if (elapsed == 0) {
            reset();
        }
        if (elapsed >= duration) {
            // The last step undoes the remaining shift.
            moveActors(-lastX, -lastY);
            return true;
        } else {
            int x = p1.e_2.k(-3, 3);
            int y = p1.e_2.k(-3, 3);
            // Moves by the difference from the previous jitter, so the net shift is always (lastX,
            // lastY) and never drifts.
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
        for (s1.e_2 a : actors) {
            a.E0(x, y);
        }
    }
}
