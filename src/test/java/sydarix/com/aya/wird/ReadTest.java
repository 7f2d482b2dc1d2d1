/*
 * Opens the read screen at a START_FROM verse index, scrolls or pages it, then pauses it, which is
 * when the screen is expected to write START_FROM, position, wird_percentage and count to the
 * "wird_tog" preferences. The numbers fit 6236 verse rows, indices 0 to 6235, with a footer row
 * after them: 4000 of 6236 is 64.1, kept as 64, and 3118 of 6236 is exactly 50. Each test starts
 * from cleared preferences, except that the third one stores its style choices before the screen
 * opens.
 */
package sydarix.com.aya.wird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import sydarix.com.aya.R;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("wird_tog", Context.MODE_PRIVATE);

    @After
    public void clearPrefs() {
        // commit writes at once, so a later test starts without this one's progress or style
        // choices.
        prefs.edit().clear().commit();
    }

    private ActivityController<read> start(int from) {
        Intent intent = new Intent(app, read.class).putExtra("START_FROM", from);
        ActivityController<read> controller = Robolectric.buildActivity(read.class, intent).setup();
        // Runs the tasks the screen posted while starting, so the list is laid out before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void readingMovesOnAndStoresItsPositionAndPercentage() {
        ActivityController<read> controller = start(3117);
        read reader = controller.get();
        assertEquals(3117, reader.listView.getFirstVisiblePosition());
        // Nothing has chosen an order yet: the Arabic comes first.
        TextView first = reader.listView.getChildAt(0).findViewById(R.id.aya_header_item);
        // The whole text may hold only Arabic-block characters and whitespace, so any Latin letter
        // shows that a translation came first.
        assertTrue(first.getText().toString().matches("[\\u0600-\\u06FF\\s]+"));

        reader.listView.setSelection(4000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();

        assertEquals(4000, prefs.getInt("START_FROM", -1));
        int position = prefs.getInt("position", -1);
        // A range, because the stored position may be any row near the top of the list, not only
        // the selected one.
        assertTrue("position " + position, position >= 4000 && position < 4020);
        assertEquals(64, prefs.getInt("wird_percentage", -1));
        assertEquals(0, prefs.getInt("count", -1));
    }

    @Test
    public void reachingTheEndCountsAKhatma() {
        // The fireworks sound is a raw resource; the shadow player needs to know its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ActivityController<read> controller = start(6230);
        read reader = controller.get();

        // 6236 is the footer row, one past the last verse at 6235.
        reader.listView.setSelection(6236);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();

        ViewGroup footer = (ViewGroup) reader.listView.getChildAt(reader.listView.getChildCount() - 1);
        assertEquals(app.getString(R.string.congrats_khatma), ((TextView) footer.getChildAt(0)).getText().toString());
        assertEquals(1, prefs.getInt("count", -1));
        assertEquals(100, prefs.getInt("wird_percentage", -1));
        assertEquals(6235, prefs.getInt("position", -1));
    }

    @Test
    public void theOneVersePageStyleMovesOnWithNext() {
        // Stored before start, so the screen reads them when it is created.
        prefs.edit().putBoolean("style", false).putBoolean("isArabicFirst", true).commit();
        ActivityController<read> controller = start(3117);
        read reader = controller.get();

        View next = reader.getWindow().getDecorView().findViewWithTag("next");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();

        // The page shows the verse in Arabic first, as the stored choice asks.
        ViewGroup pagerStyle = (ViewGroup) next.getParent().getParent();
        RecyclerView pages = (RecyclerView) ((ViewGroup) pagerStyle.getChildAt(0)).getChildAt(0);
        // A view holder exists only for a page that has been laid out, so a null here means the
        // pager never reached verse 3118.
        ViewGroup page = (ViewGroup) pages.findViewHolderForAdapterPosition(3118).itemView;
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().matches("[\\u0600-\\u06FF\\s]+"));
        assertEquals(3118, prefs.getInt("START_FROM", -1));
        assertEquals(50, prefs.getInt("wird_percentage", -1));
    }
}
