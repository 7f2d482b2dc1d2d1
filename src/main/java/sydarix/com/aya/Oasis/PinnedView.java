/*
 * Draws a 40dp bar holding a left text, a right-to-left text, a close button and a bottom shadow.
 * The bar slides into place and back out of sight by animating its translationY between 0 and
 * -VIEW_HEIGHT. Callers update the texts through setText, and the three-argument form can also
 * slide the bar in or out; show only slides it in. Taps are routed by view tag: the close button
 * hides the bar before reporting onClosed, and a tap elsewhere reports onClicked. invalidateColors
 * re-reads the Values colors for the background, the texts and the icon.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ShadowCell;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;

public class PinnedView extends FrameLayout implements View.OnClickListener {

    /**
     * Height of the bar in pixels, which is also the distance it moves to go out of sight.
     */
    int VIEW_HEIGHT;
    SlideText textView;
    FrameLayout.LayoutParams textParams;
    SlideText textView1;
    FrameLayout.LayoutParams textParams1;
    ImageView closeImageView;
    FrameLayout.LayoutParams closeImageParams;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private AnimatorSet motionAnimation;

    public PinnedView(Context context) {
        super(context);
        VIEW_HEIGHT = Utilities.dp(40);
        // Starts hidden above its own top edge
        setTranslationY(-VIEW_HEIGHT);
        setBackground(Draw.createSimpleSelectorDrawable(0, Values.getDialogBackgroundColor(), Values.getSelectorColor()));
        // onClick reads the tags, "view" for the bar and "close" for the button.
        setTag("view");
        setOnClickListener(this);
        {

            textView = new SlideText(context, 22);
            textView.setSelectableBackground(new ColorDrawable(0));
            textView.setTextColor(Values.getTextColor());
            textView.setFont(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
            textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 40dp left margin leaves room for the 26dp close button, which sits 8dp from the
            // left edge.
            textParams.leftMargin = Utilities.dp(40);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textView, textParams);

            textView1 = new SlideText(context, 22);
            textView1.setSelectableBackground(new ColorDrawable(0));
            textView1.setRtl(true);
            textView1.setTextColor(Values.getTextColor());
            textView1.setFont(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
            textParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams1.gravity = Gravity.CENTER_VERTICAL;
            textParams1.rightMargin = Utilities.dp(16);
            addView(textView1, textParams1);

            closeImageView = new ImageView(context);
            int padding = Utilities.dp(4);
            closeImageView.setPadding(padding, padding, padding, padding);
            closeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));
            closeImageView.setColorFilter(Values.getTextColor());
            closeImageView.setBackground(Draw.circleSelectorDrawable(0));
            closeImageView.setTag("close");
            closeImageView.setOnClickListener(this);
            closeImageParams = new LayoutParams(Utilities.dp(26), Utilities.dp(26));
            closeImageParams.leftMargin = Utilities.dp(8);
            closeImageParams.gravity = Gravity.CENTER_VERTICAL;
            addView(closeImageView, closeImageParams);
        }

        // A 1.5dp shadow strip along the bottom edge.
        View view = new View(context);

        ShadowCell shadowCell = new ShadowCell();
        shadowCell.setValues(Utilities.dp(context, 1.5f), true, true);
        view.setBackground(shadowCell);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(context, 1.5f));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(view, layoutParams);
    }

    // Animates the text change only while the view is hidden
    public void setText(String setText, String otherText) {
        // A translationY below 0 means hidden, or partly hidden during a slide. Only then is the
        // one-argument SlideText setText used; otherwise false is passed.
        if (getTranslationY() < 0) {
            textView.setText(setText);
            textView1.setText(otherText);
        } else {
            textView.setText(setText, false);
            textView1.setText(otherText, false);
        }
    }

    /**
     * Visibility changes only while the bar is not fully in place. Once it rests at translationY
     * 0, show is ignored, so passing false here does not hide a shown bar.
     */
    public void setText(String setText, String otherText, boolean show) {
        if (getTranslationY() < 0) {
            textView.setText(setText);
            textView1.setText(otherText);
            updateVisibility(show);

        } else {
            textView.setText(setText, false);
            textView1.setText(otherText, false);
        }
    }

    public void show() {
        updateVisibility(true);
    }

    @Override
    public void onClick(View v) {
        // A tap needs a listener set through setOnClickedListener beforehand.
        switch (v.getTag().toString()) {
            case "close":
                // The bar starts hiding before the listener is told it was closed.
                updateVisibility(false);
                onClickedListener.onClosed();
                break;
            case "view":
                onClickedListener.onClicked();
                break;
        }
    }

    /**
     * Re-applies the current Values colors to the background, the close icon and both texts.
     */
    public void invalidateColors() {
        setBackground(Draw.createSimpleSelectorDrawable(0, Values.getDialogBackgroundColor(), Values.getSelectorColor()));
        closeImageView.setColorFilter(Values.getTextColor());
        textView.setTextColor(Values.getTextColor());
        textView1.setTextColor(Values.getTextColor());
    }

    /**
     * The animation starts from wherever the bar is, so reversing direction in the middle of a
     * slide carries on from that point.
     */
    private void updateVisibility(boolean show) {
        // The cancel must come before the new set is assigned. Cancelling runs the old set's
        // onAnimationEnd, which nulls motionAnimation; done afterwards, it would null the new set
        // instead.
        if (motionAnimation != null) motionAnimation.cancel();
        motionAnimation = new AnimatorSet();
        if (show) {
            // Showing takes 150ms and hiding takes 200ms.
            motionAnimation.setDuration(150);
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0));
        } else {
            motionAnimation.setDuration(200);
            motionAnimation.playTogether(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -VIEW_HEIGHT));
        }
        motionAnimation.setInterpolator(interpolator);
        motionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the reference lets the next call skip the cancel.
                motionAnimation = null;
            }
        });

        motionAnimation.start();
    }

    public interface OnClickedListener {
        void onClicked();

        void onClosed();
    }

    OnClickedListener onClickedListener;

    public void setOnClickedListener(OnClickedListener onClickedListener) {
        this.onClickedListener = onClickedListener;
    }
}
