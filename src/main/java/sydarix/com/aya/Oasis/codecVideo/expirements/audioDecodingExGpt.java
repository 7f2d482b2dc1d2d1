/*
 * Test screen for audio decoding, with three label rows at the top and three buttons along the
 * bottom. The first audio track of QuranicOasis/audio.mp3 in shared storage is prepared for
 * decoding as soon as the screen is built. Start launches a single background thread that feeds
 * compressed samples to the codec and copies each decoded PCM buffer into byteArray, and Show puts
 * the list's size and contents into the labels. byteArray is locked on both sides because the
 * decoding thread adds to it while the main thread reads it. The decoding thread frees codec and
 * extractor itself when it reaches end of stream or is cancelled from onDestroy.
 */
package sydarix.com.aya.Oasis.codecVideo.expirements;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class audioDecodingExGpt extends AppCompatActivity {
    FrameLayout frameLayout;
    LinearLayout linearLayout;
    LinearLayout linearLayout1;
    TextView[] textView = new TextView[3];
    TextView[] textViews = new TextView[3];
    Draw.RoundRectDrawable drawable = new Draw.RoundRectDrawable();

    private MediaExtractor extractor;
    private MediaCodec decoder;
    private long startTimeUs = 0;
    private long endTimeUs;

    /**
     * Written by the decoding thread and read by the Show button; every access holds this list's
     * lock.
     */
    private final ArrayList<byte[]> byteArray = new ArrayList<>();
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Read and written only on the main thread, by the Start click and onDestroy; it is never
     * reset, so decoding can run once per screen.
     */
    private boolean decoding;
    /**
     * Volatile because onDestroy sets it on the main thread while the decoding thread checks it on
     * each pass.
     */
    private volatile boolean cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utilities.setStatusBarColor(getWindow(), -15724528);
        Utilities.setNavigationBarColor(getWindow(), -15724528);
        mHandler = new Handler();
        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-15724528);
        frameLayout.setPadding(Utilities.dp(16), Utilities.dp(16), Utilities.dp(16), Utilities.dp(16));
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setContentView(frameLayout);

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // The label column ends 310 dp above the bottom edge, leaving room for the button row.
        params.bottomMargin = Utilities.dp(310);
        frameLayout.addView(linearLayout, params);

        // Each label row is full width and 100 dp tall, so three rows take 300 dp.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, Utilities.dp(100));

        for (int i = 0; i < textView.length; i++) {
            textView[i] = new TextView(this);
            textView[i].setTextSize(15);
            textView[i].setGravity(Gravity.CENTER_VERTICAL);
            textView[i].setTextColor(0xffcccccc);
            textView[i].setText(i + "");
            linearLayout.addView(textView[i], params1);
        }
        linearLayout1 = new LinearLayout(this);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, -2);
        params2.gravity = Gravity.BOTTOM;
        params2.leftMargin = Utilities.dp(10);
        params2.rightMargin = Utilities.dp(10);
        params2.bottomMargin = Utilities.dp(10);
        frameLayout.addView(linearLayout1, params2);

        drawable.setCorners(Utilities.dp(15));
        drawable.setColor(0xffcccccc);

        textViews[0] = new TextView(this);
        ScaleStateAnimator.apply(textViews[0], .06f, 1.6f);
        textViews[0].setBackground(drawable);
        textViews[0].setText("Start");
        textViews[0].setTextSize(15);
        textViews[0].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViews[0].setTextColor(0xff202020);
        // Only the first tap starts the decoding thread; later taps do nothing.
        textViews[0].setOnClickListener(view -> startDecoding());

        textViews[1] = new TextView(this);
        ScaleStateAnimator.apply(textViews[1], .06f, 1.6f);
        textViews[1].setBackground(drawable);
        textViews[1].setText("Encode");
        textViews[1].setTextSize(15);
        textViews[1].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViews[1].setTextColor(0xff202020);
        textViews[1].setOnClickListener(view -> {
            Intent intent = new Intent(this, audioEncodingEx.class);
        });

        textViews[2] = new TextView(this);
        ScaleStateAnimator.apply(textViews[2], .06f, 1.6f);
        textViews[2].setBackground(drawable);
        textViews[2].setText("Show");
        textViews[2].setTextSize(15);
        textViews[2].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViews[2].setTextColor(0xff202020);
        textViews[2].setOnClickListener(view -> {
            // Holding the lock keeps the size and the text taken from the same contents while the
            // decoding thread may be adding.
            synchronized (byteArray) {
                textView[1].setText(byteArray.size() + "");
                textView[2].setText(byteArray.toString());
            }
        });

        // Width 0 with the same weight on all three buttons splits the row into equal thirds; one
        // params object serves every button.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, Utilities.dp(45), 45);
        params3.leftMargin = Utilities.dp(10);
        params3.rightMargin = Utilities.dp(10);
        linearLayout1.addView(textViews[0], params3);
        linearLayout1.addView(textViews[1], params3);
        linearLayout1.addView(textViews[2], params3);
        // Runs before any tap, so Start finds either a started decoder or, after a failed setup,
        // null.
        initializeDecoder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the thread runs, it uses codec and extractor and frees them after its loop, so only
        // the flag is set here; otherwise nothing is using them and they are freed directly.
        if (decoding) {
            cancelled = true;
        } else {
            release();
        }
    }
    private void initializeDecoder()  {
        // API levels above 28 take the public directory root, older ones the external storage
        // root.
        String path = Build.VERSION.SDK_INT > 28 ? Environment.getExternalStoragePublicDirectory("").getPath() : Environment.getExternalStorageDirectory().toString();
        String AppDirectory = path + "/QuranicOasis";
        String AppAudio = AppDirectory + "/audio.mp3";
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(AppAudio);

            // The first audio/ track is used; selecting only it makes readSampleData return that
            // track's samples alone.
            int trackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    trackIndex = i;
                    break;
                }
            }

            // This is not an IOException, so it passes the catch below and propagates out to
            // onCreate.
            if (trackIndex < 0) {
                throw new RuntimeException("No audio track found in source");
            }

            extractor.selectTrack(trackIndex);

            MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
            String mime = inputFormat.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(inputFormat, null, null, 0);
            endTimeUs = inputFormat.getLong(MediaFormat.KEY_DURATION);

            // startTimeUs is 0, so decoding begins from the start of the file.
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.start();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error initializing decoder", Toast.LENGTH_SHORT).show();
        }
    }

    private void startDecoding() {
        // Guards against a second thread and against a decoder that was never created.
        if (decoding || decoder == null) {
            return;
        }
        decoding = true;
        mRunnable = () -> {
            boolean allInputExtracted = false;
            boolean outputDone = false;
            while (!outputDone && !cancelled) {
                // After end of input has been queued, -1 skips the input branch and the loop only
                // drains output.
                int inputBufferIndex = allInputExtracted ? -1 : decoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                    if (inputBuffer != null) {
                        // A result of -1 means the selected track has no more samples; an empty
                        // buffer flagged end of stream is then queued so the codec can flush its
                        // last output.
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize >= 0) {
                            long presentationTimeUs = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, extractor.getSampleFlags());
                            extractor.advance();
                        } else {
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            allInputExtracted = true;
                        }
                    }
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits up to 10 ms for the first output buffer, then takes any more without
                // waiting; a negative result ends this inner loop.
                int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer != null) {
                        // getOutputBuffer positions the buffer on its valid data, so remaining()
                        // is exactly this buffer's PCM size.
                        byte[] pcmData = new byte[outputBuffer.remaining()];
                        outputBuffer.get(pcmData);
                        synchronized (byteArray) {
                            byteArray.add(pcmData);
                        }

                    }
                    // Returning each buffer keeps the codec supplied with free output buffers.
                    decoder.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 0);
                }

                // End of stream seen on the output side ends the loop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
            }
            // Reached on end of stream or cancel; stop and release run on this thread, after its
            // last codec call.
            stopDecoding();
        };
        Thread playThread = new Thread(mRunnable);
        playThread.start();
    }

    private void stopDecoding() {
        mHandler.removeCallbacks(mRunnable);
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * Used from onDestroy when no decoding thread was started; it frees without calling stop().
     */
    private void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
