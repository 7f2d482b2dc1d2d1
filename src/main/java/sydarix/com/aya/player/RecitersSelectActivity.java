/*
 * Shows a scrollable single-choice list of seventeen reciter names inside a themed parent view and
 * records the tapped row as the active reciter. onCreate builds the action bar, the parent view,
 * the preferences editor and the list. recitersAdapter then handles a tap: it swaps the old and
 * new check marks, writes the preferences, tells PlayerAssistSet and the player screen about the
 * change, and plays a click sound. onResume and onPause forward to the parent view and register or
 * unregister the snow overlay, which is attached to the parent view at most once per activity.
 */
package sydarix.com.aya.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView1;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import java.util.ArrayList;

/**
 * Settings screen listing the reciters as single-choice rows. The chosen row index is stored under
 * "reciter" in the "player_pref" preferences and also passed to
 * PlayerAssistSet.setReciter.
 */
public class RecitersSelectActivity extends BaseActivity {

    /**
     * Name of the preferences file; the adapter reads and writes the keys "reciter", "position",
     * "index" and "currentMillis" in it.
     */
    String KEY = "player_pref";

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    recitersAdapter adapter;
    ListView listview;
    ActionBar actionBar;
    ParentView1 parentView;
    SnowflakesView snowflakesView;
    /**
     * Set once the snow view has been added to parentView, so a later resume does not add the same
     * view a second time.
     */
    boolean snowAdded;

    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();

        // When isTempAvailable is false, nothing further runs on this resume, so the snow view is
        // neither registered nor added.
        if (!snowflakesView.isTempAvailable())
            return;

        // SHOW SNOW.
        if (SetConfig.isShowSnow()) {
            if (!snowflakesView.isRegistered()) {
                snowflakesView.register(true);
                // The view joins the hierarchy only when isCold is true and it was not added
                // before; otherwise it stays registered but not attached.
                if (snowflakesView.isCold() && !snowAdded) {
                    parentView.addView(snowflakesView, -1, -1);
                    snowAdded = true;
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        parentView.onPause();

        // Unregisters the snow view while paused so that onResume can register it again; the view
        // itself stays attached to parentView.
        if (SetConfig.isShowSnow()) {
            if (snowflakesView.isRegistered())
                snowflakesView.register(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        // Child 1 of the action bar acts as the back control and runs the same exit animation as
        // the system back key.
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());

        parentView = new ParentView1(this, actionBar);
        setContentView(parentView);

        prefs = getSharedPreferences(KEY,
                MODE_PRIVATE);

        // One editor is kept for the activity's lifetime; each selection queues several edits on
        // it and writes them together with apply().
        editor = prefs.edit();

        // Row order defines the stored index: tapping the first row saves 0 and the seventeenth
        // saves 16.
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.reciter1));
        arrayList.add(getString(R.string.reciter2));
        arrayList.add(getString(R.string.reciter3));
        arrayList.add(getString(R.string.reciter4));
        arrayList.add(getString(R.string.reciter5));
        arrayList.add(getString(R.string.reciter6));
        arrayList.add(getString(R.string.reciter7));
        arrayList.add(getString(R.string.reciter8));
        arrayList.add(getString(R.string.reciter9));
        arrayList.add(getString(R.string.reciter10));
        arrayList.add(getString(R.string.reciter11));
        arrayList.add(getString(R.string.reciter12));
        arrayList.add(getString(R.string.reciter13));
        arrayList.add(getString(R.string.reciter14));
        arrayList.add(getString(R.string.reciter15));
        arrayList.add(getString(R.string.reciter16));
        arrayList.add(getString(R.string.reciter17));

        adapter = new recitersAdapter(this, arrayList);
        listview = new ListView(this);
        listview.setAdapter(adapter);
        listview.setScrollBarSize(0);
        listview.setVerticalScrollBarEnabled(false);
        parentView.addChildView(listview, -2);

        // Created after the list; onResume always runs after onCreate, so this field is set before
        // onResume first uses it.
        snowflakesView = new SnowflakesView(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int id = R.anim.slide_out_left;
        // Exit slides left by default, or uses the input-method exit animation when the up
        // transition is configured; the incoming screen gets no animation.
        if (SetConfig.isTransitionUp())
            id = R.anim.input_method_exit;
        overridePendingTransition(R.anim.no_animation, id);
    }

    /**
     * Builds one 50dp row. The name text fills the width with a 55dp start offset so it clears the
     * 22dp check mark, which sits 16dp from the start edge. In right-to-left layouts both margins
     * move to the right side.
     */
    private View rowView() {
        FrameLayout v = new FrameLayout(this);
        v.setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));
        v.setLayoutParams(new FrameLayout.LayoutParams(-1, Utilities.dp(50)));

        TextView textView = new TextView(this);
        textView.setId(R.id.textView);
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (LanguageManager.isRTL())
            layoutParams.rightMargin = Utilities.dp(55);
        else layoutParams.leftMargin = Utilities.dp(55);
        v.addView(textView, layoutParams);

        CustomCheck customCheck = new CustomCheck(this);
        customCheck.setId(R.id.check_holder);
        // The check mark is neither clickable nor focusable, so taps reach the row's own click
        // listener.
        customCheck.setClickable(false);
        customCheck.setFocusable(false);
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(Utilities.dp(22), Utilities.dp(22));
        checkParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        if (LanguageManager.isRTL())
            checkParams.rightMargin = Utilities.dp(16);
        else checkParams.leftMargin = Utilities.dp(16);
        v.addView(customCheck, checkParams);

        return v;
    }

