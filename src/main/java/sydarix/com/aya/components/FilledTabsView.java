package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

/**
 * Segmented tab bar: a rounded background with one filled pill that sits under the selected tab.
 * setSelected(float) moves the pill in tab units (0 is the first tab, 1 the second), so a pager's
 * scroll offset can drive it. A tap reports the tab's index to the listener.
 */
public class FilledTabsView extends View {

    public interface OnTabClicked {
        void onTabClicked(int index);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private CharSequence[] tabs = new CharSequence[0];
    private float selected;
    private OnTabClicked onTabClicked;
    private int backgroundColor, textColor, pillColor, selectedTextColor;

    public FilledTabsView(Context context) {
        super(context);
        textPaint.setTextSize(Utilities.dp(14));
        textPaint.setTypeface(Utilities.getTitleTypeFace());
        updateTheme();
    }

    public void setTabs(CharSequence... tabs) {
        this.tabs = tabs;
        requestLayout();
        invalidate();
    }

    public void setOnTabClicked(OnTabClicked onTabClicked) {
        this.onTabClicked = onTabClicked;
    }

    /**
     * Moves the pill to a position in tab units, for example 0.5 halfway between tab 0 and tab 1.
     */
    public void setSelected(float progress) {
        selected = Math.max(0, Math.min(tabs.length - 1, progress));
        invalidate();
    }

    /**
     * Colours from the theme: the action bar's icon colour for the text and the pill, and a faint
     * tint of it for the background.
     */
    public void updateTheme() {
        int color = Utils.getActionBarIconColor();
        updateTheme(ColorUtils.setAlphaComponent(color, 0x30), color, color);
    }

    /**
     * @param backgroundColor the bar behind the tabs
     * @param textColor       text of the tabs not selected
     * @param pillColor       the filled pill; the selected text takes black or white, whichever
     *                        reads on it
     */
    public void updateTheme(int backgroundColor, int textColor, int pillColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.pillColor = pillColor;
        selectedTextColor = ColorUtils.calculateLuminance(pillColor | 0xff000000) > 0.5 ? 0xff202020 : Color.WHITE;
        invalidate();
    }

    private int tabPadding() {
        return Utilities.dp(16);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (CharSequence tab : tabs) {
            width += (int) Math.ceil(textPaint.measureText(tab, 0, tab.length())) + tabPadding() * 2;
        }
        int height = (int) Math.ceil(textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) + Utilities.dp(12);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The bar is at most 40dp tall and centred vertically; the tabs share its width equally.
     */
    private float barTop() {
        return (getMeasuredHeight() - barHeight()) / 2f;
    }

    private float barHeight() {
        return Math.min(getMeasuredHeight(), Utilities.dp(40));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabs.length == 0)
            return;
        float top = barTop();
        float height = barHeight();
        float radius = height / 2f;
        float tabWidth = getMeasuredWidth() / (float) tabs.length;

        backgroundPaint.setColor(backgroundColor);
        rect.set(0, top, getMeasuredWidth(), top + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

        float inset = Utilities.dp(2);
        pillPaint.setColor(pillColor);
        rect.set(selected * tabWidth + inset, top + inset, (selected + 1) * tabWidth - inset, top + height - inset);
        canvas.drawRoundRect(rect, radius - inset, radius - inset, pillPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + height / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < tabs.length; i++) {
            // Text under the pill takes the selected colour, blending as the pill passes over it.
            float cover = Math.max(0f, 1f - Math.abs(selected - i));
            textPaint.setColor(ColorUtils.blendARGB(textColor, selectedTextColor, cover));
            CharSequence tab = tabs[i];
            float textWidth = textPaint.measureText(tab, 0, tab.length());
            canvas.drawText(tab, 0, tab.length(), i * tabWidth + (tabWidth - textWidth) / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tabs.length == 0)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                if (x >= 0 && x < getMeasuredWidth() && y >= 0 && y < getMeasuredHeight()) {
                    int index = (int) (x / (getMeasuredWidth() / (float) tabs.length));
                    index = Math.max(0, Math.min(tabs.length - 1, index));
                    playSoundEffect(SoundEffectConstants.CLICK);
                    if (onTabClicked != null)
                        onTabClicked.onTabClicked(index);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
