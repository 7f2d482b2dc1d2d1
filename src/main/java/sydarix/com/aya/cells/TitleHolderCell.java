/*
 * Groups settings rows into a vertical card: a rounded, theme-coloured background with a 16 sp
 * accent title on top, followed by child rows appended in call order through the addChildView
 * overloads. The background is one RoundRectDrawable kept in a field, so setBackgroundColor and
 * updateTheme recolour it and its 10 dp corners stay.
 */
package sydarix.com.aya.cells;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static sydarix.com.aya.Utilities.dp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

public class TitleHolderCell extends LinearLayout {
    Context context;
    TextView textView;
    LinearLayout.LayoutParams textParams;
    Draw.RoundRectDrawable roundRectDrawable;
    int childCount = 0;

    public TitleHolderCell(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setCorners(dp(context, 10));
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackground(roundRectDrawable);

        textView = new TextView(context);
        textView.setTextColor(Utils.getAccentColor());
        textView.setTextSize(16);
        textView.setTypeface(Utilities.getTitleTypeFace());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The wrap-content title is inset 16 dp on the left, top and right with no bottom margin,
        // so the first child sits right under the text.
        textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = dp(16);
        textParams.rightMargin = dp(16);
        textParams.topMargin = dp(16);
        addView(textView, textParams);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }

    public void setTitleColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Without a height the child gets the full width and 50 dp. Every overload sets childCount to
     * 1 after adding, so it only records that at least one child was added.
     */
    public void addChildView(View view) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(-1, dp(50));
        addView(view, layoutParams);
        childCount = 1;
    }

    public void addChildView(View view, int height) {
        if (childCount > 0) {
            LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, height);
            addView(view, layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(MATCH_PARENT, height);
            addView(view, layoutParams);
        }
        childCount = 1;
    }

    public void addChildView(View view, LayoutParams layoutParams) {
        addView(view, layoutParams);
        childCount = 1;
    }

    /**
     * Also resets the title to the accent colour, replacing any colour set through setTitleColor.
     */
    public void updateTheme() {
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        textView.setTextColor(Utils.getAccentColor());
    }

    /**
     * Recolours the rounded drawable instead of letting View replace the background, which would
     * drop the corners.
     */
    @Override
    public void setBackgroundColor(int color) {
        roundRectDrawable.setColor(color);
    }

    public TextView getTextView() {
        return textView;
    }
}
