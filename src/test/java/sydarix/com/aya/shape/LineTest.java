/*
 * Puts a line bar in a frame (−1 is MATCH_PARENT, so it starts by filling it), lets the first
 * layout finish, then checks that after a second layout pass setWidth(120) and setHeight(20) give
 * those sizes on screen.
 */
package sydarix.com.aya.shape;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineTest {

    @Test
    public void theSizeSettersResizeTheBarOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        line bar = new line(activity);
        frame.addView(bar, -1, -1);
        shadowOf(Looper.getMainLooper()).idle();

        bar.setWidth(120);
        bar.setHeight(20);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(120, bar.getWidth());
        assertEquals(20, bar.getHeight());
    }
}
