/*
 * Runs a MovingAction step, then bounces the heading off the walls of a fixed rectangle by
 * mirroring the angle when the actor is past an edge and still heading out. Only the angle
 * changes; the position is not pulled back inside.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;

import game.flyer.Flyer;

/**
 * 对象在给定边框内反弹运动。
 */
public class BoundedMoveAction extends MovingAction {
    protected float boundsLeft, boundsBottom, boundsWidth, boundsHeight;

    public static BoundedMoveAction obtain(float distance, float angle, float duration, float left, float bottom,
                                           float width, float height, Interpolation easing) {
        BoundedMoveAction action = Actions.action(BoundedMoveAction.class);
        action.setDistance(distance);
        action.setAngle(angle);
        action.setDuration(duration);
        action.setInterpolation(easing);
        action.setBounds(left, bottom, width, height);
        return action;
    }

    public void setBounds(float left, float bottom, float width, float height) {
        boundsLeft = left;
        boundsBottom = bottom;
        boundsWidth = width;
        boundsHeight = height;
    }

    @Override
    protected void updateRelative(float delta) {
        super.updateRelative(delta);
        keepInBounds();
    }

    public void keepInBounds() {
        Actor a = (Flyer) this.actor;
        float x = a.getX();
        float y = a.getY();
        // Angles between 90 and 270 move left, so 540-angle mod 360 mirrors them, e.g. 120 becomes
        // 60; the heading test stops a second flip while the actor is still outside.
        if (x < boundsLeft && (angle > 90 && angle < 270)) {
            angle = (540 - angle) % 360;
        } else if (x + a.getWidth() > boundsLeft + boundsWidth && (angle < 90 || angle > 270)) {
            angle = (540 - angle) % 360;
        }
        // Angles between 0 and 180 move down because MovingAction subtracts the sine, so 360-angle
        // turns 45 into 315.
        if (y < boundsBottom && (angle > 0 && angle < 180)) {
            angle = 360 - angle;
        } else if (y + a.getHeight() > boundsBottom + boundsHeight && (angle > 180 && angle < 360)) {
            angle = 360 - angle;
        }
    }
}
