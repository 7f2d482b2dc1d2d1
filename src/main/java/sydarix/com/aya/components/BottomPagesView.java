package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import sydarix.com.aya.theme.Utils;

/**
 * Page dots for a ViewPager, one per page in equal slots across the view. The current page's dot
 * is drawn in the active colour and stretches toward the next page while the pager is dragged,
 * following setPageOffset.
 */
public class BottomPagesView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int pagesCount;
    private int currentPage;
    private float offset;
    private int color = Utils.getAccentColor();
    private int defaultColor = Utils.getNeutralBorrowColor();

    public BottomPagesView(Context context, ViewPager pager, int pagesCount) {
        super(context);
        this.pagesCount = pagesCount;
        currentPage = pager.getCurrentItem();
    }

    /**
     * @param position the pager's left page, as given to onPageScrolled
     * @param offset   how far the pager has moved toward position + 1, 0..1
     */
    public void setPageOffset(int position, float offset) {
        currentPage = position;
        this.offset = offset;
        invalidate();
    }

    /**
     * The colour of the current page's dot.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * The colour of the other dots.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pagesCount <= 0)
            return;
        float slot = getMeasuredWidth() / (float) pagesCount;
        float size = Math.min(getMeasuredHeight(), slot);
        float radius = size / 2f;
        float cy = getMeasuredHeight() / 2f;

        paint.setColor(defaultColor);
        for (int i = 0; i < pagesCount; i++) {
            float cx = slot * i + slot / 2f;
            canvas.drawCircle(cx, cy, radius, paint);
        }

        // The active dot's front edge leads in the first half of a move and its back edge
        // catches up in the second half, so it stretches and shrinks between the two dots.
        float from = slot * currentPage + slot / 2f;
        float front = from + slot * Math.min(1f, offset * 2f);
        float back = from + slot * Math.max(0f, offset * 2f - 1f);
        paint.setColor(color);
        rect.set(back - radius, cy - radius, front + radius, cy + radius);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
