/*
 * Holds the app's profile settings as static fields backed by a private SharedPreferences file
 * named "setPref". retrieve loads every persisted value into memory, along with a cached
 * background image from internal storage, and the getters then read those fields. The plain
 * setters change memory only, so a caller must also call pushInt, pushString or pushBoolean with
 * the matching key to keep a change after a restart. The push methods reuse the shared prefs and
 * editor fields, and whether prefs is set decides if getCurrentRingtone reloads from disk.
 */
package sydarix.com.aya.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;

import java.io.FileInputStream;
import java.util.Random;

@SuppressWarnings("ConstantConditions")
public class SetConfig {

    /**
     * Shared by all calls and assigned by every push, remove and retrieve; it stays null until the
     * first of these, and getCurrentRingtone treats that null as a sign that nothing has been
     * loaded yet.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    static String PREF_KEY = "setPref";

    /**
     * Each call fetches the preferences file, replaces the shared editor and writes with apply,
     * which returns at once and saves in the background; the matching static field is not updated
     * here.
     */
    public static void pushInt(Context context, String key, int value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void pushString(Context context, String key, String value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void pushBoolean(Context context, String key, boolean value) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Call this before using any getter, because until then booleans read false, ints 0 and
     * strings null. Some preference keys differ from the field names, such as "logo" for logoIndex
     * and "code_enabled" for passCodeEnabled, and callers that push values must use these same
     * keys.
     */
    public static void retrieve(Context context) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        type = prefs.getInt("type", 0);
        doneFridayReading = prefs.getBoolean("friday_done_reading", false);
        isBlurred = prefs.getBoolean("isBlurred", false);
        isMotion = prefs.getBoolean("isMotion", false);
        showSnow = prefs.getBoolean("showSnow", false);
        isTransitionUp = prefs.getBoolean("transition_up", false);
        logoIndex = prefs.getInt("logo", 0);
        languageIndex = prefs.getInt("language_index", 0);
        passCode = prefs.getString("pass_code", "");
        passCodeEnabled = prefs.getBoolean("code_enabled", false);
        useFingerprint = prefs.getBoolean("useFingerprint", false);
        ringtoneAllowed = prefs.getBoolean("allow_ringtone", false);
        vibrateAllowed = prefs.getBoolean("allow_vibrate", false);
        ringtone = prefs.getInt("ringtone", 0);
        vibrate = prefs.getString("vibrate", "disabled");

        // The image is read from the app's private files; if it is missing or can't be read, the
        // Throwable is swallowed and both bitmap fields keep their previous values.
        try {
            FileInputStream inputStream = context.openFileInput("ayaCachedImage.JPEG");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imageBitmap = bitmap;
            // imageBitmap keeps the unblurred original so that blur can be switched later, while
            // currentImageBitmap holds the version to display.
            if (isBlurred) {
                currentImageBitmap = Utilities.blurBitmap(bitmap);
            } else {
                currentImageBitmap = bitmap;
            }
        } catch (Throwable ignore) {
        }
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        SetConfig.type = type;
    }

    /**
     * True only for type 1 with a current image of nonzero byte size; a null bitmap stops the
     * check before getByteCount is called.
     */
    public static boolean isBackgroundImage() {
        return type == 1 && getCurrentImageBitmap() != null && getCurrentImageBitmap().getByteCount() > 0;
    }

    public static void setDoneFridayReading(boolean doneFridayReading) {
        SetConfig.doneFridayReading = doneFridayReading;
    }

    public static boolean isDoneFridayReading() {
        return doneFridayReading;
    }

    public static boolean isPatternColored() {
        return patternColored;
    }

    /**
     * Switches the shown pattern between the two cached bitmaps, so getPatternBitmap follows the
     * flag; the result is null if the chosen bitmap was never set.
     */
    public static void setPatternColored(boolean patternColored) {
        SetConfig.patternColored = patternColored;
        currentPatternBitmap = (patternColored ? gradientPatternBitmap : grayPatternBitmap);
    }

    public static Bitmap getPatternBitmap() {
        return currentPatternBitmap;
    }

    /**
     * Picks one of fifteen pattern drawables uniformly at random with a new Random on each call;
     * for example, nextInt returning 9 selects pattern_m.
     */
    public static int generatePattern() {
        int[] patternArray = new int[15];
        int selectedPattern = R.drawable.pattern_a;
        patternArray[0] = selectedPattern;
        patternArray[1] = R.drawable.pattern_c;
        patternArray[2] = R.drawable.pattern_d;
        patternArray[3] = R.drawable.pattern_e;
        patternArray[4] = R.drawable.pattern_f;
        patternArray[5] = R.drawable.pattern_h;
        patternArray[6] = R.drawable.pattern_i;
        patternArray[7] = R.drawable.pattern_j;
        patternArray[8] = R.drawable.pattern_k;
        patternArray[9] = R.drawable.pattern_m;
        patternArray[10] = R.drawable.pattern_n;
        patternArray[11] = R.drawable.pattern_o;
        patternArray[12] = R.drawable.pattern_p;
        patternArray[13] = R.drawable.pattern_v;
        patternArray[14] = R.drawable.pattern_x;
        selectedPattern = patternArray[new Random().nextInt(patternArray.length)];

        return selectedPattern;
    }

    /**
     * A patternResource of 0 means none was chosen, so pattern_n is returned instead.
     */
    public static int getPatternResource() {
        return patternResource != 0 ? patternResource : R.drawable.pattern_n;
    }

    public static void setIsBlurred(boolean isBlurred) {
        SetConfig.isBlurred = isBlurred;
    }

    public static boolean isBlurred() {
        return isBlurred;
    }

    public static void setIsMotion(boolean isMotion) {
        SetConfig.isMotion = isMotion;
    }

    public static boolean isMotion() {
        return isMotion;
    }

    public static void setImageBitmap(Bitmap imageBitmap1) {
        imageBitmap = imageBitmap1;
    }

    public static Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public static void setCurrentImageBitmap(Bitmap imageBitmap) {
        currentImageBitmap = imageBitmap;
    }

    public static Bitmap getCurrentImageBitmap() {
        return currentImageBitmap;
    }

    public static boolean isShowSnow() {
        return showSnow;
    }

    public static void setShowSnow(boolean showSnow) {
        SetConfig.showSnow = showSnow;
    }

    public static boolean isTransitionUp() {
        return isTransitionUp;
    }

    public static void setTransitionUp(boolean transitionUp) {
        isTransitionUp = transitionUp;
    }

    public static boolean isPassCodeEnabled() {
        return passCodeEnabled;
    }

    public static void setPassCodeEnabled(boolean passCodeEnabled) {
        SetConfig.passCodeEnabled = passCodeEnabled;
    }

    public static boolean isUseFingerprint() {
        return useFingerprint;
    }

    public static void setUseFingerprint(boolean useFingerprint) {
        SetConfig.useFingerprint = useFingerprint;
    }

    public static void setPassCode(String passCode) {
        SetConfig.passCode = passCode;
    }

    public static String getPassCode() {
        return passCode;
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    public static void setLanguageIndex(int languageIndex) {
        SetConfig.languageIndex = languageIndex;
    }

    public static int getLogoIndex() {
        return logoIndex;
    }

    public static void setLogoIndex(int logoIndex) {
        SetConfig.logoIndex = logoIndex;
    }

    public static void setRingtoneAllowed(boolean allow) {
        ringtoneAllowed = allow;
    }

    public static void setVibrateAllowed(boolean allow) {
        vibrateAllowed = allow;
    }

    public static boolean isRingtoneAllowed() {
        return ringtoneAllowed;
    }

    public static boolean isVibrateAllowed() {
        return vibrateAllowed;
    }

    /**
     * Reads the preference only while prefs is still null; after any push or retrieve it returns
     * the cached field, which setCurrentRingtone keeps current.
     */
    public static int getCurrentRingtone(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
            ringtone = prefs.getInt("ringtone", 0);
        }
        return ringtone;
    }

    public static void setCurrentRingtone(int ringtone) {
        SetConfig.ringtone = ringtone;
    }

    // Index into the RingTones list, where 0 is "disabled"
    public static int getCheckedTone() {
        int ringtone1;
        // Compares raw resource IDs in the same order as the RingTones list; any other value,
        // including the 0 stored for disabled, falls through to 0.
        if (ringtone == R.raw.messenger)
            ringtone1 = 0x1;
        else if (ringtone == R.raw.mail)
            ringtone1 = 0x2;
        else if (ringtone == R.raw.juntos)
            ringtone1 = 0x3;
        else if (ringtone == R.raw.notification_bell)
            ringtone1 = 0x4;
        else if (ringtone == R.raw.notification_sound)
            ringtone1 = 0x5;
        else if (ringtone == R.raw.pristine)
            ringtone1 = 0x6;
        else if (ringtone == R.raw.tune)
            ringtone1 = 0x7;
        else
            ringtone1 = 0x0;
        return ringtone1;
    }

    /**
     * Loads from preferences only while the field is null and defaults to "disabled"; a cached
     * non-null value is returned unchanged.
     */
    public static String getCurrentVibrate(Context context) {
        if (vibrate == null) {
            prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
            vibrate = prefs.getString("vibrate", "disabled");
        }
        return vibrate;
    }

    public static void setCurrentVibrate(String vibrate) {
        SetConfig.vibrate = vibrate;
    }

    /**
     * Position 0 covers "disabled" and any unrecognised value, so both show the disabled label.
     */
    public static String getCurrentVibrateName(Context context) {
        String string;
        switch (getCheckedVibrate()) {

            case 1:
                string = context.getString(R.string.vibrate_short);
                break;
            case 2:
                string = context.getString(R.string.vibrate_long);
                break;
            case 3:
                string = context.getString(R.string.two_shots);
                break;
            default:
                string = context.getString(R.string.disabled);
        }
        return string;
    }

    public static int getCheckedVibrate() {
        // Works in two steps: the string first becomes 1 to 4, or stays -1 if unknown, and then 2,
        // 3 and 4 shift down to list positions 1, 2 and 3, while 1 and -1 both end as 0. For
        // example, "long" gives 3 and then 2.
        int checkedIndex = -1;
        String myVibrate = vibrate;
        switch (myVibrate) {
            case "disabled":
                checkedIndex = 1;
                break;
            case "short":
                checkedIndex = 2;
                break;
            case "long":
                checkedIndex = 3;
                break;
            case "two_shots":
                checkedIndex = 4;
                break;
        }
        int index2Return = 0;
        switch (checkedIndex) {
            case 2:
                index2Return = 1;
                break;
            case 3:
                index2Return = 2;
                break;
            case 4:
                index2Return = 3;
                break;
        }
        return index2Return;
    }

    /**
     * Always true; no stored setting controls it.
     */
    public static boolean isShowPattern() {
        return true;
    }

    /**
     * Process-wide state; retrieve does not load patternColored, patternResource or the pattern
     * bitmaps.
     */
    static boolean isBlurred, isMotion, patternColored, showSnow, isTransitionUp, passCodeEnabled, useFingerprint, ringtoneAllowed, vibrateAllowed;
    static boolean doneFridayReading;
    static int type, logoIndex, patternResource, languageIndex, ringtone;
    static String vibrate;
    static Bitmap imageBitmap, currentImageBitmap, gradientPatternBitmap, grayPatternBitmap, currentPatternBitmap;
    static String passCode;
}
