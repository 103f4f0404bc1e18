/*
 * Holds a static linear-interpolation helper; the private constructor keeps the class from being
 * instantiated.
 */
package mathutil;

/**
 * Float helpers.
 */
public final class Floats {
    private Floats() {
    }

    /**
     * base + t * (end - start); with base equal to start this moves from start (t = 0) to end
     * (t = 1).
     */
    public static float blend(float end, float start, float t, float base) {
        // Example: blend(10, 2, 0.5f, 2) = 8 × 0.5 + 2 = 6.
        return (end - start) * t + base;
    }
}
