/*
 * Shows a settings screen with a morning section and an evening section, and keeps their state in
 * the "save_tog" preferences. Each section has an on/off switch, a time cell and an amount slider.
 * onCreate loads the saved times, switch states and amounts into the fields and views. onClick
 * tells the views apart by their tags and either flips a switch or opens a time picker. Turning a
 * switch on, or picking a time while it is on, schedules a daily broadcast to fireService1 with
 * type 2 for morning or 3 for evening, and turning a switch off cancels that alarm.
 */
package sydarix.com.aya.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TextCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.SlideChooseView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.permissions.Permissions;
import sydarix.com.aya.popup.TimePickerSheet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own click listener, so the two switches and the two time cells share one
 * onClick and are told apart only by their string tags.
 */
public class Notifications extends BaseActivity implements View.OnClickListener {

    TextView morningAmountTitle, eveningAmountTitle;
    SwitchButton mSwitchButton, eSwitchButton;
    TextCellView mTimeCellView, eTimeCellView;
    TitleHolderCell mTitleHolderCell, eTitleHolderCell;
    /**
     * A single editor is taken in onCreate and reused by every slider callback and click branch,
     * and each write ends in apply, which saves asynchronously.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    FrameLayout morningAmountHolder, eveningAmountHolder;
    SlideChooseView morningAmountSlider, eveningAmountSlider;
    ActionBar actionBar;
    ParentView parentView;

    /**
     * These hold the current alarm times in 24-hour form. The pickers overwrite them and every
     * scheduling call reads them, so they must stay in step with the mor_ and eve_ preference
     * keys.
     */
    int morHour, morMinute, eveHour, eveMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        View.OnClickListener onClickListener = v -> onBackPressed();
        // The back control is taken as the ActionBar's child at index 1. Routing it through
        // onBackPressed makes it play the same exit animation as the system back.
        actionBar.getChildAt(1).setOnClickListener(onClickListener);

        // ParentView hosts the action bar and every section added below, and it is told of each
        // resume and pause.
        parentView = new ParentView(this, actionBar);
        setContentView(parentView);

