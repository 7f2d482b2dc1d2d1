/*
 * Shares an APK file through the system share sheet. extractApk finds where the installed
 * package's APK lives and copies it with copyFile into the external cache as QuranicOasis.apk. It
 * then sends a content URI for that copy. getDownloadedApk sends whatever file already sits at
 * that path, such as one written by ApkDownloader.
 */
package sydarix.com.aya.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies or shares this app's APK through the FileProvider authority sydarix.com.aya.provider.
 */
public class apkGenerator  {
    public void getDownloadedApk(Context context){
        String path = context.getExternalCacheDir().getPath() + "/QuranicOasis.apk";
        File convertedFile = new File(path);
        // getUriForFile builds a content URI that receiving apps can open, and throws
        // IllegalArgumentException when the file lies outside the paths configured for that
        // authority.
        Uri uri = FileProvider.getUriForFile(context,
                "sydarix.com.aya.provider",
                new File(convertedFile.getPath()));
        Intent i = new Intent(Intent.ACTION_SEND);
        // A wildcard MIME type lets any app that accepts a stream appear in the chooser.
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(i, ""));
    }
    public void extractApk(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {


            // Look up the installed package
            String packageName = "sydarix.com.aya";
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // sourceDir is the path of the installed base APK file.
            String apkFilePath = info.applicationInfo.sourceDir;
            // The installed APK file
            File originalFile = new File(apkFilePath);

            // Destination of the copy in the external cache
            String path = context.getExternalCacheDir().getPath() + "/QuranicOasis.apk";
            File convertedFile = new File(path);

            // Overwrites any earlier copy. An IOException reaches here as a RuntimeException,
            // which is logged here and ends the share.
            try {
                copyFile(originalFile, convertedFile);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }

            Uri uri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", new File(convertedFile.getPath()));

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(i, ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies in 1024-byte chunks; the loop stops on a read of zero or -1, and any IOException
     * comes out wrapped in a RuntimeException for extractApk to catch.
     */
    private void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
