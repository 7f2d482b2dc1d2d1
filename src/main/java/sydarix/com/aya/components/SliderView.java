/*
 * Keeps a float value within min..max and draws it as a rounded bar whose filled share is the
 * value's fraction of that range, with a one-line label on top. Touches map x linearly across the
 * full width to the range and report each change. setValue, setMinMax and animateValueTo change
 * the value without calling the listener. A touch and setValue both cancel a running
 * animateValueTo, so its frames do not overwrite the newer value.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;

/**
 * Labelled horizontal slider drawn as a translucent bar that fills from the left up to the
 * value. Dragging or tapping sets the value from the touch position, within min..max (0..1 until
 * setMinMax), and reports it to the listener. setValue and animateValueTo move it without
 * reporting.
 */
public class SliderView extends View {

    public interface OnValueChange {
        void onValueChange(float value);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float cornerRadius;
    private float min = 0f, max = 1f;
    private float value;
    private String text = "";
    private OnValueChange onValueChange;
    private ValueAnimator animator;

    /**
     * @param cornerRadius the corner radius of the bar in dp
     */
    public SliderView(Context context, int cornerRadius) {
        super(context);
        // The dp value is converted to pixels once, here.
        this.cornerRadius = Utilities.dp(cornerRadius);
        backgroundPaint.setColor(0x66000000);
        fillPaint.setColor(0x66ffffff);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(Utilities.dp(14));
        textPaint.setTypeface(Utilities.getTitleTypeFace());
    }

    public void setValue(float value) {
        if (animator != null) {
            // Without this the running animation would overwrite the new value on its next frame.
            animator.cancel();
            animator = null;
        }
        this.value = clamp(value);
        invalidate();
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        // Re-clamps the current value to the new range: a value of 0.8 with setMinMax(0, 0.5)
        // becomes 0.5.
        value = clamp(value);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setOnValueChange(OnValueChange onValueChange) {
        this.onValueChange = onValueChange;
    }

    public void animateValueTo(float to) {
        if (animator != null)
            animator.cancel();
        // The animation starts from the current value, and the target is clamped once, to the
        // range at this moment.
        animator = ValueAnimator.ofFloat(value, clamp(to));
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float fraction() {
        // Gives the value's share of the range, e.g. min 10, max 20 and value 15 give 0.5. An
        // empty range returns 0 rather than dividing by zero.
        return max == min ? 0f : (value - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch mapping divides by the width, so it cannot run before the view has a size.
        if (!isEnabled() || getMeasuredWidth() == 0)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                // A press stops an animateValueTo in progress so that the finger's value is not
                // overwritten.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
            }
            // A press sets the value at once, like a move.
            case MotionEvent.ACTION_MOVE: {
                // Uses the whole width with no padding: with width 200 and x 50 the fraction is
                // 0.25, which with min 0 and max 4 gives a value of 1.
                float fraction = Math.max(0f, Math.min(1f, event.getX() / getMeasuredWidth()));
                float newValue = clamp(min + (max - min) * fraction);
                // The listener hears only real changes, not repeated moves to the same value.
                if (newValue != value) {
                    value = newValue;
                    invalidate();
                    if (onValueChange != null)
                        onValueChange.onValueChange(value);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        canvas.save();
        // The fill is the same rounded rectangle clipped to the value's width, so its left end
        // keeps the bar's rounded corners and its right edge is a straight cut.
        canvas.clipRect(0, 0, w * fraction(), h);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        canvas.restore();

        float padding = Utilities.dp(12);
        // The label is cut with an ellipsis to fit inside 12 dp of padding on each side.
        CharSequence label = TextUtils.ellipsize(text, textPaint, Math.max(0, w - padding * 2), TextUtils.TruncateAt.END);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the baseline so the text's ascent and descent are centred on the bar's middle.
        canvas.drawText(label, 0, label.length(), padding, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
