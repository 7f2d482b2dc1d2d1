/*
 * Draws a filled circle in the accent color, centred in the view, with a radius of half the width.
 * When isAlpha is set, the circle is always drawn at alpha 70.
 */
package sydarix.com.aya.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import sydarix.com.aya.theme.Utils;

public class Point extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int color = Utils.getAccentColor();
    boolean isAlpha;
    public Point(Context context,boolean isAlpha) {
        super(context);
        this.isAlpha = isAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        // setColor first applies the alpha stored in color. The isAlpha override runs afterwards,
        // so it wins over any value from setViewAlpha.
        if (isAlpha)paint.setAlpha(70);
        int x = getMeasuredWidth();
        int y = getMeasuredHeight();
        int sx = x / 2;
        canvas.drawCircle(sx,y / 2,x / 2F,paint);
    }

    /**
     * Stored in the alpha of color, so the next onDraw applies it through setColor.
     */
    public void setViewAlpha(int i){
        paint.setAlpha(i);
        // Example: color 0xFF4DA7DF with i = 128 becomes 0x804DA7DF. The & 0xFF keeps values above
        // 255 from spilling outside the alpha byte.
        color = (color & 0x00FFFFFF) | ((i & 0xFF) << 24);
        invalidate();
    }
}
