/*
 * Loads and shows a rewarded ad on one activity. loadAd requests an ad and keeps it in rewarded,
 * which isReady checks; if showWhenLoaded(true) was called first, the load callback shows it
 * directly. show attaches a full-screen callback and then presents the ad. Both dismissal and
 * failure to show clear the ad and report onDismissed, so each loaded ad is shown at most once and
 * another loadAd is needed afterwards.
 */
package sydarix.com.aya.monetize.adsManager;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdView {
    String AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private RewardedAd rewarded;
    private static final String LOG_TAG = "rewarded ad";
    /**
     * This class invokes only onDismissed on the callback; loadingCallback is not called on load
     * or on failure.
     */
    AdLoadingCallback adLoadingCallback;
    /**
     * Set through showWhenLoaded and read in onAdLoaded when the load completes.
     */
    boolean showWhenReady = false;
    Activity activity;

    public RewardedAdView(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public void loadAd() {
        AdRequest request = new AdRequest.Builder().build();
        RewardedAd.load(activity, AD_UNIT_ID, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                Log.e(LOG_TAG, "onAdLoaded");
                rewarded = rewardedAd;
                if (showWhenReady) {
                    show();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(LOG_TAG, "onAdFailedToLoad");
                // After a failed load isReady returns false.
                rewarded = null;
            }
        });
    }

    public void showWhenLoaded(boolean show) {
        this.showWhenReady = show;
    }

    public boolean isReady() {
        return rewarded != null;
    }

    /**
     * Requires a loaded ad, because rewarded is used without a null check: call this only when
     * isReady() is true, as onAdLoaded does.
     */
    public void show() {
        rewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.e(LOG_TAG, "onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(LOG_TAG, adError.getMessage());
                rewarded = null;
                if (adLoadingCallback != null)
                    adLoadingCallback.onDismissed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.e(LOG_TAG, "onAdDismissedFullScreenContent");
                rewarded = null;
                if (adLoadingCallback != null)
                    adLoadingCallback.onDismissed();
            }
        });
        // The reward listener receives the RewardItem once the user earns the reward while the ad
        // is showing.
        rewarded.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
            }
        });
    }

    public void setAdLoadingCallback(AdLoadingCallback adLoadingCallback) {
        this.adLoadingCallback = adLoadingCallback;
    }
}
