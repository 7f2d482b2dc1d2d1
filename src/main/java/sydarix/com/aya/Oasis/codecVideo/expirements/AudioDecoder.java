/*
 * Decodes the first audio track of QuranicOasis/audio.mp3 in shared storage into raw PCM chunks on
 * a background thread. The constructor runs setup and starts the thread only if setup returns
 * true. The thread feeds compressed samples from the extractor into the codec and copies every
 * ready output buffer into byteArray. It also records input sample times in times, and frees codec
 * and extractor itself once the end-of-stream flag comes out. The format getters read the track
 * format kept from setup.
 */
package sydarix.com.aya.Oasis.codecVideo.expirements;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AudioDecoder {
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private long startTimeUs = 0;
    private long endTimeUs;
    MediaFormat inputFormat;

    /**
     * One entry per decoded output buffer, in output order.
     */
    private final ArrayList<byte[]> byteArray = new ArrayList<>();
    /**
     * One entry per compressed input sample, added on the input side, so its length need not match
     * byteArray's.
     */
    private final ArrayList<Long> times = new ArrayList<>();
    boolean allInputExtracted = false;
    /**
     * Once true, the loop stops asking for input and only drains output.
     */
    private boolean inputEnded = false;
    private Runnable mRunnable;

    public ArrayList<byte[]> getByteArray() {
        return byteArray;
    }
    public ArrayList<Long> getTimes() {
        return times;
    }


    /**
     * Decoding starts immediately; the lists returned by the getters keep growing while the thread
     * runs. If the file can't be read or no decoder can be made for it, nothing starts and the
     * lists stay empty.
     */
    public AudioDecoder() {
        if (initializeDecoder())
            startDecoding();
    }



    private boolean initializeDecoder() {
        // API levels above 28 take the public directory root, older ones the external storage
        // root.
        String path = Build.VERSION.SDK_INT > 28 ? Environment.getExternalStoragePublicDirectory("").getPath() : Environment.getExternalStorageDirectory().toString();
        String AppDirectory = path + "/QuranicOasis";
        String AppAudio = AppDirectory + "/audio.mp3";
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(AppAudio);

            // The first track whose MIME type starts with audio/ is selected, so readSampleData
            // returns only that track's samples.
            int trackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    trackIndex = i;
                    break;
                }
            }

            // This is not an IOException, so it passes the catch and leaves the constructor
            // instead of making setup return false.
            if (trackIndex < 0) {
                throw new RuntimeException("No audio track found in source");
            }

            extractor.selectTrack(trackIndex);

            inputFormat = extractor.getTrackFormat(trackIndex);
            String mime = inputFormat.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(inputFormat, null, null, 0);
            endTimeUs = inputFormat.getLong(MediaFormat.KEY_DURATION);

            // startTimeUs is 0, so this rewinds to the start of the file.
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.start();

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException comes from setDataSource or createDecoderByType, before start(), so
            // release() frees without calling stop().
            release();
            Log.e("decoder error", "Error initializing decoder");
            return false;
        }
        return true;
    }
    public int getBitrate(){
        return inputFormat.getInteger(MediaFormat.KEY_BIT_RATE);
    }
    public int getChannelCount(){
       return inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }
    public int getSampleRate(){
        int sampleRateInHz = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); // Get the sample rate
        return sampleRateInHz;
    }
    private void startDecoding() {
            mRunnable = () -> {
            while (!allInputExtracted) {
                int inputBufferIndex = inputEnded ? -1 : decoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                    if (inputBuffer != null) {
                        // readSampleData returns -1 once the track is out of samples; an empty
                        // buffer flagged end of stream is then queued so the codec flushes its
                        // last output.
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize >= 0) {
                            long presentationTimeUs = extractor.getSampleTime();
                            times.add(presentationTimeUs);
                            decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, extractor.getSampleFlags());
                            extractor.advance();
                        } else {
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEnded = true;
                        }
                    }
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits up to 10 ms for the first output buffer, then takes any further ready ones
                // without waiting; a negative result such as try-again ends the drain.
                int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer != null) {
                        // getOutputBuffer sets position and limit to the valid data, so each array
                        // holds exactly one buffer's PCM bytes.
                        byte[] pcmData = new byte[outputBuffer.remaining()];
                        outputBuffer.get(pcmData);
                        byteArray.add(pcmData);

                    }
                    decoder.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 0);
                }

                // End of stream on the output side means every sample has been decoded, so the
                // outer loop ends.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    allInputExtracted = true;
                }
            }
                // Runs on the decoding thread after its last codec call, stopping then releasing
                // codec and extractor.
                stopDecoding();
            };
        Thread playThread = new Thread(mRunnable);
        playThread.start();
    }
    private void stopDecoding() {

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
