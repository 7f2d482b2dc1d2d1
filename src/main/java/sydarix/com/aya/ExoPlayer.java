/*
 * Builds a fixed dark screen in code with no layout file and no theme lookup. A vertical
 * LinearLayout holds a bold "UPDATING DATA" header and, below it, five rounded items labelled
 * "AUDIO 1" to "AUDIO 5". The views and their layout params live in parallel arrays filled by
 * index. The activity extends Activity directly, so the locale and theme bar setup of BaseActivity
 * is not applied here.
 */
package sydarix.com.aya;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.drawable.Draw;

public class ExoPlayer extends Activity {

    LinearLayout frameLayout;


    /**
     * Six slots: index 0 is the header and indexes 1 to 5 are the audio items; the array length
     * drives the loop below.
     */
    TextView[] textViews=new TextView[6];
    LinearLayout.LayoutParams[] textParams=new LinearLayout.LayoutParams[6];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both bars get the light flag turned off and the same 0xFF101010 color as the screen
        // background, whatever the app theme is.
        SystemBars.setLightStatusBar(getWindow(), false);
        SystemBars.setLightNavigationBar(getWindow(), false);
        Utilities.setStatusBarColor(getWindow(), 0xFF101010);
        Utilities.setNavigationBarColor(getWindow(), 0xFF101010);



        frameLayout = new LinearLayout(this);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.setBackgroundColor(0xFF101010);

        textViews[0] = new TextView(this);
        textViews[0].setBackground(Draw.roundRectDrawable(Utilities.dp(10),0xFF252525));
        textViews[0].setTextSize(16);
        textViews[0].setGravity(Gravity.CENTER);
        textViews[0].setTextColor(0xFFEAEAEA);
        textViews[0].setText("UPDATING DATA");
        textViews[0].setTypeface(Typeface.DEFAULT_BOLD);
        // A width of -1 is MATCH_PARENT. Each row is 45dp tall, with 20dp side margins and a 40dp
        // gap above it.
        textParams[0] = new LinearLayout.LayoutParams(-1, Utilities.dp(45));
        textParams[0].leftMargin = Utilities.dp(20);
        textParams[0].topMargin = Utilities.dp(40);
        textParams[0].rightMargin = Utilities.dp(20);
        frameLayout.addView(textViews[0], textParams[0]);

        // Starts at 1 so the header at index 0 is not overwritten. Only these items get
        // ScaleStateAnimator.
        for (int i=1;i<textViews.length;i++){
            textViews[i] = new TextView(this);
            ScaleStateAnimator.apply(textViews[i]);
            textViews[i].setBackground(Draw.roundRectDrawable(Utilities.dp(10),0xFF252525));
            textViews[i].setTextSize(16);
            textViews[i].setGravity(Gravity.CENTER);
            textViews[i].setTextColor(0xFFEAEAEA);
            textViews[i].setText("AUDIO "+i);
            textViews[i].setTypeface(Typeface.DEFAULT_BOLD);
            textParams[i] = new LinearLayout.LayoutParams(-1, Utilities.dp(45));
            textParams[i].leftMargin = Utilities.dp(20);
            textParams[i].topMargin = Utilities.dp(40);
            textParams[i].rightMargin = Utilities.dp(20);
            frameLayout.addView(textViews[i], textParams[i]);
        }

        setContentView(frameLayout);
    }
}
