package sydarix.com.aya;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts copies of the app's files into the shared gallery folders.
 */
public class MediaUtils {

    public interface OnSaved {
        void onSaved(Uri uri);
    }

    /**
     * Copies the file into the public gallery folder, QuranicOasis inside Movies for type 0
     * (video) or inside Pictures otherwise, under its own name with the given extension. The copy
     * runs on a background thread; onSaved then runs on the main thread with the copy's file Uri,
     * whether or not the copy succeeded.
     */
    public static void saveFile(String path, Context context, int type, String ext, OnSaved onSaved) {
        File source = new File(path);
        File target = getGalleryFile(path, type, ext);
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            if (copy(source, target))
                MediaScannerConnection.scanFile(appContext, new String[]{target.getPath()}, null, null);
            new Handler(Looper.getMainLooper()).post(() -> onSaved.onSaved(Uri.fromFile(target)));
        }).start();
    }

    /**
     * Where saveFile puts the gallery copy of the file at path.
     */
    static File getGalleryFile(String path, int type, String ext) {
        String folder = type == 0 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        File directory = new File(Environment.getExternalStoragePublicDirectory(folder), "QuranicOasis");
        return new File(directory, name + "." + ext);
    }

    private static boolean copy(File source, File target) {
        File directory = target.getParentFile();
        if (directory != null)
            directory.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
