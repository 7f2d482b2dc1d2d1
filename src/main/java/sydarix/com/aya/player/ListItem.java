/*
 * Holds one playlist entry (file path or stream URL, title, author, duration text) and finds its
 * cover picture. In streaming mode the picture is a bundled drawable chosen by the current reciter
 * number. Otherwise it is the art embedded in the audio file, read with MediaMetadataRetriever.
 */
package sydarix.com.aya.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import sydarix.com.aya.R;

import java.io.IOException;

public class ListItem {

    String path;
    String title;
    String author;
    String time;
    /**
     * Indexed by PlayerAssistSet.getReciter(), which must be 0 to 16 for these 17 entries; an
     * entry of 0 means that reciter has no picture.
     */
    int[] res={R.drawable.reciter_bst1,0,R.drawable.reciter_ajami,R.drawable.reciter_jbr,R.drawable.reciter_abad1,R.drawable.reciter_jaleel,R.drawable.reciter_maher,
            R.drawable.reciter_hosari1,R.drawable.reciter_afasi1,R.drawable.reciter_tablawi1,R.drawable.reciter_mo_jebreel,R.drawable.reciter_menshawi1,R.drawable.reciter_qatami,0,0,0,R.drawable.reciter_dosari};

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }
    /**
     * Used for device files; time holds the MediaStore duration text.
     */
    public ListItem(String path,String title,String author,String time){
        this.author=author;
        this.path=path;
        this.title=title;
        this.time=time;
    }
    /**
     * Used for streaming entries; time stays null.
     */
    public ListItem(String path,String title, String author) {
        this.author=author;
        this.path=path;
        this.title=title;
        this.time=time;
    }
    /**
     * author and time stay null.
     */
    public ListItem(String path,String title) {
        this.path=path;
        this.title=title;
    }
    /**
     * Reads the streaming flag at call time, so the same item gives a different picture once the
     * mode changes; returns null for reciters whose entry is 0.
     */
    public Bitmap getBitmap(Context context) {
        if (PlayerAssistSet.isStreaming) {
            int r=res[PlayerAssistSet.getReciter()];
            if(r==0)return null;
            return BitmapFactory.decodeResource(context.getResources(),r);
        } else {
            return getBitmapBypath();
        }
    }

    /**
     * Returns the embedded cover of the file at filePath, or null when there is none or any
     * exception occurs. The retriever is released in every case, and a failed release is only
     * logged.
     */
    public static Bitmap getBitmapBypath(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            byte[] data = retriever.getEmbeddedPicture();
            if (data == null) return null;
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e("CoverArtUtils", "Error getting cover art for: " + filePath, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e("retriever.release()","retriever : release failed ",e);
            }
        }
    }
    /**
     * Same steps as the static version, using this item's own path.
     */
    public Bitmap getBitmapBypath() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] data = retriever.getEmbeddedPicture();
            if (data == null) return null;

            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e("CoverArtUtils", "Error getting cover art for: " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e("retriever.release()","retriever : release failed ",e);
            }
        }
    }
}
