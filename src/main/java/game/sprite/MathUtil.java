/*
 * Wraps any angle in degrees into the range 0 up to, but not including, 360.
 */
package game.sprite;

class MathUtil
{
    /**
     * Brings an angle in degrees into 0..360, e.g. -30 gives 330 and 370 gives 10.
     */
    static float normalizeAngle(float degrees)
    {
        return (degrees % 360 + 360) % 360;
    }
}
