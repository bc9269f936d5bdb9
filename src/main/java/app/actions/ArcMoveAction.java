/*
 * Moves the actor along a circular arc to an end point. begin() must call computeCenter,
 * computeRadius and computeSweep in that order, since each reads fields the one before sets;
 * update() then places the actor on that circle.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 移动对象到指定点(circular arc move), 移动轨迹为圆弧。
 */
public class ArcMoveAction extends TemporalAction {
    private float centerX;
    private float centerY;
    private float endX;
    private float endY;
    private float endAngle;
    private float controlX;
    private float controlY;
    private float startX;
    private float startY;
    private float startAngle;
    private float radius;
    private float sweep;

    public static ArcMoveAction obtain(float endX, float endY, float controlX, float controlY,
                                       float duration, Interpolation easing) {
        ArcMoveAction action = Actions.action(ArcMoveAction.class);
        action.setEnd(endX, endY);
        // The control point is one the arc passes through; the start is the actor's position,
        // read in begin().
        action.setControl(controlX, controlY);
        action.setDuration(duration);
        action.setInterpolation(easing);
        return action;
    }

    @Override
    protected void begin() {
        startX = actor.getX();
        startY = actor.getY();
        computeCenter();
        computeRadius();
        computeSweep();
    }

    @Override
    protected void update(float delta) {
        // update gets the eased completion from 0 to 1, so startAngle 0, sweep 90 and 0.5 put the
        // actor at 45 degrees. Subtracting the sine makes angles grow toward smaller y.
        float x = centerX + radius * MathUtils.cosDeg(startAngle + sweep * delta);
        float y = centerY - radius * MathUtils.sinDeg(startAngle + sweep * delta);
        actor.setPosition(x, y);
    }

    public void computeSweep() {
        // acos yields 0 to 180 degrees from the x offset alone; the y test below picks which half
        // of the circle the point is on.
        startAngle = (float) (Math.acos((startX - centerX) / radius) * 180.0 / Math.PI);
        // Larger y than the center maps to 360 minus the angle, matching the subtraction in update().
        if (startY > centerY)
            startAngle = 360 - startAngle;
        endAngle = (float) (Math.acos((endX - centerX) / radius) * 180.0 / Math.PI);
        if (endY > centerY)
            endAngle = 360 - endAngle;
        float middleAngle = (float) (Math.acos((controlX - centerX) / radius) * 180.0 / Math.PI);
        if (controlY > centerY)
            middleAngle = 360 - middleAngle;

        // Of the two ways round from start to end, the sweep takes the one whose range holds the
        // control angle; e.g. start 0, end 90, control 45 gives 90, while control 200 gives
        // -(360-90+0) = -270.
        if (endAngle >= startAngle) {
            if (middleAngle >= startAngle && middleAngle <= endAngle)
                sweep = endAngle - startAngle;
            else {
                sweep = -(360 - endAngle + startAngle);
            }
        } else {
            if (middleAngle >= endAngle && middleAngle <= startAngle)
                sweep = endAngle - startAngle;
            else {
                sweep = 360 - startAngle + endAngle;
            }
        }
    }

    /**
     * Center of the circle through start, control and end. Needs dy1 != 0 and non-collinear
     * points, or the divisions are by zero.
     */
    public void computeCenter() {
        float dx1 = controlX - startX;
        float dx2 = endX - controlX;
        float dy1 = controlY - startY;
        float dy2 = endY - controlY;

        // Each c is a difference of squared lengths, here (controlX²-startX²)+(controlY²-startY²),
        // so center·(dx1,dy1) = c1/2 is the bisector of start and control; the two bisectors are
        // solved together below.
        float c1 = (controlX + startX) * dx1 + (controlY + startY) * dy1;
        float c2 = (endX + controlX) * dx2 + (endY + controlY) * dy2;
        centerX = (c2 * dy1 - c1 * dy2) / ((dx2 * dy1 - dy2 * dx1) * 2);
        centerY = -dx1 * centerX / dy1 + c1 / (dy1 * 2);
    }

    public void computeRadius() {
        float dx = (centerX - startX);
        float dy = (centerY - startY);
        radius = (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void setControl(float x, float y) {
        controlX = x;
        controlY = y;
    }

    public void setEnd(float x, float y) {
        endX = x;
        endY = y;
    }
}
