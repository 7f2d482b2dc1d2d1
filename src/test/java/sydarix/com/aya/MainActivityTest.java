/*
 * Drives MainActivity in Robolectric and checks its home entries, search overlay, theme switch,
 * passcode lock and exit prompt through clicks and touches on its real views. setUp prepares the
 * media and player-service shadows and loads the static settings before any activity is built.
 * tearDown clears the four preference files, reloads the settings and resets the search and Kahf
 * static flags, so no test inherits another's state. Each test builds the screen with start() and
 * then advances the main looper by fixed times with idle(), so posted and delayed work runs.
 * started() takes launched intents off the application's queue one at a time, in order.
 */
package sydarix.com.aya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import androidx.appcompat.widget.AppCompatImageView;

import sydarix.com.aya.FragmentsUi.SearchFragment;
import sydarix.com.aya.FragmentsUi.StatsBottomSheet;
import sydarix.com.aya.Oasis.KahfReadingFragment;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.CustomPhoneKeyboardView;
import sydarix.com.aya.dikr.adkar;
import sydarix.com.aya.dikr.myCustom.custom_dikr;
import sydarix.com.aya.index.IndexActivity;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;
import sydarix.com.aya.wird.read;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The fixed qualifiers give every run the same screen size and density, so layouts and animations
 * behave the same from test to test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MainActivityTest {

    /**
     * The shared application: its shadow records started activities and service bindings, and it
     * owns the preference files the tests read and clear.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The home page's clip carousel prepares its first clip (Robolectric's MediaPlayer needs media info).
        // First: an earlier test's carousel gets its verses from a thread and may prepare its clip in this setUp.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The listening page binds the player service at start.
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        // Registers the binder of the service built above, so the listening page's bind to this
        // component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // Loaded by Splash before the main screen.
        Utils.retrieve(app);
        // These settings are copied into static state here, so a test that writes preferences
        // afterwards must call retrieve again, as the passcode test does.
        SetConfig.retrieve(app);
        PlayerAssistSet.retrieve(app);
    }

    @After
    public void tearDown() {
        // commit writes synchronously, so the files are empty before the next test's setUp reads
        // them.
        for (String prefs : new String[]{"setPref", "sharedPrefs", "read_value", "wird_tog"})
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        // Reloads the static settings from the now-empty files, so dark mode or a passcode set by
        // this test does not carry over.
        SetConfig.retrieve(app);
        Utils.retrieve(app);
        // Set by the search and Kahf screens until they are destroyed.
        SearchFragment.IS_SHOWN = false;
        KahfReadingFragment.isCreated = false;
    }

    /**
     * setup() runs the activity through create, start, resume and visible; the 500 ms idle then
     * lets work the home screen posted during start-up run.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle(500);
        return activity;
    }

    /**
     * idleFor advances the main looper's clock and runs every task due within that time, including
     * delayed ones such as fade-outs.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * getNextStartedActivity removes the oldest recorded launch, so every click that starts a
     * screen must be checked in order, or later checks read the wrong intent. When there is no
     * launch it returns null, and assertNotNull fails.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Searches the whole window by tag; a tag that is not found returns null, and the click then
     * throws NullPointerException.
     */
    private static void click(MainActivity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void eachHomeEntryOpensItsScreenWithItsExtra() {
        // Stored before the activity starts; the wird check below expects this 120 to come back as
        // the reader's START_FROM extra.
        app.getSharedPreferences("wird_tog", Context.MODE_PRIVATE).edit().putInt("START_FROM", 120).commit();
        MainActivity activity = start();

        click(activity, "surahs");
        // The surahs and hizbs entries open the same IndexActivity and differ only in "extra": 0
        // and 2.
        assertEquals(0, started(IndexActivity.class).getIntExtra("extra", -1));
        click(activity, "hizbs");
        assertEquals(2, started(IndexActivity.class).getIntExtra("extra", -1));
        click(activity, "wird");
        assertEquals(120, started(read.class).getIntExtra("START_FROM", -1));

        // The second bottom-navigation page lists the adhkar.
        activity.bottomNavigation.setSelectedPage(1);
        // Nine adhkar entries, tagged adkar0 to adkar8, each passing its own number as "which".
        for (int which = 0; which <= 8; which++) {
            click(activity, "adkar" + which);
            assertEquals(which, started(adkar.class).getIntExtra("which", -1));
        }
        click(activity, "custom0");
        assertEquals(0, started(custom_dikr.class).getIntExtra("which", -1));
        click(activity, "custom1");
        assertEquals(1, started(custom_dikr.class).getIntExtra("which", -1));

        click(activity, "statistics");
        // Statistics opens a dialog rather than a screen, so the newest dialog is checked and the
        // launch queue is left alone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatsBottomSheet);

        click(activity, "kahf");
        idle(500);
        // Kahf opens as a fragment inside this activity; after back and 500 ms it is no longer
        // added.
        assertNotNull(activity.kahfReadingFragment.getView());
        activity.onBackPressed();
        idle(500);
        assertFalse(activity.kahfReadingFragment.isAdded());
    }

    @Test
    public void searchFindsATypedWordAndOpensTheReaderAtTheHit() {
        // The verse lists load inline instead of on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = start();

        // The search tab sits in the bottom navigation; the 1000 ms idle lets the overlay appear
        // and its verse list load.
        activity.bottomNavigation.findViewWithTag("search").performClick();
        idle(1000);
        View page = activity.searchFragment.getView();
        Views.find(page, EditText.class).setText("companions of the cave");
        idle(100);
        ListView results = Views.find(page, ListView.class);
        // After 100 ms of filtering on the typed words, at least one result row must be listed.
        assertTrue(results.getCount() > 0);

        results.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Its rows: show in the Quran, pin, copy.
        ViewGroup actions = (ViewGroup) Views.find(sheet.getWindow().getDecorView(), TextIconCellView.class).getParent();
        actions.getChildAt(1).performClick();
        // Pinning stores the hit's global verse index in read_value under pinned_position; the
        // same 2148 is later sent to the reader.
        assertEquals(2148, app.getSharedPreferences("read_value", Context.MODE_PRIVATE).getInt("pinned_position", -1));
        actions.getChildAt(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("companions of the cave"));

        // The row is tapped again and the newest dialog looked up afresh, so the show action comes
        // from the sheet that was just opened.
        results.getChildAt(0).performClick();
        actions = (ViewGroup) Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextIconCellView.class).getParent();
        actions.getChildAt(0).performClick();
        // Al-Kahf 9 follows 2148 verses.
        assertEquals(2148, started(OasisActivity.class).getIntExtra("index", -1));

        // Arabic typed without marks: 1:1 is the first hit of "الرحمن".
        Views.find(page, EditText.class).setText("الرحمن");
        // The same list is refiltered; its first row must now be 1:1, which is global index 0.
        idle(100);
        results.getChildAt(0).performClick();
        actions = (ViewGroup) Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextIconCellView.class).getParent();
        actions.getChildAt(0).performClick();
        assertEquals(0, started(OasisActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void aSecondBackWhileTheSearchFadesOutClosesItOnce() {
        MainActivity activity = start();
        activity.bottomNavigation.findViewWithTag("search").performClick();
        idle(1000);
        View back = Views.find(activity.searchFragment.getView(), AppCompatImageView.class);

        // The second press comes before the first fade-out ends.
        back.performClick();
        // Both clicks run before any looper time passes, so the second close starts while the
        // first is still animating.
        back.performClick();
        idle(1000);

        // After the fades the fragment must be removed once and the static flag cleared, leaving
        // nothing half-closed.
        assertFalse(activity.searchFragment.isAdded());
        assertFalse(SearchFragment.IS_SHOWN);
    }

    @Test
    public void theSearchOverlayClosesWhenTheScreenIsRecreated() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle(500);
        controller.get().bottomNavigation.findViewWithTag("search").performClick();
        idle(1000);

        // recreate destroys the activity and builds a new one from its saved state; an empty
        // fragment list shows the overlay was not restored.
        controller.recreate();
        idle(1000);

        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(SearchFragment.IS_SHOWN);
    }

    @Test
    public void theThemeSwitchFlipsAndStoresTheMode() {
        MainActivity activity = start();
        // The app starts light because tearDown cleared sharedPrefs and reloaded Utils.
        assertFalse(Utils.isDark());
        TextIconCellView surahs = activity.getWindow().getDecorView().findViewWithTag("surahs");
        // The light colour is captured before the switch so it can be compared with the dark one.
        int lightText = surahs.getTextView().getCurrentTextColor();

        activity.lottieThemeView.performClick();
        idle(1000);

        assertTrue(Utils.isDark());
        // The read defaults to false, so true can only come from a stored value.
        assertTrue(app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("isDark", false));
        // The home page is repainted too.
        assertEquals(Utils.getTextColor(), surahs.getTextView().getCurrentTextColor());
        // Without this check, equal light and dark colours would let the previous assertion pass
        // with no repaint at all.
        assertTrue(lightText != Utils.getTextColor());

        activity.lottieThemeView.performClick();
        idle(1000);
        // This read defaults to true, so false proves the mode was written back as light.
        assertFalse(app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("isDark", true));
    }

    @Test
    public void withAPasscodeSetTheLockShowsAndRefusesAWrongCode() {
        app.getSharedPreferences("setPref", Context.MODE_PRIVATE).edit()
                .putBoolean("code_enabled", true).putString("pass_code", "1234").commit();
        // setUp already loaded SetConfig, so it is reloaded for the passcode to take effect.
        SetConfig.retrieve(app);
        MainActivity activity = start();

        Dialog lock = ShadowDialog.getLatestDialog();
        // The lock dialog is up as soon as the screen has started.
        assertTrue(lock instanceof PassCodeDialog);
        CustomPhoneKeyboardView keyboard = Views.find(lock.getWindow().getDecorView(), CustomPhoneKeyboardView.class);
        // Laid out by hand at 300 x 400, so three columns and four rows make 100 x 100 keys with
        // centres at 50, 150 and 250 across and 50 to 350 down.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 300, 400);

        // Keys are 100 x 100: 1 2 3 / 4 5 6 / 7 8 9 / - 0 delete.
        for (int i = 0; i < 4; i++)
            tap(keyboard, 50, 50);
        idle(2000);
        // Four taps on the top-left key enter 1111, which differs from 1234, so after 2 s the lock
        // is still shown.
        assertTrue(lock.isShowing());

        // The keys at (50,50), (150,50), (250,50) and (50,150) enter 1, 2, 3, 4, the stored code:
        // the lock closes and the activity keeps running.
        tap(keyboard, 50, 50);
        tap(keyboard, 150, 50);
        tap(keyboard, 250, 50);
        tap(keyboard, 50, 150);
        idle(2000);
        assertFalse(lock.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheFirstPageAsksBeforeLeaving() {
        MainActivity activity = start();

        // Back on the first page opens a confirmation instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Takes the last matching view, so the click lands on the button and not on a title with
        // the same text; only then does the activity finish.
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.homeOption4)).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one timestamp and point, which the view reads as a tap; each event is
        // recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The last view showing the text; the dialog's title and its button can both read "Exit".
     */
    private static View find(View view, String text) {
        // contentEquals compares characters only, so a styled CharSequence with the same text
        // still matches.
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A match in a later child replaces an earlier one, so the last match in
                // depth-first order is returned; null means none.
                View last = find(((ViewGroup) view).getChildAt(i), text);
                if (last != null)
                    found = last;
            }
        return found;
    }
}
