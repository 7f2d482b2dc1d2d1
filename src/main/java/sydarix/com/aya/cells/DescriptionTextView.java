/*
 * Wraps a single gray text line in a LinearLayout that sets its own margins, for short explanatory
 * text between other rows.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Utilities;

import static sydarix.com.aya.theme.Utils.getTextGrayColor;

public class DescriptionTextView extends LinearLayout {
    LayoutParams layoutParams;
    TextView textView;
    public DescriptionTextView(Context context) {
        super(context);
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.leftMargin = Utilities.dp(16);
        layoutParams.topMargin = Utilities.dp(10);
        layoutParams.rightMargin = Utilities.dp(16);
        layoutParams.bottomMargin = Utilities.dp(10);
        // These margins apply only while the parent keeps these params; adding the view with other
        // params replaces them.
        setLayoutParams(layoutParams);

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(getTextGrayColor());
        int dipx = Utilities.dp(4);
        // The same padding is used on all four sides.
        textView.setPadding(dipx, dipx, dipx, dipx);
        addView(textView, -1, -2);
    }

    public void setText(String text){
        textView.setText(text);
    }
}
