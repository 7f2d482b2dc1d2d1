/*
 * Builds a card for a native ad in a pager. A rounded outer frame holds a NativeAdView, and its
 * children are placed by fixed top margins below a 200dp media area, with a grey placeholder layer
 * underneath until an ad arrives. The constructor creates every child view, so setNativeAd,
 * setBackgroundColor and the scale methods depend on it having run. setNativeAd fills the text and
 * icon views, registers them as the ad's asset views, binds the ad and then hides the
 * placeholders. setScaleIn and setScaleOut scale only the inner ad view, leaving the outer
 * background at full size.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import static sydarix.com.aya.Utilities.dp;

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

import androidx.annotation.ColorInt;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativePagerAdTemplateView extends FrameLayout {
	/**
	 * Five rounded translucent blocks that copy the positions of the media view, icon, title,
	 * subtitle and call-to-action button, so the card shows its shape before any content is set.
	 */
	private static class SkeletonView extends FrameLayout {
		View[] views = new View[5];
		LayoutParams[] layoutParams = new LayoutParams[5];

		public SkeletonView(Context context) {
			super(context);
			for (int i = 0; i < views.length; i++) {
				views[i] = new View(context);
				views[i].setBackground(Draw.roundRectDrawable(dp(8), 0x20000000));
			}
			// Matches the outer class's mediaViewHeight, and the rows below are offset from it.
			// Changing one without the other makes the placeholders drift away from the real
			// views.
			int mediaViewHeight = dp(200);
			{
				layoutParams[0] = new LayoutParams(-1, dp(200));
				layoutParams[0].leftMargin = dp(10);
				layoutParams[0].topMargin = dp(10);
				layoutParams[0].rightMargin = dp(10);
				addView(views[0], layoutParams[0]);
			}
			{
				layoutParams[1] = new LayoutParams(dp(50), dp(50));
				layoutParams[1].topMargin = mediaViewHeight + dp(20);
				layoutParams[1].leftMargin = dp(10);
				addView(views[1], layoutParams[1]);
			}
			{
				layoutParams[2] = new LayoutParams(-1, dp(20));
				layoutParams[2].topMargin = mediaViewHeight + dp(22);
				layoutParams[2].leftMargin = dp(70);
				layoutParams[2].rightMargin = dp(10);
				addView(views[2], layoutParams[2]);
			}
			{
				layoutParams[3] = new LayoutParams(-1, dp(20));
				layoutParams[3].topMargin = mediaViewHeight + dp(48);
				layoutParams[3].leftMargin = dp(70);
				layoutParams[3].rightMargin = dp(10);
				addView(views[3], layoutParams[3]);
			}
			{
				// Bottom gravity pins this block to the bottom edge, like the call-to-action
				// button, instead of measuring it down from the media area.
				layoutParams[4] = new LayoutParams(-1, dp(40));
				layoutParams[4].leftMargin = dp(10);
				layoutParams[4].rightMargin = dp(10);
				layoutParams[4].bottomMargin = dp(10);
				layoutParams[4].gravity = Gravity.BOTTOM;
				addView(views[4], layoutParams[4]);
			}
		}
	}

	/**
	 * Rows below the media view start at this value plus a fixed offset: the icon at +20dp, title
	 * at +22dp, subtitle at +48dp and body at +80dp.
	 */
	int mediaViewHeight = dp(200);
	SkeletonView skeletonView;
	NativeAdView nativeAdView;
	NativeAd nativeAd;
	LayoutParams frameParams;
	ImageView iconView;
	TextView title;
	TextView subTitle;
	MediaView mediaView;
	TextView bodyText;
	TextView cta;
	/**
	 * Bounds of the scale animation. setScaleIn starts from initialScale and setScaleOut from
	 * fullScale, and each moves by 0.1 as time goes from 0 to 1.
	 */
	float initialScale = .9f, fullScale = 1f;

	public NativePagerAdTemplateView(Context context) {
		super(context);
		setBackground(Draw.roundRectDrawable(dp(14), Utils.getBackgroundColor()));
		// Forced left-to-right so the leftMargin offsets keep the icon on the left and the text to
		// its right under right-to-left locales.
		setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

		{
			nativeAdView = new NativeAdView(context);
			frameParams = new LayoutParams(-1, -1);
			frameParams.gravity = Gravity.CENTER;
			frameParams.leftMargin = dp(5);
			frameParams.topMargin = dp(5);
			frameParams.rightMargin = dp(5);
			frameParams.bottomMargin = dp(5);
			addView(nativeAdView, frameParams);
		}

		// Added to the ad view before the real children so it is drawn beneath them; setNativeAd
		// hides it once content is bound.
		skeletonView = new SkeletonView(context);
		nativeAdView.addView(skeletonView, -1, -1);
		{
			mediaView = new MediaView(context);
			LayoutParams layoutParams = new LayoutParams(-1, mediaViewHeight);
			layoutParams.leftMargin = dp(10);
			layoutParams.topMargin = dp(10);
			layoutParams.rightMargin = dp(10);
			nativeAdView.addView(mediaView, layoutParams);
		}

		{
			iconView = new ImageView(context);
			iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams layoutParams = new LayoutParams(dp(50), dp(50));
			layoutParams.topMargin = mediaViewHeight + dp(20);
			layoutParams.leftMargin = dp(10);
			nativeAdView.addView(iconView, layoutParams);
		}


		{
			title = new TextView(context);
			title.setTextColor(Utils.getTextColor());
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextSize(14);
			title.setTypeface(Utilities.getTitleTypeFace());
			LayoutParams layoutParams = new LayoutParams(-1, dp(20));
			layoutParams.leftMargin = dp(70);
			layoutParams.rightMargin = dp(10);
			layoutParams.topMargin = mediaViewHeight + dp(22);
			nativeAdView.addView(title, layoutParams);
		}
		{
			subTitle = new TextView(context);
			subTitle.setTextColor(Utils.getTextGrayColor());
			subTitle.setGravity(Gravity.CENTER_VERTICAL);
			subTitle.setTextSize(12);
			subTitle.setTypeface(Utilities.getRubotoFont());
			LayoutParams layoutParams = new LayoutParams(-1, dp(20));
			layoutParams.leftMargin = dp(70);
			layoutParams.rightMargin = dp(10);
			layoutParams.topMargin = mediaViewHeight + dp(48);
			nativeAdView.addView(subTitle, layoutParams);
		}
		{
			bodyText = new TextView(context);
			bodyText.setTextColor(Utils.getTextColor());
			bodyText.setGravity(Gravity.CENTER_VERTICAL);
			bodyText.setTextSize(12);
			bodyText.setTypeface(Utilities.getRubotoFont());

			LayoutParams layoutParams = new LayoutParams(-1, dp(50));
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
			cta.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(8), Utils.getAccentColor(), 0x30000000));
			LayoutParams layoutParams = new LayoutParams(-1, dp(40));
			layoutParams.leftMargin = dp(10);
			layoutParams.rightMargin = dp(10);
			layoutParams.bottomMargin = dp(10);
			layoutParams.gravity = Gravity.BOTTOM;
			nativeAdView.addView(cta, layoutParams);
		}


	}

	/**
	 * Shrinks the ad view linearly: time 0 gives scale 1.0, 0.5 gives 0.95 and 1 gives 0.9. Values
	 * outside 0 to 1 are not clamped.
	 */
	public void setScaleOut(float time) {
		float scaleFactor = (float) (fullScale - time * .1);
		nativeAdView.setScaleX(scaleFactor);
		nativeAdView.setScaleY(scaleFactor);
	}

	/**
	 * Grows the ad view linearly, the reverse of setScaleOut: time 0 gives scale 0.9, 0.5 gives
	 * 0.95 and 1 gives 1.0, with no clamping.
	 */
	public void setScaleIn(float time) {
		float scaleFactor = (float) (initialScale + time * .1);
		nativeAdView.setScaleX(scaleFactor);
		nativeAdView.setScaleY(scaleFactor);
	}

	@Override
	public void setBackgroundColor(@ColorInt int color) {
		nativeAdView.setBackground(Draw.roundRectDrawable(dp(15), color));
		title.setTextColor(getTextColor(color));
		subTitle.setTextColor(getTextGrayColor(color));
		bodyText.setTextColor(getTextGrayColor(color));
	}

	/**
	 * Keeps only the hue of the given color and fixes saturation at 0.05 and brightness at 0.9,
	 * giving a pale tint; for example, pure blue becomes about RGB(218, 218, 230).
	 */
	public static int getTextColor(@ColorInt int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		hsv[1] = .05f;
		hsv[2] = .9f;

		return Color.HSVToColor(hsv);
	}

	/**
	 * Same as getTextColor but with saturation 0.1 and brightness 0.8, a dimmer tint for secondary
	 * text; for example, pure blue becomes about RGB(184, 184, 204).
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
		// Registers the template's views as the ad's asset views before their content is filled
		// in.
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
		// A null icon makes the icon view gone. The title and subtitle keep their 70dp left
		// margin, so the space at the left stays empty.
		if (icon != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(icon.getDrawable());
		} else {
			iconView.setVisibility(View.GONE);
		}

		title.setText(headline);
		subTitle.setText(store);
		subTitle.setVisibility(View.VISIBLE);
		if (bodyText != null) {
			bodyText.setText(body);
			nativeAdView.setBodyView(bodyText);
		}
		this.cta.setText(cta);
		this.cta.setVisibility(View.VISIBLE);
		// And finally register this instance of our template layout with the nativeAd itself.
		nativeAdView.setNativeAd(nativeAd);
		// The placeholders are hidden only after every view has been filled and the ad bound.
		if (skeletonView != null)
			skeletonView.setVisibility(View.GONE);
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
