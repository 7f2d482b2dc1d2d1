package sydarix.com.aya.Oasis.ffmpegVideo.ffmpeg;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.ffmpegVideo.VideoDataUtilities;
import sydarix.com.aya.StorageUtils;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Builds MP4 videos from numbered JPEG frames plus audio through FFmpegKit and reports the outcome
 * through VideoCreatingCAllBack.
 */
public class VideoMaker {

    File outputFilesParent,framesFile;
    /**
     * This is static so getGeneratedVideoName can read the last name without an instance. Every
     * generateVideoName call overwrites it.
     */
    public static long CURRENT_TIME_IN_MILLIS;
    Context context;
    String VIDEO_BITRATE;
    int FRAME_RATE=0,TOTAL_FRAMES=0;
   FFmpegSession session;


    long AUDIO_TIME_IN_SEC=0;// in seconds

   VideoCreatingCAllBack videoCreatingCAllBack;

    public VideoMaker(Context context){
        this.context = context;

    }




    public void makeVideo(File newForm){

        String frames=newForm.getPath();
        makeVideo(frames);
    }
    /**
     * frames must be an existing directory of frames named 0001.JPEG, 0002.JPEG and so on.
     * Encoding runs asynchronously, so this returns before the video exists and the callback
     * reports the result.
     */
    public void makeVideo(String frames){


            File outputFile = new File(Environment.getExternalStoragePublicDirectory(""), "QuranicOasis/Videos/" + generateVideoName() + ".mp4");//used to store the generated video

            // Any earlier file at this path is replaced by a new empty one before encoding.
            if (outputFile.exists()) {
                outputFile.delete();
            }
        try{
                outputFile.createNewFile();
            }catch (Exception e){

            }
        //frames
            framesFile = new File(frames);// the called func should provide the frames path

            TOTAL_FRAMES = framesFile.list().length;
            AUDIO_TIME_IN_SEC = VideoDataUtilities.getAudioDurationInSec();

            if (TOTAL_FRAMES > 0 && AUDIO_TIME_IN_SEC > 0) {

                // Integer division drops the remainder. For example, 250 frames over 60 s gives 4
                // fps, so the frames play for 62.5 s.
                FRAME_RATE = (int) (TOTAL_FRAMES/AUDIO_TIME_IN_SEC);//frame_rate=total_frames/total_vid_time

                // Quality values 0, 1 and 2 pick the low, medium and high bitrate. Any other value
                // falls back to 2M.
                switch (Values.getVideoQuality()) {

                    case 0:
                        VIDEO_BITRATE = "400k";
                        break;

                    case 1:
                        VIDEO_BITRATE = "2M";
                        break;

                    case 2:
                        VIDEO_BITRATE = "10M";
                        break;
                    default:
                        VIDEO_BITRATE = "2M";
                }
        //                    FFmpeg START

                try {

                    // The output is scaled to 1080x1920 portrait and encoded as H.264 and AAC.
                    // yuv420p keeps it playable on common players.
                    session =    FFmpegKit.executeWithArgumentsAsync(new String[]{"-y", "-framerate", FRAME_RATE > 0 ? String.valueOf(FRAME_RATE) : TOTAL_FRAMES + "/" + AUDIO_TIME_IN_SEC, "-i",frames + "/%04d.JPEG", "-i", VideoDataUtilities.getAudioPath(), "-c:v", "h264", "-c:a", "aac", "-pix_fmt", "yuv420p", "-s", "1080x1920", "-b:v", VIDEO_BITRATE,outputFile.getPath()},

                            session -> {
                                this.session =session;
                                if (ReturnCode.isSuccess(session.getReturnCode())) {
                                    if(videoCreatingCAllBack!=null){

                                        videoCreatingCAllBack.onFinished(true);
                                    }

                                    // The output is shown in or hidden from the gallery only after
                                    // a successful encode, following the user setting.
                                    StorageUtils.toggleMediaVisibility(context, outputFile.getPath(), Values.isShowVideosInGallery());
                                    Log.e("FFmpeg", "Output: " + session.getAllLogsAsString());
                                } else {
                                    if(videoCreatingCAllBack!=null){

                                        videoCreatingCAllBack.onFinished(false);
                                    }
                                    Log.e("FFmpeg", "Output: " + session.getAllLogsAsString());

                                }


                            });
                } catch(Throwable e){

                }



        //                    FFmpeg FINISHED



            } else {
            // When there are no frames or no audio duration, nothing is encoded. Failure is
            // reported and the frames and concatenated audio are deleted.
            if(videoCreatingCAllBack!=null){
                videoCreatingCAllBack.onFinished(false);
            }
            clearInputs(frames);//delete any saved audios or video frames

            }



    }








