/*
 * Shows one item's source text as a draggable rounded card, with the item's one-based number drawn
 * inside a tinted frame image at the end of the text and an optional translation line below it.
 * Items are loaded once at construction, and setText(index) builds a span through buildText and
 * then swaps the text either at once or behind a fade. Touch input moves the view by raw pointer
 * deltas and, on release, can report a click and animate the view back inside its parent. Size,
 * color and typeface changes read shared VideoUiValues and reapply them to both TextViews and the
 * current number drawable.
 */
package sydarix.com.aya.Oasis.Video.ui.skin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.BlurredForeground;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.drawable.Draw;

import java.util.ArrayList;

public class VideoText extends LinearLayout {

    public static enum BackgroundType {
        BASIC, IMAGE, GRADIENT
    }

    /**
     * Read once from Values here; only setShowTranslation changes it afterwards.
     */
    boolean showTranslation = Values.isShowTranslations();
    Context context;
    int STATUS_BAR_HEIGHT;

    ArrayList<Items> items;
    /**
     * Last index shown, kept so updateTextSize can rebuild the same item's span.
     */
    int itemIndex;

    LayoutParams textParams, textParams1;
    TextView textView, textView1;

    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    ValueAnimator valueAnimator;

    /**
     * Drawable of the most recent span; each buildText call replaces it, so setColors and
     * updateTextSize only reach the latest one.
     */
    RectDrawable rectDrawable;
    /**
     * Pixel bounds of the number frame, derived from the main text size.
     */
    int WIDTH, HEIGHT;

    /**
     * Overloads View.setBackground(Drawable) and recolors the existing rounded drawable. When
     * frames are disabled, color 0 makes the background fully transparent whatever the type.
     */
    public void setBackground(BackgroundType type) {

        if (!VideoUiValues.allowBackgroundFrame) {
            backgroundDrawable.setColor(0);
            return;
        }

        switch (type) {

            case BASIC:
                int frameColor;
                // Dark mode uses a translucent gray; light mode uses a fainter black tint when
                // COLOR_SOLID_INDEX is 0 and a stronger one otherwise.
                if (VideoUiValues.IS_DARK) frameColor = 0x28606060;
                else {

                    if (VideoUiValues.COLOR_SOLID_INDEX == 0) frameColor = 0x08000000;
                    else frameColor = 0x15000000;
                }
                backgroundDrawable.setColor(frameColor);
                break;

            case IMAGE:
                backgroundDrawable.setColor(0x64000000);
                break;

            case GRADIENT:
                backgroundDrawable.setColor(0x20000000);
                break;

            default:
                break;

        }

    }

    Draw.RoundRectDrawable backgroundDrawable;
    BlurredForeground blurredForeground;

    public VideoText(Context context) {
        super(context);

        // Top padding is 0, so the text sits close to the card's upper edge.
        setPadding(Utilities.dp(10), 0, Utilities.dp(10), Utilities.dp(10));

        backgroundDrawable = new Draw.RoundRectDrawable();
        backgroundDrawable.setCorners(Utilities.dp(16));
        // Resolves to View.setBackground(Drawable), not the BackgroundType overload, so no preset
        // color is applied here.
        setBackground(backgroundDrawable);

        blurredForeground = new BlurredForeground(context);
        // Added before the two TextViews, so it is the first child of the vertical layout.
        addView(blurredForeground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setOrientation(VERTICAL);
        items = JsonData.getData();
        this.context = context;
        this.STATUS_BAR_HEIGHT = Utilities.getStatusBarHeight(context);

        // The number inside the frame is half the translation text size, in pixels.
        numberTextSize = Utilities.dp(VideoUiValues.textSize1 / 2f);
        // The frame must be sized before the first buildText call. For example, textSize 30 gives
        // HEIGHT = dp(28) and WIDTH = dp(28) - dp(3), so the frame is slightly narrower than it is
        // tall.
        WIDTH = HEIGHT = Utilities.dp(VideoUiValues.textSize - 2f);
        WIDTH -= Utilities.dp(3);

        color1 = VideoUiValues.getTextColor();
        color2 = VideoUiValues.getTextGrayColor();

        textView = new TextView(context);
        textView.setTextSize(adjustedTextSize());
        textView.setTypeface(VideoUiValues.typeface);
        textView.setTextColor(color1);
        textView.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT.
        textParams = new LayoutParams(-2, -2);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, textParams);

        textView1 = new TextView(context);
        if (!showTranslation) textView1.setVisibility(GONE);
        textView1.setTextSize(VideoUiValues.textSize1);
        textView1.setTypeface(Values.getArabicFont());
        textView1.setTextColor(color2);
        textView1.setGravity(Gravity.CENTER);
        textParams1 = new LayoutParams(-2, -2);
        textParams1.gravity = Gravity.CENTER_HORIZONTAL;
        textParams1.topMargin = Utilities.dp(14);
        addView(textView1, textParams1);

    }

    /**
     * Uses the current width and height, which stay 0 until layout has run, so call this after the
     * view has been measured.
     */
    public void setParentView(View view) {

        Rect rect = new Rect();
        rect.set(0, 0, getWidth(), getHeight());

        blurredForeground.setViewAndBounds(view, rect);

    }

