/*
 * Fills a screen area with a centered column holding an animation above a gray message, and a
 * native ad anchored near the bottom. Callers set the message through setText. They can restyle
 * the text or animation through the getters, and must call loadAd to fetch the ad.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.LottieView;
import sydarix.com.aya.monetize.adsManager.nativeads.EmptyCellAd;

import static sydarix.com.aya.theme.Utils.getTextGrayColor;

public class EmptyCellView extends FrameLayout {

    TextView textView;
    LinearLayout linearLayout;
    LottieView lottieView;
    EmptyCellAd emptyCellAd;

    public EmptyCellView(Context context, int animationRes) {
        super(context);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        lottieView = new LottieView(context, animationRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utilities.dp(105), Utilities.dp(105));
        // The animation uses a fixed square size, and the column centers it horizontally above the
        // text.
        linearLayout.addView(lottieView, params);

        textView = new TextView(context);
        textView.setTextColor(getTextGrayColor());
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
        params1.topMargin = Utilities.dp(35);
        linearLayout.addView(textView, params1);

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-1, -2);
        lParams.leftMargin = Utilities.dp(70);
        lParams.rightMargin = Utilities.dp(70);
        // Under CENTER gravity a FrameLayout offsets a child by topMargin minus bottomMargin. This
        // bottom margin therefore lifts the column above the true center by the full
        // Utilities.dp(100).
        lParams.bottomMargin = Utilities.dp(100);
        lParams.gravity = Gravity.CENTER;
        addView(linearLayout, lParams);

        emptyCellAd = new EmptyCellAd(context);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(-1, -2);
        adParams.leftMargin = Utilities.dp(30);
        adParams.rightMargin = Utilities.dp(30);
        adParams.bottomMargin = Utilities.dp(80);
        adParams.gravity = Gravity.BOTTOM;
        addView(emptyCellAd, adParams);

    }

    /**
     * The constructor only creates the ad view, so loading waits for this call.
     */
    public void loadAd(){
        emptyCellAd.loadAd();
    }

    public void setText(String text){
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public LottieView getLottieView() {
        return lottieView;
    }
}
