package sydarix.com.aya.Oasis.Video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class VideoMakingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VerseAudioServer server;

    @Before
    public void setUp() throws Exception {
        server = new VerseAudioServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void downloadsOneFilePerVerse() throws Exception {
        VideosLibraryActivity library = Robolectric.buildActivity(VideosLibraryActivity.class).setup().get();
        library.actionBar.getChildAt(2).performClick();
        Intent toReader = shadowOf(app).getNextStartedActivity();
        OasisActivity reader = Robolectric.buildActivity(OasisActivity.class, toReader).setup().get();
        idle(500);
        ListView list = find(reader.getWindow().getDecorView(), ListView.class);
        System.out.println("list children " + list.getChildCount());
        for (int i = 1; i <= 3; i++) list.getChildAt(i).performClick();
        reader.getWindow().getDecorView().findViewWithTag("createVideo").performClick();
        idle(500);
        VideoReciterFragment fragment = (VideoReciterFragment) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoReciterFragment).findFirst().get();
        fragment.listView.getChildAt(3).performClick();
        fragment.continueButton.performClick();
        Intent toMaker = null;
        for (int i = 0; i < 100 && toMaker == null; i++) {
            Thread.sleep(100);
            idle(100);
            toMaker = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(toMaker);
        System.out.println("paths " + sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities.getPaths());
    }
}
