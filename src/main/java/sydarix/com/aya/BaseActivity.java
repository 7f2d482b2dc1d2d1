/*
 * Applies the saved language to this activity's resources, then sets status and navigation bar
 * colors and icon contrast from the current theme, all in onCreate.
 */
package sydarix.com.aya;

import android.os.Bundle;

import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.setLocale(this);

        // The light status bar flag is set only when theme mode equals 2 and the theme is not
        // dark; the navigation bar flag depends on darkness alone.
        SystemBars.setLightStatusBar(getWindow(),Utils.getThemeMode() == 2 && !Utils.isDark());
        SystemBars.setLightNavigationBar(getWindow(),!Utils.isDark());
        Utilities.setStatusBarColor(getWindow(),Utils.getActionBarColor());
        Utilities.setNavigationBarColor(getWindow(),Utils.getBackgroundSecondaryColor());
    }
}
