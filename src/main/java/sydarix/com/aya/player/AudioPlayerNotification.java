/*
 * Builds the media player notification in a broadcast receiver each time AudioPlayer sends its
 * playback state. Every broadcast rebuilds the whole notification from the extras show,
 * is_playing, title and author. Each button on the custom layout fires a PendingIntent that starts
 * the AssistingBubble service with a "bubble" action string. The notification is then posted, or
 * cancelled when show is false. The notification uses the fixed id 1, so each post replaces the
 * previous one.
 */
package sydarix.com.aya.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.widget.RemoteViews;

import sydarix.com.aya.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AudioPlayerNotification extends BroadcastReceiver {

    String CHANNEL_NAME = "notify_aya";
    String CHANNEL_ID = CHANNEL_NAME;
    /**
     * Overwritten from the intent at the start of each onReceive, so no state carries over between
     * broadcasts.
     */
    boolean show = false, isPlaying = false;
    String title, author;

    @Override
    public void onReceive(Context context, Intent intent) {
        show = intent.getBooleanExtra("show", false);
        isPlaying = intent.getBooleanExtra("is_playing", false);
        title = intent.getStringExtra("title");
        author = intent.getStringExtra("author");

        Intent closeIntent = new Intent(context, AssistingBubble.class);
        closeIntent.putExtra("bubble", "hide_menu");
        // Each button uses its own request code (1 to 5). Intents that differ only in extras
        // compare as equal, so a shared code would make FLAG_UPDATE_CURRENT reuse one
        // PendingIntent and overwrite its action. FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent closePending = PendingIntent.getService(context, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent previousIntent = new Intent(context, AssistingBubble.class);
        previousIntent.putExtra("bubble", "previous");
        PendingIntent previousPending = PendingIntent.getService(context, 2, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent playIntent = new Intent(context, AssistingBubble.class);
        playIntent.putExtra("bubble", "play");
        PendingIntent playPending = PendingIntent.getService(context, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent pauseIntent = new Intent(context, AssistingBubble.class);
        pauseIntent.putExtra("bubble", "pause");
        PendingIntent pausePending = PendingIntent.getService(context, 4, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(context, AssistingBubble.class);
        nextIntent.putExtra("bubble", "next");
        PendingIntent nextPending = PendingIntent.getService(context, 5, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.player_notification);
        notificationLayout.setOnClickPendingIntent(R.id.player_close, closePending);
        notificationLayout.setOnClickPendingIntent(R.id.player_previous, previousPending);
        notificationLayout.setOnClickPendingIntent(R.id.player_play, playPending);
        notificationLayout.setOnClickPendingIntent(R.id.player_pause, pausePending);
        notificationLayout.setOnClickPendingIntent(R.id.player_next, nextPending);
        notificationLayout.setTextViewText(R.id.player_song_name, title);
        notificationLayout.setTextViewText(R.id.player_author_name, author);
        // Exactly one of play and pause is visible, chosen by the playing state.
        notificationLayout.setViewVisibility(R.id.player_play, isPlaying ? View.GONE : View.VISIBLE);
        notificationLayout.setViewVisibility(R.id.player_pause, isPlaying ? View.VISIBLE : View.GONE);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Channels exist only from API 26 (O). Creating an existing channel again does not reset
        // its importance or sound, so calling this on every broadcast is harmless.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            NotificationChannel channel = new
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.ic_player);
        builder.setCustomContentView(notificationLayout);
        // Ongoing only while playing, so a paused notification can be swiped away. That swipe
        // fires the delete intent, which is the same close action as the close button.
        builder.setOngoing(isPlaying);
        builder.setDeleteIntent(closePending);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSilent(true);
        builder.setSound(null);
        // Uses the same id 1 for both paths, so cancel removes exactly the notification that
        // notify posted.
        if (show)
            notificationManager.notify(1, builder.build());
        else
            notificationManager.cancel(1);
    }
}
