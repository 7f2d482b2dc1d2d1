/*
 * Draws a cover picture clipped to a rounded rectangle of radius corners, with a stroked circle of
 * the same radius on top. With a bitmap set, onDraw scales it to cover the view and centres it.
 * Otherwise it draws a vertical gradient of colors and a tinted placeholder icon. Each setter
 * changes this shared state and calls invalidate, so the next onDraw uses it.
 */
package sydarix.com.aya.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;

public class CoverImage extends View {

    Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint emptyBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF emptyBitmapRect = new RectF();
    Bitmap emptyBitmap;

    Bitmap mutableBitmap;
    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int[] colors = new int[]{0xff00ff00, 0xffff0000};
    /**
     * Radius in pixels shared by the clip, the gradient background and the border circle; zero is
     * what isExpanded reports as expanded.
     */
    int corners;
    Bitmap bitmap;
    Context context;

    public CoverImage(Context context) {
        super(context);
        this.context = context;

        corners = Utilities.dp(35);
        emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.filled_person);
        // The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable one. Filling it with SRC_IN keeps the icon's alpha but turns its
        // colour white, leaving emptyBitmap untinted.
        mutableBitmap = emptyBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        emptyBitmapPaint.setColor(0xffffffff);
        emptyBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), emptyBitmapPaint);

        circlePaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(float w) {
        circlePaint.setStrokeWidth(w);
        invalidate();
    }

    public void setBorderColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public boolean isExpanded() {
        return corners == 0;
    }

    public void setExpanded(float expanded) {
        // Scales the default radius by the fraction: 0 gives radius 0 and isExpanded true, 1
        // restores the constructor's radius, and the int cast truncates values in between.
        corners = (int) (expanded * Utilities.dp(35));
        invalidate();
    }

    public void setCorners(int c) {
        corners = c;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        invalidate();
    }

    public void setColors(int[] c, int emptyBColor) {
        colors = c;

        // Recopies the untinted emptyBitmap so the new colour replaces the previous tint instead
        // of painting over it.
        mutableBitmap = emptyBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        emptyBitmapPaint.setColor(emptyBColor);
        emptyBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), emptyBitmapPaint);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, corners, corners, Path.Direction.CW);
        canvas.clipPath(clipPath);

        Bitmap bitmapToDraw = null;
        if (bitmap != null) {
            // The larger ratio makes the bitmap cover both dimensions. A 200x100 view with a
            // 100x100 bitmap gives ratios 2 and 1, so the bitmap becomes 200x200 and is drawn at
            // (0, -50), and the clip cuts 50 pixels from the top and bottom.
            float scaleFactor = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());

            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);

            bitmapToDraw = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
            canvas.drawBitmap(bitmapToDraw, (getWidth() - bitmapToDraw.getWidth()) / 2f, (getHeight() - bitmapToDraw.getHeight()) / 2f, null);
        } else {
            Shader shader = new LinearGradient(0, 0, 0, this.getMeasuredWidth(), colors, null, Shader.TileMode.CLAMP);
            roundPaint.setShader(shader);

            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), corners, corners, roundPaint);

            // A fifth of the width pads the icon on every side, so a 100-pixel-wide view places it
            // between x 20 and x 80.
            float padding = getMeasuredWidth() / 5f;

            emptyBitmapRect.left = padding;
            emptyBitmapRect.top = padding;
            emptyBitmapRect.right = getMeasuredWidth() - padding;
            emptyBitmapRect.bottom = getMeasuredHeight() - padding;
            canvas.drawBitmap(mutableBitmap, null, emptyBitmapRect, null);
        }

        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, corners, circlePaint);
    }
}
