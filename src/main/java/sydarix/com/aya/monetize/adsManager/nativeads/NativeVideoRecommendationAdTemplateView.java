/*
 * Builds, in code, a card that shows one Google Mobile Ads native ad. A NativeAdView, inset 10dp
 * on each side, holds a grey placeholder skeleton, a 200dp media area, an icon, a headline, a
 * subtitle, a body and a bottom action button, each placed absolutely by top margins measured from
 * the media height. setNativeAd fills these views, registers them with the NativeAdView, hands
 * over the ad and hides the skeleton. setScaleIn and setScaleOut move the card's scale between 0.9
 * and 1.0 from a progress value. setBackgroundColor paints the card and derives light text colours
 * from the same hue.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ads template for the recommendation view.
 * */
public class NativeVideoRecommendationAdTemplateView extends FrameLayout {

    NativeAdView nativeAdView;
    MediaView mediaView;
    TextView title, subTitle, bodyText, cta;
    ImageView iconView;
    NativeAd nativeAd;
    SkeletonView skeletonView;
    /**
     * Base for the top margins of the icon, title, subtitle and body. SkeletonView repeats dp(200)
     * instead of reading this field, so the two must change together to keep the placeholders over
     * the real views.
     */
    int mediaViewHeight = Utilities.dp(200);
    FrameLayout.LayoutParams frameParams;

    /**
     * The card starts at this scale. setScaleIn adds progress * 0.1, so a progress of 1 reaches
     * fullScale.
     */
    float initialScale = 0.9f;
    float fullScale = 1f;

    public NativeVideoRecommendationAdTemplateView(Context context) {
        super(context);
        // Forced left-to-right so that the left margins and the icon-on-the-left layout are not
        // mirrored in RTL locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        nativeAdView = new NativeAdView(context);
        // The card appears shrunk to 90% until setScaleIn or setScaleOut is called.
        nativeAdView.setScaleX(initialScale);
        nativeAdView.setScaleY(initialScale);
        // -1 is MATCH_PARENT. The card fills this frame except for the 10dp side margins.
        frameParams = new FrameLayout.LayoutParams(-1, -1);
        frameParams.gravity = Gravity.CENTER;
        frameParams.leftMargin = Utilities.dp(10);
        frameParams.rightMargin = Utilities.dp(10);
        addView(nativeAdView, frameParams);

        // Added first so that every later child draws above the placeholders.
        skeletonView = new SkeletonView(context);
        nativeAdView.addView(skeletonView, -1, -1);

        mediaView = new MediaView(context);
        FrameLayout.LayoutParams mediaParam = new FrameLayout.LayoutParams(-1, mediaViewHeight);
        mediaParam.leftMargin = Utilities.dp(10);
        mediaParam.topMargin = Utilities.dp(10);
        mediaParam.rightMargin = Utilities.dp(10);
        nativeAdView.addView(mediaView, mediaParam);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(Utilities.dp(50), Utilities.dp(50));
        // 200dp media height + 10dp media top margin + 10dp gap puts the icon at 220dp.
        iconParam.topMargin = mediaViewHeight + Utilities.dp(20);
        iconParam.leftMargin = Utilities.dp(10);
        nativeAdView.addView(iconView, iconParam);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(14);
        title.setTypeface(Utilities.getTitleTypeFace());
        FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(-1, Utilities.dp(20));
        // 70dp = 10dp icon margin + 50dp icon width + 10dp gap, so the text starts just right of
        // the icon.
        titleParam.leftMargin = Utilities.dp(70);
        titleParam.rightMargin = Utilities.dp(10);
        // The title sits at 222dp and is 20dp high, ending at 242dp.
        titleParam.topMargin = mediaViewHeight + Utilities.dp(22);
        nativeAdView.addView(title, titleParam);

        subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER_VERTICAL);
        subTitle.setTextSize(12);
        subTitle.setTypeface(Utilities.getRubotoFont());
        FrameLayout.LayoutParams subtitleParam = new FrameLayout.LayoutParams(-1, Utilities.dp(20));
        subtitleParam.leftMargin = Utilities.dp(70);
        subtitleParam.rightMargin = Utilities.dp(10);
        // The subtitle starts at 248dp, 6dp below the title.
        subtitleParam.topMargin = mediaViewHeight + Utilities.dp(48);
        nativeAdView.addView(subTitle, subtitleParam);

