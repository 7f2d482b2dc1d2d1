/*
 * Runs VideoMaker's multi-clip path against real ffmpeg and ffprobe processes on the host, which
 * must be on the PATH. framesAndVerses first builds the inputs with ffmpeg: 20 JPEG frames and
 * sine-tone mp3s. It then fills VideoDataUtilities' static lists with verse indexes, audio paths,
 * durations in ms and frame bounds, and VideoMaker reads those. The tests check the single boolean
 * reported to the callback and the joined video's length. Two more tests cover the preview's
 * failure text for an empty frames folder, and the reciter screen handing downloaded verse audio
 * to VideoMakerActivity.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Video.VerseAudioServer;
import sydarix.com.aya.Oasis.Video.Views;
import sydarix.com.aya.Oasis.ffmpegVideo.ffmpeg.VideoMaker;
import sydarix.com.aya.R;

/**
 * The older FFmpeg video path (nothing in the app starts it), run through the ffmpeg-kit stand-in,
 * which runs Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class FfmpegVideoMakingTest {
    /**
     * Advances the main looper's virtual clock, running tasks posted to it that fall due within
     * ms; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The root under external storage in which the fixtures create the VideoFrames, VideoSamples,
     * Videos and AudioSamples folders.
     */
    private final File oasis = new File(Environment.getExternalStorageDirectory(), "QuranicOasis");

    @After
    public void tearDown() {
        // The lists are static and the fixtures append to them with addAll, so entries left from
        // one test would be added to the next test's verses.
        VideoDataUtilities.clearVariables();
        VideoDataUtilities.getDurationsArray().clear();
    }

    private static void ffmpeg(String... arguments) throws Exception {
        // -y overwrites existing outputs, so reruns do not stop at a prompt; the exit code must be
        // 0, so any ffmpeg error fails the fixture itself.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(arguments));
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /**
     * The host's part, as the frame writer and the reciter screen leave it: 20 captured frames, and
     * two verses (2 s and 1 s) with their frame bounds; with missingAudio the second verse's
     * audio path names no file. Returns the frames folder.
     */
    private String framesAndVerses(boolean missingAudio) throws Exception {
        File frames = new File(oasis, "VideoFrames");
        frames.mkdirs();
        new File(oasis, "VideoSamples").mkdirs();
        new File(oasis, "Videos").mkdirs();
        // A 10 fps lavfi colour source cut to 20 frames; the %04d pattern names them 0001.JPEG
        // through 0020.JPEG.
        ffmpeg("-f", "lavfi", "-i", "color=blue:s=108x192:r=10", "-frames:v", "20", "-c:v", "mjpeg", frames + "/%04d.JPEG");
        File audio = new File(oasis, "AudioSamples");
        audio.mkdirs();
        // A 2 s tone, matching the 2000 ms listed for verse 0 in durations.
        ffmpeg("-f", "lavfi", "-i", "sine=d=2", audio + "/0.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", audio + "/1.mp3");
        VideoDataUtilities.getIndexes().addAll(List.of(0, 1));
        // When missingAudio is set, the second path names 2.mp3, which was never written.
        VideoDataUtilities.getAudios().addAll(List.of(audio + "/0.mp3", audio + (missingAudio ? "/2.mp3" : "/1.mp3")));
        VideoDataUtilities.getDurationsArray().addAll(List.of(2000L, 1000L));
        // There is one bound more than there are verses, so 0–13 and 13–19 frame the two verses'
        // clips.
        for (int bound : new int[]{0, 13, 19}) VideoDataUtilities.insertFramesBoundsIndex(bound);
        return frames.getPath();
    }

    private List<Boolean> makeVideoWithMultipleClips(String frames) {
        // A thread-safe list; the tests read it right after makeVideoWithMultipleClips returns, so
        // they rely on the callback having fired by then.
        List<Boolean> results = new CopyOnWriteArrayList<>();
        VideoMaker videoMaker = new VideoMaker(RuntimeEnvironment.getApplication());
        videoMaker.setVideoCreatingCAllBack(results::add);
        videoMaker.makeVideoWithMultipleClips(frames);
        return results;
    }

    @Test
    public void multipleClipsJoinIntoTheVideoTheCallerShows() throws Exception {
        List<Boolean> results = makeVideoWithMultipleClips(framesAndVerses(false));
        // Exactly one true: one result for the whole joined video, not one per clip.
        assertEquals(List.of(true), results);
        // The preview reads the video back under this name.
        File video = new File(oasis, "Videos/" + VideoMaker.getGeneratedVideoName() + ".mp4");
        assertTrue(video.length() > 0);
        // csv=p=0 prints the duration as a bare number of seconds, such as "3.500000", which
        // parseDouble reads.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                video.getPath()).start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        // The clips' frames: 14 at 6 fps and 7 at 6 fps.
        assertEquals(3.5, seconds, 0.2);
    }

    @Test
    public void aClipThatFailsToEncodeFailsTheVideo() throws Exception {
        // A single false, with no true for the clip that did encode.
        assertEquals(List.of(false), makeVideoWithMultipleClips(framesAndVerses(true)));
    }

    @Test
    public void aVideoWithNoFramesShowsItsFailure() {
        Application app = RuntimeEnvironment.getApplication();
        File frames = new File(oasis, "VideoFrames");
        frames.mkdirs();
        VideoPreviewFragment preview = new VideoPreviewFragment(app);
        // The folder holds no frames, and the failure title is asserted right away with no looper
        // idling, so it is set synchronously.
        preview.startCreating(frames);
        assertEquals(app.getString(R.string.failedCreatingTitle), preview.actionTextView[0].getText().toString());
    }

    @Test
    public void theChosenRecitersVersesReachTheVideoScreen() throws Exception {
        try (VerseAudioServer server = new VerseAudioServer()) {
            // The host's part: the app folder this path writes the joined audio in.
            new File(Environment.getExternalStoragePublicDirectory(""), "QuranicOasis").mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            OasisActivity reader = Robolectric.buildActivity(OasisActivity.class,
                    new Intent(app, OasisActivity.class).putExtra("create", true)).setup().get();
            idle(500);
            ListView list = Views.find(reader.getWindow().getDecorView(), ListView.class);
            // Clicking rows 1 and 2 selects two verses, which is why two audio files are expected
            // below.
            for (int i = 1; i <= 2; i++) list.getChildAt(i).performClick();
            // As the reader opens the video path's reciter screen.
            FrameLayout holder = (FrameLayout) reader.findViewById(android.R.id.content);
            VideoReciterFragment fragment = new VideoReciterFragment(holder, reader);
            fragment.setItems(JsonData.getData());
            // commitNow attaches the fragment at once, so listView and continueButton exist for
            // the clicks that follow.
            reader.getSupportFragmentManager().beginTransaction().replace(holder.getId(), fragment).commitNow();
            idle(500);
            fragment.listView.getChildAt(5).performClick();
            fragment.continueButton.performClick();
            Intent toMaker = null;
            // Each pass sleeps 100 ms of real time so download threads can progress, then runs due
            // main-thread tasks. That is up to 100 passes, about 10 s.
            for (int i = 0; i < 100 && toMaker == null; i++) {
                Thread.sleep(100);
                idle(100);
                toMaker = shadowOf(app).getNextStartedActivity();
            }
            // If no activity was started, toMaker is still null and this line throws, failing the
            // test.
            assertEquals(VideoMakerActivity.class.getName(), toMaker.getComponent().getClassName());
            // Reciter 5's verses, first to last of the selection, downloaded from its folder.
            assertEquals(Adapter.getArrayList(), VideoDataUtilities.getIndexes());
            assertEquals(2, VideoDataUtilities.getAudios().size());
            for (int i = 0; i < 2; i++) {
                // Verse i is taken as the selection's first position plus i, so the selection is
                // treated as one contiguous run.
                Items item = JsonData.getData().get(Adapter.getArrayList().get(0) + i);
                // Files are named by id then index + 1, each padded to three digits: id 2 with
                // index 4 gives 002005.mp3.
                assertArrayEquals(server.get(String.format(Locale.ROOT, "/data/MaherAlMuaiqly128kbps/%03d%03d.mp3",
                        item.getId(), item.getIndex() + 1)), Files.readAllBytes(new File(VideoDataUtilities.getAudios().get(i)).toPath()));
            }
        } finally {
            if (Adapter.getArrayList() != null) Adapter.getArrayList().clear();
        }
    }
}
