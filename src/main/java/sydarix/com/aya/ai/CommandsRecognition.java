package sydarix.com.aya.ai;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import sydarix.com.aya.VoiceMagic.recording.Recorder;

/**
 * Runs the whole pipeline inside the constructor and reports only through Log and a Toast, so it
 * must be constructed on a thread with a Looper, normally the main thread.
 */
public class CommandsRecognition {
    private static final int SPECTROGRAM_HEIGHT = 255;
    private static final int SPECTROGRAM_WIDTH = 255;
    private float[][] spectrogram;
    // No model is loaded, so the model output holds no class scores.
    private final ByteBuffer outputBuffer = ByteBuffer.allocate(0);

    /**
     * Decodes the voice search recording (the Recorder's 3GP file) into a spectrogram. A failed
     * decoding ends construction with no message and leaves spectrogram null.
     */
    public CommandsRecognition(Context context){
        // Load the spectrogram from the voice search recording, which is AMR in 3GP and not WAV
        String audioPath = new Recorder(context).getOUTPUT_FILE_PATH();
        spectrogram = SpectrogramGenerator.generateSpectrogram(audioPath);
        if (spectrogram == null) {
            return;
        }
        // Check if the spectrogram dimensions match the expected input shape of the model
        if (spectrogram.length != SPECTROGRAM_HEIGHT || spectrogram[0].length != SPECTROGRAM_WIDTH) {
            Log.e("CommandsRecognition", "Spectrogram dimensions do not match the expected input shape.");
            Toast.makeText(context, "Spectrogram dimensions do not match the expected input shape.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Convert the spectrogram to a float array
        float[][] input = new float[1][];
        // Row-major flattening: row i starts at offset i * 255, so element [2][3] lands at 2 * 255
        // + 3 = 513, and the whole array holds 255 * 255 = 65025 floats.
        float[] flatSpectrogram = new float[SPECTROGRAM_HEIGHT * SPECTROGRAM_WIDTH];
        for (int i = 0; i < SPECTROGRAM_HEIGHT; i++) {
            System.arraycopy(spectrogram[i], 0, flatSpectrogram, i * SPECTROGRAM_WIDTH, SPECTROGRAM_WIDTH);
        }
        input[0] = flatSpectrogram;

        float[][] output = new float[1][outputBuffer.capacity() / Float.BYTES];
        FloatBuffer outputBuffer = FloatBuffer.wrap(output[0]);
        outputBuffer.get(output[0]);
        // Determine the predicted class
        int predictedClass = argmax(output[0]);
        Log.d("CommandsRecognition", "Predicted Class: " + predictedClass);
        Toast.makeText(context, "Predicted Class: " + predictedClass, Toast.LENGTH_SHORT).show();
    }

    /**
     * The spectrogramData argument is replaced on the next line before any read, so whatever the
     * caller passes has no effect. generateSpectrogram returns null on failure.
     */
    public CommandsRecognition(Context context, float[][] spectrogramData) {
        // Generate the spectrogram from the voice search recording
        String audioPath = new Recorder(context).getOUTPUT_FILE_PATH();
        spectrogramData = SpectrogramGenerator.generateSpectrogram(audioPath);
        if (spectrogramData == null) {
            Log.e("CommandsRecognition", "Spectrogram generation failed.");
            return;
        }

        // Check if the spectrogram dimensions match the expected input shape of the model
        if (spectrogramData.length != SPECTROGRAM_HEIGHT || spectrogramData[0].length != SPECTROGRAM_WIDTH) {
            Log.e("CommandsRecognition", "Spectrogram dimensions do not match the expected input shape.");
            Toast.makeText(context, "Spectrogram dimensions do not match the expected input shape.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Convert the spectrogram to a float array
        float[][] input = new float[1][];
        float[] flatSpectrogram = new float[SPECTROGRAM_HEIGHT * SPECTROGRAM_WIDTH];
        for (int i = 0; i < SPECTROGRAM_HEIGHT; i++) {
            System.arraycopy(spectrogramData[i], 0, flatSpectrogram, i * SPECTROGRAM_WIDTH, SPECTROGRAM_WIDTH);
        }
        input[0] = flatSpectrogram;

        float[][] output = new float[1][outputBuffer.capacity() / Float.BYTES];
        FloatBuffer outputBuffer = FloatBuffer.wrap(output[0]);
        outputBuffer.get(output[0]);
        // Determine the predicted class
        int predictedClass = argmax(output[0]);
        Log.d("CommandsRecognition", "Predicted Class: " + predictedClass);
        Toast.makeText(context, "Predicted Class: " + predictedClass, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the first index of the largest value, because the strict > keeps earlier ties: {1,
     * 3, 3} gives 1. An empty array gives 0, and NaN entries never replace the current maximum.
     */
    private int argmax(float[] array) {
        int maxIndex = 0;
        for (int i = 1; i < array.length; i++) {
            if (array[i] > array[maxIndex]) {
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    /**
     * The asset descriptor points inside the APK, so the start offset and declared length are
     * needed to map only the model bytes. openFd works only for assets stored uncompressed.
     */
    private MappedByteBuffer loadModelFile(Activity activity) throws IOException {
        AssetFileDescriptor fileDescriptor = activity.getAssets().openFd("models/model.tflite");
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
    }
    public ByteBuffer getOutputBuffer() {
        return outputBuffer;
    }
}
