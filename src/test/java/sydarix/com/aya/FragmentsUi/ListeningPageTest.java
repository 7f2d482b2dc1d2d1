/*
 * Drives the listen tab end to end: taps rows, the bottom player bar, the settings sheet and the
 * full-player screens, then reads the outcome from AudioPlayerService itself. setUp builds one
 * real service, hands its binder to Robolectric so the page's bind reaches that same instance,
 * then registers media for every path in the list. idle moves the main looper's clock, so
 * preparing, finishing and seeking happen by simulated time, not real waiting. Private fields of
 * the service are read by reflection. tearDown destroys the service and resets static state so one
 * test cannot steer the next.
 */
package sydarix.com.aya.FragmentsUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.player.AudioPlayerActivity;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.AudioPlayerSettings;
import sydarix.com.aya.player.ListItem;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.player.ReciterSelectFragment;
import sydarix.com.aya.player.RecitersSelectActivity;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The listen tab as MainActivity builds it, bound to AudioPlayerService. Robolectric's MediaPlayer plays
 * nothing: the host registers media info (60 s, prepared after 0.2 s) for the list's URLs, and the jobs are
 * judged by the service's state, data source, position and notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ListeningPageTest {
    /**
     * Prefix the list's paths carry before any reciter is chosen; the file name is the row's sura
     * number in three digits, so row 0 is 001.mp3 and row 1 is 002.mp3.
     */
    private static final String BASIT = "https://server7.mp3quran.net/basit/Almusshaf-Al-Mojawwad/";

    private Application app;
    /**
     * Built fresh in each setUp; both the page's binding and every assertion use this instance.
     */
    private AudioPlayerService service;
    private ActivityController<MainActivity> main;
    /**
     * The listen tab found in MainActivity's views; its listView, playerBottomLayout and
     * coverImage are what the tests tap.
     */
    private ListeningPage page;

    @Before
    public void setUp() {
        // The home page's clip carousel prepares its first clip; the listen tab's URLs get their own below.
        // First: an earlier test's carousel gets its verses from a thread and may prepare its clip in this setUp.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        // Cleared here and again in tearDown so no value of this property carries from one test to
        // another.
        System.clearProperty("aya.audio_base_url");
        // Loads the player settings before MainActivity is built, so the page and getPlayingOrder
        // read stored values.
        PlayerAssistSet.retrieve(app);
        // The system's part: the service the page binds to.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Robolectric does not start a service on bind; this makes the page's bindService receive
        // the binder of the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(new Intent()));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work posted during setup run, including the connection callback of the bind.
        idle(100);
        page = Views.find(main.get().getWindow().getDecorView(), ListeningPage.class);
        assertNotNull(page);
        // Runs after the page exists because it reads the page's list for the paths to register.
        registerMedia();
    }

    @After
    public void tearDown() throws Exception {
        // The service was built by hand, so nothing else destroys it between tests.
        service.onDestroy();
        System.clearProperty("aya.audio_base_url");
        // A reciter chosen with no full player open leaves its rebuild flag (static) for the next test's player.
        Field changed = AudioPlayerSettings.class.getDeclaredField("resourcesChanged");
        changed.setAccessible(true);
        // A null target because the field is static.
        changed.setBoolean(null, false);
    }

    @Test
    public void tappingASuraPlaysItByTheReciter() throws Exception {
        // Row 1 is the second sura, so the service should report index 1 and the source 002.mp3.
        page.listView.getChildAt(1).performClick();
        // 300 ms covers the 200 ms preparation registered for the list's paths.
        idle(300);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getIndex());
        assertEquals(source(BASIT + "002.mp3"), playing());
    }

    @Test
    public void aSuraThatCannotBeOpenedIsNotShownAsPlaying() {
        // Makes setting this source on a MediaPlayer throw, as an unreachable stream would.
        ShadowMediaPlayer.addException(source(BASIT + "002.mp3"), new java.io.IOException("no such stream"));
        page.listView.getChildAt(1).performClick();
        idle(300);
        assertFalse(service.isPlaying());
        // Button 1 of the notification is play or pause; "play" means the service does not
        // consider itself playing.
        assertEquals("play", notification().actions[1].title.toString());
    }

    @Test
    public void nextPreviousSeekAndPlayingOrders() throws Exception {
        page.listView.getChildAt(0).performClick();
        idle(300);
        page.playerBottomLayout.getNext().performClick();
        idle(300);
        assertEquals(1, service.getIndex());
        assertEquals(source(BASIT + "002.mp3"), playing());
        page.playerBottomLayout.getPrevious().performClick();
        idle(300);
        assertEquals(0, service.getIndex());
        assertTrue(service.isPlaying());
        assertEquals(source(BASIT + "001.mp3"), playing());

        // Half of a 60,000 ms clip is 30,000 ms; the 10 ms idle that follows leaves the position
        // below 31,000.
        page.onSeekBarDrag(true, 0.5f);
        idle(10);
        assertTrue(service.getCurrentPosition() >= 30_000 && service.getCurrentPosition() < 31_000);

        // Repeat one: at its end the same sura plays again.
        chooseOrder(R.string.repeat);
        // Order 1 is repeat one, read back from PlayerAssistSet.
        assertEquals(1, PlayerAssistSet.getPlayingOrder());
        // From about 30 s into a 60 s clip, 31 s runs past the end by about 1 s, so a replay of
        // row 0 must sit near its start, under 5,000 ms.
        idle(31_000);
        assertEquals(0, service.getIndex());
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentPosition() < 5_000);

        // Repeat all: after the last sura comes the first.
        chooseOrder(R.string.repeatAll);
        // Starts index 113 on the service directly; 300 ms prepares it and 60.5 s more plays it
        // out, so under repeat all the next index must wrap to 0.
        service.PlayPath(113);
        idle(300);
        idle(60_500);
        assertEquals(0, service.getIndex());
        assertEquals(source(BASIT + "001.mp3"), playing());

        // Shuffle: the next sura is any one of the list, and it plays.
        chooseOrder(R.string.shuffle);
        // Shuffle is stored as 2 under playing_order; the -1 default would show the key was never
        // written.
        assertEquals(2, app.getSharedPreferences("player_pref", 0).getInt("playing_order", -1));
        idle(60_500);
        assertTrue(service.isPlaying());
        // Shuffle may pick any row, so the check is that the source playing is the path of
        // whatever index the service now reports.
        assertEquals(source(page.listView.getArrayList().get(service.getIndex()).getPath()), playing());
    }

    @Test
    public void notificationButtonActsOnTheService() {
        page.listView.getChildAt(0).performClick();
        idle(300);
        Notification notification = notification();
        assertEquals("pause", notification.actions[1].title.toString());
        // Empties the record of started services so send reads the intent of this action and not
        // an earlier start.
        shadowOf(app).clearStartedServices();
        send(notification.actions[1]);
        assertFalse(service.isPlaying());
        assertEquals("play", notification().actions[1].title.toString());
        // Button 2 moves to the next sura; 300 ms then covers its preparation.
        send(notification().actions[2]);
        idle(300);
        assertEquals(1, service.getIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void closingTheAppLeavesTheServicePlayingWithoutThePage() throws Exception {
        page.listView.getChildAt(0).performClick();
        idle(300);
        // Takes MainActivity through pause, stop and destroy, as leaving the app does.
        main.pause().stop().destroy();
        idle(300);
        assertTrue(service.isPlaying());
        // The service must have let go of the destroyed page as its update callback.
        assertNotSame(page, updateCallback());
    }

    @Test
    public void closingTheFullPlayerLeavesTheServicePlayingWithoutIt() throws Exception {
        page.listView.getChildAt(0).performClick();
        idle(300);
        // The cover opens the full player; Robolectric only records the intent, so the activity is
        // built from it below.
        page.coverImage.performClick();
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idle(100);
        // While open, the full player is the service's update callback.
        assertSame(player.get(), updateCallback());
        player.pause().stop().destroy();
        idle(300);
        assertTrue(service.isPlaying());
        assertNotSame(player.get(), updateCallback());
    }

    private Object updateCallback() throws Exception {
        // Reads the service's private field by reflection; the field name must match the service's
        // code.
        Field field = AudioPlayerService.class.getDeclaredField("updateCallback");
        field.setAccessible(true);
        return field.get(service);
    }

    @Test
    public void reciterChosenInTheListenTabPickerIsTheListsReciter() throws Exception {
        // Shows the settings sheet as the newest dialog, where the reciter cell is found.
        page.buildSettingsSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickCell(sheet.getWindow().getDecorView(), app.getString(R.string.reciter));
        idle(100);
        // Reciter covers load off the main thread; this waits up to 100 × 20 ms of real time for
        // 17 of them and stops early once they are there.
        for (int i = 0; i < 100 && PlayerAssistSet.recitersCovers.size() < 17; i++) Thread.sleep(20);
        GridView grid = Views.find(main.get().getWindow().getDecorView(), GridView.class);
        // Position 1 is the second reciter, which the stored value 1 below confirms.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        clickText(Views.find(main.get().getWindow().getDecorView(), ReciterSelectFragment.PreviewContainer.class),
                app.getString(R.string.dialogDone));
        idle(500);
        assertEquals(1, app.getSharedPreferences("player_pref", 0).getInt("reciter", -1));
        ListItem first = page.listView.getArrayList().get(0);
        assertEquals("https://server11.mp3quran.net/sds/001.mp3", first.getPath());
        assertEquals(app.getString(R.string.reciter2), first.getAuthor());
        // The paths changed with the reciter, so the new ones need media registered before a row
        // can play.
        registerMedia();
        page.listView.getChildAt(0).performClick();
        idle(300);
        assertEquals(source("https://server11.mp3quran.net/sds/001.mp3"), playing());
    }

    @Test
    public void theReciterPickerClosesWhenTheScreenIsRecreated() {
        page.buildSettingsSheet();
        clickCell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.reciter));
        idle(100);

        // Destroys and rebuilds MainActivity with its fragments; the picker must not come back in
        // the new fragment manager.
        main.recreate();
        idle(500);

        assertTrue(main.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ReciterSelectFragment));
    }

    @Test
    public void reciterChosenInTheFullPlayerPickerIsTheListsReciter() {
        // Every source in this test is a 100 ms clip with no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        page.coverImage.performClick();
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idle(100);
        // The full player's settings button is found by its tag.
        View settings = player.get().getWindow().getDecorView().findViewWithTag("settings");
        settings.performClick();
        ActivityController<AudioPlayerSettings> settingsScreen = Robolectric.buildActivity(AudioPlayerSettings.class,
                shadowOf(app).getNextStartedActivity()).setup();
        clickCell(settingsScreen.get().getWindow().getDecorView(), app.getString(R.string.reciter));
        ActivityController<RecitersSelectActivity> reciters = Robolectric.buildActivity(RecitersSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ListView list = Views.find(reciters.get().getWindow().getDecorView(), ListView.class);
        // A ListView makes views only for rows on screen, so it is scrolled until the reciter15
        // row exists and can be found by text.
        list.setSelection(16);
        idle(100);
        clickText(list, app.getString(R.string.reciter15));
        reciters.pause().stop().destroy();
        // Pausing and resuming the full player makes it read the choice that the picker stored.
        player.pause().resume();
        idle(100);
        // Stored indexes count from 0: reciter15 is stored as 14, as reciter2 is stored as 1.
        assertEquals(14, app.getSharedPreferences("player_pref", 0).getInt("reciter", -1));
        ListItem first = Views.find(player.get().getWindow().getDecorView(), AudioPlayerActivity.PlayerListView.class)
                .getArrayList().get(0);
        assertEquals("https://server7.mp3quran.net/shur/001.mp3", first.getPath());
        assertEquals(app.getString(R.string.reciter15), first.getAuthor());
    }

    @Test
    public void aReciterIsChosenWhileTheStoredOneIsOffScreen() {
        // A stored reciter whose row is not laid out when the picker opens.
        app.getSharedPreferences("player_pref", 0).edit().putInt("reciter", 16).commit();
        ActivityController<RecitersSelectActivity> reciters = Robolectric.buildActivity(RecitersSelectActivity.class).setup();
        // Choosing a visible row must still work and overwrite the stored 16.
        clickText(Views.find(reciters.get().getWindow().getDecorView(), ListView.class), app.getString(R.string.reciter2));
        assertEquals(1, app.getSharedPreferences("player_pref", 0).getInt("reciter", -1));
    }

    private void chooseOrder(int title) {
        // Opens the playing-order dialog from the bottom bar, then taps the cell whose text is the
        // title.
        page.playerBottomLayout.getPlayingOrderImage().performClick();
        clickCell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(title));
    }

    private void registerMedia() {
        // Each path of the page's current list becomes a 60 s clip that takes 200 ms to prepare.
        for (ListItem item : page.listView.getArrayList())
            ShadowMediaPlayer.addMediaInfo(source(item.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 200));
    }

    private Notification notification() {
        // The player's notification is read by its id, 1.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** The system's part: a notification button's PendingIntent reaches the service's onStartCommand. */
    private void send(Notification.Action action) {
        try {
            // Robolectric records the service start the PendingIntent asks for instead of
            // delivering it.
            action.actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), intent.getComponent().getClassName());
        // Delivers the recorded intent by hand as flags 0 and start id 1.
        service.onStartCommand(intent, 0, 1);
    }

    private org.robolectric.shadows.util.DataSource playing() throws Exception {
        Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        // The shadow reports the last data source set on the service's current MediaPlayer.
        return shadowOf((MediaPlayer) field.get(service)).getDataSource();
    }

    private static org.robolectric.shadows.util.DataSource source(String url) {
        return org.robolectric.shadows.util.DataSource.toDataSource(url);
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the given simulated time; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void clickCell(View root, String text) {
        TextIconCellView cell = Views.findCell(root, text);
        // Fails with the cell's text as the message when no cell shows it.
        assertNotNull(text, cell);
        cell.performClick();
    }

    /** Clicks the nearest clickable view holding a TextView with the text. */
    private static void clickText(View root, String text) {
        View view = Views.find(root, TextView.class, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
