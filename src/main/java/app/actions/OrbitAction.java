/*
 * Moves the actor along a circular arc to its start plus (amountX, amountY), passing through start
 * plus (offsetX, offsetY). begin() records the start and must call computeCenter, computeRadius
 * and computeAngles in that order; each step then moves the actor by the change in its place on
 * the circle, so other actions moving it at the same time add to this one.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

/**
 * 对象环绕指定点运动。
 *
 */
public class OrbitAction extends MoveByAction {
    private float centerX;
    private float centerY;
    private float offsetX;
    private float offsetY;
    private float radius;
    private float startAngle;
    private float sweep;
    private float startX;
    private float startY;

    public static OrbitAction obtain(float amountX, float amountY, float offsetX, float offsetY,
                                     float duration, Interpolation easing) {
        OrbitAction action = Actions.action(OrbitAction.class);
        action.setAmount(amountX, amountY);
        action.setOffset(offsetX, offsetY);
        action.setDuration(duration);
        action.setInterpolation(easing);
        return action;
    }

    @Override
    protected void begin() {
        super.begin();
        startX = actor.getX();
        startY = actor.getY();
        computeCenter();
        computeRadius();
        computeAngles();
    }

    @Override
    protected void updateRelative(float delta) {
        // startAngle holds the current angle and is advanced at the end of each step; e.g. radius
        // 10, startAngle 0, sweep 90 and a completion change of 0.5 move by (-2.93, -7.07).
        float currentAngle = startAngle + sweep * delta;
        float dx = radius * (MathUtils.cosDeg(currentAngle) - MathUtils.cosDeg(startAngle));
        float dy = -radius * (MathUtils.sinDeg(currentAngle) - MathUtils.sinDeg(startAngle));
        startAngle = (startAngle + sweep * delta + 360) % 360;
        actor.moveBy(dx, dy);
    }

    public void computeAngles() {
        float endX = startX + getAmountX();
        float endY = startY + getAmountY();
        float xOff = startX + offsetX;
        float yOff = startY + offsetY;

        float startAngle = (float) (Math.acos((startX - centerX) / radius) * 180.0 / Math.PI);
        // A point with larger y than the center maps to 360 minus the angle, matching the negated
        // term for dy in updateRelative().
        if (this.startY > centerY)
            startAngle = 360 - startAngle;
        float endAngle = (float) (Math.acos((endX - centerX) / radius) * 180.0 / Math.PI);
        if (endY > centerY)
            endAngle = 360 - endAngle;
        float middleAngle = (float) (Math.acos((xOff - centerX) / radius) * 180.0 / Math.PI);
        if (yOff > centerY)
            middleAngle = 360 - middleAngle;

        // As in ArcMoveAction, the sweep goes the way round that passes the middle angle, e.g.
        // start 0, end 90 and middle 200 give -270.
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
        // The local startAngle shadows the field until this copy.
        this.startAngle = startAngle;
    }

    public void computeCenter() {
        float amountX = getAmountX();
        float amountY = getAmountY();
        float dx = amountX - offsetX;
        float dy = amountY - offsetY;

        // c1 is |start+offset|² - |start|², so the center lies on the bisector of start and the
        // offset point; c2 does the same for the offset and end points. Needs offsetY != 0 and the
        // three points not on one line, or the divisions are by zero.
        float c1 = (startY * 2 + offsetY) * offsetY + (startX * 2 + offsetX) * offsetX;
        float c2 = (startY * 2 + amountY + offsetY) * dy + (startX * 2 + amountX + offsetX) * dx;
        centerX = (c2 * offsetY - c1 * dy) / ((dx * offsetY - dy * offsetX) * 2);
        centerY = -offsetX * centerX / offsetY + c1 / (offsetY * 2);
    }

    public void computeRadius() {
        float dx = (centerX - startX);
        float dy = (centerY - startY);
        radius = (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void setOffset(float xOffset, float yOffset) {
        offsetX = xOffset;
        offsetY = yOffset;
    }
}
