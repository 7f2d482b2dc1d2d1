/*
 * Builds a row with an icon at the start side, a line of text, a CustomCheck at the end side and
 * an optional bottom divider, colored from the current theme. The check state lives in a local
 * flag that setChecked keeps in step with the check view. Colors are taken at construction, and
 * updateTheme reapplies the background, text, check and divider colors after a theme change.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;

import static sydarix.com.aya.theme.Utils.getDividerColor;
import static sydarix.com.aya.theme.Utils.getNeutralBorrowColor;
import static sydarix.com.aya.theme.Utils.getSelectorColor;
import static sydarix.com.aya.theme.Utils.getTextColor;

public class IconCheckTextCellView extends FrameLayout {
    Context context;
    TextView textView;
    ImageView imageView;
    CustomCheck check;
    View divider;
    FrameLayout.LayoutParams dividerParams;
    boolean isChecked = false;

    public IconCheckTextCellView(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackground(Draw.createSimpleSelectorDrawable(0, 0, getSelectorColor()));
        imageView = new ImageView(context);
        int dipx = Utilities.dp(14);
        imageView.setPadding(dipx, dipx, dipx, dipx);
        imageView.setColorFilter(getNeutralBorrowColor());
        // The icon box is 55 wide and fills the row height, with 14 padding on each side. It sits
        // at the start because FrameLayout children default to top-start gravity.
        addView(imageView, Utilities.dp(55), -1);

        textView = new TextView(context);
        textView.setTextColor(getTextColor());
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Utilities.getTypeFace());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -1);
        // The 55 margins on both sides match the icon box width, so the text starts just past the
        // icon in either direction.
        params1.leftMargin = Utilities.dp(55);
        params1.rightMargin = Utilities.dp(55);
        addView(textView, params1);

        check = new CustomCheck(context, 20, 2.5f, 0);
        FrameLayout.LayoutParams cParams1 = new FrameLayout.LayoutParams(Utilities.dp(20), Utilities.dp(20));
        // The check is placed at the end side, and equal margins keep its inset the same in both
        // layout directions.
        cParams1.gravity = Gravity.END|Gravity.CENTER_VERTICAL;
        cParams1.rightMargin = Utilities.dp(14);
        cParams1.leftMargin = Utilities.dp(14);
        addView(check, cParams1);

        divider = new View(context);
        divider.setBackgroundColor(getDividerColor());
        dividerParams = new FrameLayout.LayoutParams(-1, Utilities.dp(context,0.5f));

        // Absolute margins do not flip with layout direction, so the 16 inset is moved to the
        // right side for right-to-left languages.
        if(LanguageManager.isRTL()) {
            dividerParams.rightMargin = Utilities.dp(16);
        }else {
            dividerParams.leftMargin = Utilities.dp(16);
        }
        dividerParams.gravity = Gravity.BOTTOM;
    }

    public void addDivider(){
        addView(divider, dividerParams);
    }

    /**
     * Lets callers adjust the divider, such as its visibility, after addDivider has attached it.
     */
    public View getDivider() {
        return divider;
    }

    public void setIcon(int resId){
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }
    public void setText(String text){
        textView.setText(text);
    }
    /**
     * Always animates; this class has no overload that skips the animation.
     */
    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
        check.setChecked(isChecked, true);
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
