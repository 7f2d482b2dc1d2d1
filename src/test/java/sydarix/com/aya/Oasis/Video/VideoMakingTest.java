/*
 * Runs the video maker through the app's own screens, from the library's "+" through verse and
 * reciter choice to creating or cancelling. Setup starts the audio server and makes the media
 * folders. Teardown restores the global uncaught-exception handler and clears the static selection
 * lists, so tests do not share state. The helpers build on each other: openReader feeds
 * chooseVerses, download yields the maker's intent, and generate adds shadow media and presses
 * create. That media uses durations measured with ffprobe on the downloaded files and an encoder
 * that copies frames.
 */
package sydarix.com.aya.Oasis.Video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.R;
import sydarix.com.aya.StorageUtils;

/**
 * The video maker as the app opens it: the library's "+", the reader's selection, the reciter screen's
 * download from the audio stand-in, the maker's "create" and the preview's cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class VideoMakingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VerseAudioServer server;
    /**
     * Captured when the test instance is built, so tearDown can restore whatever handler was in
     * place before a test replaced it.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        server = new VerseAudioServer();
        // MainActivity.onCreate makes the app's media folders before the library can be opened.
        StorageUtils.createOasisDirectories(app);
    }

    @After
    public void tearDown() {
        // The static verse list and VideoDataUtilities' variables outlive each activity, so they
        // are emptied here, or the next test would start with these selections.
        server.close();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        if (Adapter.getArrayList() != null) Adapter.getArrayList().clear();
        VideoDataUtilities.clearVariables();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Library "+" → the reader in selection mode. */
    private ActivityController<OasisActivity> openReader() {
        // Child 2 of the library's action bar is the "+" here; its click only records the reader's
        // intent, which is then launched explicitly.
        VideosLibraryActivity library = Robolectric.buildActivity(VideosLibraryActivity.class).setup().get();
        library.actionBar.getChildAt(2).performClick();
        Intent toReader = shadowOf(app).getNextStartedActivity();
        ActivityController<OasisActivity> reader = Robolectric.buildActivity(OasisActivity.class, toReader).setup();
        idle(500);
        return reader;
    }

    /** Library "+" → reader in selection mode → ticks rows 1..3 → the reciter screen, reciter 3 tapped. */
    private VideoReciterFragment chooseVerses() {
        // Rows 1 to 3 are ticked in list order, and reciter row 3 is chosen, the one whose folder
        // the download test expects.
        OasisActivity reader = openReader().get();
        ListView list = Views.find(reader.getWindow().getDecorView(), ListView.class);
        for (int i = 1; i <= 3; i++) list.getChildAt(i).performClick();
        reader.getWindow().getDecorView().findViewWithTag("createVideo").performClick();
        idle(500);
        VideoReciterFragment fragment = (VideoReciterFragment) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoReciterFragment).findFirst().get();
        fragment.listView.getChildAt(3).performClick();
        return fragment;
    }

    /** The reciter screen's download; returns the maker's intent. */
    private Intent chooseVersesAndReciter() throws Exception {
        return download(chooseVerses());
    }

    /**
     * Polls up to 100 rounds of 100 ms real sleep plus 100 ms looper time, about 10 seconds each,
     * until the download starts the maker.
     */
    private Intent download(VideoReciterFragment fragment) throws Exception {
        fragment.continueButton.performClick();
        Intent toMaker = null;
        for (int i = 0; i < 100 && toMaker == null; i++) {
            Thread.sleep(100);
            idle(100);
            toMaker = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(toMaker);
        return toMaker;
    }

    /** The host's part: media info for the downloaded files and an H.264 encoder config for the shadows. */
    private static void registerMedia() throws Exception {
        // Only valid after a download, since the paths and files come from it. A measured 2.5
        // seconds becomes 2,500,000 µs for the extractor and 2500 ms for the player.
        for (String path : VideoDataUtilities.getPaths()) {
            long us = durationUs(path);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) (us / 1000), 0));
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
            format.setLong(MediaFormat.KEY_DURATION, us);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(new File(path).toPath()));
        }
        // Same copying H.264 config as the single-verse test: 3,110,400-byte buffers for a 1080 ×
        // 1920 4:2:0 frame.
        int frame = 1080 * 1920 * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
    }

    private static long durationUs(String path) throws Exception {
        // ffprobe prints only the duration in seconds; "3.456000" becomes 3,456,000 µs. The output
        // is read to the end before waiting, and empty output makes parseDouble throw.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return (long) (Double.parseDouble(out) * 1_000_000);
    }

    /** Opens the maker from the download and taps "create" (no ad is filled, so generating starts at once). */
    private VideoMakerActivity generate() throws Exception {
        // Media is registered between the download and the maker's launch, so the maker finds
        // every file already known to the shadows.
        Intent toMaker = chooseVersesAndReciter();
        registerMedia();
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, toMaker).setup().get();
        idle(500);
        // After create, a short idle must already have shown the preview fragment.
        maker.createButton.performClick();
        idle(20);
        assertNotNull(maker.videoPreviewFragment);
        return maker;
    }

    private static File[] videos() {
        return new File(StorageUtils.getFile(RuntimeEnvironment.getApplication(), StorageUtils.FileName.VIDEOS_FILE)).listFiles();
    }

    @Test
    public void makerProducesNamedMp4ListedInLibrary() throws Exception {
        VideoMakerActivity maker = generate();
        // Polls up to 3000 rounds of 20 ms, about a minute, for the preview fragment to report
        // success.
        for (int i = 0; i < 3000 && !maker.videoPreviewFragment.videoCreatedSuccessfully; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(maker.videoPreviewFragment.videoCreatedSuccessfully);
        File video = new File(maker.videoPreviewFragment.getVideoPath());
        // The name must be digits and dots only before ".mp4", and the folder must hold that file
        // alone.
        assertTrue(video.getName().matches("[\\d.]+\\.mp4"));
        assertTrue(video.length() > 0);
        assertArrayEquals(new File[]{video}, videos());

        // A fresh library must list exactly this file as its first path.
        VideosLibraryActivity library = Robolectric.buildActivity(VideosLibraryActivity.class).setup().get();
        assertEquals(1, library.gridView.getAdapter().getCount());
        assertEquals(video.getPath(), library.videosPaths[0]);
    }

    @Test
    public void cancelStopsTheEncoderWithoutCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Collects exceptions thrown on any thread, so a crash in the encoder after cancelling
        // fails the last assertion instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        VideoMakerActivity maker = generate();
        // Waits until a file appears in the videos folder, so the cancel lands while encoding is
        // writing output.
        for (int i = 0; i < 3000 && videos().length == 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(200);
        // The preview's first image button opens a confirmation dialog, answered by the view
        // showing mainExitDialogTitle.
        maker.videoPreviewFragment.imageViews[0].performClick();
        View yes = Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), maker.getString(R.string.mainExitDialogTitle));
        yes.performClick();
        // Waits up to about 10 seconds for the partial video to be removed; the extra idle lets
        // any remaining posted work finish.
        for (int i = 0; i < 500 && videos().length > 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(600);
        assertTrue(maker.isFinishing());
        assertEquals(0, videos().length);
        assertFalse(maker.videoPreviewFragment.videoCreatedSuccessfully);
        assertEquals(0, new File(StorageUtils.getFile(app, StorageUtils.FileName.AUDIO_SAMPLES_FILE)).list().length);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        VideoReciterFragment fragment = chooseVerses();
        // Points downloads at port 1 on the loopback address after the screen is open, so this
        // attempt fails.
        System.setProperty("aya.audio_base_url", "http://127.0.0.1:1");
        fragment.continueButton.performClick();
        // Polls about 10 seconds for the failure text, then restores the working base URL and
        // expects a retry from the same screen to reach the maker.
        for (int i = 0; i < 100 && !app.getString(R.string.failedresourcesCreating).equals(fragment.slideText.getText()); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals(app.getString(R.string.failedresourcesCreating), fragment.slideText.getText());
        System.setProperty("aya.audio_base_url", server.base);
        assertNotNull(download(fragment));
    }

    @Test
    public void theReciterScreenClosesWhenTheReaderIsRecreated() {
        ActivityController<OasisActivity> reader = openReader();
        Views.find(reader.get().getWindow().getDecorView(), ListView.class).getChildAt(1).performClick();
        reader.get().getWindow().getDecorView().findViewWithTag("createVideo").performClick();
        idle(500);

        // Recreating the reader must leave no reciter fragment attached and reset the class's
        // static isCreated flag.
        reader.recreate();
        idle(500);

        assertTrue(reader.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof VideoReciterFragment));
        assertFalse(VideoReciterFragment.isCreated);
    }

    @Test
    public void choosingVersesAndReciterDownloadsOneFilePerVerseInOrder() throws Exception {
        // A verse left over from an earlier, longer video.
        File samples = new File(StorageUtils.getFile(app, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        // A three-byte "3.mp3" left in the samples folder would make a fourth file unless the
        // download clears or replaces it.
        Files.write(new File(samples, "3.mp3").toPath(), new byte[]{1, 2, 3});

        chooseVersesAndReciter();

        assertEquals(3, samples.list().length);
        assertEquals(3, VideoDataUtilities.getPaths().size());
        for (int i = 0; i < 3; i++) {
            Items item = JsonData.getData().get(VideoDataUtilities.getIndexes().get(i));
            // Each saved file must match the server's bytes for its verse in selection order. For
            // example, id 1 with index 0 is "/data/Alafasy_128kbps/001001.mp3".
            byte[] served = server.get(String.format(Locale.ROOT, "/data/Alafasy_128kbps/%03d%03d.mp3", item.getId(), item.getIndex() + 1));
            assertArrayEquals(served, Files.readAllBytes(new File(VideoDataUtilities.getPaths().get(i)).toPath()));
        }
    }
}
