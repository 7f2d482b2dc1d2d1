/*
 * Paints a background made of two full-bounds rectangles. The first is a vertical two-color
 * gradient whose colors are picked at random from a light or dark palette, depending on the theme.
 * Over it goes a horizontal fade from a muted accent-based color to transparent. Colors and
 * shaders are rebuilt on every draw, so each redraw can show a new color pair.
 */
package sydarix.com.aya.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import sydarix.com.aya.R;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class PatternDrawable extends Drawable {

    /**
     * Index 0 carries the base gradient shader and index 1 the accent fade overlay.
     */
    Paint[] paints = new Paint[3];
    Bitmap bitmap;
    /**
     * Holds the random color pair most recently chosen by drawGradient.
     */
    int[] colors;
    Shader[] shaders = new Shader[2];

    Context context;

    public PatternDrawable(Context context) {
        this.context = context;
        paints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawGradient(Canvas canvas) {
        colors = new int[]{generateRandomColor(), generateRandomColor()};
        // Vertical gradient from y 0 to y equal to the bounds width; CLAMP repeats the end color
        // beyond that, so a 1080x1920 area is flat below y 1080.
        shaders[0] = new LinearGradient(0, 0, 0, getBounds().width(), colors, null, Shader.TileMode.CLAMP);
        paints[0].setShader(shaders[0]);
        // Horizontal fade from x 0 to half the bounds height, e.g. x 0 to 960 for a 1920-high
        // area.
        shaders[1] = new LinearGradient(0, 0, getBounds().height() / 2, 0, new int[]{generateColor(), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP);
        paints[1].setShader(shaders[1]);
        canvas.drawRect(0, 0, getBounds().width(), getBounds().height(), paints[0]);
        // Drawn after the base rectangle so the transparent-ending fade tints only its left part.
        canvas.drawRect(0, 0, getBounds().width(), getBounds().height(), paints[1]);
    }

    /**
     * Keeps the accent's hue but fixes saturation at 0.3 and sets brightness to 0.3 in dark mode
     * or 0.85 in light mode.
     */
    public static int generateColor() {
        int accentColor = Utils.getAccentColor();
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        if (Utils.isDark()) {
            hsv[1] = 0.3f;
            hsv[2] = 0.3f;
        } else {
            hsv[1] = 0.3f;
            hsv[2] = 0.85f;
        }
        return Color.HSVToColor(hsv);
    }

    public static int generateRandomColor() {
        int[] randomLight = new int[]{0xffefb7dc, 0xffd498f5, 0xffa6b6ff, 0xffe8a5ca, 0xffedccad, 0xffbadbb4, 0xff9edbc8, 0xffffb3b3,
                0xffd3b5eb, 0xffa8c8ff, 0xffbee8b5, 0xfffc6aeb};
        int[] randomDark = new int[]{0xff564360, 0xff454b69, 0xff5c4753, 0xff5f5448, 0xff465550, 0xff6c4646, 0xff574b60, 0xff455169,
                0xff4f5e4b, 0xff52475c, 0xff5e4b4b, 0xff4b575e};
        // The index comes from the light array's length, and both arrays hold 12 entries, so it is
        // in range for either palette.
        int random = new Random().nextInt(randomLight.length);
        return Utils.isDark() ? randomDark[random] : randomLight[random];
    }

    private void drawBitmap(Canvas canvas) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.pattern_h);
        d.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        d.draw(canvas);
        bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return;
        }
        paints[2].setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each call to drawGradient picks new random colors.
        drawGradient(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
