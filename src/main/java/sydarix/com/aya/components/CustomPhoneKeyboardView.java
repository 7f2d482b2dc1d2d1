/*
 * Touch handling and drawing share one grid: keyAt maps a point to a key index from the measured
 * size, and onDraw lays keys out by the same index arithmetic, so a change to the layout must
 * change both. A touch arms a key in pressedKey on ACTION_DOWN and types only on ACTION_UP over
 * that same key. onDraw reads pressedKey to shade the armed key. Nothing is typed until
 * setEditText has been called.
 */
package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextPaint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * On-screen number pad: keys 1 to 9, then an empty slot, 0 and delete, in a 3 × 4 grid that
 * fills the view. A digit key appends its digit to the EditText given by setEditText and the
 * delete key removes the last character, so the EditText's TextWatchers see every key.
 */
public class CustomPhoneKeyboardView extends View {

    /**
     * The array index is the grid position read row by row, three per row; the empty string marks
     * a slot with no key, which keyAt and onDraw both skip, and the "<" entry is never drawn as
     * text.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};
    private static final int COLUMNS = 3, ROWS = 4;
    /**
     * Index of "<" in KEYS, the last column of the last row.
     */
    private static final int DELETE = 11;

    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path deletePath = new Path();
    private EditText editText;
    private int color = Utils.getTextColor();
    /**
     * -1 means no key is armed.
     */
    private int pressedKey = -1;

    public CustomPhoneKeyboardView(Context context) {
        super(context);
        textPaint.setTextSize(Utilities.dp(24));
        textPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(Utilities.dp(2));
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The colour of the digits and the delete sign; the keys are a faint tint of it.
     */
    public void updateColors(int color) {
        this.color = color;
        invalidate();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private int keyAt(float x, float y) {
        // A point outside the view gives no key, so lifting the finger after dragging off the view
        // types nothing.
        if (x < 0 || y < 0 || x >= getMeasuredWidth() || y >= getMeasuredHeight())
            return -1;
        int column = (int) (x / (getMeasuredWidth() / (float) COLUMNS));
        int row = (int) (y / (getMeasuredHeight() / (float) ROWS));
        // Row times 3 plus column: with a 300 px wide, 400 px tall view, a point at (150, 350)
        // gives column 1, row 3, key 10, "0". The min clamps keep float rounding at the far edges
        // inside the grid.
        int key = Math.min(ROWS - 1, row) * COLUMNS + Math.min(COLUMNS - 1, column);
        return KEYS[key].isEmpty() ? -1 : key;
    }

    private void press(int key) {
        if (editText == null)
            return;
        Editable text = editText.getText();
        if (key == DELETE) {
            // Delete on empty text does nothing; every edit goes through the Editable, so the
            // EditText's watchers see it.
            if (text.length() > 0)
                text.delete(text.length() - 1, text.length());
        } else {
            text.append(KEYS[key]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyAt(event.getX(), event.getY());
                invalidate();
                // Returning false for a touch on the empty slot or outside the keys lets the
                // gesture go elsewhere, and this view gets no further events for it.
                return pressedKey != -1;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the armed key disarms it for the rest of the gesture; sliding back
                // does not re-arm it, since pressedKey is then -1.
                if (pressedKey != -1 && keyAt(event.getX(), event.getY()) != pressedKey) {
                    pressedKey = -1;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Types only when released over the key that was pressed.
                if (pressedKey != -1 && keyAt(event.getX(), event.getY()) == pressedKey) {
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    press(pressedKey);
                }
                pressedKey = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float keyWidth = getMeasuredWidth() / (float) COLUMNS;
        float keyHeight = getMeasuredHeight() / (float) ROWS;
        float gap = Utilities.dp(4);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textPaint.setColor(color);
        iconPaint.setColor(color);
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].isEmpty())
                continue;
            float left = (i % COLUMNS) * keyWidth;
            float top = (i / COLUMNS) * keyHeight;
            rect.set(left + gap, top + gap, left + keyWidth - gap, top + keyHeight - gap);
            // The key face is the text colour at alpha 0x40 while pressed and 0x14 otherwise.
            keyPaint.setColor(ColorUtils.setAlphaComponent(color, i == pressedKey ? 0x40 : 0x14));
            canvas.drawRoundRect(rect, Utilities.dp(10), Utilities.dp(10), keyPaint);
            float cx = rect.centerX();
            float cy = rect.centerY();
            if (i == DELETE) {
                // A backspace sign: a tag pointing left with a cross in it.
                float w = Utilities.dp(13), h = Utilities.dp(8);
                // The tag's tip sits at cx - w; the cross is centred a quarter of w right of the
                // key's centre, in the wide part of the tag.
                deletePath.reset();
                deletePath.moveTo(cx - w, cy);
                deletePath.lineTo(cx - w / 2f, cy - h);
                deletePath.lineTo(cx + w, cy - h);
                deletePath.lineTo(cx + w, cy + h);
                deletePath.lineTo(cx - w / 2f, cy + h);
                deletePath.close();
                canvas.drawPath(deletePath, iconPaint);
                float c = Utilities.dp(3.5f);
                float ccx = cx + w / 4f;
                canvas.drawLine(ccx - c, cy - c, ccx + c, cy + c, iconPaint);
                canvas.drawLine(ccx - c, cy + c, ccx + c, cy - c, iconPaint);
            } else {
                // Ascent is negative, so this lowers the baseline to centre the glyphs: ascent -22
                // and descent 6 put the baseline at cy + 8.
                canvas.drawText(KEYS[i], cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
            }
        }
    }
}
