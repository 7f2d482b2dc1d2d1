package sydarix.com.aya.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import sydarix.com.aya.FragmentsUi.SettingsFrame;
import sydarix.com.aya.MainActivity;
import sydarix.com.aya.cells.BottomNavigation;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;
import sydarix.com.aya.Oasis.Video.Views;

/**
 * Gifting the app from the settings page (a long press on the invite row) shares the installed
 * package itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTheAppSheetTest {

    private Application app;

    @Before
    public void setUp() {
        // The home page's clip carousel prepares its first clip (Robolectric's MediaPlayer needs media info).
        // First: an earlier test's carousel gets its verses from a thread and may prepare its clip in this setUp.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        Utils.retrieve(app);
        SetConfig.retrieve(app);
        PlayerAssistSet.retrieve(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(new Intent()));
    }

    @Test
    public void theGiftShareCarriesTheInstalledPackageWithReadPermission() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View decor = main.getWindow().getDecorView();
        Views.find(decor, BottomNavigation.class).findViewWithTag(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Views.find(decor, SettingsFrame.class).findViewWithTag("invite_friends").performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Views.find(sheet.getWindow().getDecorView(), MaterialCardView.class).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The shared uri is the provider's name for the copy, and the copy is the installed package.
        File copy = new File(app.getExternalCacheDir(), "QuranicOasis.apk");
        assertEquals(FileProvider.getUriForFile(app, "sydarix.com.aya.provider", copy),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] installed = Files.readAllBytes(Paths.get(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo.sourceDir));
        assertArrayEquals(installed, Files.readAllBytes(copy.toPath()));
    }
}
