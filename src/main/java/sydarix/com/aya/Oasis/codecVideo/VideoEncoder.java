package sydarix.com.aya.Oasis.codecVideo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Activity that sets up a surface-input H.264 encoder and, on tap, toggles a loop that paints
 * frames into that surface.
 */
public class VideoEncoder extends Activity {
    FrameLayout frameLayout;
    SurfaceView surfaceView;
    MediaCodec mediaCodec;
    Surface surface;
    File outputVideoFile;
    int videoTrackIndex;
    TextView Start;
    int mWidth = 1080;
    int mHeight = 2160;
    String VIDEO_FORMAT = "video/avc";
    int VIDEO_FRAME_PER_SECOND = 30;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so at 30 frames per second 2 means a key frame about
     * every 60 frames.
     */
    int VIDEO_I_FRAME_INTERVAL = 2; // 2 seconds between I-frames
    /**
     * KEY_BIT_RATE is in bits per second, so this asks for 5000 kbit/s.
     */
    int VIDEO_BITRATE = 5000 * 1000;

    volatile boolean isGenerating = false;
    Thread generatorThread;
    MediaMuxer mediaMuxer;
    boolean muxerStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        surfaceView = new SurfaceView(this);
        frameLayout.addView(surfaceView, -1, -1);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                initialize();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                release();
            }
        });
        // Each initialize() call releases any previous encoder, creates a new one and overwrites mediaCodec and surface;
        // surfaceCreated calls it again once the surface exists.
        surface = surfaceView.getHolder().getSurface();
        initialize();

        Start = new TextView(this);
        Start.setTextSize(20.f);
        Start.setText("Start");
        frameLayout.addView(Start);
        Start.setOnClickListener(view -> {
            // The same label acts as Start or Stop depending on isGenerating.
            if (isGenerating) {
                stopGenerating();
            } else {
                generateVideo();
            }
        });
    }

    void initialize() {
        release();
        try {
            // Create a MediaCodec encoder using the specified MIME type
            mediaCodec = MediaCodec.createEncoderByType(VIDEO_FORMAT);

            // Set the encoding parameters
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEO_FORMAT, mWidth, mHeight);
            // COLOR_FormatSurface makes the encoder take frames from a Surface instead of byte
            // buffers; it must be set before configure.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BITRATE);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_PER_SECOND);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_I_FRAME_INTERVAL);

            // Define the output file path
            File outputDir = Environment.getExternalStorageDirectory();
            outputVideoFile = new File(outputDir, "quranicOasisVideo.mp4");

            // Delete the output file if it already exists
            if (outputVideoFile.exists()) {
                outputVideoFile.delete();
            }
            // The file is recreated empty on every initialize(), so earlier output is lost.
            outputVideoFile.createNewFile();
            mediaMuxer = new MediaMuxer(outputVideoFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Configure the MediaCodec encoder with the desired parameters
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // Get the input surface from the MediaCodec encoder
            surface = mediaCodec.createInputSurface();

            // Start the encoder
            mediaCodec.start();


        } catch (Exception e) {
            Log.e("VideoEncoder", "Encoder setup failed", e);
            release();
        }
    }

    /**
     * Repeated calls do nothing once mediaCodec has been set to null.
     */
    void release() {
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (mediaMuxer != null) {
            if (muxerStarted) {
                mediaMuxer.stop();
                muxerStarted = false;
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }
    }

    public void generateVideo() {
        Start.setText("Stop");
        isGenerating = true;
        generatorThread = new Thread(() -> {
            while (isGenerating) {
                // Draw frames to the Surface
                Canvas canvas = surface.lockCanvas(null);
                // Perform drawing operations on the canvas

                canvas.drawColor(Color.GREEN); // Drawing a green background

                // Posting the canvas hands the frame to the surface's consumer.
                surface.unlockCanvasAndPost(canvas);

                // The encoder reads frames from its input surface, so no input buffers are queued.

                // Retrieve the encoded data
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Timeout 0 polls without waiting; a negative index means no output is ready yet.
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoTrackIndex = mediaMuxer.addTrack(mediaCodec.getOutputFormat());
                    mediaMuxer.start();
                    muxerStarted = true;
                } else if (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                    if (muxerStarted && bufferInfo.size > 0
                            && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        mediaMuxer.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo);
                    }
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                }

                // Delay to control the rate of drawing frames
                try {
                    // 30 ms per pass gives roughly 33 passes per second, close to the declared 30
                    // frames per second.
                    Thread.sleep(30); // Adjust the delay as needed
                } catch (InterruptedException e) {
                }
            }
        });
        generatorThread.start();
    }

    /**
     * The flag is cleared first so the drawing loop ends at its next check.
     */
    public void stopGenerating() {
        isGenerating = false;
        if (generatorThread != null) {
            try {
                generatorThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        release();
    }
}
