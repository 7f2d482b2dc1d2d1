/*
 * Draws one line of text that can be swapped with an animation, where the old text slides out and
 * fades while the new text slides in and fades up, over a circular selector background created on
 * first draw. setText(text, true) keeps the previous StaticLayout as the outgoing layout and
 * starts a ValueAnimator that drives replaceProgress from 0 to 1. onDraw reads that progress to
 * place and fade both layouts. onTouchEvent accepts a press only inside a square around the text,
 * and the drawable-state overrides keep the selector in step with pressed state.
 */
package sydarix.com.aya.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

public class SlideText extends View {

    CharSequence outText;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int rippleColor = Utils.getAccentColor();
    private TextPaint layoutPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private int circleWidth;
    int counterColor;
    private int currentCounter;
    private StaticLayout textLayout;
    private int textWidth;
    /**
     * When true, the old text moves up and the new text rises from below, and when false both move
     * the other way.
     */
    boolean animatedFromBottom;
    private int layoutTextWidth;
    /**
     * Width of the outgoing text, used to right-align it when isRtl is set.
     */
    private int layoutTextOutWidth;
    private StaticLayout textLayoutOut;
    int ANIMATION_DURATION = 200;
    ValueAnimator replaceAnimator;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * A value of 1 means no replacement is running, so onDraw draws only the current layout.
     */
    float replaceProgress = 1f;
    float density;
    int textColor = Utils.getTextColor();
    boolean isCenter = false;
    CharSequence text = "";
    boolean isRtl = false;
    Drawable selectableBackground;
    Context context;

