package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Shows a number. An animated change rolls only the digits that differ: the old digit slides
 * out and the new one slides in, upward when the number grows and downward when it shrinks.
 * Digits are matched from the right, so units stay over units.
 */
public class NumberTextView extends View {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String oldText = "";
    private int number;
    private float progress = 1f;
    private boolean increasing;
    private boolean centerAlign;
    private ValueAnimator animator;

    public NumberTextView(Context context) {
        super(context);
        textPaint.setTextSize(Utilities.dp(14));
        textPaint.setColor(Utils.getTextColor());
    }

    public void setNumber(int number, boolean animated) {
        String newText = String.valueOf(number);
        if (newText.equals(text))
            return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        oldText = text;
        increasing = number > this.number;
        this.number = number;
        text = newText;
        requestLayout();
        // The first number has nothing to roll from, so it simply appears.
        if (!animated || oldText.isEmpty()) {
            progress = 1f;
            invalidate();
            return;
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(180);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * The size in dp.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(Utilities.dp(size));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int width = (int) Math.ceil(textPaint.measureText(text));
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float startX(String s) {
        return centerAlign ? (getMeasuredWidth() - textPaint.measureText(s)) / 2f : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getMeasuredHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        int alpha = Color.alpha(textPaint.getColor());
        if (progress >= 1f) {
            canvas.drawText(text, startX(text), baseline, textPaint);
            return;
        }
        // A growing number moves its digits up, a shrinking one moves them down; a digit travels
        // from the middle until it is clear of the view's edge.
        float shift = (getMeasuredHeight() + fm.descent - fm.ascent) / 2f * (increasing ? -1 : 1);
        int color = textPaint.getColor();
        float newX = startX(text);
        float oldX = startX(oldText);
        int length = Math.max(text.length(), oldText.length());
        for (int fromRight = length - 1; fromRight >= 0; fromRight--) {
            int newIndex = text.length() - 1 - fromRight;
            int oldIndex = oldText.length() - 1 - fromRight;
            String newChar = newIndex >= 0 ? text.substring(newIndex, newIndex + 1) : null;
            String oldChar = oldIndex >= 0 ? oldText.substring(oldIndex, oldIndex + 1) : null;
            float newCharX = newIndex >= 0 ? newX + textPaint.measureText(text, 0, newIndex) : 0;
            float oldCharX = oldIndex >= 0 ? oldX + textPaint.measureText(oldText, 0, oldIndex) : 0;
            if (newChar != null && newChar.equals(oldChar)) {
                // An unchanged digit only glides if the text around it changed width.
                textPaint.setAlpha(alpha);
                canvas.drawText(newChar, oldCharX + (newCharX - oldCharX) * progress, baseline, textPaint);
                continue;
            }
            if (oldChar != null) {
                textPaint.setAlpha((int) (alpha * (1f - progress)));
                canvas.drawText(oldChar, oldCharX, baseline + shift * progress, textPaint);
            }
            if (newChar != null) {
                textPaint.setAlpha((int) (alpha * progress));
                canvas.drawText(newChar, newCharX, baseline - shift * (1f - progress), textPaint);
            }
        }
        textPaint.setColor(color);
    }
}
