/*
 * Loads and shows an app open ad on the activity given at construction. loadAd sends a request
 * whose callback stores the ad in appOpenAd, shows it at once if showWhenLoaded was set, and
 * reports success or failure through the optional AdLoadingCallback. show attaches a full-screen
 * callback that tracks adIsShowing from impression to dismissal, notifies onDismissed, and then
 * clears the stored ad, so each loaded ad is shown once and a new loadAd is needed afterwards.
 */
package sydarix.com.aya.monetize.adsManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class OpenAdView implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenAd";
    AppOpenAd.AppOpenAdLoadCallback callback;
    AppCompatActivity activity;
    private AppOpenAd appOpenAd = null;
    private boolean adIsShowing = false;
    /**
     * This callback is optional; every use is null-checked, so without it loads and dismissals are
     * only logged.
     */
    AdLoadingCallback adLoadingCallback;
    String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    boolean showWhenLoaded = false;

    public OpenAdView(AppCompatActivity activity) {

        this.activity = activity;
        // SDK initialization runs on a new thread so the constructor returns immediately; loadAd
        // does not wait for it to finish.
        new Thread(() -> MobileAds.initialize(activity, initializationStatus -> {
        })).start();
    }

    /**
     * This context is used only for the request; showing uses the activity passed to the
     * constructor.
     */
    public void loadAd(Context context) {
        callback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                OpenAdView.this.appOpenAd = appOpenAd;
                // show() runs before loadingCallback(true), so a listener hears about the load
                // only after the ad has been asked to display.
                if (showWhenLoaded) {
                    show();
                }
                if (adLoadingCallback != null)
                    adLoadingCallback.loadingCallback(true);
                Log.d(OpenAdView.LOG_TAG, "Loaded !");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure clears any earlier ad before false is reported, so isAdReady returns
                // false afterwards.
                OpenAdView.this.appOpenAd = null;
                if (adLoadingCallback != null)
                    adLoadingCallback.loadingCallback(false);
                Log.d(OpenAdView.LOG_TAG, loadAdError.getMessage());
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, AD_UNIT_ID, request, callback);
    }

    public boolean isAdReady() {
        return appOpenAd != null;
    }

    public void show() {
        if (!isAdReady()) {
            Log.d(LOG_TAG, "ad is not ready yet.");
            return;
        }
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {


                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The order is: reset the flag, notify the listener, then clear the ad, so
                        // isAdReady still returns true inside onDismissed.
                        adIsShowing = false;
                        if (adLoadingCallback != null)
                            adLoadingCallback.onDismissed();
                        appOpenAd = null;
                        Log.e(OpenAdView.LOG_TAG, "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.e(OpenAdView.LOG_TAG, "onAdImpression");
                        // The flag is set on impression, not in onAdShowedFullScreenContent, so
                        // isAdIsShowing stays false between show() and the first impression.
                        adIsShowing = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    /**
     * Returns true from the first impression until dismissal.
     */
    public boolean isAdIsShowing() {
        return adIsShowing;
    }

    public void setAdLoadingCallback(AdLoadingCallback adLoadingCallback) {
        this.adLoadingCallback = adLoadingCallback;
    }

    public void showWhenLoaded(boolean show) {
        showWhenLoaded = show;
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
