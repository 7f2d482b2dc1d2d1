/*
 * An icon button built from a drawable resource id. The icon is inset 7 dp on each side, tinted a
 * fixed light grey through a color filter, and drawn over a circle selector background with a
 * translucent highlight color.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.widget.ImageView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class OptionButtonView extends ImageView {
    public OptionButtonView(Context context, int icoRes) {
        super(context);

        int padding = Utilities.dp(7);
        setPadding(padding, padding, padding, padding);

        Draw.RoundRectDrawable drawable = new Draw.RoundRectDrawable();
        drawable.setCorners(Utilities.dp(8));
        drawable.setColor(Utils.getAccentColor());

        setBackground(Draw.circleSelectorDrawable(0, 0, 0x45605c78));
        setColorFilter(0xffD8D8D8);
        setImageDrawable(ContextCompat.getDrawable(context, icoRes));
    }
}
