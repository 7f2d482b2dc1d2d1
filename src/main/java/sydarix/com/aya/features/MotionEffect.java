package sydarix.com.aya.features;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

/**
 * Device-tilt parallax. While enabled it listens to the accelerometer and reports how far a
 * background should move. The tilt when listening starts counts as rest (offset 0,0); tilting
 * from there moves the offsets toward their limits. The limits are the spare margin a picture
 * scaled by parallaxScale has on each side, so a scaled picture never shows its edge.
 */
public class MotionEffect implements SensorEventListener {

    public interface Callback {
        void onOffsetsChanged(int offsetX, int offsetY);
    }

    /**
     * The scale to give the moving picture.
     */
    public static float parallaxScale = 1.05f;

    /**
     * The tilt, in m/s² of gravity along an axis, that reaches the full offset.
     */
    private static final float FULL_TILT = SensorManager.GRAVITY_EARTH / 2f;
    /**
     * Low-pass weight of each new reading, to steady the hand's jitter.
     */
    private static final float SMOOTHING = 0.2f;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final int maxOffsetX;
    private final int maxOffsetY;
    private Callback callback;
    private boolean enabled;

    private boolean hasRest;
    private float restX, restY;
    private float x, y;
    private int lastOffsetX, lastOffsetY;

    public MotionEffect(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxOffsetX = (int) (metrics.widthPixels * (parallaxScale - 1f) / 2f);
        maxOffsetY = (int) (metrics.heightPixels * (parallaxScale - 1f) / 2f);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts or stops listening. Nothing happens on a device without an accelerometer.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled || sensor == null)
            return;
        this.enabled = enabled;
        if (enabled) {
            hasRest = false;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!hasRest) {
            restX = x = event.values[0];
            restY = y = event.values[1];
            hasRest = true;
        } else {
            x += (event.values[0] - x) * SMOOTHING;
            y += (event.values[1] - y) * SMOOTHING;
        }
        float tiltX = Math.max(-1f, Math.min(1f, (x - restX) / FULL_TILT));
        float tiltY = Math.max(-1f, Math.min(1f, (y - restY) / FULL_TILT));
        // The accelerometer's x grows when the device's left edge goes down, and its y grows
        // when the top comes up; the picture follows the lower side.
        int offsetX = (int) (-tiltX * maxOffsetX);
        int offsetY = (int) (tiltY * maxOffsetY);
        if (offsetX == lastOffsetX && offsetY == lastOffsetY)
            return;
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        if (callback != null)
            callback.onOffsetsChanged(offsetX, offsetY);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
