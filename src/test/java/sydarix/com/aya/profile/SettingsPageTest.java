/*
 * Each test builds MainActivity in Robolectric, opens its settings tab and taps a row. Robolectric
 * only records the intent a tap starts, so the test builds that screen by hand, works its controls
 * and leaves through the action bar. startNext pauses the main controller and back resumes it, so
 * the two are used in pairs around each sub-screen. Tests share state through two
 * SharedPreferences files, a cached picture file and static fields of the settings classes, which
 * resetSettings clears before and after every test. Assertions then read the stored preferences
 * and what the main screen, the package manager or the recorded intents show.
 */
package sydarix.com.aya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Locale;

import sydarix.com.aya.FragmentsUi.SettingsFrame;
import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MainActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.BottomNavigation;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.theme.Utils;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The settings page's rows, each followed from its tap on MainActivity's third page to the
 * screen it opens and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private Application app;
    /**
     * Set by openSettings and used by startNext and back, so those helpers work only after
     * openSettings has run.
     */
    private ActivityController<MainActivity> main;
    /**
     * Captured when the test object is built, before the language test switches the app to Arabic,
     * so tearDown can put the JVM default back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // The home page's clip carousel prepares its first clip (Robolectric's MediaPlayer needs media info).
        // First: an earlier test's carousel gets its verses from a thread and may prepare its clip in this setUp.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        // Runs before openSettings, so MainActivity is built from default settings.
        resetSettings();
        // The main screen's player page binds the player service, as the system would answer it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        resetSettings();
        // Called after the reset, so it works from the cleared settings.
        LanguageManager.setLocale(app);
        Locale.setDefault(locale);
    }

    // Statics outlive a test; Splash loads the stored (here: empty) settings at each start.
    private void resetSettings() {
        // commit writes at once, so nothing is still pending when the retrieve calls below or the
        // next test read these files.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("setPref", Context.MODE_PRIVATE).edit().clear().commit();
        // The picture file the background test reads back; deleting it keeps one test's picture
        // from reaching another.
        app.deleteFile("ayaCachedImage.JPEG");
        SetConfig.setImageBitmap(null);
        SetConfig.setCurrentImageBitmap(null);
        // The retrieve calls come after the clears, so each class reloads its statics from empty
        // preferences.
        Utils.retrieve(app);
        SetConfig.retrieve(app);
        PlayerAssistSet.retrieve(app);
        // A chained assignment, so all three fields become 0.
        ThemeSettings.initialThemeModeType = ThemeSettings.initialAccentIndex = ThemeSettings.themeModeType = 0;
        LanguageSettings.hasChanged = false;
        BackgroundSettingActivity.hasChanged = BackgroundSettingActivity.photoUpdated = false;
        LanguageManager.setIsRtl(false);
    }

    @Test
    public void aThemeAndAnAccentAreStoredAndTheMainScreenTakesThem() {
        SettingsFrame settings = openSettings();
        // Read before the theme changes, so the last assertion can show that the colour really
        // moved.
        int navigationBarBefore = main.get().getWindow().getNavigationBarColor();

        settings.findViewWithTag("theme").performClick();
        ActivityController<ThemeSettings> theme = startNext(ThemeSettings.class);
        decor(theme.get()).findViewWithTag("colored").performClick();
        // The grid child's position is the accent index stored below: child 5 gives accentIndex 5,
        // and "colored" gives themeMode 1.
        Views.find(decor(theme.get()), GridView.class).getChildAt(5).performClick();
        // back resumes the main screen, which is where it must pick up the new theme.
        back(theme.get());

        SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("themeMode", 0));
        assertEquals(5, prefs.getInt("accentIndex", 0));
        // Reloads the statics from what was just stored, so getBackgroundColor gives the expected
        // colour for the new theme.
        Utils.retrieve(app);
        assertEquals(Utils.getBackgroundColor(), main.get().getWindow().getNavigationBarColor());
        assertNotEquals(navigationBarBefore, main.get().getWindow().getNavigationBarColor());
    }

    @Test
    public void aChosenBackgroundIsStoredAndDrawnBlurredOnlyOnceAfterARestart() throws Exception {
        SettingsFrame settings = openSettings();
        settings.findViewWithTag("background").performClick();
        ActivityController<BackgroundSettingActivity> background = startNext(BackgroundSettingActivity.class);
        decor(background.get()).findViewWithTag("image").performClick();
        decor(background.get()).findViewWithTag("photo").performClick();
        // The preview covers the background screen, so it is paused the way startNext pauses the
        // main screen.
        background.pause();
        ActivityController<ImagePreviewActivity> preview =
                Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The gallery answers with a picture: red left half, blue right half.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registered before the result arrives, so the stream is there whenever the preview opens
        // the URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(halves())));
        // receiveResult needs the recorded request to find the request code the preview used.
        Intent pick = shadowOf(preview.get()).getNextStartedActivityForResult().intent;
        shadowOf(preview.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        decor(preview.get()).findViewWithTag("blur").performClick();
        decor(preview.get()).findViewWithTag("done").performClick();
        assertTrue(preview.get().isFinishing());
        background.resume();
        back(background.get());

        SharedPreferences prefs = app.getSharedPreferences("setPref", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("type", 0));
        assertTrue(prefs.getBoolean("isBlurred", false));
        // The stored picture is the original; only the one shown is blurred.
        Bitmap saved;
        try (FileInputStream in = app.openFileInput("ayaCachedImage.JPEG")) {
            saved = BitmapFactory.decodeStream(in);
        }
        // x = 95 is five pixels from the red/blue edge at x = 100, where a blur would mix blue in;
        // nearest then returns the raw pixel and the assertion fails.
        assertEquals(Color.RED, nearest(saved.getPixel(95, 50)));

        // The next start loads it, and a screen that shows the background draws it blurred once.
        SetConfig.setCurrentImageBitmap(null);
        SetConfig.retrieve(app);
        ParentView screen = new ParentView(main.get(), null, true);
        Bitmap drawn = ((BitmapDrawable) screen.getPatternImage().getDrawable()).getBitmap();
        // x = 10 and x = 190 lie far from the edge, so they keep their colour even after a blur.
        assertEquals(Color.RED, nearest(drawn.getPixel(10, 50)));
        assertEquals(Color.BLUE, nearest(drawn.getPixel(190, 50)));
        // x = 97 lies at the edge, where blurring changes the pixel; it must equal one blur of the
        // stored picture, while a second blur would blend it further.
        assertEquals(Utilities.blurBitmap(saved).getPixel(97, 50), drawn.getPixel(97, 50));
    }

    @Test
    public void aLanguageChangeRelaunchesTheMainScreenInThatLocale() {
        SettingsFrame settings = openSettings();
        settings.findViewWithTag("language").performClick();
        ActivityController<LanguageSettings> language = startNext(LanguageSettings.class);
        // Check-group child 1 is stored as language_index 1, which the relaunched screen shows as
        // Arabic.
        Views.find(decor(language.get()), CustomCheckGroup.class).getChildAt(1).performClick();
        // The action bar's third child; child 1 is the back arrow that back() taps.
        Views.find(decor(language.get()), ActionBar.class).getChildAt(2).performClick();
        assertTrue(language.get().isFinishing());
        ActivityController<LanguageSettings> reopened =
                Robolectric.buildActivity(LanguageSettings.class, shadowOf(app).getNextStartedActivity()).setup();
        // The MainActivity intent is taken only after this, so in the queue it comes after the
        // reopened LanguageSettings.
        back(reopened.get());

        assertEquals(1, app.getSharedPreferences("setPref", Context.MODE_PRIVATE).getInt("language_index", 0));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.hasExtra("NO_LOCK"));
        assertTrue(main.get().isFinishing());
        // Building from the relaunch intent gives the new screen the stored locale and layout
        // direction.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals("ar", relaunched.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, relaunched.getResources().getConfiguration().getLayoutDirection());
        assertTrue(LanguageManager.isRTL());
        // The home page reads in Arabic.
        TextIconCellView surahs = relaunched.getWindow().getDecorView().findViewWithTag("surahs");
        assertEquals("السور", surahs.getTextView().getText().toString());
    }

    @Test
    public void aPasscodeIsSetThenRefusedWhenWrongAndAcceptedWhenRight() {
        SettingsFrame settings = openSettings();
        settings.findViewWithTag("security").performClick();
        ActivityController<PassCodeActivity> security = startNext(PassCodeActivity.class);
        decor(security.get()).findViewWithTag("enable").performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        type(create, "2580");
        // A four-digit entry stores the code and closes the creation dialog.
        assertFalse(create.isShowing());
        SharedPreferences prefs = app.getSharedPreferences("setPref", Context.MODE_PRIVATE);
        assertEquals("2580", prefs.getString("pass_code", ""));
        assertTrue(prefs.getBoolean("code_enabled", false));
        back(security.get());

        // The second visit finds code_enabled set, so the screen opens behind a lock dialog.
        settings.findViewWithTag("security").performClick();
        ActivityController<PassCodeActivity> again = startNext(PassCodeActivity.class);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        type(lock, "1111");
        // A wrong code leaves the lock dialog open.
        assertTrue(lock.isShowing());
        type(lock, "2580");
        assertFalse(lock.isShowing());
        // The right code only closes the dialog; the passcode screen itself stays open.
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void choosingAnIconEnablesItsOwnAliasOnly() {
        SettingsFrame settings = openSettings();
        // The icon row has no tag, so it is found by its label text.
        TextView label = findRowLabel(settings, app.getString(R.string.appIcon));
        ((View) label.getParent()).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Lets the sheet's list lay out its rows, so getChildAt(1) below is not null.
        idle(0);
        // List child 1 enables the "red" alias and stores logo 1.
        Views.find(sheet.getWindow().getDecorView(), ListView.class).getChildAt(1).performClick();
        Views.find(sheet.getWindow().getDecorView(), SlideText.class).performClick();

        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(alias("red")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(alias("default")));
        for (String other : new String[]{"green", "orange", "purple", "yellow", "gradient"})
            assertEquals(other, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alias(other)));
        assertEquals(1, app.getSharedPreferences("setPref", Context.MODE_PRIVATE).getInt("logo", 0));
    }

    @Test
    public void theInviteRowSendsItsText() {
        SettingsFrame settings = openSettings();
        settings.findViewWithTag("invite_friends").performClick();

        // The row starts a chooser that wraps the send intent, not the send intent itself.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must contain the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=sydarix.com.aya"));
    }

    private SettingsFrame openSettings() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle(0);
        // findViewWithTag compares with equals, so the boxed Integer 2 matches only an Integer
        // tag, not the String "2".
        Views.find(decor(main.get()), BottomNavigation.class).findViewWithTag(2).performClick();
        idle(0);
        return Views.find(decor(main.get()), SettingsFrame.class);
    }

    // The activity the last tap started, shown over the main screen.
    private <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        // Each call removes the oldest recorded intent, so tests must take intents in the order
        // they were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen covers the main one; back() resumes it.
        main.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(0);
        return controller;
    }

    // The action bar's back arrow, then the main screen comes back.
    private void back(Activity activity) {
        // Child 1 of the action bar is its back arrow.
        Views.find(decor(activity), ActionBar.class).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        main.resume();
        idle(0);
    }

    private static void type(Dialog dialog, String code) {
        Views.find(dialog.getWindow().getDecorView(), PassCodeView.class).editText.setText(code);
        // Moves the main-looper clock 2000 ms, so anything the passcode view schedules within that
        // delay runs before the assertions.
        idle(2000);
    }

    private static ComponentName alias(String key) {
        // One launcher alias of the app's package; the icon test checks seven such keys.
        return new ComponentName("sydarix.com.aya", "sydarix.com.aya.launcher_" + key);
    }

    private static Bitmap halves() {
        // 200 × 100 pixels: x 0 to 99 red, x 100 to 199 blue.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                bitmap.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy, so decoded colours are near red or blue but not exact,
        // which is why the assertions go through nearest.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // Red or blue, whichever the (JPEG-approximated) pixel is closer to; anything else as is.
    private static int nearest(int pixel) {
        // For example, a decoded (250, 3, 2) gives RED, while an edge blend such as (128, 0, 127)
        // comes back unchanged and fails an equality with RED or BLUE.
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 55) return Color.RED;
        if (Color.blue(pixel) > 200 && Color.red(pixel) < 55) return Color.BLUE;
        return pixel;
    }

    private static void idle(int millis) {
        // idleFor moves the clock forward and runs the tasks due by then; 0 runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    // The label of a tappable row (the app icon row has no tag).
    private static TextView findRowLabel(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches too; the parent
        // must hold a click listener, so a plain label with the same text does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && ((View) view.getParent()).hasOnClickListeners())
            return (TextView) view;
        // A depth-first search that returns the first match in child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findRowLabel(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        // No match gives null, and the caller's next line then throws.
        return null;
    }
}
