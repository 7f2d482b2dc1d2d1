package sydarix.com.aya;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's media folders, in its own external storage: downloaded verse audio and generated
 * videos. Also clean-up, the free-space check and showing or hiding the videos in the gallery.
 */
public class StorageUtils {

    public enum FileName {
        AUDIO_SAMPLES_FILE,
        VIDEOS_FILE
    }

    private static final String ROOT = "QuranicOasis";

    /**
     * Path of the folder that holds the given kind of file.
     */
    public static String getFile(Context context, FileName fileName) {
        String folder = fileName == FileName.AUDIO_SAMPLES_FILE ? "AudioSamples" : "Videos";
        return new File(new File(getStorageRoot(context), ROOT), folder).getPath();
    }

    private static File getStorageRoot(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    public static boolean doesAllDirectoriesExist(Context context) {
        for (FileName fileName : FileName.values()) {
            if (!new File(getFile(context, fileName)).isDirectory())
                return false;
        }
        return true;
    }

    public static void createOasisDirectories(Context context) {
        for (FileName fileName : FileName.values()) {
            new File(getFile(context, fileName)).mkdirs();
        }
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void deleteFileContent(File directory) {
        File[] files = directory.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                deleteFileContent(file);
            file.delete();
        }
    }

    public static void deleteFileContent(String path) {
        deleteFileContent(new File(path));
    }

    public static void deleteFile(String path) {
        if (path == null)
            return;
        new File(path).delete();
    }

    /**
     * True when less than minimumMb megabytes are free on the external storage, i.e. when there
     * is not enough room.
     */
    public static boolean isFreeStorageBelowMb(long minimumMb) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableMb = statFs.getAvailableBytes() / (1024 * 1024);
        return availableMb < minimumMb;
    }

    /**
     * The app's videos sit in its own storage, which galleries don't list. show puts a copy of the
     * video into the public gallery folder (as MediaUtils.saveFile does); hiding deletes that
     * copy. The video itself stays.
     */
    public static void toggleMediaVisibility(Context context, String path, boolean show) {
        if (show) {
            MediaUtils.saveFile(path, context, 0, "mp4", uri -> {
            });
        } else {
            File copy = MediaUtils.getGalleryFile(path, 0, "mp4");
            if (copy.delete())
                MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, null, null);
        }
    }

    /**
     * Applies toggleMediaVisibility to every video in the videos folder.
     */
    public static void toggleVideosVisibilityInDirectory(Context context, boolean show) {
        File[] files = new File(getFile(context, FileName.VIDEOS_FILE)).listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile())
                toggleMediaVisibility(context, file.getPath(), show);
        }
    }
}
