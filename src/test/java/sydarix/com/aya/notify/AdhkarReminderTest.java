/*
 * End-to-end Robolectric tests of the morning and evening adhkar reminders. One test sets tone and
 * vibration on NotificationSettings, then sets the time, amount and switch on the Notifications
 * screen. It checks the scheduled alarm, fires it, inspects the resulting notification and opens
 * the reader from it. The other test sends broadcasts to fireService1 for two types and checks
 * which type the shown notification targets. reset runs before and after every test, clearing two
 * preference files, the SetConfig values, LanguageManager's static language and the shadow alarms,
 * so nothing set by one test reaches the next. Screens are built by hand from the intents the
 * shadow application records.
 */
package sydarix.com.aya.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.components.SlideChooseView;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.NotificationSettings;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * Morning and evening adhkar reminders, from the notification settings to the opened adhkar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AdhkarReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        // commit() writes synchronously, so the preferences are empty before any activity reads
        // them.
        app.getSharedPreferences("save_tog", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("setPref", Context.MODE_PRIVATE).edit().clear().commit();
        SetConfig.setRingtoneAllowed(false);
        SetConfig.setVibrateAllowed(false);
        SetConfig.setCurrentRingtone(0);
        // Set through reflection because the test reaches the static field directly rather than
        // through LanguageManager's methods.
        ReflectionHelpers.setStaticField(LanguageManager.class, "language", null);
        ShadowAlarmManager.reset();
    }

    static void idle() {
        // Advances two simulated seconds on the main looper so that posted and delayed work, such
        // as dialogs and media preparation, completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Sends a down and an up at the same instant and at the same view-local point through
     * dispatchTouchEvent, so the view's own touch handling runs, then idles.
     */
    static void tap(View view, float x, float y) {
        long t = System.currentTimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void theEveningReminderRunsFromItsSwitchToTheChosenAmountOfAdhkar() throws Exception {
        // Sound and vibration are turned on where the app offers them.
        NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class).setup().get();
        settings.findViewById(android.R.id.content).findViewWithTag("enable_tone").performClick();
        settings.findViewById(android.R.id.content).findViewWithTag("enable_vibrate").performClick();
        // All eight tones show at once; the fourth (its preview plays) is stored as the reminders' tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        idle();
        CustomCheckGroup tones = Views.find(settings.findViewById(android.R.id.content), CustomCheckGroup.class);
        assertEquals(8, tones.getChildCount());
        tones.getChildAt(4).performClick();
        // The chosen tone is stored as its raw resource id under "ringtone" in setPref.
        assertEquals(R.raw.notification_bell, app.getSharedPreferences("setPref", Context.MODE_PRIVATE).getInt("ringtone", 0));
        settings.findViewById(android.R.id.content).findViewWithTag("reminders").performClick();
        // Robolectric does not launch activities, so the recorded intent is taken and the
        // Notifications screen is built from it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Notifications.class.getName(), opened.getComponent().getClassName());
        Notifications screen = Robolectric.buildActivity(Notifications.class, opened).setup().get();
        idle();

        // The time goes one step down on both wheels: 18:00 becomes 19:01.
        screen.findViewById(android.R.id.content).findViewWithTag("eTime").performClick();
        // The time is chosen in a dialog, and its wheels are searched for in that dialog's decor
        // view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle();
        NumberPicker hours = Views.find(sheet, NumberPicker.class);
        // The minutes wheel is taken as the child at index 2 of the hours wheel's parent.
        View minutes = ((ViewGroup) hours.getParent()).getChildAt(2);
        // A tap five sixths of the way down hits the row below the selected one, which advances
        // each wheel by one: 18 to 19 hours and 00 to 01 minutes.
        tap(hours, hours.getWidth() / 2f, hours.getHeight() * 5 / 6f);
        tap(minutes, minutes.getWidth() / 2f, minutes.getHeight() * 5 / 6f);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The last of the amounts, 10.
        SlideChooseView amount = screen.eveningAmountSlider;
        // width - 1 is the rightmost pixel still inside the slider, which selects its last stop.
        tap(amount, amount.getWidth() - 1, amount.getHeight() / 2f);

        screen.findViewById(android.R.id.content).findViewWithTag("eSwitch").performClick();
        // Without the notifications grant the switch asks for it, and sets the reminder all the same.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm set by the switch; its trigger time is read in the default time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        // The reminder repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The alarm wakes a process in which no activity has set the language.
        ReflectionHelpers.setStaticField(LanguageManager.class, "language", null);
        // Sending the operation stands in for the system firing the alarm.
        alarm.operation.send();
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title is the Arabic evening title even though no language was set before the alarm
        // fired.
        assertEquals("أذكار المساء", notification.extras.getString(Notification.EXTRA_TITLE));
        // Not silent: a silent one alerts only through a group summary.
        assertEquals(Notification.GROUP_ALERT_ALL, notification.getGroupAlertBehavior());
        // A platform vibration pattern: no delay, then 300 ms on, 200 ms off and 300 ms on.
        assertArrayEquals(new long[]{0, 300, 200, 300}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        // Sending the content intent acts as tapping the notification.
        notification.contentIntent.send();
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadInAppActivity1.class.getName(), read.getComponent().getClassName());
        ReadInAppActivity1 adhkar = Robolectric.buildActivity(ReadInAppActivity1.class, read).setup().get();
        ViewPager pager = Views.find(adhkar.findViewById(android.R.id.content), ViewPager.class);
        assertNotNull(pager);
        // Ten adhkar and the closing page.
        assertEquals(11, pager.getAdapter().getCount());
    }

    @Test
    public void aMorningNoticeStillShownDoesNotKeepItsTargetForTheEveningOne() throws Exception {
        // Type 2 is the morning reminder and type 3 the evening one, matching what a boot
        // schedules for the morning. Each type uses its own request code, so the two
        // PendingIntents are distinct, and both are sent in turn.
        for (int type : new int[]{2, 3}) {
            PendingIntent.getBroadcast(app, type, new Intent(app, fireService1.class).putExtra("extra_type", type),
                    PendingIntent.FLAG_MUTABLE).send();
            idle();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification left showing must carry the later type 3 in its content intent, not the
        // morning type 2.
        assertEquals(3, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("extra_type", 0));
    }
}
