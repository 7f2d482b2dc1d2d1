package sydarix.com.aya.Oasis.Video.VideoEncoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.VideoUtils;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.components.RadialProgressView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Renders the video maker's frame, verse after verse, with the downloaded recitation into an MP4
 * in the videos folder. The pipeline runs in this order: decode all audio, set up both encoders
 * and the muxer, then encode on a background thread. Progress and the result are reported on the
 * main thread.
 */
public class Encoder2 {
    Context context;
    VideoMakerActivity.VideoView view;
    ArrayList<String> audioPaths;
    MediaMuxer mediaMuxer;
    MediaCodec videoEncoder;
    MediaCodec audioEncoder;
    MediaFormat videoMediaFormat;
    MediaFormat audioMediaFormat;
    ArrayList<AudioDecoder.DecoderArrayData> byteArray = new ArrayList<>();
    ArrayList<Long> times = new ArrayList<>();
    ArrayList<PendingSample> pendingSamples = new ArrayList<>();
    AudioDecoder audioDecoder;
    Runnable runnable;
    RadialProgressView radialProgressView;
    EncodingCallback encodingCallback;
    final Handler handler = new Handler(Looper.getMainLooper());
    int frameIndex;
    int totalFrames;
    int progress = -1;
    int verseIndex = -1;
    boolean outroShown;
    int videoWidth, videoHeight;
    private final int FPS = VideoUtils.getFrameRate();
    // The end card is shown for two seconds after the last verse.
    private static final long OUTRO_DURATION = 2000000;
    private final String VIDEO_NAME = VideoUtils.generateVideoName();
    private final int BIT_RATE = VideoUtils.getBitRate();
    String VIDEO_OUTPUT_PATH;
    int videoTrackIndex = -3;
    int audioTrackIndex = -3;
    int sampleIndex = 0;
    volatile boolean isCancelled = false;
    boolean muxerStarted;

    public Encoder2(Context context, VideoMakerActivity.VideoView view, ArrayList<String> audioPaths) {
        this.context = context;
        this.view = view;
        this.audioPaths = audioPaths;
    }

    public void setRadialProgressView(RadialProgressView radialProgressView) {
        this.radialProgressView = radialProgressView;
    }

    public void setEncodingCallback(EncodingCallback encodingCallback) {
        this.encodingCallback = encodingCallback;
    }

    public String getGeneratedVideoName() {
        return VIDEO_NAME;
    }

    public void start() {
        audioDecoder = new AudioDecoder();
        audioDecoder.setAudioPaths(audioPaths);
        audioDecoder.setDecodingCallback(state -> {
            if (state) {
                if (isCancelled) {
                    clearResources(true);
                    return;
                }
                byteArray = audioDecoder.getDataArray();
                times = audioDecoder.getTimes();
                if (initializeVideoEncoder()) {
                    if (initializeAudioEncoder() && initializeMuxer())
                        startEncoding();
                    else
                        release();
                }
            } else {
                setFinished(false);
            }
        });
        audioDecoder.start();
    }

    /**
     * Stops the encoding thread at its next frame or audio chunk. The thread then releases the
     * codecs, deletes the partial video and empties the audio samples folder. No result is
     * reported.
     */
    public void cancel() {
        isCancelled = true;
    }

    private void setFinished(boolean succeed) {
        handler.post(() -> {
            if (encodingCallback != null)
                encodingCallback.done(succeed);
        });
    }

    private boolean initializeVideoEncoder() {
        // The frame is the video view at its size when encoding starts, rounded up to even, since
        // 4:2:0 chroma covers 2x2 blocks. Every frame is drawn at this size.
        videoWidth = getEvenNumber(view.getWidth());
        videoHeight = getEvenNumber(view.getHeight());
        videoMediaFormat = MediaFormat.createVideoFormat(VideoUtils.VIDEO_MIME_TYPE, videoWidth, videoHeight);
        videoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        videoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        // The byte layout must match what encodeYUV420SP produces.
        videoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        videoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            videoEncoder = MediaCodec.createEncoderByType(VideoUtils.VIDEO_MIME_TYPE);
            videoEncoder.configure(videoMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.start();
        } catch (Exception e) {
            setFinished(false);
            Log.println(Log.ASSERT, "codec error", "No suitable video codec found for " + videoWidth + "x" + videoHeight);
            return false;
        }
        return true;
    }

