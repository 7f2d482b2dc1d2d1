/*
 * Lays out a completion screen as a vertical column: a 130dp header with a looping clapping-hands
 * animation and a congratulation message, then a NativeAdView tinted in a fixed blue. Inside the
 * ad view each child is placed by a top margin measured from the 200dp media area. The
 * call-to-action comes last, so it sets the ad view's wrapped height. setNativeAd fills the text
 * and icon views, registers them as asset views and binds the ad; the constructor must have run
 * first because it creates all of these views. Unlike the pager template there is no placeholder
 * layer, so the ad area stays unfilled until setNativeAd.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import static sydarix.com.aya.Utilities.dp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeReadInAppAdTemplateView extends LinearLayout {

    NativeAd nativeAd;
    int mediaViewHeight = dp(200);
    LinearLayout finishView;
    NativeAdView nativeAdView;
    LinearLayout.LayoutParams frameParams;
    ImageView iconView;
    TextView title;
    TextView subTitle;
    MediaView mediaView;
    TextView bodyText;
    TextView cta;

    public NativeReadInAppAdTemplateView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Forced left-to-right so the leftMargin offsets keep the icon at the left under
        // right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        {
            finishView = new LinearLayout(context);
            finishView.setOrientation(VERTICAL);
            finishView.setGravity(Gravity.CENTER_HORIZONTAL);
            LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
            // Loops without end from construction; nothing in this class stops it.
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationView.setAnimation(R.raw.clapping_hands);
            lottieAnimationView.playAnimation();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dp(95),
                    dp(95)
            );
            finishView.addView(lottieAnimationView, lp);
            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.thikrCongrats));
            textView.setTextColor(0xff707070);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            LayoutParams layoutParams = new LayoutParams(-1, -2);
            layoutParams.topMargin = dp(15);
            finishView.addView(textView, layoutParams);
            // Reuses the variable for the header's own params: full width and a fixed 130dp height
            // in the column.
            layoutParams = new LayoutParams(-1, dp(130));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(finishView, layoutParams);
        }
        {
            nativeAdView = new NativeAdView(context);
            int color = 0xff559eda;
            // An alpha of 35 out of 255 (about 14%) turns the accent blue into a light tint behind
            // the ad.
            nativeAdView.setBackground(Draw.roundRectDrawable(dp(14), ColorUtils.setAlphaComponent(color, 35)));
            // The height wraps content, so the ad view is as tall as its lowest child reaches.
            frameParams = new LinearLayout.LayoutParams(-1, -2);
            frameParams.gravity = Gravity.CENTER;
            frameParams.leftMargin = dp(10);
            frameParams.topMargin = dp(30);
            frameParams.rightMargin = dp(10);
            addView(nativeAdView, frameParams);
        }
        {
            mediaView = new MediaView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, mediaViewHeight);
            // Unlike the pager template there are no margins here, so the media spans the ad
            // view's full width.
            nativeAdView.addView(mediaView, lp);
        }
        {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(50), dp(50));
            // The icon, title, subtitle and body sit 20, 22, 48 and 80dp below the media area.
            layoutParams.topMargin = mediaViewHeight + dp(20);
            layoutParams.leftMargin = dp(10);
            nativeAdView.addView(iconView, layoutParams);
        }
        {
            title = new TextView(context);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextSize(14);

            title.setTypeface(Utilities.getTitleTypeFace());
            title.setTextColor(0xff559eda);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(20));

            layoutParams.leftMargin = dp(70);
            layoutParams.rightMargin = dp(10);
            layoutParams.topMargin = mediaViewHeight + dp(22);
            nativeAdView.addView(title, layoutParams);
        }
        {
            subTitle = new TextView(context);
            subTitle.setGravity(Gravity.CENTER_VERTICAL);
            subTitle.setTextSize(12);
            subTitle.setTypeface(Utilities.getRubotoFont());
            subTitle.setTextColor(0xff707070);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(20));
            layoutParams.leftMargin = dp(70);
            layoutParams.rightMargin = dp(10);
            layoutParams.topMargin = mediaViewHeight + dp(48);
            nativeAdView.addView(subTitle, layoutParams);
        }
        {
            bodyText = new TextView(context);

            bodyText.setGravity(Gravity.CENTER_VERTICAL);
            bodyText.setTextSize(12);

            bodyText.setTypeface(Utilities.getRubotoFont());
            bodyText.setTextColor(0xff707070);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(40));
            layoutParams.topMargin = mediaViewHeight + dp(80);
            layoutParams.leftMargin = dp(10);
            layoutParams.rightMargin = dp(10);
            nativeAdView.addView(bodyText, layoutParams);
        }
        {
            cta = new TextView(context);
            // Hidden until setNativeAd supplies the ad's call-to-action text; the close string is
            // only the initial text.
            cta.setVisibility(View.GONE);
            cta.setTextSize(16);
            cta.setTypeface(Utilities.getTitleTypeFace());
            cta.setTextColor(Utils.getSolidColor());
            cta.setText(context.getString(R.string.close));
            cta.setGravity(Gravity.CENTER);
            cta.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(8), 0xff559eda, 0x30000000));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(40));
            layoutParams.leftMargin = dp(10);
            // Placed by a top margin rather than bottom gravity because the ad view wraps its
            // content. A top of 200 + 130dp, plus 40dp height and a 10dp bottom margin, makes the
            // ad view about 380dp tall.
            layoutParams.topMargin = mediaViewHeight + dp(130);
            layoutParams.rightMargin = dp(10);
            layoutParams.bottomMargin = dp(10);
            nativeAdView.addView(cta, layoutParams);
        }

    }

    /**
     * Keeps the hue of the given color and fixes saturation at 0.05 and brightness at 0.9; for
     * example, pure blue becomes about RGB(218, 218, 230).
     */
    public static int getTextColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[1] = .05f;
        hsv[2] = .9f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Like getTextColor but with saturation 0.1 and brightness 0.8; for example, pure blue becomes
     * about RGB(184, 184, 204).
     */
    public static int getTextGrayColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[1] = .1f;
        hsv[2] = .8f;

        return Color.HSVToColor(hsv);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        NativeAd.Image icon = nativeAd.getIcon();
        nativeAdView.setCallToActionView(this.cta);
        nativeAdView.setHeadlineView(title);
        nativeAdView.setMediaView(mediaView);

        // Store and advertiser aren't present in every ad, so show whichever one exists.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(subTitle);
        } else if (!TextUtils.isEmpty(advertiser)) {
            store = advertiser;
            nativeAdView.setAdvertiserView(subTitle);
        } else {
            store = "";
        }
        // A gone icon leaves its 70dp column empty, since the text rows keep their left margin.
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        title.setText(headline);
        this.subTitle.setText(store);
        this.subTitle.setVisibility(View.VISIBLE);
        if (bodyText != null) {
            bodyText.setText(body);
            nativeAdView.setBodyView(bodyText);
        }
        // Replaces the initial close text, and the button becomes visible only once an ad is being
        // bound.
        this.cta.setText(cta);
        this.cta.setVisibility(View.VISIBLE);
        // And finally register this instance of our template layout with the nativeAd itself.
        nativeAdView.setNativeAd(nativeAd);

    }

    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Destroys the current native ad, if one has been set.
     */
    public void destroyNativeAd() {
        if (nativeAd == null) {
            return;
        }
        nativeAd.destroy();
    }


}
