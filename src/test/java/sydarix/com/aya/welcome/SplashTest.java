/*
 * Starts Splash with the package's launcher intent, as a tap on the icon would, then moves the
 * main-looper clock 3.5 s. It expects Splash to have started MainActivity and be finishing by
 * then, so a splash that takes longer fails here.
 */
package sydarix.com.aya.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sydarix.com.aya.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theSplashOpensTheMainScreenWhenItsBarHasFilled() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the intent the package manager resolves for launching, so Splash gets the same
        // intent a real launch would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
