/*
 * Produces the player's playlist. When PlayerAssistSet is not streaming, the list is device music
 * from MediaStore. When it is streaming, the list is remote MP3 URLs built from a bundled JSON of
 * names. Each list is built on its first request and kept in a field, so later calls on the same
 * instance return the same list object. Every streaming path passes through audioUrl, so a system
 * property can send all audio requests to another host.
 */
package sydarix.com.aya.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSource {
    String data;
    /**
     * Cached results, null until the first load; an empty list means a load ran but found nothing
     * or failed.
     */
    ArrayList<ListItem> filesArray = null;
    ArrayList<ListItem> streamingDataArray=null;
    InputStream inputStream;

    public DataSource() {

    }

    /**
     * The one place the audio host is chosen: with the system property "aya.audio_base_url" set
     * (e.g. http://127.0.0.1:8089) the scheme and host of a real audio URL are swapped for it and
     * its path is kept; unset, the real URL is returned as is.
     */
    public static String audioUrl(String url) {
        String base = System.getProperty("aya.audio_base_url");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * Decides by the in-memory streaming flag at call time; the two caches are separate, so
     * switching mode returns the other list.
     */
    public ArrayList<ListItem> getData(Context context) {
        if (PlayerAssistSet.isStreaming()) return loadStreamingData(context);
        else return loadFromFiles(context);
    }

    /**
     * Queries external audio rows flagged as music, sorted by title key, and maps each row to a
     * ListItem of path, display name, artist and duration text.
     */
    public  ArrayList<ListItem>  loadFromFiles(Context context) {
        if (filesArray == null) {
            filesArray = new ArrayList<ListItem>();
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Using IS_MUSIC alone as the selection keeps the rows where that column is non-zero.
            String selection = MediaStore.Audio.Media.IS_MUSIC;
            String sortOrder = MediaStore.Audio.Media.TITLE_KEY ;

            Cursor cursor = contentResolver.query(uri, null, selection, null, sortOrder);
            // A null or empty cursor leaves the cached list empty.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));//path
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));//title
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//duration
                    String author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//author

                    String art = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//image
                    filesArray.add(new ListItem(fullPath, title,author,duration));

                }

            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return filesArray;
    }

    /**
     * Opens the album-art content URI for the given album id and decodes it. It returns null when
     * no stream opens, the file is missing or BitmapFactory cannot decode the data. The stream is
     * closed in the finally block.
     */
    private Bitmap getArt(Context context, String album) {
        Uri artUri = Uri.parse("content://media/external/audio/albumart/" + album);
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(artUri);
            if (in != null) {
                Bitmap map = BitmapFactory.decodeStream(in);
                return map;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Picks the reciter's base folder from PlayerAssistSet.getReciter(): 1 to 16 each have their
     * own folder, and any other value gets the default folder.
     */
    public ArrayList<ListItem>  loadStreamingData(Context context){
        String url;
        switch(PlayerAssistSet.getReciter()){
            case 1:
                url="https://server11.mp3quran.net/sds";
                break;
            case 2:
                url="https://server10.mp3quran.net/ajm";
                break;
            case 3:
                url="https://server11.mp3quran.net/a_jbr";
                break;
            case 4:
                url="https://server8.mp3quran.net/frs_a";
                break;
            case 5:
                url="https://server10.mp3quran.net/jleel";
                break;
            case 6:
                url="https://server12.mp3quran.net/maher";
                break;
            case 7:
                url="https://server13.mp3quran.net/husr";
                break;
            case 8:
                url="https://server8.mp3quran.net/afs";
                break;
            case 9:
                url="https://server12.mp3quran.net/tblawi";
                break;
            case 10:
                url="https://server8.mp3quran.net/jbrl";
                break;
            case 11:
                url="https://server10.mp3quran.net/minsh";
                break;
            case 12:
                url="https://server6.mp3quran.net/qtm";
                break;
            case 13:
                url="https://server7.mp3quran.net/s_gmd";
                break;
            case 14:
                url="https://server7.mp3quran.net/shur";
                break;
            case 15:
                url="https://server6.mp3quran.net/wdee3";
                break;
            case 16:
                url="https://server11.mp3quran.net/yasser";
                break;
            default:
                url="https://server7.mp3quran.net/basit/Almusshaf-Al-Mojawwad";
        }
        // The folder chosen above takes effect only when this list is first built; later calls
        // return the cached list.
        if(streamingDataArray==null) {
            try {
                streamingDataArray = new ArrayList<>();
                inputStream = context.getAssets().open("names_en.json");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                data = new String(buffer, StandardCharsets.UTF_8);
                JSONArray jsonArray = new JSONArray(data);
                // The reciter name is read once and set as the author of every entry.
                String author = PlayerAssistSet.getReciterName(context);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    // Each JSON entry needs "name" and "transliteration"; a missing key throws
                    // JSONException, which ends the loop and keeps the entries added so far.
                    String title = data.getString("name") + " - " + data.getString("transliteration");
                    // Entry i maps to file number i + 1 padded to three digits: i = 8 gives
                    // "/009.mp3" under the reciter folder, then audioUrl is applied.
                    String path = audioUrl(url + "/" + String.format(Locale.ENGLISH, "%03d", i + 1) + ".mp3");
                    // path, title, author
                    streamingDataArray.add(new ListItem(path, title, author));
                }

            } catch (IOException | JSONException e) {
                // After a failure the partial list stays cached, so later calls do not retry the
                // load.
                e.printStackTrace();
            }
        }
        return streamingDataArray;
    }
}
