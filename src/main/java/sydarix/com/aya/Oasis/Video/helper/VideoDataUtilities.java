/*
 * Holds, in static fields, the audio paths and per-clip durations that the video screens share,
 * filled from the downloaded audio-samples folder. An instance only carries the OnDataIntegration
 * listener: each integrate method fills paths, measures durations with MediaMetadataRetriever into
 * durationArray, points times at that same list and then calls the listener synchronously on the
 * calling thread. VideoAudioPlayer reads getPaths once when built, so integration has to finish
 * before a player is made. Separate static setters keep the selected verse indexes and reciter,
 * and generic helpers sum number lists.
 */
package sydarix.com.aya.Oasis.Video.helper;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoDataUtilities {
    /**
     * setIndexes(ArrayList) swaps in the caller's list itself, while setIndexes(int[]) and
     * clearVariables change whichever list is current in place, which can then be a caller's list.
     */
    private static ArrayList<Integer> indexes = new ArrayList<>();

    private static final String AudioPath = "";
    /**
     * Final and shared: it is cleared and refilled rather than replaced, so the list returned by
     * getPaths stays the same object.
     */
    private static final ArrayList<String> paths = new ArrayList<>();
    /**
     * After any CalculateDuration call this refers to durationArray, so getTimes and
     * getDurationsArray return the same list and clearing one empties both.
     */
    private static ArrayList<Long> times = new ArrayList<>();
    private static ArrayList<Long> durationArray = new ArrayList<>();
    private static int reciter;
    private static long totalTime;
    OnDataIntegration onDataIntegration;

    public void setOnDataIntegration(OnDataIntegration onDataIntegration) {
        this.onDataIntegration = onDataIntegration;
    }

    public static void setIndexes(ArrayList<Integer> indexes) {
        VideoDataUtilities.indexes = indexes;
    }

    public static void setIndexes(int[] indexes) {
        VideoDataUtilities.indexes.clear();
        for (int index : indexes) {
            VideoDataUtilities.indexes.add(index);
        }
    }

    public static ArrayList<Integer> getIndexes() {
        return indexes;
    }

    public static void setReciter(int reciter) {
        VideoDataUtilities.reciter = reciter;
    }

    public static int getReciter() {
        return reciter;
    }

    public void integrateVariables(final Context context) {
        final String path = StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            String[] files = folder.list();

            if (files != null) {
                // Takes the first N files, where N is the size of the Adapter list, in verse
                // order: FileDownloader names them 0.mp3, 1.mp3, ... and File.list() promises no
                // order.
                sortByNumber(files);
                // E.g. 5 entries in the Adapter list and 7 files give the five lowest-numbered
                // files.
                int minLength = Math.min(Adapter.getArrayList().size(), files.length);

                // The paths of an earlier video are replaced.
                paths.clear();
                for (int i = 0; i < minLength; i++) {
                    String path2 = folder.getPath() + "/" + files[i];
                    paths.add(path2);
                }
            }
        }
        // Cleared before measuring because CalculateDuration only appends.
        durationArray.clear();
        times = CalculateDuration(paths);

        if (onDataIntegration != null) {
            onDataIntegration.onFinished(true);
        }
    }

    public void integrateVariables(Context context, ArrayList<Integer> indexes) {
        final String path = StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            String[] files = folder.list();

            if (files != null) {
                sortByNumber(files);
                // Works like the other overload, but the count comes from the given indexes
                // instead of the Adapter list.
                int minLength = Math.min(indexes.size(), files.length);

                paths.clear();
                for (int i = 0; i < minLength; i++) {
                    String path2 = folder.getPath() + "/" + files[i];
                    paths.add(path2);
                }
            }
        }
        durationArray.clear();
        times = CalculateDuration(paths);

        if (onDataIntegration != null) {
            onDataIntegration.onFinished(true);
        }
    }

    private static void sortByNumber(String[] files) {
        // Orders by the integer before the first '.', so 2.mp3 comes before 10.mp3, unlike plain
        // string order. A name without a numeric prefix throws NumberFormatException, and one
        // without a '.' makes substring throw.
        Arrays.sort(files, Comparator.comparingInt(name -> Integer.parseInt(name.substring(0, name.indexOf('.')))));
    }

    /**
     * Takes files[0] of the unsorted listing and appends it without clearing paths or
     * durationArray, so entries added earlier stay in front; a missing folder makes list() return
     * null and nothing is added.
     */
    public void integrateVariablesSingleVerse(Context context) {
        final String path = StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
        File folder = new File(path);
        String[] files = folder.list();

        if (files != null && files.length > 0) {
            String path2 = folder.getPath() + "/" + files[0];
            paths.add(path2);
        }

        times = CalculateDuration(paths);

        if (onDataIntegration != null) {
            onDataIntegration.onFinished(true);
        }
    }

    /**
     * Appends the given paths to the shared list and measures only those, adding their durations
     * after any already in durationArray.
     */
    public void integrateVariablesExample(ArrayList<String> paths) {
        VideoDataUtilities.paths.addAll(paths);

        times = CalculateDuration(paths);

        if (onDataIntegration != null) {
            onDataIntegration.onFinished(true);
        }
    }
    public static ArrayList<Long> getDurationsArray() {
        return durationArray;
    }
    /**
     * Appends one duration in milliseconds per readable path; a path that yields -1 is skipped, so
     * the result can be shorter than the input and its positions then no longer line up with
     * paths.
     */
    private static ArrayList<Long> CalculateDuration(ArrayList<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            final String path = arrayList.get(i);
            long s = getAudioDuration(path);
            if (s != -1) {
                durationArray.add(s);
            }
        }
        return durationArray;
    }

    /**
     * Any failure, such as an unreadable file or absent duration metadata making parseLong throw,
     * is logged and returned as -1; release runs in every case.
     */
    private static long getAudioDuration(String path) {
        long result;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result = Long.parseLong(duration);
        } catch (Exception e) {
            Log.e("TotalTimeUtils", "Error getting duration for: " + path, e);
            result = -1;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                Log.e("TotalTimeUtils", "Error getting duration for: " + path, e);
            }
        }
        return result;
    }

    public static void clearVariables() {
        indexes.clear();
        paths.clear();
        times.clear();
    }

    public static ArrayList<String> getPaths() {
        return paths;
    }

    public static ArrayList<Long> getTimes() {
        return times;
    }

    public static String getAudioPath() {
        return AudioPath;
    }

    public static long getAudioDurationInSec() {
        final String path = AudioPath;
        long result;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration =
                    mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Whole seconds by integer division, so 2500 ms gives 2; any failure gives 0 rather
            // than -1.
            result = Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            result = 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static long getAudioDurationInMillis() {
        final String path = AudioPath;
        long result;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration =
                    mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result = Long.parseLong(duration);
        } catch (Exception e) {
            result = 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static long getTotalTime() {
        return totalTime;
    }
    /**
     * Needs at least one element, since get(0) seeds the sum; the first element's class picks the
     * arithmetic, e.g. [3L, 4L, 5L] gives 12L.
     */
    public static <T extends Number> T calculateSum(ArrayList<T> numbers) {
        T sum = numbers.get(0);
        // the first element already seeds the sum
        for (int i = 1; i < numbers.size(); i++) {
            sum = add(sum, numbers.get(i));
        }
        return sum;
    }
    /**
     * Only Integer and Long are supported; Integer sums wrap on overflow as int arithmetic does,
     * and the unchecked cast returns the boxed result as T.
     */
    private static <T extends Number> T add(T a, T b) {
        if (a instanceof Integer) {
            return (T) Integer.valueOf(a.intValue() + b.intValue());
        } else if (a instanceof Long) {
            return (T) Long.valueOf(a.longValue() + b.longValue());
        } else {
            throw new IllegalArgumentException("Unsupported number type");
        }
    }
    public interface OnDataIntegration{
        void onFinished(boolean finished);
    }
}