        // Every key this screen reads or writes lives in this file: switch1, switch2, mor_hour,
        // mor_minute, eve_hour, eve_minute, mor_amount and eve_amount.
        preferences = getSharedPreferences("save_tog", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Until a time is saved, the morning cell shows 08:00 and the evening cell 18:00. The
        // alarms, and rebootNotification, use these same values.
        morHour = preferences.getInt("mor_hour", 8);
        morMinute = preferences.getInt("mor_minute", 0);
        eveHour = preferences.getInt("eve_hour", 18);
        eveMinute = preferences.getInt("eve_minute", 0);

        mTitleHolderCell = new TitleHolderCell(this);
        mTitleHolderCell.setTitle(getString(R.string.morning));
        parentView.addChildView(mTitleHolderCell);

        mSwitchButton = new SwitchButton(this);
        mSwitchButton.addBottomDivider();
        mSwitchButton.setTag("mSwitch");
        mSwitchButton.setOnClickListener(this);
        mSwitchButton.setTextSource(getString(R.string.enableNotification));
        // onCreate schedules nothing; the switch only mirrors the stored flag.
        mSwitchButton.setChecked(preferences.getBoolean("switch1", false));
        mTitleHolderCell.addChildView(mSwitchButton);

        mTimeCellView = new TextCellView(this);
        mTimeCellView.addValueTextView();
        // The value text sits at the end edge, which is the left side in right-to-left layouts, so
        // the 25dp margin goes on the left there and on the right otherwise.
        if (LanguageManager.isRTL()) {
            FrameLayout.LayoutParams ms = (FrameLayout.LayoutParams) mTimeCellView.getValueTextView().getLayoutParams();
            ms.leftMargin = Utilities.dp(25);
        } else {
            FrameLayout.LayoutParams ms = (FrameLayout.LayoutParams) mTimeCellView.getValueTextView().getLayoutParams();
            ms.rightMargin = Utilities.dp(25);
        }
        mTimeCellView.getValueTextView().setFont(Typeface.DEFAULT_BOLD);
        mTimeCellView.setTag("mTime");
        mTimeCellView.setOnClickListener(this);
        mTimeCellView.setText(getString(R.string.time));
        // Locale.ENGLISH keeps the digits ASCII and %02d pads each part to two places, so hour 8
        // and minute 5 give "08:05". The dismiss handlers build the same string to compare with
        // this one.
        String timeSplit = ((String.format(Locale.ENGLISH, "%02d", morHour) + ":" +
                String.format(Locale.ENGLISH, "%02d", morMinute)));
        mTimeCellView.setValueText(timeSplit);
        mTitleHolderCell.addChildView(mTimeCellView);

        View performSeparator = new View(this);
        performSeparator.setBackgroundColor(Utils.getDividerColor());
        // A half-dp line separates the time cell from the amount block.
        mTitleHolderCell.addChildView(performSeparator, Utilities.dp(0.5f));

        morningAmountHolder = new FrameLayout(this);

        morningAmountTitle = new TextView(this);
        morningAmountTitle.setText(getString(R.string.dikrAmount));
        morningAmountTitle.setTextColor(Utils.getAccentColor());
        morningAmountTitle.setTextSize(16);
        morningAmountTitle.setTypeface(Utilities.getTitleTypeFace());
        morningAmountTitle.setGravity(Gravity.CENTER_VERTICAL);
        // These params are attached again to the evening title below, so both titles share one
        // LayoutParams object and any later change to its margins affects both.
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = Utilities.dp(16);
        titleLayoutParams.rightMargin = Utilities.dp(16);
        titleLayoutParams.topMargin = Utilities.dp(16);
        morningAmountHolder.addView(morningAmountTitle, titleLayoutParams);

        // Amounts run from 3 to 10 and default to 3. The slider index is the amount minus 3, so a
        // stored 5 selects index 2, whose label is "5".
        int morningAmount = preferences.getInt("mor_amount", 3);

        String[] rightValues = {"3", "4", "5", "6", "7", "8", "9", "10"};

        morningAmountSlider = new SlideChooseView(this);
        morningAmountSlider.setOptions(morningAmount - 3, rightValues);
        // The chosen index is mapped back to an amount and saved at once. Saving the amount does
        // not reschedule any alarm.
        morningAmountSlider.setCallback(index -> {
            int value = getAmntAtPosition(index);
            editor.putInt("mor_amount", value)
                    .apply();
        });
        // This params object is shared with the evening slider too. Its 40dp top margin puts the
        // slider below the title, which sits 16dp from the top of the same FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(50));
        layoutParams.topMargin = Utilities.dp(40);
        morningAmountHolder.addView(morningAmountSlider, layoutParams);
        mTitleHolderCell.addChildView(morningAmountHolder, ViewGroup.LayoutParams.WRAP_CONTENT);

        //End of Morning Azkar****************************************************************//

        eTitleHolderCell = new TitleHolderCell(this);
        // The evening block mirrors the morning one with keys switch2, eve_hour, eve_minute and
        // eve_amount, and onClick uses request code and type 3 for it.
        eTitleHolderCell.setTitle(getString(R.string.evening));
        parentView.addChildView(eTitleHolderCell);

        eSwitchButton = new SwitchButton(this);
        eSwitchButton.addBottomDivider();
        eSwitchButton.setTag("eSwitch");
        eSwitchButton.setOnClickListener(this);
        eSwitchButton.setTextSource(getString(R.string.enableNotification));
        eSwitchButton.setChecked(preferences.getBoolean("switch2", false));
        eTitleHolderCell.addChildView(eSwitchButton);

        eTimeCellView = new TextCellView(this);
        eTimeCellView.addValueTextView();
        if (LanguageManager.isRTL()) {
            FrameLayout.LayoutParams es = (FrameLayout.LayoutParams) eTimeCellView.getValueTextView().getLayoutParams();
            es.leftMargin = Utilities.dp(25);
        } else {
            FrameLayout.LayoutParams es = (FrameLayout.LayoutParams) eTimeCellView.getValueTextView().getLayoutParams();
            es.rightMargin = Utilities.dp(25);
        }
        eTimeCellView.getValueTextView().setFont(Typeface.DEFAULT_BOLD);
        eTimeCellView.setTag("eTime");
        eTimeCellView.setOnClickListener(this);
        eTimeCellView.setText(getString(R.string.time));
        String timeSplit2 = (String.format(Locale.ENGLISH, "%02d", eveHour) + ":" +
                String.format(Locale.ENGLISH, "%02d", eveMinute));
        eTimeCellView.setValueText(timeSplit2);
        eTitleHolderCell.addChildView(eTimeCellView);

        View eveningSeparator = new View(this);
        eveningSeparator.setBackgroundColor(Utils.getDividerColor());
        eTitleHolderCell.addChildView(eveningSeparator, Utilities.dp(0.5f));

        eveningAmountHolder = new FrameLayout(this);

        eveningAmountTitle = new TextView(this);
        eveningAmountTitle.setText(getString(R.string.dikrAmount));
        eveningAmountTitle.setTextColor(Utils.getAccentColor());
        eveningAmountTitle.setTextSize(16);
        eveningAmountTitle.setTypeface(Utilities.getTitleTypeFace());
        eveningAmountTitle.setGravity(Gravity.CENTER_VERTICAL);
        eveningAmountHolder.addView(eveningAmountTitle, titleLayoutParams);

        int eveningAmount = preferences.getInt("eve_amount", 3);

        eveningAmountSlider = new SlideChooseView(this);
        // The same index rule as morning applies here: the stored amount minus 3, so the default 3
        // selects index 0.
        eveningAmountSlider.setOptions(eveningAmount - 3, rightValues);
        eveningAmountSlider.setCallback(index -> {
            int value = getAmntAtPosition(index);
            editor.putInt("eve_amount", value)
                    .apply();
        });
        eveningAmountHolder.addView(eveningAmountSlider, layoutParams);
        eTitleHolderCell.addChildView(eveningAmountHolder, ViewGroup.LayoutParams.WRAP_CONTENT);

        // banner ad
        if (Utilities.isDataOn(this)) {
            // The banner is added only when Utilities.isDataOn is true. It is aligned to the
            // bottom of ParentView and shows itself once loaded.
            BannerAdView bannerAdView = new BannerAdView(this);
            bannerAdView.showWhenLoaded(true);
            bannerAdView.buildAd();
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.BOTTOM;
            parentView.addView(bannerAdView, layoutParams1);
        }
    }

