/*
 * Keeps the player's settings in static fields that every caller in the process shares, and keeps
 * reciter cover bitmaps in a shared list. retrieve fills a subset of those fields from the
 * "player_pref" SharedPreferences file. The push methods write single keys to that same file. The
 * setters change only the in-memory fields, so a value survives a restart only if the caller also
 * pushes it under the key that retrieve reads. Until retrieve runs, the getters return Java
 * defaults (false or 0); isStreaming then reads false, although retrieve defaults it to true.
 */
package sydarix.com.aya.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import sydarix.com.aya.R;

import java.util.ArrayList;

public class PlayerAssistSet {

    static boolean showAssistingHeader;
    static int playerMode;

    static boolean isStreaming;
    static int playingOrder;
    static int reciter;
    static int position;
    static long currentMillis;
    static int index;
    static boolean showAssistingHeaderOutSide;
    static boolean jumpToEdge;

    /**
     * Reassigned by every push, remove and clear call and by retrieve, so it holds whatever the
     * last call opened. Concurrent callers share this one editor reference.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    /**
     * Filled asynchronously by loadCovers and never cleared, so each call appends another 17
     * bitmaps. A reader may see fewer entries while the decoding thread is still running.
     */
    public static ArrayList<Bitmap> recitersCovers = new ArrayList<>();

    // The Shared Preference name
    static String PREF_KEY = "player_pref";

