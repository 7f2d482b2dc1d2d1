/*
 * Tests that FilledTabsView reports taps by tab index and that its pill is drawn where the pager
 * offset puts it.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilledTabsViewTest {

    @Test
    public void aTapReportsTheTabUnderIt() {
        FilledTabsView tabs = new FilledTabsView(RuntimeEnvironment.getApplication());
        tabs.setTabs("Browse", "Listen");
        List<Integer> clicked = new ArrayList<>();
        tabs.setOnTabClicked(clicked::add);
        Touches.layout(tabs, 200, 30);

        // In a 200 px bar with two tabs, x = 150 falls in tab 1 and x = 20 in tab 0, reported in
        // tap order.
        Touches.tap(tabs, 150, 15);
        Touches.tap(tabs, 20, 15);

        assertEquals(List.of(1, 0), clicked);
    }

    @Test
    public void thePillFollowsThePagerOffset() {
        FilledTabsView tabs = new FilledTabsView(RuntimeEnvironment.getApplication());
        tabs.updateTheme(0x25a1a1a2, 0xffcccccc, 0xffcccccc);
        tabs.setTabs("One", "Two");
        Touches.layout(tabs, 200, 30);

        // An offset of 0.5 sits halfway between the tab centres at 50 and 150, so the pill's
        // centre is at 100.
        tabs.setSelected(0.5f);
        RecordingCanvas canvas = new RecordingCanvas();
        tabs.draw(canvas);

        // The second rectangle is the pill: half way it is centred on the middle of the bar.
        assertEquals(100f, canvas.of("roundRect").get(1).x, 0.5f);
    }
}
