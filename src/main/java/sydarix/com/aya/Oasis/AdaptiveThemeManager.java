/*
 * Turns ambient light readings into dark or light theme requests through a callback the caller
 * supplies. The constructor looks up the default light sensor, and registerListener and
 * unregisterListener start and stop delivery. setAmbientCallBack must be called before
 * registering, because onSensorChanged invokes the callback without a null check.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AdaptiveThemeManager implements SensorEventListener {

    public interface AdaptiveCallback{
        void updateTheme(boolean dark);
    }
    Context context;
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * Readings between the two thresholds trigger no callback, so light near one boundary does not
     * flip the theme back and forth. For example, 9 keeps the current theme, 12 or more asks for
     * light and 6 or less asks for dark.
     */
    int LIGHT_MAX_THRESHOLD=12;
    int LIGHT_MIN_THRESHOLD=6;
    AdaptiveCallback adaptiveCallback;
    float value;
    public AdaptiveThemeManager(Context context){
        this.context=context;
        sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor=sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }


    // Bright ambient light switches to the light theme, dim light to the dark one
    @Override
    public void onSensorChanged(SensorEvent event) {
        value=event.values[0];
        if (value>=LIGHT_MAX_THRESHOLD){
            adaptiveCallback.updateTheme(false);
        }
        if (value<=LIGHT_MIN_THRESHOLD){
            adaptiveCallback.updateTheme(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public void registerListener(){
        if (sensorManager!=null)
            sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterListener(){
        if (sensorManager!=null)
            sensorManager.unregisterListener(this,sensor);
    }

    public void setAmbientCallBack(AdaptiveCallback callback){
        adaptiveCallback=callback;
    }

}
