/*
 * Draws a row of evenly spaced option labels over a line with one dot per option and a knob, and
 * turns touches into a chosen index. setOptions sets the list and the index directly, with no
 * animation and no callback. A touch goes through indexAt to find the nearest option; when the
 * index changes, animateKnob slides the fractional knobPosition toward it and the callback is
 * called. The chosen label's colour follows selectedIndex at once, while the knob and the dot
 * colours follow knobPosition.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Step slider: a line with one dot per option and the option's label above it. Touching or
 * dragging picks the option nearest the finger; the knob slides there and the callback gets the
 * new index whenever it changes.
 */
public class SlideChooseView extends View {

    public interface Callback {
        void onOptionSelected(int index);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String[] options = new String[0];
    private int selectedIndex;
    /**
     * Fractional option index where the knob is drawn, e.g. 1.4 while sliding from option 1 to
     * option 2; it equals selectedIndex once the animation ends.
     */
    private float knobPosition;
    private ValueAnimator animator;
    private Callback callback;
    private boolean customColors;
    /**
     * Unless setColors has set customColors, onDraw overwrites both of these from the theme on
     * every draw.
     */
    private int color, activeColor;

    public SlideChooseView(Context context) {
        super(context);
        linePaint.setStrokeWidth(Utilities.dp(2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(Utilities.dp(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Utilities.getTypeFace());
    }

    public void setOptions(int selectedIndex, String... options) {
        this.options = options;
        // Clamps into range: with 3 options an index of 5 becomes 2. With no options min(-1, i)
        // gives -1 and max turns it into 0.
        this.selectedIndex = Math.max(0, Math.min(options.length - 1, selectedIndex));
        // The knob jumps to the new index without animating.
        knobPosition = this.selectedIndex;
        invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param color       the line and labels of the other options
     * @param activeColor the line up to the knob, the knob and the chosen label
     */
    public void setColors(int color, int activeColor) {
        customColors = true;
        this.color = color;
        this.activeColor = activeColor;
        invalidate();
    }

    private float sidePadding() {
        return Utilities.dp(22);
    }

    /**
     * Maps a possibly fractional index to x across the width minus the padding. With width 450 px,
     * padding 50 px and 3 options, usable is 350 and position 1 gives 50 + 350 * 1 / 2 = 225.
     */
    private float xOf(float position) {
        if (options.length < 2)
            return getMeasuredWidth() / 2f;
        float usable = getMeasuredWidth() - sidePadding() * 2;
        return sidePadding() + usable * position / (options.length - 1);
    }

    private int indexAt(float x) {
        if (options.length < 2)
            return 0;
        float usable = getMeasuredWidth() - sidePadding() * 2;
        // Inverse of xOf rounded to the nearest option: with the numbers above, x = 150 gives 100
        // / 350 * 2 = 0.57, which rounds to 1.
        int index = Math.round((x - sidePadding()) / usable * (options.length - 1));
        // Touches in the side padding or past it would round outside 0..length-1, so they are
        // pinned to the end options.
        return Math.max(0, Math.min(options.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the press means the view gets no further events of that gesture.
        if (!isEnabled() || options.length == 0)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a scrolling parent from taking over the gesture while the finger drags
                // along the slider.
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
            }
            // A press picks an option at once, like a move.
            case MotionEvent.ACTION_MOVE: {
                int index = indexAt(event.getX());
                // The callback runs only when the nearest option changes, not on every move event.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    animateKnob();
                    if (callback != null)
                        callback.onOptionSelected(index);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are consumed with no action, because the option was already
                // applied while moving.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void animateKnob() {
        // A new animation starts from the current knobPosition, so changing direction mid-slide
        // continues smoothly instead of jumping.
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(knobPosition, selectedIndex);
        animator.setDuration(150);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            knobPosition = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (options.length == 0)
            return;
        if (!customColors) {
            color = Utils.getTextGrayColor();
            activeColor = Utils.getAccentColor();
        }
        // The line sits 14 dp above the bottom edge, and the labels' baselines sit 16 dp above the
        // line.
        float lineY = getMeasuredHeight() - Utilities.dp(14);
        float knobX = xOf(knobPosition);

        linePaint.setColor(color);
        canvas.drawLine(xOf(0), lineY, xOf(options.length - 1), lineY, linePaint);
        linePaint.setColor(activeColor);
        // The active segment runs from the first option to the knob and is drawn over the full
        // grey line.
        canvas.drawLine(xOf(0), lineY, knobX, lineY, linePaint);

        for (int i = 0; i < options.length; i++) {
            float x = xOf(i);
            // Dots at or behind the knob take the active colour; with knobPosition 1.4, dots 0 and
            // 1 do.
            linePaint.setColor(i <= knobPosition ? activeColor : color);
            canvas.drawCircle(x, lineY, Utilities.dp(3), linePaint);
            textPaint.setColor(i == selectedIndex ? activeColor : color);
            canvas.drawText(options[i], x, lineY - Utilities.dp(16), textPaint);
        }
        linePaint.setColor(activeColor);
        canvas.drawCircle(knobX, lineY, Utilities.dp(7), linePaint);
    }
}
