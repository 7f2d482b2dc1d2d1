/*
 * Wraps a native ad in a 130 dp cell. The constructor starts SDK initialization on a background
 * thread and adds an EmptyCellAdTemplateView, which shows skeleton placeholders. loadAd builds an
 * AdLoader; when a native ad arrives, it is stored, bound into the template, and the cell is
 * marked ready. The other listener callbacks only log.
 */
package sydarix.com.aya.monetize.adsManager.nativeads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import sydarix.com.aya.Utilities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class EmptyCellAd extends FrameLayout {
    String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Set only by the forNativeAd callback and never cleared, so it means at least one ad has
     * loaded at some point.
     */
    boolean isReady = false;
    private final static String LOG_TAG = "Native ad";
    Context context;
    NativeAd nativeAd;
    EmptyCellAdTemplateView templateView;

    public EmptyCellAd(Context context) {
        super(context);
        this.context = context;
        // MobileAds.initialize runs on a new thread so the constructor does not wait on it. The
        // callback ignores the status, so nothing here waits for initialization before loadAd is
        // called.
        new Thread(() -> MobileAds.initialize(context, initializationStatus -> {
        })).start();
        // A width of -1 is MATCH_PARENT. The fixed 130 dp height matches the template's layout: 10
        // dp top margin, 60 dp icon and 10 dp gap, then a 40 dp button and 10 dp bottom margin.
        addView(templateView = new EmptyCellAdTemplateView(context), -1, Utilities.dp(130));
    }

    /**
     * Each call sends a fresh request, and a later success replaces the stored ad and the
     * template's contents.
     */
    public void loadAd() {
        AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    // This callback is the one that signals a loaded native ad, so the template
                    // is filled and the cell marked ready here.
                    this.nativeAd=nativeAd;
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
                        // A failure is only logged, so isReady keeps its earlier value and the
                        // skeleton stays visible if no ad ever loaded.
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
