/*
 * Checks the videos library against one real video file made with ffmpeg in its folder, with
 * shadow player info registered for it. One test deletes the video through the preview's controls
 * and expects the file, the grid entry and the empty state to follow. The other recreates the
 * library with the preview open and expects the preview gone but the video still listed.
 */
package sydarix.com.aya.Oasis.Video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import sydarix.com.aya.R;
import sydarix.com.aya.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class VideosLibraryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The host's part: one made video in the library's folder. */
    private File makeVideo() throws Exception {
        // Makes a one-second 64 × 112 clip in yuv420p; -y overwrites a file left from an earlier
        // run. Reading the merged output drains the pipe before waitFor, and a non-zero exit fails
        // the test.
        StorageUtils.createOasisDirectories(app);
        File video = new File(StorageUtils.getFile(app, StorageUtils.FileName.VIDEOS_FILE), "1.0.2025.10.30.123.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x112:d=1",
                "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).start();
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        // Player info is keyed by the Uri form of the path, so it must match how the library opens
        // the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return video;
    }

    @Test
    public void deleteRemovesTheVideoFromDiskAndList() throws Exception {
        File video = makeVideo();

        VideosLibraryActivity library = Robolectric.buildActivity(VideosLibraryActivity.class).setup().get();
        idle(100);
        assertEquals(1, library.gridView.getAdapter().getCount());
        // Tapping the first grid item adds the preview fragment, the only fragment at that point.
        library.gridView.getChildAt(0).performClick();
        idle(500);
        VideosLibraryActivity.VideoPreviewFragment preview = (VideosLibraryActivity.VideoPreviewFragment)
                library.getSupportFragmentManager().getFragments().get(0);
        // The preview's fourth image button asks for confirmation, answered by the view showing
        // dialogDelete.
        preview.previewContainer.imageViews[3].performClick();
        View delete = Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), library.getString(R.string.dialogDelete));
        delete.performClick();
        idle(500);

        // Deleting must remove the file, leave the grid with no items and show the empty view.
        assertFalse(video.exists());
        assertEquals(0, library.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, library.emptyView.getVisibility());
    }

    @Test
    public void thePreviewClosesWhenTheLibraryIsRecreated() throws Exception {
        makeVideo();
        ActivityController<VideosLibraryActivity> library = Robolectric.buildActivity(VideosLibraryActivity.class).setup();
        idle(100);
        library.get().gridView.getChildAt(0).performClick();
        idle(500);

        library.recreate();
        idle(500);

        // After recreation no fragment is restored, while the grid still lists the one video from
        // disk.
        assertTrue(library.get().getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(1, library.get().gridView.getAdapter().getCount());
    }
}