        bodyText = new TextView(context);
        bodyText.setGravity(Gravity.CENTER_VERTICAL);
        bodyText.setTextSize(12);
        bodyText.setTypeface(Utilities.getRubotoFont());
        FrameLayout.LayoutParams bodyTextParam = new FrameLayout.LayoutParams(-1, Utilities.dp(50));
        // The body sits at 280dp and is 50dp high. The button is anchored to the bottom, so a
        // short card can overlap the two.
        bodyTextParam.topMargin = mediaViewHeight + Utilities.dp(80);
        bodyTextParam.leftMargin = Utilities.dp(10);
        bodyTextParam.rightMargin = Utilities.dp(10);
        nativeAdView.addView(bodyText, bodyTextParam);

        cta = new TextView(context);
        // Hidden with placeholder text. setNativeAd replaces the text with the ad's call to action
        // and shows it.
        cta.setVisibility(GONE);
        cta.setTextSize(16);
        cta.setTypeface(Utilities.getTitleTypeFace());
        cta.setTextColor(Utils.getSolidColor());
        cta.setText(context.getString(R.string.close));
        cta.setGravity(Gravity.CENTER);
        cta.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(8), 0x20_000000, 0x30_000000));
        FrameLayout.LayoutParams ctaParam = new FrameLayout.LayoutParams(-1, Utilities.dp(40));
        ctaParam.leftMargin = Utilities.dp(10);
        ctaParam.rightMargin = Utilities.dp(10);
        ctaParam.bottomMargin = Utilities.dp(10);
        ctaParam.gravity = Gravity.BOTTOM;
        nativeAdView.addView(cta, ctaParam);
    }

    /**
     * Maps progress 0 to scale 1.0 and progress 1 to 0.9. For example, 0.5 gives 0.95. Progress is
     * not clamped, so values outside 0..1 go past either end.
     */
    public void setScaleOut(float progress) {
        nativeAdView.setScaleX ((float) (fullScale - progress * 0.1));
        nativeAdView.setScaleY ((float) (fullScale - progress * 0.1));
    }

    /**
     * The reverse of setScaleOut: progress 0 gives 0.9, and 1 gives 1.0.
     */
    public void setScaleIn(float progress) {
        nativeAdView.setScaleX ((float) (initialScale + progress * 0.1));
        nativeAdView.setScaleY ((float) (initialScale + progress * 0.1));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints the inner NativeAdView with 15dp rounded corners, not this frame, so the side
        // margins stay uncovered.
        nativeAdView.setBackground(Draw.roundRectDrawable(Utilities.dp(15), color));
        title.setTextColor(getTextColor(color));
        subTitle.setTextColor(getTextGrayColor(color));
        bodyText.setTextColor(getTextGrayColor(color));
    }

    /**
     * Keeps the hue of the given colour but forces saturation 0.05 and value 0.9, giving a
     * near-white tint of the card's hue for the headline.
     */
    public static int getTextColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = 0.05f;
        hsv[2] = 0.9f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Same as getTextColor but with saturation 0.1 and value 0.8, giving a dimmer tint for the
     * secondary text.
     */
    public static int getTextGrayColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = 0.1f;
        hsv[2] = 0.8f;
        return Color.HSVToColor(hsv);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Destroys the previous ad only when a different one arrives. Passing the same ad again
        // keeps it alive.
        if (this.nativeAd != null && this.nativeAd != nativeAd) this.nativeAd.destroy();
        this.nativeAd = nativeAd;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String callToAction = nativeAd.getCallToAction();

        NativeAd.Image icon = nativeAd.getIcon();
        nativeAdView.setCallToActionView(cta);
        nativeAdView.setHeadlineView(title);
        nativeAdView.setMediaView(mediaView);
        // Choice of subtitle: the store when only the store is set, otherwise the advertiser when
        // present, otherwise blank with no view registered. For example, store "A" with no
        // advertiser shows "A" as the store view, while store "A" with advertiser "B" shows "B" as
        // the advertiser view.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(subTitle);
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(subTitle);
            store = advertiser;
        } else {
            store = "";
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        title.setText(headline);
        subTitle.setText(store);
        subTitle.setVisibility(VISIBLE);

        if (bodyText != null) {
            bodyText.setText(body);
            nativeAdView.setBodyView(bodyText);
        }
        cta.setText(callToAction);
        cta.setVisibility(VISIBLE);
        // Called after every asset view is registered, so that the SDK binds the ad to these
        // views.
        nativeAdView.setNativeAd(nativeAd);
        // The skeleton stays hidden afterwards. It is never shown again, even when another ad is
        // set.
        if (skeletonView != null) skeletonView.setVisibility(GONE);
    }

    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Releases the current ad. Does nothing when no ad has been set.
     */
    public void destroyNativeAd() {
        if (nativeAd == null) return;
        nativeAd.destroy();
    }

    /**
     * Five translucent rounded blocks: the media area, icon, title, subtitle and bottom button.
     * They use the same sizes and margins as the real views, so the layout does not jump when
     * content arrives.
     */
    private static class SkeletonView extends FrameLayout {

        /**
         * Indices: 0 media, 1 icon, 2 title, 3 subtitle, 4 button.
         */
        View[] views = new View[5];
        LayoutParams[] layoutParams = new LayoutParams[5];

        public SkeletonView(Context context) {
            super(context);
            for (int i = 0; i < 5; i++) {
                views[i] = new View(context);
                views[i].setBackground(Draw.roundRectDrawable(Utilities.dp(8), 0x20_000000));
            }

            layoutParams[0] = new LayoutParams(-1, Utilities.dp(200));
            layoutParams[0].leftMargin = Utilities.dp(10);
            layoutParams[0].topMargin = Utilities.dp(10);
            layoutParams[0].rightMargin = Utilities.dp(10);
            addView(views[0], layoutParams[0]);

            layoutParams[1] = new LayoutParams(Utilities.dp(50), Utilities.dp(50));
            layoutParams[1].topMargin = Utilities.dp(200) + Utilities.dp(20);
            layoutParams[1].leftMargin = Utilities.dp(10);
            addView(views[1], layoutParams[1]);

            layoutParams[2] = new LayoutParams(-1, Utilities.dp(20));
            layoutParams[2].topMargin = Utilities.dp(200) + Utilities.dp(22);
            layoutParams[2].leftMargin = Utilities.dp(70);
            layoutParams[2].rightMargin = Utilities.dp(10);
            addView(views[2], layoutParams[2]);

            layoutParams[3] = new LayoutParams(-1, Utilities.dp(20));
            layoutParams[3].topMargin = Utilities.dp(200) + Utilities.dp(48);
            layoutParams[3].leftMargin = Utilities.dp(70);
            layoutParams[3].rightMargin = Utilities.dp(10);
            addView(views[3], layoutParams[3]);

            layoutParams[4] = new LayoutParams(-1, Utilities.dp(40));
            layoutParams[4].leftMargin = Utilities.dp(10);
            layoutParams[4].rightMargin = Utilities.dp(10);
            layoutParams[4].bottomMargin = Utilities.dp(10);
            layoutParams[4].gravity = Gravity.BOTTOM;
            addView(views[4], layoutParams[4]);
        }

    }

}
