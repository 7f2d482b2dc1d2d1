/*
 * Fills the preference files with reminder settings, sends BOOT_COMPLETED to the app and checks
 * the alarms the shadow AlarmManager then holds. It then turns the morning switch off on the
 * Notifications screen and checks that the alarm the boot set is the one cancelled. scheduled()
 * turns each alarm into one sortable line of text, so a single list comparison checks targets,
 * types, times and intervals.
 */
package sydarix.com.aya.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * After a reboot the reminders that are on are scheduled again, as their own screens set them.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        app.getSharedPreferences("save_tog", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("read_value", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowAlarmManager.reset();
    }

    /**
     * Each line holds the target's short class name, its extra_type (0 when absent), the hour and
     * minute of the trigger with no zero padding, and the interval. For example, a 06:30 morning
     * alarm becomes ".notify.fireService1 2 at 6:30 every 86400000". Sorting removes the order of
     * scheduling. A space sorts before '1', so the fireService line comes before the fireService1
     * line.
     */
    private static List<String> scheduled(AlarmManager alarms) {
        List<String> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            list.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("extra_type", 0) + " at "
                    + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " every " + alarm.getIntervalMs());
        }
        Collections.sort(list);
        return list;
    }

    @Test
    public void aBootSchedulesAgainWhatIsOnAndTheSwitchesStillReachIt() {
        // Morning on at 06:30, evening off, the daily reading reminder on at 21:15.
        app.getSharedPreferences("save_tog", Context.MODE_PRIVATE).edit()
                .putBoolean("switch1", true).putInt("mor_hour", 6).putInt("mor_minute", 30)
                .putBoolean("switch2", false).putInt("eve_hour", 19).commit();
        // Today's date at 21:15 with the current seconds; scheduled() compares only the hour and
        // minute.
        Calendar reading = Calendar.getInstance();
        reading.set(Calendar.HOUR_OF_DAY, 21);
        reading.set(Calendar.MINUTE, 15);
        app.getSharedPreferences("read_value", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_enabled", true).putLong("notification_time", reading.getTimeInMillis()).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the app's receivers when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The reading reminder goes to fireService with type 1 and the morning reminder to
        // fireService1 with type 2; the evening reminder has no alarm.
        assertEquals(List.of(".notify.fireService 1 at 21:15 every " + AlarmManager.INTERVAL_DAY,
                ".notify.fireService1 2 at 6:30 every " + AlarmManager.INTERVAL_DAY), scheduled(alarms));

        // Turning the morning reminder off on its screen cancels the alarm the boot set.
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        // switch1 was stored as on, so this click turns the morning reminder off. Only the reading
        // alarm remaining shows that the screen's cancel matches the PendingIntent the boot used.
        screen.findViewById(android.R.id.content).findViewWithTag("mSwitch").performClick();
        assertEquals(List.of(".notify.fireService 1 at 21:15 every " + AlarmManager.INTERVAL_DAY), scheduled(alarms));
    }
}
