/*
 * Drives the making of a one-verse video from the reader's share overlay. The test sets up the
 * pieces the app reaches outside itself: it starts a local audio server process and registers
 * shadow media for extraction, playback and H.264 encoding. makeVideo performs the clicks and
 * setup, then polls until the preview sheet appears. The tests then inspect the videos and samples
 * folders; the second one counts encoded frames from the output file's size.
 */
package sydarix.com.aya.Oasis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import sydarix.com.aya.Oasis.Video.VerseAudioServer;
import sydarix.com.aya.Oasis.Video.VideoEncoding.Encoder2;
import sydarix.com.aya.Oasis.Video.Views;
import sydarix.com.aya.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class SingleVerseVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only inside makeVideo, so it stays null if a test fails before then; tearDown closes it
     * to stop the process and clear the URL property.
     */
    private VerseAudioServer server;

    @After
    public void tearDown() {
        if (server != null) server.close();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The reader's share overlay for row 1, its "make video" sheet and the sheet's create; returns the overlay. */
    private ShareOverlayFrame makeVideo() throws Exception {
        // Starting the server before the reader is built means the app already sees
        // aya.audio_base_url when it downloads.
        server = new VerseAudioServer();
        StorageUtils.createOasisDirectories(app);
        OasisActivity reader = Robolectric.buildActivity(OasisActivity.class,
                new Intent(app, OasisActivity.class)).setup().get();
        idle(500);
        // Row 1 is tapped first to select it, after which its "share" control opens the share
        // overlay fragment.
        ListView list = Views.find(reader.getWindow().getDecorView(), ListView.class);
        list.getChildAt(1).performClick();
        idle(500);
        list.getChildAt(1).findViewWithTag("share").performClick();
        idle(500);
        // get() throws if no ShareOverlayFrame was added, failing the test at this point.
        ShareOverlayFrame share = (ShareOverlayFrame) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareOverlayFrame).findFirst().get();
        share.makeVideoTextView.performClick();
        idle(100);

        // The host's part: the verse the sheet downloads (default reciter) as an extractor track, media info
        // for the preview player, and an H.264 encoder config for the card's frames.
        Items item = JsonData.getData().get(1);
        // The id and index + 1 are each zero-padded to three digits. For example, id 2 with index
        // 4 gives "/data/Ghamadi_40kbps/002005.mp3".
        byte[] verse = server.get(String.format(Locale.ROOT, "/data/Ghamadi_40kbps/%03d%03d.mp3", item.getId(), item.getIndex() + 1));
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        // Duration in microseconds at 64 kbps is bytes × 8 × 1,000,000 / 64,000, the same as bytes
        // × 8 × 1000 / 64. For example, 8000 bytes gives 1,000,000 µs, one second.
        format.setLong(MediaFormat.KEY_DURATION, verse.length * 8L * 1000 / 64);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        String samples = StorageUtils.getFile(app, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
        // The track is registered under the samples folder's "0.mp3", where the app is expected to
        // read the single verse from.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(samples + "/0.mp3"), format, verse);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 1080 × 1920 × 3 / 2 = 3,110,400 bytes, one 4:2:0 frame at that size; it sizes both
        // buffers, and the codec copies input to output unchanged.
        int frame = 1080 * 1920 * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));

        share.createVideoSheet.slideText.performClick();
        // Each round sleeps 20 ms of real time for background threads and idles 20 ms of looper
        // time for posted work. At most 1500 rounds allow about 30 seconds.
        for (int i = 0; i < 1500 && !(ShadowDialog.getLatestDialog() instanceof SingleVerseVideoPreviewSheet); i++) {
            Thread.sleep(20);
            idle(20);
        }
        return share;
    }

    @Test
    public void singleVerseVideoProducesItsFile() throws Exception {
        makeVideo();
        String samples = StorageUtils.getFile(app, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
        // Success means the preview sheet is showing, the videos folder holds exactly one
        // non-empty .mp4, and the samples folder has been emptied.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleVerseVideoPreviewSheet);
        File[] videos = new File(StorageUtils.getFile(app, StorageUtils.FileName.VIDEOS_FILE)).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        assertTrue(videos[0].length() > 0);
        assertEquals(0, new File(samples).list().length);
    }

    @Test
    public void singleVerseVideoHoldsAllTenFrames() throws Exception {
        ShareOverlayFrame share = makeVideo();
        // The muxer shadow writes the samples' bytes as they are: ten frames of the card, the
        // copying H.264 config's output, and the verse's audio, which is smaller than one frame.
        long frame = (long) Encoder2.getEvenNumber(share.textField.getMeasuredWidth())
                * Encoder2.getEvenNumber(share.textField.getMeasuredHeight()) * 3 / 2;
        File[] videos = new File(StorageUtils.getFile(app, StorageUtils.FileName.VIDEOS_FILE)).listFiles();
        // With getEvenNumber returning 720 and 1280, for example, a frame is 1,382,400 bytes. Ten
        // frames plus audio smaller than one frame still divide to exactly 10.
        assertEquals(10, videos[0].length() / frame);
    }
}
