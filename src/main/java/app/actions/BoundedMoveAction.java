package app.actions;

import game.flyer.Flyer;

/**
 * 对象在给定边框内反弹运动。
 */
public class BoundedMoveAction extends MovingAction {
    protected float boundsLeft, boundsBottom, boundsWidth, boundsHeight;

    public static BoundedMoveAction obtain(float distance, float angle, float duration, float left, float bottom,
                                           float width, float height, p1.d_2 easing) {
        BoundedMoveAction action = t1.a_2.a(BoundedMoveAction.class);
        action.setDistance(distance);
        action.setAngle(angle);
        action.k(duration);
        action.l(easing);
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
    protected void n(float delta) {
        // Moves first, then checks, so a reflection applies from the next step.
        super.n(delta);
        keepInBounds();
    }

    /**
     * Reflects the heading rather than clamping position. Side edges mirror it with 540-a (120
     * becomes 60); bottom and top with 360-a (30 becomes 330).
     */
    public void keepInBounds() {
        s1.b_2 a = (Flyer) this.a;
        float x = a.x0();
        float y = a.z0();
        // Flips only while heading toward the crossed edge, so an actor still outside is not
        // flipped back on the next step.
        if (x < boundsLeft && (angle > 90 && angle < 270)) {
            angle = (540 - angle) % 360;
        } else if (x + a.w0() > boundsLeft + boundsWidth && (angle < 90 || angle > 270)) {
            angle = (540 - angle) % 360;
        }
        if (y < boundsBottom && (angle > 0 && angle < 180)) {
            angle = 360 - angle;
        } else if (y + a.m0() > boundsBottom + boundsHeight && (angle > 180 && angle < 360)) {
            angle = 360 - angle;
        }
    }
}