    /**
     * Builds the list 3..10 and returns the entry at index, so index 0 gives 3 and index 7 gives
     * 10. An index outside 0..7 throws IndexOutOfBoundsException. The range must match the eight
     * labels in rightValues.
     */
    private int getAmntAtPosition(int index) {
        ArrayList<Integer> arr = new ArrayList<>();
        for (int i = 3; i < 11; ++i) {
            arr.add(i);
        }
        return arr.get(index);
    }

    @Override
    public void onClick(View view) {
        // Each case string must equal a tag set in onCreate. Only the four tagged views use this
        // listener, and a view with no tag would fail on getTag().toString().
        switch (view.getTag().toString()) {
            case "mSwitch":
                // The switch is flipped by hand from its current state, and the new state then
                // chooses between scheduling and cancelling.
                boolean newShow1 = !mSwitchButton.isChecked();
                mSwitchButton.setChecked(newShow1);
                if (newShow1) {
                    // From Android 13 the reminder shows only with the notifications grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Permissions.canSendNotifications(this))
                        Permissions.loadPermissionDialog(this, Permissions.PermissionType.NOTIFICATIONS);
                    // The trigger is today's date at the saved hour and minute, with seconds and
                    // milliseconds zeroed. If that moment has passed it moves one day ahead. With
                    // an 08:00 setting, a tap at 09:30 gives tomorrow 08:00, while a tap at 07:00
                    // gives today 08:00.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, morHour);
                    cal.set(Calendar.MINUTE, morMinute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    if (Calendar.getInstance().after(cal)) {
                        cal.add(Calendar.DATE, 1);
                    }

                    // Request code 2 with fireService1 identifies the morning alarm. Setting it
                    // again replaces any alarm held by a matching PendingIntent, and it fires
                    // every day.
                    Intent intent = new Intent(this, fireService1.class);
                    intent.putExtra("extra_type", 2);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_MUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Scheduling goes ahead whatever the permission state. RTC_WAKEUP uses
                    // wall-clock time and wakes the device, and INTERVAL_DAY repeats 24 hours
                    // after each trigger.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                    editor.putBoolean("switch1", true);
                    editor.apply();
                } else {
                    // No extra is set here because PendingIntent matching ignores extras. Request
                    // code 2, the receiver class and the mutability flag must agree with the
                    // scheduling call for this cancel to reach the morning alarm.
                    Intent intent = new Intent(this, fireService1.class);
                    // FLAG_CANCEL_CURRENT discards any existing matching PendingIntent before
                    // creating this one. AlarmManager.cancel still removes the alarm, because it
                    // matches alarms by intent identity, and the final cancel releases the new
                    // PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_MUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                    editor.putBoolean("switch1", false);
                    editor.apply();
                }
                break;

            case "mTime":
                TimePickerSheet mTimePickerSheet = new TimePickerSheet(this);
                // The picker starts at the saved time, and all work happens on dismiss. Dismissing
                // without a change still rewrites the same values and reschedules an active alarm.
                mTimePickerSheet.setTime(morHour, morMinute);
                mTimePickerSheet.setOnDismissListener(dialog -> {
                    morHour = mTimePickerSheet.getHour();
                    morMinute = mTimePickerSheet.getMinute();

                    String timeSplit1 = (String.format(Locale.ENGLISH, "%02d", morHour) + ":"
                            + String.format(Locale.ENGLISH, "%02d", morMinute));

                    // The cell is updated only when its displayed text differs from the new
                    // string.
                    if (!mTimeCellView.getValueTextView().getText().equals(timeSplit1)) {
                        mTimeCellView.setValueText(timeSplit1, false);
                    }

                    // Times are saved whether or not the switch is on, so a later switch-on uses
                    // them.
                    editor.putInt("mor_hour", morHour);
                    editor.putInt("mor_minute", morMinute);
                    editor.apply();

                    // Only an active reminder moves to the new time. Its next occurrence is chosen
                    // by the same rule used when the switch is turned on.
                    if (mSwitchButton.isChecked()) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, morHour);
                        cal.set(Calendar.MINUTE, morMinute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        if (Calendar.getInstance().after(cal)) {
                            cal.add(Calendar.DATE, 1);
                        }

                        Intent intent = new Intent(this, fireService1.class);
                        intent.putExtra("extra_type", 2);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_MUTABLE);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }
                });
                break;

            case "eSwitch":
                boolean newShow2 = !eSwitchButton.isChecked();
                eSwitchButton.setChecked(newShow2);
                if (newShow2) {
                    // From Android 13 the reminder shows only with the notifications grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Permissions.canSendNotifications(this))
                        Permissions.loadPermissionDialog(this, Permissions.PermissionType.NOTIFICATIONS);
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, eveHour);
                    cal.set(Calendar.MINUTE, eveMinute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    if (Calendar.getInstance().after(cal)) {
                        cal.add(Calendar.DATE, 1);
                    }

                    // The evening alarm uses request code 3 and type 3, apart from morning's 2.
                    // This lets the two alarms exist side by side and be cancelled separately.
                    Intent intent = new Intent(this, fireService1.class);
                    intent.putExtra("extra_type", 3);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_MUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                    editor.putBoolean("switch2", true);
                } else {
                    Intent intent = new Intent(this, fireService1.class);
                    // This cancel matches the evening alarm only if request code 3, fireService1
                    // and FLAG_MUTABLE agree with the scheduling call; extras play no part in the
                    // match.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_MUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();

                    editor.putBoolean("switch2", false);
                }
                // Unlike the morning branch, both evening outcomes share this one apply.
                editor.apply();
                break;

            case "eTime":
                TimePickerSheet eTimePickerSheet = new TimePickerSheet(this);
                // This follows the morning picker's flow, writing eve_hour and eve_minute and
                // moving the evening alarm only while its switch is on.
                eTimePickerSheet.setTime(eveHour, eveMinute);
                eTimePickerSheet.setOnDismissListener(dialog -> {
                    eveHour = eTimePickerSheet.getHour();
                    eveMinute = eTimePickerSheet.getMinute();

                    String timeSplit2 = (String.format(Locale.ENGLISH, "%02d", eveHour) + ":"
                            + String.format(Locale.ENGLISH, "%02d", eveMinute));

                    if (!eTimeCellView.getValueTextView().getText().equals(timeSplit2)) {
                        eTimeCellView.setValueText(timeSplit2, false);
                    }
                    editor.putInt("eve_hour", eveHour);
                    editor.putInt("eve_minute", eveMinute);
                    editor.apply();

                    if (eSwitchButton.isChecked()) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, eveHour);
                        cal.set(Calendar.MINUTE, eveMinute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        if (Calendar.getInstance().after(cal)) {
                            cal.add(Calendar.DATE, 1);
                        }

                        Intent intent = new Intent(this, fireService1.class);
                        intent.putExtra("extra_type", 3);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_MUTABLE);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }
                });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first. The transition set afterward uses
        // input_method_exit when SetConfig.isTransitionUp is true and slide_out_left otherwise,
        // and the incoming screen gets no_animation.
        int transition = SetConfig.isTransitionUp()
                ? R.anim.input_method_exit
                : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, transition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ParentView receives each resume and pause of this activity.
        parentView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
    }
}
