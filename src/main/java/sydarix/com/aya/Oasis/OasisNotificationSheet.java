/*
 * Shows a bottom sheet where the user picks an hour and minute for a daily reminder and switches
 * it on or off, keeping the state in the "read_value" preferences under notification_enabled and
 * notification_time. The constructor loads the saved state, builds the sheet and shows it straight
 * away. The two picker listeners keep the hour and minute fields and the button's time label in
 * step. Tapping the button flips enabled and calls enableNotification, which either sets a daily
 * repeating AlarmManager broadcast to fireService and saves the trigger time, or cancels that
 * alarm. When the sheet is dismissed, onDismiss reschedules if the reminder is on and the picked
 * time differs from the saved one.
 */
package sydarix.com.aya.Oasis;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.notify.fireService;
import sydarix.com.aya.permissions.Permissions;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Calendar;
import java.util.Locale;

public class OasisNotificationSheet implements DialogInterface.OnDismissListener {

    /**
     * Colors for the button and the time label: red while the reminder is on (the button then
     * offers to disable it), green while it is off.
     */
    int RED_COLOR = 0xffc67070, GREEN_COLOR = 0xff7cb87d;
    /**
     * Index 0 picks the hour and index 1 the minute.
     */
    NumberPicker[] numberPicker = new NumberPicker[2];
    /**
     * Index 0 sizes both pickers, since the minute picker reuses it; index 1 sizes the separator
     * image between them.
     */
    LinearLayout.LayoutParams[] layoutParams = new LinearLayout.LayoutParams[2];
    TextView timeTextview, setTextview;
    LinearLayout pickersContainer;
    LinearLayout actionButton;

    LinearLayout.LayoutParams pickerParams;
    ImageView imageView;
    /**
     * Mirrors notification_enabled; the action button flips it before enableNotification reads it.
     */
    boolean enabled;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Written only by onDismiss, where it is true when the picked time differs from the stored
     * trigger's hour or minute.
     */
    boolean timeChanged = false;
    Context context;

