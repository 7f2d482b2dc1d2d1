/*
 * Drives the daily reading reminder end to end on a simulated device. The reader opens at verse
 * position 300. From its options popup the test opens the reminder sheet, steps both time wheels
 * once and enables the reminder. It then checks the alarm against the time the sheet showed. Next
 * it tears the reader down so its position is saved in the "read_value" preferences, and fires the
 * alarm's pending intent by hand. The notification this posts must open the reading screen, and
 * that screen's continue dialog must bring the verse list back to the saved position.
 */
package sydarix.com.aya.Oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.notify.ReadInAppActivity;
import sydarix.com.aya.notify.fireService;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The daily reading reminder: set from the reader's menu, it opens the notification's reading
 * screen, which continues from where the reader was left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ReadingReminderTest {

    /**
     * Robolectric's application, shared by the reminder setup, the alarm shadow and the
     * notification lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so preferences, the language static, scheduled alarms
     * and cached verse data never carry over between tests. commit() writes synchronously, so the
     * preferences are empty before the next activity reads them.
     */
    @Before
    @After
    public void reset() {
        app.getSharedPreferences("read_value", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.setStaticField(LanguageManager.class, "language", null);
        ShadowAlarmManager.reset();
        JsonData.items = null;
    }

    /**
     * Advances the main looper by two seconds of simulated time, running everything posted or
     * delayed up to then; each UI action below is followed by this so its effects are visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Sends a down and then an up, both with the same timestamp, at the wheel's horizontal centre
     * and five sixths of its height. For a 300-pixel-high wheel that is y = 250, inside its lower
     * row. Each event is recycled back to the pool after dispatch.
     */
    private static void tapLowerRow(View wheel) {
        long t = System.currentTimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, wheel.getWidth() / 2f, wheel.getHeight() * 5 / 6f, 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void theReaderSetsADailyReminderThatOpensTheReadingWhereItWasLeft() throws Exception {
        // The "index" extra opens the reader at position 300, the value later expected both in the
        // preferences and in the list's first visible row; setup() runs create, start and resume.
        ActivityController<OasisActivity> reader = Robolectric.buildActivity(OasisActivity.class,
                new Intent(app, OasisActivity.class).putExtra("index", 300)).setup();
        idle();
        // The options control is found by its tag rather than by id; clicking it opens a popup
        // window, which Robolectric records as the latest one.
        reader.get().findViewById(android.R.id.content).findViewWithTag("options").performClick();
        idle();
        // The reminder entry is found by its text, but the click goes to the text's parent, the
        // row that handles taps.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        ((View) Views.find(menu, TextView.class, app.getString(R.string.notifyMeLater)).getParent()).performClick();
        idle();

        // The wheels open at the current time, shown as "HH : MM"; one step down on each.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's second row child, next to the "enable" label, shows the current time that
        // the wheels start from.
        TextView enable = Views.find(sheet, TextView.class, app.getString(R.string.enable));
        // Splitting on " : " gives shown[0] as the hour and shown[1] as the minute, read before
        // any wheel moves.
        String[] shown = ((TextView) ((ViewGroup) enable.getParent()).getChildAt(1)).getText().toString().split(" : ");
        // The first NumberPicker found depth first is stepped here, and its parent's child at
        // index 2 next; the assertions below treat them as the hour and the minute wheel.
        tapLowerRow(Views.find(sheet, NumberPicker.class, null));
        ViewGroup wheels = (ViewGroup) Views.find(sheet, NumberPicker.class, null).getParent();
        tapLowerRow(wheels.getChildAt(2));
        // With the notifications grant, enabling asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ((View) enable.getParent()).performClick();
        // Still seeing the same sheet as the latest dialog shows that enabling opened no
        // permission prompt or other dialog on top of it.
        assertEquals(sheet, ShadowDialog.getLatestDialog().getWindow().getDecorView());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reads the alarm that enabling scheduled, and the intent saved in its PendingIntent,
        // which must target fireService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(fireService.class.getName(), target.getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Each wheel wraps on its own, and a minute step does not carry into the hour. A shown "23
        // : 59" therefore expects an alarm at hour 0 and minute 0.
        assertEquals((Integer.parseInt(shown[0]) + 1) % 24, at.get(Calendar.HOUR_OF_DAY));
        assertEquals((Integer.parseInt(shown[1]) + 1) % 60, at.get(Calendar.MINUTE));
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Leaving the reader keeps its place; the alarm then wakes a process with no activity.
        ShadowDialog.getLatestDialog().dismiss();
        // Destroying the reader is what stores "last_position"; -1 is read back if nothing was
        // saved.
        reader.pause().stop().destroy();
        int last = app.getSharedPreferences("read_value", Context.MODE_PRIVATE).getInt("last_position", -1);
        assertEquals(300, last);
        // Clearing the language static again makes the alarm's service set up the language itself
        // instead of reusing what the reader set.
        ReflectionHelpers.setStaticField(LanguageManager.class, "language", null);
        // Sending the PendingIntent by hand stands in for the alarm firing; the idle lets the
        // service run and post its notification.
        alarm.operation.send();
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The posted notification's title must match the expected reminder text.
        assertEquals("التذكير اليومي لقراءة القرآن", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent records the started activity, which must be
        // ReadInAppActivity; it is then built from that same intent.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadInAppActivity.class.getName(), opened.getComponent().getClassName());
        ReadInAppActivity reading = Robolectric.buildActivity(ReadInAppActivity.class, opened).setup().get();
        idle();
        // The tag "last" opens the last-seen dialog, whose continue entry is chosen by its text.
        reading.findViewById(android.R.id.content).findViewWithTag("last").performClick();
        idle();
        View lastSeen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Views.find(lastSeen, TextView.class, app.getString(R.string.customizeContinue)).performClick();
        idle();
        ListView verses = Views.find(reading.findViewById(android.R.id.content), ListView.class, null);
        assertNotNull(verses);
        // The first ListView in the reading screen must start at the saved position.
        assertEquals(last, verses.getFirstVisiblePosition());
    }
}
