/*
 * A fixed-size circular swatch that animates between an unchecked and a checked look. Unchecked,
 * it is a filled disc in the inner color with a small dot of the outer color at its center;
 * checked, a ring fades in and the disc shrinks slightly. setChecked starts an ObjectAnimator that
 * moves checkedState between 0 and 1 through setCheckedState, which redraws, and onDraw derives
 * every radius and alpha from that one fraction.
 */
package sydarix.com.aya.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import sydarix.com.aya.Utilities;

public class InnerAccentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator checkAnimator;
    boolean checked;
    /**
     * Fraction of the check transition: 0 is unchecked, 1 is checked, and values in between appear
     * only while the 200 ms animation runs.
     */
    private float checkedState;
    Context context;
    int size;
    private int color1;
    private int color;
    int id;
    private boolean drawKebab;

    public InnerAccentView(Context context, int size) {
        super(context);
        this.size = size;
        this.context = context;
    }

    public InnerAccentView(Context context) {
        this(context, Utilities.dp(42));
    }

    public void setColors(int inner, int outer) {
        color = inner;
        color1 = outer;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        // With only a target value given, ObjectAnimator reads the start from getCheckedState and
        // writes through setCheckedState, found by the property name, so renaming those methods
        // stops the animation. The old animator is cancelled first so that two animators never
        // write checkedState at once.
        checkAnimator = ObjectAnimator.ofFloat(this, "checkedState", value ? 1.0f : 0.0f);
        checkAnimator.setDuration(200);
        checkAnimator.start();
        // checked changes at once, while the drawing is still animating.
        checked = value;
    }

    public void setCheckedState(float value) {
        checkedState = value;
        invalidate();
    }

    public float getCheckedState() {
        return checkedState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's constraints are ignored; the view is always size by size pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float circleSize = size / 2.0F;
        float cx = getMeasuredWidth() * 0.5f;
        float cy = getMeasuredHeight() * 0.5f;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utilities.dp(3));
        // The ring fades in with the check: at checkedState 0.5 the alpha is round(127.5) = 128.
        // The alpha is set after setColor because setColor replaces it. The radius is reduced by
        // half the stroke width so the ring stays inside the view.
        paint.setAlpha(Math.round(255 * checkedState));
        canvas.drawCircle(cx, cy, circleSize - paint.getStrokeWidth() * 0.5f, paint);
        // Restores full opacity so the disc is not drawn with the ring's alpha.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, circleSize - Utilities.dp(5) * checkedState, paint);
        if (drawKebab) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(Math.round(255 * checkedState));
            canvas.drawCircle(cx, cy, Utilities.dp(2), paint);
            canvas.drawCircle(cx - Utilities.dp(7) * checkedState, cy, Utilities.dp(2), paint);
            canvas.drawCircle(cx + Utilities.dp(7) * checkedState, cy, Utilities.dp(2), paint);
        }
        if (checkedState != 1.0f) {
            // setColor also replaces the alpha left by the white dots with color1's own alpha.
            // This dot shrinks to radius 0 as checkedState nears 1, and it is skipped entirely at
            // exactly 1.
            paint.setColor(color1);
            canvas.drawCircle(cx, cy, Utilities.dp(8) * (1.0f - checkedState), paint);
        }
    }

    public void setTag2(int position) {
        this.id = position;

    }

    public int getTag2() {
        return id;
    }


}
