/*
 * Builds a settings-style row with a tinted 25 dp icon at the start edge and a 16 sp label beside
 * it. Two optional parts can be attached later: a bottom divider through addDivider and a
 * right-aligned SlideText value through addValueTextView. The constructor fixes the layout and
 * moves each start margin to the right side when LanguageManager reports a right-to-left language.
 * The setters change only content or colour, and updateTheme reapplies theme colours to whatever
 * parts exist.
 */
package sydarix.com.aya.cells;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static sydarix.com.aya.Utilities.dp;
import static sydarix.com.aya.theme.Utils.getDividerColor;
import static sydarix.com.aya.theme.Utils.getNeutralBorrowColor;
import static sydarix.com.aya.theme.Utils.getTextColor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class TextIconCellView extends FrameLayout {
    Context context;
    ImageView imageView;
    TextView textView;
    View divider;
    SlideText valueTextView;
    FrameLayout.LayoutParams textParams, dividerParams, textValueParams;

    public TextIconCellView(Context context) {
        super(context);
        this.context = context;
        setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));

        imageView = new ImageView(context);
        imageView.setColorFilter(getNeutralBorrowColor());
        LayoutParams imageParams = new LayoutParams(dp(25), dp(25));
        // The margin goes on the right in RTL and on the left otherwise, so with START gravity the
        // icon sits 16 dp from the leading edge either way.
        if (LanguageManager.isRTL()) {
            imageParams.rightMargin = dp(16);
        } else {
            imageParams.leftMargin = dp(16);
        }
        imageParams.gravity = Gravity.START | Gravity.CENTER;
        addView(imageView, imageParams);

        textView = new TextView(context);
        textView.setTextColor(getTextColor());
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utilities.getTypeFace());
        textParams = new LayoutParams(-2, -2);
        // The 60 dp inset clears the icon: its 16 dp margin plus 25 dp width ends at 41 dp,
        // leaving a 19 dp gap before the label.
        if (LanguageManager.isRTL()) {
            textParams.rightMargin = dp(60);
        } else {
            textParams.leftMargin = dp(60);
        }
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(textView, textParams);

        divider = new View(context);
        divider.setBackgroundColor(getDividerColor());
        dividerParams = new LayoutParams(-1, dp(context, 0.5F));
        if (LanguageManager.isRTL()) {
            dividerParams.rightMargin = dp(60);
        } else {
            dividerParams.leftMargin = dp(60);
        }
        dividerParams.gravity = Gravity.BOTTOM;
    }

    public void setIcon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        imageView.setImageDrawable(drawable);
    }

    public void setIconColor(int color) {
        imageView.setColorFilter(color);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Requires addValueTextView to have run first, because valueTextView is only created there.
     */
    public void setValueTextColor(int color) {
        valueTextView.setTextColor(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getDivider() {
        return divider;
    }

    /**
     * Adds the single divider instance, so call it at most once; Android rejects adding a view
     * that already has a parent.
     */
    public void addDivider() {
        addView(divider, dividerParams);
    }

    /**
     * Each call builds and adds a new SlideText and repoints valueTextView at it. The value spans
     * the full width with END gravity, keeps 12 dp from the trailing edge, and receives the
     * inverse of the language's RTL flag.
     */
    public void addValueTextView() {
        valueTextView = new SlideText(context, 13);
        valueTextView.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        valueTextView.setRtl(!LanguageManager.isRTL());
        valueTextView.setTextColor(Utils.getAccentColor());
        valueTextView.setFont(Utilities.getTypeFace());
        textValueParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        if (LanguageManager.isRTL()) {
            textValueParams.leftMargin = dp(12);
        } else {
            textValueParams.rightMargin = dp(12);
        }
        textValueParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(valueTextView, textValueParams);
    }

    /**
     * Both overloads do nothing until addValueTextView has created the value view.
     */
    public void setValueText(String text) {
        if (valueTextView != null) {
            valueTextView.setText(text);
        }
    }

    public void setValueText(String text, boolean animation) {
        if (valueTextView != null) {
            valueTextView.setText(text, animation);
        }
    }

    public SlideText getValueTextView() {
        return valueTextView;
    }

    /**
     * Resets icon tint, label and value colours to theme values, so colours set earlier through
     * setIconColor, setTextColor or setValueTextColor are replaced.
     */
    public void updateTheme() {
        setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));
        imageView.setColorFilter(getNeutralBorrowColor());
        textView.setTextColor(getTextColor());
        divider.setBackgroundColor(getDividerColor());
        if (valueTextView != null) {
            valueTextView.setTextColor(Utils.getAccentColor());
        }
    }
}
