/*
 * A text-only watermark badge showing a fixed line in a bundled extra-light font. It sits on the
 * same rounded background as Signature and uses the same fill rules per background type. Unlike
 * Signature, setDimen changes the text size instead of scaling the view, so the badge's laid-out
 * size changes too.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.skin.VideoText;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;

import androidx.annotation.NonNull;

public class Signature1 extends LinearLayout {
    TextView textView;
    Draw.RoundRectDrawable backgroundDrawable;

    public Signature1(@NonNull Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        backgroundDrawable = new Draw.RoundRectDrawable();
        backgroundDrawable.setCorners(Utilities.dp(8));
        setBackground(backgroundDrawable);

        textView = new TextView(context);
        textView.setTextSize(14);
        // The font is loaded from assets each time a badge is created, and a missing file makes
        // createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/alilato_extraLight.ttf"));
        textView.setText("تم إنشاء المقطع بواسطة واحة القرآن");
        textView.setTextColor(0xff84878a);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = Utilities.dp(4);
        textParams.topMargin = Utilities.dp(4);
        textParams.rightMargin = Utilities.dp(4);
        textParams.bottomMargin = Utilities.dp(4);
        addView(textView, textParams);
    }

    public void setDimen(float value) {
        // The size is in sp and based on 13, not the 14 set in the constructor. A value of 1 takes
        // the text from 14 to 13 sp, and 1.5 gives 19.5 sp.
        textView.setTextSize(13 * value);
    }

    public void setColors(int color) {
        textView.setTextColor(color);
    }

    /**
     * The fill is transparent when the frame is disabled. Otherwise it follows the type, using the
     * same colors as Signature.setBackground.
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
                    int color = VideoUiValues.IS_DARK ? 0x28605c78 :
                            (VideoUiValues.COLOR_SOLID_INDEX == 0 ? 0x08000000 : 0x15000000);
                    backgroundDrawable.setColor(color);
                }
                case IMAGE -> backgroundDrawable.setColor(0x64000000);
            }
        }
    }
}
