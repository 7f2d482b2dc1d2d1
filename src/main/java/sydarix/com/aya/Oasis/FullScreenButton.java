/*
 * Shows a small accent-coloured pill with a menu icon and label at the bottom left, which
 * show(boolean) animates in or out by scale and alpha. It starts hidden at half scale and zero
 * alpha. isShowing reports the last state requested, not whether the animation has finished.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class FullScreenButton extends FrameLayout {

    TextView textView;
    ImageView imageView;
    LayoutParams textParams, imageParams;
    FrameLayout.LayoutParams layoutParams;
    Draw.RoundRectDrawable backgroundDrawable;
    private boolean isShowing = false;
    private AnimatorSet motionAnimation;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public FullScreenButton(Context context) {
        super(context);

        setScaleX(0.5f);
        setScaleY(0.5f);
        setAlpha(0.0f);

        // The pill is 82dp by 32dp, placed 16dp from the left and 12dp from the bottom; 16dp
        // corners make its ends fully round.
        layoutParams = new FrameLayout.LayoutParams(Utilities.dp(82), Utilities.dp(32));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = Utilities.dp(16);
        layoutParams.bottomMargin = Utilities.dp(12);
        setLayoutParams(layoutParams);
        backgroundDrawable = new Draw.RoundRectDrawable();
        backgroundDrawable.setColor(Utils.getAccentColor());
        backgroundDrawable.setCorners(Utilities.dp(16));

        setBackground(backgroundDrawable);
        setForeground(Draw.rectSelectorDrawable(context, Values.getSelectorColor(), Utilities.dp(10)));

        imageView = new ImageView(context);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hamburger));
        imageView.setColorFilter(Utils.getActionBarIconColor());
        imageParams = new LayoutParams(Utilities.dp(20), Utilities.dp(20));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = Utilities.dp(8);
        addView(imageView, imageParams);

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rmedium.ttf"));
        textView.setTextColor(Utils.getActionBarIconColor());
        textView.setText("Menu");

        textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // The label starts at 36dp: the icon's 8dp margin, plus its 20dp width, plus an 8dp gap.
        textParams.leftMargin = Utilities.dp(36);
        addView(textView, textParams);


    }

    public void show(boolean show) {
        updateVisibility(show);
    }

    private void updateVisibility(final boolean show) {
        // Cancelling fires the old set's end listener, which nulls the field before the new set is
        // assigned below. The new animators start from the current scale and alpha, so reversing
        // mid-way stays smooth.
        if (motionAnimation != null) {
            motionAnimation.cancel();
        }

        motionAnimation = new AnimatorSet();
        if (show) {
            // Each playTogether call adds its animator to the same set, so all three run together
            // over 150ms with deceleration.
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 1.0f));
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, SCALE_Y, 1.0f));
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, ALPHA, 1.0f));
        } else {
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 0.5f));
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, SCALE_Y, 0.5f));
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, ALPHA, 0.0f));
        }

        motionAnimation.setDuration(150);
        motionAnimation.setInterpolator(interpolator);
        motionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                motionAnimation = null;
            }
        });
        motionAnimation.start();

        // Updated as soon as the animation starts, not when it ends.
        isShowing = show;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
