/*
 * Draws a translucent grey rectangle inset 5 px from each edge, with a text string placed over it
 * from the centre. Only the single-argument constructor sets the text and fill paints. The other
 * constructors keep default Paint settings.
 */
package sydarix.com.aya.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class infoHeader extends View {
    String text = "first one";
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF();
    float x,y;
    public infoHeader(Context context) {
        super(context);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(20);
        shapePaint.setColor(0x99C7C7C7);
        // No measure pass has run yet, so both values are 0. The draw methods read getWidth and
        // getHeight at draw time instead.
        x = getMeasuredWidth();
        y = getMeasuredHeight();
    }

    public infoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public infoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public infoHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle is drawn first so that the text paints on top of it.
        drawRect(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas){
        // With Paint's default left alignment, the text starts at the horizontal centre and its
        // baseline sits on the vertical middle, so it extends right and up from the centre.
        canvas.drawText(text,getWidth() / 2f,getHeight() / 2f,textPaint);
    }

    private void drawRect(Canvas canvas){
        rect.set(5,5,getWidth() - 5,getHeight() - 5);
        canvas.drawRect(rect,shapePaint);
    }


    /**
     * No invalidate is called here, so the new text appears only on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }
}
