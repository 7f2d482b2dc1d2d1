package sydarix.com.aya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Press feedback for clickable views: the view shrinks while pressed and springs back when
 * released.
 */
public class ScaleStateAnimator {

    public static void apply(View view) {
        apply(view, 0.05f, 1.5f);
    }

    /**
     * @param scaleDown how much smaller the view gets while pressed (0.05 means 95% of its size)
     * @param tension   overshoot of the spring back on release
     */
    public static void apply(View view, float scaleDown, float tension) {
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[]{android.R.attr.state_pressed},
                scale(view, 1f - scaleDown, 120, new DecelerateInterpolator()));
        animator.addState(new int[0],
                scale(view, 1f, 350, new OvershootInterpolator(tension)));
        view.setStateListAnimator(animator);
    }

    private static AnimatorSet scale(View view, float value, long duration, android.animation.TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, value),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, value));
        set.setDuration(duration);
        set.setInterpolator(interpolator);
        return set;
    }
}