    public OasisNotificationSheet(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("read_value", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        enabled = sharedPreferences.getBoolean("notification_enabled", false);
        // When nothing is saved, the current time is used, so the pickers open at the present hour
        // and minute.
        long notification_time = sharedPreferences.getLong("notification_time", System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(notification_time);
        // Only the hour and minute of the stored trigger are kept, and its date is dropped; for
        // example, a trigger saved for 18:30 tomorrow gives hour 18 and minute 30.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        BottomSheet bottomSheet = new BottomSheet(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackground(Draw.roundRectDrawable(Utilities.dp(50), Utils.getAccentColor()));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Utilities.dp(80), Utilities.dp(80));
            iconParams.topMargin = Utilities.dp(20);
            iconParams.bottomMargin = Utilities.dp(25);
            {
                LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
                lottieAnimationView.setAnimation(R.raw.silent_unmute);
                Draw.paintLottie(lottieAnimationView, Utils.getSolidColor());
                lottieAnimationView.playAnimation();

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Utilities.dp(50), Utilities.dp(50));
                layoutParams2.gravity = Gravity.CENTER;
                frameLayout.addView(lottieAnimationView, layoutParams2);
            }


            TextView textView = new TextView(context);
            textView.setTextSize(20);
            textView.setTextColor(Utils.getTextColor());
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Utilities.getRubotoFont());
            textView.setText(context.getString(R.string.notifyMeLater));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.leftMargin = layoutParams1.rightMargin = Utilities.dp(25);
            layoutParams1.bottomMargin = Utilities.dp(12);
            TextView textView1 = new TextView(context);
            textView1.setTextSize(14);
            textView1.setTextColor(Utils.getTextGrayColor());
            textView1.setGravity(Gravity.CENTER);
            textView1.setTypeface(Utilities.getRubotoFont());
            textView1.setText(context.getString(R.string.notifyMeLaterDescription));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = layoutParams2.rightMargin = Utilities.dp(20);
            layoutParams2.bottomMargin = Utilities.dp(30);

            numberPicker[0] = new NumberPicker(context);

            numberPicker[0].setTextColor(Utils.getTextColor());
            numberPicker[0].setDrawDividers(true);
            numberPicker[0].setSelectorColor(Utils.getAccentColor());
            // The labels "00" to "23" line up with the values 0 to 23, so a picker value is the
            // hour itself.
            numberPicker[0].setDisplayedValues(displayValues(24));
            numberPicker[0].setMaxValue(23);
            numberPicker[0].setWrapSelectorWheel(true);
            numberPicker[0].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Each listener rebuilds the label from both fields, so a change in either picker
            // shows the full time; for example, hour 7 with minute 5 gives "07 : 05".
            numberPicker[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
                hour = newVal;
                String time = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);
                timeTextview.setText(time);
            });

            layoutParams[0] = new LinearLayout.LayoutParams(Utilities.dp(70), Utilities.dp(170));
            layoutParams[0].leftMargin = layoutParams[0].rightMargin = Utilities.dp(10);

                imageView = new ImageView(context);
                imageView.setColorFilter(Utils.getTextColor());
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.two_dots));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            layoutParams[1] = new LinearLayout.LayoutParams(Utilities.dp(20), Utilities.dp(20));
            layoutParams[1].leftMargin = layoutParams[1].rightMargin = Utilities.dp(10);

            numberPicker[1] = new NumberPicker(context);
            numberPicker[1].setFormatter(null);
            numberPicker[1].setTextColor(Utils.getTextColor());

            numberPicker[1].setDrawDividers(true);
            numberPicker[1].setSelectorColor(Utils.getAccentColor());
            numberPicker[1].setDisplayedValues(displayValues(60));
            numberPicker[1].setMaxValue(59);
            numberPicker[1].setWrapSelectorWheel(true);
            numberPicker[1].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker[1].setOnValueChangedListener((picker, oldVal, newVal) -> {
                minute = newVal;
                String time = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);
                timeTextview.setText(time);
            });

            // Sets the wheels to the loaded time once their labels and maximum values are in
            // place.
            numberPicker[0].setValue(hour);
            numberPicker[1].setValue(minute);
            pickersContainer = new LinearLayout(context);
            pickersContainer.setOrientation(LinearLayout.HORIZONTAL);
            pickersContainer.setGravity(Gravity.CENTER);
            pickersContainer.addView(numberPicker[0], layoutParams[0]);
            pickersContainer.addView(imageView, layoutParams[1]);
            // Reuses the hour picker's params so both wheels share the same size and margins.
            pickersContainer.addView(numberPicker[1], layoutParams[0]);

            pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pickerParams.topMargin = Utilities.dp(30);
            pickerParams.bottomMargin = Utilities.dp(35);

                actionButton = new LinearLayout(context);
                actionButton.setOrientation(LinearLayout.HORIZONTAL);
                actionButton.setGravity(Gravity.CENTER);
                ScaleStateAnimator.apply(actionButton);
                // The color shows the current state before any tap.
                actionButton.setBackground(Draw.roundRectDrawable(Utilities.dp(6), enabled ? RED_COLOR : GREEN_COLOR));
                actionButton.setOnClickListener(v -> {
                    MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                    // The flip comes first because enableNotification schedules or cancels
                    // according to the new value.
                    enabled = !enabled;
                    enableNotification();
                    // From Android 13 the reminder shows only with the notifications grant.
                    if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Permissions.canSendNotifications(context))
                        Permissions.loadPermissionDialog((Activity) context, Permissions.PermissionType.NOTIFICATIONS);
                    // Brings the color, the button text and the label color in line with the new
                    // state.
                    actionButton.setBackground(Draw.roundRectDrawable(Utilities.dp(6), enabled ? RED_COLOR : GREEN_COLOR));
                    setTextview.setText(enabled ? context.getString(R.string.disable) : context.getString(R.string.enable));
                    timeTextview.setTextColor(enabled ? RED_COLOR : GREEN_COLOR);
                });
                {
                    setTextview = new TextView(context);
                    setTextview.setTypeface(Typeface.DEFAULT_BOLD);
                    setTextview.setTextSize(15);
                    setTextview.setTextColor(0xffffffff);
                    setTextview.setGravity(Gravity.CENTER);
                    // The text names the action a tap would take, not the current state.
                    setTextview.setText(enabled ? context.getString(R.string.disable) : context.getString(R.string.enable));

                    timeTextview = new TextView(context);
                    timeTextview.setPadding(Utilities.dp(3), Utilities.dp(2), Utilities.dp(3), Utilities.dp(2));
                    timeTextview.setBackground(Draw.roundRectDrawable(Utilities.dp(3), 0xffffffff));
                    timeTextview.setTypeface(Utilities.getRubotoFont());
                    timeTextview.setTextSize(12);
                    timeTextview.setTextColor(enabled ? RED_COLOR : GREEN_COLOR);
                    timeTextview.setGravity(Gravity.CENTER);
                    // Uses the same "HH : MM" format as the picker listeners; Locale.ENGLISH keeps
                    // Western digits on any device locale.
                    String time = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);
                    timeTextview.setText(time);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = params.rightMargin = Utilities.dp(4);

                    actionButton.addView(setTextview, params);
                    actionButton.addView(timeTextview, params);
                }

            linearLayout.addView(frameLayout, iconParams);
            linearLayout.addView(textView, layoutParams1);
            linearLayout.addView(textView1, layoutParams2);
            linearLayout.addView(pickersContainer, pickerParams);
            linearLayout.addView(actionButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(46)));
        }

        int padding = Utilities.dp(14);
        linearLayout.setPadding(padding, padding, padding, padding);
        bottomSheet.setView(linearLayout);
        // Lets onDismiss run when the sheet closes.
        bottomSheet.setOnDismissListener(this);
        bottomSheet.show();
    }

    /**
     * The picked time: filled from the stored trigger in the constructor, updated by the picker
     * listeners, and read by enableNotification and onDismiss.
     */
    int hour, minute;

    /**
     * Acts on the current value of enabled. When it is on, the method schedules the alarm and
     * stores the flag and the trigger time. When it is off, it cancels the alarm and stores only
     * the flag.
     */
    private void enableNotification() {
        if (enabled) {
            // Builds today's date at the picked hour and minute with seconds and milliseconds set
            // to zero, so the alarm fires at the start of that minute.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // If the chosen time has already passed today, schedule it for tomorrow
            if (Calendar.getInstance().after(calendar)) {
                // For example, at 14:00 a pick of 09:30 becomes 09:30 tomorrow, while a pick of
                // 16:00 stays today.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent intent = new Intent(context, fireService.class).putExtra("extra_type", 1);
            // Setting an alarm replaces an earlier one with a matching PendingIntent, so calling
            // this again moves the daily alarm rather than adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP counts wall-clock time and wakes the device; after the first trigger the
            // alarm repeats every INTERVAL_DAY.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            editor.putBoolean("notification_enabled", true);
            // The constructor and onDismiss later read the hour and minute back from this stored
            // trigger.
            editor.putLong("notification_time", calendar.getTimeInMillis());
            editor.apply();
        } else {
            // Extras take no part in PendingIntent matching, so leaving out extra_type still names
            // the same component, request code 0 and mutability flag.
            Intent intent = new Intent(context, fireService.class);
            // FLAG_CANCEL_CURRENT drops any live matching PendingIntent before this one is made;
            // the alarm is then cancelled, and so is the PendingIntent itself.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            // Only the flag changes; the last trigger time stays stored, so the sheet reopens at
            // that time.
            editor.putBoolean("notification_enabled", false);
            editor.apply();
        }
    }

    /**
     * Returns zero-padded labels for 0 to count-1; for example, count 3 gives "00", "01", "02".
     * Locale.ENGLISH keeps Western digits whatever the device locale.
     */
    private String[] displayValues(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.ENGLISH, "%02d", i);
        }
        return values;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        long notification_time = sharedPreferences.getLong("notification_time", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(notification_time);
        int savedHour = calendar.get(Calendar.HOUR_OF_DAY);
        int savedMinute = calendar.get(Calendar.MINUTE);
        timeChanged = hour != savedHour || minute != savedMinute;
        // Reschedule with the new time if the picker changed while enabled
        if (timeChanged && enabled) enableNotification();
    }
}
