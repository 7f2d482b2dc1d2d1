/*
 * Robolectric tests for StorageUtils and MediaUtils on the emulated file system. They cover: where
 * the audio-samples and videos folders resolve, creating them and reporting whether both exist,
 * emptying a folder, deleting one file, and the free-space check fed by ShadowStatFs. They also
 * cover copying a saved video into the public Movies folder and removing that copy again.
 */
package sydarix.com.aya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates any missing parent folders and returns the file, so a test can write and keep the
     * reference in one step.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    @Test
    public void theTwoFoldersAreCreatedInTheAppStorageAndThenReportedPresent() {
        File audio = new File(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        File videos = new File(StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE));
        // The two folder names must resolve to different paths.
        assertNotEquals(audio, videos);
        assertTrue(audio.getPath().startsWith(context.getExternalFilesDir(null).getPath()));
        // Nothing in this test has created the folders yet, so they are reported as missing.
        assertFalse(StorageUtils.doesAllDirectoriesExist(context));

        StorageUtils.createOasisDirectories(context);

        assertTrue(audio.isDirectory());
        assertTrue(videos.isDirectory());
        assertTrue(StorageUtils.doesAllDirectoriesExist(context));
        // With only one of the two folders gone, the check fails again: both must be present.
        videos.delete();
        assertFalse(StorageUtils.doesAllDirectoriesExist(context));
    }

    @Test
    public void deleteFileContentEmptiesAFolderButKeepsIt() throws IOException {
        File audio = new File(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        write(new File(audio, "001001.mp3"), "a");
        // A nested folder, so the empty listing below also shows that subfolders are removed, not
        // just top-level files.
        write(new File(audio, "inner/001002.mp3"), "b");

        StorageUtils.deleteFileContent(audio.getPath());

        assertTrue(audio.isDirectory());
        assertArrayEquals(new String[0], audio.list());

        write(new File(audio, "001003.mp3"), "c");
        // The File overload must empty the folder the same way the String overload does.
        StorageUtils.deleteFileContent(audio);
        assertArrayEquals(new String[0], audio.list());
    }

    @Test
    public void deleteFileRemovesOnlyThatFile() throws IOException {
        File videos = new File(StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE));
        File gone = write(new File(videos, "1.mp4"), "x");
        File kept = write(new File(videos, "2.mp4"), "y");

        StorageUtils.deleteFile(gone.getPath());

        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void isFreeStorageBelowMbAnswersTrueWhenLessThanTheMinimumIsFree() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // Converts megabytes to StatFs blocks: with 4096-byte blocks, 1 MiB is 256 blocks.
        int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

        // The arguments are total, free and available blocks: 1000 MB total with 50 MB free is
        // below 100, while 500 MB free is not.
        ShadowStatFs.registerStats(root, 1000 * blocksPerMb, 50 * blocksPerMb, 50 * blocksPerMb);
        assertTrue(StorageUtils.isFreeStorageBelowMb(100));

        ShadowStatFs.registerStats(root, 1000 * blocksPerMb, 500 * blocksPerMb, 500 * blocksPerMb);
        assertFalse(StorageUtils.isFreeStorageBelowMb(100));
    }

    @Test
    public void aSavedVideoIsCopiedToTheGalleryAndHidingRemovesOnlyTheCopy() throws Exception {
        File video = write(new File(StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE), "1700000000000.mp4"), "frames");
        Uri[] saved = new Uri[1];

        // Up to 100 passes, each sleeping 20 ms and running posted main-thread tasks, so the
        // callback is seen whichever thread posts it, within about 2 s.
        MediaUtils.saveFile(video.getPath(), context, 0, "mp4", uri -> saved[0] = uri);
        for (int i = 0; i < 100 && saved[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(saved[0]);
        File copy = new File(saved[0].getPath());
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The copy keeps the source's file name, inside a QuranicOasis folder under Movies.
        assertEquals(new File(movies, "QuranicOasis/1700000000000.mp4"), copy);
        assertEquals("frames", new String(Files.readAllBytes(copy.toPath())));

        // Passing false hides the video: only the gallery copy is deleted and the app's own file
        // stays.
        StorageUtils.toggleMediaVisibility(context, video.getPath(), false);

        assertFalse(copy.exists());
        assertTrue(video.exists());
    }
}