    public static void loadCovers(Context context) {

        // Decoding runs off the calling thread, so this method returns before any bitmap has been
        // added.
        Thread t = new Thread(() -> {
            ArrayList<Integer> coverArt = new ArrayList<>();
            coverArt.add(R.drawable.reciter_bst);
            coverArt.add(0);
            coverArt.add(R.drawable.reciter_ajami);
            coverArt.add(R.drawable.reciter_jbr);
            coverArt.add(R.drawable.reciter_abad1);
            coverArt.add(R.drawable.reciter_jaleel);
            coverArt.add(R.drawable.reciter_maher);
            coverArt.add(R.drawable.reciter_hosari1);
            coverArt.add(R.drawable.reciter_afasi1);
            coverArt.add(R.drawable.reciter_tablawi1);
            coverArt.add(R.drawable.reciter_mo_jebreel);
            coverArt.add(R.drawable.reciter_menshawi1);
            coverArt.add(R.drawable.reciter_qatami);
            coverArt.add(0);
            coverArt.add(5);
            coverArt.add(6);
            coverArt.add(R.drawable.reciter_dosari);
            // The bound 17 equals the number of ids added above, so adding or removing an id means
            // changing this bound too. Bitmaps are appended in list order, so cover index i comes
            // from coverArt entry i.
            for (int i = 0; i < 17; i++) {

                Bitmap cover = BitmapFactory.decodeResource(context.getResources(), coverArt.get(i));
                recitersCovers.add(cover);
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

    }

    /**
     * Each push opens the file, edits one key and calls apply, which updates the in-memory
     * preferences at once and writes to disk in the background. Calling this from the main thread
     * therefore does not block on file I/O.
     */
    public static void pushInt(Context context, String key, int value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void pushLong(Context context, String key, long value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void pushString(Context context, String key, String value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void pushBoolean(Context context, String key, boolean value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Deleting a key makes the next retrieve fall back to that key's default, for example reciter
     * 0 or streaming true.
     */
    public static void remove(Context context, String key) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Wipes every key in "player_pref", so a following retrieve resets all seven loaded fields to
     * their defaults. The static fields themselves keep their current values until retrieve is
     * called.
     */
    public static void clear(Context context) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean isShowAssistingHeader() {
        return showAssistingHeader;
    }

    public static boolean isShowAssistingHeaderOutSide() {
        return showAssistingHeaderOutSide;
    }

    public static boolean isStreaming() {
        return isStreaming;
    }

    public static int getReciter() {
        return reciter;
    }

    /**
     * Values 1 to 16 map to the string one higher; for example, reciter 5 gives reciter6. 0 and
     * any value outside 1 to 16 give reciter1.
     */
    public static String getReciterName(Context context) {
        String name;
        // Reads the static field, so the result reflects the last setReciter or retrieve call
        // rather than the stored preference.
        switch (reciter) {
            case 1:
                name = context.getString(R.string.reciter2);
                break;
            case 2:
                name = context.getString(R.string.reciter3);
                break;
            case 3:
                name = context.getString(R.string.reciter4);
                break;
            case 4:
                name = context.getString(R.string.reciter5);
                break;
            case 5:
                name = context.getString(R.string.reciter6);
                break;
            case 6:
                name = context.getString(R.string.reciter7);
                break;
            case 7:
                name = context.getString(R.string.reciter8);
                break;
            case 8:
                name = context.getString(R.string.reciter9);
                break;
            case 9:
                name = context.getString(R.string.reciter10);
                break;
            case 10:
                name = context.getString(R.string.reciter11);
                break;
            case 11:
                name = context.getString(R.string.reciter12);
                break;
            case 12:
                name = context.getString(R.string.reciter13);
                break;
            case 13:
                name = context.getString(R.string.reciter14);
                break;
            case 14:
                name = context.getString(R.string.reciter15);
                break;
            case 15:
                name = context.getString(R.string.reciter16);
                break;
            case 16:
                name = context.getString(R.string.reciter17);
                break;
            default:
                name = context.getString(R.string.reciter1);
        }
        return name;
    }

    public static int getPosition() {
        return position;
    }

    public static long getCurrentMillis() {
        return currentMillis;
    }

    public static int getIndex() {
        return index;
    }

    public static void setPlayerMode(int playerMode) {
        PlayerAssistSet.playerMode = playerMode;
    }

    public static int getPlayerMode() {
        return playerMode;
    }

    public static void setPlayingOrder(int playingOrder) {
        PlayerAssistSet.playingOrder = playingOrder;
    }

    public static int getPlayingOrder() {
        return playingOrder;
    }

    public static void setIsStreaming(boolean isStreaming) {
        PlayerAssistSet.isStreaming = isStreaming;
    }

    public static void setReciter(int reciter) {
        PlayerAssistSet.reciter = reciter;
    }

    public static void setPosition(int position) {
        PlayerAssistSet.position = position;
    }

    /**
     * The int parameter is widened into the long field, so a value passed in here can be at most
     * 2147483647 ms, about 24.8 days.
     */
    public static void setCurrentMillis(int currentMillis) {
        PlayerAssistSet.currentMillis = currentMillis;
    }

    public static void setIndex(int index) {
        PlayerAssistSet.index = index;
    }

    public static void setShowAssistingHeader(boolean showAssistingHeader) {
        PlayerAssistSet.showAssistingHeader = showAssistingHeader;
    }

    public static void setShowAssistingHeaderOutSide(boolean showAssistingHeaderOutSide) {
        PlayerAssistSet.showAssistingHeaderOutSide = showAssistingHeaderOutSide;
    }

    public static boolean isJumpToEdge() {
        return jumpToEdge;
    }

    public static void setJumpToEdge(boolean jumpToEdge) {
        PlayerAssistSet.jumpToEdge = jumpToEdge;
    }

    /**
     * Only these seven fields are loaded from storage. position, currentMillis and index keep
     * whatever was last set in memory, and start at 0 in a new process. The keys read here
     * ("show", "isOut", "player_mode" and so on) must match the keys callers use with the push
     * methods, or saved values will be ignored.
     */
    public static void retrieve(Context context) {

        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        showAssistingHeader = prefs.getBoolean("show", false);
        playerMode = prefs.getInt("player_mode", 0);
        showAssistingHeaderOutSide = prefs.getBoolean("isOut", false);
        // Streaming is the one setting whose stored default is true. A fresh install therefore
        // reports streaming after retrieve, even though the bare field starts as false.
        isStreaming = prefs.getBoolean("streaming", true);
        playingOrder = prefs.getInt("playing_order", 0);
        reciter = prefs.getInt("reciter", 0);
        jumpToEdge = prefs.getBoolean("jump_to_edge", false);

    }

}
