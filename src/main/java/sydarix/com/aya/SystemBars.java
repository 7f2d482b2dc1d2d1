package sydarix.com.aya;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Switches the icons of the status and navigation bars between the light-bar look (dark icons)
 * and the dark-bar look (light icons).
 */
public class SystemBars {

    public static void setLightStatusBar(Window window, boolean light) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    public static void setLightNavigationBar(Window window, boolean light) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(light);
    }
}
