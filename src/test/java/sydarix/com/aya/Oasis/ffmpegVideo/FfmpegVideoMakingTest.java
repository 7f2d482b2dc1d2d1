package sydarix.com.aya.Oasis.ffmpegVideo;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sydarix.com.aya.Oasis.ffmpegVideo.ffmpeg.VideoMaker;

/**
 * The older FFmpeg video path (nothing in the app starts it), run through the ffmpeg-kit stand-in,
 * which runs Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class FfmpegVideoMakingTest {
    private final File oasis = new File(Environment.getExternalStorageDirectory(), "QuranicOasis");

    @After
    public void tearDown() {
        VideoDataUtilities.clearVariables();
        VideoDataUtilities.getDurationsArray().clear();
    }

    private static void ffmpeg(String... arguments) throws Exception {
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
        ffmpeg("-f", "lavfi", "-i", "color=blue:s=108x192:r=10", "-frames:v", "20", "-c:v", "mjpeg", frames + "/%04d.JPEG");
        File audio = new File(oasis, "AudioSamples");
        audio.mkdirs();
        ffmpeg("-f", "lavfi", "-i", "sine=d=2", audio + "/0.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", audio + "/1.mp3");
        VideoDataUtilities.getIndexes().addAll(List.of(0, 1));
        VideoDataUtilities.getAudios().addAll(List.of(audio + "/0.mp3", audio + (missingAudio ? "/2.mp3" : "/1.mp3")));
        VideoDataUtilities.getDurationsArray().addAll(List.of(2000L, 1000L));
        for (int bound : new int[]{0, 13, 19}) VideoDataUtilities.insertFramesBoundsIndex(bound);
        return frames.getPath();
    }

    private List<Boolean> makeVideoWithMultipleClips(String frames) {
        List<Boolean> results = new CopyOnWriteArrayList<>();
        VideoMaker videoMaker = new VideoMaker(RuntimeEnvironment.getApplication());
        videoMaker.setVideoCreatingCAllBack(results::add);
        videoMaker.makeVideoWithMultipleClips(frames);
        return results;
    }

    @Test
    public void multipleClipsJoinIntoTheVideoTheCallerShows() throws Exception {
        List<Boolean> results = makeVideoWithMultipleClips(framesAndVerses(false));
        assertEquals(List.of(true), results);
        // The preview reads the video back under this name.
        File video = new File(oasis, "Videos/" + VideoMaker.getGeneratedVideoName() + ".mp4");
        assertTrue(video.length() > 0);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                video.getPath()).start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        // The clips' frames: 14 at 6 fps and 7 at 6 fps.
        assertEquals(3.5, seconds, 0.2);
    }

    @Test
    public void aClipThatFailsToEncodeFailsTheVideo() throws Exception {
        assertEquals(List.of(false), makeVideoWithMultipleClips(framesAndVerses(true)));
    }
}
