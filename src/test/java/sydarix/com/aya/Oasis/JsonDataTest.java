package sydarix.com.aya.Oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The Quran data loaded as the app loads it at start (MainActivity: JsonData.loadDataInThread, before any screen has
 * read the reader's settings), and what the reader relies on in it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {

    @After
    public void tearDown() {
        JsonData.items = null;
        Values.setLanguageIndex(0);
        Values.setShowTranslations(false);
    }

    @Test
    public void loadsTheWholeQuranWithItsQuarterMarksInTheStoredLanguage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read_value", Context.MODE_PRIVATE).edit().putInt("language_index", 2).commit();

        ArrayList<Items> items = load(app);

        assertEquals(6236, items.size());
        HashSet<Integer> suras = new HashSet<>();
        for (Items item : items) suras.add(item.getId());
        assertEquals(114, suras.size());
        assertEquals(240, JsonData.getQuarters().size());
        assertEquals(240, JsonData.getQuartersIndexArray().size());
        assertMarks(items);
        try (InputStream in = app.getAssets().open("quran_spanish.json")) {
            JSONArray spanish = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(spanish.getJSONObject(1).getJSONArray("verses").getJSONObject(0).getString("translation"), items.get(7).getSrcTrans());
        }

        // a second load in the same process (MainActivity created again) keeps the marks
        assertMarks(load(app));
    }

    private static ArrayList<Items> load(Context app) throws Exception {
        CompletableFuture<ArrayList<Items>> loaded = new CompletableFuture<>();
        JsonData.loadDataInThread(app, loaded::complete);
        return loaded.get(60, TimeUnit.SECONDS);
    }

    /** Exactly the verses where a quarter starts carry the mark, 240 of them, the first at 1:1. */
    private static void assertMarks(ArrayList<Items> items) {
        int marked = 0;
        for (int i = 0; i < items.size(); i++) {
            assertEquals("verse " + i, JsonData.getQuartersIndexArray().contains(i), items.get(i).hasData);
            if (items.get(i).hasData) marked++;
        }
        assertEquals(240, marked);
        assertTrue(items.get(0).hasData);
    }
}
