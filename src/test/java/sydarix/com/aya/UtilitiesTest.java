/*
 * Tests for Utilities under xhdpi, where density is 2. They cover dp conversion with truncation,
 * lerp and unLerp on int and float ranges, case-insensitive highlight spans, a blur checked on
 * native-rendered pixels, and isDataOn read from the connectivity shadow's active network.
 */
package sydarix.com.aya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class UtilitiesTest {

    @Test
    public void dpScalesByTheScreenDensityAndDropsTheFraction() {
        Context context = RuntimeEnvironment.getApplication();
        // The one-argument dp and dpf read the density this stores, so it must run before them.
        Utilities.initializeDensity(context);

        assertEquals(50, Utilities.dp(25));
        // 18.7 × 2 = 37.4, and the fraction is dropped, giving 37.
        assertEquals(37, Utilities.dp(18.7f));
        assertEquals(130, Utilities.dp(context, 65));
        // dpf keeps the float result: 2 × 2 = 4.0.
        assertEquals(4f, Utilities.dpf(2), 0f);
    }

    @Test
    public void lerpAndUnLerpMapSliderProgressToSizesAndBack() {
        assertEquals(12, Utilities.lerp(12, 30, 0f));
        // 12 + (30 − 12) × 0.5 = 21.
        assertEquals(21, Utilities.lerp(12, 30, .5f));
        assertEquals(30, Utilities.lerp(12, 30, 1f));
        // The auto-scroll step: any progress below 100 gives 1 px, only 100 gives 2 px.
        assertEquals(1, Utilities.lerp(1, 2, .99f));
        assertEquals(2, Utilities.lerp(1, 2, 1f));

        // (20 − 12) / (30 − 12) = 8 / 18 ≈ 0.444.
        assertEquals(0.444f, Utilities.unLerp(12, 30, 20), 0.001f);
        assertEquals(20f, Utilities.lerp(12f, 30f, Utilities.unLerp(12f, 30f, 20f)), 1e-4f);
        // Decreasing ranges work too: 0.5 + (−2 − 0.5) × 0.4 = 0.5 − 1 = −0.5.
        assertEquals(-0.5f, Utilities.lerp(.5f, -2f, .4f), 1e-6f);
    }

    @Test
    public void highlightTextColoursEveryMatchIgnoringCase() {
        Spanned text = (Spanned) Utilities.highlightText("Mercy upon mercy, MERCY", "mercy");

        List<String> marked = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
            marked.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        // The three matches, "Mercy", "mercy" and "MERCY", each get a span in text order; the text
        // itself is unchanged.
        assertEquals(List.of("0-5", "11-16", "18-23"), marked);
        assertEquals("Mercy upon mercy, MERCY", text.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurBitmapKeepsTheSizeAndSoftensAHardEdge() {
        // Left half black, right half white, so the hard edge sits at x = 100.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                bitmap.setPixel(x, y, x < 100 ? Color.BLACK : Color.WHITE);

        Bitmap blurred = Utilities.blurBitmap(bitmap, 8);

        assertEquals(200, blurred.getWidth());
        assertEquals(100, blurred.getHeight());
        // At the edge, red must land between the two extremes; pixels 2 and 197 lie farther from
        // the edge than the radius of 8, so they stay near black and near white.
        int edge = Color.red(blurred.getPixel(100, 50));
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        assertTrue(Color.red(blurred.getPixel(2, 50)) < 40);
        assertTrue(Color.red(blurred.getPixel(197, 50)) > 215);
        // The source is left as it was.
        assertEquals(Color.BLACK, bitmap.getPixel(99, 50));
    }

    @Test
    public void isDataOnFollowsTheActiveConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // An active connection counts whether it is Wi-Fi or mobile; a disconnected network, or
        // none at all, gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utilities.isDataOn(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utilities.isDataOn(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utilities.isDataOn(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Utilities.isDataOn(context));
    }
}
