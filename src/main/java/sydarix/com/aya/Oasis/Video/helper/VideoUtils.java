/*
 * Maps the app's stored video-quality setting to encoder parameters and builds names for output
 * files. getBitRate and getFrameRate read Values.getVideoQuality on every call; they treat 0 and 1
 * as separate tiers and any other value as the top tier.
 */
package sydarix.com.aya.Oasis.Video.helper;

import sydarix.com.aya.Oasis.Values;

import java.util.Calendar;
import java.util.Random;

public class VideoUtils {
    /**
     * These are the MIME strings Android's media codec APIs use for H.264 video and AAC audio.
     */
    public static final String VIDEO_MIME_TYPE = "video/avc";
    public static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    private static final int VIDEO_BITRATE_360 = 750 * 1000;
    private static final int VIDEO_BITRATE_480 = 1000 * 1000;
    private static final int VIDEO_BITRATE_720 = 2560 * 1024;
    private static final int VIDEO_BITRATE_1080 = 6800 * 1000;

    public static int getBitRate() {
        int videoQuality = Values.getVideoQuality();
        if (videoQuality == 0) {
            return VIDEO_BITRATE_360;
        } else if (videoQuality == 1) {
            return 1500000;
        } else {
            return 6000000;
        }
    }

    public static int getFrameRate() {
        int videoQuality = Values.getVideoQuality();
        if (videoQuality == 0) {
            return 10;
        } else if (videoQuality == 1) {
            return 12;
        } else {
            return 15;
        }
    }

    /**
     * Fields are not zero-padded, and Calendar.MONTH counts from 0, so the first month is written
     * as 0. The random suffix from 0 to 999999 separates most names made within the same minute.
     */
    public static String generateVideoName() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = "" + calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.YEAR);
        String time = "" + calendar.get(Calendar.HOUR_OF_DAY) + "." + calendar.get(Calendar.MINUTE);
        return date + "." + time + "." + new Random().nextInt(1_000_000) + ".mp4";
    }
}
