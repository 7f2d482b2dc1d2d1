/*
 * Keeps the video editor's appearance settings as mutable static fields and derives the frame's
 * colors from them. getColors returns background, main text and secondary text colors: index 0
 * uses a fixed neutral palette, while other indexes take the background from the dark or light
 * array and derive the text shades from the accent hue in HSV. It also decodes the gradient
 * bitmaps on a worker thread, caches the reciter name list, maps the reciter index to a picture
 * resource, and reset puts the settings back to their defaults.
 */
package sydarix.com.aya.Oasis.Video.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;

import java.util.ArrayList;

public class VideoUiValues {
    /**
     * Read from Values once when the class loads and again in reset, not on every access.
     */
    public static boolean IS_DARK = sydarix.com.aya.Oasis.Values.isDark();
    /**
     * COLOR_SOLID_INDEX indexes darkColorArray, lightColorArray and accentColorArray, which hold
     * 11 entries each, so it must stay within 0..10.
     */
    public static int COLOR_SOLID_INDEX = 0, COLOR_GRADIENT_INDEX = -1;
    private static final int[] darkColorArray = {0xFF202020, 0xFF252E38, 0xFF383525, 0xFF433757, 0xFF33262D, 0xFF422B2B,
            0xFF403B2D, 0xFF2E362E, 0xFF453959, 0xFF263332, 0xFF3D2C28};
    private static final int[] lightColorArray = {0xFFFFFFFF, 0xFF596A7D, 0xFF807955, 0xFF6B597D, 0xFF7A616E, 0xFF8F6464, 0xFF8A7F5E,
            0xFF687A68, 0xFF75668C, 0xFF627A78, 0xFF9E725F};
    public static final int[] accentColorArray = {0xFFFFFFFF, 0xFF82B7DA, 0xFFD9B27C, 0xFFA386DA, 0xFFD47EC3, 0xFFD98383, 0xFFDAC582, 0xFFA6D67F, 0xFF9088D8, 0xFF7FD6CE, 0xFFD67F9F};
    public static int max_textSize = 45, min_textSize = 15;
    private static boolean isGradient = false;
    /**
     * Fourteen slots; loadGradientBitmaps fills all of them, and getId sends slots 12 and 13 to
     * the default drawable, the same one as slot 0.
     */
    public static Bitmap[] bitmaps = new Bitmap[14];
    public static float textSize = 36, textSize1 = 26;
    public static Typeface typeface = Values.getUthmanicTypeface();
    public static int fontIndex = 1;
    public static boolean showTranslation = Values.isShowTranslations(), allowBackgroundFrame = true, showChapterName = false, showReciterName = false, textInsideFrame = true;
    public static int recitersIndex = 0;
    public static int[] getColors() {
        // Index 0 is the neutral theme: a near-black or near-white background with contrasting
        // text and the same gray in both modes.
        if (COLOR_SOLID_INDEX == 0) {
            if (IS_DARK)
                return new int[]{0xFF202020, 0xFFffffff, 0xFF84878A};
            else
                return new int[]{0xFFF5F5F5, 0xFF101010, 0xFF84878A};
        } else {
            return new int[]{getColor(), getTextColor(), getTextGrayColor()};
        }
    }

    public static int getColor() {
        return IS_DARK ? darkColorArray[COLOR_SOLID_INDEX] : lightColorArray[COLOR_SOLID_INDEX];
    }

    public static int getColor(int index) {
        return IS_DARK ? darkColorArray[index] : lightColorArray[index];
    }

    public static int getTextColor() {
        int color = getTextColor(accentColorArray[COLOR_SOLID_INDEX]);
        return color;
    }

    /**
     * The branch depends on COLOR_SOLID_INDEX, not on the color argument, so with index 0 the
     * argument is ignored and a fixed white or near-black comes back.
     */
    public static int getTextColor(int color) {
        if (IS_DARK)
            if (COLOR_SOLID_INDEX == 0)
                return 0xFFffffff;
            else {
                float[] hsvColor = new float[3];
                Color.colorToHSV(color, hsvColor);

                // Keeps the accent hue, so e.g. a blue accent gives an almost white text with a
                // faint blue cast.
                hsvColor[1] = 0.05f; // Slight tint of the accent hue
                hsvColor[2] = 0.95f; // Near full brightness
                int textColor = Color.HSVToColor(hsvColor);
                return textColor;
            }
        else
            if (COLOR_SOLID_INDEX == 0)
                return 0xFF101010;
            else {
                float[] hsvColor = new float[3];
                Color.colorToHSV(color, hsvColor);

                // With saturation 0 and value 1 the hue no longer matters, so light mode gets pure
                // white text here for every accent.
                hsvColor[1] = 0f; // Ensure saturation is zero for white color
                hsvColor[2] = 1f; // Ensure value is one for white color
                return Color.HSVToColor(hsvColor);
            }
    }

