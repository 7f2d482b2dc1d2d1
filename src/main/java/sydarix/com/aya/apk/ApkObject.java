/*
 * Static helpers that check for QuranicOasis.apk in the external cache directory and start its
 * background download through ApkDownloader.
 */
package sydarix.com.aya.apk;

import android.content.Context;

import java.io.File;

public class ApkObject {
    public static boolean isApkExists(Context context){
        String path = context.getExternalCacheDir().getPath() + "/QuranicOasis.apk";
        File file = new File(path);
        return file.exists();
    }
    public static void downloadApk(Context context){
        new ApkDownloader().downloadApk(context);

    }
}
