/*
 * A progress bar whose filled share is a percentage read from the "wird_tog" preferences under
 * "wird_percentage". onMeasure forces a 24 dp height and records the measured size. onDraw draws a
 * full accent line for the filled part, a faded accent line for the rest and a cyan marker between
 * them. Each draw ends with setProgress, which recomputes progress from the stored percentage and
 * invalidates, so another draw follows and preference changes show on the next frame. The first
 * draw uses progress 0.
 */
package sydarix.com.aya.shape;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import sydarix.com.aya.paint.paint;
import sydarix.com.aya.theme.Utils;

public class measureProgress extends View {
    paint mPaint = new paint();
    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintProgress2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Context context;
    SharedPreferences preferences;
    int width;
    int height;
    int progress;

    public measureProgress(Context context) {
        super(context);
        this.context = context;
        preferences = context.getSharedPreferences("wird_tog", Context.MODE_PRIVATE);
    }
    /**
     * Truncates toward zero; for example, at density 2.75, 6 dp gives 16.5, stored as 16 px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 24 dp, while the width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(24), MeasureSpec.EXACTLY));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintProgress.setStrokeWidth(dpToPx(10));
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setColor(Utils.getAccentColor());

        paintProgress2.setStrokeWidth(dpToPx(10));
        paintProgress2.setStrokeCap(Paint.Cap.ROUND);
        paintProgress2.setColor(Utils.getAccentColor());
        paintProgress2.setAlpha(70);
        bgPaint.setColor(Color.CYAN);

        // The end y is height minus 12 dp, which for a 24 dp height is 12 dp give or take a pixel
        // of rounding. Each line therefore runs horizontally through the middle, and its thickness
        // comes from the 10 dp round-capped stroke.
        canvas.drawLine(dpToPx(6), dpToPx(12), progress + dpToPx(6), height - dpToPx(12), paintProgress);
        canvas.drawLine(progress + dpToPx(14), dpToPx(12), width - dpToPx(6), height - dpToPx(12), paintProgress2);
        // The full-height cyan rectangle covers progress+4 dp to progress+12 dp, between the two
        // lines.
        canvas.drawRect(progress + dpToPx(4), 0, progress + dpToPx(12), height, bgPaint);

        setProgress();
    }

    private int percentage() {
        // A missing key gives 0, which means an empty bar.
        return preferences.getInt("wird_percentage", 0);
    }

    public void setProgress() {
        // Multiplying before dividing keeps integer precision. For example, a width of 400 at 37
        // percent gives 14800 / 100 = 148 px.
        progress = width * percentage() / 100;
        invalidate();

    }
}