    private boolean initializeAudioEncoder() {
        try {
            // The AAC output copies the sample rate, channel count and bitrate of the first
            // decoded track (index 0).
            audioMediaFormat = MediaFormat.createAudioFormat(VideoUtils.AUDIO_MIME_TYPE, audioDecoder.getSampleRate(0), audioDecoder.getChannelCount(0));
            audioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioDecoder.getBitrate(0));
            audioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            if (audioDecoder.getMaxInputBufferSize() > 0)
                audioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioDecoder.getMaxInputBufferSize());
            audioEncoder = MediaCodec.createEncoderByType(VideoUtils.AUDIO_MIME_TYPE);
            audioEncoder.configure(audioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
        } catch (Exception ignored) {
            audioEncoder = null;
        }
        if (audioEncoder == null) {
            setFinished(false);
            Log.println(Log.ASSERT, "codec error", "No suitable audio codec found for " + audioPaths);
            return false;
        }
        return true;
    }

    private boolean initializeMuxer() {
        // The output goes to the app's videos folder under the name fixed when the Encoder2 is
        // created, which is the name the caller reads back.
        VIDEO_OUTPUT_PATH = StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE) + "/" + VIDEO_NAME;
        File file = new File(VIDEO_OUTPUT_PATH);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        try {
            mediaMuxer = new MediaMuxer(VIDEO_OUTPUT_PATH, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            setFinished(false);
            return false;
        }
        return true;
    }

    private void startEncoding() {
        long totalDuration = audioDecoder.getTotalDuration();
        totalFrames = (int) ((totalDuration + OUTRO_DURATION) * FPS / 1000000);
        runnable = () -> {
            int sampleLength = byteArray.size();
            while (sampleLength > sampleIndex && !isCancelled) {
                AudioDecoder.DecoderArrayData sample = byteArray.get(sampleIndex);
                // The frames due by this chunk's time are encoded first, so both tracks advance
                // together.
                while (frameIndex < totalFrames && getFrameTime(frameIndex) <= sample.getTime() && !isCancelled) {
                    encodeFrame(totalDuration);
                }
                // Each decoded chunk is split across as many encoder input buffers as its size
                // needs. Each part's timestamp is the chunk's time plus the duration of the 16-bit
                // PCM bytes before it, and readBytes tracks the offset into the chunk.
                byte[] audioBytes = sample.getChunk();
                int totalBytes = audioBytes.length;
                int readBytes = 0;
                while (totalBytes > 0 && !isCancelled) {
                    int inputBufferIndex = audioEncoder.dequeueInputBuffer(1000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer buffer = audioEncoder.getInputBuffer(inputBufferIndex);
                        if (buffer != null) {
                            buffer.clear();
                            int bytesToWrite = Math.min(totalBytes, buffer.remaining());
                            buffer.put(audioBytes, readBytes, bytesToWrite);
                            long partTime = sample.getTime() + audioDecoder.getPcmDurationUs(readBytes);
                            audioEncoder.queueInputBuffer(inputBufferIndex, 0, bytesToWrite, partTime, 0);
                            readBytes += bytesToWrite;
                            totalBytes -= bytesToWrite;
                        }
                    }
                    mux(audioEncoder, false);
                }
                sampleIndex++;
            }
            // The rest of the last verse and the end card.
            while (frameIndex < totalFrames && !isCancelled) {
                encodeFrame(totalDuration);
            }
            if (isCancelled) {
                release();
                clearResources(true);
                return;
            }
            signalEndOfStream(videoEncoder);
            mux(videoEncoder, true);
            signalEndOfStream(audioEncoder);
            mux(audioEncoder, true);
            // Releasing stops the muxer, which finishes writing the MP4, so the file is complete
            // before the caller is told. The audio samples folder is emptied; the video is kept.
            release();
            clearResources(false);
            setFinished(true);
        };
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private long getFrameTime(int index) {
        return (long) index * 1000000 / FPS;
    }

    /**
     * Shows the verse whose audio plays at this frame's time, or the end card once the audio is
     * over, then draws the video view into the next frame.
     */
    private void encodeFrame(long totalDuration) {
        long presentationTimeUs = getFrameTime(frameIndex);
        if (presentationTimeUs >= totalDuration) {
            if (!outroShown) {
                outroShown = true;
                runOnMainThread(() -> view.showOutro());
            }
        } else {
            int verse = getVerseIndex(presentationTimeUs);
            if (verse != verseIndex) {
                verseIndex = verse;
                runOnMainThread(() -> view.setText(verse, true));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The caller resizes the view for generating shortly after start(). If that happens after
        // the encoder was set up, the whole view is still drawn into the frame.
        canvas.scale((float) videoWidth / view.getWidth(), (float) videoHeight / view.getHeight());
        // Like every change to the view, drawing it happens on the main thread.
        runOnMainThread(() -> view.draw(canvas));
        byte[] nv21 = getNV21(videoWidth, videoHeight, bitmap);
        int inputBufferIndex = videoEncoder.dequeueInputBuffer(10000);
        if (inputBufferIndex >= 0) {
            ByteBuffer buffer = videoEncoder.getInputBuffer(inputBufferIndex);
            buffer.clear();
            buffer.put(nv21);
            videoEncoder.queueInputBuffer(inputBufferIndex, 0, nv21.length, presentationTimeUs, 0);
        }
        mux(videoEncoder, false);
        frameIndex++;
        int newProgress = frameIndex * 100 / totalFrames;
        if (newProgress != progress) {
            progress = newProgress;
            handler.post(() -> {
                if (radialProgressView != null)
                    radialProgressView.setProgress(newProgress);
            });
        }
    }

    /**
     * The verse durations are those of the audio files, in order, in microseconds.
     */
    private int getVerseIndex(long timeUs) {
        long end = 0;
        for (int i = 0; i < times.size(); i++) {
            end += times.get(i);
            if (timeUs < end)
                return i;
        }
        return times.size() - 1;
    }

    /**
     * The video view is changed and drawn on the main thread; this thread waits until that is
     * done.
     */
    private void runOnMainThread(Runnable action) {
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            action.run();
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    private void signalEndOfStream(MediaCodec encoder) {
        // A timeout of -1 blocks until an input buffer is free, so the end-of-stream flag is
        // always queued before the final drain.
        int inputBufferIndex = encoder.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            encoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * Takes what the encoder has ready. At the end of the stream it waits for the last buffer.
     * The muxer starts once both the video and the audio formats are known; samples that come
     * before that are kept and written first.
     */
    private void mux(MediaCodec encoder, boolean endOfStream) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || isCancelled)
                    return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                int trackIndex = mediaMuxer.addTrack(encoder.getOutputFormat());
                if (encoder == videoEncoder)
                    videoTrackIndex = trackIndex;
                else
                    audioTrackIndex = trackIndex;
                // -3 means the track has not been added yet.
                if (videoTrackIndex != -3 && audioTrackIndex != -3) {
                    mediaMuxer.start();
                    muxerStarted = true;
                    for (PendingSample pendingSample : pendingSamples) {
                        mediaMuxer.writeSampleData(pendingSample.trackIndex, pendingSample.data, pendingSample.info);
                    }
                    pendingSamples.clear();
                }
            } else if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferIndex);
                if (outputBuffer != null && bufferInfo.size > 0) {
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    int trackIndex = encoder == videoEncoder ? videoTrackIndex : audioTrackIndex;
                    if (muxerStarted) {
                        mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                    } else {
                        pendingSamples.add(new PendingSample(trackIndex, outputBuffer, bufferInfo));
                    }
                }
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            }
        }
    }

    /**
     * The frame as NV21 bytes for the video encoder; recycles the bitmap. Also used by
     * ShareOverlayFrame's encoder.
     */
    public static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        // Y needs width*height bytes and chroma half that again. For example, 400x300
        // gives 120000 + 60000 = 180000 bytes.
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
        // The bitmap is recycled here, so the caller must not draw into it or read it
        // after this returns.
        scaled.recycle();
        return yuv;
    }

    /**
     * Converts ARGB pixels to a semi-planar YUV 4:2:0 frame: a full-resolution Y plane,
     * then one interleaved U,V byte pair for each 2x2 block of pixels, U written before V.
     * The pair is taken from the top-left pixel of each block, not averaged.
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);

                // Integer BT.601 studio-range coefficients. Y lands in 16..235 and U/V in
                // 16..240 for any 8-bit input, and the clamps below keep every byte within
                // 0..255. Black (0,0,0) gives Y=16, U=V=128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // index % 2 matches the column parity only because width is even (frames
                // are sized with getEvenNumber). With an odd width, chroma samples would
                // drift from column to column and overflow the 3/2 buffer.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
    }

    /**
     * Rounds odd sizes up by one: 401 becomes 402, and 400 stays 400.
     */
    public static int getEvenNumber(int number) {
        return number % 2 != 0 ? number + 1 : number;
    }

    private void release() {
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.release();
        }
        if (mediaMuxer != null) {
            // stop() is valid only on a started muxer.
            if (muxerStarted)
                mediaMuxer.stop();
            mediaMuxer.release();
        }
    }

    private void clearResources(boolean deleteGeneratedVideo) {
        if (deleteGeneratedVideo)
            StorageUtils.deleteFile(VIDEO_OUTPUT_PATH);
        StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
    }

    /**
     * A copy of an encoded sample that came before the muxer started.
     */
    private static class PendingSample {
        int trackIndex;
        ByteBuffer data;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        PendingSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            this.trackIndex = trackIndex;
            data = ByteBuffer.allocateDirect(bufferInfo.size);
            data.put(buffer);
            data.flip();
            info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        }
    }

    public interface EncodingCallback {
        void done(boolean finished);
    }
}
