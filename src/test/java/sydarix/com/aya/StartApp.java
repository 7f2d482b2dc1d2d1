package sydarix.com.aya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app in Robolectric as a phone would. It resolves the manifest's launcher
 * activity, launches it, follows each activity it starts, saves a PNG of each screen under target/screens/ and
 * prints which activity shows. Not part of the normal test run (its name doesn't end in Test):
 * {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            String name = activityClass(app, intent);
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: the activity " + name + " is not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("START: showing " + name);
            intent = null;
            for (int i = 0; i < 20 && intent == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
            File png = new File(screens, String.format("%02d-%s.png", screen, type.getSimpleName()));
            snapshot(activity.getWindow().getDecorView(), png);
            System.out.println("START: saved " + png);
        }
    }

    private static String activityClass(Application app, Intent intent) throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        return info.targetActivity != null ? info.targetActivity : info.name;
    }

    private static void snapshot(View view, File png) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1520);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
