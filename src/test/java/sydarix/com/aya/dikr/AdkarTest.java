/*
 * Opens the adkar screen for each category as a Robolectric activity and pages through its
 * ViewPager, checking that every entry page holds text and that page 1 is the ad view; a second
 * test saves an entry and finds it on the favourites screen. The page on show is found by layout
 * position rather than by adapter index, and every page turn idles the main looper so the pager
 * has laid out before the check.
 */
package sydarix.com.aya.dikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import sydarix.com.aya.dikr.myCustom.custom_dikr;

@RunWith(RobolectricTestRunner.class)
public class AdkarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears savedData.array before and after each test so a value one test leaves is not seen by
     * the next.
     */
    @Before
    @After
    public void forgetSavedCache() {
        savedData.array = null;
    }

    private adkar open(int which) {
        Intent intent = new Intent(app, adkar.class).putExtra("which", which);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle then runs whatever it posted.
        adkar screen = Robolectric.buildActivity(adkar.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The page the pager shows at its left padding edge. */
    private static View shownPage(adkar screen) {
        for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
            View page = screen.viewPager.getChildAt(i);
            // The page on show is the child whose left edge, less the scroll, sits at the left
            // padding; child order need not match adapter order.
            if (page.getLeft() - screen.viewPager.getScrollX() == screen.viewPager.getPaddingLeft()) return page;
        }
        throw new AssertionError("no page shown at " + screen.viewPager.getCurrentItem());
    }

    private static String shownText(adkar screen) {
        // Takes the page's first child as the TextView holding the entry.
        return ((TextView) ((ViewGroup) shownPage(screen)).getChildAt(0)).getText().toString();
    }

    private static void turnTo(adkar screen, int page) {
        // No smooth scroll, so one idle is enough for the page to settle in place.
        screen.viewPager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCategoryPagesThroughItsEntriesWithTheAdOnPageOne() {
        Set<String> firstEntries = new HashSet<>();
        // Categories 0 through 8; each must have more than two pages, so there is at least one
        // entry page after the ad.
        for (int which = 0; which <= 8; which++) {
            adkar screen = open(which);
            int count = screen.viewPager.getAdapter().getCount();
            assertTrue("category " + which, count > 2);
            firstEntries.add(shownText(screen));
            turnTo(screen, 1);
            // Page 1 must be the very same ad view object, not just an equal one.
            assertSame(screen.pagerAd, shownPage(screen));
            for (int page = 2; page < count; page++) {
                turnTo(screen, page);
                assertFalse("category " + which + " page " + page, shownText(screen).isEmpty());
            }
        }
        // Each "which" opens a list of its own.
        assertEquals(9, firstEntries.size());
    }

    @Test
    public void aFavouriteShowsInMyAdkar() {
        adkar screen = open(3);
        turnTo(screen, 2);
        String loved = shownText(screen);

        // findViewWithTag returns the first view tagged "save" under the content root.
        screen.findViewById(android.R.id.content).findViewWithTag("save").performClick();

        // A "which" of 0 opens the favourites list.
        Intent intent = new Intent(app, custom_dikr.class).putExtra("which", 0);
        custom_dikr favourites = Robolectric.buildActivity(custom_dikr.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findRecycler((ViewGroup) favourites.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(loved, ((TextView) row.getChildAt(0)).getText().toString());
        // Rules out a match between two empty strings.
        assertNotEquals("", loved);
    }

    /**
     * Depth-first: a child that is a RecyclerView wins before its siblings' subtrees are searched;
     * null if the tree has none.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecycler((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
