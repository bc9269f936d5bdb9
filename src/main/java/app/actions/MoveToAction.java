/*
 * Moves the actor toward another actor at a set speed, following it if it moves. The time allowed
 * is fixed on the first act call from the starting gap divided by speed; when that time has
 * passed, the actor snaps to the target's position and the action ends.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MoveToAction extends Action {

    private float targetX;
    private float targetY;
    private float duration;
    private float speed;
    private float elapsed;
    private Actor target;

    public static MoveToAction obtain(Actor target, float x, float y, float speed) {
        MoveToAction action = Actions.action(MoveToAction.class);
        action.target = target;
        action.targetX = x;
        action.targetY = y;
        action.speed = speed;
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // elapsed 0, set by obtain, is what makes this first call compute the duration.
        if (elapsed == 0)
            computeDuration();
        float remaining = duration - elapsed;
        if (remaining <= 0) {
            actor.setPosition(target.getX(), target.getY());
            return true;
        } else {
            // Each step covers delta/remaining of the gap still left, so the actor follows a
            // moving target; e.g. 30 left, 0.5 remaining, delta 0.1 gives 6. A delta past the
            // remaining time covers the whole gap.
            float dx = (target.getX() - actor.getX()) * Math.min(delta, remaining) / remaining;
            float dy = (target.getY() - actor.getY()) * Math.min(delta, remaining) / remaining;
            actor.moveBy(dx, dy);
            elapsed += delta;
            return false;
        }
    }

    public void computeDuration() {
        float dx = actor.getX() - target.getX();
        float dy = actor.getY() - target.getY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // abs lets a negative speed act like its positive value; e.g. a gap of 100 at speed 50
        // gives 2 seconds.
        duration = (float) Math.abs(distance / speed);
    }
}