    public static int getTextGrayColor() {
        return getTextGrayColor(accentColorArray[COLOR_SOLID_INDEX]);
    }

    public static int getTextGrayColor(int color) {
        if (COLOR_SOLID_INDEX == 0)
            return 0xFF84878A;
        else {
            float[] hsvColor = new float[3];
            Color.colorToHSV(color, hsvColor);

            // Keeps the accent hue but lowers saturation and brightness, so secondary text is
            // dimmer than getTextColor's result in the same mode.
            hsvColor[1] = IS_DARK ? 0.1f : 0.05f; // Low saturation for a grayish tint
            hsvColor[2] = IS_DARK ? 0.7f : 0.85f; // Dimmed brightness
            return Color.HSVToColor(hsvColor);
        }
    }

    public static boolean isIsGradient() {
        return isGradient;
    }

    public static void setIsGradient(boolean isGradient) {
        VideoUiValues.isGradient = isGradient;
    }

    public static Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public static void loadGradientBitmaps(Context context) {
        // bitmaps[0] serves as the loaded marker; it stays null until the worker thread has
        // decoded the first resource.
        if (bitmaps[0] == null) {
            Runnable runnable = () -> {
                for (int i = 0; i < bitmaps.length; i++) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getId(i));
                    bitmaps[i] = bitmap;
                }

                // Runs on the worker thread once every slot has been decoded.
                Utilities.vibrate(context, 100);
            };
            Thread thread = new Thread(runnable);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    private static int getId(int i) {
        switch (i) {
            case 0:
            default:
                return R.drawable.gr_1;
            case 1:
                return R.drawable.gr_2;
            case 2:
                return R.drawable.gr_3;
            case 3:
                return R.drawable.gr_4;
            case 4:
                return R.drawable.gr_5;
            case 5:
                return R.drawable.gr_6;
            case 6:
                return R.drawable.gr_7;
            case 7:
                return R.drawable.gr_8;
            case 8:
                return R.drawable.gr_9;
            case 9:
                return R.drawable.gr_10;
            case 10:
                return R.drawable.gr_11;
            case 11:
                return R.drawable.gr_12;
        }
    }

    private static ArrayList<String> arrayList;
    /**
     * Built once from the first caller's Context and cached, so later calls reuse those strings;
     * the trailing numbers are list positions, 15 in all, the same count as the array in
     * getCurrentReciterDrawableRes.
     */
    public static ArrayList<String> getRecitersArray(Context context) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            arrayList.add(context.getString(R.string.reciter14));// 0
            arrayList.add(context.getString(R.string.reciter5));// 1
            arrayList.add(context.getString(R.string.reciter17));// 2
            arrayList.add(context.getString(R.string.reciter9));// 3
            arrayList.add(context.getString(R.string.reciter7));// 4
            arrayList.add(context.getString(R.string.reciter4));// 5
            arrayList.add(context.getString(R.string.reciter1));// 6
            arrayList.add(context.getString(R.string.reciter2));// 7
            arrayList.add(context.getString(R.string.reciter3));// 8
            arrayList.add(context.getString(R.string.reciter8));// 9
            arrayList.add(context.getString(R.string.reciter10));// 10
            arrayList.add(context.getString(R.string.reciter11));// 11
            arrayList.add(context.getString(R.string.reciter12));// 12
            arrayList.add(context.getString(R.string.reciter15));// 13
            arrayList.add(context.getString(R.string.reciter13));// 14
        }
        return arrayList;
    }

    public static int getCurrentReciterDrawableRes() {
        // 0 means the reciter has no picture
        int[] resArray = new int[] {
                0,
                R.drawable.reciter_abad1,
                0,
                R.drawable.reciter_afasi1,
                R.drawable.reciter_maher,
                R.drawable.reciter_jbr,
                R.drawable.reciter_bst1,
                0,
                R.drawable.reciter_ajami,
                R.drawable.reciter_hosari1,
                R.drawable.reciter_tablawi1,
                R.drawable.reciter_mo_jebreel,
                R.drawable.reciter_menshawi1,
                0,
                0
        };

        // recitersIndex must be within 0..14; an entry of 0 is returned as is, so callers need to
        // check for it before using it as a resource.
        return resArray[recitersIndex];
    }

    /**
     * Theme, translation and typeface defaults are reread from Values; recitersIndex, the text
     * size limits, the loaded bitmaps and the cached reciter list are left untouched.
     */
    public static void reset() {
        COLOR_SOLID_INDEX = 0;
        COLOR_GRADIENT_INDEX = -1;
        IS_DARK = Values.isDark();
        isGradient = false;
        textSize = 36;
        textSize1 = 26;
        typeface = Values.getUthmanicTypeface();
        fontIndex = 1;
        showTranslation = Values.isShowTranslations();
        allowBackgroundFrame = true;
        showChapterName = false;
        showReciterName = false;
        textInsideFrame = true;
    }
}
