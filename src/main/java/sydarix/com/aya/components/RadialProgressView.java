/*
 * A circular progress indicator made of a faint full ring, a white arc over it that starts at the
 * top, and the percentage as centered text. setProgress animates the arc's sweep angle over 200
 * ms. onDraw converts that angle back to a percent, so the number counts along with the arc.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import sydarix.com.aya.Utilities;

public class RadialProgressView extends View {
    /**
     * Index 0 paints the track ring, 1 the progress arc and 2 the text.
     */
    Paint[] paints = new Paint[3];
    RectF rect = new RectF();
    ValueAnimator valueAnimator;
    float maxSweep = 360f;
    int maxProgress = 100;
    /**
     * -90 degrees is the top of the circle, because canvas angles start at the right and run
     * clockwise.
     */
    int start = -90;
    int sweepAngle = 0;

    public RadialProgressView(Context context) {
        super(context);


        paints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[0].setStrokeCap(Paint.Cap.ROUND);
        paints[0].setStyle(Paint.Style.STROKE);
        paints[0].setStrokeWidth(Utilities.dp(4));
        paints[0].setColor(0x30d3d3d3);


        paints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[1].setStrokeCap(Paint.Cap.ROUND);
        paints[1].setStyle(Paint.Style.STROKE);
        paints[1].setStrokeWidth(Utilities.dp(4));
        paints[1].setColor(Color.WHITE);


        paints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[2].setTextSize(Utilities.dp((float) 16));
        paints[2].setTextAlign(Paint.Align.CENTER);
        paints[2].setColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval is inset on every side so the stroke, which is centered on the oval's edge, is
        // not clipped at the view bounds.
        rect.left = Utilities.dp(6);
        rect.top = Utilities.dp(6);
        rect.right = getMeasuredWidth() - Utilities.dp(6);
        rect.bottom = getMeasuredHeight() - Utilities.dp(6);
        canvas.drawArc(rect, start, 360, false, paints[0]);

        canvas.drawArc(rect, start, sweepAngle, false, paints[1]);




        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        int xPos = canvas.getWidth() / 2;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centered on the canvas middle.
        int y = (int) ((canvas.getHeight() / 2) - ((paints[2].descent() + paints[2].ascent()) / 2));
        canvas.drawText(calcProgressFromSweepAngle(sweepAngle) + "%", xPos, y, paints[2]);
    }

    private int calcProgressFromSweepAngle(float sweepAngle) {
        // Converts an angle back to a percent with integer truncation: 180 degrees gives 180 * 100
        // / 360 = 50.
        return (int) ((sweepAngle * maxProgress) / maxSweep);
    }

    public void setProgress(int newProgress) {

        // The target is 3.6 degrees per percent, so 50 gives 180. The animation starts from the
        // current sweepAngle, so each call moves the arc from wherever it is.
        valueAnimator = ValueAnimator.ofInt(sweepAngle, (int) ((maxSweep / maxProgress) * newProgress));
        valueAnimator.setDuration(200);


        valueAnimator.addUpdateListener(animation -> {
            sweepAngle = (int) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }
}
