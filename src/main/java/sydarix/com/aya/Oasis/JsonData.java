/*
 * Reads one translated verse file and two quarter-marker files from the app assets, then flattens
 * the per-sura JSON into a single list of Items with one entry per verse. All state is static and
 * shared: loadData fills data, nameTranslation, quarters and quartersIndexArray, and the three
 * list builders read them. loadData (or loadDataInThread, which calls it) must run before getData
 * or createData, since both read data and quartersIndexArray. getData builds the list once and
 * caches it, createData always rebuilds it, and loadDataInThread rebuilds it on a new thread and
 * passes it to a callback.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.content.SharedPreferences;

import sydarix.com.aya.callbacks.JsonLoadDataThreadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
    /**
     * Scratch values that are overwritten for each sura and verse while a list is built; after a
     * build they hold only the last parsed entry.
     */
    static String src;
    static String srcTrans;
    static String name;
    static String nameTrans;
    static int id;
    static int total_verses;
    static boolean hasData;
    static String sType;
    // running index over all verses, matched against the quarter start indexes
    static int verseIndex;
    /**
     * Raw JSON text of the selected translation file; it keeps its earlier value, or null on the
     * first load, if the asset cannot be read.
     */
    static String data;
    static ArrayList<Items> items;
    static String nameTranslation;
    static InputStream stream;
    /**
     * Built once by loadQuarters: quarters holds the full markers and quartersIndexArray holds
     * only the global verse indexes where a quarter starts.
     */
    static ArrayList<Rubs> quarters;
    static ArrayList<Integer> quartersIndexArray;

    public static void loadData(Context context) {
        // The file and the sura-name key follow the reader's settings, which may not have been read
        // yet in this process (a load at app start runs before Values.retrieve).
        SharedPreferences prefs = context.getSharedPreferences(Values.PREF_KEY, Context.MODE_PRIVATE);
        // The language index selects the asset through getResource, and show_translation selects
        // which sura-name key the parse reads.
        Values.setLanguageIndex(prefs.getInt("language_index", 0));
        Values.setShowTranslations(prefs.getBoolean("show_translation", false));
        try {
            stream = context.getAssets().open(getResource() + ".json");
            // The buffer is sized from available() and filled by a single read, so the whole asset
            // is taken as one UTF-8 string.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();

            data = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // loadQuarters reads its files only when quarters is still null, so later calls reuse the
        // same lists.
        quarters = loadQuarters(context);
        nameTranslation = Values.isShowTranslations() ? "translation" : "transliteration";
    }

    /**
     * Builds the list only once and returns the cached list after that.
     */
    public static ArrayList<Items> getData() {
        // items is null only before the first build, and createData and loadDataInThread replace
        // it, so this returns whichever list was built last.
        if (items == null) {
            items = new ArrayList<>();
            // The count restarts at zero for every build, so it numbers verses across all suras:
            // after a 7-verse first sura, the first verse of the second sura gets index 7.
            verseIndex = 0;
            try {
                JSONArray suraArray = new JSONArray(data);
                for (int i = 0; i < suraArray.length(); i++) {
                    JSONObject suraObject = suraArray.getJSONObject(i);
                    name = suraObject.getString("name");
                    nameTrans = suraObject.getString(nameTranslation);
                    sType = suraObject.getString("type");

                    total_verses = suraObject.getInt("total_verses");
                    // The sura number is its 1-based position in the array, not a value read from
                    // the JSON.
                    id = i + 1;

                    JSONArray versesArray = suraObject.getJSONArray("verses");
                    for (int j = 0; j < versesArray.length(); j++) {
                        JSONObject verseObject = versesArray.getJSONObject(j);

                        src = verseObject.getString("text");
                        srcTrans = verseObject.getString("translation");
                        // Each verse is flagged when its global index is listed as a quarter
                        // start, using a linear search of the index list.
                        hasData = quartersIndexArray.contains(verseIndex);
                        verseIndex++;

                        // j is the 0-based position of the verse within its sura.
                        items.add(new Items(name, nameTrans, id, src, srcTrans, sType, total_verses, j, hasData));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return items;
    }

    public static void loadDataInThread(Context context, JsonLoadDataThreadCallback callback) {

        // Reading the assets and parsing both run off the calling thread.
        Thread mThread = new Thread(() -> {
            loadData(context);
            items = new ArrayList<>();
            verseIndex = 0;
            try {
                JSONArray suraArray = new JSONArray(data);
                for (int i = 0; i < suraArray.length(); i++) {
                    JSONObject suraObject = suraArray.getJSONObject(i);
                    name = suraObject.getString("name");
                    nameTrans = suraObject.getString(nameTranslation);
                    sType = suraObject.getString("type");

                    total_verses = suraObject.getInt("total_verses");
                    id = i + 1;

                    JSONArray versesArray = suraObject.getJSONArray("verses");
                    for (int j = 0; j < versesArray.length(); j++) {
                        JSONObject verseObject = versesArray.getJSONObject(j);

                        src = verseObject.getString("text");
                        srcTrans = verseObject.getString("translation");
                        hasData = quartersIndexArray.contains(verseIndex);
                        verseIndex++;

                        items.add(new Items(name, nameTrans, id, src, srcTrans, sType, total_verses, j, hasData));
                    }
                }
            } catch (JSONException ignored) {
            }
            // The callback runs on this worker thread, so any view updates inside it must be
            // posted to the main thread.
            callback.OnFinish(items);
        });
        // 10 equals Thread.MAX_PRIORITY.
        mThread.setPriority(10);
        mThread.start();
    }

    /**
     * Unlike getData, this always discards the cached list and parses data again.
     */
    public static ArrayList<Items> createData() {
        items = new ArrayList<>();
        verseIndex = 0;
        try {
            JSONArray suraArray = new JSONArray(data);
            for (int i = 0; i < suraArray.length(); i++) {
                JSONObject suraObject = suraArray.getJSONObject(i);
                name = suraObject.getString("name");
                nameTrans = suraObject.getString(nameTranslation);
                sType = suraObject.getString("type");

                total_verses = suraObject.getInt("total_verses");
                id = i + 1;

                JSONArray versesArray = suraObject.getJSONArray("verses");
                for (int j = 0; j < versesArray.length(); j++) {
                    JSONObject verseObject = versesArray.getJSONObject(j);

                    src = verseObject.getString("text");
                    srcTrans = verseObject.getString("translation");
                    hasData = quartersIndexArray.contains(verseIndex);
                    verseIndex++;

                    items.add(new Items(name, nameTrans, id, src, srcTrans, sType, total_verses, j, hasData));
                }
            }
        } catch (JSONException ignored) {
        }
        return items;
    }

    public static ArrayList<Rubs> getQuarters() {
        return quarters;
    }

    public static ArrayList<Integer> getQuartersIndexArray() {
        return quartersIndexArray;
    }

    private static ArrayList<Rubs> loadQuarters(Context context) {
        if (quarters == null) {
            quarters = new ArrayList<>();
            quartersIndexArray = new ArrayList<>();
            try {
                InputStream stream = context.getAssets().open("data.json");
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();

                String jsonString = new String(buffer, "UTF-8");
                JSONArray suraArray = new JSONArray(jsonString);
                for (int i = 0; i < suraArray.length(); i++) {
                    JSONObject quarterObj = suraArray.getJSONObject(i);
                    // data.json contributes only each entry's data_index, which is later matched
                    // against verseIndex.
                    int index = quarterObj.getInt("data_index");
                    quartersIndexArray.add(index);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // A malformed quarter file throws and stops the load, while a read failure is only
                // logged and leaves the lists empty.
                throw new RuntimeException(e);
            }

            try {
                InputStream stream = context.getAssets().open("data1.json");
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();

                String jsonString = new String(buffer, "UTF-8");
                JSONArray quarterArray = new JSONArray(jsonString);
                for (int i = 0; i < quarterArray.length(); i++) {
                    JSONObject quarterObj = quarterArray.getJSONObject(i);
                    int index = quarterObj.getInt("data_index");
                    int h = quarterObj.getInt("hizb");
                    int r = quarterObj.getInt("quarter");
                    quarters.add(new Rubs(index, h, r));
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return quarters;
    }

    public static String getResource() {
        // Maps the language index to an asset name without the .json suffix, for example 3 gives
        // quran_russian; 0 and any value outside 1 to 6 fall back to English.
        switch (Values.getLanguageIndex()) {
            case 1:
                return "quran_french";
            case 2:
                return "quran_spanish";
            case 3:
                return "quran_russian";
            case 4:
                return "quran_indonesian";
            case 5:
                return "quran_turkish";
            case 6:
                return "quran_urdu";
            default:
                return "quran_english";
        }
    }

    /**
     * One quarter marker from data1.json, holding the global verse index where it starts, its hizb
     * number and its quarter number.
     */
    public static class Rubs {
        int index;
        int hIndex;
        int rub;

        public Rubs(int index, int hIndex, int rub) {
            this.index = index;
            this.hIndex = hIndex;
            this.rub = rub;
        }

        public int getIndex() {
            return index;
        }

        public int getHIndex() {
            return hIndex;
        }

        public int getRub() {
            return rub;
        }
    }
}
