package sydarix.com.aya.monetize.adsManager.nativeads.templates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * Optional looks for a native ad template. Every value left unset reads as null (or 0 for the
 * text sizes), and TemplateView then keeps what its layout gives.
 */
public class NativeTemplateStyle {

    private ColorDrawable mainBackgroundColor;

    private Typeface primaryTextTypeface;
    private Typeface secondaryTextTypeface;
    private Typeface tertiaryTextTypeface;
    private Typeface callToActionTextTypeface;

    private Integer primaryTextTypefaceColor;
    private Integer secondaryTextTypefaceColor;
    private Integer tertiaryTextTypefaceColor;
    private Integer callToActionTypefaceColor;

    private float primaryTextSize;
    private float secondaryTextSize;
    private float tertiaryTextSize;
    private float callToActionTextSize;

    private ColorDrawable primaryTextBackgroundColor;
    private ColorDrawable secondaryTextBackgroundColor;
    private ColorDrawable tertiaryTextBackgroundColor;
    private ColorDrawable callToActionBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public Typeface getPrimaryTextTypeface() {
        return primaryTextTypeface;
    }

    public Typeface getSecondaryTextTypeface() {
        return secondaryTextTypeface;
    }

    public Typeface getTertiaryTextTypeface() {
        return tertiaryTextTypeface;
    }

    public Typeface getCallToActionTextTypeface() {
        return callToActionTextTypeface;
    }

    public Integer getPrimaryTextTypefaceColor() {
        return primaryTextTypefaceColor;
    }

    public Integer getSecondaryTextTypefaceColor() {
        return secondaryTextTypefaceColor;
    }

    public Integer getTertiaryTextTypefaceColor() {
        return tertiaryTextTypefaceColor;
    }

    public Integer getCallToActionTypefaceColor() {
        return callToActionTypefaceColor;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public float getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public float getTertiaryTextSize() {
        return tertiaryTextSize;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public ColorDrawable getSecondaryTextBackgroundColor() {
        return secondaryTextBackgroundColor;
    }

    public ColorDrawable getTertiaryTextBackgroundColor() {
        return tertiaryTextBackgroundColor;
    }

    public ColorDrawable getCallToActionBackgroundColor() {
        return callToActionBackgroundColor;
    }
}
