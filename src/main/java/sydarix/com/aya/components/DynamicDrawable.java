package sydarix.com.aya.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * A text span that draws the given drawable in place of the characters it covers. The drawable's
 * bounds, set beforehand, give its size; it is centred on the line's text. The drawable is read
 * at every layout and draw, so later changes to it show in the text.
 */
public class DynamicDrawable extends DynamicDrawableSpan {

    private final Drawable drawable;

    public DynamicDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            // Grows the line only when the drawable is taller than the text.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textCentre = (textFm.ascent + textFm.descent) / 2;
            int top = Math.min(textFm.ascent, textCentre - bounds.height() / 2);
            int bottom = Math.max(textFm.descent, textCentre + (bounds.height() - bounds.height() / 2));
            fm.ascent = top;
            fm.top = Math.min(textFm.top, top);
            fm.descent = bottom;
            fm.bottom = Math.max(textFm.bottom, bottom);
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        int textCentre = y + (textFm.ascent + textFm.descent) / 2;
        canvas.save();
        canvas.translate(x, textCentre - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
