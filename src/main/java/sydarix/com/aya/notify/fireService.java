/*
 * Receives a broadcast, reads its "extra_type" and posts one high-priority notification whose tap
 * and action button open ReadInAppActivity with that type. Before building it, onReceive switches
 * the context's resources to the language index saved in "setPref" so that resource strings come
 * out localized. It then reads the ringtone and vibrate flags from the same file. The last type
 * received is kept in a static field that extraType returns.
 */
package sydarix.com.aya.notify;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.profile.SetConfig;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

public class fireService extends BroadcastReceiver {

    /**
     * Every notification uses id 65, so a new one replaces any still showing under that id,
     * including those from fireService1, which shares this id and channel.
     */
    int NOTIFICATION_ID = 65;
    String CHANNEL_ID = "notifyHelperChannelId";
    String CHANNEL_NAME = "notifyHelperChannelName";
    boolean ringtoneAllowed, vibrateAllowed;
    public static int extra;

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // begin to evaluate the targeted language
        Locale locale = new Locale(LanguageManager.getLanguageCode(context.getSharedPreferences("setPref", Context.MODE_PRIVATE).getInt("language_index", 0)));
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        Resources res = context.getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());

        // A broadcast without the extra is treated as type 2.
        extra = intent.getIntExtra("extra_type", 2);
        Intent readIntent = new Intent(context, ReadInAppActivity.class);
        readIntent.putExtra("extra_type", extra);
        // Request code 69 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity and
        // rewrites its extra each time. Tapping an older notification therefore opens with the
        // newest type.
        PendingIntent readingPIntent = PendingIntent.getActivity(context, 69, readIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sharedPreferences = context.getSharedPreferences("setPref", Context.MODE_PRIVATE);
        ringtoneAllowed = sharedPreferences.getBoolean("allow_ringtone", false);
        vibrateAllowed = sharedPreferences.getBoolean("allow_vibrate", false);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // create a channel for the notification compact
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so
            // IMPORTANCE_HIGH applies only when the channel is first made.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // Type 1 gets the home_quran icon, and types 2, 3 and any other get menu_sheet.
        builder.setSmallIcon((extra == 1) ? R.drawable.home_quran : R.drawable.menu_sheet);
        // Types 2 and 3 take localized resource titles, and every other type takes the fixed
        // title.
        builder.setContentTitle((extra == 2) ? context.getString(R.string.morning) : (extra == 3) ? context.getString(R.string.evening) : "التذكير اليومي لقراءة القرآن");
        builder.setContentText("إضغط على الإشعار للمتابعة");
        builder.setContentIntent(readingPIntent);
        builder.addAction(0, context.getString(R.string.optionButton2), readingPIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // From Android 8 the channel's settings, not the builder, decide the sound. A saved tone
        // of 0 falls back to the system default notification sound, and any other id becomes an
        // android.resource URI in this package.
        if (ringtoneAllowed) {
            builder.setSilent(false);
            int tone = SetConfig.getCurrentRingtone(context);
            builder.setSound(tone != 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + tone) : Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
        } else {
            builder.setSilent(true);
            builder.setSound(null);
        }
        // vibrateAllowed
        if (vibrateAllowed) Utilities.vibrate(context, new long[]{0, 300, 200, 300});

        notificationManager.notify(NOTIFICATION_ID, builder.build());
        builder.build();
    }

    /**
     * Returns the type from the latest onReceive in this process, or 0 before any broadcast has
     * arrived.
     */
    public static int extraType() {
        return extra;
    }
}
