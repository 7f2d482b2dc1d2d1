/*
 * Keeps app-wide settings, the set of loved positions, typefaces and theme colors in static
 * fields, so every screen reads the same values. retrieve must run first: it reads the
 * "read_value" preferences file, mirrors the "entry" table into memory, loads the fonts and works
 * out the theme colors. The setters change only the in-memory copy, and values are written to disk
 * only through the push methods, so callers pair the two. Until retrieve runs, the typeface
 * getters return null and isLovedAtPosition answers false.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;

import sydarix.com.aya.R;
import sydarix.com.aya.favorites.databaseHelper;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds preference values, fonts and theme colors shared across the app.
 */


public class Values {

    /**
     * Loaded from asset files by initializeFonts; updateFont picks one of them into font according
     * to fontIndex.
     */
    private static Typeface arabicTypeface, serifTypeface, noorTypeface,
            uthmanicTypeface, suraNameTypeface, suraNameTypeface1, uthmanicTypeface1;
    static Typeface font;
    static SharedPreferences prefs;
    private static ArrayList<Integer> positioningArray;
    private static databaseHelper mDatabaseHelper;
    static int videoResolution, videoQuality;
    static SharedPreferences.Editor editor;
    /**
     * The color initializers read Utils once, when the class loads, and updateTheme overwrites
     * them. selectorColor stays 0 until updateTheme runs.
     */
    static int textSize, textSize1, arTextSize, fontIndex, languageIndex, lastPosition, pinnedPosition, accentColor = Utils.getAccentColor(),
            backgroundColor = Utils.getBackgroundColor(), actionBarColor = Utils.getActionBarColor(), backgroundSecondaryColor = Utils.getBackgroundSecondaryColor(),
            neutralBorrowColor = Utils.getNeutralBorrowColor(), dividerColor = Utils.getDividerColor(), grayText = Utils.getTextGrayColor(),
            selectorColor, dialogBackgroundColor = Utils.getNeutralBorrowColor();
    static boolean showTranslations, isFullScreen, showTranscript, isAdaptiveTheme, startFromLast,
            showVideosInGallery;
    private static boolean isDark;
    /**
     * Name of the SharedPreferences file used by every read and write in this class.
     */
    static String PREF_KEY = "read_value";
    static Bitmap bitmap;

    /**
     * Each push method reopens the preferences file, replaces the shared editor and applies one
     * value. apply() commits asynchronously, so a read straight after still sees the new value in
     * memory.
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

    /**
     * The order matters: the loved positions and the bitmap load first; fontIndex is read before
     * adjustTextSize depends on it; fonts are created before updateFont chooses one; isDark is set
     * before updateTheme.
     */
    public static void retrieve(Context context) {
        prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        retrieveLovedPositions(context);
        loadBitmap(context);
        fontIndex = prefs.getInt("font", 0);
        textSize = prefs.getInt("text_size", 22);
        // With the default size of 22, textSize1 is 17 and arTextSize is 30 when fontIndex is 0.
        textSize1 = textSize - 5;
        arTextSize = adjustTextSize();
        showTranslations = prefs.getBoolean("show_translation", false);
        languageIndex = prefs.getInt("language_index", 0);
        isFullScreen = prefs.getBoolean("full_screen", false);
        showTranscript = prefs.getBoolean("show_transcript", true);
        isAdaptiveTheme = prefs.getBoolean("adaptive_theme", false);
        startFromLast = prefs.getBoolean("show_last", true);
        lastPosition = prefs.getInt("last_position", 0);
        showVideosInGallery = prefs.getBoolean("show_video_gallery", false);
        videoQuality = prefs.getInt("video_quality", 2);
        videoResolution =  prefs.getInt("video_resolution", 2);
        initializeFonts(context);
        updateFont();
        pinnedPosition = prefs.getInt("pinned_position", 0);
        isDark = Utils.isDark();
        updateTheme(isDark());
    }

