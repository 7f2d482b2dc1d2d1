/*
 * Checks that MotionBackgroundDrawable, drawn with no bounds set, fills the whole canvas.
 */
package sydarix.com.aya.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotionBackgroundDrawableTest {

    @Test
    public void fillsTheWholeCanvasWithoutBounds() {
        List<float[]> rects = new ArrayList<>();
        // Backed by a 300 by 200 bitmap so the canvas has a size; drawRect only records and paints
        // nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(new float[]{left, top, right, bottom});
            }
        };
        new MotionBackgroundDrawable().draw(canvas);

        assertFalse(rects.isEmpty());
        // Each rectangle must cover exactly 0,0 to 300,200.
        for (float[] r : rects) {
            assertEquals(0f, r[0], 0f);
            assertEquals(0f, r[1], 0f);
            assertEquals(300f, r[2], 0f);
            assertEquals(200f, r[3], 0f);
        }
    }
}
