package sydarix.com.aya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sydarix.com.aya.Oasis.codecVideo.expirements.audioDecodingExGpt;
import sydarix.com.aya.ai.commandsActivityTest;

/**
 * The screens nothing in the app opens: each starts by its explicit intent and shows its content.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

    @Test
    public void eachOpensByItsExplicitIntent() {
        // The host's part: the decoding experiment's audio.mp3 in the app folder.
        MediaFormat mp3 = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        mp3.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(Environment.getExternalStoragePublicDirectory("").getPath()
                + "/QuranicOasis/audio.mp3"), mp3, new byte[1024]);
        for (Class<? extends Activity> screen : java.util.List.of(GradientActivity.class, ExoPlayer.class,
                commandsActivityTest.class, audioDecodingExGpt.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(screen.getName(), activity.isFinishing());
            assertEquals(screen.getName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }

    @Test
    public void recordingReadsOffTheUiThreadAndStopEndsIt() throws Exception {
        AtomicReference<Thread> reader = new AtomicReference<>();
        ActivityController<commandsActivityTest> screen = startRecording(reader);

        screen.get().getWindow().getDecorView().findViewWithTag("stop").performClick();
        reader.get().join(5000);
        assertFalse(reader.get().isAlive());
    }

    @Test
    public void closingTheScreenWhileRecordingEndsTheReadLoop() throws Exception {
        AtomicReference<Thread> reader = new AtomicReference<>();
        ActivityController<commandsActivityTest> screen = startRecording(reader);

        screen.pause().stop().destroy();
        reader.get().join(5000);
        assertFalse(reader.get().isAlive());
    }

    /** Opens the recording screen with the microphone granted and taps record; the reads land in reader. */
    private static ActivityController<commandsActivityTest> startRecording(AtomicReference<Thread> reader) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CountDownLatch read = new CountDownLatch(1);
        // The host's part: a microphone whose read blocks until its frame is full, about 23 ms for 1024 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                assertFalse("read on the UI thread", Looper.getMainLooper().isCurrentThread());
                reader.set(Thread.currentThread());
                read.countDown();
                try {
                    Thread.sleep(23);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        ActivityController<commandsActivityTest> screen = Robolectric.buildActivity(commandsActivityTest.class).setup();
        screen.get().getWindow().getDecorView().findViewWithTag("rec").performClick();
        assertTrue(read.await(5, TimeUnit.SECONDS));
        return screen;
    }
}
