/*
 * Plays one audio track while a Handler steps an index through a list of per-item durations,
 * reporting each step through OnUpdate. The constructor reads the track, durations and total from
 * VideoDataUtilities and prepares the player. start() plays and restarts the timeline. In normal
 * mode a finished track is reloaded and replayed. After onGenerate() the track plays again on a
 * fresh player and its end fires OnGenerateDone instead. The timer runnable and the completion
 * handler both change the index field.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

public class VideoMediaPlayerHelper implements MediaPlayer.OnCompletionListener {

    Context context;
    String audioPath;
    long totalTime;
    MediaPlayer mediaPlayer;
    int index,totalIndex;
    ArrayList<Long> times;
    ArrayList<Long> paths;
    Handler handler;
    OnUpdate onPlay;
    OnGenerateDone onGenerateDone;
    boolean isGenerating=false;
    public VideoMediaPlayerHelper(Context context) {
        this.context=context;
        audioPath= VideoDataUtilities.getAudioPath();
        times= VideoDataUtilities.getTimes();
        totalTime=VideoDataUtilities.getTotalTime();

        mediaPlayer =new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        index=0;
        // Last valid position in times. An empty list gives -1, so the runnable stops on its first
        // run without reporting anything.
        totalIndex=times.size()-1;
        try {
            mediaPlayer.setDataSource(audioPath);
            // The player is prepared synchronously so start() can play at once. On an IOException
            // the stack trace is printed and the player stays unprepared.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start(){
        if (mediaPlayer!=null) mediaPlayer.start();
        invokeHandler();

    }

    public void pause(){
        if (mediaPlayer!=null) mediaPlayer.pause();
    }


    public void destroy(){
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removes any pending step so no OnUpdate arrives after teardown.
        if (handler!=null) handler.removeCallbacks(runnable);
    }

    public boolean isPlaying(){
        return  mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // While generating, the end of the track is the finish signal, so the track is not
        // reloaded.
        if (isGenerating){
            if (onGenerateDone!=null) onGenerateDone.done();
            return;
        }

        if (mp!=null) {
            if (index<totalIndex) index++;
            else index=0;
            try {
                // reset() returns the finished player to the idle state, which setDataSource needs
                // before the same track can be prepared again.
                mp.reset();
                mp.setDataSource(audioPath);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // start() calls invokeHandler, which sets index to -1, so the replayed track's
            // timeline begins again at item 0.
            start();
        }
    }



    private void invokeHandler() {
        if (handler!=null){
            handler.removeCallbacks(runnable);
            handler=null;
        }
        // A Handler made with no arguments binds to the calling thread's Looper, so every step
        // runs on that thread.
        handler=new Handler();
        handler.postDelayed(runnable,0);
        // The 0 ms post runs on a later pass of the looper, after this assignment, so the first
        // step moves -1 to 0 and reports item 0 at once.
        index=-1;
    }

    public void setOnPlay(OnUpdate onPlay) {
        this.onPlay = onPlay;
    }

    public void onGenerate() {
        destroy();
        // Nothing in this class clears the flag, so every later completion ends in done() rather
        // than looping.
        isGenerating=true;
        index=0;

        try {
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            invokeHandler();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnUpdate{
        void onUpdate(int index);
    }

    public interface OnGenerateDone{
        void done();
    }

    public void setOnGenerateDone(OnGenerateDone onGenerateDone) {
        this.onGenerateDone = onGenerateDone;
    }

    long currentMillis, countDownDuration;
    int progress;

    Runnable runnable=new Runnable() {
        @Override
        public void run() {

            if (index<totalIndex){
                index++;
                // times.get(index) is how long item index stays before the next step. With times
                // [3000, 2000], item 0 is reported at once and item 1 after 3000 ms. The run 2000
                // ms later finds index 1 not below totalIndex 1 and stops.
                handler.postDelayed(runnable,times.get(index));
                if (onPlay !=null) onPlay.onUpdate(index);
            }
            else {
                handler.removeCallbacks(runnable);
            }
        }
    };
}