    public static void loadBitmap(Context context) {
        // The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_end).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the image's alpha and replaces its colors with the neutral color, which is
        // read from Utils rather than from the neutralBorrowColor field.
        paint.setColorFilter(new PorterDuffColorFilter(Utils.getNeutralBorrowColor(), PorterDuff.Mode.SRC_IN));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Recomputes both derived sizes from the new base size: 20 gives textSize1 = 15 and arTextSize
     * = 28 when fontIndex is 0.
     */
    public static void setTextSize(int textSize) {
        Values.textSize = textSize;
        textSize1 = textSize - 5;
        arTextSize = adjustTextSize();
    }

    public static int getTextSize() {
        return textSize;
    }

    public static int getTextSize1() {
        return textSize1;
    }

    public static int getArTextSize() {
        return arTextSize;
    }

    /**
     * Font index 0 gets 8 extra points and every other index keeps the base size. The result comes
     * from whatever fontIndex holds at call time.
     */
    private static int adjustTextSize() {
        return fontIndex == 0 ? textSize + 8 : textSize;
    }

    /**
     * Recomputes neither arTextSize nor font, so callers follow up with setTextSize and updateFont
     * to refresh them.
     */
    public static void setFontIndex(int fontIndex) {
        Values.fontIndex = fontIndex;
    }

    public static int getFontIndex() {
        return fontIndex;
    }

    /**
     * An index other than 0, 1 or 2 leaves font as it was.
     */
    public static void updateFont() {
        switch (getFontIndex()) {
            case 0:
                font = getArabicFont();
                break;
            case 1:
                font = getUthmanicTypeface();
                break;
            case 2:
                font = getUthmanicTypeface1();
                break;
        }
    }

    public static Typeface getFont() {
        return font;
    }

    public static void setShowTranslations(boolean showTranslations) {
        Values.showTranslations = showTranslations;
    }

    public static boolean isShowTranslations() {
        return showTranslations;
    }

    public static int getLanguageIndex() {
        return languageIndex;
    }

    public static void setLanguageIndex(int languageIndex) {
        Values.languageIndex = languageIndex;
    }

    /**
     * Indices 1 to 6 map to named languages, and 0 or any other value falls back to English. The
     * order matches getLanguageAssetCode.
     */
    public static String getLanguageAtIndex(Context context, int index) {
        switch (index) {
            case 1:
                return context.getString(R.string.french);
            case 2:
                return context.getString(R.string.spanish);
            case 3:
                return context.getString(R.string.russian);
            case 4:
                return context.getString(R.string.indonesian);
            case 5:
                return context.getString(R.string.turkish);
            case 6:
                return context.getString(R.string.urdu);
            default:
                return context.getString(R.string.english);
        }
    }

    /**
     * Maps the stored languageIndex to the name of a translation asset file.
     */
    public static String getLanguageAssetCode() {
        String assetCode;
        switch (getLanguageIndex()) {
            case 0:
                // English
                assetCode = "quran_english.json";
                break;
            case 1:
                // French
                assetCode = "quran_french.json";
                break;
            case 2:
                // Spanish
                assetCode = "quran_spanish.json";
                break;
            case 3:
                // Russian
                assetCode = "quran_russian.json";
                break;
            case 4:
                // Indonesian
                assetCode = "quran_indonesian.json";
                break;
            case 5:
                // Turkish
                assetCode = "quran_turkish.json";
                break;
            case 6:
                // Urdu
                assetCode = "quran_urdu.json";
                break;
            default:
                assetCode = "quran_english";
                break;
        }
        return assetCode;
    }

    public static void setIsFullScreen(boolean isFullScreen) {
        Values.isFullScreen = isFullScreen;
    }

    public static boolean isIsFullScreen() {
        return isFullScreen;
    }

    public static void setShowTranscript(boolean showTranscript) {
        Values.showTranscript = showTranscript;
    }

    public static boolean isShowTranscript() {
        return showTranscript;
    }

    public static void setAdaptiveTheme(boolean isAdaptiveTheme) {
        Values.isAdaptiveTheme = isAdaptiveTheme;
    }

    public static boolean isAdaptiveTheme() {
        return isAdaptiveTheme;
    }

    public static void setStartFromLast(boolean startFromLast) {
        Values.startFromLast = startFromLast;
    }

    public static boolean isStartFromLast() {
        return startFromLast;
    }

    public static void setLastPosition(int lastPosition) {
        Values.lastPosition = lastPosition;
    }

    public static int getLastPosition() {
        return lastPosition;
    }

    public static void setShowVideosInGallery(boolean showVideosInGallery) {
        Values.showVideosInGallery = showVideosInGallery;
    }

    public static boolean isShowVideosInGallery() {
        return showVideosInGallery;
    }

    public static void setVideoQuality(int videoQuality) {
        Values.videoQuality = videoQuality;
    }

    public static int getVideoQuality() {
        return videoQuality;
    }

    public static void setVideoResolution(int videoResolution) {
        Values.videoResolution = videoResolution;
    }

    public static int getVideoResolution() {
        return videoResolution;
    }

    public static int getPinnedPosition() {
        return pinnedPosition;
    }

    public static void setPinnedPosition(int pinnedPosition) {
        Values.pinnedPosition = pinnedPosition;
    }

    /**
     * Any helper from an earlier retrieve is closed before a new one is opened, so repeated calls
     * keep only one open.
     */
    private static void retrieveLovedPositions(Context context) {
        if (mDatabaseHelper != null)
            mDatabaseHelper.close();
        mDatabaseHelper = new databaseHelper(context);
        positioningArray = new ArrayList<>();
        // Reads every row of the "entry" table and keeps only non-negative position values. The
        // cursor is closed in finally even if reading throws.
        Cursor cursor = mDatabaseHelper.getReadableDatabase().query("entry", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int entryPosition = cursor.getInt(cursor.getColumnIndex("position"));
                if (entryPosition >= 0) {
                    positioningArray.add(entryPosition);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Does nothing before retrieve has built the list. Otherwise it keeps the list and the table
     * in step: a position already present is not added twice, and a missing one is not deleted.
     */
    public static void setLovedAtPosition(int position, boolean loved) {
        if (positioningArray == null) return;
        if (loved) {
            if (!positioningArray.contains(position)) {
                positioningArray.add(position);
                // The row is stored with the current time in milliseconds, as a string.
                mDatabaseHelper.addContent(position, "" + Calendar.getInstance().getTimeInMillis());
            }
        } else {
            if (positioningArray.contains(position)) {
                // The cast to Integer selects remove(Object), which removes by value, instead of
                // remove(int), which would remove by index.
                positioningArray.remove((Integer) position);
                mDatabaseHelper.deleteRow(position);
            }
        }
    }

    public static boolean isLovedAtPosition(int position) {
        if (positioningArray == null) return false;
        return positioningArray.contains(position);
    }

    public static Typeface getArabicFont() {
        return arabicTypeface;
    }

    public static Typeface getUthmanicTypeface() {
        return uthmanicTypeface;
    }

    public static Typeface getUthmanicTypeface1() {
        return uthmanicTypeface1;
    }

    public static Typeface getSerifTypeface() {
        return serifTypeface;
    }

    public static Typeface getSuraNameTypeface() {
        return suraNameTypeface;
    }

    public static Typeface getSuraNameTypeface1() {
        return suraNameTypeface1;
    }

    public static Typeface getNoorFont() {
        return noorTypeface;
    }

    /**
     * Creates six typefaces from assets, overwriting any that are already loaded.
     */
    public static void initializeFonts(Context context) {
        arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf");
        uthmanicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/uthmanic_hafs.ttf");
        serifTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/vollkorn_regular.ttf");
        noorTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/noor_regular.ttf");
        suraNameTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sura_name.ttf");
        suraNameTypeface1 = Typeface.createFromAsset(context.getAssets(), "fonts/sura_name_bsm.ttf");
    }

    public static int getAccentColor() {
        return accentColor;
    }

    /**
     * Keeps the accent color's RGB and replaces its alpha with alpha, which runs from 0 to 255.
     */
    public static int getAccentColorAlpha(int alpha) {
        return ColorUtils.setAlphaComponent(accentColor, alpha);
    }

    public static int getTextColor() {
        // Chosen only by the isDark flag, so it follows the last updateTheme or retrieve call.
        return isDark ? -1644826 : -14671840;
    }

    public static int getSolidColor() {
        // Theme mode 2 picks between two colors by darkness, while every other mode returns one
        // fixed color.
        return Utils.getThemeMode() == 2 ? (isDark ? -16777216 : -1) : -855310;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getDividerColor() {
        return dividerColor;
    }

    public static int getActionBarColor() {
        return actionBarColor;
    }

    public static int getActionBarIconColor() {
        // As with getSolidColor, only mode 2 varies with darkness.
        return Utils.getThemeMode() == 2 ? (isDark ? -855310 : -14671840) : -1315861;
    }

    public static int getSelectorColor() {
        return selectorColor;
    }

    public static int getBackgroundSecondaryColor() {
        return backgroundSecondaryColor;
    }

    public static int getNeutralBorrowColor() {
        return neutralBorrowColor;
    }

    public static int getTextGrayColor() {
        return grayText;
    }

    public static int getDialogBackgroundColor() {
        return dialogBackgroundColor;
    }

    public static boolean isDark() {
        return isDark;
    }

    /**
     * Sets the four base colors from the dark flag and Utils.getThemeMode(). Mode 1 takes them
     * from Utils, and modes 0 and 2 mix fixed values with Utils calls. A mode outside 0 to 2
     * leaves the four colors unchanged.
     */
    public static void updateTheme(boolean dark) {
        isDark = dark;
        int mode = Utils.getThemeMode();
        if (isDark()) {
            switch (mode) {
                case 2:
                    accentColor = Color.WHITE;
                    actionBarColor = Color.BLACK;
                    backgroundColor = -15790321;
                    backgroundSecondaryColor = Color.BLACK;
                    break;
                case 1:
                    accentColor = Utils.getAccentColor();
                    actionBarColor = Utils.darkActionBarColors();
                    backgroundColor = Utils.darkBackgroundColors();
                    backgroundSecondaryColor = Utils.darkBackgroundSecondaryColors();
                    break;
                case 0:
                    accentColor = Utils.getAccentColor();
                    actionBarColor = -14408668;
                    backgroundColor = -14671840;
                    backgroundSecondaryColor = -15329770;
                    break;
            }
        } else {
            switch (mode) {
                case 2:
                    accentColor = -14671840;
                    actionBarColor = -197377;
                    backgroundColor = -592136;
                    backgroundSecondaryColor = -197377;
                    break;
                case 1:
                    accentColor = Utils.getAccentColor();
                    actionBarColor = Utils.actionBarColors();
                    backgroundColor = Utils.lightBackgroundColors();
                    backgroundSecondaryColor = Utils.lightBackgroundSecondaryColors();
                    break;
                case 0:
                    accentColor = Utils.getAccentColor();
                    actionBarColor = Utils.actionBarColors();
                    backgroundColor = -986896;
                    backgroundSecondaryColor = -1644826;
                    break;
            }
        }
        // The derived colors are computed after the switch because they read accentColor and
        // backgroundColor, which the switch has just set. In light mode 1 the divider and selector
        // are the accent at alpha 95 and 45.
        dividerColor = isDark() ? (mode == 2 ? -2144325584 : mode == 1 ? Integer.MIN_VALUE : -16777216) : (mode == 1 ? ColorUtils.setAlphaComponent(accentColor, 95) : -2039584);
        selectorColor = isDark() ? 809517120 : (mode == 1 ? ColorUtils.setAlphaComponent(accentColor, 45) : -1644826);
        neutralBorrowColor = mode == 1 ? Utils.getNeutralBorrowColor() : -8091766;
        // In dark mode 0 the dialog uses a fixed color, in other dark modes a color derived from
        // the new background, and in light mode the background itself.
        dialogBackgroundColor = isDark ? (mode == 0 ? -14144981 : darkDialogBackground()) : backgroundColor;
        grayText = mode == 1 ? Utils.textGrayColor() : -8091766;
    }

    /**
     * Makes a dialog color slightly different from the current backgroundColor, so it must run
     * after backgroundColor is updated.
     */
    public static int darkDialogBackground() {
        float[] hsv = new float[3];
        int color = backgroundColor;
        Color.colorToHSV(color, hsv);
        // Saturation and value each rise by 0.07, for example a value of 0.10 becomes 0.17, while
        // hue is unchanged.
        hsv[1] = hsv[1] + 0.07f;
        hsv[2] = hsv[2] + 0.07f;
        // The one-argument HSVToColor gives a fully opaque color whatever the background's alpha
        // was.
        return Color.HSVToColor(hsv);
    }
}
