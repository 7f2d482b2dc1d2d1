/*
 * Opens MainActivity with a VerseAudioServer running and checks the home screen's clip carousel.
 * Tapping a page plays that page's own MediaPlayer, the customize button saves the clip's audio
 * and starts VideoMakerActivity, and a page swiped away and back while it prepares still plays
 * when tapped. openClips binds the player service, loads settings and waits until the pager has
 * its adapter. tearDown closes the server and clears VideoDataUtilities' lists so one test's
 * choice does not show in the next.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.Video.VerseAudioServer;
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.Views;
import sydarix.com.aya.Oasis.Video.helper.ReciterUrlLink;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class VideoRecommendationsViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openClips; still null if a test fails before that.
     */
    private VerseAudioServer server;

    @After
    public void tearDown() {
        if (server != null) server.close();
        VideoDataUtilities.clearVariables();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main screen's clip carousel, once its pages are loaded; each clip takes preparingMs to prepare. */
    private VideoRecommendationsView openClips(int preparingMs) throws Exception {
        server = new VerseAudioServer();
        // The host's part: the clips stream through MediaPlayer; the main screen binds the player service.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, preparingMs));
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        Utils.retrieve(app);
        SetConfig.retrieve(app);
        // Settings are loaded before MainActivity is built, which reads them while creating its
        // views.
        PlayerAssistSet.retrieve(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        VideoRecommendationsView clips = Views.find(main.getWindow().getDecorView(), VideoRecommendationsView.class);
        // The pages load on another thread; each pass waits 20 ms of real time, then runs 20 ms of
        // looper time so the result can be delivered, for up to 500 passes.
        for (int i = 0; i < 500 && clips.viewPager.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        return clips;
    }

    @Test
    public void lastClipPlaysAndCustomizeDownloadsItAndOpensTheMaker() throws Exception {
        VideoRecommendationsView clips = openClips(0);

        // Page 0 shows first, without a selection: its clip is prepared, so a tap plays it (a second pauses it).
        idle(500);
        // Pages are tagged page0, page1, and so on by position.
        ItemView first = clips.viewPager.findViewWithTag("page0");
        first.performClick();
        idle(1000);
        assertTrue(clips.mediaPlayer[0].isPlaying());
        first.performClick();
        // The second tap pauses the clip.
        idle(1000);

        // The last of the five pages (the ad is page 2).
        clips.viewPager.setCurrentItem(4, false);
        idle(500);
        ItemView page = clips.viewPager.findViewWithTag("page4");
        page.performClick();
        idle(1000);
        Items item = clips.items.get(clips.dataItemArray.get(4).getIndexes()[0]);
        String link = ReciterUrlLink.getLink(clips.dataItemArray.get(4).getReciter())
                + String.format(Locale.ROOT, "%03d%03d.mp3", item.getId(), item.getIndex() + 1);
        assertEquals(DataSource.toDataSource(link), shadowOf(clips.mediaPlayer[4]).getDataSource());
        assertTrue(clips.mediaPlayer[4].isPlaying());

        // Polls until the maker is started; the download must finish first.
        assertTrue(customizeOpensTheMaker(clips));
        assertEquals(Collections.singletonList(clips.dataItemArray.get(4).getIndexes()[0]), VideoDataUtilities.getIndexes());
        // The server keys its bodies by the part of the link after its base, and the first saved
        // path must hold exactly those bytes.
        assertArrayEquals(server.get(link.substring(server.base.length())),
                Files.readAllBytes(new File(VideoDataUtilities.getPaths().get(0)).toPath()));

        // Back on home, customize on another page opens the maker a second time.
        clips.viewPager.setCurrentItem(3, false);
        idle(500);
        assertTrue(customizeOpensTheMaker(clips));
        assertEquals(Collections.singletonList(clips.dataItemArray.get(3).getIndexes()[0]), VideoDataUtilities.getIndexes());
    }

    @Test
    public void swipingAwayAndBackWhileAClipPreparesThenPlaysIt() throws Exception {
        VideoRecommendationsView clips = openClips(300);
        idle(500);
        // A device's MediaPlayer refuses calls in the wrong state; Robolectric's ignores them unless told.
        shadowOf(clips.mediaPlayer[1]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        clips.viewPager.setCurrentItem(1, false);
        clips.viewPager.setCurrentItem(3, false);
        clips.viewPager.setCurrentItem(1, false);
        // 1000 ms is well past the 300 ms each clip needs to prepare.
        idle(1000);
        ((ItemView) clips.viewPager.findViewWithTag("page1")).performClick();
        idle(1000);
        // Page 1 must play after the swipes away and back during its preparing.
        assertTrue(clips.mediaPlayer[1].isPlaying());
    }

    private boolean customizeOpensTheMaker(VideoRecommendationsView clips) throws InterruptedException {
        clips.editTemplateButton.performClick();
        // Each pass waits 20 ms of real time for the download thread, then runs 20 ms of looper
        // time, for up to 500 passes before giving up.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            idle(20);
            // Each call removes one recorded intent, so other activities started along the way are
            // passed over.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(VideoMakerActivity.class.getName())) return true;
        }
        return false;
    }
}
