package sydarix.com.aya;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.player.InternetManager;
import sydarix.com.aya.theme.Utils;

/**
 * Shared helpers: sizes in dp, fonts, screen and system-bar metrics, window bar handling,
 * keyboard, vibration, blur and connectivity.
 */
public class Utilities {

    /**
     * Filled by initializeResources. Until then the display size comes from the system metrics
     * and both bar heights are 0.
     */
    public static int displaySizeX = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int displaySizeY = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int statusBarHeight;
    public static int navigationBarHeight;

    public static Typeface uthmanicTypeface;
    public static Typeface serifTypeface;

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static Typeface titleTypeface;
    private static Typeface rubotoTypeface;

    /**
     * The images are blurred at this fraction of their size and scaled back, so the radius is in
     * pixels of the reduced copy.
     */
    private static final int BLUR_SCALE = 4;
    private static final int DEFAULT_BLUR_RADIUS = 10;

    /**
     * Loads the fonts and reads the display size and system bar heights. It must run before views
     * that read them are built.
     */
    public static void initializeResources(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);
        displaySizeX = size.x;
        displaySizeY = size.y;
        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);

        Values.initializeFonts(context);
        uthmanicTypeface = Values.getUthmanicTypeface();
        serifTypeface = Values.getSerifTypeface();
        titleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_medium.ttf");
        rubotoTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rmedium.ttf");
    }

    /**
     * Takes the density from the given context, for screens and services that draw before (or
     * without) initializeResources.
     */
    public static void initializeDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Value in dp to pixels; the fraction is dropped, so density 2.75 gives dp(25) = 68.
     */
    public static int dp(int value) {
        return (int) (value * density);
    }

    public static int dp(float value) {
        return (int) (value * density);
    }

    public static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static float dpf(int value) {
        return value * density;
    }

    /**
     * Linear map of t in 0..1 onto a..b; the int form drops the fraction.
     */
    public static int lerp(int a, int b, float t) {
        return (int) (a + (b - a) * t);
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Inverse of lerp: where value sits between min and max, e.g. 20 on 12..30 gives 8/18 ≈ 0.444.
     */
    public static float unLerp(float min, float max, float value) {
        return (value - min) / (max - min);
    }

    public static Typeface getTitleTypeFace() {
        return titleTypeface != null ? titleTypeface : Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getRubotoFont() {
        return rubotoTypeface != null ? rubotoTypeface : Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getTypeFace() {
        return Typeface.DEFAULT;
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Current screen width in pixels, measured on each call, so it follows rotation.
     */
    public static int measureX(Context context) {
        return measure(context).x;
    }

    /**
     * Current screen height in pixels, measured on each call, so it follows rotation.
     */
    public static int measureY(Context context) {
        return measure(context).y;
    }

    private static Point measure(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Lays the content out under the status bar, and from Android 11 under the navigation bar
     * too. The status bar turns transparent.
     */
    public static void drawBehindBars(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    public static void setSystemBarsColors(Window window, int color) {
        setStatusBarColor(window, color);
        setNavigationBarColor(window, color);
    }

    /**
     * Full screen: both bars hide, and a swipe from the edge shows them for a moment.
     */
    public static void hideSystemBars(Window window, View view) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, view);
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void showSystemBars(Window window, View view) {
        WindowCompat.getInsetsController(window, view).show(WindowInsetsCompat.Type.systemBars());
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(milliseconds);
    }

    /**
     * Pattern of off/on durations in ms, starting with a delay; played once.
     */
    public static void vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        else
            vibrator.vibrate(pattern, -1);
    }

    /**
     * Shakes the view and gives a short buzz, to refuse an action.
     */
    public static void shakeUp(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_up));
        vibrate(context, 50);
    }

    /**
     * True when the device is connected through mobile data or Wi-Fi.
     */
    public static boolean isDataOn(Context context) {
        InternetManager internetManager = new InternetManager(context);
        return internetManager.isMobileDataOn() || internetManager.isWifiOn();
    }

    public static void addToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Colours every occurrence of query in text with the accent colour, ignoring case.
     */
    public static CharSequence highlightText(String text, String query) {
        SpannableString spannable = new SpannableString(text);
        if (query == null || query.isEmpty())
            return spannable;
        int length = query.length();
        int i = 0;
        while (i + length <= text.length()) {
            if (text.regionMatches(true, i, query, 0, length)) {
                spannable.setSpan(new ForegroundColorSpan(Utils.getAccentColor()), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length;
            } else {
                i++;
            }
        }
        return spannable;
    }

    public static Bitmap blurBitmap(Bitmap bitmap) {
        return blurBitmap(bitmap, DEFAULT_BLUR_RADIUS);
    }

    /**
     * A blurred copy the size of the source. The source is scaled down, box-blurred three times
     * each way (close to a Gaussian blur), then scaled back up.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w = Math.max(1, width / BLUR_SCALE);
        int h = Math.max(1, height / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);

        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != bitmap)
            small.recycle();

        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }

        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        if (result != blurred)
            blurred.recycle();
        return result;
    }

    /**
     * One sliding-window average along rows (horizontal) or columns, with the edge pixels
     * repeated beyond the image.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }
}
