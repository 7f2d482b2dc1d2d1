/*
 * A horizontal progress bar view. It draws a 6-pixel-high grey track across the measured width and
 * a green bar from the left edge whose length is the progress value in pixels, with both centred
 * vertically. setProgress animates that value with an overshoot and redraws on every frame.
 * setWidth and setHeight store sizes that onMeasure uses instead of the measured ones.
 */
package sydarix.com.aya.shape;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

public class line extends View {
    int x;
    int y;
    // Sizes given through setWidth and setHeight; 0 keeps the measured one.
    int width, height;
    /**
     * Bar length in pixels, not a percentage: setProgress(50) ends with this at 100, and the
     * overshoot briefly takes it past its target.
     */
    int progress;
    Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both rects are reused on every draw instead of being allocated in onDraw.
     */
    RectF trackRect = new RectF();
    RectF rect = new RectF();

    public line(Context context) {
        super(context);
    }

    public line(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public line(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public line(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from the parent's spec is replaced by any positive stored size. For example,
        // after setWidth(300) the measured width is 300 whatever the parent allows, while 0 or a
        // negative value keeps the measured one.
        setMeasuredDimension(width > 0 ? width : getMeasuredWidth(), height > 0 ? height : getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setColor(0xFF8E8E8E);
        paint.setColor(Color.GREEN);
        paint.setStrokeCap(Paint.Cap.ROUND);


        // These are re-read from the last measure pass on every draw; that pass takes the sizes set
        // through setWidth or setHeight.
        x = getMeasuredWidth();
        y = getMeasuredHeight();

        trackRect.left = 0;
        trackRect.top = 0;
        // Track and bar are 6 raw pixels tall, not dp, and the track spans the full measured
        // width.
        trackRect.right = x;
        trackRect.bottom = 6;
        rect.left = 0;
        rect.top = 0;
        // Nothing limits progress to the width, so a larger value draws the bar past the end of
        // the track.
        rect.right = progress;
        rect.bottom = 6;


        // Moves both rects so they sit around the middle, using integer division. With y = 41, the
        // top is 41/2 - 3 = 17, so the bar covers 17 to 23 around row 20.
        trackRect.offsetTo(0, (float) (y / 2 - 3));
        rect.offsetTo(0, (float) (y / 2 - 3));
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(rect, paint);


    }

    public void setProgress(int progress) {
        // Starts from the value currently shown, so a new call continues from wherever the bar is.
        // For example, from 0, setProgress(50) animates to 100 px.
        ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress * 2);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // Each frame stores the animated value and invalidates, so onDraw draws the bar at
                // the new length.
                line.this.progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();

    }

    /**
     * Returns the doubled pixel value, or the current frame's value while an animation runs.
     */
    public int getProgress() {
        return progress;
    }

    public void setWidth(int width) {
        this.width = width;
        // requestLayout makes onMeasure run again so the new size takes effect, and invalidate
        // redraws the bars at that size.
        requestLayout();
        invalidate();
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
        invalidate();
    }
}
