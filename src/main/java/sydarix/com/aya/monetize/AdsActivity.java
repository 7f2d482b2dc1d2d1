/*
 * Builds a test screen for ad formats: a titled list of six text cells, each tagged with a string
 * that onClick switches on to start one ad type. The banner and native ad views are created once
 * in onCreate and placed at the bottom of the root view, so their cells only trigger a load into
 * an existing view. The open, interstitial, rewarded and rewarded-interstitial wrappers are built
 * fresh on every click with show-when-loaded enabled, so each click sends a new request and the ad
 * appears once loading finishes.
 */
package sydarix.com.aya.monetize;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TextCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.monetize.adsManager.InterstitialAdView;
import sydarix.com.aya.monetize.adsManager.OpenAdView;
import sydarix.com.aya.monetize.adsManager.RewardedAdView;
import sydarix.com.aya.monetize.adsManager.RewardedInterstitialAdView;
import sydarix.com.aya.monetize.adsManager.nativeads.NativeVideoRecommendationAd;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Acts as the click listener for every cell; the cell's tag, not which view it is, decides which
 * ad is requested.
 */
public class AdsActivity extends AppCompatActivity implements View.OnClickListener {
    ParentView parentView;
    TitleHolderCell titleHolderCell;
    TextCellView banner, open, interstitial, rewarded,interstitialRewarded,nativeAd;
    BannerAdView bannerAdView;
    NativeVideoRecommendationAd nativeVideoRecommendationAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = new ParentView(this, null);


        titleHolderCell = new TitleHolderCell(this);
        titleHolderCell.setTitle("Ads");
        // The cells below are added to the title holder rather than to the root, so they are
        // grouped under the "Ads" title.
        parentView.addChildView(titleHolderCell);

        banner = new TextCellView(this);
        banner.setText("banner");
        // Each tag must match a case label in onClick exactly; the text happens to equal the tag
        // here, but only the tag is read.
        banner.setTag("banner");
        banner.setOnClickListener(this);
        titleHolderCell.addChildView(banner);

        open = new TextCellView(this);
        open.setText("open");
        open.setTag("open");
        open.setOnClickListener(this);
        titleHolderCell.addChildView(open);

        interstitial = new TextCellView(this);
        interstitial.setText("interstitial");
        interstitial.setTag("interstitial");
        interstitial.setOnClickListener(this);
        titleHolderCell.addChildView(interstitial);

        rewarded = new TextCellView(this);
        rewarded.setText("rewarded");
        rewarded.setTag("rewarded");
        rewarded.setOnClickListener(this);
        titleHolderCell.addChildView(rewarded);

        interstitialRewarded = new TextCellView(this);
        interstitialRewarded.setText("interstitialRewarded");
        interstitialRewarded.setTag("interstitialRewarded");
        interstitialRewarded.setOnClickListener(this);
        titleHolderCell.addChildView(interstitialRewarded);

        nativeAd = new TextCellView(this);
        nativeAd.setText("native");
        nativeAd.setTag("native");
        nativeAd.setOnClickListener(this);
        titleHolderCell.addChildView(nativeAd);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner spans the full width at its own height and is anchored to the bottom of the
        // root view.
        layoutParams.gravity = Gravity.BOTTOM;
        bannerAdView = new BannerAdView(this);
        // This only sets the flag; no request is made until the banner cell calls buildAd.
        bannerAdView.showWhenLoaded(true);
        parentView.addView(bannerAdView, layoutParams);

        // The native ad gets a fixed 280 by 500 dp box.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Utilities.dp(280), Utilities.dp(500));
        layoutParams2.gravity = Gravity.BOTTOM;
        // On API 30 and above the box is lifted by the navigation bar height: SDK_INT 29 gives a
        // margin of 0, while 30 gives getNavigationBarHeight(this).
        layoutParams2.bottomMargin = Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(this) : 0;
        nativeVideoRecommendationAd = new NativeVideoRecommendationAd(this);
        parentView.addView(nativeVideoRecommendationAd, layoutParams2);

        setContentView(parentView);
    }

    @Override
    public void onClick(View view) {
        // A tag that matches no case does nothing; getTag() is non-null for the six cells because
        // each gets a tag in onCreate.
        switch (view.getTag().toString()) {
            case "banner":
                bannerAdView.buildAd();
                break;
            case "open":
                // Each click creates a separate OpenAdView with its own ad state; the flag is set
                // before loadAd so that the load callback shows the ad itself.
                OpenAdView openAdView = new OpenAdView(this);
                openAdView.showWhenLoaded(true);
                openAdView.loadAd(this);
                break;
            case "interstitial":
                InterstitialAdView interstitialAdView = new InterstitialAdView(this);
                interstitialAdView.showWhenLoaded(true);
                interstitialAdView.buildAd();
                break;
            case "rewarded":
                RewardedAdView rewardedAdView = new RewardedAdView(this);
                rewardedAdView.showWhenLoaded(true);
                rewardedAdView.loadAd();
                break;
            case "interstitialRewarded":
                RewardedInterstitialAdView rewardedInterstitialAdView = new RewardedInterstitialAdView(this);
                rewardedInterstitialAdView.showWhenLoaded(true);
                rewardedInterstitialAdView.loadAd();
                break;
            case "native":
                // This reuses the view created in onCreate, so repeated clicks load into the same
                // on-screen box.
                nativeVideoRecommendationAd.loadAd();
                break;
        }
    }

}
