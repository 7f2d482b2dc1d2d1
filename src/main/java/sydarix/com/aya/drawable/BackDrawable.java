package sydarix.com.aya.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * A back arrow (pointing left) that turns into a close cross and back. The two head strokes become
 * the cross's diagonals and the shaft shrinks into the centre. Drawn in the action bar icon colour;
 * an ImageView colour filter tints it.
 */
public class BackDrawable extends Drawable {

    private static final long DURATION = 250;

    /**
     * Stroke ends as fractions of the bounds: x1,y1,x2,y2 for the arrow and for the cross.
     */
    private static final float[][] ARROW = {
            {0.2f, 0.5f, 0.5f, 0.2f},
            {0.2f, 0.5f, 0.5f, 0.8f},
            {0.2f, 0.5f, 0.82f, 0.5f}
    };
    private static final float[][] CLOSE = {
            {0.22f, 0.22f, 0.78f, 0.78f},
            {0.22f, 0.78f, 0.78f, 0.22f},
            {0.5f, 0.5f, 0.5f, 0.5f}
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private final int size = Utilities.dp(24);

    private boolean toClose;
    /**
     * 0 shows the arrow, 1 the cross.
     */
    private float progress;
    private long lastFrameTime;

    public BackDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Utilities.dp(2));
        paint.setColor(Utils.getActionBarIconColor());
    }

    /**
     * true animates to the close cross, false back to the arrow.
     */
    public void setToClose(boolean toClose) {
        if (this.toClose == toClose)
            return;
        this.toClose = toClose;
        lastFrameTime = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float target = toClose ? 1f : 0f;
        if (progress != target) {
            long now = SystemClock.elapsedRealtime();
            long dt = lastFrameTime == 0 ? 0 : Math.min(now - lastFrameTime, 32);
            lastFrameTime = now;
            float step = dt / (float) DURATION;
            progress = target > progress ? Math.min(target, progress + step) : Math.max(target, progress - step);
            invalidateSelf();
        }
        float t = interpolator.getInterpolation(progress);
        Rect b = getBounds();
        for (int i = 0; i < ARROW.length; i++) {
            float[] from = ARROW[i];
            float[] to = CLOSE[i];
            float x1 = b.left + b.width() * (from[0] + (to[0] - from[0]) * t);
            float y1 = b.top + b.height() * (from[1] + (to[1] - from[1]) * t);
            float x2 = b.left + b.width() * (from[2] + (to[2] - from[2]) * t);
            float y2 = b.top + b.height() * (from[3] + (to[3] - from[3]) * t);
            if (x1 != x2 || y1 != y2)
                canvas.drawLine(x1, y1, x2, y2, paint);
        }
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
