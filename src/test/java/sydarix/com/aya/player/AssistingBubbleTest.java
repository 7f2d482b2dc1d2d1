/*
 * Shows the floating bubble from AudioPlayerSettings, starts the AssistingBubble service by hand
 * from the intent the screen recorded, plays its first track and checks the notification. It then
 * hides the bubble through the same settings cell. The service receives both intents in order,
 * with start ids 1 and 2. tearDown clears the service's static active flag so that a later test
 * does not see a bubble as running.
 */
package sydarix.com.aya.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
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
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import sydarix.com.aya.R;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * The floating player, shown and hidden from the player settings. Robolectric's MediaPlayer plays nothing:
 * the host gives every data source 60 s of media info; the system's part (starting the service with the
 * intents the screen sends) is done by hand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AssistingBubbleTest {

    @After
    public void tearDown() {
        AssistingBubble.setIsActive(false);
    }

    @Test
    public void settingsShowTheBubbleWhichPlaysAndHideIt() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerAssistSet.retrieve(app);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        // Reports the draw-over-other-apps permission as granted.
        ShadowSettings.setCanDrawOverlays(true);
        AudioPlayerSettings settings = Robolectric.buildActivity(AudioPlayerSettings.class).setup().get();
        TextIconCellView cell = Views.findCell(settings.getWindow().getDecorView(), app.getString(R.string.showBubble));
        assertNotNull(cell);
        cell.performClick();
        // Flags 0 and start id 1; the hide intent is delivered later with start id 2.
        AssistingBubble bubble = Robolectric.buildService(AssistingBubble.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Attached to a window means the bubble's view was added to the window manager, not just
        // created.
        assertTrue(bubble.bubbleView.isAttachedToWindow());
        assertTrue(app.getSharedPreferences("player_pref", 0).getBoolean("show", false));

        bubble.audioPlayerCell.findViewWithTag("play").performClick();
        // Half a simulated second covers the 100 ms preparation delay given to every source.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bubble.audioPlayer.isPlaying());
        // The expected source is the remote file of the first track.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(
                "https://server7.mp3quran.net/basit/Almusshaf-Al-Mojawwad/001.mp3"),
                shadowOf(bubble.audioPlayer.mediaPlayer).getDataSource());
        // While it plays, the service posts a notification with id 1.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));

        // Once the bubble is shown, the same cell offers hiding it.
        assertEquals(app.getString(R.string.hideBubble), cell.getTextView().getText().toString());
        cell.performClick();
        Intent hide = shadowOf(app).getNextStartedService();
        // The hide intent clears the "show" preference and the service stops itself.
        bubble.onStartCommand(hide, 0, 2);
        assertFalse(app.getSharedPreferences("player_pref", 0).getBoolean("show", true));
        assertTrue(shadowOf(bubble).isStoppedBySelf());
    }
}
