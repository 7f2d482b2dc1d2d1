/*
 * Wraps an interstitial ad in a load-then-show cycle. The constructor starts Mobile Ads SDK
 * initialization, and buildAd sends a fresh request that, on success, stores the ad in
 * mInterstitialAd, which isReady checks and show consumes. Calling showWhenLoaded(true) before
 * buildAd makes the load callback show the ad at once; otherwise the caller checks isReady and
 * calls show.
 */
package sydarix.com.aya.monetize.adsManager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdView {
    String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    AdRequest adRequest;
    boolean showWhenLoaded = false;
    InterstitialAd mInterstitialAd;
    /**
     * The context is used for loading and, cast to Activity, for showing, so it must be an
     * Activity by the time show runs.
     */
    Context context;

    public InterstitialAdView(Context context) {

        this.context = context;
        // The completion listener is empty, so buildAd does not wait for initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public void buildAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves no ad, so isReady returns false and show returns early.
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                // The flag is read when the load completes, so calling showWhenLoaded after
                // buildAd still takes effect if loading has not finished.
                if (showWhenLoaded) {
                    show();
                }
            }
        };
        InterstitialAd.load(context, AD_UNIT_ID, adRequest, callback);
    }

    public void showWhenLoaded(boolean show) {
        showWhenLoaded = show;
    }

    public boolean isReady() {
        return mInterstitialAd != null;
    }

    public void show() {
        if (mInterstitialAd == null) {
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Each ad is single-use: clearing it after dismissal keeps isReady false until
                // buildAd loads another.
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show((Activity) context);
    }
}
