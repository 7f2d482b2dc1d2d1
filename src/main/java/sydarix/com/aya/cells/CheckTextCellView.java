/*
 * Builds a row with a check box at the start side, one line of text beside it and an optional
 * bottom divider, all colored from the current theme. The check state is kept in a local flag and
 * forwarded to the CustomCheck. Colors are read once at construction, so updateTheme must be
 * called after a theme switch.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.drawable.Draw;

import static sydarix.com.aya.theme.Utils.getDividerColor;
import static sydarix.com.aya.theme.Utils.getSelectorColor;
import static sydarix.com.aya.theme.Utils.getTextColor;

public class CheckTextCellView extends FrameLayout {

    Context context;
    TextView textView;
    CustomCheck check;
    View divider;
    FrameLayout.LayoutParams dividerParams;
    /**
     * Mirrors the check box state, and only the setChecked overloads change it, so isChecked
     * answers without asking the child view.
     */
    boolean isChecked = false;

    public CheckTextCellView(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackground(Draw.createSimpleSelectorDrawable(0, 0, getSelectorColor()));
        check = new CustomCheck(context, 20, 2, 2);
        LayoutParams params = new LayoutParams(Utilities.dp(22), Utilities.dp(22));
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Equal start and end margins keep the box the same distance from the edge in
        // left-to-right and right-to-left layouts.
        params.rightMargin = Utilities.dp(14);
        params.leftMargin = Utilities.dp(14);
        addView(check, params);

        textView = new TextView(context);
        textView.setTextColor(getTextColor());
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utilities.getTypeFace());
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so the text fills the row height, and its 55
        // margins on both sides leave room for the check box.
        LayoutParams params1 = new LayoutParams(-2, -1);
        params1.leftMargin = Utilities.dp(55);
        params1.rightMargin = Utilities.dp(55);
        addView(textView, params1);

        divider = new View(context);
        divider.setBackgroundColor(getDividerColor());
        dividerParams = new LayoutParams(-1, Utilities.dp(context, 0.5f));

        // Left and right margins are absolute, not start/end, so the inset moves to the right side
        // in right-to-left languages.
        if(LanguageManager.isRTL()) {
            dividerParams.rightMargin = Utilities.dp(55);
        }else {
            dividerParams.leftMargin = Utilities.dp(55);
        }
        dividerParams.gravity = Gravity.BOTTOM;

    }

    /**
     * The divider is only created in the constructor and joins the row here; a second call throws
     * because the view already has a parent.
     */
    public void addDivider(){
        addView(divider, dividerParams);
    }

    public void setText(String text){
        textView.setText(text);
    }
    /**
     * Animates the change; use the two-argument form to set the state without animation.
     */
    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
        check.setChecked(isChecked, true);
    }
    public void setChecked(boolean isChecked, boolean isAnimated){
        this.isChecked = isChecked;
        check.setChecked(isChecked, isAnimated);
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void updateTheme() {
        setBackground(Draw.createSimpleSelectorDrawable(0, 0, getSelectorColor()));
        textView.setTextColor(getTextColor());
        check.invalidateColors();
        divider.setBackgroundColor(getDividerColor());
    }
}
