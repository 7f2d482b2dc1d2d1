/*
 * Joins video clips into one MP4 under QuranicOasis on external storage. It runs FFmpeg's concat
 * demuxer with stream copy, reading the clip list from txt.txt at the storage root, and blocks
 * until FFmpeg returns.
 */
package sydarix.com.aya.Oasis.ffmpegVideo.ffmpeg;

import android.os.Environment;

import com.arthenica.ffmpegkit.FFmpegKit;

import java.io.File;
import java.util.ArrayList;

public class JoinVideos {

    public static void concatenateVideoFiles(ArrayList<String> inputFiles) {

        // The file is named by the current time in milliseconds, and any file already at that path
        // is removed first.
        File outputFile=new File(Environment.getExternalStorageDirectory(),"QuranicOasis/"+generateVidName()+".mp4");
        if(outputFile.exists()){
            outputFile.delete();
        }




        FFmpegKit.executeWithArguments(new String[]{
                "-f", "concat",   // Use the concat demuxer
                "-safe", "0",     // Disable safe file paths
                "-i", new File(Environment.getExternalStorageDirectory(),"txt.txt").getPath(), // Input files
                "-c", "copy",     // Copy streams without re-encoding
                outputFile.getPath()  // Output file
        });
    }

    private static String generateVidName(){

        return String.valueOf(System.currentTimeMillis());
    }

}
