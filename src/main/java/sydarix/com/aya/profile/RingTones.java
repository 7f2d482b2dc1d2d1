/*
 * Builds a settings panel that lists a disabled entry and then seven notification tones as one
 * single-choice group, preselected from SetConfig.getCheckedTone(). Picking a tone plays it once
 * as a preview. It then stores the tone's raw resource ID both in the "ringtone" preference and in
 * SetConfig's in-memory ringtone field; picking the first entry stores 0 instead. The list order,
 * the case numbers in the click handler and the mapping in SetConfig.getCheckedTone must stay in
 * step, or the wrong entry shows as checked.
 */
package sydarix.com.aya.profile;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import sydarix.com.aya.R;
import sydarix.com.aya.cells.CustomCheckGroup;

import java.util.ArrayList;

public class RingTones extends FrameLayout {

    /**
     * The single-choice list; its positions are the indexes the click listener switches on.
     */
    CustomCheckGroup checkGroup;

    public RingTones(Context context) {
        super(context);

        // Position 0 is the disabled entry, and positions 1 to 7 follow the order of the cases
        // below; for example, position 4 is the bell tone backed by R.raw.notification_bell.
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.disabled));
        items.add("messenger tone");
        items.add("mail tone");
        items.add("juntos tone");
        items.add("Bell tone");
        items.add("notification tone");
        items.add("pristine tone");
        items.add("just in time");

        // The initial check is computed from SetConfig's in-memory ringtone, so that value must
        // already be loaded (by retrieve or getCurrentRingtone) for the saved entry to appear
        // checked.
        checkGroup = new CustomCheckGroup(context, items, SetConfig.getCheckedTone());
        checkGroup.setOnItemClickListener(position -> {
            switch (position) {
                case 1: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.messenger);
                    // The player is released when playback ends, so no reference to it is kept;
                    // each tap creates a new player, so quick taps can play overlapping previews.
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    // Both writes are needed: pushInt keeps the choice after a restart, and
                    // setCurrentRingtone updates the cached value that getCheckedTone and
                    // getCurrentRingtone return in this process.
                    SetConfig.pushInt(context, "ringtone", R.raw.messenger);
                    SetConfig.setCurrentRingtone(R.raw.messenger);
                }
                break;
                case 2: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.mail);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.mail);
                    SetConfig.setCurrentRingtone(R.raw.mail);
                }
                break;
                case 3: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.juntos);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.juntos);
                    SetConfig.setCurrentRingtone(R.raw.juntos);
                }
                break;
                case 4: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.notification_bell);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.notification_bell);
                    SetConfig.setCurrentRingtone(R.raw.notification_bell);
                }
                break;
                case 5: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.notification_sound);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.notification_sound);
                    SetConfig.setCurrentRingtone(R.raw.notification_sound);
                }
                break;
                case 6: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.pristine);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.pristine);
                    SetConfig.setCurrentRingtone(R.raw.pristine);
                }
                break;
                case 7: {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.tune);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    SetConfig.pushInt(context, "ringtone", R.raw.tune);
                    SetConfig.setCurrentRingtone(R.raw.tune);
                }
                break;
                // Position 0, or any position outside 1 to 7, turns tones off by storing 0 without
                // playing a sound; getCheckedTone maps that 0 back to position 0.
                default: {
                    SetConfig.pushInt(context, "ringtone", 0);
                    SetConfig.setCurrentRingtone(0);
                }
            }
        });
        addView(checkGroup, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
}
