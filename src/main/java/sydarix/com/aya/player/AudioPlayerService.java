/*
 * Plays a list of audio items, either from local file paths or as streams from URIs, and mirrors
 * the playback state in a media-style notification and a MediaSession. A bound client gets the
 * instance through AudioPlayerBinder, calls setArrayList, then drives PlayPath, Start, Pause, Next
 * and Previous. Notification buttons send intents with a "player" extra back to onStartCommand,
 * and MediaSession callbacks reach the same methods. The methods share mediaPlayer, index,
 * position, currentMillis and duration, and a one-second CountDownTimer turns the player position
 * into a percentage for UpdateCallback. Local files are prepared synchronously and started at
 * once; streams are prepared asynchronously and started in onPrepared.
 */
package sydarix.com.aya.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import sydarix.com.aya.R;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Random;

/**
 * One instance registers itself as every listener on each MediaPlayer it creates, so completion,
 * error, prepared and buffering events for the current player all arrive here.
 */
public class AudioPlayerService extends Service
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * onBind returns this, and clients cast it to AudioPlayerBinder to reach this service instance
     * directly.
     */
    IBinder binder = new AudioPlayerBinder();
    MediaPlayer mediaPlayer;
    CountDownTimer countDownTimer;
    /**
     * currentMillis is the time left on the countdown at its last tick, duration is the track
     * length in milliseconds, and countDuration is the length handed to the next timer.
     */
    long currentMillis, duration, countDuration;
    ArrayList<ListItem> arrayList;
    /**
     * position is the playback point in milliseconds that Pause saves and Start seeks back to;
     * progress is the last percentage computed by the timer.
     */
    int index, position, progress;
    String time;
    NotificationManagerCompat manager;
    Context context;
    /**
     * These are static so that isActive() can be read without a bound instance; setArrayList sets
     * deviceHasAudio to whether the list is non-empty.
     */
    static boolean deviceHasAudio, isActive;

    boolean isStreaming;
    UpdateCallback updateCallback;

    MediaSession mediaSession;
    PlaybackState.Builder playbackState;

    /**
     * onCompletion loops a stream in place only once this value has reached 100.
     */
    int bufferedPercent = 0;

    private Bitmap COVER_BITMAP;
    private String AUDIO_NAME, AUTHOR_NAME;

    /**
     * Pause clears this so that a completion event arriving while paused does not advance the
     * track; every path that starts playback sets it again.
     */
    private boolean allowLoop = true;

    String CHANNEL_ID = "notify_aya";
    String CHANNEL_NAME = "notify_aya";

    /**
     * For local tracks this is parsed from the item's time; for streams it is read from the player
     * in onPrepared, because the item gives no length.
     */
    private Long AUDIO_DURATION = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        isActive = true;
        context = this;

        // The streaming mode is read once here and again only in reset(), so a change in that
        // setting takes effect after reset or after the service is recreated.
        isStreaming = PlayerAssistSet.isStreaming();
    }

    /**
     * Releases any current player, builds a new one for trackIndex, and starts it at once when
     * playing local files; for a stream, the start waits for onPrepared.
     */
    public void PlayPath(int trackIndex) {
        if (!deviceHasAudio && !isStreaming) return;

        // Zeroing currentMillis makes startCounter count from the full duration rather than from
        // time left over from the previous track.
        currentMillis = position = 0;

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        preparePlayer(trackIndex);
        // A null player means preparePlayer caught an exception, so the notification is shown as
        // paused and no timer runs.
        if (mediaPlayer == null) {
            startCounter(false);
            updateNotification(true, false, trackIndex);
            return;
        }

        if (!isStreaming) {
            // The item's time is treated as milliseconds, since it is used as the timer length and
            // as the divisor of getCurrentPosition in onTick.
            duration = Long.parseLong(arrayList.get(trackIndex).getTime());
            mediaPlayer.start();
        }

        // index is assigned only when a player exists; on failure it keeps whatever value the
        // caller left, which Next and Previous have already changed.
        index = trackIndex;
        // For a stream, duration is usually 0 at this point (Next and Previous set it from
        // timeAtIndex), so this timer ends immediately and onPrepared starts it again with the
        // real length.
        startCounter(true);
        updateNotification(true, true, trackIndex);

        allowLoop = true;
    }

    /**
     * Listeners are set before the data source so the prepare and buffering callbacks of this
     * player reach the service. If setDataSource or prepare throws, the player is released and the
     * field is left null.
     */
    public void preparePlayer(int index) {
        // The caller must release any existing player first; PlayPath does, and Start calls this
        // only when the field is null.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        // The lookup sits outside the try, so index must be valid for arrayList.
        String path = arrayList.get(index).getPath();
        try {
            // A stream path is parsed as a URI and prepared asynchronously, so playback begins in
            // onPrepared; a local path is prepared synchronously, so the caller can call start
            // right away.
            if (isStreaming) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stores the caller's list reference; an empty list sets deviceHasAudio to false, which makes
     * PlayPath, Next and Previous return early unless streaming.
     */
    public void setArrayList(ArrayList<ListItem> arrayList) {
        this.arrayList = arrayList;
        deviceHasAudio = !arrayList.isEmpty();
    }

    /**
     * Acts as a play/pause toggle. When it has to create a player, it always loads track 0; a
     * stream then starts in onPrepared, while a local file starts here.
     */
    public void Start() {
        if (isStreaming) {
            if (mediaPlayer == null) {
                preparePlayer(0);
            }
            if (mediaPlayer == null) return;

            if (mediaPlayer.isPlaying()) {
                Pause();
            } else {
                // A freshly prepared stream has position 0 and is started by onPrepared, so this
                // branch only resumes a stream that Pause stopped.
                if (position > 0) {
                    mediaPlayer.seekTo(position);

                    mediaPlayer.start();
                    startCounter(true);
                    updateNotification(true, true, index);
                    allowLoop = true;
                }
            }
        } else {
            if (mediaPlayer == null) {
                if (!deviceHasAudio) return;
                preparePlayer(0);
                if (mediaPlayer == null) return;

                // Lazy creation always loads track 0, so duration is taken from that item to keep
                // the counter consistent with it.
                duration = Long.parseLong(timeAtIndex(0));
            }

            if (mediaPlayer.isPlaying()) {
                Pause();
            } else {
                if (position > 0) {
                    mediaPlayer.seekTo(position);
                }

                mediaPlayer.start();
                startCounter(true);
                updateNotification(true, true, index);
                allowLoop = true;
            }
        }
    }

    /**
     * The saved position is what Start seeks to. The stopped timer leaves currentMillis holding
     * the time remaining, so startCounter resumes from there. The notification stays visible with
     * a play button.
     */
    public void Pause() {
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            startCounter(false);
        }

        updateNotification(true, false, index);
        allowLoop = false;
    }

    /**
     * Tears the player down, zeroes index, position and currentMillis so the next Start begins at
     * track 0, and cancels the notification because isReady is false.
     */
    public void reset() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (countDownTimer != null)
                    countDownTimer.cancel();

                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();

            // These are cleared only when a player existed; with no player they keep their earlier
            // values.
            index = position = 0;
            currentMillis = 0;
            startCounter(false);
        }

        mediaPlayer = null;
        isStreaming = PlayerAssistSet.isStreaming();

        updateNotification(false, false, 0);
    }

    /**
     * Releases the player and hides the notification, but unlike reset it keeps index, position
     * and currentMillis.
     */
    public void destroyPlayer() {
        if (mediaPlayer != null) {
            startCounter(false);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        mediaPlayer = null;

        updateNotification(false, false, 0);
    }

    /**
     * Playing order 2 picks a random index in [0, size); any other order advances and clamps at
     * the end. For example, with size 5 and index 4 the index stays 4, so the last track replays.
     */
    public void Next() {
        if (!deviceHasAudio && !isStreaming) return;

        if (PlayerAssistSet.getPlayingOrder() == 2) {
            index = new Random().nextInt(arrayList.size());
        } else {
            if (index >= (arrayList.size() - 1)) {
                index = arrayList.size() - 1;
            } else {
                ++index;
            }
        }

        duration = Long.parseLong(timeAtIndex(index));

        PlayPath(index);
    }

    /**
     * Steps back one track; at index 0 it stays at 0, so the first track restarts.
     */
    public void Previous() {
        if (!deviceHasAudio && !isStreaming) return;

        if (index <= 0) index = 0;
        else
            --index;

        duration = Long.parseLong(timeAtIndex(index));

        PlayPath(index);
    }

    /**
     * Moves the live player only; the saved position field is refreshed the next time Pause runs.
     */
    public void seekTo(int position) {
        if (mediaPlayer == null) return;

        mediaPlayer.seekTo(position);
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * For a stream this returns "0", so callers parse a duration of 0 until onPrepared reads the
     * real length from the player.
     */
    private String timeAtIndex(int index) {
        if (!deviceHasAudio && !isStreaming) return "";

        //While streaming the duration isn't known here (0)
        return isStreaming ? "0" : arrayList.get(index).getTime();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) return false;
        return mediaPlayer.isPlaying();
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getDuration();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so the framework then calls
     * onCompletion, which may move on to another track.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * percent is how much of the stream has been buffered, from 0 to 100; it is forwarded to the
     * client and kept for onCompletion and IsBufferedDataRemains.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (updateCallback != null)
            updateCallback.onBuffering(percent);

        bufferedPercent = percent;
    }

    /**
     * Compares the buffered percentage with the played percentage from the last tick: buffered 60
     * with progress 45 gives true, and buffered 60 with progress 60 gives false.
     */
    public boolean IsBufferedDataRemains(){
        return ((bufferedPercent - progress) > 0);
    }

    /**
     * Does nothing after Pause because allowLoop is false then. A fully buffered stream in repeat
     * mode is rewound in place instead of being prepared again; every other case follows the
     * playing order.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (allowLoop) {
            if (bufferedPercent == 100) {
                if (isStreaming && PlayerAssistSet.getPlayingOrder() == 1) {//Check if buffered and played, and repeat order
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    updateNotification(true, true, index);
                    position = 0;
                    currentMillis = 0;
                    startCounter(true);
                    return;
                }
            }

            switch (PlayerAssistSet.getPlayingOrder()) {
                case 0://Straight
                    // Straight order wraps around at the end: with size 5 and index 4, playback
                    // goes to index 0; otherwise it moves to the next index.
                    if (index >= (arrayList.size() - 1)) {
                        PlayPath(index = 0);
                    } else {
                        int newIndex = ++index;

                        if (!isStreaming) duration = Long.parseLong(timeAtIndex(newIndex));

                        PlayPath(index);
                    }
                    updateNotification(true, true, index);
                    break;
                case 1://Repeat
                    // Repeat rebuilds a player for the same index; for local tracks, duration
                    // keeps the value it had.
                    PlayPath(index);
                    break;
                case 2://Shuffle
                    // Shuffle can pick the current index again.
                    PlayPath(index = new Random().nextInt(arrayList.size()));
                    break;
            }

            if (updateCallback != null)
                updateCallback.onUpdated();
        }
    }

    /**
     * Only streams are handled here, since local tracks are started by their callers. The duration
     * becomes known only once preparation finishes, so the counters are reset, the timer is
     * restarted with the real length, and the metadata duration is updated.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        if (isStreaming) {
            position = 0;
            currentMillis = 0;

            duration = mediaPlayer.getDuration();
            AUDIO_DURATION = duration;

            mediaPlayer.start();
            startCounter(true);
            updateNotification(true, true, index);
            if (updateCallback != null)
                updateCallback.onUpdated();

            allowLoop = true;
        }
    }

    //===============Start Progress counter======================
    public void startCounter(boolean start) {
        if (countDownTimer != null)
            countDownTimer.cancel();

        //If pause is requested, resume from -where it was paused.
        countDuration = (currentMillis > 0) ? currentMillis : duration;

        if (start) {
            countDownTimer = new CountDownTimer(countDuration, 1000) {
                @Override
                public void onTick(long l) {
                    currentMillis = l;//Add the rest of time to resume from later
                    // Skipping the division while duration is 0 avoids dividing by zero for a
                    // stream that has not been prepared yet. For example, a position of 90000 with
                    // a duration of 180000 gives progress 50.
                    if (duration != 0) {
                        progress = (int) ((mediaPlayer.getCurrentPosition() * 100) / duration);
                        if (updateCallback != null)
                            updateCallback.onProgress(progress);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    //===============Notification Area======================
    public void updateNotification(boolean isReady, boolean isPlay, int pos) {
        buildNotification(isReady, isPlay, pos);
    }

    /**
     * Rebuilds the whole notification and a new MediaSession on each call. The five intents differ
     * only in their extras, which PendingIntent matching ignores, so distinct request codes 1 to 5
     * keep them apart.
     */
    private void buildNotification(boolean isReady, boolean isPlay, int pos) {

        Intent closeIntent = new Intent(context, AudioPlayerService.class);
        closeIntent.putExtra("player", "close");
        PendingIntent stopIntent = PendingIntent.getService(context, 1, closeIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent previousIntent = new Intent(context, AudioPlayerService.class);
        previousIntent.putExtra("player", "previous");
        PendingIntent prevIntent = PendingIntent.getService(context, 2, previousIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent play = new Intent(context, AudioPlayerService.class);
        play.putExtra("player", "play");
        PendingIntent playIntent = PendingIntent.getService(context, 3, play, PendingIntent.FLAG_IMMUTABLE);

        Intent pause = new Intent(context, AudioPlayerService.class);
        pause.putExtra("player", "pause");
        PendingIntent pauseIntent = PendingIntent.getService(context, 4, pause, PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(context, AudioPlayerService.class);
        nextIntent.putExtra("player", "next");
        PendingIntent nxtIntent = PendingIntent.getService(context, 5, nextIntent, PendingIntent.FLAG_IMMUTABLE);

        // Any failure here, including a null list, leaves the previous cover bitmap in place.
        try {
            COVER_BITMAP = arrayList.get(pos).getBitmap(context);
        } catch (Exception ignored) {
        }


        if (arrayList == null) {
            NotificationManagerCompat.from(context).cancel(1);
            return;
        } else {
            AUDIO_NAME = arrayList.get(pos).getTitle();
            // Streams show the reciter name from the settings instead of the item's author.
            AUTHOR_NAME = isStreaming
                    ? PlayerAssistSet.getReciterName(context)///Show only reciter's name
                    : arrayList.get(pos).getAuthor();

            if (!isStreaming) {
                AUDIO_DURATION = Long.parseLong(arrayList.get(pos).getTime());
            }
        }

        manager = NotificationManagerCompat.from(context);

        // Android 8.0 and later need a channel before posting; low importance and a null sound
        // keep it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);

            manager.createNotificationChannel(channel);
        }
        //============Build notification with media session============
        MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                Start();
                if (updateCallback != null)
                    updateCallback.onUpdated();
            }

            @Override
            public void onPause() {
                super.onPause();
                Pause();
                if (updateCallback != null)
                    updateCallback.onUpdated();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                Next();
                if (updateCallback != null)
                    updateCallback.onUpdated();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                Previous();
                if (updateCallback != null)
                    updateCallback.onUpdated();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                seekTo((int) pos);

                updatePlaybackState(pos);
            }
        };

        // The previous session is released before a new one is made, so only one session is active
        // at a time.
        if (mediaSession != null)
            mediaSession.release();
        mediaSession = new MediaSession(context, "oasisAudioPlayer");
        mediaSession.setCallback(callback);

        playbackState = new PlaybackState.Builder();
        playbackState.setState(isPlay ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                getCurrentPosition(), 1);
        playbackState.setActions(
                PlaybackState.ACTION_PLAY |
                        PlaybackState.ACTION_PLAY_PAUSE |
                        PlaybackState.ACTION_SKIP_TO_NEXT |
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackState.ACTION_SEEK_TO
        );
        mediaSession.setPlaybackState(playbackState.build());


        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, COVER_BITMAP);
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, AUTHOR_NAME);
        builder.putLong(MediaMetadata.METADATA_KEY_DURATION, AUDIO_DURATION);
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, AUDIO_NAME);

        mediaSession.setMetadata(builder.build());

        Notification.MediaStyle mediaStyle = new Notification.MediaStyle();
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        // Indices 0, 1 and 2 refer to previous, play/pause and next, in the order the actions are
        // added below.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);

        Notification.Builder notification = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notification.setChannelId(CHANNEL_ID);

        notification.addAction(new Notification.Action(R.drawable.previous, "previous", prevIntent));
        notification.addAction(new Notification.Action(
                isPlay ? R.drawable.pause : R.drawable.play,
                isPlay ? "pause" : "play",
                isPlay ? pauseIntent : playIntent)
        );
        notification.addAction(new Notification.Action(R.drawable.next, "next", nxtIntent));
        notification.setStyle(mediaStyle);
        notification.setSmallIcon(R.drawable.ic_player);
        notification.setLargeIcon(COVER_BITMAP);
        // The notification is ongoing only while playing, so a paused one can be swiped away; the
        // swipe fires stopIntent, which reaches the "close" case and reset().
        notification.setOngoing(isPlay);
        notification.setDeleteIntent(stopIntent);
        notification.setVisibility(Notification.VISIBILITY_PUBLIC);
        notification.setCategory(Notification.CATEGORY_TRANSPORT);
        notification.setPriority(Notification.PRIORITY_MAX);
        notification.setSound(null);

        // The notification is built in both cases, but when isReady is false, id 1 is cancelled
        // instead of posted.
        if (isReady) {
            manager.notify(1, notification.build());
        } else {
            manager.cancel(1);
        }
    }

    /**
     * Reuses the cached title, artist, cover and duration; it relies on buildNotification having
     * created mediaSession first.
     */
    public void updateMetaData() {//To update metadata without rebuilding notification again
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, COVER_BITMAP);
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, AUTHOR_NAME);
        builder.putLong(MediaMetadata.METADATA_KEY_DURATION, AUDIO_DURATION);
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, AUDIO_NAME);

        mediaSession.setMetadata(builder.build());
    }

    /**
     * Reads the playing flag and position from the player after a seek and publishes them together
     * with the same action set.
     */
    private void updatePlaybackState(long pos) {
        playbackState.setState(isPlaying() ?
                        PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                getCurrentPosition(), 1);
        playbackState.setActions(
                PlaybackState.ACTION_PLAY |
                        PlaybackState.ACTION_PLAY_PAUSE |
                        PlaybackState.ACTION_SKIP_TO_NEXT |
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackState.ACTION_SEEK_TO
        );
        mediaSession.setPlaybackState(playbackState.build());
    }

    /**
     * manager is assigned only after buildNotification gets past its null-list check.
     */
    public void removeNotification() {
        if (manager != null)
            manager.cancel(1);
    }

    /**
     * Clears isActive, stops the timer, and releases the player and the session before removing
     * the notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        isActive = false;

        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaSession != null)
            mediaSession.release();

        removeNotification();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override//needed for binder
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Intents from the notification actions carry the "player" extra. Each case runs the matching
     * control and then tells the client; "close" comes from the delete intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("player")) {//From notification buttons
                switch (intent.getStringExtra("player")) {
                    case "play":
                        Start();
                        if (updateCallback != null)
                            updateCallback.onUpdated();
                        break;
                    case "pause":
                        Pause();
                        if (updateCallback != null)
                            updateCallback.onUpdated();
                        break;
                    case "next":
                        Next();
                        if (updateCallback != null)
                            updateCallback.onUpdated();
                        break;
                    case "previous":
                        Previous();
                        if (updateCallback != null)
                            updateCallback.onUpdated();
                        break;
                    case "close":
                        reset();
                        removeNotification();
                        if (updateCallback != null)
                            updateCallback.onUpdated();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only the notification is removed here; the player is left as it is.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        removeNotification();
    }

    public static boolean isActive() {
        return isActive;
    }

    /**
     * onProgress receives the played percentage on each tick, onBuffering the buffered percentage,
     * and onUpdated is called after control actions.
     */
    public interface UpdateCallback {
        void onProgress(int progress);

        void onBuffering(int percent);

        void onUpdated();
    }

    /**
     * Holds a single listener that replaces any earlier one; every call site checks for null, so
     * passing null stops the callbacks.
     */
    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    /**
     * Returns the enclosing service itself, so clients call its methods directly rather than
     * through IPC.
     */
    public class AudioPlayerBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
}
