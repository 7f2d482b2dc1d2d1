package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import sydarix.com.aya.Utilities;

/**
 * Falling snow over the screen, shown while the ambient temperature sensor reports cold. The view
 * listens to the sensor only between register(true) and register(false), and only on devices
 * that have one. The last reading is kept for every instance, so a screen that registers can
 * ask isCold() at once from what an earlier screen heard.
 */
public class SnowflakesView extends View implements SensorEventListener {

    /**
     * At or below this many degrees Celsius it counts as cold.
     */
    private static final float COLD_TEMPERATURE = 5f;
    private static final int MAX_FLAKES = 45;

    private static float lastTemperature = Float.NaN;

    private final SensorManager sensorManager;
    private final Sensor temperatureSensor;
    private boolean registered;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Flake> flakes = new ArrayList<>();
    private final Random random = new Random();
    private long lastFrameTime;

    private static class Flake {
        float x, y, radius, speed, drift, phase;
    }

    public SnowflakesView(Context context) {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        temperatureSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) : null;
        paint.setColor(0xccffffff);
    }

    public boolean isTempAvailable() {
        return temperatureSensor != null;
    }

    /**
     * Starts or stops listening to the temperature sensor. Without a sensor nothing is registered.
     */
    public void register(boolean register) {
        if (register) {
            if (!registered && temperatureSensor != null)
                registered = sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Whether the last temperature heard is cold; false before any reading.
     */
    public boolean isCold() {
        return !Float.isNaN(lastTemperature) && lastTemperature <= COLD_TEMPERATURE;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_AMBIENT_TEMPERATURE)
            return;
        lastTemperature = event.values[0];
        invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flakes.clear();
        lastFrameTime = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (!isCold() || width == 0 || height == 0) {
            flakes.clear();
            lastFrameTime = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Movement follows elapsed time, capped so a long pause does not make the snow jump.
        float dt = lastFrameTime == 0 ? 0 : Math.min(50, now - lastFrameTime) / 1000f;
        lastFrameTime = now;

        if (flakes.size() < MAX_FLAKES && random.nextFloat() < 0.15f) {
            Flake flake = new Flake();
            flake.x = random.nextFloat() * width;
            flake.y = -Utilities.dp(4);
            flake.radius = Utilities.dp(1) + random.nextFloat() * Utilities.dp(2.5f);
            flake.speed = Utilities.dp(30) + random.nextFloat() * Utilities.dp(50);
            flake.drift = Utilities.dp(8) + random.nextFloat() * Utilities.dp(12);
            flake.phase = random.nextFloat() * (float) Math.PI * 2;
            flakes.add(flake);
        }
        for (int i = flakes.size() - 1; i >= 0; i--) {
            Flake flake = flakes.get(i);
            flake.y += flake.speed * dt;
            flake.phase += dt * 1.5f;
            if (flake.y - flake.radius > height) {
                flakes.remove(i);
                continue;
            }
            float x = flake.x + (float) Math.sin(flake.phase) * flake.drift;
            canvas.drawCircle(x, flake.y, flake.radius, paint);
        }
        postInvalidateOnAnimation();
    }
}
