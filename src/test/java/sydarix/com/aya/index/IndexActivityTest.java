/*
 * Opens IndexActivity on the tab given in the "extra" intent extra, clicks entries in its lists
 * and reads the "index" extra of the OasisActivity intent that the shadow application recorded.
 * The expected indices count verses from the start of the Quran from zero, so a sura or hizb opens
 * at the count of all verses before it.
 */
package sydarix.com.aya.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydarix.com.aya.Oasis.OasisActivity;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private IndexActivity open(int tab) {
        Intent intent = new Intent(app, IndexActivity.class).putExtra("extra", tab);
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        // Runs work posted during setup so that the list children exist before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int readerIndex() {
        // Consumes the recorded start, so the next call returns the next activity started; -1
        // means the intent had no "index" extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OasisActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("index", -1);
    }

    @Test
    public void aSuraCardOpensTheReaderAtItsFirstVerse() {
        IndexActivity activity = open(0);
        // One card per sura, 114 in all.
        assertEquals(114, activity.listViews[0].getCount());

        // The third card is Al-Imran: 7 + 286 verses come before it.
        ((ViewGroup) activity.listViews[0].getChildAt(2)).getChildAt(0).performClick();

        // The first verse of the third sura has 7 + 286 = 293 verses before it, so its zero-based
        // index is 293.
        assertEquals(293, readerIndex());
    }

    @Test
    public void aHizbAndItsQuarterOpenTheReaderAtTheirFirstVerse() {
        IndexActivity activity = open(2);
        // Extra value 2 lands on page 1 of the pager, and that page's list is listViews[1].
        assertEquals(1, activity.viewPager.getCurrentItem());
        // One row per hizb, 60 in all.
        assertEquals(60, activity.listViews[1].getCount());
        View hizb2 = activity.listViews[1].getChildAt(1);

        hizb2.findViewWithTag("container").performClick();
        // Hizb 2 starts at Al-Baqara 75 (7 + 74).
        assertEquals(81, readerIndex());

        // The quarter view must be clicked before its second_q choice is clicked.
        hizb2.findViewWithTag("quarter").performClick();
        hizb2.findViewWithTag("second_q").performClick();
        // Its half mark is Al-Baqara 106 (7 + 105).
        assertEquals(112, readerIndex());
    }
}
