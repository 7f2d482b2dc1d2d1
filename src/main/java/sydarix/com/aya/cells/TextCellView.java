/*
 * Settings-style row: a label TextView at the start, an optional value SlideText at the end in the
 * accent colour, and an optional bottom divider inset 16dp on the start side. The constructor
 * builds a divider but does not attach it; addDivider creates and attaches a new one. updateTheme
 * recolors the background, the label and whichever divider the field holds.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

public class TextCellView extends FrameLayout {
    Context context;
    TextView textView;
    FrameLayout.LayoutParams textParams;

    View divider;
    FrameLayout.LayoutParams dividerParams;

    SlideText valueTextView;
    FrameLayout.LayoutParams textValueParams;

    public TextCellView(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));

        textView = new TextView(context);
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utilities.getTypeFace());

        textParams = new LayoutParams(-2, -2);
        textParams.leftMargin = textParams.rightMargin = Utilities.dp(16);
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(textView, textParams);

        // Not attached here, so getDivider returns a detached view until addDivider replaces it.
        divider = new View(context);
        divider.setBackgroundColor(Utils.getDividerColor());
        dividerParams = new LayoutParams(-1, Utilities.dp(context, 0.5f));
        // The 16dp inset goes on the right in RTL layouts and on the left otherwise, so it always
        // sits on the start side.
        if (LanguageManager.isRTL())
            dividerParams.rightMargin = Utilities.dp(16);
        else
            dividerParams.leftMargin = Utilities.dp(16);
        dividerParams.gravity = Gravity.BOTTOM;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public View getDivider() {
        return divider;
    }

    /**
     * Calling this more than once attaches another divider each time, and only the newest one is
     * kept in the field.
     */
    public void addDivider() {
        divider = new View(context);
        divider.setBackgroundColor(Utils.getDividerColor());
        dividerParams = new LayoutParams(-1, Utilities.dp(context, 0.5f));
        if (LanguageManager.isRTL())
            dividerParams.rightMargin = Utilities.dp(16);
        else
            dividerParams.leftMargin = Utilities.dp(16);
        dividerParams.gravity = Gravity.BOTTOM;
        addView(divider, dividerParams);
    }

    public void addValueTextView() {
        valueTextView = new SlideText(context, 14);
        valueTextView.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        valueTextView.setRtl(!LanguageManager.isRTL());
        valueTextView.setTextColor(Utils.getAccentColor());
        valueTextView.setFont(Utilities.getRubotoFont());

        // Fixed at 150dp wide, with a 14dp gap on the end side (left in RTL, right otherwise).
        textValueParams = new LayoutParams(Utilities.dp(150), -2);
        if (LanguageManager.isRTL())
            textValueParams.leftMargin = Utilities.dp(14);
        else
            textValueParams.rightMargin = Utilities.dp(14);
        textValueParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(valueTextView, textValueParams);
    }

    public void setValueText(String text) {
        // Does nothing until addValueTextView has created the value view.
        if (valueTextView != null)
            valueTextView.setText(text);
    }

    public void setValueText(String text, boolean animated) {
        if (valueTextView != null)
            valueTextView.setText(text, animated);
    }

    public SlideText getValueTextView() {
        return valueTextView;
    }

    /**
     * The value text keeps the accent colour it was given when created.
     */
    public void updateTheme() {
        setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));
        textView.setTextColor(Utils.getTextColor());
        divider.setBackgroundColor(Utils.getDividerColor());
    }
}
