package sydarix.com.aya.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is connected through mobile data or through Wi-Fi.
 */
public class InternetManager {

    private final ConnectivityManager connectivityManager;

    public InternetManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isMobileDataOn() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public boolean isWifiOn() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    private boolean isConnected(int type) {
        if (connectivityManager == null)
            return false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
