package sydarix.com.aya;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Fingerprint checks on the Android 6 fingerprint API.
 */
public class FingerprintManagerCompatApi23 {

    /**
     * True when the device has a fingerprint sensor and at least one finger is enrolled.
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
            return false;
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
