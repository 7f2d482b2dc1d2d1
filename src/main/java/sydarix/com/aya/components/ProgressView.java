/*
 * A thin horizontal bar that shows a percentage as a faint full-width track with a solid segment
 * of the same color on top. setProgress converts a percent into a pixel length using the measured
 * width, either at once or through a 400 ms decelerating animation. onDraw then draws the segment
 * from the left edge up to that length.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ProgressView extends View {
    int color;
    /**
     * The filled length in pixels, not in percent.
     */
    int progress;
    Context context;
    Paint paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintProgress2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator progressAnimator;

    public ProgressView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Converts dp to pixels with the screen density, truncating toward zero.
     */
    private int dp(int value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (value * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent and the height is fixed at dp(10), so lines drawn dp(5)
        // from the top and bottom lie on the vertical middle.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(10), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintProgress.setStrokeWidth(dp(5));
        // The cap is reset to ROUND on every frame, so the BUTT cap chosen for zero progress does
        // not carry over to later frames.
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setColor(color);

        paintProgress2.setStrokeWidth(dp(5));
        paintProgress2.setStrokeCap(Paint.Cap.ROUND);
        paintProgress2.setColor(color);
        // The alpha is set after setColor, which would otherwise overwrite it; 50 of 255 gives the
        // faint track.
        paintProgress2.setAlpha(50);


        int percent = progress * 100 / getMeasuredWidth();
        int startLinee = 0;
        int stopline = 0;
        // progress is in pixels, so this threshold is 50 px, not 50%. Below it, the end inset
        // shrinks to dp(1). At 0, the segment runs from x 0 to -dp(1), which lies left of the
        // view, and it has flat caps.
        if (progress < 50) {
            if (progress == 0) {
                startLinee = 0;
                stopline = 1;
                paintProgress.setStrokeCap(Paint.Cap.BUTT);
            } else {
                startLinee = 3;
                stopline = 1;
            }
        } else {
            startLinee = 3;
            stopline = 3;
        }


        canvas.drawLine(dp(3), dp(5), getMeasuredWidth() - dp(3), getMeasuredHeight() - dp(5), paintProgress2);
        canvas.drawLine(dp(startLinee), dp(5), progress - dp(stopline), getMeasuredHeight() - dp(5), paintProgress);

    }

    public void setColors(int color) {
        this.color = color;
        invalidate();
    }

    public void setProgress(int newProgress, boolean animated) {
        if (progressAnimator != null) progressAnimator.cancel();
        if (!animated) {
            // This depends on the measured width: at 200 px, a value of 30 gives 60 px. Before
            // layout the width is 0, so progress becomes 0.
            progress = getMeasuredWidth() * newProgress / 100;
            invalidate();
        } else {
            // The animation starts from the current pixel length, so a call during a cancelled
            // animation continues from where the bar stopped.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, getMeasuredWidth() * newProgress / 100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                progress = (int) valueAnimator1.getAnimatedValue();
                invalidate();
            });
            progressAnimator = valueAnimator;
            valueAnimator.start();
        }
    }
}
