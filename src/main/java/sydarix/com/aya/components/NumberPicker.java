package sydarix.com.aya.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Wheel picker drawn in code: three rows show the value above, the selected value and the value
 * below. Dragging scrolls the values, a fling keeps them turning and the wheel always settles on
 * a whole value; tapping the row above or below steps by one. Each change of value, whether from
 * a drag, a fling or a tap, is reported to the listener; setValue and the range setters are not.
 * With setWrapSelectorWheel(true) the values run round from max back to min, otherwise the wheel
 * stops at the ends.
 */
public class NumberPicker extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    private static final int SELECTOR_WHEEL_ITEM_COUNT = 3;

    private int minValue, maxValue, value;
    private String[] displayedValues;
    private Formatter formatter;
    private boolean wrapSelectorWheel;
    private OnValueChangeListener onValueChangedListener;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawDividers;
    private int textColor;
    private final int textSize;

    /**
     * How far the rows are moved from rest, in pixels; positive moves them down.
     */
    private float scrollOffset;
    private final Scroller flingScroller;
    private TimeAnimator flingAnimator;
    private int lastFlingY;
    private ValueAnimator adjustAnimator;
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;

    public NumberPicker(Context context) {
        this(context, 20);
    }

    /**
     * @param textSize the size of the values in dp
     */
    public NumberPicker(Context context, int textSize) {
        super(context);
        setWillNotDraw(false);
        this.textSize = Utilities.dp(textSize);
        textPaint.setTextSize(this.textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textColor = Utils.getTextColor();
        dividerPaint.setColor(Utils.getAccentColor());
        dividerPaint.setStrokeWidth(Utilities.dp(1.5f));
        flingScroller = new Scroller(context, null, true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue)
            maxValue = minValue;
        if (value < minValue)
            value = minValue;
        requestLayout();
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue)
            minValue = maxValue;
        if (value > maxValue)
            value = maxValue;
        requestLayout();
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value without telling the listener. Out of range it wraps round when the wheel
     * wraps and is clamped otherwise.
     */
    public void setValue(int value) {
        stopScrolling();
        scrollOffset = 0;
        setValueInternal(value, false);
        invalidate();
    }

    /**
     * Labels for the values: the label of value v is displayedValues[v - min].
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * The colour of the two dividers around the selected row.
     */
    public void setSelectorColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDrawDividers(boolean drawDividers) {
        this.drawDividers = drawDividers;
        invalidate();
    }

    private void setValueInternal(int newValue, boolean notify) {
        if (wrapSelectorWheel) {
            int count = maxValue - minValue + 1;
            newValue = ((newValue - minValue) % count + count) % count + minValue;
        } else {
            newValue = Math.max(minValue, Math.min(maxValue, newValue));
        }
        if (newValue == value)
            return;
        int oldValue = value;
        value = newValue;
        if (notify && onValueChangedListener != null)
            onValueChangedListener.onValueChange(this, oldValue, newValue);
    }

    private String getText(int v) {
        if (displayedValues != null && v - minValue >= 0 && v - minValue < displayedValues.length)
            return displayedValues[v - minValue];
        if (formatter != null)
            return formatter.format(v);
        return String.valueOf(v);
    }

    private float itemHeight() {
        int height = getMeasuredHeight();
        return height > 0 ? height / (float) SELECTOR_WHEEL_ITEM_COUNT : textSize * 2.6f;
    }

    /**
     * Moves the rows by dy pixels. Whenever a neighbour passes the middle of the selected row it
     * becomes the value, and the listener hears of it. Without wrapping the rows stop at min and
     * max.
     */
    private void scrollBy(float dy) {
        float h = itemHeight();
        scrollOffset += dy;
        while (true) {
            if (!wrapSelectorWheel) {
                if (value <= minValue && scrollOffset > 0)
                    scrollOffset = 0;
                if (value >= maxValue && scrollOffset < 0)
                    scrollOffset = 0;
            }
            if (scrollOffset > h / 2f) {
                scrollOffset -= h;
                setValueInternal(value - 1, true);
            } else if (scrollOffset < -h / 2f) {
                scrollOffset += h;
                setValueInternal(value + 1, true);
            } else {
                break;
            }
        }
        invalidate();
    }

    private void stopScrolling() {
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
        flingScroller.forceFinished(true);
        if (adjustAnimator != null) {
            adjustAnimator.cancel();
            adjustAnimator = null;
        }
    }

    /**
     * Scrolls by distance pixels over a short animation, then settles on the nearest value.
     */
    private void animateScroll(float distance) {
        stopScrolling();
        final float[] last = {0};
        adjustAnimator = ValueAnimator.ofFloat(0, distance);
        adjustAnimator.setDuration(Math.abs(distance) >= itemHeight() / 2f ? 250 : 150);
        adjustAnimator.setInterpolator(new DecelerateInterpolator());
        adjustAnimator.addUpdateListener(animation -> {
            float current = (float) animation.getAnimatedValue();
            scrollBy(current - last[0]);
            last[0] = current;
        });
        adjustAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled)
                    return;
                adjustAnimator = null;
                // Rounding leaves a fraction of a pixel; the value row is put exactly at rest.
                if (Math.abs(scrollOffset) < 1f) {
                    scrollOffset = 0;
                    invalidate();
                } else {
                    animateScroll(-scrollOffset);
                }
            }
        });
        adjustAnimator.start();
    }

    private void settle() {
        if (scrollOffset != 0)
            animateScroll(-scrollOffset);
    }

    private void fling(int velocityY) {
        stopScrolling();
        lastFlingY = 0;
        flingScroller.fling(0, 0, 0, velocityY, 0, 0, -1000000, 1000000);
        flingAnimator = new TimeAnimator();
        flingAnimator.setTimeListener((animation, totalTime, deltaTime) -> {
            if (flingScroller.computeScrollOffset()) {
                int y = flingScroller.getCurrY();
                scrollBy(y - lastFlingY);
                lastFlingY = y;
            } else {
                animation.cancel();
                flingAnimator = null;
                settle();
            }
        });
        flingAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                stopScrolling();
                downY = lastY = y;
                dragging = false;
                // The picker sits in scrolling sheets and lists; the drag belongs to the wheel.
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                }
                if (dragging) {
                    scrollBy(y - lastY);
                    lastY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity)
                        fling(velocity);
                    else
                        settle();
                } else {
                    // A tap on the row above shows the previous value, one below the next.
                    float h = itemHeight();
                    float centre = getMeasuredHeight() / 2f;
                    if (y < centre - h / 2f)
                        animateScroll(h);
                    else if (y > centre + h / 2f)
                        animateScroll(-h);
                    else
                        settle();
                    performClick();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                settle();
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (displayedValues != null) {
            for (String text : displayedValues) {
                if (text != null)
                    textWidth = Math.max(textWidth, textPaint.measureText(text));
            }
        } else {
            textWidth = Math.max(textPaint.measureText(getText(minValue)), textPaint.measureText(getText(maxValue)));
        }
        int width = (int) Math.ceil(textWidth) + Utilities.dp(16) * 2;
        int height = (int) (textSize * 2.6f * SELECTOR_WHEEL_ITEM_COUNT);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centre = getMeasuredHeight() / 2f;
        float x = getMeasuredWidth() / 2f;
        float available = Math.max(0, getMeasuredWidth() - Utilities.dp(8) * 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textCentre = (fm.ascent + fm.descent) / 2f;
        int alpha = Color.alpha(textColor);

        // Two extra rows keep the edges filled while the wheel is moving.
        for (int i = -2; i <= 2; i++) {
            int v = value + i;
            if (wrapSelectorWheel) {
                int count = maxValue - minValue + 1;
                v = ((v - minValue) % count + count) % count + minValue;
            } else if (v < minValue || v > maxValue) {
                continue;
            }
            float rowCentre = centre + i * h + scrollOffset;
            float distance = Math.min(1.5f, Math.abs(rowCentre - centre) / h);
            // The selected row is full strength; rows fade as they move away from the middle.
            textPaint.setColor(textColor);
            textPaint.setAlpha((int) (alpha * Math.max(0f, 1f - distance * 0.6f)));
            CharSequence text = TextUtils.ellipsize(getText(v), textPaint, available, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), x, rowCentre - textCentre, textPaint);
        }

        if (drawDividers) {
            float inset = Utilities.dp(8);
            canvas.drawLine(inset, centre - h / 2f, getMeasuredWidth() - inset, centre - h / 2f, dividerPaint);
            canvas.drawLine(inset, centre + h / 2f, getMeasuredWidth() - inset, centre + h / 2f, dividerPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
        scrollOffset = 0;
    }
}
