package sydarix.com.aya.components;

import android.view.animation.Interpolator;

/**
 * Easing along a cubic Bézier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2),
 * the same curves CSS timing functions use.
 */
public class CubicBezierInterpolator implements Interpolator {

    /**
     * The common "ease" curve: a gentle start, a fast middle and a long soft end.
     */
    public static final CubicBezierInterpolator DEFAULT = new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Starts very fast and settles slowly.
     */
    public static final CubicBezierInterpolator EASE_OUT_QUINT = new CubicBezierInterpolator(0.23f, 1f, 0.32f, 1f);

    private final float x1, y1, x2, y2;

    private CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f)
            return 0f;
        if (input >= 1f)
            return 1f;
        return bezier(solveT(input), y1, y2);
    }

    /**
     * One coordinate of the curve at parameter t, for control values a and b.
     */
    private static float bezier(float t, float a, float b) {
        float u = 1f - t;
        return 3f * u * u * t * a + 3f * u * t * t * b + t * t * t;
    }

    private static float bezierSlope(float t, float a, float b) {
        float u = 1f - t;
        return 3f * u * u * a + 6f * u * t * (b - a) + 3f * t * t * (1f - b);
    }

    /**
     * Finds the curve parameter whose x equals the given time: Newton steps first, then bisection
     * when the slope is too flat for Newton to be safe.
     */
    private float solveT(float x) {
        float t = x;
        for (int i = 0; i < 8; i++) {
            float error = bezier(t, x1, x2) - x;
            if (Math.abs(error) < 1e-5f)
                return t;
            float slope = bezierSlope(t, x1, x2);
            if (Math.abs(slope) < 1e-6f)
                break;
            t -= error / slope;
        }
        float low = 0f, high = 1f;
        t = x;
        for (int i = 0; i < 40; i++) {
            float value = bezier(t, x1, x2);
            if (Math.abs(value - x) < 1e-5f)
                break;
            if (value < x)
                low = t;
            else
                high = t;
            t = (low + high) / 2f;
        }
        return t;
    }
}
