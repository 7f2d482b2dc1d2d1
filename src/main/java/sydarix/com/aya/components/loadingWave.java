/*
 * Draws a filled shape in one colour along the bottom of the view: a 12px strip with rounded lower
 * corners, topped by a shallow wave whose level is set by setHeight. The first onDraw starts an
 * endless linear animator that slides mOffset from 0 to the view width every two seconds. onDraw
 * ends by invalidating itself while playing, so the wave scrolls frame by frame. Detaching from
 * the window cancels the animator and clears isPlaying, so the next draw starts it again.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import sydarix.com.aya.R;

public class loadingWave extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();
    /**
     * height is the wave level above the strip (the setHeight value times 2.2), and wHeight is the
     * Bézier control offset that sets the wave's amplitude.
     */
    float height, wHeight = 3, mOffset;
    float w, h;
    boolean isPlaying;
    ValueAnimator animator;
    RectF rect = new RectF();
    /**
     * Radii as x,y pairs for top-left, top-right, bottom-right and bottom-left: the top corners
     * are square and the bottom ones 25px.
     */
    float[] corners = {0, 0, 0, 0, 25, 25, 25, 25};
    Shader shader = new LinearGradient(100, 100, 100, 100,
            0xff000000, 0xffffffff, Shader.TileMode.CLAMP);
    public loadingWave(Context context) {
        super(context);
    }

    public loadingWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int color;
    /**
     * This constructor reads the col attribute, and the two-argument one delegates here. The
     * other constructors leave color at 0 (fully transparent) until setColor is called.
     */
    public loadingWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.loadingWave);
        color = a.getColor(R.styleable.loadingWave_col, 0xff457cbe);
        a.recycle();
    }

    public loadingWave(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int width = getMeasuredWidth();
        // This local height is the view's height and shadows the field; this.height below is the
        // wave level.
        int height = getMeasuredHeight();

        w = width;
        h = height;
        path.reset();

        canvas.save();
        rect.left = 0;
        rect.right = w;
        // A 12px strip at the bottom that the wave sits on.
        rect.top= height - 12;
        rect.bottom = h;
        path.addRoundRect(rect, corners, Path.Direction.CW);

        // The shape spans x from -w to w, shifted by mOffset. It goes down the right side, along
        // the top of the strip, up the left side, then across as four half-wavelength curves.
        path.moveTo(w + mOffset, h - this.height - 12);
        path.lineTo(w + mOffset, h - 12);
        path.lineTo(-w + mOffset, h - 12);
        path.lineTo(-w + mOffset, h - this.height - 12);
        // Control points alternate +wHeight and -wHeight, so one full wave is w wide. A
        // quadratic's midpoint moves half the control offset, so crest and trough sit ±1.5px
        // around the level. Example: with h 100, setHeight(10) gives this.height 22 and a level at
        // y 66.
        path.quadTo(-3 * w / 4 + mOffset, h - this.height + wHeight - 12, -w/2+mOffset, h - this.height - 12);
        path.quadTo(-w / 4 + mOffset, h - this.height - wHeight - 12, 0 + mOffset, h - this.height - 12);
        path.quadTo(w / 4 + mOffset, h - this.height + wHeight - 12, w/2+mOffset, h - this.height - 12);
        path.quadTo(3 * w / 4 + mOffset, h - this.height - wHeight - 12, w + mOffset, h - this.height - 12);
        path.close();

        canvas.drawPath(path, paint);


        // The animation starts here rather than in a constructor because the scroll range needs
        // the measured width.
        if (!isPlaying) {
            isPlaying = true;
            start(this.w);
        }
        if (path != null)
            canvas.restore();
        // The update listener only stores mOffset, so this self-invalidate is what redraws each
        // frame.
        if (isPlaying)
            invalidate();
    }

    private void start(float mWidth) {
        // Shifting by exactly one wavelength, w, makes the loop seamless. The range stays fixed at
        // the width seen on the first draw.
        animator = ValueAnimator.ofFloat(0, mWidth);
        animator.setDuration(1000 * 2);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
            }
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cleared so onDraw starts the animator again after reattaching.
        isPlaying = false;
    }

    public void setHeight(float height) {
        getMeasuredHeight();
        // Scaled by 2.2 before use as the wave level above the strip.
        this.height = height * 2.2f;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private float limit(float value) {
        return value < (getMeasuredHeight() - 30) ? value : getMeasuredHeight() - 30;
    }
}
