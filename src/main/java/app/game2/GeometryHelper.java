/*
 * Provides 2D geometry for actors: the angle between two points, local-to-world transforms of one
 * point or a four-corner quad, line intersection, and parsing of strings into ints for data files.
 * A shared two-float position array serves as both input and output. setPosition stores a local
 * point, localToWorld reads it and overwrites it with the world point, and getX and getY read the
 * result; a hit from intersects also lands there. transformPoints keeps its per-corner work in
 * four shared scratch arrays that every call overwrites.
 */
package app.game2;

import game.flyer.Flyer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GeometryHelper {
    private static final float[] position;
    private static float[] offsetX;
    private static float[] offsetY;
    private static float[] baseX;
    private static float[] baseY;

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // Identical points return 0 because the normalising length below would be zero.
        if (x1 == x2 && y1 == y2) {
            return 0.0f;
        }
        float dx = x2 - x1;
        float dy = y2 - y1;
        // acos of the normalised dx gives 0 to 180 degrees. For (0,0) to
        // (1,1), acos(0.7071) is 45, and dy > 0 turns that into 315, so results lie in [0, 360).
        float angle = (float) Math.acos(dx / (float) Math.sqrt(dx * dx + dy * dy)) * MathUtils.radiansToDegrees;
        if (dy > 0.0f) {
            return 360.0f - angle;
        }
        return angle;
    }
    
    public static float[] buildQuad(final Flyer flyer, final int[] rect, final float[] quad) {
        // rect holds x, y, width and height. The corners are written as x,y pairs in the order
        // (x,y), (x+w,y), (x+w,y+h), (x,y+h).
        final float x = rect[0];
        quad[0] = x;
        quad[6] = x;
        final float y = rect[1];
        quad[1] = y;
        quad[3] = y;
        quad[4] = quad[2] = x + rect[2];
        quad[7] = quad[5] = y + rect[3];
        final float originX = flyer.getOriginX();
        final float originY = flyer.getOriginY();
        // The quad is transformed around the flyer's position, so the origin is cleared for the call.
        flyer.setOrigin(0.0f, 0.0f);
        transformPoints(flyer, quad);
        flyer.setOrigin(originX, originY);
        return quad;
    }
    
    /**
     * Reads the local point from the shared position array, so setPosition must be called first.
     * The result is actor position + origin + rotate(scale(point − origin)). For an actor at
     * (10,20) with origin (5,5), scale 2 and no rotation, the point (7,5) becomes (19,25).
     */
    public static float[] localToWorld(final Actor actor) {
        final float x = actor.getX();
        final float[] position = GeometryHelper.position;
        final float left = x + position[0];
        final float bottom = actor.getY() + position[1];
        final float originX = actor.getOriginX() - position[0];
        final float originY = actor.getOriginY() - position[1];
        final float scaleX = actor.getScaleX();
        final float scaleY = actor.getScaleY();
        final float rotation = actor.getRotation();
        float localX = -originX;
        float localY = -originY;
        // The world origin is fixed before scaling, because it is the point the scaled and rotated
        // offset is added to.
        final float worldOriginX = left - localX;
        final float worldOriginY = bottom - localY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            localX *= scaleX;
            localY *= scaleY;
        }
        if (rotation != 0.0f) {
            final float cos = MathUtils.cosDeg(rotation);
            final float sin = MathUtils.sinDeg(rotation);
            position[0] = localX * cos - localY * sin + worldOriginX;
            position[1] = cos * localY + localX * sin + worldOriginY;
        }
        else {
            position[0] = localX + worldOriginX;
            position[1] = localY + worldOriginY;
        }
        return position;
    }
    
    /**
     * Last point written by setPosition, by localToWorld or by an intersects call that hit.
     */
    public static float getX() {
        return GeometryHelper.position[0];
    }
    
    public static float getY() {
        return GeometryHelper.position[1];
    }
    
    /**
     * The hit is written into the shared position only when the segments meet. On a miss, the
     * previous point stays.
     */
    public static boolean intersects(final float ax1, final float ay1, final float ax2, final float ay2, final float bx1, final float by1, final float bx2, final float by2) {
        return segmentIntersect(GeometryHelper.position, ax1, ay1, ax2, ay2, bx1, by1, bx2, by2);
    }
    
    // Intersects the lines through the two segments; the hit point is stored in out when it
    // lies within one unit of both segments' sorted bounds.
    public static boolean segmentIntersect(final float[] out, final float ax1, final float ay1, final float ax2, final float ay2, final float bx1, final float by1, final float bx2, final float by2) {
        // These sorted bounds of each segment feed the tolerance check at the end.
        final float minAx;
        final float maxAx;
        if (ax1 > ax2) {
            minAx = ax2;
            maxAx = ax1;
        }
        else {
            minAx = ax1;
            maxAx = ax2;
        }
        final float minAy;
        final float maxAy;
        if (ay1 > ay2) {
            minAy = ay2;
            maxAy = ay1;
        }
        else {
            minAy = ay1;
            maxAy = ay2;
        }
        final float minBx;
        final float maxBx;
        if (bx1 > bx2) {
            minBx = bx2;
            maxBx = bx1;
        }
        else {
            minBx = bx1;
            maxBx = bx2;
        }
        final float minBy;
        final float maxBy;
        if (by1 > by2) {
            minBy = by2;
            maxBy = by1;
        }
        else {
            minBy = by1;
            maxBy = by2;
        }
        final float dxA = ax1 - ax2;
        final float dxB = bx1 - bx2;
        final float dyA = ay1 - ay2;
        final float dyB = by1 - by2;
        final float crossA = dyA * dxB;
        final float crossB = dyB * dxA;
        // The denominator is zero for parallel or collinear lines and for a zero-length segment,
        // where no single hit point exists.
        final float denominator = crossA - crossB;
        if (denominator == 0.0f) {
            return false;
        }
        // For A from (0,0) to (2,2) and B from (0,2) to (2,0), the denominator is 8 and hitX is 8
        // / 8 = 1.
        final float hitX = ((by1 - ay1) * dxA * dxB + crossA * ax1 - crossB * bx1) / denominator;
        float hitY;
        // hitY comes from line A unless A is vertical. In that case dxB cannot be zero, because a
        // nonzero denominator with dxA at zero requires dyA times dxB to be nonzero. In the
        // example above, hitY is 1.
        if (dxA != 0.0f) {
            hitY = (hitX - ax1) * dyA / dxA + ay1;
        }
        else {
            hitY = (hitX - bx1) * dyB / dxB + by1;
        }
        // A point up to one unit outside either segment's bounding box still counts as a hit.
        if (minAx - hitX > 1.0f || hitX - maxAx > 1.0f || minAy - hitY > 1.0f || hitY - maxAy > 1.0f || minBx - hitX > 1.0f || hitX - maxBx > 1.0f || minBy - hitY > 1.0f || hitY - maxBy > 1.0f) {
            return false;
        }
        out[0] = hitX;
        out[1] = hitY;
        return true;
    }
    
    public static void setPosition(final float x, final float y) {
        GeometryHelper.position[0] = x;
        GeometryHelper.position[1] = y;
    }
    
    public static int[] parseInts(final String[] values) {
        return parseIntRange(values, 0, values.length);
    }
    
    public static int[] parseIntsFrom(final String[] values, final int start) {
        return parseIntRange(values, start, values.length);
    }
    
    /**
     * end must not be below start, and any value that is not a plain integer throws
     * NumberFormatException.
     */
    public static int[] parseIntRange(final String[] values, final int start, final int end) {
        final int[] result = new int[end - start];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Integer.parseInt(values[i + start]);
        }
        return result;
    }
    
    /**
     * Transforms exactly four points (eight floats) in place. Each becomes actor position + origin
     * + rotate(scale(point − origin)), the same formula localToWorld uses for one point.
     */
    public static float[] transformPoints(final Actor actor, final float[] points) {
        final float scaleX = actor.getScaleX();
        final float scaleY = actor.getScaleY();
        final float rotation = actor.getRotation();
        // Needs at least eight floats. Every corner gets the same base, the actor position plus
        // its origin.
        for (int i = 0; i < 4; ++i) {
            final int index = i * 2;
            final float px = points[index];
            final float py = points[index + 1];
            GeometryHelper.offsetX[i] = px - actor.getOriginX();
            GeometryHelper.offsetY[i] = py - actor.getOriginY();
            GeometryHelper.baseX[i] = actor.getX() + px - GeometryHelper.offsetX[i];
            GeometryHelper.baseY[i] = actor.getY() + py - GeometryHelper.offsetY[i];
            if (scaleX != 1.0f || scaleY != 1.0f) {
                GeometryHelper.offsetX[i] *= scaleX;
                GeometryHelper.offsetY[i] *= scaleY;
            }
        }
        if (rotation != 0.0f) {
            final float cos = MathUtils.cosDeg(rotation);
            final float sin = MathUtils.sinDeg(rotation);
            for (int j = 0; j < 4; ++j) {
                final int index = j * 2;
                points[index] = GeometryHelper.offsetX[j] * cos - GeometryHelper.offsetY[j] * sin + GeometryHelper.baseX[j];
                points[index + 1] = GeometryHelper.offsetY[j] * cos + GeometryHelper.offsetX[j] * sin + GeometryHelper.baseY[j];
            }
        }
        else {
            for (int k = 0; k < 4; ++k) {
                final int index = k * 2;
                points[index] = GeometryHelper.offsetX[k] + GeometryHelper.baseX[k];
                points[index + 1] = GeometryHelper.offsetY[k] + GeometryHelper.baseY[k];
            }
        }
        return points;
    }
    
    static {
        position = new float[2];
        GeometryHelper.offsetX = new float[4];
        GeometryHelper.offsetY = new float[4];
        GeometryHelper.baseX = new float[4];
        GeometryHelper.baseY = new float[4];
    }
}
