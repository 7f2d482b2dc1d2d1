/*
 * Draws a round accent-coloured badge with three white, round-capped vertical bars and animates
 * them like a small equalizer. A ValueAnimator ping-pongs fromValue between 0 and 2dp. Each tick
 * stores the value and redraws, and each repeat flips negative and retargets the animator toward
 * the other end. onDraw reads fromValue to shorten the outer bars and lengthen the middle one.
 * startPlaying creates the animator once, stopAnimation discards it, and pause and resume act only
 * on an existing one.
 */
package sydarix.com.aya.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import sydarix.com.aya.theme.Utils;

public class equalizerView extends View {
    float density;
    int width, height, margin, circleColor = Utils.getAccentColor(), color = Color.WHITE;
    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG), paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float fromValue, toValue;
    boolean negative;
    ValueAnimator animator;
    TextView textView;
    public equalizerView(Context context) {
        super(context);
        this.density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(circleColor);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(2.5f));

        // Sets both the animation's full travel and the middle bar's half-length at rest.
        toValue = dp(2);
    }
    private float dp(float value) {
        return value * density;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // Because margin is width/4, each outer line starts and ends at x = width/4 (or
        // 3·width/4), so the outer lines are vertical bars. Example: a 48px square at density 2
        // gives margin 12 and toValue 4. At fromValue 0 the outer bars span y 12–36 and the middle
        // bar 20–28; at fromValue 4 all three span 16–32.
        margin = width / 4;
        canvas.drawCircle(width / 2, height / 2, width / 2, circlePaint);
        canvas.drawLine(margin, margin + fromValue, width / 2 - margin, height - margin - fromValue, paint);
        canvas.drawLine(width / 2, (height / 2) - (toValue) - fromValue, width / 2, (height / 2) + toValue + fromValue, paint);
        canvas.drawLine(width / 2 + margin, margin + fromValue, width - margin, height - margin - fromValue, paint);
    }
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    public void startPlaying() {
        // Guard so repeated calls don't stack animators.
        if (animator != null)
            return;
        // Starts from the current fromValue and direction, so after stopAnimation the motion picks
        // up where it stopped.
        animator = ValueAnimator.ofFloat(fromValue, negative ? 0 : toValue);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fromValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // At each repeat fromValue sits at the end just reached, so switching the target
                // to the other end makes the next 800ms leg run back.
                negative = !negative;
                equalizerView.this.animator.setFloatValues(fromValue, negative ? 0 : toValue);
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Nulling lets startPlaying build a fresh animator later.
            animator = null;
        }
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }
}