    private class recitersAdapter extends ArrayAdapter<String> {

        int checkedPosition;
        ArrayList<String> arrayList;
        /**
         * Check mark of the row last bound or tapped as selected; it is unchecked with animation
         * when another row is tapped.
         */
        CustomCheck currentCustomCheck;

        public recitersAdapter(@NonNull Context ctx, ArrayList<String> arrayList) {
            super(ctx, 0, arrayList);
            this.arrayList = arrayList;
            // Starts from the saved "reciter" value, or 0 when nothing has been saved yet.
            checkedPosition = prefs.getInt("reciter", 0);
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            // The ListView recycles rows, so every bind below resets the text, the check state and
            // the click listener instead of keeping earlier values.
            if (view == null)
                view = rowView();

            String current = arrayList.get(position);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(current);

            CustomCheck customCheck = view.findViewById(R.id.check_holder);

            if (checkedPosition == position) {
                // Binding passes false as the second argument, while a tap passes true.
                customCheck.setChecked(true, false);
                currentCustomCheck = customCheck;
            } else customCheck.setChecked(false, false);

            view.setOnClickListener(v -> {
                // Tapping the row that is already selected does nothing, so no preferences are
                // written and no sound plays.
                if (checkedPosition == position)
                    return;
                if (currentCustomCheck != null)
                    currentCustomCheck.setChecked(false, true);
                customCheck.setChecked(true, true);

                currentCustomCheck = customCheck;
                checkedPosition = position;

                editor.putInt("reciter", position);

                PlayerAssistSet.setReciter(position);
                // The player screen rebuilds its list on resume, so the new reciter's URLs play.
                AudioPlayerSettings.resourcesChanged = true;

                // Remove saved position for the new reciter
                if (prefs.contains("position")) {
                    // "index" and "currentMillis" are tied to "position": they are dropped
                    // together with it, and only when "position" is present.
                    editor.remove("position");
                    editor.remove("index");
                    editor.remove("currentMillis");
                }

                // One apply writes the reciter and any removals as a single batch.
                editor.apply();

                // Play a click sound on click
                MediaPlayer mp = MediaPlayer.create(RecitersSelectActivity.this, R.raw.click);
                // Each tap creates its own player, which is released when its playback completes.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            });

            return view;
        }

    }

}
