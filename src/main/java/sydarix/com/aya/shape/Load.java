/*
 * Draws a spinner made of two 270-degree arcs: an opaque outer one and a faded inner one inset
 * further. accelerate runs an endlessly repeating linear animation whose value drives both arcs,
 * turning them in opposite directions. The view restarts that animation when it is reattached to a
 * window and cancels it when it is detached.
 */
package sydarix.com.aya.shape;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import sydarix.com.aya.theme.Utils;

import java.util.Random;

public class Load extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF();
    RectF rect1 = new RectF();
    /**
     * Angles are in degrees, measured clockwise from three o'clock, so -90 starts both arcs at the
     * top. color takes the accent color once, when the view is created.
     */
    int start = -90 , angle = -90,color = Utils.getAccentColor();
    ValueAnimator anim;
    public Load(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(color);

        float x = getMeasuredWidth() , y = getMeasuredHeight();

        rect.top = 5;
        rect.bottom = y - 5;
        rect.right = x - 5;
        rect.left = 5;

        // The 25 px inset leaves a gap inside the outer arc, which has a 5 px inset and a 10 px
        // stroke.
        rect1.top = 25;
        rect1.bottom = y - 25;
        rect1.right = x - 25;
        rect1.left = 25;

        canvas.drawArc(rect,start,270,false,paint);
        // Setting color at the start of the next onDraw restores full alpha, so only the inner arc
        // is faded.
        paint.setAlpha(99);
        canvas.drawArc(rect1,angle,270,false,paint);




    }

    public void accelerate(int duration){

        // Cancelling first keeps a repeated call from leaving two animators updating the angles.
        if (anim != null) anim.cancel();
        anim = new ValueAnimator();
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.setIntValues(-90,270);
        anim.addUpdateListener(valueAnimator -> {

            start = (int) valueAnimator.getAnimatedValue();
            // Example: an animated value of 90 gives start 90 and angle -90, so the inner arc
            // turns counter-clockwise while the outer turns clockwise. Each cycle covers 360
            // degrees.
            angle = -(start);
            invalidate();
        });
        anim.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After onDetachedFromWindow cancels the animation, isStarted is false, so reattaching
        // restarts it from -90.
        if (anim != null && !anim.isStarted()) anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (anim != null) anim.cancel();
        super.onDetachedFromWindow();
    }

    private int color(){
        Random random = new Random();
        int i = random.nextInt(8);
        int [] colors = {0xFFF65F6C,0xFFF1EE59,0xFF78D64F,0xFF4DA7DF,0xFFF17ACF,0xFFFFFFFF,0xFF6F30E3,0xFFE47C2E};
        return colors[i];
    }
}
