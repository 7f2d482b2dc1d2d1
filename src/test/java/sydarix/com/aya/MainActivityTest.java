package sydarix.com.aya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sydarix.com.aya.FragmentsUi.SearchFragment;
import sydarix.com.aya.FragmentsUi.StatsBottomSheet;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.cells.SearchContainerCell;
import sydarix.com.aya.components.CustomPhoneKeyboardView;
import sydarix.com.aya.dikr.adkar;
import sydarix.com.aya.dikr.myCustom.custom_dikr;
import sydarix.com.aya.index.IndexActivity;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;
import sydarix.com.aya.wird.read;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The listening page binds the player service at start.
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        Utils.retrieve(app);
        SetConfig.retrieve(app);
    }

    @After
    public void tearDown() {
        app.getSharedPreferences("setPref", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        SetConfig.retrieve(app);
        Utils.retrieve(app);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle(500);
        return activity;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(MainActivity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void eachHomeEntryOpensItsScreenWithItsExtra() {
        app.getSharedPreferences("wird_tog", Context.MODE_PRIVATE).edit().putInt("START_FROM", 120).commit();
        MainActivity activity = start();

        click(activity, "surahs");
        assertEquals(0, started(IndexActivity.class).getIntExtra("extra", -1));
        click(activity, "hizbs");
        assertEquals(2, started(IndexActivity.class).getIntExtra("extra", -1));
        click(activity, "wird");
        assertEquals(120, started(read.class).getIntExtra("START_FROM", -1));

        // The second bottom-navigation page lists the adhkar.
        activity.bottomNavigation.setSelectedPage(1);
        for (int which = 0; which <= 8; which++) {
            click(activity, "adkar" + which);
            assertEquals(which, started(adkar.class).getIntExtra("which", -1));
        }
        click(activity, "custom0");
        assertEquals(0, started(custom_dikr.class).getIntExtra("which", -1));
        click(activity, "custom1");
        assertEquals(1, started(custom_dikr.class).getIntExtra("which", -1));

        click(activity, "statistics");
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatsBottomSheet);

        click(activity, "kahf");
        idle(500);
        assertNotNull(activity.kahfReadingFragment.getView());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertFalse(activity.kahfReadingFragment.isAdded());
        app.getSharedPreferences("wird_tog", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
