package sydarix.com.aya.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Indeterminate spinner: an arc that turns while its head runs ahead and its tail catches up. It
 * animates itself by asking for the next frame from draw, so it keeps spinning as long as it is
 * shown. Size and thickness are in pixels; the circle is centred in the bounds.
 */
public class CircularProgressDrawable extends Drawable {

    private static final long ROTATION_DURATION = 1500;
    /**
     * One grow or shrink of the arc.
     */
    private static final long SWEEP_DURATION = 700;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private final int size;
    private final long startTime = SystemClock.elapsedRealtime();

    public CircularProgressDrawable(int size, int thickness, int color) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(thickness);
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        float rotation = (elapsed % ROTATION_DURATION) * 360f / ROTATION_DURATION;

        // Even phases grow the head, odd phases pull the tail along. Each full cycle moves the
        // start by the grown length, so the arc never jumps back.
        long phase = elapsed / SWEEP_DURATION;
        float t = interpolator.getInterpolation((elapsed % SWEEP_DURATION) / (float) SWEEP_DURATION);
        float growth = MAX_SWEEP - MIN_SWEEP;
        float start = (phase / 2) * growth % 360f;
        float sweep;
        if (phase % 2 == 0) {
            sweep = MIN_SWEEP + growth * t;
        } else {
            start += growth * t;
            sweep = MAX_SWEEP - growth * t;
        }

        Rect b = getBounds();
        float radius = (Math.min(size, Math.min(b.width(), b.height())) - paint.getStrokeWidth()) / 2f;
        rect.set(b.exactCenterX() - radius, b.exactCenterY() - radius, b.exactCenterX() + radius, b.exactCenterY() + radius);
        canvas.drawArc(rect, rotation + start - 90, sweep, false, paint);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
