package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Round check box drawn in code. Unchecked it is a ring; when checked the fill grows from the
 * centre and a tick is drawn over it. Type 1 draws a rounded square instead of a circle.
 * Colours follow the theme until one of the colour setters is called.
 */
public class CustomCheck extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final Path checkSegment = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private final RectF rect = new RectF();
    /**
     * The drawn size in pixels; the view's own bounds cap it.
     */
    private final int size;
    private final float strokeWidth;
    private float iconSize;
    private int type;
    private boolean checked;
    private final CheckProgress progress = new CheckProgress(this);
    private int strokeColor, fillColor, checkIconColor;

    public CustomCheck(Context context) {
        this(context, 20, 2, 2);
    }

    /**
     * @param size        drawn size in dp
     * @param strokeWidth ring width in dp
     * @param iconSize    tick stroke width in dp; 0 draws the tick as wide as the ring
     */
    public CustomCheck(Context context, int size, float strokeWidth, float iconSize) {
        super(context);
        this.size = Utilities.dp(size);
        this.strokeWidth = Utilities.dp(strokeWidth);
        this.iconSize = iconSize;
        strokePaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        invalidateColors();
    }

    public void setChecked(boolean checked, boolean animated) {
        this.checked = checked;
        progress.set(checked, animated);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 0 is a circle, 1 a rounded square.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setCheckIconColor(int color) {
        checkIconColor = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * The tick's stroke width in dp.
     */
    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
        invalidate();
    }

    public void setColors(int strokeColor, int fillColor, int checkIconColor) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.checkIconColor = checkIconColor;
        invalidate();
    }

    /**
     * Reads the ring, fill and tick colours from the theme again.
     */
    public void invalidateColors() {
        setColors(Utils.getTextGrayColor(), Utils.getAccentColor(), Utils.getSolidColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(size, Math.min(getMeasuredWidth(), getMeasuredHeight()));
        if (s <= 0)
            return;
        float cx = getMeasuredWidth() / 2f;
        float cy = getMeasuredHeight() / 2f;
        float half = s / 2f - strokeWidth / 2f;
        rect.set(cx - half, cy - half, cx + half, cy + half);
        float corner = type == 1 ? Utilities.dp(4) : half;

        // The ring fades out as the fill covers it.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setAlpha((int) (Color.alpha(strokeColor) * (1f - progress.value)));
        canvas.drawRoundRect(rect, corner, corner, strokePaint);

        if (progress.value <= 0f)
            return;
        float outer = s / 2f;
        float r = outer * progress.value;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        fillPaint.setColor(fillColor);
        canvas.drawRoundRect(rect, type == 1 ? corner * progress.value : r, type == 1 ? corner * progress.value : r, fillPaint);

        // The tick is drawn along its path as progress goes from 0.3 to 1.
        float tick = Math.max(0f, (progress.value - 0.3f) / 0.7f);
        if (tick <= 0f)
            return;
        checkPath.reset();
        checkPath.moveTo(cx - outer * 0.45f, cy + outer * 0.02f);
        checkPath.lineTo(cx - outer * 0.12f, cy + outer * 0.33f);
        checkPath.lineTo(cx + outer * 0.45f, cy - outer * 0.3f);
        pathMeasure.setPath(checkPath, false);
        checkSegment.reset();
        pathMeasure.getSegment(0, pathMeasure.getLength() * tick, checkSegment, true);
        checkPaint.setColor(checkIconColor);
        checkPaint.setStrokeWidth(iconSize > 0 ? Utilities.dp(iconSize) : strokeWidth);
        canvas.drawPath(checkSegment, checkPaint);
    }
}
