/*
 * Builds a row that shows a reading prompt beside a round close icon, with a thin divider along
 * its bottom edge, all colored from the current theme. In right-to-left layouts, margins move to
 * the right side so both children stay at the start edge. updateColors reapplies the same theme
 * colors that the constructor sets.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class KahfReadingHomeView extends FrameLayout {

    TextView textView;
    FrameLayout.LayoutParams textParams;
    ImageView closeImageView;
    FrameLayout.LayoutParams closeImageParams;
    View divider;

    public KahfReadingHomeView(Context context) {
        super(context);
        // A selector background makes the whole row show a pressed state using the theme selector
        // color.
        setBackground(Draw.createSimpleSelectorDrawable(0, Utils.getBackgroundColor(), Utils.getSelectorColor()));

        textView = new TextView(context);
        textView.setTextSize(15);
        textView.setText(context.getString(R.string.readCave));
        textView.setTextColor(Utils.getTextColor());
        textView.setTypeface(Utilities.getTitleTypeFace());
        textParams = new FrameLayout.LayoutParams(-2, -2);
        if (LanguageManager.isRTL()) {
            // The 55dp start margin clears the close icon, which sits 12dp from the same edge and
            // is 34dp wide, so it ends at 46dp and leaves a 9dp gap before the text.
            textParams.rightMargin = Utilities.dp(55);
            // In RTL, START resolves to the right edge, which matches the right margin set above.
            textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            textParams.leftMargin = Utilities.dp(55);
            textParams.gravity = Gravity.CENTER_VERTICAL;
        }
        addView(textView, textParams);

        closeImageView = new ImageView(context);
        int padding = Utilities.dp(6);
        closeImageView.setPadding(padding, padding, padding, padding);
        closeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));
        closeImageView.setColorFilter(Utils.getTextGrayColor());
        closeImageView.setBackground(Draw.circleSelectorDrawable(0));
        // The icon box is fixed at 34dp square and the 6dp padding on each side leaves 22dp for
        // the drawable.
        closeImageParams = new FrameLayout.LayoutParams(Utilities.dp(34), Utilities.dp(34));
        if (LanguageManager.isRTL()) {
            closeImageParams.rightMargin = Utilities.dp(12);
            closeImageParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            closeImageParams.leftMargin = Utilities.dp(12);
            closeImageParams.gravity = Gravity.CENTER_VERTICAL;
        }
        addView(closeImageView, closeImageParams);

        divider = new View(context);
        divider.setBackgroundColor(Utils.getSelectorColor());
        // The divider spans the full width (-1 is MATCH_PARENT) and is 0.6dp tall, converted with
        // the context for the fractional value.
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(-1, Utilities.dp(context, 0.6f));
        dividerParams.gravity = Gravity.BOTTOM;
        addView(divider, dividerParams);
    }

    /**
     * Must set the same color sources as the constructor, or a theme change leaves parts of the
     * row in the old colors.
     */
    public void updateColors() {
        setBackground(Draw.createSimpleSelectorDrawable(0, Utils.getBackgroundColor(), Utils.getSelectorColor()));
        textView.setTextColor(Utils.getTextColor());
        closeImageView.setColorFilter(Utils.getTextGrayColor());
        divider.setBackgroundColor(Utils.getSelectorColor());
    }
}
