/*
 * Plays the clip paths held in VideoDataUtilities in a loop with one MediaPlayer, moving to the
 * next path each time a clip ends and wrapping to the first after the last. The constructor
 * prepares the first clip, start resumes or rebuilds the player, and onCompletion resets the same
 * player onto the next path and calls start, which reports the new index to the OnUpdate listener.
 * destroy releases the player and rewinds to index 0, so a later start builds a fresh player from
 * the first path.
 */
package sydarix.com.aya.Oasis.Video.helper;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class VideoAudioPlayer implements MediaPlayer.OnCompletionListener {
    float leftVolume = 1.0f, rightVolume = 1.0f;
    Context context;
    MediaPlayer mediaPlayer;
    /**
     * totalIndex is the last valid position in paths, e.g. 4 for five clips.
     */
    int index = 0, totalIndex;

    long totalTime;

    ArrayList<String> paths;

    OnUpdate onPlay;
    public VideoAudioPlayer(Context context) {
        this.context = context;
        // paths must hold at least one entry: get(0) below throws IndexOutOfBoundsException, which
        // the IOException catch does not handle.
        paths = VideoDataUtilities.getPaths();
        totalTime = VideoDataUtilities.getTotalTime();
        index = 0;
        totalIndex = paths.size() - 1;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(paths.get(index));
            // prepare() is synchronous, so unless it threw, the player is ready for start() as
            // soon as the constructor returns.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            // Reapplies the stored volume so a mute set before destroy survives the rebuild.
            mediaPlayer.setVolume(leftVolume, rightVolume);
            try {
                mediaPlayer.setDataSource(paths.get(index));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
        if (onPlay != null) {
            onPlay.onUpdate(index);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        index = 0;
    }

    public boolean isPlaying() {
        if (mediaPlayer == null)
            return false;
        return mediaPlayer.isPlaying();
    }

    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public boolean isMuted() {
        // A released player counts as muted, as does zero on both channels.
        return mediaPlayer == null || leftVolume == 0 && rightVolume == 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            // With three clips the order is 0, 1, 2, 0, ...; reset() is needed before
            // setDataSource can be called again on the finished player.
            if (index < totalIndex) {
                index ++;
            } else {
                index = 0;
            }
            try {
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
    public interface OnUpdate{
        void onUpdate(int index);
    }
}
