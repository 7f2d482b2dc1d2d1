/*
 * Fills its whole measured area with a fixed color, rounding only the top two corners by 20 px.
 */
package sydarix.com.aya.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class holder extends View {
    Path path = new Path();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF();
    int color = 0xffccdde7;
    float x,y;
    /**
     * The array holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. The four 20s round the top corners; the zeros leave the bottom square.
     */
    float corners[] = {20,20,20,20,0,0,0,0};
    public holder(Context context) {
        super(context);
    }

    public holder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public holder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public holder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);

        // The size is re-read on every draw, so a resized view is filled completely.
        x = getMeasuredWidth();
        y = getMeasuredHeight();

        rect.left = 0;
        rect.top = 0;
        rect.right = x;
        rect.bottom = y;

        // The path is reused between draws. Without reset, each draw would add another rectangle
        // to it.
        path.reset();
        path.addRoundRect(rect,corners, Path.Direction.CW);
        canvas.drawPath(path,paint);
    }

    /**
     * The view has no children, so there is nothing to position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }
}
