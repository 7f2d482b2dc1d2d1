/*
 * Opens OasisActivity in Robolectric with native graphics and checks that it shows the verse of
 * the intent's "index" and moves to picked, searched and quarter-start verses. It also checks that
 * pins, favourites and text size survive restarts, that shares go out as images through the
 * FileProvider, and that the reader opens cold from a pinned shortcut. Positions are global
 * indexes into JsonData.items: sura 1 has 7 verses, so 7 + 254 is 2:255. setUp clears read_value
 * and the FileProvider root cache; tearDown resets the static JsonData and Values state that each
 * reader writes. controller() and open() build a reader and idle 600 ms, and row() gives the
 * on-screen row of a global index.
 */
package sydarix.com.aya.Oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import sydarix.com.aya.R;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.favorites.Favorite;
import sydarix.com.aya.favorites.databaseHelper;
import sydarix.com.aya.popup.PopUp;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The reader's jobs, each started as the app starts OasisActivity: an intent carrying the global verse "index".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class OasisActivityTest {
    /**
     * Set afresh in setUp for every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the stored language, pin, text size and last position, so an earlier test does
        // not shape this reader.
        prefs().edit().clear().commit();
        // FileProvider keeps the roots it first read, which name an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection and read with a null
        // receiver.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // The data and settings are static: the next test starts from English and the default size.
        JsonData.items = null;
        Values.setLanguageIndex(0);
        Values.setShowTranslations(false);
        Values.setPinnedPosition(0);
        Values.setTextSize(22);
    }

    @Test
    public void showsTheVerseOfTheIndexInTheChosenLanguage() throws Exception {
        // The assertions compare against quran_french.json, so language index 1 with translations
        // on is expected to load that file.
        prefs().edit().putInt("language_index", 1).putBoolean("show_translation", true).commit();
        // Nulling the items forces a fresh load that reads the language just stored.
        JsonData.items = null;
        // The JSON indexes are zero-based: sura entry 1, verse entry 254.
        int index = 7 + 254; // 2:255

        OasisActivity reader = open(index);

        ItemView row = row(reader, index);
        JSONObject verse = verse("quran_french.json", 1, 254);
        // startsWith, so anything the row shows after the verse text does not matter.
        assertTrue(row.textView.getText().toString().startsWith(verse.getString("text")));
        assertEquals(View.VISIBLE, row.textView1.getVisibility());
        assertEquals(verse.getString("translation"), row.textView1.getText().toString());
    }

    @Test
    public void jumpsToTheChosenSuraAndVerse() throws Exception {
        OasisActivity reader = open(0);

        // Action-bar children are reached by position: 3 opens the verse picker, 2 the options
        // menu and 4 the text-size panel.
        reader.actionBar.getChildAt(3).performClick();
        idle();
        VersePickerSheet sheet = (VersePickerSheet) ShadowDialog.getLatestDialog();
        tap(sheet.pickers[0], false); // next sura: 2
        tap(sheet.pickers[1], true);  // the wheel wraps from verse 1 to the sura's last verse: 286
        assertEquals("2 : 286", sheet.chosenTextView.getText().toString());
        sheet.actionButton.performClick();
        idle();

        // 7 + 285 = 292 is 2:286.
        int index = 7 + 285;
        assertTrue(row(reader, index).textView.getText().toString().startsWith(verse("quran_english.json", 1, 285).getString("text")));
        // The verse may be the first or the second visible row.
        assertTrue(index - reader.listView.getFirstVisiblePosition() <= 1);

        // Search, typed without marks: Musa's first mention is 2:51.
        reader.actionBar.getChildAt(2).performClick();
        idle();
        clickMenuItem(app.getString(R.string.readMenu3));
        reader.bottomView.searchEditText.setText("موسى");
        // Two seconds cover the delayed jump the search makes after typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 7 + 50 = 57 is 2:51, allowed one row off.
        assertTrue(Math.abs(7 + 50 - reader.listView.getFirstVisiblePosition()) <= 1);
    }

    @Test
    public void downBeforeTheSearchJumpsStaysOnTheOnlyMatch() {
        OasisActivity reader = open(0);
        reader.actionBar.getChildAt(2).performClick();
        idle();
        clickMenuItem(app.getString(R.string.readMenu3));
        reader.bottomView.searchEditText.setText("يشفع عنده إلا بإذنه"); // one match: 2:255
        reader.bottomView.downImageView.performClick(); // before the 1800 ms jump
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a single match, the early down press must not leave the list on any verse other
        // than 2:255 (index 261).
        assertTrue(Math.abs(7 + 254 - reader.listView.getFirstVisiblePosition()) <= 1);
    }

    @Test
    public void jumpsToTheFirstVerseOfAQuarter() {
        // Table entry 4 * 4 + 2 = 18: the third quarter start of the fifth hizb.
        int start = quarterStart(4, 2);
        OasisActivity reader = open(start);
        ItemView row = row(reader, start);
        // A row where a quarter starts shows its hizb chip.
        assertEquals(View.VISIBLE, chip(row).getVisibility());

        chip(row).performClick();
        idle();
        QuartersBottomSheet sheet = (QuartersBottomSheet) ShadowDialog.getLatestDialog();
        // position is the zero-based hizb of the row the sheet was opened from.
        assertEquals(4, sheet.position);
        // drag the hizb bar to another hizb, then open its first quarter
        View bar = sheet.seekBarView;
        // Down and up at 70% of the bar's width pick another hizb; the test reads the new position
        // instead of fixing one.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.7f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, bar.getHeight() / 2f);
        int hizb = sheet.position;
        assertNotEquals(4, hizb);
        // Row 1 of the sheet is that hizb's second quarter, which matches quarterStart(hizb, 1).
        sheet.linearLayout[1].performClick();
        idle();

        int target = quarterStart(hizb, 1);
        ItemView landed = row(reader, target);
        assertTrue(target - reader.listView.getFirstVisiblePosition() <= 1);
        assertEquals(View.VISIBLE, chip(landed).getVisibility());
        // The chip labels the hizb one-based: hizb 6 (zero-based) reads as 7.
        assertEquals(app.getString(R.string.hizb) + " " + (hizb + 1), ((TextView) chip(landed).getChildAt(0)).getText().toString());
    }

    @Test
    public void aPinSurvivesARestartAndBringsTheReaderBack() {
        int index = 1200;
        ActivityController<OasisActivity> first = controller(index);
        ItemView row = row(first.get(), index);
        // Tapping a row shows its actions, which are then found by tag.
        row.performClick();
        idle();
        row.findViewWithTag("pin").performClick();
        assertEquals(index, prefs().getInt("pinned_position", -1));
        // The first reader is fully destroyed before the second opens.
        first.pause().stop().destroy();

        // a new process: nothing in memory, the reader opened elsewhere
        JsonData.items = null;
        // With the static pin reset, only the stored pinned_position can bring index 1200 back.
        Values.setPinnedPosition(0);
        OasisActivity reader = open(0);
        reader.bottomView.getPinnedItem().performClick();
        idle();
        // Translation Y of 0 means the pinned bar has slid fully into place.
        assertEquals(0f, reader.pinnedView.getTranslationY(), 0f);
        Items pinned = reader.items.get(index);
        // The label is the sura name and the one-based verse number.
        assertEquals(pinned.getName() + " " + (pinned.getIndex() + 1), reader.pinnedView.textView1.getText());
        reader.pinnedView.performClick();
        idle();
        assertTrue(index - reader.listView.getFirstVisiblePosition() <= 1);
        // After jumping, the pinned verse is on screen and highlighted.
        assertTrue(row(reader, index).highlighted);
    }

    @Test
    public void aLovedVerseIsListedInFavoritesAndItsDeleteRemovesIt() {
        int index = 300;
        OasisActivity reader = open(index);
        ItemView row = row(reader, index);
        row.performClick();
        idle();
        row.findViewWithTag("save").performClick();

        // options menu, last item: the favourites list
        reader.actionBar.getChildAt(2).performClick();
        idle();
        // This menu entry launches the Favorite screen, which is then built from that same intent.
        clickMenuItem(app.getString(R.string.readMenu4));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Favorite.class.getName(), started.getComponent().getClassName());

        Favorite favorite = Robolectric.buildActivity(Favorite.class, started).setup().get();
        idle();
        View screen = favorite.getWindow().getDecorView();
        RecyclerView list = Views.find(screen, RecyclerView.class);
        // Only the one verse saved above is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.textView);
        assertEquals(reader.items.get(index).getSrc(), title.getText().toString());
        TextView verseName = list.getChildAt(0).findViewById(R.id.name);
        assertEquals(reader.items.get(index).getName() + " " + (reader.items.get(index).getIndex() + 1), verseName.getText().toString());

        // A long click selects the entry; ActionBar child 2 deletes it after the confirmation
        // dialog's button is clicked.
        list.getChildAt(0).performLongClick();
        idle();
        Views.find(screen, ActionBar.class).getChildAt(2).performClick(); // delete
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialogDelete));
        idle();
        assertEquals(0, Views.find(screen, RecyclerView.class).getAdapter().getItemCount());
        // The "entry" table must be empty too, not only the list.
        assertEquals(0, new databaseHelper(app).getReadableDatabase().query("entry", null, null, null, null, null, null).getCount());
    }

    @Test
    public void sharesTheVerseAsAnImage() throws Exception {
        int index = 7 + 254;
        OasisActivity reader = open(index);
        ItemView row = row(reader, index);
        row.performClick();
        idle();
        row.findViewWithTag("share").performClick();
        idle();
        // The share overlay is a fragment placed in R.id.container.
        ShareOverlayFrame overlay = (ShareOverlayFrame) reader.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(overlay.textField.textView.getText().toString().startsWith(reader.items.get(index).getSrc()));

        overlay.shareTextView.performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image is written to shared.png in the cache folder and offered through the app's
        // provider authority.
        File file = new File(app.getCacheDir(), "shared.png");
        assertEquals(FileProvider.getUriForFile(app, "sydarix.com.aya.provider", file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(bitmap);
        // The bitmap has the text field's measured size, so it is a render of that view.
        assertEquals(overlay.textField.getMeasuredWidth(), bitmap.getWidth());
        assertEquals(overlay.textField.getMeasuredHeight(), bitmap.getHeight());
    }

    @Test
    public void theShareOverlayClosesWhenTheReaderIsRecreated() {
        int index = 7 + 254;
        ActivityController<OasisActivity> reader = controller(index);
        ItemView row = row(reader.get(), index);
        row.performClick();
        idle();
        row.findViewWithTag("share").performClick();
        idle();

        reader.recreate();
        idle();

        // Recreation must not bring the share overlay back.
        assertTrue(reader.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShareOverlayFrame));
    }

    @Test
    public void theColouredRenderSheetSharesEachRenderAsAnImage() throws Exception {
        int index = 40;
        OasisActivity reader = open(index);
        // The phone's part: its shared storage has a Pictures folder.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        // The fallback sheet, as ItemView.showShareSheet builds it.
        ShareBottomSheet sheet = new ShareBottomSheet(reader, reader.items, index);
        sheet.show();
        idle();
        // A long press on the name opens a second dialog; the card is the first child three levels
        // below its content.
        sheet.name.performLongClick();
        idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        View card = ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        card.performClick();

        // Three renders are expected, each one a separate chooser launch in order.
        for (int i = 0; i < 3; i++) {
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertNotNull("render " + i + " shared", chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The file is looked up in Pictures by the URI's last path segment and must give back
            // the same provider URI.
            File png = new File(Environment.getExternalStorageDirectory(), "Pictures/" + uri.getLastPathSegment());
            assertEquals(FileProvider.getUriForFile(app, "sydarix.com.aya.provider", png), uri);
            byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
            assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Test
    public void aCustomisedTextSizeIsStoredAndApplied() {
        int index = 100;
        ActivityController<OasisActivity> first = controller(index);
        OasisActivity reader = first.get();
        reader.actionBar.getChildAt(4).performClick();
        idle();
        View bar = reader.customizeFragment.seekBarView;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        // Touching at width - 1 moves the bar to its top value, which the next check expects to be
        // 30.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);

        int size = prefs().getInt("text_size", -1);
        assertEquals(30, size);
        float px = app.getResources().getDisplayMetrics().scaledDensity;
        // The row's size in pixels is (size + 8) * scaledDensity: at xhdpi with the default font
        // scale that is (30 + 8) * 2 = 76 px.
        assertEquals((size + 8) * px, row(reader, index).textView.getTextSize(), 0.5f);
        first.pause().stop().destroy();

        // The static size is reset, so the second reader can only get 30 from preferences.
        Values.setTextSize(22);
        OasisActivity again = open(index);
        assertEquals((size + 8) * px, row(again, index).textView.getTextSize(), 0.5f);
    }

    @Test
    public void opensColdFromTheHomeScreenShortcut() {
        OasisActivity reader = open(0);
        reader.actionBar.getChildAt(2).performClick();
        idle();
        clickMenuItem(app.getString(R.string.readMenu1));
        // This menu entry pins a home-screen shortcut; the first pinned shortcut's intent is then
        // reused.
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        // a cold process: the shortcut is the first screen, nothing is loaded yet
        JsonData.items = null;
        JsonData.data = null;
        JsonData.quarters = null;
        JsonData.quartersIndexArray = null;
        int last = 4000;
        // The cold reader is expected to open at this stored position, not at any index.
        prefs().edit().putInt("last_position", last).commit();
        OasisActivity cold = Robolectric.buildActivity(OasisActivity.class, shortcut).setup().get();
        idle();

        assertTrue(cold.isShortcut);
        // The cold start loaded its data itself and scrolled to index 4000.
        assertEquals(last, cold.listView.getFirstVisiblePosition());
        assertTrue(row(cold, last).textView.getText().toString().startsWith(cold.items.get(last).getSrc()));
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("read_value", Context.MODE_PRIVATE);
    }

    private ActivityController<OasisActivity> controller(int index) {
        Intent intent = new Intent(app, OasisActivity.class).putExtra("index", index);
        ActivityController<OasisActivity> controller = Robolectric.buildActivity(OasisActivity.class, intent).setup();
        idle();
        return controller;
    }

    private OasisActivity open(int index) {
        return controller(index).get();
    }

    private static ItemView row(OasisActivity reader, int index) {
        ListView list = reader.listView;
        // Fails with the verse number when it is not on screen, since ListView keeps child views
        // only for visible rows.
        assertTrue("verse " + index + " on screen", index >= list.getFirstVisiblePosition() && index <= list.getLastVisiblePosition());
        // Child positions count from the first visible row, so the global index is offset by it.
        return (ItemView) list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** The "Hizb N · Quarter M" chip, the row's fourth line. */
    private static ViewGroup chip(ItemView row) {
        return (ViewGroup) row.container.getChildAt(3);
    }

    private static void idle() {
        // 600 ms covers the reader's sheet and scroll animations in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the row above (up) or below the picker's selected row. */
    private static void tap(View picker, boolean up) {
        // 10% or 90% of the picker's height lands on the row above or below the middle one.
        float y = up ? picker.getHeight() * 0.1f : picker.getHeight() * 0.9f;
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y);
        idle();
    }

    /** Clicks the reader's options-menu row with this title. */
    private void clickMenuItem(String title) {
        // Child 1 of the newest popup window's content is the menu list.
        ListView rows = (ListView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1);
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(((PopUp.MenuSubItem) rows.getItemAtPosition(i)).getTitle())) {
                rows.getChildAt(i - rows.getFirstVisiblePosition()).performClick();
                return;
            }
        }
        // Reached only when no row has the title.
        throw new AssertionError("no menu item " + title);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            // Returns performClick's result, so a matching view with no click listener returns
            // false and the search goes on.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private JSONObject verse(String asset, int sura, int verse) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // sura and verse are zero-based positions in the asset's arrays.
            return new JSONArray(json).getJSONObject(sura).getJSONArray("verses").getJSONObject(verse);
        }
    }

    /** The quarter table as the reader holds it: entry hizb*4+k is the k-th start of that hizb (0-based hizb). */
    private static int quarterStart(int hizb, int k) {
        // Loads the data on this thread when no table is held yet, so the helper also works before
        // any reader has opened.
        if (JsonData.getQuartersIndexArray() == null) JsonData.loadData(RuntimeEnvironment.getApplication());
        return JsonData.getQuartersIndexArray().get(hizb * 4 + k);
    }
}
