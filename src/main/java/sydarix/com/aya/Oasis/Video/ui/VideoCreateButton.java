/*
 * Builds a pill-shaped horizontal button with a label taken from a string resource, followed by a
 * forward arrow. The content is tinted in the action bar color over a selector background in the
 * action-bar icon color. setColor repaints the background and the content together.
 * updateVisibility fades and scales the whole button in or out, and itemAnimation holds the one
 * animation that may run at a time.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class VideoCreateButton extends LinearLayout {
    TextView textView;
    ImageView imageView;
    /**
     * The current show or hide animation; it is null when idle, and its own end listener clears
     * it.
     */
    private AnimatorSet itemAnimation;
    public VideoCreateButton(Context context , int id) {
        super(context);
        ScaleStateAnimator.apply(this , 0.08f , 1.8f);
        int dp4 = Utilities.dp(4);
        setPadding(dp4 , 0 , dp4 , 0);
        setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10 * 2) , Utils.getActionBarIconColor() , Utils.getSelectorColor()));

        textView =new TextView(context);
        textView.setTextSize(15);
        textView.setTypeface(Utilities.getTitleTypeFace());
        textView.setTextColor(Utils.getActionBarColor());
        textView.setText(context.getString(id));
        LayoutParams textViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , Utilities.dp(10 * 2));
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textViewLayoutParams.leftMargin = Utilities.dp(6);
        textViewLayoutParams.rightMargin = Utilities.dp(6);
        addView(textView , textViewLayoutParams);

        imageView = new ImageView(context);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_forward));
        imageView.setColorFilter(Utils.getActionBarColor());
        LayoutParams imageViewLayoutParams = new LayoutParams(Utilities.dp(18) , Utilities.dp(18));
        imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageViewLayoutParams.leftMargin = Utilities.dp(6);
        imageViewLayoutParams.rightMargin = Utilities.dp(6);
        addView(imageView , imageViewLayoutParams);
    }

    public void setColor(int backgroundColor , int contentColor) {
        // Rebuilds the background drawable instead of recoloring it; the selector color still
        // comes from the theme, so only the base color changes.
        setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10 * 2) , backgroundColor , Utils.getSelectorColor()));
        textView.setTextColor(contentColor);
        imageView.setColorFilter(contentColor);
    }

    public void updateVisibility(boolean visibility) {
        // Cancelling delivers onAnimationEnd to the old listener at once, so an interrupted hide
        // still sets GONE before a show below sets VISIBLE again.
        if(itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (visibility) {
            // The view must be VISIBLE before the fade-in starts, or nothing is drawn while alpha
            // rises.
            setVisibility(VISIBLE);
            // Each ObjectAnimator gets only a target value, so it starts from the current alpha
            // and scale; a reversed animation carries on from where the cancelled one stopped
            // instead of jumping.
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(this ,View.ALPHA , 1.0f),
                    ObjectAnimator.ofFloat(this ,View.SCALE_X , 1.0f),
                    ObjectAnimator.ofFloat(this ,View.SCALE_Y , 1.0f));
        } else {
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(this ,View.ALPHA , 0.0f),
                    ObjectAnimator.ofFloat(this ,View.SCALE_X , 0.9f),
                    ObjectAnimator.ofFloat(this ,View.SCALE_Y , 0.9f));
        }
        itemAnimation.setDuration(200);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
                // Uses this call's argument, so a hide ends with GONE whether it finishes or is
                // cancelled, while a show leaves the button visible.
                if (!visibility) {
                    setVisibility(GONE);
                }
            }
        });
        itemAnimation.start();
    }
}
