/*
 * Hosts a native ad as a 420 dp card with 15 dp side margins, centred in this frame, for use as a
 * pager page. The constructor starts SDK initialization on a background thread and adds a
 * NativePagerAdTemplateView. Scale and background-colour calls go to that template. loadAd
 * requests an ad; on success it stores the ad, binds it to the template and sets isReady. Every
 * other listener callback only logs.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import sydarix.com.aya.Utilities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativePagerAd extends FrameLayout {
    String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Set only in the forNativeAd callback and never reset, so it stays true once any ad has
     * loaded.
     */
    boolean isReady = false;
    private final static String LOG_TAG = "Native ad";
    Context context;
    NativeAd nativeAd;
    NativePagerAdTemplateView templateView;

    public NativePagerAd(Context context) {
        super(context);
        this.context = context;
        // Initialization runs off the calling thread and its status is ignored, so the constructor
        // returns without waiting for it.
        new Thread(() -> MobileAds.initialize(context, initializationStatus -> {
        })).start();
        templateView = new NativePagerAdTemplateView(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, Utilities.dp(420));
        frameParams.gravity = Gravity.CENTER;
        frameParams.leftMargin = Utilities.dp(15);
        frameParams.rightMargin = Utilities.dp(15);
        // In addView(view, int, params) the int is the child index, and -1 appends the template
        // after any existing children, using the 420 dp centred params built above.
        addView(templateView, -1, frameParams);
    }
    /**
     * Both scale setters only forward the value to the template.
     */
    public void setScaleOut(float scale) {
        templateView.setScaleOut(scale);
    }
    public void setScaleIn(float scale) {
        templateView.setScaleIn(scale);
    }
    /**
     * The colour goes to the template card, not to this frame, and super is not called, so this
     * frame's own background is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        templateView.setBackgroundColor(color);
    }

    /**
     * Each call builds a new loader and request. A later success replaces the stored ad and
     * rebinds the template.
     */
    public void loadAd() {
        AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    // The ad is stored and passed to the template here, because this callback
                    // is the one that signals a loaded native ad.
                    this.nativeAd = nativeAd;
                    templateView.setNativeAd(nativeAd);
                    isReady = true;
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        //called when the user is about to return to the app after clicking on an ad.
                        Log.e(LOG_TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Failure is only logged, so isReady and any earlier ad stay as they were.
                        Log.e(LOG_TAG, "onAdFailedToLoad : " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.e(LOG_TAG, "onAdImpression");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(LOG_TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                        Log.e(LOG_TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdSwipeGestureClicked() {
                        super.onAdSwipeGestureClicked();

                        Log.e(LOG_TAG, "onAdSwipeGestureClicked");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.e(LOG_TAG, "onAdClicked");

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }

    public boolean isReady() {
        return isReady;
    }
}
