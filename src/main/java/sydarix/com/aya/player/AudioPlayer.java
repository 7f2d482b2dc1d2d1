/*
 * Plays a list of ListItem tracks through a single MediaPlayer, from local files (synchronous
 * prepare) or by streaming URIs (async prepare). The streaming choice is read from PlayerAssistSet
 * once, in the constructor. setArrayList must be called before any playback method, because
 * tracks, durations and notification titles are all looked up in arrayList by index. Each play or
 * pause restarts a CountDownTimer that pushes the remaining time and progress to an optional
 * TextView and SeekBarView. updateNotification broadcasts the state to AudioPlayerNotification. On
 * completion the next track is chosen from the playing order.
 */
package sydarix.com.aya.player;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.TextView;

import sydarix.com.aya.components.tseekbar.SeekBarView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AudioPlayer implements OnCompletionListener, OnErrorListener, OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    MediaPlayer mediaPlayer;
    /**
     * Static, so it is shared by every AudioPlayer instance; setArrayList on any instance
     * overwrites it.
     */
    static boolean deviceHasAudio;
    /**
     * Track list owned by the caller; it is stored by reference, not copied.
     */
    ArrayList<ListItem> arrayList;
    Context context;
    int index;
    boolean isStreaming;
    SeekBarView seekView;
    TextView timerTextView;
    CountDownTimer countDownTimer;
    /**
     * Percent played, 0 to 100, recomputed on each timer tick.
     */
    int progress;
    String time;
    /**
     * Playback offset in milliseconds saved by Pause and used to resume; zero means start from the
     * beginning.
     */
    int position;
    /**
     * Remaining milliseconds from the last timer tick; startCounter resumes the countdown from it.
     */
    long currentMillis;
    long duration, countDuration;
    UpdateCallback updateCallback;
    /**
     * Cleared by Pause so that onCompletion does not start another track after the user has
     * paused.
     */
    private boolean allowLoop = true;

    public interface UpdateCallback {
        void onUpdated();
    }

    public AudioPlayer(Context context) {
        this.context = context;
        isStreaming = PlayerAssistSet.isStreaming();
    }

    /**
     * Resets the resume state, rebuilds the player for the track and starts it. For local files
     * prepare has already finished, so the player starts here with the list's time as duration.
     * For streams, start happens later in onPrepared. If preparation failed, the counter is
     * stopped and the notification shows a paused state.
     */
    public void PlayPath(int track) {
        if (!deviceHasAudio && !isStreaming)
            return;
        currentMillis = 0;
        position = 0;
        // The old player is released before preparePlayer swaps in a new instance.
        if (mediaPlayer != null)
            mediaPlayer.release();
        preparePlayer(track);
        if (mediaPlayer == null) {
            startCounter(false);
            updateNotification(true, false, track);
            return;
        }
        if (!isStreaming) {
            // The ListItem time string must parse as a long in milliseconds; it drives the
            // countdown length.
            duration = Long.parseLong(arrayList.get(track).getTime());
            mediaPlayer.start();
        }
        // Index is set only after a successful prepare, so a failed track leaves the previous
        // index in place.
        index = track;
        startCounter(true);
        updateNotification(true, true, track);
        allowLoop = true;
    }

    /**
     * Sets all four listeners before the data source so that async callbacks cannot be missed. Any
     * exception during setup releases the half-built player and leaves mediaPlayer null, which
     * callers check.
     */
    public void preparePlayer(int track) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        String path = arrayList.get(track).getPath();
        try {
            if (isStreaming) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare(); // prepare to begin playing [sync]
            }
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * An empty list sets deviceHasAudio to false, which makes local playback methods return early.
     */
    public void setArrayList(ArrayList<ListItem> getArrayList) {
        arrayList = getArrayList;
        deviceHasAudio = !arrayList.isEmpty();
    }

    /**
     * Acts as a play/pause toggle. A player that was never created is prepared for track 0. In
     * streaming mode, a not-playing player with position 0 is not started here; onPrepared starts
     * it once the async prepare finishes.
     */
    public void Start() {
        if (isStreaming) {
            if (mediaPlayer == null)
                preparePlayer(0);
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying())
                Pause();
            else if (position > 0) {
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                startCounter(true);
                updateNotification(true, true, index);
                allowLoop = true;
            }
        } else {
            if (mediaPlayer == null) {
                if (!deviceHasAudio)
                    return;
                preparePlayer(0);
                if (mediaPlayer == null)
                    return;
                duration = Long.parseLong(timeAtIndex(0));
            }
            if (mediaPlayer.isPlaying())
                Pause();
            else {
                if (position > 0)
                    mediaPlayer.seekTo(position);
                mediaPlayer.start();
                startCounter(true);
                updateNotification(true, true, index);
                allowLoop = true;
            }
        }
    }

    public void Pause() {
        if (mediaPlayer != null) {
            // The position is saved before pause so that Start can seekTo it later.
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            startCounter(false);
        }
        updateNotification(true, false, index);
        allowLoop = false;
    }

    /**
     * Resources are released and index, position and elapsed state are reset only when the player
     * is currently playing; a paused player stays allocated. The notification is always cancelled.
     */
    public void StopPlaying() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                index = 0;
                position = 0;
                currentMillis = 0;
            }
            startCounter(false);
        }
        updateNotification(false, false, 0);
    }

    public void Next() {
        if (!deviceHasAudio && !isStreaming)
            return;
        // Clamped at the last track; Next on the last track replays it.
        if (index >= arrayList.size() - 1)
            index = arrayList.size() - 1;
        else
            index++;

        duration = Long.parseLong(timeAtIndex(index));
        PlayPath(index);
    }

    public void Previous() {
        if (!deviceHasAudio && !isStreaming)
            return;
        // Clamped at zero; Previous on the first track replays it.
        if (index <= 0)
            index = 0;
        else
            index--;

        duration = Long.parseLong(timeAtIndex(index));
        PlayPath(index);
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * With onError returning false, MediaPlayer also calls this after an error. Order 0 advances
     * and wraps to 0 after the last track, order 1 replays the same track and order 2 picks a
     * uniformly random index, possibly the same one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!allowLoop)
            return;
        switch (PlayerAssistSet.getPlayingOrder()) {
            case 0:
                if (index >= arrayList.size() - 1) {
                    index = 0;
                    PlayPath(0);
                } else {
                    index++;
                    if (!isStreaming)
                        duration = Long.parseLong(timeAtIndex(index));
                    PlayPath(index);
                }
                updateNotification(true, true, index);
                break;

            case 1:
                PlayPath(index);
                break;

            case 2:
                PlayPath(index = new Random().nextInt(arrayList.size()));
                break;
        }
        if (updateCallback != null)
            updateCallback.onUpdated();
    }

    /**
     * Streaming items have no stored time, so "0" is returned and the real duration is taken later
     * in onPrepared.
     */
    private String timeAtIndex(int index) {
        if (!deviceHasAudio && !isStreaming)
            return "";
        return isStreaming ? "0" : arrayList.get(index).getTime();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null)
            return false;
        return mediaPlayer.isPlaying();
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        // Throws if no player exists; callers must check isPlaying or make sure a track was
        // prepared.
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it calls onCompletion
        // next.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only streaming starts here; local files were prepared synchronously and started by the
        // caller.
        if (isStreaming) {
            position = 0;
            currentMillis = 0;
            duration = mediaPlayer.getDuration();
            mediaPlayer.start();
            startCounter(true);
            updateNotification(true, true, index);
            if (updateCallback != null)
                updateCallback.onUpdated();
            allowLoop = true;
        }
    }

    public void setSeekView(SeekBarView seek) {
        seekView = seek;
    }

    public void setTimerTextView(TextView textView) {
        timerTextView = textView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer reports 0 to 100; the seek bar takes a 0 to 1 fraction, so 50 becomes 0.5.
        if (seekView != null)
            seekView.setBufferedProgress(percent / 100.0f);
    }

    public void startCounter(boolean setActive) {
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Resumes from the remaining time if a countdown was already running, otherwise counts the
        // full track duration.
        if (currentMillis > 0)
            countDuration = currentMillis;
        else
            countDuration = duration;

        if (setActive) {
            countDownTimer = new CountDownTimer(countDuration, 1000) {
                public void onTick(long millisUntilFinished) {
                    currentMillis = millisUntilFinished;

                    // For example, 3,725,000 ms gives 3725 s, 62 min, 1 h, then 2 min and 5 s, so
                    // "01:02:05" for tracks of an hour or more. Shorter tracks show only "02:05".
                    long totalSeconds = millisUntilFinished / 1000;
                    long minutes = totalSeconds / 60;
                    long hour = minutes / 60;
                    minutes %= 60;
                    totalSeconds %= 60;

                    String hourStr = String.format(Locale.getDefault(), "%02d", hour);
                    String minuteStr = String.format(Locale.getDefault(), "%02d", minutes);
                    String secondsStr = String.format(Locale.getDefault(), "%02d", totalSeconds);

                    if (duration >= AlarmManager.INTERVAL_HOUR)
                        time = hourStr + ":" + minuteStr + ":" + secondsStr;
                    else
                        time = minuteStr + ":" + secondsStr;

                    if (timerTextView != null)
                        timerTextView.setText(time);

                    if (duration != 0) {
                        // Elapsed position over the duration, for example 45,000 ms of 180,000 ms
                        // gives 25, shown as 0.25.
                        progress = (int) (mediaPlayer.getCurrentPosition() * 100 / duration);
                        if (seekView != null)
                            seekView.setProgress((float) progress / 100.0f);
                    }
                }

                public void onFinish() {
                }
            }.start();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sends an explicit broadcast to AudioPlayerNotification. The track index must be valid in
     * arrayList even when the notification is being hidden. When streaming, the author comes from
     * PlayerAssistSet instead of the item.
     */
    public void updateNotification(boolean showNotification, boolean isPlaying, int track) {
        Intent notifyIntent = new Intent(context, AudioPlayerNotification.class);
        notifyIntent.putExtra("show", showNotification);
        notifyIntent.putExtra("is_playing", isPlaying);
        notifyIntent.putExtra("title", arrayList.get(track).getTitle());
        notifyIntent.putExtra("author",
                isStreaming ? PlayerAssistSet.getReciterName(context) : arrayList.get(track).getAuthor());
        context.sendBroadcast(notifyIntent);
    }

    public void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
    }
}
