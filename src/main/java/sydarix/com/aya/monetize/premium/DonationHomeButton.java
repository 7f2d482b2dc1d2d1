/*
 * Builds a clickable strip for a home screen, with a thin divider along the top and a centred
 * title-font label above it. Tapping the label opens the premium bottom sheet. Colors are read
 * from the theme accessors at construction, and updateTheme reads them again after a theme change.
 */
package sydarix.com.aya.monetize.premium;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

public class DonationHomeButton extends FrameLayout {
    /**
     * Divider drawn along the top edge. It is kept as a field so updateTheme can recolor it.
     */
    View view;
    TextView textView;

    public DonationHomeButton(Context context) {
        super(context);

        // Selector background tinted with the accent color at alpha 20 of 255, which is about 8
        // percent opacity.
        setBackground(
                Draw.createSimpleSelectorDrawable(
                        0,
                        0,
                        ColorUtils.setAlphaComponent(
                                Utils.getAccentColor(),
                                20
                        )
                )
        );

        view = new View(context);
        view.setBackgroundColor(Utils.getDividerColor());
        // -1 is MATCH_PARENT, so the divider spans the full width at a height of half a dp.
        // FrameLayout places it at the top-left by default.
        addView(
                view,
                -1,
                Utilities.dp(context, 0.5f)
        );

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTypeface(Utilities.getTitleTypeFace());
        // 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) plus CENTER_VERTICAL (16).
        textView.setGravity(17);
        textView.setTextColor(Utils.getTextColor());
        textView.setText(context.getString(R.string.donationHomeButton));
        textView.setBackground(Draw.createSimpleSelectorDrawable(0, 0, ColorUtils.setAlphaComponent(Utils.getAccentColor(), 20)));
        textView.setOnClickListener(v -> {
            // The sheet's constructor shows the sheet itself, so creating it is enough and no
            // reference is kept.
            new PremiumBottomSheet(context);
        });
        // The label is added after the divider, so it fills the whole frame and is drawn on top of
        // the divider.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(
                textView,
                layoutParams
        );
    }

    /**
     * Call after the theme changes. It repeats the color lookups the constructor made for the
     * frame background, divider and text.
     */
    public void updateTheme() {
        setBackground(
                Draw.createSimpleSelectorDrawable(
                        0,
                        0,
                        ColorUtils.setAlphaComponent(
                                Utils.getAccentColor(),
                                20
                        )
                )
        );

        view.setBackgroundColor(Utils.getDividerColor());

        textView.setTextColor(Utils.getTextColor());
    }
}
