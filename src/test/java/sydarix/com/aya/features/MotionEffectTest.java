/*
 * Robolectric tests that drive MotionEffect with made-up accelerometer events through the shadow
 * SensorManager and record every offset it reports through its callback. Before each test, setUp
 * registers a fake accelerometer. effect() builds an effect wired to the shared offsets list, and
 * reading() sends a single event. The tests check that the sensor listener follows setEnabled,
 * that tilt offsets stay inside the margin derived from parallaxScale and return to zero at rest,
 * and that enabling again takes the next reading as the new rest.
 */
package sydarix.com.aya.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotionEffectTest {

    private Context context;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * Offsets in the order the callback reports them; JUnit builds a new test instance per method,
     * so each test starts with an empty list.
     */
    private final List<int[]> offsets = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // Added to the shadow manager so that an accelerometer is on offer when the effect
        // registers its listener.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private MotionEffect effect() {
        MotionEffect effect = new MotionEffect(context);
        effect.setCallback((x, y) -> offsets.add(new int[]{x, y}));
        return effect;
    }

    private void reading(float x, float y) {
        // Only x and y vary; z is held at 5 and each event gets the current nanoTime as its
        // timestamp.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[]{x, y, 5f})
                .setTimestamp(System.nanoTime())
                .build());
    }

    @Test
    public void listensOnlyWhileEnabled() {
        MotionEffect effect = effect();
        effect.setEnabled(true);
        assertTrue(sensors.hasListener(effect));
        effect.setEnabled(false);
        assertFalse(sensors.hasListener(effect));
    }

    @Test
    public void tiltMovesFromRestUpToTheSpareMarginOfTheScaledPicture() {
        // Half the extra size of the scaled picture on each axis, truncated by the cast. For
        // example, a 400 px width and a scale of 1.2 give (int)(400 * 0.2 / 2) = 40.
        int maxX = (int) (context.getResources().getDisplayMetrics().widthPixels * (MotionEffect.parallaxScale - 1f) / 2f);
        int maxY = (int) (context.getResources().getDisplayMetrics().heightPixels * (MotionEffect.parallaxScale - 1f) / 2f);
        MotionEffect effect = effect();
        effect.setEnabled(true);

        // The first reading is rest, which is no offset.
        reading(1f, 6f);
        // Enabling and then sending one reading produces no callback at all.
        assertTrue(offsets.isEmpty());

        // A strong tilt, held, settles at the limits and never passes them.
        for (int i = 0; i < 100; i++)
            reading(20f, -20f);
        int[] last = offsets.get(offsets.size() - 1);
        // Against the rest of (1, 6), x rose by 19 and y fell by 26, yet both settle at the
        // negative limit, so the two axes map with opposite signs.
        assertEquals(-maxX, last[0]);
        assertEquals(-maxY, last[1]);
        // Every offset reported along the way is bounded, not just the final one.
        for (int[] o : offsets) {
            assertTrue(Math.abs(o[0]) <= maxX);
            assertTrue(Math.abs(o[1]) <= maxY);
        }

        // Back at rest the picture returns to the middle.
        for (int i = 0; i < 100; i++)
            reading(1f, 6f);
        last = offsets.get(offsets.size() - 1);
        // After 100 rest readings the offset is exactly zero on both axes, not merely near it.
        assertEquals(0, last[0]);
        assertEquals(0, last[1]);
    }

    @Test
    public void reEnablingTakesTheNewPositionAsRest() {
        MotionEffect effect = effect();
        effect.setEnabled(true);
        reading(0f, 9f);
        // Disabling and enabling again discards the old rest, so the first reading of (3, 3)
        // becomes rest and the 19 identical readings after it give no offset.
        effect.setEnabled(false);
        effect.setEnabled(true);
        for (int i = 0; i < 20; i++)
            reading(3f, 3f);
        assertTrue(offsets.isEmpty());
    }
}
