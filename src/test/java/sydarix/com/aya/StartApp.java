package sydarix.com.aya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import sydarix.com.aya.cells.BottomNavigation;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.DataSource;
import sydarix.com.aya.player.ListItem;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.Oasis.Video.Views;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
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
        // Listen tab: the stand-in audio server, the setting that points the audio URLs at it, and
        // media info for Robolectric's MediaPlayer (it plays nothing) for those URLs; the service reads the
        // player settings when it is created.
        Process audioServer = startAudioServer();
        PlayerAssistSet.retrieve(app);
        for (ListItem item : new DataSource().getData(app))
            ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(item.getPath()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 200));
        // The home page's clip carousel prepares its first clip; other URLs get this media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayerService playerService = Robolectric.setupService(AudioPlayerService.class);
        // Host part: Robolectric hands a bound connection no binder unless one is registered; the
        // main screen's listening page binds the player service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                playerService.onBind(null));
        Activity main = null;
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
            if (name.equals("sydarix.com.aya.MainActivity")) main = activity;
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
        listen(main, playerService, screens);
        audioServer.destroy();
    }

    /** Starts stubs/audio-server on a free port and points the app's audio URLs at it. */
    private static Process startAudioServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/audio-server/AudioServer.java", Integer.toString(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        System.setProperty("aya.audio_base_url", "http://127.0.0.1:" + port);
        return server;
    }

    /** From the main screen: switch to the listen tab, press play, print the service's state and URL. */
    private static void listen(Activity main, AudioPlayerService service, File screens) throws Exception {
        if (main == null) return;
        View root = main.getWindow().getDecorView();
        Views.find(root, ViewPager.class).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Views.find(root, BottomNavigation.PlayerBottomLayout.class).getPlayImageView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String url = new DataSource().getData(main).get(service.getIndex()).getPath();
        Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(service);
        boolean same = player != null && shadowOf(player).getDataSource()
                .equals(org.robolectric.shadows.util.DataSource.toDataSource(url));
        System.out.println("START: listen tab: service playing=" + service.isPlaying() + ", sura " + (service.getIndex() + 1)
                + ", position " + service.getCurrentPosition() + " ms, URL " + url + (same ? " (the MediaPlayer's data source)" : ""));
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            System.out.println("START: the stand-in serves it: HTTP " + http.getResponseCode() + ", "
                    + http.getContentType() + ", " + in.readAllBytes().length + " bytes");
        }
        File png = new File(screens, "listen-MainActivity.png");
        snapshot(root, png);
        System.out.println("START: saved " + png);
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