    public SlideText(Context context, int textSize) {
        super(context);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        layoutPaint.setTextSize(dp(textSize));
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    private float dp(float value) {
        return (int)value * density;
    }

    public void setFont(Typeface font){
        layoutPaint.setTypeface(font);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * Each layout is exactly as wide as its measured text, so it never wraps to fit the view, and
     * alignment happens later through canvas translation in onDraw.
     */
    public void setText(CharSequence text, boolean animated) {
        outText = this.text;
        this.text = text;
        animatedFromBottom = animated;
        textLayoutOut = textLayout;
        layoutTextWidth = (int) Math.ceil(layoutPaint.measureText(text, 0, text.length()));
        layoutTextOutWidth = (int) Math.ceil(layoutPaint.measureText(outText, 0, outText.length()));
        // On the first call the old text is the initial empty string and measures 0, so the new
        // width is used instead.
        if (layoutTextOutWidth == 0) {
            layoutTextOutWidth = layoutTextWidth;
        }
        textLayout = new StaticLayout(text, layoutPaint, layoutTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        setContentDescription(text);
        invalidate();
        // There is no previous layout on the first call, so the text simply appears without
        // animation.
        if (textLayoutOut != null) {
            // Cancelling first means only one animator writes replaceProgress, and a rapid second
            // change restarts the slide from 0.
            if (replaceAnimator != null) {
                replaceAnimator.cancel();
            }
            replaceProgress = 0f;
            replaceAnimator = ValueAnimator.ofFloat(0f, 1f);
            replaceAnimator.addUpdateListener(animator -> {
                replaceProgress = (float) animator.getAnimatedValue();
                invalidate();
            });
            replaceAnimator.setInterpolator(interpolator);
            replaceAnimator.setDuration(ANIMATION_DURATION);
            replaceAnimator.start();
        }
    }

    public void setAnimationDuration(int duration){
        ANIMATION_DURATION = duration;
    }

    /**
     * If a replacement animation is still running, onDraw keeps fading the previous outgoing
     * layout against this new one until it finishes.
     */
    public void setText(CharSequence text) {
        this.text = text;
        layoutTextWidth = (int) Math.ceil(layoutPaint.measureText(text, 0, text.length()));
        textLayout = new StaticLayout(text, layoutPaint, layoutTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        setContentDescription(text);
        invalidate();
    }

    public String getText() {
        // Styling is dropped if a non-String CharSequence, such as a Spannable, was set.
        return text.toString();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (selectableBackground != null) {
            selectableBackground.setState(getDrawableState());
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        if (selectableBackground != null) {
            // Returning true for the selector lets its state and ripple animations invalidate this
            // view.
            return selectableBackground == who || super.verifyDrawable(who);
        }
        return super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (selectableBackground != null) {
            selectableBackground.jumpToCurrentState();
        }
    }

    public Paint getPaint() {
        return layoutPaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (textLayout != null) {
                // Only accept presses that start inside the square area around the text.
                int width = (int) Math.ceil(textLayout.getLineWidth(0)) + dp(48) + (circleWidth > 0 ? circleWidth + dp(8) : 0);
                // When the view fills its parent's width, the hit square is the view width minus
                // 96dp. For example, a 1080px view at density 3 gives 1080 - 288 = 792px.
                // Otherwise it is the line width plus 48dp of padding.
                if (getMeasuredWidth() == ((View) getParent()).getMeasuredWidth()) {
                    width = getMeasuredWidth() - dp(96);
                }
                int left = (getMeasuredWidth() - width) / 2;
                // The square's side equals width, so on a wide, short view it reaches past the top
                // and bottom and in practice only limits the horizontal range.
                rect.set(left, getMeasuredHeight() / 2f - width / 2f, left + width, getMeasuredHeight() / 2f + width / 2f);
                if (!rect.contains(event.getX(), event.getY())) {
                    setPressed(false);
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }


    public void setSelectableBackground(Drawable background) {
        selectableBackground = background;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setRtl(boolean rtl) {
        isRtl = rtl;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutPaint.setColor(textColor);
        paint.setColor(counterColor);
        if (getParent() != null) {
            int width = getMeasuredWidth();
            // Because width is the measured width, x is always 0, and the background spans the
            // full view width.
            int x = (getMeasuredWidth() - width) / 2;
            if (selectableBackground == null) {
                // The selector is built lazily on first draw with this view as its callback, so
                // later state changes can redraw it.
                selectableBackground = Draw.createSimpleSelectorCircleDrawable(dp(60), 0, ColorUtils.setAlphaComponent(rippleColor, 26));
                selectableBackground.setCallback(this);
            }
            int l = getLeft() + x;
            int left = x;
            // If the view starts at or before the parent's left edge, the background is widened
            // 20dp to the left.
            if (l <= 0) {
                left -= dp(20);
            }
            int r = x + width;
            // If the view is wider than its parent, the background is extended 20dp further to the
            // right.
            if (r > ((View) getParent()).getMeasuredWidth()) {
                r += dp(20);
            }
            // The bounds form a square of side width, centred vertically on the view.
            selectableBackground.setBounds(left, getMeasuredHeight() / 2 - width / 2, r, getMeasuredHeight() / 2 + width / 2);
            selectableBackground.draw(canvas);
        }
        if (textLayout != null) {
            canvas.save();
            // During a replacement both layouts are drawn. Each is vertically centred using the
            // incoming layout's height.
            if (replaceProgress != 1f && textLayoutOut != null) {
                int oldAlpha = layoutPaint.getAlpha();
                canvas.save();
                if (isCenter)
                    canvas.translate(((getMeasuredWidth() - textLayoutOut.getWidth()) / 2) - (circleWidth / 2), (getMeasuredHeight() - textLayout.getHeight()) / 2);
                else
                    canvas.translate(isRtl ? getMeasuredWidth() - layoutTextOutWidth : 0, (getMeasuredHeight() - textLayout.getHeight()) / 2);
                // Example at progress 0.5 with animatedFromBottom: the old text is shifted dp(18)
                // * 0.5 = 9dp up and drawn at half alpha.
                canvas.translate(0, dp(18) * replaceProgress * (animatedFromBottom ? -1 : 1));
                layoutPaint.setAlpha((int) (oldAlpha * (1f - replaceProgress)));
                textLayoutOut.draw(canvas);
                canvas.restore();
                canvas.save();
                if (isCenter)
                    canvas.translate(((getMeasuredWidth() - layoutTextWidth) / 2) - (circleWidth / 2), (getMeasuredHeight() - textLayout.getHeight()) / 2);
                else
                    canvas.translate(isRtl ? getMeasuredWidth() - layoutTextWidth : 0, (getMeasuredHeight() - textLayout.getHeight()) / 2);
                // The new text starts dp(18) below its rest position when animatedFromBottom is
                // true and reaches it as progress reaches 1.
                canvas.translate(0, dp(18) * (1f - replaceProgress) * (animatedFromBottom ? 1 : -1));
                layoutPaint.setAlpha((int) (oldAlpha * replaceProgress));
                textLayout.draw(canvas);
                canvas.restore();
                // Restores the paint's alpha so later draws are not left faded.
                layoutPaint.setAlpha(oldAlpha);
            } else {
                // With no transition running, only the current layout is placed, either centred
                // with a shift of half of circleWidth, right-aligned for RTL, or at the left edge.
                if (isCenter)
                    canvas.translate(((getMeasuredWidth() - layoutTextWidth) / 2) - (circleWidth / 2), (getMeasuredHeight() - textLayout.getHeight()) / 2);
                else
                    canvas.translate(isRtl ? getMeasuredWidth() - layoutTextWidth : 0, (getMeasuredHeight() - textLayout.getHeight()) / 2);
                textLayout.draw(canvas);
            }
            canvas.restore();
        }
    }

}
