/*
 * Lays out a 130 dp native-ad card and fills it from a NativeAd. The constructor builds the
 * NativeAdView with an icon, title, subtitle and a hidden call-to-action button, all positioned by
 * fixed margins. Behind them sits a SkeletonView of grey blocks shaped like those children.
 * setNativeAd fills the texts and icon, registers them as asset views, binds the ad and hides the
 * skeleton. destroyNativeAd releases the bound ad.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import android.content.Context;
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

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class EmptyCellAdTemplateView extends FrameLayout {
    TextView title, subTitle, cta;
    NativeAdView nativeAdView;
    NativeAd nativeAd;
    FrameLayout.LayoutParams frameParams;
    SkeletonView skeletonView;
    ImageView iconView;

    public EmptyCellAdTemplateView(Context context) {
        super(context);
        // The card background is a 10 dp rounded rectangle in a translucent grey.
        setBackground(Draw.roundRectDrawable(Utilities.dp(10), 0x15757575));
        // All child positions use left margins, so direction is forced to left-to-right to keep
        // the layout the same in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Every visible child is added inside the NativeAdView, which fills this frame, so the
        // views can be registered as its assets.
        addView(nativeAdView = new NativeAdView(context), frameParams = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        // The skeleton is added first so it lies beneath the real views until setNativeAd hides
        // it.
        nativeAdView.addView(skeletonView = new SkeletonView(context), -1, -1);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(Utilities.dp(60), Utilities.dp(60));
        iconViewParams.topMargin = Utilities.dp(10);
        iconViewParams.leftMargin = Utilities.dp(10);
        nativeAdView.addView(iconView, iconViewParams);
        title = new TextView(context);
        title.setTextColor(Utils.getTextColor());
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(14);
        title.setTypeface(Utilities.getTitleTypeFace());
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, Utilities.dp(30));
        // 80 dp is the 10 dp icon margin plus the 60 dp icon plus a 10 dp gap.
        titleParams.leftMargin = Utilities.dp(80);
        titleParams.rightMargin = Utilities.dp(10);
        titleParams.topMargin = Utilities.dp(10);
        nativeAdView.addView(title, titleParams);
        subTitle = new TextView(context);
        subTitle.setTextColor(Utils.getTextColor());
        subTitle.setGravity(Gravity.CENTER_VERTICAL);
        subTitle.setTextSize(12);
        subTitle.setTypeface(Utilities.getRubotoFont());
        FrameLayout.LayoutParams subTitleParams = new FrameLayout.LayoutParams(-1, Utilities.dp(30));
        subTitleParams.leftMargin = Utilities.dp(80);
        subTitleParams.rightMargin = Utilities.dp(10);
        // 40 dp puts the subtitle directly under the title, which starts at 10 dp and is 30 dp
        // tall.
        subTitleParams.topMargin = Utilities.dp(40);
        nativeAdView.addView(subTitle, subTitleParams);
        cta = new TextView(context);
        cta.setTextColor(Utils.getSolidColor());
        // The button stays hidden, with placeholder text, until an ad supplies its call-to-action.
        cta.setVisibility(View.GONE);
        cta.setTextSize(16);
        cta.setTypeface(Utilities.getTitleTypeFace());
        cta.setTextColor(Utils.getSolidColor());
        cta.setText(context.getString(R.string.close));
        cta.setGravity(Gravity.CENTER);
        cta.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(8), Utils.getAccentColor(), 0x30000000));
        FrameLayout.LayoutParams ctaParams = new FrameLayout.LayoutParams(-1, Utilities.dp(40));
        ctaParams.leftMargin = Utilities.dp(10);
        // Top 80 dp plus height 40 dp plus bottom 10 dp gives the 130 dp card height.
        ctaParams.topMargin = Utilities.dp(80);
        ctaParams.rightMargin = Utilities.dp(10);
        ctaParams.bottomMargin = Utilities.dp(10);
        nativeAdView.addView(cta, ctaParams);
    }

    /**
     * The subtitle shows the store only when the store is non-empty and the advertiser is empty.
     * Otherwise it shows a non-empty advertiser, or else an empty string. For example, store "S"
     * with advertiser "A" gives "A", while store "S" with an empty advertiser gives "S".
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String callToAction = nativeAd.getCallToAction();
        NativeAd.Image icon = nativeAd.getIcon();
        nativeAdView.setCallToActionView(cta);
        nativeAdView.setHeadlineView(title);
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(subTitle);
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(subTitle);
            store = advertiser;
        } else {
            // With neither field usable, no view is registered for the subtitle, and it shows
            // empty text.
            store = "";
        }
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            // Hiding the icon does not move the texts, because their 80 dp left margins are fixed.
            iconView.setVisibility(View.GONE);
        }


        title.setText(headline);
        subTitle.setText(store);
        subTitle.setVisibility(View.VISIBLE);
        cta.setText(callToAction);
        cta.setVisibility(View.VISIBLE);
        // The asset views are registered and filled before the ad is bound to the NativeAdView.
        nativeAdView.setNativeAd(nativeAd);
        if (skeletonView != null)
            skeletonView.setVisibility(View.GONE);
    }

    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return (!TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser));
    }

    /**
     * Does nothing if no ad was ever bound.
     */
    public void destroyNativeAd() {
        if (nativeAd == null) {
            return;
        }

        nativeAd.destroy();
    }

    /**
     * Four grey rounded blocks that match the card's icon, title, subtitle and button areas. The
     * title block covers 13 to 38 dp, inside the title's 10 to 40 dp row, and the subtitle block
     * covers 45 to 70 dp, inside the subtitle's 40 to 70 dp row.
     */
    private static class SkeletonView extends FrameLayout {
        View[] views = new View[4];
        FrameLayout.LayoutParams[] layoutParams = new FrameLayout.LayoutParams[5];

        public SkeletonView(Context context) {
            super(context);
            for (int i = 0; i < 4; i++) {
                views[i] = new View(context);
                views[i].setBackground(Draw.roundRectDrawable(Utilities.dp(8), 0x15000000));
            }

            layoutParams[0] = new FrameLayout.LayoutParams(Utilities.dp(60), Utilities.dp(60));
            layoutParams[0].leftMargin = Utilities.dp(10);
            layoutParams[0].topMargin = Utilities.dp(10);
            addView(views[0], layoutParams[0]);

            layoutParams[1] = new FrameLayout.LayoutParams(-1, Utilities.dp(25));
            layoutParams[1].topMargin = Utilities.dp(13);
            layoutParams[1].leftMargin = Utilities.dp(80);
            layoutParams[1].rightMargin = Utilities.dp(10);
            addView(views[1], layoutParams[1]);
            layoutParams[2] = new FrameLayout.LayoutParams(-1, Utilities.dp(25));
            layoutParams[2].topMargin = Utilities.dp(45);
            layoutParams[2].leftMargin = Utilities.dp(80);
            layoutParams[2].rightMargin = Utilities.dp(10);
            addView(views[2], layoutParams[2]);
            layoutParams[3] = new FrameLayout.LayoutParams(-1, Utilities.dp(40));
            layoutParams[3].topMargin = Utilities.dp(80);
            layoutParams[3].leftMargin = Utilities.dp(10);
            layoutParams[3].rightMargin = Utilities.dp(10);
            layoutParams[3].bottomMargin = Utilities.dp(10);
            addView(views[3], layoutParams[3]);
        }
    }
}
