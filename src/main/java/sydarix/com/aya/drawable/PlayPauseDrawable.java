package sydarix.com.aya.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;

/**
 * Play triangle that morphs into the two pause bars and back. Each half of the triangle moves
 * into one bar. The glyph is scaled to the bounds; size (dp) is only the intrinsic size.
 */
public class PlayPauseDrawable extends Drawable {

    private static final long DURATION = 250;

    /**
     * Corner points, as fractions of the bounds, of the two halves: x,y pairs clockwise from the
     * top-left corner. PLAY_* are the triangle's halves, PAUSE_* the bars.
     */
    private static final float[] PLAY_LEFT = {0.2f, 0f, 0.6f, 0.25f, 0.6f, 0.75f, 0.2f, 1f};
    private static final float[] PLAY_RIGHT = {0.6f, 0.25f, 1f, 0.5f, 1f, 0.5f, 0.6f, 0.75f};
    private static final float[] PAUSE_LEFT = {0.15f, 0f, 0.4f, 0f, 0.4f, 1f, 0.15f, 1f};
    private static final float[] PAUSE_RIGHT = {0.6f, 0f, 0.85f, 0f, 0.85f, 1f, 0.6f, 1f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private final int size;

    private boolean pause;
    /**
     * 0 shows play, 1 shows pause.
     */
    private float progress;
    private long lastFrameTime;

    public PlayPauseDrawable(Context context, int size) {
        this.size = Utilities.dp(size);
        paint.setColor(0xffffffff);
    }

    /**
     * true shows the pause glyph (used while playing). A change animates.
     */
    public void setPause(boolean pause) {
        if (this.pause == pause)
            return;
        this.pause = pause;
        lastFrameTime = 0;
        invalidateSelf();
    }

    public boolean isPause() {
        return pause;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    private void addHalf(Rect b, float[] from, float[] to, float t) {
        for (int i = 0; i < 8; i += 2) {
            float x = b.left + b.width() * (from[i] + (to[i] - from[i]) * t);
            float y = b.top + b.height() * (from[i + 1] + (to[i + 1] - from[i + 1]) * t);
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        float target = pause ? 1f : 0f;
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
        path.rewind();
        addHalf(b, PLAY_LEFT, PAUSE_LEFT, t);
        addHalf(b, PLAY_RIGHT, PAUSE_RIGHT, t);
        canvas.drawPath(path, paint);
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
