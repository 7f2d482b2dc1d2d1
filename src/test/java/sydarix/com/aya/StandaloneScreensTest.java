/*
 * Robolectric checks on screens started only by explicit intent, and on the commandsActivityTest
 * recording screen. Each standalone screen must stay open and put exactly one view in its content
 * frame. The recording tests install a fake microphone through ShadowAudioRecord; each read
 * records its thread in reader and releases one permit on reads. Taps found by view tag ("rec",
 * "stop", "test") then drive the screen. The tests wait on reads to know recording has begun, and
 * join reader to show that stop or destroy ends the read loop.
 */
package sydarix.com.aya;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Semaphore;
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
        // KEY_DURATION is in microseconds, so this is a 1 s track.
        mp3.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        // The track is registered at the exact path the experiment opens, with 1024 zero bytes as
        // its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(Environment.getExternalStoragePublicDirectory("").getPath()
                + "/QuranicOasis/audio.mp3"), mp3, new byte[1024]);
        for (Class<? extends Activity> screen : java.util.List.of(GradientActivity.class, ExoPlayer.class,
                commandsActivityTest.class, audioDecodingExGpt.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each assertion carries the screen's class name, so a failure names the screen.
            assertFalse(screen.getName(), activity.isFinishing());
            assertEquals(screen.getName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }

    private final AtomicReference<Thread> reader = new AtomicReference<>();
    /**
     * Starts with no permits, so tryAcquire returns true only after at least one microphone read
     * has happened since the permits were last drained.
     */
    private final Semaphore reads = new Semaphore(0);

    @Test
    public void recordingReadsOffTheUiThreadAndStopEndsIt() throws Exception {
        ActivityController<commandsActivityTest> screen = startRecording();

        tap(screen, "stop");
        // join times out after 5 s; isAlive then tells whether the read loop actually ended.
        reader.get().join(5000);
        assertFalse(reader.get().isAlive());
    }

    @Test
    public void closingTheScreenWhileRecordingEndsTheReadLoop() throws Exception {
        ActivityController<commandsActivityTest> screen = startRecording();

        screen.pause().stop().destroy();
        reader.get().join(5000);
        assertFalse(reader.get().isAlive());
    }

    @Test
    public void recordAsksForTheMicrophoneAndRecordsOnceItIsGranted() throws Exception {
        ActivityController<commandsActivityTest> screen = openRecordingScreen();
        // With the permission not yet granted, tapping record must request RECORD_AUDIO and
        // nothing else.
        tap(screen, "rec");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        // Stop is tapped while nothing is recording; the test only needs this not to throw.
        tap(screen, "stop");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(screen, "rec");
        // Permits come only from reads, so this shows recording started once the permission was
        // granted.
        assertTrue(reads.tryAcquire(5, TimeUnit.SECONDS));
        tap(screen, "stop");
    }

    @Test
    public void recordAgainAfterStopRecordsWithANewRecorder() throws Exception {
        ActivityController<commandsActivityTest> screen = startRecording();
        tap(screen, "stop");
        reader.get().join(5000);
        // Removes permits left by the first recorder, so the next wait counts only reads made
        // after the second tap.
        reads.drainPermits();

        tap(screen, "rec");
        assertTrue(reads.tryAcquire(5, TimeUnit.SECONDS));
        tap(screen, "stop");
        // A second stop on an already stopped recorder must also go through without throwing.
        tap(screen, "stop");
    }

    @Test
    public void testShowsTheRecognizersScores() {
        ActivityController<commandsActivityTest> screen = openRecordingScreen();
        tap(screen, "test");
        // No model is loaded, so the recognizer's output holds no class scores.
        assertEquals("[]", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the recording screen with the microphone granted and taps record. */
    private ActivityController<commandsActivityTest> startRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<commandsActivityTest> screen = openRecordingScreen();
        tap(screen, "rec");
        assertTrue(reads.tryAcquire(5, TimeUnit.SECONDS));
        return screen;
    }

    /** Opens the recording screen; each read of the microphone lands in reader and reads. */
    private ActivityController<commandsActivityTest> openRecordingScreen() {
        // The host's part: a microphone whose read blocks until its frame is full, about 23 ms for 1024 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // If a read ran on the main thread, this assertion would throw through the tap and
                // fail the test.
                assertFalse("read on the UI thread", Looper.getMainLooper().isCurrentThread());
                // The thread is stored before the permit is released, so a test that acquires a
                // permit finds reader already set.
                reader.set(Thread.currentThread());
                reads.release();
                try {
                    // Blocking here keeps the read loop from spinning.
                    Thread.sleep(23);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the code that owns the read loop can still
                    // see the interrupt.
                    Thread.currentThread().interrupt();
                }
                // Reports a full buffer as read.
                return sizeInShorts;
            }
        });
        return Robolectric.buildActivity(commandsActivityTest.class).setup();
    }

    private static void tap(ActivityController<commandsActivityTest> screen, String tag) {
        // findViewWithTag returns null for a tag that is not on screen, which would throw here.
        screen.get().getWindow().getDecorView().findViewWithTag(tag).performClick();
    }
}
