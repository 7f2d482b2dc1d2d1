package sydarix.com.aya.Oasis;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class H7SmokeTest {
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); }
    static View tag(View v, String t) { return v.findViewWithTag(t); }
    @Test
    public void smoke() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OasisActivity.class).putExtra("index", 50);
        OasisActivity a = Robolectric.buildActivity(OasisActivity.class, intent).setup().get();
        idle();
        a.getSupportFragmentManager().beginTransaction().replace(a.fragmentHolder.getId(), new KahfReadingFragment()).commit();
        idle(); idle();
        System.out.println("SMOKE kahf ok");
        a.getSupportFragmentManager().beginTransaction().remove(a.getSupportFragmentManager().findFragmentById(a.fragmentHolder.getId())).commit();
        idle();
        a.actionBar.getChildAt(4).performClick();
        idle();
        View root = a.customizeFragment.getView();
        tag(root, "full_screen").performClick();
        System.out.println("SMOKE full " + Values.isIsFullScreen());
        a.onBackPressed();
        idle(); idle();
        System.out.println("SMOKE holder translation " + a.actionBarHolder.getTranslationY());
        // language change then pin
        a.bottomView.getCustomizeItem().performClick();
        idle();
        CustomizeFragment.index = 1;
        Values.pushInt(a, "language_index", 1); Values.setLanguageIndex(1);
        try { java.lang.reflect.Method m = CustomizeFragment.class.getDeclaredMethod("updateLanguageSource"); m.setAccessible(true); m.invoke(a.customizeFragment);} catch (Exception e) { throw new RuntimeException(e); }
        a.onBackPressed();
        idle(); idle();
        System.out.println("SMOKE adapter synced " + (a.listView.getAdapter() == a.adapter) + " pinnedView " + (a.adapter.pinnedView != null) + " " + a.items.get(0).getSrcTrans());
        new AdaptiveThemeSheet(a); idle();
        a.updateTheme(!Values.isDark()); idle();
        System.out.println("SMOKE theme ok");
        a.bottomView.showSearchOnly();
        a.bottomView.search("Throne");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("SMOKE search first " + a.listView.getFirstVisiblePosition());
        Robolectric.buildActivity(OasisActivity.class, new Intent(a, OasisActivity.class).putExtra("create", true)).setup();
        idle();
        System.out.println("SMOKE create ok");
    }
}
