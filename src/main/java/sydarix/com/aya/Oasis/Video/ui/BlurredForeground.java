package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import sydarix.com.aya.Utilities;

/**
 * Frosted glass for a card: a blurred copy of what the source view shows behind the card. It takes
 * no room among the card's children (it measures zero high) and, once it has a copy, lays itself
 * over the given bounds of its parent, where it is drawn first, under the card's text.
 */
public class BlurredForeground extends View {

    private static final int BLUR_RADIUS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();
    private final int radius = Utilities.dp(16);
    private Bitmap blurred;

    public BlurredForeground(Context context) {
        super(context);
    }

    /**
     * Copies and blurs the part of source that lies behind bounds (in the parent card's own
     * coordinates). Empty bounds or a source not laid out yet leave the layer empty.
     */
    public void setViewAndBounds(View source, Rect bounds) {
        this.bounds.set(bounds);
        blurred = null;
        View card = (View) getParent();
        if (source != null && card != null && !bounds.isEmpty() && source.getWidth() > 0 && source.getHeight() > 0) {
            int[] sourceLocation = new int[2];
            int[] cardLocation = new int[2];
            source.getLocationInWindow(sourceLocation);
            card.getLocationInWindow(cardLocation);
            Bitmap copy = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copy);
            canvas.translate(sourceLocation[0] - cardLocation[0] - bounds.left, sourceLocation[1] - cardLocation[1] - bounds.top);
            // The card itself is hidden while copying, so only what lies behind it is blurred.
            int visibility = card.getVisibility();
            card.setVisibility(INVISIBLE);
            source.draw(canvas);
            card.setVisibility(visibility);
            blurred = Utilities.blurBitmap(copy, BLUR_RADIUS);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (blurred != null)
            super.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        else
            super.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred == null)
            return;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.rewind();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawBitmap(blurred, null, rect, paint);
        canvas.restore();
    }
}
