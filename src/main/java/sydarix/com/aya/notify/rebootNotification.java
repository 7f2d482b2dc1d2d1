/*
 * Re-arms the daily repeating alarms the user had switched on once the device has booted, because
 * AlarmManager alarms do not survive a reboot. Three independent blocks run in order: a morning
 * reminder and an evening reminder read from the "save_tog" preferences, then a reading reminder
 * read from "read_value". Each block builds today's time from the saved hour and minute and moves
 * it to tomorrow if that time has passed. It then registers an RTC_WAKEUP alarm that repeats daily
 * and broadcasts to fireService1 or fireService with its own request code and "extra_type". A
 * block whose switch is off or absent schedules nothing.
 */
package sydarix.com.aya.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class rebootNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            SharedPreferences onDay = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
            // The morning switch defaults to off, so this block runs only when it was saved as
            // true.
            boolean morn = onDay.getBoolean("switch1", false);
            if (morn) {
                // Defaults to 08:00 when no time was saved, as Notifications does. Stored hour and
                // minute are ints.
                String mHour = "8";
                if (onDay.contains("mor_hour")) {
                    mHour = String.valueOf(onDay.getInt("mor_hour", 8));
                }

                String mMinute = "0";
                if (onDay.contains("mor_minute")) {
                    mMinute = String.valueOf(onDay.getInt("mor_minute", 0));
                }
                // Starts from the current moment in the default time zone, so today's date is
                // kept. Seconds and milliseconds are zeroed so the alarm fires exactly on the
                // minute.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(mMinute));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar now = Calendar.getInstance();
                // A time already past today moves to tomorrow. For example, at 09:30 with 08:00
                // saved, the first alarm is tomorrow at 08:00. At exactly 08:00:00.000, after() is
                // false and the alarm stays today.
                if (now.after(calendar)) {
                    calendar.add(Calendar.DATE, 1);
                }
                Intent i = new Intent(context, fireService1.class);
                i.putExtra("extra_type", 2);
                // Request codes, receivers, extras and flags are those Notifications and
                // OasisNotificationSheet use, so their switches can cancel the alarms set here.
                PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The first trigger is the computed time, and each later one follows INTERVAL_DAY
                // milliseconds after the previous one.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
                // Re-saves the morning switch as on. apply() writes asynchronously, so onReceive
                // does not wait for the disk write.
                SharedPreferences onDay2 = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_morn = onDay2.edit();
                editor_morn.putBoolean("switch1", true);
                editor_morn.apply();
            }
            // The evening block mirrors the morning one, using switch2, a default of 18:00,
            // request code 3 and extra_type 3.
            boolean night = onDay.getBoolean("switch2", false);
            if (night) {
                String eHour = "18";
                if (onDay.contains("eve_hour")) {
                    eHour = String.valueOf(onDay.getInt("eve_hour", 18));
                }

                String eMinute = "0";
                if (onDay.contains("eve_minute")) {
                    eMinute = String.valueOf(onDay.getInt("eve_minute", 0));
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(eHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(eMinute));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar now = Calendar.getInstance();
                if (now.after(calendar)) {
                    calendar.add(Calendar.DATE, 1);
                }
                Intent in = new Intent(context, fireService1.class);
                in.putExtra("extra_type", 3);
                // Request code 3 differs from the morning's 2, so under FLAG_UPDATE_CURRENT these
                // two PendingIntents for fireService1 stay separate instead of one updating the
                // other.
                PendingIntent pie = PendingIntent.getBroadcast(context, 3, in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                AlarmManager alarmManagerE = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManagerE.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pie);
                SharedPreferences n = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
                SharedPreferences.Editor nE = n.edit();
                nE.putBoolean("switch2", true);
                nE.apply();
            }

            // daily reading reminder
            SharedPreferences preferences = context.getSharedPreferences("read_value", Context.MODE_PRIVATE);
            // OasisNotificationSheet keeps its switch and the next alarm's timestamp in
            // "read_value"; only the hour and minute of the timestamp are used.
            boolean notification = preferences.getBoolean("notification_enabled", false);
            // Defaults to 20:00 when no timestamp is saved. The hour and minute are read even when
            // the reminder is off.
            String wirdHour = "20";
            String minute = "0";

            // The date part of the saved timestamp is dropped. For example, a timestamp for 21:15
            // two days ago yields 21:15 today if that is still ahead, otherwise 21:15 tomorrow.
            if (preferences.contains("notification_time")) {
                Calendar saved = Calendar.getInstance();
                saved.setTimeInMillis(preferences.getLong("notification_time", 0));
                wirdHour = String.valueOf(saved.get(Calendar.HOUR_OF_DAY));
                minute = String.valueOf(saved.get(Calendar.MINUTE));
            }

            if (notification) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(wirdHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar now = Calendar.getInstance();
                if (now.after(calendar)) {
                    calendar.add(Calendar.DATE, 1);
                }
                // The reading reminder targets fireService rather than fireService1, with request
                // code 0 and extra_type 1, so it stays distinct from the morning and evening
                // PendingIntents.
                Intent intent1 = new Intent(context, fireService.class);
                intent1.putExtra("extra_type", 1);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                // Re-saves the reading switch as on in the same "read_value" file it was read
                // from.
                SharedPreferences preferencesSave = context.getSharedPreferences("read_value", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencesSave.edit();
                editor.putBoolean("notification_enabled", true);
                editor.apply();
            }
        }
    }
}
