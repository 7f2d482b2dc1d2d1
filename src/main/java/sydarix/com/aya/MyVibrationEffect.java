package sydarix.com.aya;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short haptic ticks for taps and picker steps. Where the vibrator can set its strength, the
 * strength is used; elsewhere only the length tells them apart.
 */
public enum MyVibrationEffect {
    IMPACT_LIGHT(8, 90),
    IMPACT_SOFT(14, 45);

    private final long milliseconds;
    private final int amplitude;

    MyVibrationEffect(long milliseconds, int amplitude) {
        this.milliseconds = milliseconds;
        this.amplitude = amplitude;
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int strength = vibrator.hasAmplitudeControl() ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE;
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, strength));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
