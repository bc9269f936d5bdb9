/*
 * Waits duration seconds, then calls startAllShooters once on a Flyer actor, and finishes when
 * getOffsetX() of its first shooter returns exactly 0.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.flyer.Flyer;

public class DelayUntilFlagAction extends Action {

    private float elapsed;
    private float duration;
    private boolean done;
    private boolean triggered;

    public static DelayUntilFlagAction obtain(float duration) {
        DelayUntilFlagAction action = Actions.action(DelayUntilFlagAction.class);
        action.setDuration(duration);
        action.done = false;
        action.triggered = false;
        action.elapsed = 0;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // Once done, later calls return true at once without reading the actor.
        if (done)
            return true;
        elapsed += delta;
        Flyer f = (Flyer) actor;
        if (elapsed >= duration && !triggered) {
            triggered = true;
            f.startAllShooters();
        }
        if (triggered)
            done = f.getShooter(0).getOffsetX() == 0;
        return done;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
