/*
 * Wraps a NativeVideoRecommendationAdTemplateView that fills the frame, and loads one native ad
 * into it. The constructor starts Mobile Ads SDK initialization on a background thread. loadAd
 * builds a loader whose native-ad callback stores the ad, hands it to the template and sets the
 * ready flag. setScaleIn, setScaleOut and setBackgroundColor pass straight through to the
 * template, which the constructor creates before any of them can be called.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeVideoRecommendationAd extends FrameLayout {
	private static final String LOG_TAG = "Native ad";
	String AD_UNIT_ID =
			"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	NativeAd nativeAd;
	NativeVideoRecommendationAdTemplateView templateView;
	/**
	 * Becomes true only in the native-ad callback. A failed load leaves it false, and nothing
	 * resets it.
	 */
	boolean isReady = false;
	Context context;

	public NativeVideoRecommendationAd(Context context) {
		super(context);
		this.context = context;
		// The initialization callback is empty, and loadAd does not wait for this thread to
		// finish.
		new Thread(() -> {
			// Initialize the Google Mobile Ads SDK on a background thread.
			MobileAds.initialize(context, status -> {
			});
		}).start();
		templateView = new NativeVideoRecommendationAdTemplateView(context);
		// The template fills this frame in both directions.
		addView(templateView, -1, -1);
	}

	public void setScaleOut(float time) {
		templateView.setScaleOut(time);
	}

	public void setScaleIn(float time) {
		templateView.setScaleIn(time);
	}

	/**
	 * Does not call super, so this frame's own background is untouched and the color goes only to
	 * the template.
	 */
	@Override
	public void setBackgroundColor(int color) {
		templateView.setBackgroundColor(color);
	}

	public void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(context, AD_UNIT_ID);

		// Stores the ad and fills the template with it.
		builder.forNativeAd(nativeAd -> {
			this.nativeAd = nativeAd;
			templateView.setNativeAd(nativeAd);
			isReady = true;
		});

		// Listener callbacks only log at error level, so a failed load changes no state.
		AdLoader adLoader =
				builder
						.withAdListener(
								new AdListener() {
									@Override
									public void onAdClicked() {
										super.onAdClicked();
										Log.e(LOG_TAG, "onAdClicked");
									}

									@Override
									public void onAdSwipeGestureClicked() {
										super.onAdSwipeGestureClicked();
										Log.e(LOG_TAG, "onAdSwipeGestureClicked");
									}

									@Override
									public void onAdOpened() {
										super.onAdOpened();
										Log.e(LOG_TAG, "onAdOpened");
									}

									@Override
									public void onAdLoaded() {
										super.onAdLoaded();
										Log.e(LOG_TAG, "onAdLoaded");
									}

									@Override
									public void onAdImpression() {
										super.onAdImpression();
										Log.e(LOG_TAG, "onAdImpression");
									}

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										super.onAdFailedToLoad(loadAdError);
										Log.e(LOG_TAG, "onAdFailedToLoad : " + loadAdError.getMessage());
									}

									@Override
									public void onAdClosed() {
										super.onAdClosed();
										Log.e(LOG_TAG, "onAdClosed");
									}
								})
						.withNativeAdOptions(new NativeAdOptions.Builder().build())
						.build();

		// Each call sends a fresh request. A later ad replaces nativeAd and the template content
		// through the callback above.
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	public boolean isReady() {
		return isReady;
	}
}
