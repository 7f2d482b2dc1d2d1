package sydarix.com.aya.ai;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import sydarix.com.aya.Utilities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

import org.jtransforms.fft.FloatFFT_1D;

/**
 * Test screen built in code. It records mono 16-bit PCM at 44.1 kHz and turns each 1024-sample
 * frame into FFT values.
 */
public class commandsActivityTest extends AppCompatActivity implements View.OnClickListener {
    private static final int SAMPLE_RATE = 44100;
    private static final int BUFFER_SIZE = 1024;
    LinearLayout linearLayout;
    Button record;
    Button stop;
    Button test;
    AudioRecord audioRecord;
    private float[][] spectrogramData;
    
    /**
     * The FFT length must equal BUFFER_SIZE, because each read passes exactly BUFFER_SIZE samples
     * to realForward.
     */
    private FloatFFT_1D fft = new FloatFFT_1D(BUFFER_SIZE);
    volatile boolean isRecording = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setBackgroundColor(0xFF101010);
        // buttons
        record = new Button(this);
        record.setTextColor(Color.WHITE);
        record.setText("start recording");
        record.setBackgroundColor(0xFF202020);
        record.setTag("rec");
        record.setOnClickListener(this);
        // buttons
        stop = new Button(this);
        stop.setTextColor(Color.WHITE);
        stop.setText("stop recording");
        stop.setBackgroundColor(0xFF202020);
        stop.setTag("stop");
        stop.setOnClickListener(this);
        // buttons
        test = new Button(this);
        test.setTextColor(Color.WHITE);
        test.setText("test");
        test.setBackgroundColor(0xFF202020);
        test.setTag("test");
        test.setOnClickListener(this);

        //add views
        linearLayout.addView(record,Utilities.dp(150),Utilities.dp(60));
        linearLayout.addView(stop,Utilities.dp(150),Utilities.dp(60));
        linearLayout.addView(test,Utilities.dp(150),Utilities.dp(60));

        setContentView(linearLayout);
        // audioRecord is created here only when RECORD_AUDIO was already granted at onCreate.
        // Otherwise it stays null until rec asks for the permission and makes it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED) {
            createAudioRecord();
        }


    }

    private void createAudioRecord() {
        int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;


        // This last argument is a size in bytes: at least the recorder's minimum, and room for
        // the 1024 shorts (2048 bytes) that each read in onClick asks for.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT), BUFFER_SIZE * 2)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The read loop would outlive the screen: end it and free the microphone.
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are dispatched by the tag strings set in onCreate, so renaming a tag means
        // changing the matching case.
        switch (view.getTag().toString()){
            case "rec":{
                // Without the microphone no recorder can be made: ask for it, and record on a tap
                // once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    break;
                }
                // A recorder released by stop, or not made at onCreate, is made anew.
                if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    createAudioRecord();
                }
                isRecording = true;
                audioRecord.startRecording();
                // Create a 2D float array to store the spectrogram data
                spectrogramData = new float[BUFFER_SIZE / 2][100];
                short[] audioBuffer = new short[BUFFER_SIZE];

                // The loop runs on its own thread, so the UI thread stays free to handle stop.
                new Thread(() -> {
                    while (isRecording) {
                        // In this form, read blocks until the requested samples arrive.
                        audioRecord.read(audioBuffer, 0, BUFFER_SIZE);
                        // Perform FFT on the audio buffer
                        float[] fftResult = new float[BUFFER_SIZE];
                        for (int i = 0; i < BUFFER_SIZE; i++) {
                            fftResult[i] = (float) audioBuffer[i];
                        }
                        fft.realForward(fftResult);

                        // Update the spectrogram data
                        updateSpectrogram(fftResult);
                    }
                }).start();
            }break;
            case "stop":{
                isRecording = false;
                // No recorder was made yet, or stop already released it.
                if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    break;
                }
                // A released AudioRecord cannot be started again, so rec makes a new instance.
                audioRecord.stop();
                audioRecord.release();
            }break;
            case "test":{
                // Create an instance of CommandsRecognition by passing the context and spectrogram data
                CommandsRecognition commandsRecognition = new CommandsRecognition(this, getSpectrogramData());

                // Get the output (the model's class scores) and show it
                ByteBuffer outputBuffer = commandsRecognition.getOutputBuffer();
                FloatBuffer scores = outputBuffer.asFloatBuffer();
                float[] output = new float[scores.remaining()];
                scores.get(output);
                String result = Arrays.toString(output);
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            }break;
            default:{

            }
        }
    }
    /**
     * Only column 0 is written, so each frame overwrites the previous one. Rows 0 to 511 take the
     * first 512 packed FFT values.
     */
    private void updateSpectrogram(float[] fftResult) {
        // Write the FFT result into the first column of the spectrogram
        for (int i = 0; i < spectrogramData.length; i++) {
            spectrogramData[i][0] = fftResult[i];
        }
    }

    // Getter method to retrieve the spectrogram data
    public float[][] getSpectrogramData() {
        return spectrogramData;
    }
}
