package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import sydarix.com.aya.Utilities;

/**
 * Radio circle drawn in code. Checking it blends the ring to the checked colour and grows a dot
 * inside. Every animation frame goes through invalidate(), so a subclass that overrides it can
 * follow getProgress().
 */
public class RadioButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int color, checkedColor;
    private boolean checked;
    private final CheckProgress progress = new CheckProgress(this);

    /**
     * @param size the circle's diameter in pixels
     */
    public RadioButton(Context context, int size) {
        super(context);
        this.size = size;
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setColor(int color, int checkedColor) {
        this.color = color;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setChecked(boolean checked, boolean animated) {
        this.checked = checked;
        progress.set(checked, animated);
    }

    /**
     * 0 when unchecked, 1 when checked, in between while animating.
     */
    public float getProgress() {
        return progress.value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getMeasuredWidth() / 2f;
        float cy = getMeasuredHeight() / 2f;
        float stroke = Utilities.dp(2);
        float radius = Math.min(size, Math.min(getMeasuredWidth(), getMeasuredHeight())) / 2f - stroke / 2f;
        if (radius <= 0)
            return;
        paint.setColor(ColorUtils.blendARGB(color, checkedColor, progress.value));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);
        if (progress.value > 0f) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, (radius - stroke * 1.5f) * progress.value, paint);
        }
    }
}
