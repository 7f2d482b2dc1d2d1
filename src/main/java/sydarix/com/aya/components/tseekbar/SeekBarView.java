/*
 * Holds a progress fraction and a buffered fraction and draws them as a padded horizontal track
 * with a round thumb; while the thumb is held, the thumb grows and a hover ring appears, both
 * driven by pressedT. A press sets pressed, and updateFromTouch maps x within the padded track to
 * progress. While pressed, outside setProgress calls are dropped. On release the delegate gets
 * onSeekBarDrag(true, progress) before onSeekBarPressed(false). In a right-to-left layout,
 * mirroring flips both the drawing and the touch mapping, so the two stay in step.
 */
package sydarix.com.aya.components.tseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

/**
 * A thin seek bar: a track (inner colour), a buffered part, the progress and a round thumb (outer
 * colour), with a hover circle around the thumb while it is held. Progress is a fraction from 0 to
 * 1. A touch moves the thumb to the finger; the delegate hears about the press, about each change
 * while dragging when setReportChanges(true) is set, and always about the release with stop true.
 */
public class SeekBarView extends View {

    public interface SeekBarViewDelegate {
        void onSeekBarDrag(boolean stop, float progress);

        void onSeekBarPressed(boolean pressed);
    }

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Goes from 0 to 1, or back, over 150 ms whenever pressed changes. It is stepped only from
     * onDraw, and invalidates this view until it settles.
     */
    private final AnimatedFloat pressedT = new AnimatedFloat(this, 0, 150, new DecelerateInterpolator());

    private final int lineHeight = Utilities.dp(2);
    private final int thumbRadius = Utilities.dp(6);
    private final int pressedThumbRadius = Utilities.dp(8);
    private final int hoverRadius = Utilities.dp(14);
    /**
     * The track starts and ends this far inside each edge, and updateFromTouch uses the same
     * inset, so the finger and the thumb line up.
     */
    private final int sidePadding = Utilities.dp(12);

    /**
     * When true the bar runs from the right in a right-to-left layout.
     */
    private final boolean mirrorInRtl;
    private SeekBarViewDelegate delegate;
    private boolean reportChanges;
    private float progress;
    private float bufferedProgress;
    private boolean pressed;
    /**
     * Once a hover colour is set explicitly, setOuterColor stops deriving the hover colour from
     * the outer colour.
     */
    private boolean hoverColorSet;

    public SeekBarView(Context context) {
        this(context, true);
    }

    public SeekBarView(Context context, boolean mirrorInRtl) {
        super(context);
        this.mirrorInRtl = mirrorInRtl;
        outerPaint.setColor(Utils.getAccentColor());
        innerPaint.setColor(ColorUtils.setAlphaComponent(Utils.getNeutralBorrowColor(), 60));
        bufferedPaint.setColor(ColorUtils.setAlphaComponent(Utils.getNeutralBorrowColor(), 120));
        // The hover ring is the outer colour at alpha 48.
        hoverPaint.setColor(ColorUtils.setAlphaComponent(outerPaint.getColor(), 48));
    }

    public void setDelegate(SeekBarViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * true reports every change while dragging (stop false), not only the release.
     */
    public void setReportChanges(boolean reportChanges) {
        this.reportChanges = reportChanges;
    }

    /**
     * Ignored while the thumb is held, so outside updates (a playing track) do not pull it away
     * from the finger.
     */
    public void setProgress(float progress) {
        if (pressed)
            return;
        this.progress = clamp(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setBufferedProgress(float progress) {
        bufferedProgress = clamp(progress);
        invalidate();
    }

    public void setInnerColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    public void setOuterColor(int color) {
        outerPaint.setColor(color);
        // Keeps the default hover ring matching a new outer colour, unless setHoverDrawableColor
        // has overridden it.
        if (!hoverColorSet)
            hoverPaint.setColor(ColorUtils.setAlphaComponent(color, 48));
        invalidate();
    }

    /**
     * The track colour and the buffered part's colour.
     */
    public void setInnerColors(int innerColor, int bufferedColor) {
        innerPaint.setColor(innerColor);
        bufferedPaint.setColor(bufferedColor);
        invalidate();
    }

    public void setHoverDrawableColor(int color) {
        hoverColorSet = true;
        hoverPaint.setColor(color);
        invalidate();
    }

    public void setColors(int innerColor, int outerColor) {
        setInnerColor(innerColor);
        setOuterColor(outerColor);
    }

    private boolean isMirrored() {
        // Mirrors only when the constructor allowed it and the view is laid out right to left.
        return mirrorInRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private void updateFromTouch(float x) {
        int trackWidth = getWidth() - sidePadding * 2;
        if (trackWidth <= 0)
            return;
        // With a view width of 224 px and sidePadding of 12 px, trackWidth is 200 and x = 62 gives
        // 0.25, which becomes 0.75 when mirrored. Touches inside the padding clamp to 0 or 1.
        float value = clamp((x - sidePadding) / trackWidth);
        if (isMirrored())
            value = 1f - value;
        // Skips both the redraw and the report when the finger has not changed the value.
        if (value == progress)
            return;
        progress = value;
        if (reportChanges && delegate != null)
            delegate.onSeekBarDrag(false, progress);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                pressed = true;
                if (delegate != null)
                    delegate.onSeekBarPressed(true);
                // A tap moves the thumb straight to the finger rather than requiring a drag from
                // the thumb.
                updateFromTouch(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move events are ignored unless this view saw the press.
                if (pressed)
                    updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    // A cancel keeps the last dragged value instead of taking the cancel event's
                    // position.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP)
                        updateFromTouch(event.getX());
                    pressed = false;
                    if (delegate != null) {
                        // The final value is reported even when reportChanges is false.
                        delegate.onSeekBarDrag(true, progress);
                        delegate.onSeekBarPressed(false);
                    }
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        int trackWidth = getWidth() - sidePadding * 2;
        if (trackWidth <= 0)
            return;
        canvas.save();
        // Flips the canvas around the view's centre, so the same drawing code runs from the right.
        if (isMirrored())
            canvas.scale(-1, 1, getWidth() / 2f, cy);

        float half = lineHeight / 2f;
        rect.set(sidePadding, cy - half, sidePadding + trackWidth, cy + half);
        canvas.drawRoundRect(rect, half, half, innerPaint);
        // The buffered part and then the progress are drawn over the full track, reusing rect with
        // only its right edge moved.
        if (bufferedProgress > 0) {
            rect.right = sidePadding + trackWidth * bufferedProgress;
            canvas.drawRoundRect(rect, half, half, bufferedPaint);
        }
        float thumbX = sidePadding + trackWidth * progress;
        rect.right = thumbX;
        canvas.drawRoundRect(rect, half, half, outerPaint);

        // At t = 0.5 the thumb radius is 6 + (8 - 6) * 0.5 = 7 dp, and the hover ring is 7 dp.
        float t = pressedT.set(pressed);
        if (t > 0)
            canvas.drawCircle(thumbX, cy, hoverRadius * t, hoverPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius + (pressedThumbRadius - thumbRadius) * t, outerPaint);
        canvas.restore();
    }
}
