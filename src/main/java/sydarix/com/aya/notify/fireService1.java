/*
 * Receives the daily broadcasts that the Notifications screen schedules with type 2 for morning
 * and 3 for evening, and posts one high-priority notification. Its tap and action button open
 * ReadInAppActivity1 carrying the same type. Before building the notification, onReceive applies
 * the language saved in "setPref" to the context's resources, which affects the action label, and
 * reads the ringtone and vibrate flags. The type received last stays in a static field that
 * extraType returns.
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

public class fireService1 extends BroadcastReceiver {

    /**
     * Id 65 and this channel are also used by fireService, so a notification from either receiver
     * replaces one still showing from the other.
     */
    int NOTIFICATION_ID = 65;
    String CHANNEL_ID = "notifyHelperChannelId";
    String CHANNEL_NAME = "notifyHelperChannelName";

    public static int extra;
    boolean ringtoneAllowed, vibrateAllowed;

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

        // A broadcast without the extra is treated as type 2, the morning type.
        extra = intent.getIntExtra("extra_type", 2);
        Intent readIntent = new Intent(context, ReadInAppActivity1.class);
        readIntent.putExtra("extra_type", extra);
        // One PendingIntent serves every notification, because request code 69 and the target stay
        // fixed. FLAG_UPDATE_CURRENT rewrites its extra, so a morning notification still on screen
        // opens with type 3 once an evening one has posted.
        PendingIntent readingPIntent = PendingIntent.getActivity(context, 69, readIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sharedPreferences = context.getSharedPreferences("setPref", Context.MODE_PRIVATE);
        ringtoneAllowed = sharedPreferences.getBoolean("allow_ringtone", false);
        vibrateAllowed = sharedPreferences.getBoolean("allow_vibrate", false);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // create a channel for the notification compact
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel keeps its original importance, so IMPORTANCE_HIGH
            // takes effect only the first time.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // Only type 1 gets home_quran. The morning and evening types 2 and 3 both use menu_sheet.
        builder.setSmallIcon((extra == 1) ? R.drawable.home_quran : R.drawable.menu_sheet);
        // Type 2 gets the morning title, 3 the evening one, and every other type the third fixed
        // title. The icon choice is separate: only type 1 gets home_quran.
        builder.setContentTitle((extra == 2) ? "أذكار الصباح" : (extra == 3) ? "أذكار المساء" : "Quran reading reminder");
        builder.setContentText("إضغط على الإشعار للمتابعة");
        builder.setContentIntent(readingPIntent);
        builder.addAction(0, context.getString(R.string.optionButton2), readingPIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // The builder's sound settings apply before Android 8, and from Android 8 the channel
        // governs them. A saved tone of 0 selects the system default notification sound, and any
        // other id becomes an android.resource URI in this package.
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
