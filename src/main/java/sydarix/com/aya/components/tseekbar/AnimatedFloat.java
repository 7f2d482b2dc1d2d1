package sydarix.com.aya.components.tseekbar;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.view.View;

/**
 * A value that moves over time toward the target given to set. It is stepped from the owner's
 * draw: each call returns the value for this frame and invalidates the parent while a transition
 * is running. The parent may be null; the value then only advances when something else redraws.
 */
public class AnimatedFloat {

    private final View parent;
    private final long delay;
    private final long duration;
    private final TimeInterpolator interpolator;

    private float value;
    private float startValue;
    private float targetValue;
    private long transitionStart;
    private boolean transition;
    private boolean firstSet = true;

    public AnimatedFloat(View parent, long delay, long duration, TimeInterpolator interpolator) {
        this.parent = parent;
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /**
     * true targets 1 and false targets 0.
     */
    public float set(boolean target) {
        return set(target ? 1f : 0f, false);
    }

    /**
     * force jumps straight to the target without a transition.
     */
    public float set(boolean target, boolean force) {
        return set(target ? 1f : 0f, force);
    }

    private float set(float target, boolean force) {
        long now = SystemClock.elapsedRealtime();
        // The first value is taken as is, so a view does not animate into its initial state.
        if (force || firstSet) {
            value = startValue = targetValue = target;
            transition = false;
            firstSet = false;
            return value;
        }
        if (target != targetValue) {
            startValue = value;
            targetValue = target;
            transitionStart = now;
            transition = true;
        }
        if (transition) {
            float t = duration <= 0 ? 1f : (now - transitionStart - delay) / (float) duration;
            if (t >= 1f) {
                value = targetValue;
                transition = false;
            } else if (t <= 0f) {
                value = startValue;
            } else {
                float f = interpolator != null ? interpolator.getInterpolation(t) : t;
                value = startValue + (targetValue - startValue) * f;
            }
            if (transition && parent != null)
                parent.invalidate();
        }
        return value;
    }
}
