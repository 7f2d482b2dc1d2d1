package sydarix.com.aya.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Runs after device boot to re-register the daily reminder alarms, because AlarmManager clears all
 * alarms when the device restarts. Each reminder is only rescheduled if its switch preference is
 * on.
 */
public class rebootNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            SharedPreferences onDay = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
            boolean morn = onDay.getBoolean("switch1", false);
            if (morn) {
                // Defaults to 08:00 when no time was saved. Stored hour and minute are strings and
                // must parse as integers, or parseInt throws and no later alarm in this method is
                // set.
                String mHour = "8";
                if (onDay.contains("mor_hour")) {
                    mHour = onDay.getString("mor_hour", "");
                }

                String mMinute = "0";
                if (onDay.contains("mor_minute")) {
                    mMinute = onDay.getString("mor_minute", "");
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(mMinute));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar now = Calendar.getInstance();
                // If today's slot has already passed, start tomorrow so the first alarm does not
                // fire at once. For example, booting at 09:30 with 08:00 saved gives tomorrow at
                // 08:00.
                if (now.after(calendar)) {
                    calendar.add(Calendar.DATE, 1);
                }
                Intent i = new Intent(context, fireService.class);
                i.putExtra("notify_type", 1);
                // Request codes 2, 3 and 35 keep the three alarms apart. All the intents target
                // fireService, and extras are ignored when matching PendingIntents, so a shared
                // code would let FLAG_UPDATE_CURRENT overwrite one alarm with another.
                PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
                SharedPreferences onDay2 = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_morn = onDay2.edit();
                editor_morn.putBoolean("switch1", true);
                editor_morn.apply();
            }
            boolean night = onDay.getBoolean("switch2", false);
            if (night) {
                // Evening reminder defaults to 18:00 and follows the same parsing rule as the
                // morning one.
                String eHour = "18";
                if (onDay.contains("eve_hour")) {
                    eHour = onDay.getString("eve_hour", "");
                }

                String eMinute = "0";
                if (onDay.contains("eve_minute")) {
                    eMinute = onDay.getString("eve_minute", "");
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
                Intent in = new Intent(context, fireService.class);
                in.putExtra("notify_evening", true);
                PendingIntent pie = PendingIntent.getBroadcast(context, 3, in, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManagerE = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManagerE.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pie);
                SharedPreferences n = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);
                SharedPreferences.Editor nE = n.edit();
                nE.putBoolean("switch2", true);
                nE.apply();
            }

            //wird
            SharedPreferences preferences = context.getSharedPreferences("wird_tog", Context.MODE_PRIVATE);
            // The wird time is kept in its own preference file and defaults to 20:00.
            boolean notification = preferences.getBoolean("wSwitch", false);
            String wirdHour = "20";
            String minute = "0";

            if (preferences.contains("wird_hour_key")) {
                wirdHour = preferences.getString("wird_hour_key", "");
            }
            if (preferences.contains("wird_minute_key")) {
                minute = preferences.getString("wird_minute_key", "");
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
                Intent intent1 = new Intent(context, fireService.class);
                intent1.putExtra("notify_type", 1);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 35, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                SharedPreferences preferencesSave = context.getSharedPreferences("save_wird_tog", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencesSave.edit();
                editor.putBoolean("wSwitch", true);
                editor.apply();
            }
        }
    }
}
