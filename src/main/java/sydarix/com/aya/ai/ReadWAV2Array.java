package sydarix.com.aya.ai;

import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class ReadWAV2Array {
    private byte[] entireFileData;

    /**
     * Below API 26 (O), the file is read with java.io streams.
     */
    public ReadWAV2Array(String filePath) throws IOException {
        Path path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            path = Paths.get(filePath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            entireFileData = Files.readAllBytes(path);
        } else {
            File file = new File(filePath);
            entireFileData = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(entireFileData);
            } finally {
                in.close();
            }
        }
    }


    /**
     * Returns the data of the wav file (after the 44-byte header) as floats.
     *
     * @return The data of the wav file as a float array.
     */
    public float[] getSamples() {
        // Skips a fixed 44-byte header. data[s] reads bytes s to s+3, so windows overlap and
        // advance one byte at a time. For example, bytes 01 00 00 02 give (256 + 2) / 2 = 129. The
        // output has a quarter as many floats as there are data bytes.
        byte[] byteFileData = Arrays.copyOfRange(entireFileData,44,entireFileData.length);
        float[] data = new float[byteFileData.length/4];
        // average two consecutive big-endian 16-bit values
        for (int s = 0; s < data.length; s++) {
            data[s] = (float) ((float) (((0xff & byteFileData[s]) << 8 | 0xff & byteFileData[s + 1]) +
                    ((0xff & byteFileData[s + 2]) << 8 | (0xff & byteFileData[s + 3]))) / 2.0);
        }
        return data;
    }

}
