/*
 * Builds one continuous recitation track for the video pipeline and keeps the timing data the rest
 * of the pipeline reads. An integrate call takes audio paths, either passed in or listed from the
 * audio samples folder, reads each file's duration, then runs FFmpeg synchronously to join them
 * into a single mp3 and reports the result through the OnDataIntegration callback. Nearly all
 * state is static, so every instance and caller shares the same lists, output path and total time
 * until clearVariables resets the lists. Construct an instance and set the callback before
 * integrating, since the constructor resolves the outro path and the callback is read when
 * concatenation ends.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.StorageUtils;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoDataUtilities {
    /**
     * Filled one bound at a time by insertFramesBoundsIndex and emptied by clearVariables; this
     * class only stores it.
     */
    private static final ArrayList<Integer> framesBounds = new ArrayList<>();
    private static String outroPath;
    private static boolean outroExists = false;
    /**
     * Reassigned to whatever list Adapter returns on each integrate call, so clearVariables
     * empties that same list object.
     */
    private static ArrayList<Integer> index = new ArrayList<>();
    private static final ArrayList<String> audios = new ArrayList<>();
    private static String AudioPath = "";
    private static long totalTime;
    /**
     * After an integrate call this is the same list object as durationArray, because
     * CalculateDuration returns that field.
     */
    private static ArrayList<Long> times = new ArrayList<>();
    private static int reciter;

    public static void insertFramesBoundsIndex(int bound) {
        framesBounds.add(bound);
    }

    public static ArrayList<Integer> getFramesBounds() {
        return framesBounds;
    }

    /**
     * The outro check runs once here, so a file created later is not reflected by isOutroExists
     * until another instance is constructed.
     */
    public VideoDataUtilities(Context context) {
        this.context = context;
        outroPath = context.getExternalCacheDir().getPath() + "/outro.mp4";
        outroExists = new File(outroPath).exists();
    }

    public static String getOutroPath() {
        return outroPath;
    }

    public static boolean isOutroExists() {
        return outroExists;
    }

    OnDataIntegration onDataIntegration;
    private final Context context;

    public void setOnDataIntegration(OnDataIntegration onDataIntegration) {
        this.onDataIntegration = onDataIntegration;
    }

    public static void setReciter(int reciter) {
        VideoDataUtilities.reciter = reciter;
    }

    public static int getReciter() {
        return reciter;
    }

    /**
     * Uses the given paths as they are, with no sorting or trimming to the index count.
     */
    public void integrateVariablesExample(ArrayList<String> paths) {
        index = Adapter.getArrayList();
        audios.addAll(paths);
        times = CalculateDuration(paths);
        ConcatenateAudioFiles(paths);
    }

    public void integrateVariables() {
        index = Adapter.getArrayList();
        // The folder FileDownloader saves the reciter screen's verses in.
        File AudioFolder = new File(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        if (AudioFolder.exists() && AudioFolder.isDirectory()) {
            String[] audio = AudioFolder.list();
            if (audio != null) {
                // Shorter names first, so "2.mp3" comes before "10.mp3".
                Arrays.sort(audio, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
                // Caps the files used at the number of indexes, e.g. 3 indexes and 5 files keep
                // only the first 3 sorted names.
                int minSize = Math.min(index.size(), audio.length);
                for (int i = 0; i < minSize; i++) {
                    String s = AudioFolder.getPath() + "/" + audio[i];
                    audios.add(s);
                }
            }
        }
        times = CalculateDuration(audios);
        ConcatenateAudioFiles(audios);
    }

    /**
     * The output location depends on the API level, but the file name is fixed, so each run
     * replaces the previous track. FFmpegKit.executeWithArguments blocks until FFmpeg exits, so
     * the callback fires on the calling thread.
     */
    public void ConcatenateAudioFiles(ArrayList<String> audios) {
        File concatenatedAudioFile;
        if (Build.VERSION.SDK_INT > 28)
            concatenatedAudioFile = new File(Environment.getExternalStoragePublicDirectory(""), "QuranicOasis/concatenated_audio.mp3");
        else
            concatenatedAudioFile = new File(Environment.getExternalStorageDirectory(), "QuranicOasis/concatenated_audio.mp3");
        // FFmpeg is not given -y, so an existing output file would stop it from writing.
        if (concatenatedAudioFile.exists()) {
            concatenatedAudioFile.delete();
        }
        // FFmpeg's concat protocol joins the inputs byte for byte, e.g.
        // "concat:/x/1.mp3|/x/2.mp3", and "-c:a copy" keeps the audio without re-encoding.
        String audioDirString = "concat:" + String.join("|", audios);
        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                "-i", audioDirString,
                "-c:a", "copy",
                concatenatedAudioFile.getPath()
        });
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            Log.d("FFmpeg", "Audio files concatenated successfully");
            // Rebuilds the same path as above before storing it.
            if (Build.VERSION.SDK_INT > 28)
                concatenatedAudioFile = new File(Environment.getExternalStoragePublicDirectory(""), "QuranicOasis/" + "concatenated_audio.mp3");
            else
                concatenatedAudioFile = new File(Environment.getExternalStorageDirectory(), "QuranicOasis/" + "concatenated_audio.mp3");
            AudioPath = concatenatedAudioFile.getPath();
            // Read back from the joined file's metadata; it is -1 if that read fails.
            totalTime = getAudioDuration(concatenatedAudioFile.getPath());
            if (onDataIntegration != null)
                onDataIntegration.onFinished(true);
        } else {
            Log.e("FFmpeg", "Error concatenating audio files. Code: " + session.getReturnCode());
            if (onDataIntegration != null)
                onDataIntegration.onFinished(false);
        }
    }

    /**
     * Builds an FFmpeg filter graph string: each input except the last gets a one-second fade-out,
     * the last passes through anull, and a final aformat step forces stereo into the [aout] label.
     */
    private static String getFadeEffect(int count) {
        StringBuilder fadeEffects = new StringBuilder();
        int fadeDuration = 1;
        for (int i = 0; i < count - 1; i++) {
            // With fadeDuration 1 this equals i, so input 0 starts fading at 0.00 s and input 1 at
            // 1.00 s.
            float startTime = (i + 1 - fadeDuration);
            fadeEffects.append(
                    String.format(
                            "[%d:a]afade=t=out:st=%.2f:d=%d[a%d];",
                            i, startTime, fadeDuration, i + 1
                    )
            );
        }
        fadeEffects.append(
                String.format(
                        "[%d:a]anull[a%d];",
                        count - 1, count - 1
                )
        );
        // The leading semicolon is added only when count is above 1.
        fadeEffects.append(
                String.format(
                        "%saformat=channel_layouts=stereo[aout]",
                        count > 1 ? ";" : ""
                )
        );
        return fadeEffects.toString();
    }

    /**
     * Appended to by every CalculateDuration call and never cleared here directly.
     */
    private static ArrayList<Long> durationArray = new ArrayList<>();

    public static ArrayList<Long> getDurationsArray() {
        return durationArray;
    }

    /**
     * Returns the shared durationArray rather than a new list, so durations from earlier calls
     * stay ahead of new ones unless that list was cleared.
     */
    private static ArrayList<Long> CalculateDuration(ArrayList<String> audios) {
        // Files whose duration can't be read are skipped
        for (int i = 0; i < audios.size(); i++) {
            long duration = getAudioDuration(audios.get(i));
            if (duration != -1)
                durationArray.add(duration);
        }
        return durationArray;
    }

    /**
     * Returns the duration in milliseconds from file metadata, or -1 when the source can't be
     * opened or the value isn't a number. The retriever is released in every case.
     */
    private static long getAudioDuration(String filePath) {
        long duration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(timeStr);
        } catch (Exception e) {
            Log.e("TotalTimeUtils", "Error getting duration for: " + filePath, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e("TotalTimeUtils", "Error getting duration for: " + filePath, e);
            }
        }
        return duration;
    }

    /**
     * Leaves outroPath, AudioPath and totalTime unchanged.
     */
    public static void clearVariables() {
        framesBounds.clear();
        index.clear();
        audios.clear();
        times.clear();
    }

    public static ArrayList<Integer> getIndexes() {
        return index;
    }

    public static ArrayList<String> getAudios() {
        return audios;
    }

    public static ArrayList<Long> getTimes() {
        return times;
    }

    public static String getAudioPath() {
        return AudioPath;
    }

    /**
     * Reads the joined track's metadata each call and uses integer division, e.g. 65432 ms gives
     * 65. It gives 0 when AudioPath can't be read.
     */
    public static long getAudioDurationInSec() {
        long milliseconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(AudioPath);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            milliseconds = Long.parseLong(timeStr);
            return milliseconds / 1000;
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return milliseconds;
    }

    /**
     * Same as getAudioDurationInSec but keeps milliseconds, so 65432 ms stays 65432. Failure still
     * gives 0, unlike the -1 from getAudioDuration.
     */
    public static long getAudioDurationInMillis() {
        long milliseconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(AudioPath);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            milliseconds = Long.parseLong(timeStr);
            return milliseconds;
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return milliseconds;
    }

    public static long getTotalTime() {
        return totalTime;
    }


    /**
     * Needs at least one element, since get(0) throws on an empty list. For example, [1000L,
     * 2500L, 500L] sums to 4000L.
     */
    public static <T extends Number> T calculateSum(ArrayList<T> times) {
        T sum = times.get(0);
        for (T d : times.subList(1, times.size()))
            sum = add(sum, d);
        return sum;
    }

    /**
     * The first argument's type picks the arithmetic, and any type other than Integer or Long
     * throws.
     */
    private static <T extends Number> T add(T a, T b) {
        if (a instanceof Integer)
            return (T) Integer.valueOf(a.intValue() + b.intValue());
        else if (a instanceof Long)
            return (T) Long.valueOf(a.longValue() + b.longValue());
        else
            throw new IllegalArgumentException("Unsupported number type");
    }

    /**
     * Called with true once the joined track exists and its path and total time are stored, or
     * with false when FFmpeg reports failure.
     */
    public interface OnDataIntegration {
        void onFinished(boolean done);
    }
}
