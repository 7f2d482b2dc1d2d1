/*
 * Vertical card with a 12dp rounded background in the theme colour, used to stack full-width rows
 * such as the search action sheet. Default rows are 48dp for the first and 50dp after that.
 * updateTheme recolors only the background.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

public class SimpleHolderCell extends LinearLayout {

    Context context;
    /**
     * Only whether this is above zero matters; it becomes 1 after the first addChildView and stays
     * there.
     */
    int childCount = 0;
    Draw.RoundRectDrawable roundRectDrawable;

    public SimpleHolderCell(@NonNull Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);
        roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setCorners(Utilities.dp(context, 12f));
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackground(roundRectDrawable);
    }

    /**
     * For example, three calls give rows of 48dp, 50dp and 50dp.
     */
    public void addChildView(View view) {
        if (childCount > 0) {
            addView(view, new LinearLayout.LayoutParams(-1, Utilities.dp(50)));
        } else {
            addView(view, new LinearLayout.LayoutParams(-1, Utilities.dp(48)));
        }

        childCount = 1;
    }


    /**
     * Both branches add the view the same way, with a fixed pixel height; the counter is still set
     * so later default rows use 50dp.
     */
    public void addChildView(View view, int height) {
        if (childCount > 0) {
            addView(view, new LinearLayout.LayoutParams(-1, height));
        } else {
            addView(view, new LinearLayout.LayoutParams(-1, height));
        }

        childCount = 1;
    }

    /**
     * Uses the caller's params unchanged.
     */
    public void addChildView(View view, LinearLayout.LayoutParams layoutParams) {
        addView(view, layoutParams);
        childCount = 1;
    }

    public void updateTheme() {
        roundRectDrawable.setColor(Utils.getBackgroundColor());
    }
}
