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
        // Skips a fixed 44-byte header. data[s] reads bytes 4s to 4s+3, one frame of two samples.
        // For example, bytes 01 00 02 00 give (1 + 2) / 2 = 1.5. The output has a quarter as many
        // floats as there are data bytes.
        byte[] byteFileData = Arrays.copyOfRange(entireFileData,44,entireFileData.length);
        float[] data = new float[byteFileData.length/4];
        // average two consecutive signed little-endian 16-bit values
        for (int s = 0; s < data.length; s++) {
            data[s] = (float) ((float) ((short) (byteFileData[4 * s + 1] << 8 | 0xff & byteFileData[4 * s]) +
                    (short) (byteFileData[4 * s + 3] << 8 | (0xff & byteFileData[4 * s + 2]))) / 2.0);
        }
        return data;
    }

}