    /**
     * dX and dY hold the offset between the view's position and the raw pointer at ACTION_DOWN, so
     * the grab point stays under the finger while moving.
     */
    float dX, dY;
    long downActionTimeInMillis;
    VideoMakerActivity.VideoView parent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                downActionTimeInMillis = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();

                // A click fires when no move came after the down event, or when the release comes
                // within 80 ms of it even after a move.
                if (lastAction == MotionEvent.ACTION_DOWN || currentTime - downActionTimeInMillis < 80) {
                    if (clickCAllBack != null) clickCAllBack.onClicked();
                }
                // Clamping back into the parent happens only when text must stay inside the frame.
                if (VideoUiValues.textInsideFrame)
                    correctBounds(getX(), getY());
                break;

            case MotionEvent.ACTION_MOVE:

                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;

                setX(newX);
                setY(newY);

                lastAction = MotionEvent.ACTION_MOVE;
                break;

            default:
                // Returning false declines other actions such as ACTION_CANCEL.
                return false;
        }
        return true;
    }

    // Centers horizontally and keeps the same relative vertical position (in percent) inside the new height.
    public void correctBoundsToPrevious(int animItemsCount, int parentHeight, float itemPosition) {

        // Uses a fixed 540 rather than the parent width. Example for y: itemPosition 3 of 10 items
        // gives position 30, and with parentHeight 1920 that gives y = 576. The int cast
        // truncates, so 2.5 of 10 gives 25.
        setX(540.0f - getWidth() / 2f);
        int position = (int) ((itemPosition * 100) / (animItemsCount));

        float y = position * parentHeight / 100.0f;

        setY(y);
    }

    public void correctBoundsToCenter() {

        // Requires the parent to be a VideoMakerActivity.VideoView, otherwise the cast throws.
        parent = (VideoMakerActivity.VideoView) getParent();

        // Nothing happens unless some edge is outside the parent; in that case both axes animate
        // to the center.
        if (getX() < 0 || getY() < 0 || getWidth() + getX() > parent.getWidth() || getHeight() + getY() > parent.getHeight()) {

            runAnimation("X", getX(), (parent.getWidth() / 2f - getWidth() / 2f));
            runAnimation("Y", getY(), (parent.getHeight() / 2f - getHeight() / 2f));
        }
    }

    private void correctBounds(float x, float y) {

        float x2 = x + getWidth();
        float y2 = y + getHeight();


        parent = (VideoMakerActivity.VideoView) getParent();

        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();


        // Each edge is checked on its own, so a view past the left and top edges starts two
        // animations, one per axis.
        if (x < 0) runAnimation("X", getX(), 0);

        if (y < 0) runAnimation("Y", getY(), 0);


        if (x2 > parentWidth) runAnimation("X", getX(), parentWidth - getWidth());

        if (y2 > parentHeight) runAnimation("Y", getY(), parentHeight - getHeight());
    }

    /**
     * Runs a 400 ms decelerating animation. "X" drives setX and any other string drives setY.
     */
    private void runAnimation(String target, float starValue, float lastValue) {

        valueAnimator = ValueAnimator.ofFloat(starValue, lastValue);
        valueAnimator.setInterpolator(decelerateInterpolator);
        valueAnimator.setDuration(400);
        if (target.equals("X")) valueAnimator
                .addUpdateListener(animation -> setX((Float) animation.getAnimatedValue()));
        else valueAnimator.addUpdateListener(animation -> setY((Float) animation.getAnimatedValue()));

        valueAnimator.start();
    }

    int color1, color2;
    int lastAction;

    ClickCAllBack clickCAllBack;

    public void setClickCAllBack(ClickCAllBack clickCAllBack) {
        this.clickCAllBack = clickCAllBack;
    }

    public interface ClickCAllBack {
        void onClicked();
    }


    /**
     * True only when the whole view lies inside the parent, which it casts to FrameLayout.
     */
    private boolean onBoundaries(float x, float y) {
        int parentWidth = ((FrameLayout) getParent()).getWidth();
        int parentHeight = ((FrameLayout) getParent()).getHeight();
        return x >= 0 &&
                x + getWidth() <= parentWidth &&
                y >= 0 && y + getHeight() <= parentHeight;
    }

    /**
     * color1 also retints the current number frame image and digits.
     */
    public void setColors(int color1, int color2) {

        this.color1 = color1;
        this.color2 = color2;
        textView.setTextColor(color1);
        textView1.setTextColor(color2);
        if (rectDrawable != null) rectDrawable.setColor(color1);
    }

    /**
     * Changes are animated by default.
     */
    public void setText(int index) {
        itemIndex = index;
        setText(buildText(index), items.get(index).getSrcTrans(), true);
    }

    public void setText(int index, boolean animate) {
        itemIndex = index;
        setText(buildText(index), items.get(index).getSrcTrans(), animate);
    }

    private AnimatorSet itemAnimation;

    /**
     * When animated, the card fades out over 400 ms, then the new text is set and the card fades
     * back in over 300 ms, so the swap happens while the card is invisible.
     */
    public void setText(SpannableString ss, String transText, boolean isAnimate) {

        if (!isAnimate) {
            textView.setText(ss);
            textView1.setText(transText);
        } else {
            if (itemAnimation != null) {
                itemAnimation.cancel();
                itemAnimation = null;
            }

            itemAnimation = new AnimatorSet();
            // Giving ofFloat a single value animates from the current alpha down to 0.
            itemAnimation.playTogether(ObjectAnimator.ofFloat(this, View.ALPHA, 0f));
            itemAnimation.setDuration(400);
            itemAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ObjectAnimator.ofFloat(VideoText.this, View.ALPHA, 1f));
                    animatorSet.setDuration(300);
                    animatorSet.start();

                    textView.setText(ss);
                    textView1.setText(transText);
                }
            });
            itemAnimation.start();
        }
    }

    /**
     * fontIndex 0 uses textSize unchanged and any other font uses a size 9 units smaller, so 30
     * becomes 21. setTextSize reads the value as sp.
     */
    private float adjustedTextSize() {
        return VideoUiValues.fontIndex == 0 ? VideoUiValues.textSize
                : VideoUiValues.textSize - 9;
    }

    public void updateTextSize() {
        textView.setTextSize(adjustedTextSize());
        textView1.setTextSize(VideoUiValues.textSize1);
        // WIDTH and HEIGHT are updated before setText so the rebuilt span gets a frame of the new
        // size. numberTextSize changes only after that, so the new RectDrawable starts with the
        // old size and setNumberTextSize then corrects it.
        WIDTH = HEIGHT = Utilities.dp(VideoUiValues.textSize - 2f);
        WIDTH -= Utilities.dp(3);
        setText(itemIndex, false);
        numberTextSize = Utilities.dp(VideoUiValues.textSize1 / 2f);
        if (rectDrawable != null) rectDrawable.setNumberTextSize(numberTextSize);
    }

    public void updateTypeface() {
        // Only the main text changes; the translation keeps the Arabic font.
        textView.setTypeface(VideoUiValues.typeface);
    }

    public void setShowTranslation(boolean isShow) {
        this.showTranslation = isShow;
        if (!showTranslation) textView1.setVisibility(GONE);
        else textView1.setVisibility(VISIBLE);
    }

    float numberTextSize;

    /**
     * Draws the tinted frame image stretched to its bounds, with the number text centered over it.
     */
    class RectDrawable extends Drawable {

        Paint textPaint;
        RectF rect;
        String number;
        float padding;
        Bitmap bitmap;
        private Paint paint;

        public RectDrawable(String number) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rect = new RectF();
            // Tinted with color1 as it is at construction time.
            bitmap = getBitmap(color1);

            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            this.number = number;
            textPaint.setTextSize(numberTextSize);
            textPaint.setTypeface(Utilities.getRubotoFont());
            textPaint.setColor(color1);
            padding = Utilities.dp(context, 4.5f);
        }

        // Tints the verse-end frame image with the given color.
        private Bitmap getBitmap(int color) {

            // A fresh mutable copy is decoded on every call. SRC_IN drawn onto itself keeps the
            // image's alpha and replaces its color with the given one.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_end).copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);

            return bitmap;
        }

        @Override
        public void draw(Canvas canvas) {

            int height = getBounds().height();
            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();

            if (bitmap != null) canvas.drawBitmap(bitmap, null, rect, paint);
            // Centers the text horizontally. For example, width 75 and a text width of 20 give 37
            // - 10 = 27.
            int xPos = (getBounds().width() / 2 - (int) Math.ceil(textPaint.measureText(number)) / 2);
            float center = height / 2.0f;
            float correction = numberTextSize / 2f;
            // The baseline is the vertical center plus half the text size, raised by 6% of the
            // center. Height 84 with size 20 gives 10 + 42 - 2.52 = 49.48.
            float yPos = (correction + center - (center * 0.06f));
            canvas.drawText(number, xPos, yPos, textPaint);
        }

        public void setColor(int color) {
            textPaint.setColor(color);
            bitmap = getBitmap(color);
            invalidateSelf();
        }

        public void setNumberTextSize(float textSize) {
            textPaint.setTextSize(textSize);
            invalidateSelf();
        }

        /**
         * Alpha and the color filter affect only the bitmap paint, not the number text.
         */
        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

    }

    public int getTextColor() {
        return color1;
    }

    /**
     * Appends a space and the one-based index, so index 4 of text "abc" gives "abc 5". The span
     * then covers the number characters, which the frame drawable replaces on screen. As a side
     * effect, rectDrawable is replaced.
     */
    private SpannableString buildText(int index) {

        String ind = String.valueOf(items.get(index).getIndex() + 1);
        String txt = items.get(index).getSrc();
        String src = txt + " " + ind;

        SpannableString ss = new SpannableString(src);

        rectDrawable = new RectDrawable(ind);
        rectDrawable.setBounds(0, 0, WIDTH, HEIGHT);

        ss.setSpan(new DynamicDrawable(rectDrawable), txt.length() + 1, src.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }

}
