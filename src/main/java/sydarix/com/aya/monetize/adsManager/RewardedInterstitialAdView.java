/*
 * Wraps one Google Mobile Ads rewarded interstitial. The constructor starts SDK initialization,
 * loadAd requests an ad into `rewarded`, and the private show displays it. A show requested
 * through showWhenLoaded runs at once if an ad is already held, or else from the load callback.
 * `rewarded` is cleared on load failure, show failure and dismissal, so isReady stays false until
 * loadAd succeeds again, and nothing here reloads on its own.
 */
package sydarix.com.aya.monetize.adsManager;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class RewardedInterstitialAdView {
    String AD_UNIT_ID = "ca-app-pub-3940256099942544/5354046379";
    Activity activity;
    private RewardedInterstitialAd rewarded;

    public RewardedInterstitialAdView(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, initializationStatus -> {
        });
    }
    public void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this.activity, AD_UNIT_ID,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        super.onAdLoaded(rewardedInterstitialAd);
                        rewarded=rewardedInterstitialAd;
                        // showWhenReady is never reset here, so while it stays true every later
                        // successful load also shows its ad right away.
                        if (showWhenReady)
                          show();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewarded=null;
                    }
                });
    }

    boolean showWhenReady = false;

    /**
     * Passing false only stops future automatic shows. It does not take back an ad that is already
     * on screen.
     */
    public void showWhenLoaded(boolean show) {
        this.showWhenReady = show;
        if (show && isReady())
            show();
    }

    public boolean isReady() {
        return this.rewarded != null;
    }

    private void show() {
        if (!isReady()) {
            Log.e("Rewarded Ad", "the ad is not ready yet!");
            return;
        }
        // The callback is attached just before showing, so each held ad gets its own callback.
        this.rewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewarded = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // A dismissed ad cannot be shown again, so the reference is dropped and the caller
                // must call loadAd before the next show.
                rewarded=null;
            }
        });

        this.rewarded.show(this.activity,rewardItem -> {
            rewardItem.getAmount();
            rewardItem.getType();
        });
    }
}
