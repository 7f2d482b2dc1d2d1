/*
 * Robolectric tests for how a BlurredForeground layer sizes itself inside a vertical LinearLayout
 * card, before and after it is given a source view and bounds through setViewAndBounds. Each test
 * changes the layer and then calls layout, so every asserted size comes from a fresh measure and
 * layout pass. The asserted values show the layer adds no height to the card while it has no copy.
 * Once it has a copy, it spans the given rectangle over the card without moving the card's other
 * child.
 */
package sydarix.com.aya.Oasis.Video.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurredForegroundTest {

    /**
     * A card laid out like VideoText: a vertical list holding the layer (MATCH_PARENT) and then a
     * 50 px line, wrapped in a 400 px square source.
     */
    @Test
    public void takesNoRoomFromTheCardAndCoversItOnceItHasACopy() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout source = new FrameLayout(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        BlurredForeground layer = new BlurredForeground(context);
        card.addView(layer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View line = new View(context);
        card.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 50);
        // The card is 200 px wide and wraps its content, so its height is the sum of its
        // children's heights: 0 for an empty layer plus 50 for the line gives 50.
        source.addView(card, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
        layout(source);

        assertEquals(50, card.getHeight());
        assertEquals(0, line.getTop());
        assertEquals(0, layer.getHeight());

        // The bounds are read from the card after the first layout pass, giving (0, 0, 200, 50).
        layer.setViewAndBounds(source, new Rect(0, 0, card.getWidth(), card.getHeight()));
        layout(source);

        // The card is still 50 high and the line still starts at 0 while the layer spans 0 to 50,
        // so the layer overlaps the line rather than stacking above it.
        assertEquals(50, card.getHeight());
        assertEquals(0, line.getTop());
        assertEquals(new Rect(0, 0, 200, 50), new Rect(layer.getLeft(), layer.getTop(), layer.getRight(), layer.getBottom()));
    }

    @Test
    public void emptyBoundsBeforeLayoutLeaveTheLayerEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout card = new LinearLayout(context);
        BlurredForeground layer = new BlurredForeground(context);
        card.addView(layer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // An empty Rect is what a card's bounds read before any layout pass would give.
        layer.setViewAndBounds(new FrameLayout(context), new Rect());
        layout(card);
        assertEquals(0, layer.getHeight());
    }

    private static void layout(View view) {
        // AT_MOST lets wrapping views shrink to their content, so any height the layer claimed
        // would show up in the measured sizes.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
