/*
 * Checks that ReadWAV2Array skips a 44-byte header and turns each frame of two signed 16-bit
 * little-endian samples into one float, their mean. The input is a real file written into a JUnit
 * temporary folder.
 */
package sydarix.com.aya.ai;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadWAV2ArrayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachStereoFrameGivesTheMeanOfItsTwoSignedLittleEndianSamples() throws Exception {
        // A 44-byte header, then two frames of 16-bit PCM: (1000, -3000) and (-2, 0).
        ByteBuffer wav = ByteBuffer.allocate(44 + 8).order(ByteOrder.LITTLE_ENDIAN);
        wav.position(44);
        wav.putShort((short) 1000).putShort((short) -3000).putShort((short) -2).putShort((short) 0);
        File file = folder.newFile("two-frames.wav");
        Files.write(file.toPath(), wav.array());

        // Frame one gives (1000 + -3000) / 2 = -1000 and frame two gives (-2 + 0) / 2 = -1; the
        // delta of 0 demands exact values.
        assertArrayEquals(new float[]{-1000, -1}, new ReadWAV2Array(file.getPath()).getSamples(), 0f);
    }
}
