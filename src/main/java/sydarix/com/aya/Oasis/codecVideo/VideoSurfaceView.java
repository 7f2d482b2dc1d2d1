package sydarix.com.aya.Oasis.codecVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * SurfaceView that drives a surface-input H.264 encoder and an MP4 muxer, drawing blue frames into
 * the encoder's input surface while recording.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String MIME_TYPE = "video/avc"; // H.264 video encoding

    private static final int FRAME_RATE = 30; // Frames per second
    private static final int I_FRAME_INTERVAL = 1; // I-Frame interval in seconds

    private MediaCodec mediaCodec;
    private RenderThread renderThread;
    private MediaMuxer mediaMuxer;
    private int trackIndex;
    private Surface surface; // The encoder's input surface
    private boolean muxerStarted;
    private File outputVideoFile; // Output video file

    private boolean isRecording = false;
    private Handler uiHandler;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void startRecording(String outputFilePath, int width, int height) {
        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Bitrate scales with pixel count: 900x1600 gives 5,760,000 bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

            // No output surface is passed; an encoder's input surface comes from
            // createInputSurface after configure.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            surface = mediaCodec.createInputSurface();

            // Start the MediaCodec
            mediaCodec.start();

            // Initialize the MediaMuxer with the output file
            outputVideoFile = new File(outputFilePath);
            // Delete the output file if it already exists
            if (outputVideoFile.exists()) {
                outputVideoFile.delete();
            }
            // Create a new, empty file
            outputVideoFile.createNewFile();


            mediaMuxer = new MediaMuxer(outputVideoFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The track is added, and the muxer started, with the format the encoder reports
            // (drainEncoder), since MediaMuxer accepts addTrack only before start().

            // Set only after the codec has started and the muxer exists; drawFrame draws nothing
            // until then.
            isRecording = true;

            // Start the rendering thread
            renderThread = new RenderThread(surface);
            renderThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless recording, so surfaceDestroyed and explicit callers can both call it.
     */
    public void stopRecording() {
        if (isRecording) {
            // Cleared first so frames already posted to the main thread skip drawing.
            isRecording = false;
            renderThread.stopRendering();
            renderThread = null;

            drainEncoder(true);
            mediaCodec.stop();
            mediaCodec.release();
            surface.release();

            // stop() can throw IllegalStateException; it is caught separately so release() still
            // runs.
            try {
                mediaMuxer.stop();
            } catch (IllegalStateException e) {
                // The muxer cannot be stopped in its current state; ignore
            }
            try {
                mediaMuxer.release();
            } catch (IllegalStateException e) {
                // Ignore errors on release
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Start recording on surface creation while recording is active
        if (isRecording) {
            // Output size is fixed at 900x1600 and any earlier file at this path is replaced.
            startRecording(Environment.getExternalStorageDirectory() + "/quranicOasisVideo.mp4", 900, 1600);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Handle surface changes if necessary
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stop recording when the surface is destroyed
        stopRecording();
    }

    private class RenderThread extends Thread {
        private Surface surface;
        private boolean isRendering = true;

        public RenderThread(Surface surface) {
            this.surface = surface;
        }

        @Override
        public void run() {
            while (isRendering) {
                // Request a frame on the UI thread at a fixed interval
                try {
                    // About 100 redraw requests per second, each posted to the main thread.
                    Thread.sleep(10); // Sleep for 10ms
                    drawFrameOnUIThread();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopRendering() {
            isRendering = false;
        }
    }

    /**
     * Drawing runs on the main looper, so lockCanvas and unlockCanvasAndPost happen on one thread.
     */
    private void drawFrameOnUIThread() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        });
    }

    public void drawFrame() {
        if (isRecording) {
            Canvas canvas = surface.lockCanvas(null);
            try {
                // Clear the canvas
                canvas.drawColor(Color.BLUE);
            } finally {
                // Make sure to unlock the canvas even if an exception occurs
                surface.unlockCanvasAndPost(canvas);
            }
            drainEncoder(false);
        }
    }

    /**
     * Writes what the encoder has ready into the muxer, as VideoEncoder does; at the end it ends
     * the input stream and waits for the last buffer. Runs on the main thread, as drawing does.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream)
            mediaCodec.signalEndOfInputStream();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream)
                    return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = mediaMuxer.addTrack(mediaCodec.getOutputFormat());
                mediaMuxer.start();
                muxerStarted = true;
            } else if (outputBufferIndex >= 0) {
                if (muxerStarted && bufferInfo.size > 0
                        && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    mediaMuxer.writeSampleData(trackIndex, mediaCodec.getOutputBuffer(outputBufferIndex), bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            }
        }
    }
}
