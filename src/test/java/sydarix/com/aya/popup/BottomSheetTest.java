/*
 * Checks BottomSheet on a plain Activity built anew for each test. The tests cover where its view
 * lands in the window, its dim settings, the dismiss listener, replacing the view and closing on a
 * tap above the sheet. Dismiss listeners run only after the main looper idles, which is why the
 * checks made after dismissal idle first.
 */
package sydarix.com.aya.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theSheetShowsItsViewOverADimmedScreenAndDismissesWithItsListener() {
        BottomSheet sheet = new BottomSheet(activity);
        TextView content = new TextView(activity);
        // A one-element array serves as a counter that the lambda can change, since captured
        // locals must be effectively final.
        int[] dismissed = new int[1];
        sheet.setView(content);
        sheet.setDimAmnt(.2f);
        sheet.setOnDismissListener(dialog -> dismissed[0]++);
        sheet.show();

        assertTrue(sheet.isShowing());
        // The content's root being the sheet's decor view shows that the view was placed inside
        // the sheet's window.
        assertSame(sheet.getWindow().getDecorView(), content.getRootView());
        WindowManager.LayoutParams attributes = sheet.getWindow().getAttributes();
        // The dim amount must be exactly 0.2 (delta 0), and FLAG_DIM_BEHIND must be set for it to
        // take effect.
        assertEquals(.2f, attributes.dimAmount, 0f);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);

        sheet.dismiss();
        // Dialog delivers its dismiss callback through a message, so the listener runs only once
        // the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void aNewViewReplacesTheOldOne() {
        BottomSheet sheet = new BottomSheet(activity);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        sheet.setView(first);
        sheet.setView(second);
        sheet.show();

        // Setting a second view detaches the first, leaving it without a parent.
        assertNull(first.getParent());
        assertSame(sheet.getWindow().getDecorView(), second.getRootView());
    }

    @Test
    public void aTapAboveTheSheetClosesItAndASheetCanBeShownAgainFromADismissListener() {
        BottomSheet sheet = new BottomSheet(activity);
        // A BottomSheet1, held as a BottomSheet, is shown from the first sheet's dismiss listener.
        BottomSheet next = new BottomSheet1(activity);
        TextView content = new TextView(activity);
        sheet.setView(content);
        next.setView(new TextView(activity));
        sheet.setOnDismissListener(dialog -> next.show());
        sheet.show();

        // The sheet holds the view; the screen-wide container around the sheet takes the taps above it.
        View container = (View) content.getParent().getParent();
        container.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first sheet closed and the second opened from within the first's dismissal.
        assertFalse(sheet.isShowing());
        assertTrue(next.isShowing());
    }
}