    /**
     * Encodes one clip per audio into QuranicOasis/VideoSamples, named 0.mp4, 1.mp4 and so on,
     * then joins them into the video. Each step runs synchronously, and clips left from an earlier
     * run are deleted first.
     */
    public void makeVideoWithMultipleClips(String frames) {



        //path for video samples of audios (non merged)
        outputFilesParent=new File(Environment.getExternalStorageDirectory(),"QuranicOasis/VideoSamples");

        StorageUtils.deleteFileContent(outputFilesParent);

            switch (Values.getVideoQuality()) {

                case 0:
                    VIDEO_BITRATE = "400k";
                    break;

                case 1:
                    VIDEO_BITRATE = "1M";
                    break;

                case 2:
                    VIDEO_BITRATE = "6M";
                    break;
                default:
                    VIDEO_BITRATE = "1M";
            }

            //calculate FRAME RATE AND TIME IN SEC
            int videostart = 0, videoEnd = 0, videoFramesNo = 0;



                int total_videos = VideoDataUtilities.getIndexes().size();
                for (int x = 0; x < total_videos; x++) {





                    // getFramesBounds must hold one more entry than getIndexes, because clip x
                    // uses entries x and x+1.
                    videostart = VideoDataUtilities.getFramesBounds().get(x);
                    videoEnd = VideoDataUtilities.getFramesBounds().get(x + 1);

                    // The select filter keeps frame numbers videostart through videoEnd inclusive,
                    // and setpts starts them at 0, as the clip's audio does. -t cuts the clip at the
                    // audio seconds plus one.
                    videoFramesNo = videoEnd - videostart;
                    // Durations are in milliseconds, and integer division truncates them. For
                    // example, 4500 ms becomes 4 s.
                    AUDIO_TIME_IN_SEC=VideoDataUtilities.getDurationsArray().get(x)/1000;

                    // keeps the previous frame rate unless both frames and audio time are positive
                    if (videoFramesNo > 0 && AUDIO_TIME_IN_SEC > 0)
                        FRAME_RATE = (int) (videoFramesNo / AUDIO_TIME_IN_SEC);

                    // Gives the first clip 10 fps when no positive rate has been computed yet.
                    if (FRAME_RATE <= 0)
                        FRAME_RATE = 10;


                    //FLOW : Every Video separately merged to same audio path;
                    session = FFmpegKit.executeWithArguments(new String[]{
                            "-framerate", String.valueOf(FRAME_RATE), "-i",

                            frames + "/%04d.JPEG", "-i", VideoDataUtilities.getAudios().get(x), "-c:v", "h264", "-c:a", "aac", "-filter:v", "select='gte(n\\," + videostart + ")*lte(n\\," + videoEnd + " )',setpts=PTS-STARTPTS", "-pix_fmt", "yuv420p"
                            , "-t", String.valueOf(AUDIO_TIME_IN_SEC + 1), "-s", "1080x1920", "-b:v", VIDEO_BITRATE, outputFilesParent.getPath() + "/" + x + ".mp4"});
                    // A clip that fails to encode fails the video.
                    if (!ReturnCode.isSuccess(session.getReturnCode())) {
                        if(videoCreatingCAllBack!=null){
                            videoCreatingCAllBack.onFinished(false);
                        }
                        return;
                    }

                }


        File outputFile = new File(Environment.getExternalStorageDirectory(), "QuranicOasis/Videos/" + generateVideoName() + ".mp4");

        if (outputFile.exists()) {
            outputFile.delete();
        }
        // The clips are joined, stream copied as in JoinVideos, into the video under the name the
        // caller reads back. The list file sits beside the clips, which it names relative to itself.
        File clipsList = new File(outputFilesParent, "clips.txt");
        try (FileWriter writer = new FileWriter(clipsList)) {
            for (int x = 0; x < total_videos; x++)
                writer.write("file '" + x + ".mp4'\n");
        } catch (IOException e) {
            if(videoCreatingCAllBack!=null){
                videoCreatingCAllBack.onFinished(false);
            }
            return;
        }
        session = FFmpegKit.executeWithArguments(new String[]{"-f", "concat", "-safe", "0", "-i", clipsList.getPath(), "-c", "copy", outputFile.getPath()});
        // Reached only after every clip command above has returned, since each one runs
        // synchronously.
        if(videoCreatingCAllBack!=null){
            videoCreatingCAllBack.onFinished(ReturnCode.isSuccess(session.getReturnCode()));
        }

        }

    /**
     * Requires a session started by makeVideo or makeVideoWithMultipleClips, otherwise session is
     * null.
     */
    public void cancel(){
        session.cancel();
    }

    /**
     * Deletes only the plain files directly inside frames, then the concatenated audio.
     */
    private void clearInputs(String frames) {
        File folder = new File(frames);

        // Check if the folder exists and is a directory
        if (folder.exists() && folder.isDirectory()) {
            // Get a list of files in the folder
            String[] files = folder.list();

            // Check if there are any files in the folder
            if (files != null) {
                // Iterate through the files and delete each one
                for (String fileName : files) {
                    File fileToDelete = new File(folder, fileName);
                    fileToDelete.delete();
                }
            }
        }

        //Deleting the concanetinated audio
        File audioFile = new File(Environment.getExternalStorageDirectory(), "QuranicOasis/concatenated_audio.mp3");

        if (audioFile.exists()) {
            audioFile.delete();
        }


    }


    private String generateVideoName() {
        CURRENT_TIME_IN_MILLIS = System.currentTimeMillis();
        return String.valueOf(CURRENT_TIME_IN_MILLIS);
    }

    /**
     * Returns the last name generated by any instance, or "0" before any video has been named.
     */
    public static String getGeneratedVideoName(){
        return String.valueOf(CURRENT_TIME_IN_MILLIS);
    }

    public interface VideoCreatingCAllBack{
        void onFinished(boolean success);
    }

    public void setVideoCreatingCAllBack(VideoCreatingCAllBack videoCreatingCAllBack){
        this.videoCreatingCAllBack=videoCreatingCAllBack;
    }


}
