/*
 * Defines an activity that declares fields for views, counters, points and preferences, but whose
 * onCreate only calls the superclass and sets no content view. Its only other behavior is the exit
 * animation chosen on back press.
 */
package sydarix.com.aya.wird;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.shape.measureProgress;

import androidx.appcompat.app.AppCompatActivity;

public class statistics extends AppCompatActivity
{
    TextView startTime, total;
    long startTimeInMillis;
    int count;
    TextView amount, amountLeft, lastSeen;
    ImageView close;
    LinearLayout linearLayout1, linearLayout2;
    measureProgress progress;
    Point point1, point2;
    FrameLayout progressBarHolder;

    long lastSeenInMillis;
    int position;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the override that follows applies
        // to that closing transition.
        super.onBackPressed();
        // When SetConfig reports upward transitions, the closing screen uses input_method_exit;
        // otherwise it slides out left, and the returning screen gets no_animation.
        int i = SetConfig.isTransitionUp()? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, i);
    }

}
