/*
 * Shows a rounded, tappable pill whose title comes from the selected entry of an Items list, and
 * expands it on tap into a panel with three detail rows. setItems must supply the list, and
 * setText(index) chooses the entry. While collapsed, setText animates the pill width to fit the
 * new title; while expanded, it refreshes the detail rows instead. onClick toggles between the
 * collapsed size (title width by 25dp) and a 220dp by 100dp panel, filling the rows through
 * ClippingTextViewSwitcher once the expand finishes. The shared width field holds the collapsed
 * width throughout, so collapsing returns to the latest title size.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class FloatingName extends FrameLayout implements View.OnClickListener {

    Context context;
    SlideText slideText;
    LinearLayout textInfoHolder;
    /**
     * params is this view's own layout params object; every resize animation writes width or
     * height into it and reapplies it, so they all share this one instance.
     */
    FrameLayout.LayoutParams params, textInfoParams;
    LinearLayout.LayoutParams textParams;
    /**
     * valueAnimator resizes the title width, while valueAnimator1 and valueAnimator2 run together
     * on tap for panel width and height.
     */
    ValueAnimator valueAnimator, valueAnimator1, valueAnimator2;
    ClippingTextViewSwitcher[] clippingTextViewSwitchers = new ClippingTextViewSwitcher[3];
    ArrayList<Items> items;
    /**
     * width is the collapsed pill width in pixels, even while expanded. position is the selected
     * index, -1 until setText runs; createInfoText reads items at it.
     */
    int width, padding, position = -1;
    /**
     * Flipped at the start of each tap, before the resize animations run, so it names the target
     * state rather than the finished one.
     */
    boolean expanded;


    public FloatingName(Context context) {
        super(context);
        this.context = context;
        // Applied on both sides, which is why setText adds padding twice when sizing the pill.
        padding = Utilities.dp(10);
        setPadding(padding, 0, padding, 0);
        setBackground(new RectDrawable());
        slideText = new SlideText(context, 13);
        slideText.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        slideText.setTextColor(Values.getTextColor());
        slideText.setFont(Utilities.getTitleTypeFace());
        slideText.setText("");
        slideText.setCenter(true);
        addView(slideText, LayoutParams.WRAP_CONTENT, Utilities.dp(25));
        // The title is still empty here, so width starts at just 10dp and the first setText grows
        // it from there.
        width = (int) slideText.getPaint().measureText(slideText.getText()) + Utilities.dp(10);
        params = new FrameLayout.LayoutParams(width, Utilities.dp(25));
        // In full screen the pill sits 5dp from the top; otherwise it clears 60dp plus the status
        // bar. updateUiVisibility repeats the same rule.
        if (Values.isIsFullScreen()) {
            params.topMargin = Utilities.dp(5);
        } else
            params.topMargin = Utilities.dp(60) + Utilities.getStatusBarHeight(context);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);


        // One switcher per detail row; each row is filled by createInfoText with its own index 0,
        // 1 or 2.
        clippingTextViewSwitchers[0] = new ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Values.getTextGrayColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        clippingTextViewSwitchers[1] = new ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Values.getTextGrayColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        clippingTextViewSwitchers[2] = new ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Values.getTextGrayColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        textInfoHolder = new LinearLayout(context);
        textInfoHolder.setOrientation(LinearLayout.VERTICAL);
        // The holder sits 25dp down, under the 25dp title row, and is 75dp tall, so it ends
        // exactly at the 100dp expanded height. Its three 22dp rows use 66dp, and while collapsed
        // they lie below the 25dp height.
        textInfoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(75));
        textInfoParams.leftMargin = Utilities.dp(6);
        textInfoParams.topMargin = Utilities.dp(25);
        textInfoParams.rightMargin = Utilities.dp(10);
        addView(textInfoHolder, textInfoParams);
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(22));
        for (int i = 0; i < clippingTextViewSwitchers.length; i++) {
            textInfoHolder.addView(clippingTextViewSwitchers[i], textParams);
        }
        setOnClickListener(this);
    }


    /**
     * The list is kept by reference and read by setText and createInfoText, so it must be set
     * before either runs.
     */
    public void setItems(ArrayList<Items> list) {
        items = list;
    }

    public String getText() {
        return slideText.getText();
    }

    /**
     * index must be valid in items. The title is "nameTrans - name", and the pill becomes its
     * measured width plus 20dp. For example, a 180px title at density 3 gives 180 + 2 × 30 =
     * 240px.
     */
    public void setText(int index) {
        position = index;
        String text = items.get(index).getNameTrans() + " - " + items.get(index).getName();
        slideText.setText(text, false);
        int newWidth = (int) slideText.getPaint().measureText(text) + padding * 2;
        // Starts from the current width, so a new title resizes smoothly from whatever size is
        // showing.
        valueAnimator = ValueAnimator.ofInt(width, newWidth);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            // width tracks the animation. A tap in mid-animation ends it first (onClick), so the
            // panel expands from, and later collapses to, the new width.
            width = (int) animation.getAnimatedValue();
            params.width = width;
            setLayoutParams(params);
        });
        // When expanded, the panel keeps its 220dp width and only the stored collapsed width
        // changes; the detail rows cross-fade to the new entry's values.
        if (!expanded) {
            valueAnimator.start();
        } else {
            width = newWidth;
            for (int i = 0; i < clippingTextViewSwitchers.length; i++) {
                clippingTextViewSwitchers[i].setText(createInfoText(i), true);
            }
        }
    }

    /**
     * Edits the params object this view already uses without reapplying it, so the new margin
     * applies on the next layout pass.
     */
    public void updateUiVisibility() {
        if (Values.isIsFullScreen()) {
            params.topMargin = Utilities.dp(5);
        } else
            params.topMargin = Utilities.dp(60) + Utilities.getStatusBarHeight(context);
    }


    @Override
    public void onClick(View v) {
        expanded = !expanded;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.end();
        }
        // Width animates between the collapsed width and 220dp. For example, expanding from a
        // 150px pill runs 150px to 220dp, and collapsing runs 220dp back to the stored width.
        valueAnimator1 = ValueAnimator.ofInt(expanded ? width : Utilities.dp(220), expanded ? Utilities.dp(220) : width);
        valueAnimator1.setDuration(200);
        valueAnimator1.addUpdateListener(animation -> {
            params.width = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        // Rows are filled only after expanding completes. On collapse they keep their old text,
        // which the next expand replaces; unchanged text is left without animation.
        valueAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (expanded) {
                    for (int i = 0; i < clippingTextViewSwitchers.length; i++)
                        clippingTextViewSwitchers[i].setText(createInfoText(i), true);
                }
            }
        });
        // Height moves between 25dp and 100dp in step with the width, both over 200ms.
        valueAnimator2 = ValueAnimator.ofInt(expanded ? Utilities.dp(25) : Utilities.dp(100), expanded ? Utilities.dp(100) : Utilities.dp(25));
        valueAnimator2.setDuration(200);
        valueAnimator2.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        valueAnimator1.start();
        valueAnimator2.start();
    }

    /**
     * Builds row 0, 1 or 2 as a localised label, " : " and the selected entry's id, type or verse
     * count; any other index gives an empty string. Because it reads items at position, setText
     * must have chosen an entry before the first expand.
     */
    private String createInfoText(int index) {
        String text = "";
        switch (index) {
            case 0:
                text = context.getString(R.string.ordinal_number) + " : " + items.get(position).getId();
                break;
            case 1:
                text = context.getString(R.string.type) + " : " + loadType(items.get(position).getType());
                break;
            case 2:
                text = context.getString(R.string.total_verses) + " : " + items.get(position).getTotalVerses();
                break;
        }
        return text;
    }

    /**
     * Outside RTL the raw type string is shown. In RTL, "meccan" maps to one fixed Arabic label
     * and every other value maps to the second label.
     */
    private String loadType(String type) {
        if (!LanguageManager.isRTL())
            return type;
        else {
            if (type.equals("meccan")) {
                return "مكية";
            } else {
                return "مدنية";
            }
        }
    }

    /**
     * The cast requires the background to still be the RectDrawable set in the constructor.
     */
    public void invalidateColors() {
        RectDrawable rectDrawable = (RectDrawable) getBackground();
        rectDrawable.Invalidate();
        slideText.setTextColor(Values.getTextColor());
        // Each switcher colours both its active view and its hidden view.
        for (int i = 0; i < clippingTextViewSwitchers.length; i++) {
            clippingTextViewSwitchers[i].setTextColor(Values.getTextGrayColor());
            clippingTextViewSwitchers[i].getNextTextView().setTextColor(Values.getTextGrayColor());
        }
    }

    /**
     * Fills the view bounds with a 14dp-radius rounded rectangle in the dialog background colour,
     * adding a 0.8dp divider-coloured outline only when the theme is not dark.
     */
    public class RectDrawable extends Drawable {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int radius;
        RectF rect = new RectF();
        boolean drawStroke;

        public RectDrawable() {
            paint.setColor(Values.getDialogBackgroundColor());
            radius = Utilities.dp(14);
            drawStroke = !Values.isDark();
            strokePaint.setColor(Values.getDividerColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(Utilities.dp(FloatingName.this.context,0.8f));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The rect is rebuilt from the current bounds on every draw, so the shape follows the
            // width and height animations.
            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (drawStroke) {
                canvas.drawRoundRect(rect, radius, radius, strokePaint);
            }
        }

        /**
         * Re-reads the three theme values. The unqualified invalidate() resolves to the enclosing
         * FloatingName, since Drawable has no such method, so the whole view redraws.
         */
        public void Invalidate() {
            paint.setColor(Values.getDialogBackgroundColor());
            drawStroke = !Values.isDark();
            strokePaint.setColor(Values.getDividerColor());
            invalidate();
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Shows one line of text and swaps it for new text by fading and right-edge clipping between
     * two TextViews. createTextView is called from this constructor, before a subclass's own
     * fields are initialised, so implementations must not rely on them.
     */
    public abstract static class ClippingTextViewSwitcher extends FrameLayout {

        /**
         * The two views alternate roles: activeIndex marks the one holding the current text, and
         * the other is GONE between transitions.
         */
        private final TextView[] textViews = new TextView[2];

        private int activeIndex;

        /**
         * Per view, the fraction of width cut from the right: 0 shows all of it, and 0.75 keeps
         * only the left quarter. View 1 starts at 0.75 because it starts hidden.
         */
        private final float[] clipProgress = new float[] {0.0f, 0.75f};
        private LinearGradient gradientShader;
        private final Matrix gradientMatrix;
        private final Paint gradientPaint, erasePaint;
        /**
         * Measured in pixels, not dp, so the fade edge is 30px wide at any density.
         */
        private final int gradientSize = 30;
        private AnimatorSet animatorSet;

        /**
         * The number of leading characters the old and new text share, or -1 when three or fewer
         * match; drawChild uses it to keep that prefix steady.
         */
        private int stableOffset = -1;
        private final RectF rectF = new RectF();

        public ClippingTextViewSwitcher(Context context) {
            super(context);

            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Only the second view starts hidden and transparent, so the first shows text at once.
            for (int i = 0; i < 2; ++i) {
                textViews[i] = createTextView();
                if (i == 1) {
                    textViews[i].setAlpha(0f);
                    textViews[i].setVisibility(GONE);
                }
                addView(textViews[i], params);
            }

            gradientMatrix = new Matrix();
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps already-drawn pixels only where the gradient is opaque, while CLEAR
            // erases outright; together they cut the child's text inside a saved layer.
            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Runs from transparent at x=30 to opaque black at x=0, clamped. Rebuilt on each size
            // change, it must exist before any clipped draw.
            gradientShader = new LinearGradient(gradientSize, 0, 0, 0, 0, 0xff000000, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradientShader);
        }

        @Override
        protected boolean drawChild(@NonNull Canvas canvas, View child, long drawingTime) {
            // Any child other than textViews[0] is treated as index 1.
            final int i = (child == textViews[0] ? 0 : 1);

            // The shared-prefix path applies only mid-transition (the active view is not fully
            // opaque), when four or more leading characters matched and the text is laid out.
            final boolean isOldMesh = stableOffset > 0 && textViews[activeIndex].getAlpha() != 1f && textViews[activeIndex].getLayout() != null;
            boolean clippedOnStableOffset = false;
            if (isOldMesh) {
                float leftOffset = textViews[activeIndex].getLayout().getPrimaryHorizontal(0);
                float rightOffset = textViews[activeIndex].getLayout().getPrimaryHorizontal(stableOffset);
                // These are the x positions of the first and the stableOffset-th character;
                // ordering them keeps rectF valid for right-to-left text, where the offset lies
                // left of the start.
                if (leftOffset != rightOffset) {
                    clippedOnStableOffset = true;
                    if (rightOffset > leftOffset) {
                        rectF.set(leftOffset, 0, rightOffset, getMeasuredHeight());
                    } else {
                        rectF.set(rightOffset, 0, leftOffset, getMeasuredHeight());
                    }
                    if (clippedOnStableOffset && i == activeIndex) {
                        canvas.save();
                        canvas.clipRect(rectF);
                        textViews[0].draw(canvas);
                        canvas.restore();
                    }
                }
            }

            // Clipped children draw into an offscreen layer, so DST_IN and CLEAR affect only this
            // child. For example, width 200 at progress 0.75 gives dx1 = 50 and dx2 = 80: text is
            // kept up to 50, fades over 50–80 and is erased from 80 to 200.
            if (clipProgress[i] > 0 || clippedOnStableOffset) {
                int width = child.getWidth();
                int height = child.getHeight();
                final int s = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
                final boolean r = super.drawChild(canvas, child, drawingTime);

                final float dx1 = width * (1f - clipProgress[i]);
                final float dx2 = dx1 + gradientSize;

                gradientMatrix.setTranslate(dx1, 0);
                gradientShader.setLocalMatrix(gradientMatrix);
                canvas.drawRect(dx1, 0, dx2, height, gradientPaint);
                if (width > dx2) {
                    canvas.drawRect(dx2, 0, width, height, erasePaint);
                }
                // The shared prefix is also erased from this layer, so the fading pass does not
                // draw those characters.
                if (clippedOnStableOffset) {
                    canvas.drawRect(rectF, erasePaint);
                }
                canvas.restoreToCount(s);
                return r;
            }
            return super.drawChild(canvas, child, drawingTime);
        }

        protected abstract TextView createTextView();

        public void setText(CharSequence text) {
            setText(text, false);
        }

        /**
         * Colours only the active view; invalidateColors colours the other through
         * getNextTextView.
         */
        public void setTextColor(int color) {
            getTextView().setTextColor(color);
        }

        /**
         * Sets the text directly, with no animation, when not animated or when the current text is
         * empty; identical text does nothing. For example, "Type : meccan" to "Type : medinan"
         * share 9 characters, so stableOffset becomes 9.
         */
        public void setText(CharSequence nextText, boolean animated) {
            CharSequence currentText = textViews[activeIndex].getText();
            if (TextUtils.isEmpty(currentText) || !animated) {
                textViews[activeIndex].setText(nextText);
                return;
            }
            if (TextUtils.equals(nextText, currentText))
                return;
            stableOffset = 0;
            for (int i = 0, len = Math.min(nextText.length(), currentText.length()); i < len; ++i) {
                if (nextText.charAt(i) != currentText.charAt(i))
                    break;
                stableOffset++;
            }
            if (stableOffset <= 3)
                stableOffset = -1;
            final int prevIndex = activeIndex;
            // activeIndex flips before animating, so getTextView already returns the incoming view
            // during the transition.
            final int nextIndex = activeIndex = (activeIndex == 0 ? 1 : 0);
            // Cancelling a running set also fires its end listener, which sets GONE on its
            // previous view, the one being reused now. The view is therefore made visible only
            // after this step.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    textViews[prevIndex].setVisibility(GONE);
                }
            });
            textViews[nextIndex].setText(nextText);
            textViews[nextIndex].bringToFront();
            textViews[nextIndex].setVisibility(VISIBLE);
            // Both clip animations start from the current progress, so an interrupted swap
            // continues smoothly. The old view clips to 0.75 over 0–200ms, the new one unclips
            // over 100–300ms, and both fades run over 75–225ms.
            ValueAnimator a1 = ValueAnimator.ofFloat(clipProgress[prevIndex], 0.75f);
            a1.setDuration(200);
            a1.addUpdateListener(animation -> {
                clipProgress[prevIndex] = (float) animation.getAnimatedValue();
                invalidate();
            });
            ValueAnimator a2 = ValueAnimator.ofFloat(clipProgress[nextIndex], 0.0f);
            a2.setStartDelay(100);
            a2.setDuration(200);
            a2.addUpdateListener(animation -> {
                clipProgress[nextIndex] = (float) animation.getAnimatedValue();
                invalidate();
            });
            ObjectAnimator alphaPrev = ObjectAnimator.ofFloat(textViews[prevIndex], ALPHA, 0f);
            alphaPrev.setStartDelay(75);
            alphaPrev.setDuration(150);
            ObjectAnimator alphaNext = ObjectAnimator.ofFloat(textViews[nextIndex], ALPHA, 1f);
            alphaNext.setStartDelay(75);
            alphaNext.setDuration(150);
            animatorSet.playTogether(a1, a2, alphaPrev, alphaNext);
            animatorSet.start();
        }

        public TextView getTextView() {
            return textViews[activeIndex];
        }

        public TextView getNextTextView() {
            return textViews[activeIndex == 0 ? 1 : 0];
        }
    }

}
