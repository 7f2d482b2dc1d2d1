/*
 * Decodes a list of audio files one after another into raw output chunks held in memory, and
 * stamps each chunk with a time that carries on across files. Callers set the paths and an
 * optional callback, then call start. Setup runs on the calling thread and opens an extractor and
 * a decoder for each file. Only if every file has an audio track and opens does the decoding loop
 * run, on a new thread. That loop fills the shared chunk list, records the largest chunk size, and
 * calls done(true) after the last file, while any setup failure releases everything and calls
 * done(false).
 */
package sydarix.com.aya.Oasis.Video.VideoEncoding;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioDecoder {
    /**
     * One entry per successfully set-up file, holding its track duration in microseconds, added in
     * file order during setup.
     */
    private final ArrayList<Long> Times = new ArrayList<>();
    /**
     * Decoded chunks in output order across all files, filled from the background thread;
     * getDataArray returns this same list, not a copy.
     */
    private final ArrayList<DecoderArrayData> dataArray = new ArrayList<>();
    private MediaFormat[] mediaFormats;
    private MediaCodec[] decoders;
    private MediaExtractor[] mediaExtractors;
    /**
     * Taken from the path list when paths are set; it sizes the per-file arrays and bounds every
     * per-file loop.
     */
    private int filesCount;
    private ArrayList<String> audioPaths = new ArrayList<>();
    /**
     * Sum of the track durations in microseconds of the files set up so far.
     */
    long totalDuration;
    /**
     * Largest single output chunk in bytes seen during decoding; getMaxInputBufferSize reports it.
     */
    int bufferSize = 0;
    boolean allInputExtracted = false;
    DecodingCallback decodingCallback;
    long presentationTimeUs = -1;
    /**
     * Sample time of the last real input sample queued for the current file; the end-of-stream
     * buffer does not change it.
     */
    long lastPresentationTimeUs = 0;
    long timeStamps = 0;
    /**
     * Time offset for the current file: the sum of the last input sample times of all earlier
     * files.
     */
    long previousTimes = 0;

    public void setDecodingCallback(DecodingCallback decodingCallback) {
        this.decodingCallback = decodingCallback;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public ArrayList<Long> getTimes() {
        return Times;
    }

    public ArrayList<DecoderArrayData> getDataArray() {
        return dataArray;
    }

    public void start() {
        // Decoding starts only when setup succeeded for every file.
        if (initializeDecoder())
            startDecoding();
    }

    public void setAudioPaths(String[] audioPaths) {
        // Copies the array into a new list, so later changes to the array do not reach the stored
        // paths.
        ArrayList<String> aP = new ArrayList<>();
        aP.addAll(Arrays.asList(audioPaths));
        setAudioPaths(aP);
    }

    public void setAudioPaths(ArrayList<String> audioPaths) {
        // Stores the caller's list itself, and the file count is fixed at this call.
        this.audioPaths = audioPaths;
        filesCount = audioPaths.size();
    }

    /**
     * For each file, selects the first track whose MIME type starts with "audio/", records its
     * format and duration, then creates, configures and starts a decoder for that MIME type with
     * no output surface.
     */
    private boolean initializeDecoder() {
        decoders = new MediaCodec[filesCount];
        mediaExtractors = new MediaExtractor[filesCount];
        mediaFormats = new MediaFormat[filesCount];
        for (int i = 0; i < filesCount; i++) {
            try {
                mediaExtractors[i] = new MediaExtractor();
                mediaExtractors[i].setDataSource(audioPaths.get(i));
                int trackIndex = -1;
                int trackCount = mediaExtractors[i].getTrackCount();

                for (int index = 0; index < trackCount; index++) {
                    MediaFormat format = mediaExtractors[i].getTrackFormat(index);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        trackIndex = index;
                        break;
                    }
                }

                // A file with no audio track aborts the whole set, including files already opened.
                if (trackIndex < 0) {
                    Log.e("mediaFormat decode", "No audio track found in source");
                    releaseAll();
                    if (decodingCallback != null) {
                        decodingCallback.done(false);
                    }
                    return false;
                }
                mediaExtractors[i].selectTrack(trackIndex);
                mediaFormats[i] = mediaExtractors[i].getTrackFormat(trackIndex);
                totalDuration += mediaFormats[i].getLong(MediaFormat.KEY_DURATION);
                Times.add(mediaFormats[i].getLong(MediaFormat.KEY_DURATION));
                decoders[i] = MediaCodec.createDecoderByType(mediaFormats[i].getString(MediaFormat.KEY_MIME));
                decoders[i].configure(mediaFormats[i], null, null, 0);
                decoders[i].start();
            } catch (IOException e) {
                releaseAll();
                if (decodingCallback != null) {
                    decodingCallback.done(false);
                }
                Log.e("decoder error", "Error initializing decoder");
                return false;
            }
        }
        return true;
    }

    private void releaseAll() {
        // release skips null slots, so this also works when setup stopped partway through the
        // files.
        for (int j = 0; j < filesCount; j++) {
            release(j);
        }
    }

    public int getMaxInputBufferSize() {
        return bufferSize;
    }

    public MediaFormat getMediaFormat(int index) {
        return mediaFormats[index];
    }

    public int getBitrate(int index) {
        return mediaFormats[index].getInteger(MediaFormat.KEY_BIT_RATE);
    }

    public int getChannelCount(int index) {
        return mediaFormats[index].getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate(int index) {
        return mediaFormats[index].getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    /**
     * Duration in microseconds of the given number of 16-bit PCM bytes in the first file's format.
     */
    public long getPcmDurationUs(int bytes) {
        // Multiplying by 1000000L first keeps precision and uses long arithmetic. Example: 44,100
        // Hz stereo is 176,400 bytes per second, so 4,410 bytes gives 4,410,000,000 / 176,400 =
        // 25,000 µs.
        return bytes * 1000000L / ((long) getSampleRate(0) * getChannelCount(0) * 2);
    }

    public int getAccProfile(int index) {
        return mediaFormats[index].getInteger(MediaFormat.KEY_AAC_PROFILE);
    }

    public int getMaxInputSize(int index) {
        return mediaFormats[index].getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
    }

    public MediaCodec[] getDecoders() {
        return decoders;
    }

    /**
     * Files are decoded strictly in order on one new thread. Each pass feeds compressed samples
     * until the extractor runs dry, queues an end-of-stream buffer, and keeps draining output
     * until the decoder flags end of stream.
     */
    private void startDecoding() {
        Runnable r = () -> {
            for (int i = 0; i < filesCount; i++) {
                // Reset for each file, because the flag is shared across the loop.
                allInputExtracted = false;
                boolean inputDone = false;

                while (!allInputExtracted) {
                    // Once end of input has been queued, no more input buffers are requested, but
                    // output is still drained.
                    int inputBufferIndex = inputDone ? -1 : decoders[i].dequeueInputBuffer(10000);

                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = decoders[i].getInputBuffer(inputBufferIndex);

                        if (inputBuffer != null) {
                            int sampleSize = mediaExtractors[i].readSampleData(inputBuffer, 0);

                            if (sampleSize >= 0) {
                                presentationTimeUs = mediaExtractors[i].getSampleTime();
                                lastPresentationTimeUs = presentationTimeUs;
                                decoders[i].queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, mediaExtractors[i].getSampleFlags());
                                mediaExtractors[i].advance();

                            } else {
                                // End of stream reached
                                decoders[i].queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                                // Output that arrives after end of input is still drained and
                                // stored until the decoder signals end of stream.
                                presentationTimeUs = -1;
                            }
                        }
                    }

                    // The flags in info from the last dequeued buffer decide whether this file is
                    // finished.
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outputBufferIndex = decoders[i].dequeueOutputBuffer(info, 10000);

                    while (outputBufferIndex >= 0) {
                        ByteBuffer outputBuffer = decoders[i].getOutputBuffer(outputBufferIndex);

                        if (outputBuffer != null) {
                            // The bytes are copied out so the codec buffer can be handed back
                            // right after.
                            byte[] chunk = new byte[outputBuffer.remaining()];
                            outputBuffer.get(chunk);
                            // Skips only an empty buffer that carries the end-of-stream flag; a
                            // buffer with data is kept even if it is flagged.
                            if (chunk.length > 0 || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                // A chunk is stamped with its own output time,
                                // info.presentationTimeUs, plus the offset. Example: the first
                                // file's last sample is at 5,000,000 µs. A second-file sample at
                                // 20,000 µs is then stored as 5,020,000.
                                timeStamps = info.presentationTimeUs + previousTimes;
                                dataArray.add(new DecoderArrayData(i, timeStamps, chunk));
                            }
                            if (bufferSize < chunk.length) {
                                bufferSize = chunk.length;
                            }
                        }

                        // Each output buffer must be returned, or the decoder runs out of buffers
                        // and stalls.
                        decoders[i].releaseOutputBuffer(outputBufferIndex, false);
                        // A zero timeout drains only what is already ready, then control goes back
                        // to feeding input.
                        outputBufferIndex = decoders[i].dequeueOutputBuffer(info, 0);
                    }

                    // Check if the end of stream has been reached
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        allInputExtracted = true;
                    }
                }
                // The offset grows by this file's last input sample time, not by its format
                // duration.
                previousTimes += lastPresentationTimeUs;
                // Frees this file's decoder and extractor before the next file starts.
                stopDecoding(i);
            }
        };
        new Thread(r).start();
    }

    private void release(int index) {
        if (decoders[index] != null) {
            decoders[index].stop();
            decoders[index].release();
            decoders[index] = null;
        }
        if (mediaExtractors[index] != null) {
            mediaExtractors[index].release();
            mediaExtractors[index] = null;
        }
    }

    private void stopDecoding(int index) {
        release(index);
        // Success is reported once, after the last file has been released.
        if (index >= filesCount - 1 && decodingCallback != null) {
            decodingCallback.done(true);
        }
    }

    /**
     * One decoded chunk: the index of its source file, its offset time in microseconds, and its
     * bytes.
     */
    public static class DecoderArrayData {
        int index;
        long time;
        byte[] chunk;

        public DecoderArrayData(int index, long time, byte[] chunk) {
            this.index = index;
            this.time = time;
            this.chunk = chunk;
        }

        public int getIndex() {
            return index;
        }

        public long getTime() {
            return time;
        }

        public byte[] getChunk() {
            return chunk;
        }
    }

    /**
     * Receives false from a setup failure and true after the last file is decoded.
     */
    public interface DecodingCallback {
        void done(boolean done);
    }
}
