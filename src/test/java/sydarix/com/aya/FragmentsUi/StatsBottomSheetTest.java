/*
 * Checks the reading-statistics sheet against values written straight into the time_long
 * preferences of a bare activity. The stored times are in seconds, and the test compares the text
 * of each of the sheet's four grid cells as one line. cell joins a cell's visible parts, and
 * clearPrefs empties the preferences after each test so stored values do not reach the next one.
 */
package sydarix.com.aya.FragmentsUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sydarix.com.aya.R;

@RunWith(RobolectricTestRunner.class)
public class StatsBottomSheetTest {

    /**
     * JUnit makes a new test object for each test, so each one gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = activity.getSharedPreferences("time_long", Context.MODE_PRIVATE);

    @After
    public void clearPrefs() {
        // commit rather than apply so the clearing is finished before the next test starts.
        prefs.edit().clear().commit();
    }

    private static String cell(View cell) {
        int[] ids = {R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
        List<String> parts = new ArrayList<>();
        for (int id : ids) {
            String text = ((TextView) cell.findViewById(id)).getText().toString();
            // Empty parts are skipped so the joined text has no doubled spaces.
            if (!text.isEmpty()) parts.add(text);
        }
        return String.join(" ", parts);
    }

    @Test
    public void theSheetShowsTheStoredReadingTimes() {
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_YEAR, -10);
        prefs.edit()
                .putLong("time", 4800)       // 1 h 20 min in all
                .putLong("lastTime", 1500)   // 25 min today
                .putLong("firstDay", tenDaysAgo.getTimeInMillis())
                .commit();

        StatsBottomSheet sheet = new StatsBottomSheet(activity);
        // Runs the work the sheet posted while showing, so its grid has its cells.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sheet.isShowing());
        assertEquals(4, sheet.gridView.getChildCount());
        // 4800 s is 80 minutes, shown as 1 hour and 20 minutes.
        assertEquals("1 " + activity.getString(R.string.hour) + " 20 " + activity.getString(R.string.minutes),
                cell(sheet.gridView.getChildAt(0)));
        assertEquals("4 " + activity.getString(R.string.hizbs), cell(sheet.gridView.getChildAt(1)));
        // 1500 s is 25 minutes; with zero hours the sheet still uses the plural word.
        assertEquals("0 " + activity.getString(R.string.hours) + " 25 " + activity.getString(R.string.minutes),
                cell(sheet.gridView.getChildAt(2)));
        // 80 minutes over 10 days (the sheet counts a year as 365 days).
        assertEquals("8 " + activity.getString(R.string.minutes), cell(sheet.gridView.getChildAt(3)));
    }
}
