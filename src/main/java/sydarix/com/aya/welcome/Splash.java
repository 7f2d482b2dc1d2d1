/*
 * Shows a launch screen with an icon and a progress bar while an open-app ad loads, then moves on
 * to MainActivity. onCreate starts the ad load, reads stored settings, records the first-launch
 * time, builds the layout in code and starts a 0-to-100 animator that fills the progress bar.
 * Three routes lead to Continue: a tap on the progress bar, the animator ending while no ad is
 * showing, or the ad being dismissed. Continue acts only on its first call; it turns off ad
 * showing, starts MainActivity and finishes this screen.
 */
package sydarix.com.aya.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.components.ProgressView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.AdLoadingCallback;
import sydarix.com.aya.monetize.adsManager.OpenAdView;
import sydarix.com.aya.player.InternetManager;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class Splash extends AppCompatActivity
{
    LinearLayout linearLayout;
    ImageView imageView;
    TextView textView;
    ProgressView progressView;
    /**
     * Zero means the display density has not been read yet; dp fills it on first use.
     */
    float density = 0;
    /**
     * Set by Continue so that later calls from the other routes do nothing.
     */
    boolean continueClicked = false;
    OpenAdView openAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        openAdView = new OpenAdView(this);
        // Dismissing the ad is one route to Continue; the loading callback ignores its timeout
        // flag.
        openAdView.setAdLoadingCallback(new AdLoadingCallback() {
            @Override
            public void onDismissed()
            {
                Continue();
            }

            @Override
            public void loadingCallback(boolean timeout)
            {

            }
        });
        openAdView.loadAd(this);
        // Asks the ad to show as soon as it loads; Continue turns this off so an ad cannot appear
        // after leaving.
        openAdView.showWhenLoaded(true);


        Utils.retrieve(this);
        SetConfig.retrieve(this);
        PlayerAssistSet.retrieve(this);


        SharedPreferences tPref = getSharedPreferences("time_long", MODE_PRIVATE);
        // A stored value of 0 means no first-launch time has been saved, so the current time is
        // written only once.
        if(tPref.getLong("firstDay", 0) == 0) {
            long time = Calendar.getInstance().getTimeInMillis();
            tPref.edit().putLong("firstDay", time).apply();
        }

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundColor(0xFF050505);

        imageView = new ImageView(this);
        imageView.setBackground(Draw.roundRectDrawable(dp(25), 0xFF2D97D1));
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_launcher));
        imageView.setColorFilter(0xFFFFFFFF);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(100), dp(100));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = dp(130);
        linearLayout.addView(imageView, layoutParams);

        progressView = new ProgressView(this);
        progressView.setOnClickListener(v -> Continue());
        progressView.setColors(0xFFD7D7D7);

        layoutParams = new LinearLayout.LayoutParams(dp(150), dp(10));
        layoutParams.topMargin = dp(100);
        linearLayout.addView(progressView, layoutParams);

        setContentView(linearLayout);
        startProgress();
    }

    private boolean isDataOn()
    {
        InternetManager internetManager = new InternetManager(this);
        // Either mobile data or Wi-Fi being on counts as connected.
        return internetManager.isMobileDataOn() || internetManager.isWifiOn();
    }

    /**
     * Converts dp to pixels and truncates the result, for example 25 at density 2.625 gives 65.
     */
    private int dp(int size) {
        if(density == 0) {
            density = getResources().getDisplayMetrics().density;
        }
        return (int) (size * density);
    }


    @Override
    protected void onDestroy()
    {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise call Continue on a destroyed activity.
        if(valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
        super.onDestroy();
    }

    ValueAnimator valueAnimator;
    private void startProgress()
    {
        valueAnimator = ValueAnimator.ofInt(0, 100);
        // The bar takes 3000 ms to fill when connected and 1500 ms otherwise.
        long speed = isDataOn()? 3000:1500;
        valueAnimator.setDuration(speed);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            progressView.setProgress(value, false);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // While an ad is showing, moving on waits for its onDismissed callback instead.
                if(!openAdView.isAdIsShowing())
                    Continue();
            }
        });
        valueAnimator.start();
    }

    private void Continue()
    {
        // Tapping the bar, the animator end and ad dismissal can all arrive, so only the first
        // call starts MainActivity.
        if(continueClicked) {
            return;
        }
        openAdView.showWhenLoaded(false);
        continueClicked = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.input_method_enter, R.anim.input_method_exit);
    }
}
