/*
 * Static store of the app's theme colours. retrieve loads the accent index, theme mode and dark
 * flag from "sharedPrefs". setAccentColor, setThemeMode and setIsDark each change one of these,
 * save it and call updateValues, which recomputes the cached derived colours that the getters
 * return. Mode 0 uses fixed neutrals, mode 1 tints backgrounds, dividers, selector and gray text
 * from the accent, and mode 2 uses black or white with a white or near-black accent.
 * setAccentColor and setThemeMode write to preferences directly, so retrieve must run before them.
 */
package sydarix.com.aya.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class Utils {

    private static String SHARED_PREF = "sharedPrefs";

    /**
     * Null until retrieve runs; isRetrieved reports exactly that.
     */
    private static SharedPreferences preferences;

    private static int accentIndex;
    /**
     * Static initialisers run in textual order, so accentColor is set before the three lines below
     * derive from it. If they were placed above it, they would read it as 0.
     */
    private static int accentColor = accentColors(0);
    private static int actionBarColor = actionBarColors();
    private static int backgroundColor = darkBackgroundColors();
    private static int backgroundSecondaryColor = darkBackgroundSecondaryColors();
    /**
     * These stay 0 until updateValues first runs.
     */
    private static int dividerColor;
    private static int selectorColor;
    private static int themeMode;
    private static int neutralColor;
    private static int dialogBackgroundColor;
    private static int grayText;
    private static boolean isDark;


    public static int getAccentIndex() {
        return accentIndex;
    }

    public static void setAccentColor(int value) {
        // The index is stored as given; an index that accentColors does not list still gets that
        // method's default colour.
        accentIndex = value;
        accentColor = accentColors(accentIndex);
        preferences.edit().putInt("accentIndex", value).apply();
        updateValues();
    }

    public static void setThemeMode(int value) {
        themeMode = value;
        // The accent is rebuilt from the index first because mode 2 overwrites it. This way,
        // switching from mode 2 to mode 1 gets the real accent back.
        accentColor = accentColors(accentIndex);
        preferences.edit().putInt("themeMode", value).apply();
        updateValues();
    }

    public static int getThemeMode() {
        return themeMode;
    }

    public static void setIsDark(boolean value) {
        isDark = value;
        // Before retrieve, only the in-memory flag changes: nothing is saved or recomputed, and
        // retrieve later overwrites it from preferences.
        if (preferences == null)
            return;
        preferences.edit().putBoolean("isDark", isDark).apply();
        updateValues();
    }

    public static boolean isDark() {
        return isDark;
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static int getAccentColorAlpha(int value) {
        // Replaces only the alpha, which runs 0 to 255, so 128 gives the accent at about half
        // opacity.
        return ColorUtils.setAlphaComponent(accentColor, value);
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getBackgroundSecondaryColor() {
        return backgroundSecondaryColor;
    }

    public static int getActionBarColor() {
        return actionBarColor;
    }

    public static int getTextColor() {
        // Depends only on isDark, so it is computed on each call rather than cached by
        // updateValues.
        if (isDark)
            return 0xffe6e6e6;
        else
            return 0xff202020;
    }

    public static int getSolidColor() {
        // Only mode 2 tells dark from light here; other modes share one light grey.
        if (themeMode == 2) {
            if (isDark)
                return 0xff000000;
            else
                return 0xffffffff;
        } else
            return 0xfff2f2f2;
    }

    public static int getTextGrayColor() {
        return grayText;
    }

    public static int getActionBarIconColor() {
        if (themeMode == 2) {
            if (isDark)
                return 0xfff2f2f2;
            else
                return 0xff202020;
        } else
            return 0xffebebeb;
    }

    public static int getDividerColor() {
        return dividerColor;
    }

    public static int getSelectorColor() {
        return selectorColor;
    }

    public static int getNeutralBorrowColor() {
        return neutralColor;
    }

    public static int getDialogBackgroundColor() {
        return dialogBackgroundColor;
    }


    public static void retrieve(Context context) {
        preferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        // Missing keys give accent index 0, mode 0 and the light theme.
        accentIndex = preferences.getInt("accentIndex", 0);
        themeMode = preferences.getInt("themeMode", 0);
        isDark = preferences.getBoolean("isDark", false);
        // Must come before updateValues, whose mode 1 colours read accentColor and whose mode 2
        // branch replaces it.
        accentColor = accentColors(accentIndex);

        updateValues();
    }

    public static boolean isRetrieved() {
        return preferences != null;
    }

    /**
     * Recomputes every derived colour from isDark, themeMode and accentColor. Mode 2 overwrites
     * accentColor, and it stays overwritten until setAccentColor, setThemeMode or retrieve rebuilds it from
     * accentIndex. Modes other than 0 to 2 leave the three switch colours unchanged.
     */
    private static void updateValues() {
        if (isDark) {
            switch (themeMode) {
                case 0:
                    actionBarColor = 0xff242424;
                    backgroundColor = 0xff202020;
                    backgroundSecondaryColor = 0xff161616;
                    break;
                case 2:
                    accentColor = 0xffffffff;
                    actionBarColor = 0xff000000;
                    backgroundColor = 0xff0f0f0f;
                    backgroundSecondaryColor = 0xff000000;
                    break;
                case 1:
                    // The dark-tint helpers keep only the accent's hue and fix saturation and
                    // value, so every accent gives the same darkness.
                    actionBarColor = darkActionBarColors();
                    backgroundColor = darkBackgroundColors();
                    backgroundSecondaryColor = darkBackgroundSecondaryColors();
                    break;
            }
        } else {
            switch (themeMode) {
                case 0:
                    // In light modes 0 and 1, the action bar is a darker, less saturated shade of
                    // the accent.
                    actionBarColor = actionBarColors();
                    backgroundColor = 0xfff0f0f0;
                    backgroundSecondaryColor = 0xffe6e6e6;
                    break;
                case 2:
                    accentColor = 0xff202020;
                    actionBarColor = 0xfffcfcff;
                    backgroundColor = 0xfff6f6f8;
                    backgroundSecondaryColor = 0xfffcfcff;
                    break;
                case 1:
                    actionBarColor = actionBarColors();
                    backgroundColor = lightBackgroundColors();
                    backgroundSecondaryColor = lightBackgroundSecondaryColors();
                    break;
            }

        }

        if (isDark) {
            if (themeMode == 2)
                dividerColor = 0x80303030;
            else if (themeMode == 1)
                dividerColor = 0x80000000;
            else
                dividerColor = 0xff000000;
        } else {
            // In light mode 1 the divider is the accent at alpha 95 of 255.
            if (themeMode == 1)
                dividerColor = ColorUtils.setAlphaComponent(accentColor, 95);
            else
                dividerColor = 0xffd6d6d6;
        }


        // In dark mode the same constant is used for every theme mode.
        if (isDark)
            selectorColor = 809517120;
        else if (themeMode == 1)
            selectorColor = ColorUtils.setAlphaComponent(accentColor, 30);
        else
            selectorColor = 0xffe6e6e6;

        // Computed after the switch because darkDialogBackground reads the new backgroundColor. In
        // light mode the dialog simply reuses the background.
        dialogBackgroundColor = isDark ? (themeMode != 0 ? darkDialogBackground() : 0xff282a2b) : backgroundColor;
        // Computed last so they see the final accent and mode.
        neutralColor = neutralBorrowColor();
        grayText = themeMode == 1 ? textGrayColor() : 0xff84878a;
    }


    /**
     * Lowers accent saturation by 0.25 and value by 0.33 whatever isDark is; for example, s 0.5
     * and v 0.8 become 0.25 and 0.47.
     */
    public static int generateBottomNavigationColor() {
        if (isDark) {
            float[] hsv = new float[3];
            Color.colorToHSV(accentColor, hsv);
            hsv[1] -= 0.25f;
            hsv[2] -= 0.33f;
            return Color.HSVToColor(hsv);
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(accentColor, hsv);
            hsv[1] -= 0.25f;
            hsv[2] -= 0.33f;
            return Color.HSVToColor(hsv);
        }
    }

    /**
     * The shift is relative to the accent; for example, s 0.6 and v 0.8 become 0.48 and 0.55.
     */
    public static int actionBarColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] -= 0.12f;
        hsv[2] -= 0.25f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Only the accent's hue is kept, and saturation and value are fixed.
     */
    public static int darkActionBarColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] = 0.25f;
        hsv[2] = 0.20f;
        return Color.HSVToColor(hsv);
    }


    public static int darkBackgroundColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] = 0.28f;
        hsv[2] = 0.18f;
        return Color.HSVToColor(hsv);
    }
    public static int lightBackgroundColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] = 0.10f;
        hsv[2] = 0.97f;
        return Color.HSVToColor(hsv);
    }


    public static int darkBackgroundSecondaryColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] = 0.26f;
        hsv[2] = 0.14f;
        return Color.HSVToColor(hsv);
    }
    public static int lightBackgroundSecondaryColors() {
        float[] hsv = new float[3];
        Color.colorToHSV(accentColor, hsv);
        hsv[1] = 0.10f;
        hsv[2] = 0.92f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Raises the current background's saturation and value by 0.07 each, so the dialog sits
     * slightly lighter than the background.
     */
    public static int darkDialogBackground() {
        float[] hsv = new float[3];
        Color.colorToHSV(backgroundColor, hsv);
        hsv[1] += 0.07f;
        hsv[2] += 0.07f;
        return Color.HSVToColor(hsv);
    }

    /**
     * In mode 1 this takes the components of a fixed grey, replaces the hue with the accent's hue,
     * raises the second component by 0.05 and converts with ColorUtils.HSLToColor. Other modes
     * return one fixed grey for dark and one for light.
     */
    public static int neutralBorrowColor() {
        if (themeMode == 1) {
            float[] hsl = new float[3];
            Color.colorToHSV(0xff81868b, hsl);

            float[] hsvA = new float[3];
            Color.colorToHSV(accentColor, hsvA);
            float hueA = hsvA[0];
            hsl[0] = hueA;

            hsl[1] += 0.05f;

            return ColorUtils.HSLToColor(hsl);
        } else if (isDark)
            return 0xff656565;
        else
            return 0xffadadad;

    }

    /**
     * Same steps as the mode 1 neutral colour, applied to a different grey; updateValues uses it
     * only in mode 1.
     */
    public static int textGrayColor() {
        float[] hsl = new float[3];
        Color.colorToHSV(0xff80898a, hsl);

        float[] hsvA = new float[3];
        Color.colorToHSV(accentColor, hsvA);
        float hueA = hsvA[0];
        hsl[0] = hueA;

        hsl[1] += 0.05f;

        return ColorUtils.HSLToColor(hsl);
    }


    /**
     * Indices 1 to 19 each have their own colour. Every other value, including 0, negatives and 20
     * or more, falls to the default, so accentColors(20) equals accentColors(0).
     */
    public static int accentColors(int theme) {
        int color;
        switch (theme) {
            case 1:
                color = 0xff6eb570;
                break;
            case 2:
                color = 0xffa0aace;
                break;
            case 3:
                color = 0xffc5c942;
                break;
            case 4:
                color = 0xff9e6890;
                break;
            case 5:
                color = 0xfff1be4f;
                break;
            case 6:
                color = 0xff9180e8;
                break;
            case 7:
                color = 0xffe08346;
                break;
            case 8:
                color = 0xfff2cb55;
                break;
            case 9:
                color = 0xfff06e6e;
                break;
            case 10:
                color = 0xffda80a4;
                break;
            case 11:
                color = 0xff76aed6;
                break;
            case 12:
                color = 0xffe4a56d;
                break;
            case 13:
                color = 0xffb77ed1;
                break;
            case 14:
                color = 0xffdc8b81;
                break;
            case 15:
                color = 0xff9dc66f;
                break;
            case 16:
                color = 0xffaea362;
                break;
            case 17:
                color = 0xffb58467;
                break;
            case 18:
                color = 0xff80c1ad;
                break;
            case 19:
                color = 0xffdd8470;
                break;
            default:
                color = 0xff66a2cc;
        }
        return color;
    }
}
