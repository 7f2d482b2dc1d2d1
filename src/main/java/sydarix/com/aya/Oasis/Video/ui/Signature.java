/*
 * A small watermark badge: the launcher icon above the app name, stacked and centered on a rounded
 * 8 dp background. setBackground picks the fill. setDimen scales the whole badge as a view
 * transform, and setColors tints the icon and text together.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.skin.VideoText;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class Signature extends LinearLayout {
    ImageView imageView;
    TextView textView;
    Draw.RoundRectDrawable backgroundDrawable;

    public Signature(@NonNull Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        backgroundDrawable = new Draw.RoundRectDrawable();
        backgroundDrawable.setCorners(Utilities.dp(8));
        // This is View.setBackground(Drawable). The BackgroundType overload below only recolors
        // this same drawable.
        setBackground(backgroundDrawable);

        //<editor-fold desc="ImageView">
        imageView = new ImageView(context);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_launcher));
        imageView.setColorFilter(0xff84878a);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(Utilities.dp(22), Utilities.dp(22));
        imgParams.topMargin = Utilities.dp(4);
        addView(imageView, imgParams);
        //</editor-fold>

        //<editor-fold desc="TextView">
        textView = new TextView(context);
        textView.setTextSize(11);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(context.getString(R.string.appName));
        textView.setTextColor(0xff84878a);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = Utilities.dp(4);
        textParams.topMargin = Utilities.dp(4);
        textParams.rightMargin = Utilities.dp(4);
        textParams.bottomMargin = Utilities.dp(4);
        addView(textView, textParams);
        //</editor-fold>
    }

    public void setDimen(float value) {
        // Scale changes only how the badge is drawn, around its center by default, and not its
        // measured size. A value of 1.5 draws it 50% larger while the layout still reserves the
        // unscaled size.
        setScaleX(value);
        setScaleY(value);
    }

    public void setColors(int color) {
        textView.setTextColor(color);
        imageView.setColorFilter(color);
    }

    /**
     * When allowBackgroundFrame is off, every type gets a transparent fill. Otherwise GRADIENT
     * uses black at alpha 0x20 and IMAGE black at 0x64, the darkest of the three.
     */
    public void setBackground(VideoText.BackgroundType backgroundType) {
        if (!VideoUiValues.allowBackgroundFrame) {
            backgroundDrawable.setColor(Color.TRANSPARENT);
        } else {
            switch (backgroundType) {
                case GRADIENT -> {
                    backgroundDrawable.setColor(0x20000000);
                }
                case BASIC -> {
                    // The dark theme uses a tinted fill. In the light theme, solid color index 0
                    // gets the fainter 0x08 black and every other index gets 0x15.
                    int color = VideoUiValues.IS_DARK ? 0x28605c78 :
                            (VideoUiValues.COLOR_SOLID_INDEX == 0 ? 0x08000000 : 0x15000000);
                    backgroundDrawable.setColor(color);
                }
                case IMAGE -> backgroundDrawable.setColor(0x64000000);
            }
        }
    }
}
