/*
 * Tests SnowflakesView's use of the ambient temperature sensor through Robolectric's
 * SensorManager: with no such sensor it does not register, with one it listens until unregistered
 * and judges cold from each reading, and a later view knows the last reading without a new event.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SnowflakesViewTest {

    /**
     * Each view and every shadowOf call reach the same SensorManager through this context, so a
     * sensor added here is the one the views find.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    @Test
    public void withoutATemperatureSensorNothingIsRegistered() {
        SnowflakesView view = new SnowflakesView(context);

        // No temperature sensor was added in this test, so register(true) does nothing and no
        // listener is left with the manager.
        assertFalse(view.isTempAvailable());
        view.register(true);
        assertFalse(view.isRegistered());
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void registeringListensToTheSensorUntilUnregistered() {
        // The sensor is added before the view is built, and the view then reports it as available.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensorManager).addSensor(sensor);
        SnowflakesView view = new SnowflakesView(context);
        assertTrue(view.isTempAvailable());

        view.register(true);
        assertTrue(view.isRegistered());
        assertTrue(shadowOf(sensorManager).hasListener(view, sensor));

        // A reading of -2 makes the view cold and a later reading of 21 clears it.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{-2f}).build());
        assertTrue(view.isCold());
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{21f}).build());
        assertFalse(view.isCold());

        view.register(false);
        assertFalse(view.isRegistered());
        // After register(false) the view is no longer listening to any sensor.
        assertFalse(shadowOf(sensorManager).hasListener(view));
    }

    @Test
    public void aNewScreenKnowsAtOnceWhatAnEarlierOneHeard() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensorManager).addSensor(sensor);
        SnowflakesView first = new SnowflakesView(context);
        first.register(true);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{1f}).build());
        first.register(false);

        // The second view gets no event of its own, yet reports cold at once from the reading of 1
        // that the first view received before it unregistered.
        SnowflakesView second = new SnowflakesView(context);
        second.register(true);
        assertTrue(second.isCold());
    }
}
