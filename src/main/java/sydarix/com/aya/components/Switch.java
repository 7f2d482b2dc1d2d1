package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Toggle switch drawn in code: a rounded track with a round thumb that slides to the end side
 * when checked. Track and thumb colours blend between the off and on colours as it moves.
 * Until setColors is called the colours come from the theme at draw time.
 */
public class Switch extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private final CheckProgress progress = new CheckProgress(this);
    private boolean customColors;
    private int trackColor, trackCheckedColor, thumbColor, thumbCheckedColor;
    private int drawIconType;

    public Switch(Context context) {
        super(context);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeWidth(Utilities.dp(1.5f));
    }

    public void setChecked(boolean checked, boolean animated) {
        this.checked = checked;
        progress.set(checked, animated);
    }

    public void setColors(int track, int trackChecked, int thumb, int thumbChecked) {
        customColors = true;
        trackColor = track;
        trackCheckedColor = trackChecked;
        thumbColor = thumb;
        thumbCheckedColor = thumbChecked;
        invalidate();
    }

    /**
     * 0 draws a plain thumb; 1 draws a cross on the thumb when off and a tick when on.
     */
    public void setDrawIconType(int type) {
        drawIconType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w <= 0 || h <= 0)
            return;
        if (!customColors) {
            trackColor = Utils.getTextGrayColor();
            trackCheckedColor = Utils.getAccentColor();
            thumbColor = thumbCheckedColor = Utils.getSolidColor();
        }
        int track = ColorUtils.blendARGB(trackColor, trackCheckedColor, progress.value);
        trackPaint.setColor(track);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, trackPaint);

        float radius = h / 2f - Utilities.dp(2);
        float start = h / 2f;
        float end = w - h / 2f;
        // The end side is the right one, or the left one in right-to-left layouts.
        float p = LanguageManager.isRTL() ? 1f - progress.value : progress.value;
        float cx = start + (end - start) * p;
        float cy = h / 2f;
        thumbPaint.setColor(ColorUtils.blendARGB(thumbColor, thumbCheckedColor, progress.value));
        canvas.drawCircle(cx, cy, radius, thumbPaint);

        if (drawIconType == 1) {
            iconPaint.setColor(track);
            float d = radius * 0.45f;
            if (progress.value > 0.5f) {
                canvas.drawLine(cx - d, cy, cx - d * 0.25f, cy + d * 0.7f, iconPaint);
                canvas.drawLine(cx - d * 0.25f, cy + d * 0.7f, cx + d, cy - d * 0.6f, iconPaint);
            } else {
                canvas.drawLine(cx - d * 0.7f, cy - d * 0.7f, cx + d * 0.7f, cy + d * 0.7f, iconPaint);
                canvas.drawLine(cx - d * 0.7f, cy + d * 0.7f, cx + d * 0.7f, cy - d * 0.7f, iconPaint);
            }
        }
    }
}
