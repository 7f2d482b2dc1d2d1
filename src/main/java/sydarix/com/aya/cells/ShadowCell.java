/*
 * Drawable that paints soft vertical edge shadows: a gradient from the colour to transparent over
 * height pixels at the top, a transparent-to-colour gradient ending at the bottom, or both.
 * setValues and setColor store state and invalidate, and draw rebuilds the shaders each time.
 */
package sydarix.com.aya.cells;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowCell extends Drawable {

    Paint topPaint = new Paint();
    Paint bottomPaint = new Paint();
    Shader topShader, bottomShader;
    /**
     * Default colour is a faint grey with an alpha of 0x15.
     */
    int color = 0x158B8B8B;

    int height;
    boolean isTop, isBottom;

    public void setValues(int height, boolean isTop, boolean isBottom) {
        this.height = height;
        this.isTop = isTop;
        this.isBottom = isBottom;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (isTop) {
            // The gradient runs from y 0 to height, and CLAMP keeps everything below it
            // transparent, so with height 20 only the top 20px are shaded even though the rect
            // covers the full bounds.
            topShader = new LinearGradient(0, 0, 0, height, color, 0x00000000, Shader.TileMode.CLAMP);
            topPaint.setShader(topShader);
            canvas.drawRect(getBounds(), topPaint);
        }

        if (isBottom) {
            // With bounds 300px tall and height 20, the gradient runs from y 280 to 300, and
            // everything above it clamps to transparent.
            bottomShader = new LinearGradient(0, getBounds().height() - height, 0, getBounds().height(), 0x00000000, color, Shader.TileMode.CLAMP);
            bottomPaint.setShader(bottomShader);
            canvas.drawRect(getBounds(), bottomPaint);
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    /**
     * Alpha and colour filters are ignored; getOpacity returns 0, the value of
     * PixelFormat.UNKNOWN.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
