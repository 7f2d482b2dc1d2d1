/*
 * Builds the notification settings screen: a tone section with an allow switch, the tone list and
 * a link to the morning and evening reminders, then a vibration section with its own allow switch.
 * Each switch starts from the value held in SetConfig and, when tapped, flips itself and writes
 * the new state both to SetConfig and to persisted storage. The nested fragment lists the device's
 * notification tone titles as a check group read through RingtoneManager. Resume and pause calls
 * are forwarded to the parent view.
 */
package sydarix.com.aya.profile;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.ParentView1;
import sydarix.com.aya.cells.TextCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.notify.Notifications;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class NotificationSettings extends BaseActivity implements View.OnClickListener {
    // main parentView cell
    ParentView parentView;
    // manages ringtone options
    RingtoneFragment systemRingtonesFragment;
    // holds savedConfigs title and ringtone content
    TitleHolderCell notificationToneHolderCell;
    // indicates ringtone show state
    SwitchButton toneSwitchButton;
    // holds savedConfigs title and vibrate content
    TitleHolderCell notificationVibrateHolderCell;
    // indicates vibrate disable or not
    SwitchButton vibrateSwitchButton;
    // adds action and menu buttons to be customized
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = new ActionBar(this);
        // setup custom actionBar
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());
        // add a fragment holder to handle ringtone panel
        parentView = new ParentView(this, actionBar);
        parentView.setId(R.id.fragment_holder);
        setContentView(parentView);
        // general content holder for notification cells
        notificationToneHolderCell = new TitleHolderCell(this);
        notificationToneHolderCell.setTitle(getString(R.string.notifications));
        // ringtone options
        toneSwitchButton = new SwitchButton(this);
        // The switch is initialised from SetConfig before any tap, so the first tap flips the
        // stored value rather than a default.
        toneSwitchButton.setChecked(SetConfig.isRingtoneAllowed());
        toneSwitchButton.setTextSource(getString(R.string.allowNotification));
        toneSwitchButton.setTag("enable_tone");
        toneSwitchButton.setOnClickListener(this);
        notificationToneHolderCell.addChildView(toneSwitchButton);
        // the tone played by the reminders, at the full height of its eight rows (50dp, 68dp on tablets)
        notificationToneHolderCell.addChildView(new RingTones(this), 8 * Utilities.dp(Utilities.isTablet() ? 68 : 50));
        // opens the morning and evening adhkar reminders
        TextCellView remindersCell = new TextCellView(this);
        // The label joins the two localized words with a slash, and the reminders tag routes taps
        // to the Notifications screen in onClick.
        remindersCell.setText(getString(R.string.morning) + " / " + getString(R.string.evening));
        remindersCell.setTag("reminders");
        remindersCell.setOnClickListener(this);
        notificationToneHolderCell.addChildView(remindersCell);
        // adds holder to main body
        parentView.addChildView(notificationToneHolderCell);
        // general content holder for vibrate rate cells
        notificationVibrateHolderCell = new TitleHolderCell(this);
        notificationVibrateHolderCell.setTitle(getString(R.string.vibration));
        // vibrate options
        vibrateSwitchButton = new SwitchButton(this);
        vibrateSwitchButton.setChecked(SetConfig.isVibrateAllowed());
        vibrateSwitchButton.setTextSource(getString(R.string.allowVibrate));
        vibrateSwitchButton.setTag("enable_vibrate");
        vibrateSwitchButton.setOnClickListener(this);
        notificationVibrateHolderCell.addChildView(vibrateSwitchButton);
        // adds vibrate holder to main body
        parentView.addChildView(notificationVibrateHolderCell);
    }

    @Override
    public void onClick(View view) {
        switch (view.getTag().toString()) {
            case "enable_tone":
                // The handler flips the switch first and then reads isChecked back, so the value
                // written to SetConfig and persisted under allow_ringtone is the state after the
                // tap.
                toneSwitchButton.setChecked(!toneSwitchButton.isChecked());
                SetConfig.setRingtoneAllowed(toneSwitchButton.isChecked());
                SetConfig.pushBoolean(this, "allow_ringtone", toneSwitchButton.isChecked());
                break;
            case "enable_vibrate":
                // Same order as the tone switch, persisted under allow_vibrate.
                vibrateSwitchButton.setChecked(!vibrateSwitchButton.isChecked());
                SetConfig.setVibrateAllowed(vibrateSwitchButton.isChecked());
                SetConfig.pushBoolean(this, "allow_vibrate", vibrateSwitchButton.isChecked());
                break;
            case "reminders":
                startActivity(new Intent(this, Notifications.class));
                // The enter animation follows SetConfig.isTransitionUp, the same setting this
                // screen's onBackPressed uses to pick its exit animation.
                overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right, R.anim.no_animation);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Picks input_method_exit or slide_out_left from the same transition setting used when
        // opening the reminders screen.
        int animId = SetConfig.isTransitionUp() ?
                R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, animId);
    }

    // lists the system notification tones
    public static class RingtoneFragment extends Fragment {

        ActionBar actionBar;
        ListView listView;
        /**
         * Starts empty and is replaced by the result of loadTones each time the view is created.
         */
        ArrayList<String> systemTones = new ArrayList<>();
        CustomCheckGroup customCheckGroup;
        int defaultNotificationIndex;

        ParentView1 parentView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            actionBar = new ActionBar(getContext());
            parentView = new ParentView1(getContext(), actionBar);
            // Tone titles are reloaded every time the view is built, and the check group starts
            // with the first tone, position 0, selected.
            systemTones = loadTones();
            customCheckGroup = new CustomCheckGroup(getContext(), systemTones, 0);
            parentView.addChildView(customCheckGroup, -1);
            return parentView;
        }

        private ArrayList<String> loadTones(){
           ArrayList<String> systemTones = new ArrayList<>();

           // Limiting the manager to TYPE_NOTIFICATION leaves out alarm and ringtone sounds; each
           // cursor row adds its TITLE_COLUMN_INDEX string, in cursor order.
           RingtoneManager ringtoneManager = new RingtoneManager(getContext());
           ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
           Cursor cursor = ringtoneManager.getCursor();
           // A null cursor yields an empty list instead of an error; otherwise the cursor is
           // closed once every row has been read.
           if(cursor != null) {
               while (cursor.moveToNext()){
                   systemTones.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
               }
               cursor.close();
           }
           return systemTones;
       }

       /**
        * Pairs a tone's display title with its Uri, read back through the two getters.
        */
       private class Tones{
            String name;
            Uri uri;

            public Tones(String name, Uri uri){
                this.name = name;
                this.uri = uri;
            }

            public String getName(){
                return name;
            }

            public Uri getUri(){
                return uri;
            }
       }
    }
}
