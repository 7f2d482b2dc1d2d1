/*
 * updateState gives each dot whose target changes its own 150 ms animator, which writes into
 * fill[]. onDraw reads fill[] as the inner disc's share of the ring's radius. The ring is always
 * drawn, and the disc only while its fill is above zero.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * The four passcode dots. Each typed digit fills the next dot, with a short grow animation, and
 * deleting empties it again. All dots take the one colour given by updateColors.
 */
public class PassCodeEditText extends View {

    private static final int LENGTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] fill = new float[LENGTH];
    private final ValueAnimator[] animators = new ValueAnimator[LENGTH];
    private int color = Utils.getTextColor();

    public PassCodeEditText(Context context) {
        super(context);
        paint.setStrokeWidth(Utilities.dp(1.5f));
    }

    /**
     * Fills the first filledCount dots and empties the rest.
     */
    public void updateState(int filledCount) {
        for (int i = 0; i < LENGTH; i++) {
            // A count of 4 or more fills every dot, and zero or less empties them all.
            float target = i < filledCount ? 1f : 0f;
            // A dot is skipped only when it is at its target and idle. A running animation is
            // replaced and starts from the current fill, so typing and then quickly deleting
            // shrinks the dot from where it is.
            if (fill[i] == target && animators[i] == null)
                continue;
            if (animators[i] != null)
                animators[i].cancel();
            final int index = i;
            animators[i] = ValueAnimator.ofFloat(fill[i], target);
            animators[i].setDuration(150);
            animators[i].setInterpolator(new DecelerateInterpolator());
            animators[i].addUpdateListener(a -> {
                fill[index] = (float) a.getAnimatedValue();
                // The animator clears its own slot when it reaches the end, so the check above can
                // skip this dot next time.
                if (a.getAnimatedFraction() >= 1f)
                    animators[index] = null;
                invalidate();
            });
            animators[i].start();
        }
    }

    public void updateColors(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getMeasuredWidth() / (float) LENGTH;
        // The radius fits both the height and one quarter of the width, less the stroke width, so
        // the ring is not clipped. At 200 by 40 px each slot is 50 px wide and the radius is 20 px
        // minus the stroke width.
        float radius = Math.min(getMeasuredHeight(), slot) / 2f - paint.getStrokeWidth();
        float cy = getMeasuredHeight() / 2f;
        paint.setColor(color);
        for (int i = 0; i < LENGTH; i++) {
            float cx = slot * i + slot / 2f;
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
            if (fill[i] > 0f) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius * fill[i], paint);
            }
        }
    }
}
