package sydarix.com.aya.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

/**
 * A multi-colour gradient whose four colour spots circle slowly over the background, so each
 * frame differs from the last. It fills the whole canvas it is drawn into (it works without
 * bounds) and asks for the next frame after each draw.
 */
public class MotionBackgroundDrawable extends Drawable {

    private static final long PERIOD = 12000;

    private final Paint backgroundPaint = new Paint();
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private final long startTime = SystemClock.elapsedRealtime();

    public MotionBackgroundDrawable() {
        int accent = Utils.getAccentColor();
        int background = Utils.getBackgroundColor();
        colors = new int[]{
                accent,
                ColorUtils.blendARGB(accent, background, 0.5f),
                ColorUtils.blendARGB(accent, 0xffffffff, 0.4f),
                ColorUtils.blendARGB(accent, 0xff000000, 0.4f)
        };
        backgroundPaint.setColor(ColorUtils.blendARGB(accent, background, 0.7f));
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (width <= 0 || height <= 0)
            return;
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        double angle = 2 * Math.PI * ((SystemClock.elapsedRealtime() - startTime) % PERIOD) / PERIOD;
        float radius = Math.max(width, height) * 0.75f;
        for (int i = 0; i < colors.length; i++) {
            // The spots sit a quarter turn apart on an ellipse around the centre.
            double a = angle + i * Math.PI / 2;
            float cx = width / 2f + (float) Math.cos(a) * width * 0.35f;
            float cy = height / 2f + (float) Math.sin(a) * height * 0.35f;
            spotPaint.setShader(new RadialGradient(cx, cy, radius, colors[i], colors[i] & 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, spotPaint);
        }
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        spotPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        spotPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
