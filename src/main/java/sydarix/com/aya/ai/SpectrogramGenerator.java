/*
 * Decodes the first audio track of a media file with MediaExtractor and MediaCodec and turns it
 * into a 512 by 100 grid of FFT values. generateSpectrogram feeds compressed samples to the
 * decoder and drains decoded PCM in the same polling loop. It takes 1024 samples from each decoded
 * buffer, transforms them, and writes the result into the column picked by the buffer's timestamp.
 * The result is null when no audio track is found or when opening or decoding throws IOException.
 */
package sydarix.com.aya.ai;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.jtransforms.fft.FloatFFT_1D;

public class SpectrogramGenerator {

    /**
     * Each spectrogram column spans 10 ms of presentation time, so the 100 columns cover the first
     * second.
     */
    private static final int TIME_BIN_SIZE_MS = 10;

    public static float[][] generateSpectrogram(String audioPath) {
        MediaExtractor extractor = null;
        MediaCodec codec = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(audioPath);

            // A negative index means no track has an audio MIME type, which leads to the log
            // branch and a null result.
            int audioTrackIndex = findAudioTrack(extractor);
            if (audioTrackIndex >= 0) {
                extractor.selectTrack(audioTrackIndex);
                MediaFormat format = extractor.getTrackFormat(audioTrackIndex);
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();

                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                FloatFFT_1D fft = new FloatFFT_1D(1024);

                // One byte array serves both as the extractor's read target and as the copy of
                // each decoded buffer.
                byte[] bytes = new byte[2048000];
                float[] fftInput = new float[2048];
                float[][] spectrogramData = new float[512][100];

                int sampleSize;
                boolean inputDone = false;
                boolean outputDone = false;
                while (!outputDone) {
                    // A timeout of 0 polls without waiting, so pending output keeps being drained
                    // while the codec holds every input buffer.
                    int inputBufferIndex = inputDone ? -1 : codec.dequeueInputBuffer(0);

                    if (inputBufferIndex >= 0) {
                        // readSampleData returns a negative size once the track has no more
                        // samples; that queues an empty buffer with the end-of-stream flag so the
                        // decoder can finish.
                        sampleSize = extractor.readSampleData(ByteBuffer.wrap(bytes), 0);
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        inputBuffer.clear();
                        if (sampleSize < 0) {
                            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();
                            inputBuffer.put(bytes, 0, sampleSize);
                            codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                            extractor.advance();
                        }
                    }

                    int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

                    if (outputBufferIndex >= 0) {
                        // The loop ends after the buffer carrying the end-of-stream flag has been
                        // handled.
                        outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                    if (outputBufferIndex >= 0 && bufferInfo.size == 0) {
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                    } else if (outputBufferIndex >= 0) {
                        ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                        outputBuffer.get(bytes, 0, bufferInfo.size);

                        // Prepare the FFT input (convert byte array to float array)
                        for (int i = 0; i < 1024; i++) {
                            // Little-endian 16-bit PCM: the low byte is masked to 0-255 and the
                            // sign comes from the high byte, so bytes 0x34 0x12 give 4660.
                            fftInput[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8)); // Convert 16-bit sample to float
                        }

                        // Perform FFT
                        fft.realForward(fftInput);

                        // Fill the spectrogram data
                        int timeBin = (int) (bufferInfo.presentationTimeUs / 1000 / TIME_BIN_SIZE_MS);
                        // Microseconds become milliseconds and then 10 ms bins: 235000 µs gives
                        // column 23, while 1500000 µs gives 150 and is clamped to column 99, so
                        // every later buffer overwrites that last column.
                        timeBin = Math.min(timeBin, spectrogramData[0].length - 1); // Ensure timeBin is within bounds
                        for (int i = 0; i < spectrogramData.length; i++) {
                            // realForward leaves JTransforms' packed complex spectrum in place, so
                            // the 512 rows hold interleaved real and imaginary parts rather than
                            // magnitudes.
                            spectrogramData[i][timeBin] = fftInput[i];
                        }

                        codec.releaseOutputBuffer(outputBufferIndex, false);
                    }

                }

                codec.stop();
                codec.release();
                // Nulling the codec keeps the finally block from releasing it a second time.
                codec = null;

                return spectrogramData;
            } else {
                Log.e("SpectrogramGenerator", "No audio track found in the media file");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
        return null;
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/, or -1 if none does.
     */
    private static int findAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio/")) {
                return i;
            }
        }
        return -1; // No audio track found
    }
}
