/*
 * Builds a settings-style row with a label at the start edge and a non-interactive Switch at the
 * end edge, mirrored for right-to-left languages. An optional grey description can be stacked
 * under the label. A tap anywhere on the row flips the isChecked field and animates the switch to
 * match, so the row, not the switch, holds the checked state. Hairline dividers exist only once an
 * add*Divider method is called, and the setters and getters then restyle or expose the child
 * views.
 */
package sydarix.com.aya.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

public class SwitchButton extends FrameLayout {
    Context context;
    /**
     * Mirrors the switch's state and is false at construction, so the switch starts unchecked. It
     * changes only through a row click or setChecked.
     */
    boolean isChecked;
    /**
     * Kept as a field so addDescription can later grow the margins of the text holder that has
     * already been added.
     */
    FrameLayout.LayoutParams textParams;
    Switch switchView;
    TextView descriptionText, textView;
    View topDivider, bottomDivider;
    LinearLayout textHolder;
    public SwitchButton(Context context) {
        super(context);
        this.setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));
        this.context = context;
        // Inset of 18dp on tablets and 16dp otherwise, used both for the label's outer margin and
        // for the switch's distance from the end edge.
        int dp = Utilities.dp(Utilities.isTablet() ? 18 : 16);
        textView = new TextView(context);
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(Utilities.isTablet() ? 20f : 16);
        textView.setTypeface(Utilities.getTypeFace());
        textHolder = new LinearLayout(context);
        textHolder.setOrientation(LinearLayout.VERTICAL);
        textHolder.addView(textView);
        textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // The label's far-side margin of 60dp leaves room for the 40dp-wide switch plus its
        // 16–18dp inset, so long labels stop before the switch. RTL swaps which side gets which
        // margin.
        if (LanguageManager.isRTL()) {
            textParams.rightMargin = dp;
            textParams.leftMargin = Utilities.dp(60);
        } else {
            textParams.leftMargin = dp;
            textParams.rightMargin = Utilities.dp(60);
        }
        this.addView(textHolder, textParams);
        switchView = new Switch(context);
        // The switch ignores touches and focus so every tap reaches this row's click listener,
        // which keeps isChecked and the switch in step.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        // Not animated, since isChecked is still false and the view is only being built.
        switchView.setChecked(isChecked, false);

        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(20));
        if (LanguageManager.isRTL())
            checkParams.leftMargin = dp;
        else
            checkParams.rightMargin = dp;
        checkParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.addView(switchView, checkParams);

        // Flips the stored state first, then animates the switch to the new value.
        this.setOnClickListener(view -> {
            isChecked = !isChecked;
            switchView.setChecked(isChecked, true);
        });
    }
    @SuppressWarnings("all")
    public void addDescription(String string) {
        // Each call adds another TextView under the label; descriptionText and getDescriptionText
        // refer only to the most recent one.
        descriptionText = new TextView(context);
        descriptionText.setText(string);
        descriptionText.setTextColor(Utils.getTextGrayColor());
        descriptionText.setTextSize(12);
        int p = Utilities.dp(8);
        descriptionText.setPadding(0, p/2, 0, p);
        textHolder.addView(descriptionText);
        // The holder's params are changed in place. The addView just above requests a new layout,
        // so the 8dp top and bottom margins take effect with it and give the two-line row more
        // height.
        textParams.topMargin = Utilities.dp(8);
        textParams.bottomMargin = Utilities.dp(8);
    }
    public void addTopDivider() {
        // Each call creates a new divider. Calling it twice leaves two views, and only the latest
        // is kept in topDivider and recoloured by setDividerColor.
        topDivider = new View(context);
        topDivider.setBackgroundColor(Utils.getDividerColor());
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utilities.dp(context, 1 / 2f));
        // Inset 16dp from the start edge only, so the line aligns with the label and runs to the
        // far edge.
        if (LanguageManager.isRTL())
            topParams.rightMargin = Utilities.dp(16);
        else
            topParams.leftMargin = Utilities.dp(16);
        this.addView(topDivider, topParams);
    }
    public void addBottomDivider() {
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(Utils.getDividerColor());
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utilities.dp(context, 1 / 2f));
        if (LanguageManager.isRTL())
            bottomParams.rightMargin = Utilities.dp(16);
        else
            bottomParams.leftMargin = Utilities.dp(16);
        // Gravity BOTTOM pins this divider to the row's lower edge, while the top variant relies
        // on the default top placement.
        bottomParams.gravity = Gravity.BOTTOM;
        this.addView(bottomDivider, bottomParams);
    }
    /**
     * Same as addTopDivider() but uses a caller-given colour instead of the theme divider colour.
     */
    public void addTopDivider(int color) {
        topDivider = new View(context);
        topDivider.setBackgroundColor(color);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utilities.dp(context, 1 / 2f));
        if (LanguageManager.isRTL())
            topParams.rightMargin = Utilities.dp(16);
        else
            topParams.leftMargin = Utilities.dp(16);
        this.addView(topDivider, topParams);
    }
    public void addBottomDivider(int color) {
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(color);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utilities.dp(context, 1 / 2f));
        if (LanguageManager.isRTL())
            bottomParams.rightMargin = Utilities.dp(16);
        else
            bottomParams.leftMargin = Utilities.dp(16);
        bottomParams.gravity = Gravity.BOTTOM;
        this.addView(bottomDivider, bottomParams);
    }
    /**
     * Replaces the background with a new selector drawable built from both arguments; the
     * one-argument overload below uses the theme selector colour for the second.
     */
    public void setBackgroundColor(int color, int rippleColor) {
        this.setBackground(Draw.createSimpleSelectorDrawable(0, color, rippleColor));
    }
    @Override
    public void setBackgroundColor(int color) {
        this.setBackground(Draw.createSimpleSelectorDrawable(0, color, Utils.getSelectorColor()));
    }
    public void setSwitchColor(int trackColor, int checkedTrackColor, int thumbColor) {
        // thumbColor is passed for both of the last two arguments.
        switchView.setColors(trackColor, checkedTrackColor, thumbColor, thumbColor);
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setDrawIconType(int type) {
        switchView.setDrawIconType(type);
    }
    public Switch getSwitchButton() {
        return switchView;
    }
    @Override
    public void invalidate() {
        switchView.invalidate();
    }
    public TextView getDescriptionText() {
        return descriptionText;
    }
    public View getBottomDivider() {
        return bottomDivider;
    }
    public View getTopDivider() {
        return topDivider;
    }
    /**
     * Unlike the constructor, this always animates, and it does not run the row's click listener.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        switchView.setChecked(isChecked, true);
    }
    public void setTextSize(float textSize) {
        textView.setTextSize(textSize);
    }
    public TextView getTextView() {
        return textView;
    }
    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }
    public void setDividerColor(int dividerColor) {
        // Null checks cover rows where a divider was never added.
        if (topDivider != null)
            topDivider.setBackgroundColor(dividerColor);
        if (bottomDivider != null)
            bottomDivider.setBackgroundColor(dividerColor);
    }
    public void setTextSource(String str) {
        textView.setText(str);
    }
}
