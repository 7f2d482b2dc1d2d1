package sydarix.com.aya.cells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import sydarix.com.aya.VoiceMagic.recording.Recorder;
import sydarix.com.aya.ai.CommandsRecognition;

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
        record(mediaRecorder.getOutputPath(), new byte[4 * 800]);
        cell.findViewWithTag("lottie").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mediaRecorder.getState());
        // The recognizer read the recording (a missing file shows nothing) and has no model to match it.
        assertTrue(ShadowToast.showedToast("Spectrogram dimensions do not match the expected input shape."));
    }

    @Test
    public void theRecognizerDecodesTheRecordersThreeGppFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1024 samples of 100 in 16-bit PCM.
        byte[] frames = new byte[2 * 1024];
        for (int i = 0; i < frames.length; i += 2) {
            frames[i] = 100;
        }
        record(new Recorder(activity).getOUTPUT_FILE_PATH(), frames);

        CommandsRecognition recognition = new CommandsRecognition(activity);
        Field field = CommandsRecognition.class.getDeclaredField("spectrogram");
        field.setAccessible(true);
        float[][] spectrogram = (float[][]) field.get(recognition);
        // SpectrogramGenerator's 512 bins; bin 0 of the first 10 ms column is the frame's sum.
        assertEquals(512, spectrogram.length);
        assertEquals(1024 * 100f, spectrogram[0][0], 0f);
    }

    /** The host's part: MediaRecorder's 3GP file at path, whose AMR track holds frames, and its decoder. */
    private static void record(String path, byte[] frames) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(frames);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1), frames);
        // Robolectric's extractor hands the whole track in one read; the decoder hands it on as PCM.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB,
                new ShadowMediaCodec.CodecConfig(frames.length, frames.length, (in, out) -> out.put(in)));
    }
}
