/*
 * Records drawing calls into ops, one Op per call, so tests can filter them by kind and check
 * positions, text and paint. Only the overridden draw methods leave an Op; any other Canvas call
 * passes to Canvas and records nothing.
 */
package sydarix.com.aya.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that writes down what a view draws, so tests can read the drawing back.
 */
class RecordingCanvas extends Canvas {

    /**
     * Each Op keeps the paint's colour, alpha and style as read at draw time, so later changes to
     * a reused Paint do not alter an Op already recorded.
     */
    static class Op {
        final String kind;
        final String text;
        final float x, y;
        final int color;
        final int alpha;
        final Paint.Style style;

        Op(String kind, String text, float x, float y, Paint paint) {
            this.kind = kind;
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = paint.getColor();
            this.alpha = paint.getAlpha();
            this.style = paint.getStyle();
        }
    }

    final List<Op> ops = new ArrayList<>();

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        ops.add(new Op("text", text, x, y, paint));
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // Only the drawn slice from start to end is kept as the Op's text.
        ops.add(new Op("text", text.subSequence(start, end).toString(), x, y, paint));
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        // A path records no position, so x and y are 0 and only its paint can be checked.
        ops.add(new Op("path", null, 0, 0, paint));
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        // A round rect is recorded by its centre; FilledTabsViewTest reads the pill's x from this.
        ops.add(new Op("roundRect", null, rect.centerX(), rect.centerY(), paint));
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        ops.add(new Op("circle", null, cx, cy, paint));
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // A plain rect is likewise recorded by its centre, the mean of its opposite edges.
        ops.add(new Op("rect", null, (left + right) / 2f, (top + bottom) / 2f, paint));
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        // Only a line's start point is kept.
        ops.add(new Op("line", null, startX, startY, paint));
    }

    /**
     * Builds a new list on each call, keeping the drawing order of the matching ops.
     */
    List<Op> of(String kind) {
        List<Op> list = new ArrayList<>();
        for (Op op : ops)
            if (op.kind.equals(kind))
                list.add(op);
        return list;
    }
}
