/*
 * Inflates the medium native-ad layout into itself and keeps references to its NativeAdView and
 * asset views. setNativeAd copies the ad's headline, store or advertiser line or star rating,
 * icon, body and call to action into those views, registers each with the NativeAdView, then hands
 * over the ad. setStyles stores a NativeTemplateStyle and reapplies its typefaces, text colours,
 * sizes and backgrounds, skipping each value that is unset. The view references are looked up both
 * in initView and again in onFinishInflate.
 */
package sydarix.com.aya.monetize.adsManager.nativeads.templates;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import sydarix.com.aya.R;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateView extends FrameLayout {

    private static final String SMALL_TEMPLATE = "small_template";

    private static final String MEDIUM_TEMPLATE = "medium_template";

    /**
     * Null until setStyles. applyStyles dereferences it, so it is called only from setStyles.
     */
    private NativeTemplateStyle styles;
    private NativeAdView nativeAdView;

    private TextView primaryView;
    private RatingBar ratingBar;
    private TextView tertiaryView;
    private Button callToActionView;

    private ImageView iconView;

    private TextView secondaryView;
    private ConstraintLayout background;
    private NativeAd nativeAd;
    /**
     * Holds a layout resource id. initView fixes it to the medium layout, and getTemplateTypeName
     * maps it to a name.
     */
    private int templateType;
    private MediaView mediaView;

    public TemplateView(Context context) {
        super(context);

        // The views are resolved here, so setNativeAd and setStyles work as soon as the view is
        // constructed.
        initView(context);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        this.applyStyles();
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    private void applyStyles() {
        // The main background goes onto the container and all three text views first. The per-view
        // background colours applied further down then override it where they are set.
        ColorDrawable mainBackground = this.styles.getMainBackgroundColor();
        if (mainBackground != null) {
            background.setBackground(mainBackground);
            if (primaryView != null) {
                primaryView.setBackground(mainBackground);
            }
            if (secondaryView != null) {
                secondaryView.setBackground(mainBackground);
            }
            if (tertiaryView != null) {
                tertiaryView.setBackground(mainBackground);
            }
        }


        Typeface primary = this.styles.getPrimaryTextTypeface();
        if (primary != null && primaryView != null) {
            primaryView.setTypeface(primary);
        }

        Typeface secondary = this.styles.getSecondaryTextTypeface();
        if (secondary != null && secondaryView != null) {
            secondaryView.setTypeface(secondary);
        }

        Typeface tertiary = this.styles.getTertiaryTextTypeface();
        if (tertiary != null && tertiaryView != null) {
            tertiaryView.setTypeface(tertiary);
        }

        Typeface ctaTypeFace = this.styles.getCallToActionTextTypeface();
        if (ctaTypeFace != null && callToActionView != null) {
            callToActionView.setTypeface(ctaTypeFace);
        }


        if (this.styles.getPrimaryTextTypefaceColor() != null && primaryView != null)
            primaryView.setTextColor(this.styles.getPrimaryTextTypefaceColor());

        if (this.styles.getSecondaryTextTypefaceColor() != null && secondaryView != null)
            secondaryView.setTextColor(this.styles.getSecondaryTextTypefaceColor());

        if (this.styles.getTertiaryTextTypefaceColor() != null && tertiaryView != null)
            tertiaryView.setTextColor(this.styles.getTertiaryTextTypefaceColor());

        if (this.styles.getCallToActionTypefaceColor() != null && callToActionView != null)
            callToActionView.setTextColor(this.styles.getCallToActionTypefaceColor());


        // A size of 0 or less means unset. setTextSize with a single argument treats the value as
        // sp.
        float ctaSize = this.styles.getCallToActionTextSize();
        if (ctaSize > 0 && callToActionView != null) {
            callToActionView.setTextSize(ctaSize);
        }

        float primarySize = this.styles.getPrimaryTextSize();
        if (primarySize > 0 && primaryView != null) {
            primaryView.setTextSize(primarySize);
        }

        float secondarySize = this.styles.getSecondaryTextSize();
        if (secondarySize > 0 && secondaryView != null) {
            secondaryView.setTextSize(secondarySize);
        }

        float tertiarySize = this.styles.getTertiaryTextSize();
        if (tertiarySize > 0 && tertiaryView != null) {
            tertiaryView.setTextSize(tertiarySize);
        }

        ColorDrawable ctaBackColor = this.styles.getCallToActionBackgroundColor();
        if (ctaBackColor != null && callToActionView != null) {
            callToActionView.setBackground(ctaBackColor);
        }

        ColorDrawable primaryBackColor = this.styles.getPrimaryTextBackgroundColor();
        if (primaryBackColor != null && primaryView != null) {
            primaryView.setBackground(primaryBackColor);
        }

        ColorDrawable secondaryBackColor = this.styles.getSecondaryTextBackgroundColor();
        if (secondaryBackColor != null && secondaryView != null) {
            secondaryView.setBackground(secondaryBackColor);
        }

        ColorDrawable tertiaryBackroundColor = this.styles.getTertiaryTextBackgroundColor();
        if (tertiaryBackroundColor != null && tertiaryView != null) {
            tertiaryView.setBackground(tertiaryBackroundColor);
        }

        // Redraws for colour changes and remeasures for new text sizes.
        invalidate();
        requestLayout();
    }

    /**
     * True only when the store is non-empty and the advertiser is empty.
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        // Logs the ad's store, headline, body, call to action and rating at error level on every
        // call.
        Log.e("natives components", store + "|" + headline + "|" + body + "|" + cta + "|" + starRating);

        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setMediaView(mediaView);
        // Shown up front. The rating branch below may hide it again.
        secondaryView.setVisibility(View.VISIBLE);
        // Same rule as the subtitle: store only, else advertiser, else blank with no view
        // registered.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(secondaryView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(secondaryView);
            store = advertiser;
        } else {
            store = "";
        }

        primaryView.setText(headline);
        callToActionView.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0.0) {
            // A positive rating replaces the subtitle. The store or advertiser view registered
            // above stays registered but is hidden and gets no text. For example, a rating of 4.5
            // fills the bar with 4.5, while a null or 0.0 rating shows the store text instead.
            secondaryView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(store);
            secondaryView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Null only when the inflated layout has no R.id.body view.
        if (tertiaryView != null) {
            tertiaryView.setText(body);
            nativeAdView.setBodyView(tertiaryView);
        }


        // Comes last, after every asset view is registered, so that the SDK binds the ad to them.
        nativeAdView.setNativeAd(nativeAd);

    }

    /**
     * nativeAd is null until setNativeAd, so this requires an earlier setNativeAd call.
     */
    public void destroyNativeAd() {
        nativeAd.destroy();
    }

    /**
     * Returns an empty string for any layout id other than the two template layouts.
     */
    public String getTemplateTypeName() {

        if (templateType == R.layout.gnt_medium_template_view) {
            return MEDIUM_TEMPLATE;
        } else if (templateType == R.layout.gnt_small_template_view) {
            return SMALL_TEMPLATE;
        }
        return "";
    }


    private void initView(Context context) {
        // The layout is fixed to the medium template, so getTemplateTypeName returns the medium
        // name.
        templateType = R.layout.gnt_medium_template_view;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this frame.
        inflater.inflate(templateType, this);

        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        tertiaryView = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        // Disabled so that the bar only displays the rating and cannot be changed by touch.
        ratingBar.setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
        background = findViewById(R.id.background);
    }


    /**
     * Runs when this view is inflated from XML, after its children are added. It repeats the
     * lookups so the fields refer to the final view tree.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        tertiaryView = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
        background = findViewById(R.id.background);
    }
}
