/*
 * A view with a paint and two int fields; its onDraw only copies the color field into the paint.
 */
package sydarix.com.aya.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class round extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int color;
    int text;

    public round(Context context) {
        super(context);
    }

    public round(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public round(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public round(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn onto the canvas here beyond what View itself draws.
        paint.setColor(color);
    }
}
