package sydarix.com.aya.cells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import sydarix.com.aya.VoiceMagic.recording.Recorder;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchCellTest {

    @Test
    public void pressRecordsAndReleaseHandsTheRecordingToTheRecognizer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceSearchCell cell = new VoiceSearchCell(activity);
        activity.setContentView(cell);

        cell.findViewWithTag("lottie").performClick();
        Field field = Recorder.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder mediaRecorder = shadowOf((MediaRecorder) field.get(cell.recorder));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mediaRecorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mediaRecorder.getAudioSource());
        assertEquals(cell.recorder.getOUTPUT_FILE_PATH(), mediaRecorder.getOutputPath());

        // The host's part: the microphone's recording lands in the recorder's output file.
        try (FileOutputStream out = new FileOutputStream(mediaRecorder.getOutputPath())) {
            out.write(new byte[44 + 4 * 800]);
        }
        cell.findViewWithTag("lottie").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mediaRecorder.getState());
        // The recognizer read the recording (a missing file shows nothing) and has no model to match it.
        assertTrue(ShadowToast.showedToast("Spectrogram dimensions do not match the expected input shape."));
    }
}
