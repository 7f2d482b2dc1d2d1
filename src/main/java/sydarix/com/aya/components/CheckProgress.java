package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The 0..1 progress of a checked state (0 unchecked, 1 checked) shared by CustomCheck, RadioButton
 * and Switch. An animated change runs over 200 ms and invalidates the view at every frame.
 */
class CheckProgress {

    private final View view;
    private ValueAnimator animator;
    float value;

    CheckProgress(View view) {
        this.view = view;
    }

    void set(boolean checked, boolean animated) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1f : 0f;
        if (!animated || value == target) {
            value = target;
            view.invalidate();
            return;
        }
        // Starts from the current progress, so a toggle during an animation turns back smoothly.
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            view.invalidate();
        });
        animator.start();
    }
}
