/*
 * Plays a list of audio files one after another, looping back to the first, and reports each
 * track's index through OnUpdate as it starts. Each track end resets the same MediaPlayer to the
 * next path and calls start(). start() also rebuilds the player if destroy() released it.
 * onGenerate() replays the list from the first track on a fresh muted player. When the last track
 * ends, OnGenerateDone fires instead of looping, so the per-track updates can pace other work
 * without sound.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class VideoMediaPlayerHelper1 implements MediaPlayer.OnCompletionListener {

    boolean isGenerating=false;
    Context context;
    ArrayList<String>paths;
    long totalTime;
    MediaPlayer mediaPlayer;
    int index,totalIndex;
    OnUpdate onPlay;
    OnGenerateDone onGenerateDone;
    public VideoMediaPlayerHelper1(Context context) {
        this.context=context;
        paths= VideoDataUtilities.getAudios();
        totalTime=VideoDataUtilities.getTotalTime();

        mediaPlayer =new MediaPlayer();

        mediaPlayer.setOnCompletionListener(this);
        index=0;
        // With no paths the player gets no data source, and totalIndex below becomes -1.
        if (!paths.isEmpty()) {
            try {
                mediaPlayer.setDataSource(paths.get(index));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        totalIndex= paths.size()-1;
    }

    public void start(){
        if (mediaPlayer!=null) {
            mediaPlayer.start();
        }
        else {
            // After destroy() the player is null, so it is rebuilt here at the current index,
            // which destroy() set to 0.
            mediaPlayer =new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            try {
                mediaPlayer.setDataSource(paths.get(index));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
        // Fires on every start, including a resume after pause, so a listener can see the same
        // index more than once.
        if (onPlay !=null) onPlay.onUpdate(index);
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
        // Resetting index makes a later start() play from the first path.
        index=0;
    }

    public boolean isPlaying(){
        return  mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The check runs before the index moves. With three paths, the endings at 0 and 1 advance
        // to 1 and 2, and the ending at 2 calls done() and leaves the player stopped.
        if (isGenerating && index==totalIndex){
            if (onGenerateDone!=null) onGenerateDone.done();
            return;
        }

        if (mp!=null) {
            // Outside generation the last track wraps to 0, so with three paths the order is 0, 1,
            // 2, 0, and so on.
            if (index<totalIndex) index++;
            else index=0;
            try {
                // reset() puts the completed player back in the idle state that setDataSource
                // needs.
                mp.reset();
                mp.setDataSource(paths.get(index));
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            start();
        }
    }


    public void setOnPlay(OnUpdate onPlay) {
        this.onPlay = onPlay;
    }

    public void onGenerate() {

        destroy();
        isGenerating=true;
        index=0;

        try {
            mediaPlayer=new MediaPlayer();
            // Zero volume on both channels keeps the generation pass silent, while its completions
            // still drive index and OnUpdate.
            mediaPlayer.setVolume(0,0);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(paths.get(index));
            mediaPlayer.prepare();
            mediaPlayer.start();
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

}
