/*
 * Shows a full-screen, swipeable set of text cards picked at random from two fixed lists, followed
 * by one ad page, and also defines a list-based reading screen with an options bar and bottom
 * sheets. onCreate reads the intent's extra_type, builds ReminderView with it and sets it as the
 * content. Both nested views and the list rows read the activity's color fields whenever they
 * create or repaint children. The theme button calls updateTheme to flip those fields, then each
 * view repaints what it already shows; rows or pages created later pick up the new values on their
 * own.
 */
package sydarix.com.aya.notify;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.VersePickerSheet;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.BottomPagesView;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.components.FireworksOverlay;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.nativeads.NativeReadInAppAd;
import sydarix.com.aya.paint.paint;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.profile.SetConfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The palette is kept as plain int fields rather than resources, so changing a field does nothing
 * until a view reads it again; every theme change must be followed by explicit repainting of
 * existing children.
 */
public class ReadInAppActivity1 extends AppCompatActivity {
    /**
     * Built in onCreate from the intent's type value and used as the whole content view.
     */
    ReminderView reminderView;
    QuranView quranView;

    /**
     * Copy of the intent's extra_type value; 2 selects the morning list and the mor_amount key,
     * any other value selects evening and eve_amount.
     */
    int extra;

    /**
     * Starts false and is changed only by updateTheme; window calls use its negation to choose
     * light or dark bar icons.
     */
    boolean isDark = false;
    /**
     * Not touched by updateTheme, so buttons, page dots, titles and checkbox tints keep this
     * accent in both palettes.
     */
    int accentColor = 0xFF559EDA;
    /**
     * These starting values equal the ones updateTheme writes in its light branch, so the first
     * toggle always moves to the dark palette.
     */
    int backgroundColor = 0xFFFFFFFF;
    int backgroundSecondaryColor = 0xFFF7F7F7;
    int textColor = 0XFF101010;
    int textGrayColor = 0XFF707070;
    int neutralColor = 0XFF606060;
    int dividerColor = 0xFFE0E0E0;
    int selectorColor = 0xFFF2F2F2;


    /**
     * The order matters: resources, config and locale are set up, then the window is prepared, and
     * only then is the view tree built from the current palette.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls run before any view exists, so whatever they prepare is in place when
        // ReminderView reads strings, fonts and dp sizes in its constructor.
        Utilities.initializeResources(this);
        SetConfig.retrieve(this);
        LanguageManager.setLocale(this);
        // Content is drawn behind the system bars, which is why the views below add the status bar
        // height and, on newer APIs, the navigation bar height to their margins.
        Utilities.drawBehindBars(getWindow());
        Utilities.setStatusBarColor(getWindow(),Color.TRANSPARENT);
        // The navigation bar takes the secondary background so it blends with the bottom area; the
        // theme handlers repeat this call after each palette change.
        Utilities.setNavigationBarColor(getWindow(),backgroundSecondaryColor);
        SystemBars.setLightStatusBar(getWindow(),!isDark);
        // Forced light at start because the palette begins light; later toggles pass !isDark
        // instead.
        SystemBars.setLightNavigationBar(getWindow(),true);

        Intent intent = getIntent();
        // A missing extra falls back to 2, so a launch without the extra shows the morning
        // entries.
        extra = intent.getIntExtra("extra_type",2);
        // Created after the palette fields hold their light values, so every child built in the
        // constructor starts light.
        reminderView = new ReminderView(this,extra);
        setContentView(reminderView);
    }

    @Override
    public void onBackPressed() {
        // super runs first so the activity finishes, then the transition override replaces the
        // default exit with a fade-out.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation,R.anim.alpha_out);
    }

    /**
     * Builds a new list on every call, so the shuffle in ReminderView never changes what a later
     * call returns; it always holds ten fixed entries.
     */
    private static ArrayList<String> morning(){
        ArrayList<String> data = new ArrayList<>();
        data.add("\u0627\u0644\u0644\u0651\u0647\u0640\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u0640\u064a \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e\u060c \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0640\u064a \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0644\u0640\u0649 \u0639\u064e\u0647\u0652\u0640\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u0640\u062f\u0650\u0643\u064e \u0645\u0627 \u0627\u0633\u0652\u062a\u064e\u0640\u0637\u064e\u0639\u0652\u0640\u062a \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0635\u064e\u0646\u064e\u0640\u0639\u0652\u062a\u060c \u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0644\u064e\u0640\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0640\u0645\u064e\u062a\u0650\u0640\u0643\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0628\u0650\u0630\u064e\u0646\u0652\u0640\u0628\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0640\u0650\u0631\u0652 \u0644\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0640\u0647\u064f \u0644\u0627 \u064a\u064e\u063a\u0652\u0640\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u0640\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e");
        data.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0623\u0634\u0647\u062f\u0643\u060c \u0648\u0623\u0634\u0647\u062f \u062d\u0645\u0644\u0629 \u0639\u0631\u0634\u0643\u060c \u0648\u0645\u0644\u0627\u0626\u0643\u062a\u0643\u060c \u0648\u062c\u0645\u064a\u0639 \u062e\u0644\u0642\u0643\u060c \u0623\u0646\u0643 \u0623\u0646\u062a \u0627\u0644\u0644\u0647 \u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0623\u0646\u062a\u060c \u0648\u062d\u062f\u0643 \u0644\u0627 \u0634\u0631\u064a\u0643 \u0644\u0643\u060c \u0648\u0623\u0646 \u0645\u062d\u0645\u062f\u0627\u064b \u0639\u0628\u062f\u0643 \u0648\u0631\u0633\u0648\u0644\u0643");
        data.add("\u0627\u0644\u0644\u0647\u0645 \u0623\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0645\u0646\u0643 \u0641\u064a \u0646\u0639\u0645\u0629 \u0648\u0639\u0627\u0641\u064a\u0629 \u0648\u0633\u062a\u0631 , \u0641\u0623\u062a\u0645 \u0639\u0644\u064a \u0646\u0639\u0645\u062a\u0643 \u0648\u0639\u0627\u0641\u064a\u062a\u0643 \u0648\u0633\u062a\u0631\u0643 \u0641\u064a \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629");
        data.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0645\u0627 \u0623\u064e\u0635\u0652\u0628\u064e\u0640\u064e\u062d\u064e \u0628\u064a \u0645\u0650\u0640\u0646\u0652 \u0646\u0650\u0639\u0652\u0640\u0645\u064e\u0629\u064d \u0623\u064e\u0648 \u0628\u0650\u0623\u064e\u062d\u064e\u0640\u062f\u064d \u0645\u0650\u0640\u0646\u0652 \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643\u060c \u0641\u064e\u0645\u0650\u0640\u0646\u0652\u0643\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0641\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u0640\u062f\u064f \u0648\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0634\u0651\u064f\u0643\u0652\u0640\u0631");
        data.add("\u0631\u064e\u0636\u064a\u0640\u062a\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0631\u064e\u0628\u0651\u064e\u0640\u0627\u064b \u0648\u064e\u0628\u0650\u0627\u0644\u0625\u0633\u0652\u0644\u0627\u0645\u0650 \u062f\u064a\u0640\u0646\u0627\u064b \u0648\u064e\u0628\u0650\u0645\u064f\u062d\u064e\u0640\u0645\u0651\u064e\u062f\u064d \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0633\u0644\u0645 \u0646\u064e\u0628\u0650\u064a\u0651\u0640\u0627 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u0649 \u0643\u0627\u0646 \u062d\u0642\u0627 \u0639\u0644\u0649 \u0627\u0644\u0644\u0647 \u0623\u0646 \u064a\u0631\u0636\u064a\u0647 \u064a\u0648\u0645 \u0627\u0644\u0642\u064a\u0627\u0645\u0629");
        data.add("\u0623\u064e\u0635\u0652\u0628\u064e\u0640\u062d\u0652\u0640\u0646\u0627 \u0639\u064e\u0644\u064e\u0649 \u0641\u0650\u0637\u0652\u0631\u064e\u0629\u0650 \u0627\u0644\u0625\u0633\u0652\u0644\u0627\u064e\u0645\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0643\u064e\u0644\u0650\u0645\u064e\u0629\u0650 \u0627\u0644\u0625\u0650\u062e\u0652\u0644\u0627\u064e\u0635\u0650\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u062f\u0650\u064a\u0646\u0650 \u0646\u064e\u0628\u0650\u064a\u0651\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0645\u0650\u0644\u0651\u064e\u0629\u0650 \u0623\u064e\u0628\u0650\u064a\u0646\u064e\u0627 \u0625\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u062d\u064e\u0646\u0650\u064a\u0641\u0627\u064b \u0645\u064f\u0633\u0652\u0644\u0650\u0645\u0627\u064b \u0648\u064e\u0645\u064e\u0627 \u0643\u064e\u0627\u0646\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0645\u064f\u0634\u0652\u0631\u0650\u0643\u0650\u064a\u0646\u064e");
        data.add("\u062d\u064e\u0633\u0652\u0628\u0650\u0640\u064a\u064e \u0627\u0644\u0644\u0651\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0647\u0650 \u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0640\u0644\u062a\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0631\u064e\u0628\u0651\u064f \u0627\u0644\u0639\u064e\u0631\u0652\u0634\u0650 \u0627\u0644\u0639\u064e\u0638\u0640\u064a\u0645 \u0627\u0644\u0644\u0647 \u0645\u0627 \u0627\u0647\u0645\u0647 \u0645\u0646 \u0627\u0645\u0631 \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0633\u0628\u0639 \u0645\u0631\u0627\u062a \u0643\u0641\u0627\u0647");
        data.add("\u0628\u0650\u0633\u0640\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0630\u064a \u0644\u0627 \u064a\u064e\u0636\u064f\u0640\u0631\u0651\u064f \u0645\u064e\u0639\u064e \u0627\u0633\u0645\u0650\u0640\u0647\u0650 \u0634\u064e\u064a\u0621\u064c \u0641\u064a \u0627\u0644\u0623\u0631\u0652\u0636\u0650 \u0648\u064e\u0644\u0627 \u0641\u064a \u0627\u0644\u0633\u0651\u0645\u0640\u0627\u0621\u0650 \u0648\u064e\u0647\u0640\u0648\u064e \u0627\u0644\u0633\u0651\u0645\u0640\u064a\u0639\u064f \u0627\u0644\u0639\u064e\u0644\u0640\u064a\u0645 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0635\u0628\u062d \u0648\u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0645\u0633\u0649 \u0644\u0645 \u064a\u0636\u0631\u0647 \u0634\u064a\u0626");
        data.add("\u0623\u0635\u0628\u062d\u0646\u0627 \u0648\u0623\u0635\u0628\u062d \u0627\u0644\u0645\u0644\u0643 \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646\u060c \u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0633\u0623\u0644\u0643 \u062e\u064a\u0631 \u0647\u0630\u0627 \u0627\u0644\u064a\u0648\u0645 \u0641\u062a\u062d\u0647 \u0648\u0646\u0635\u0631\u0647 \u0648\u0646\u0648\u0631\u0647 \u0648\u0628\u0631\u0643\u062a\u0647 \u0648\u0647\u062f\u0627\u0647\u060c \u0648\u0623\u0639\u0648\u0630 \u0628\u0643 \u0645\u0646 \u0634\u0631 \u0645\u0627 \u0641\u064a\u0647 \u0648\u0634\u0631 \u0645\u0627 \u0642\u0628\u0644\u0647 \u0648\u0634\u0631 \u0645\u0627 \u0628\u0639\u062f\u0647 , \u0627\u0644\u0644\u0647\u0645 \u0627\u0633\u062a\u0631 \u0639\u0648\u0631\u062a\u064a \u0648\u0622\u0645\u0646 \u0631\u0648\u0639\u062a\u064a \u0648\u0627\u0642\u0636 \u0639\u0646\u064a \u062f\u064a\u0646\u064a");
        data.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u0627 \u0646\u0639\u0648\u0630 \u0628\u0643 \u0645\u0646 \u0623\u0646 \u0646\u0634\u0631\u0643 \u0628\u0643 \u0634\u064a\u0626\u0627 \u0646\u0639\u0644\u0645\u0647 \u0648\u0646\u0633\u062a\u063a\u0641\u0631\u0643 \u0644\u0645\u0627 \u0644\u0627 \u0646\u0639\u0644\u0645\u0647");

        return data;
    }
    /**
     * Same shape as morning: a freshly built list of ten fixed entries, so shuffling a result
     * leaves the next call untouched.
     */
    private static ArrayList<String> evening(){
        ArrayList<String> data = new ArrayList<>();
        data.add("\u062d\u064e\u0633\u0652\u0628\u0650\u0640\u064a\u064e \u0627\u0644\u0644\u0651\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0647\u0650 \u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0640\u0644\u062a\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0631\u064e\u0628\u0651\u064f \u0627\u0644\u0639\u064e\u0631\u0652\u0634\u0650 \u0627\u0644\u0639\u064e\u0638\u0640\u064a\u0645 \u0627\u0644\u0644\u0647 \u0645\u0627 \u0627\u0647\u0645\u0647 \u0645\u0646 \u0627\u0645\u0631 \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0633\u0628\u0639 \u0645\u0631\u0627\u062a \u0643\u0641\u0627\u0647");
        data.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0623\u0634\u0647\u062f\u0643\u060c \u0648\u0623\u0634\u0647\u062f \u062d\u0645\u0644\u0629 \u0639\u0631\u0634\u0643\u060c \u0648\u0645\u0644\u0627\u0626\u0643\u062a\u0643\u060c \u0648\u062c\u0645\u064a\u0639 \u062e\u0644\u0642\u0643\u060c \u0623\u0646\u0643 \u0623\u0646\u062a \u0627\u0644\u0644\u0647 \u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0623\u0646\u062a\u060c \u0648\u062d\u062f\u0643 \u0644\u0627 \u0634\u0631\u064a\u0643 \u0644\u0643\u060c \u0648\u0623\u0646 \u0645\u062d\u0645\u062f\u0627\u064b \u0639\u0628\u062f\u0643 \u0648\u0631\u0633\u0648\u0644\u0643");
        data.add("\u0623\u064e\u0645\u0652\u0633\u064e\u064a\u0652\u0640\u0646\u0627 \u0648\u064e\u0623\u064e\u0645\u0652\u0633\u0640\u0649 \u0627\u0644\u0645\u0640\u0644\u0643\u064f \u0644\u0644\u0647 \u0648\u064e\u0627\u0644\u062d\u064e\u0645\u062f\u064f \u0644\u0644\u0647\u060c \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0627\u0644\u0644\u0651\u0647\u064f \u0648\u064e\u062d\u062f\u064e\u0647\u064f \u0644\u0627 \u0634\u064e\u0631\u064a\u0643\u064e \u0644\u0647\u064f\u060c \u0644\u0647\u064f \u0627\u0644\u0645\u064f\u0640\u0644\u0643\u064f \u0648\u0644\u0647\u064f \u0627\u0644\u062d\u064e\u0645\u0652\u0640\u062f\u060c \u0648\u0647\u064f\u0648\u064e \u0639\u0644\u0649 \u0643\u0644\u0651 \u0634\u064e\u064a\u0621\u064d \u0642\u062f\u064a\u0631 \u0631\u064e\u0628\u0650\u0651 \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u062e\u064e\u0640\u064a\u0631\u064e \u0645\u0627 \u0641\u064a \u0647\u0640\u0630\u0647\u0650 \u0627\u0644\u0644\u0651\u064e\u0640\u064a\u0652\u0644\u064e\u0629\u0650 \u0648\u064e\u062e\u064e\u0640\u064a\u0631\u064e \u0645\u0627 \u0628\u064e\u0639\u0652\u0640\u062f\u064e\u0647\u0640\u0627\u060c \u0648\u064e\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0641\u064a \u0647\u0640\u0630\u0647\u0650 \u0627\u0644\u0644\u0651\u064e\u0640\u064a\u0652\u0644\u0629\u0650 \u0648\u064e\u0634\u064e\u0631\u0650\u0651 \u0645\u0627 \u0628\u064e\u0639\u0652\u0640\u062f\u064e\u0647\u0640\u0627 \u0631\u064e\u0628\u0650\u0651 \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0652\u0643\u064e\u0633\u064e\u0640\u0644\u0650 \u0648\u064e\u0633\u0640\u0648\u0621\u0650 \u0627\u0644\u0652\u0643\u0650\u0640\u0628\u064e\u0631  \u0631\u064e\u0628\u0650\u0651 \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0639\u064e\u0640\u0630\u0627\u0628\u064d \u0641\u064a \u0627\u0644\u0646\u0651\u0640\u0627\u0631\u0650 \u0648\u064e\u0639\u064e\u0640\u0630\u0627\u0628\u064d \u0641\u064a \u0627\u0644\u0642\u064e\u0640\u0628\u0652\u0631");
        data.add("\u0623\u064e\u0645\u0652\u0633\u064e\u064a\u0652\u0640\u0646\u0627 \u0639\u064e\u0644\u064e\u0649 \u0641\u0650\u0637\u0652\u0631\u064e\u0629\u0650 \u0627\u0644\u0625\u0633\u0652\u0644\u0627\u064e\u0645\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0643\u064e\u0644\u0650\u0645\u064e\u0629\u0650 \u0627\u0644\u0625\u0650\u062e\u0652\u0644\u0627\u064e\u0635\u0650\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u062f\u0650\u064a\u0646\u0650 \u0646\u064e\u0628\u0650\u064a\u0651\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0645\u0650\u0644\u0651\u064e\u0629\u0650 \u0623\u064e\u0628\u0650\u064a\u0646\u064e\u0627 \u0625\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u062d\u064e\u0646\u0650\u064a\u0641\u0627\u064b \u0645\u064f\u0633\u0652\u0644\u0650\u0645\u0627\u064b \u0648\u064e\u0645\u064e\u0627 \u0643\u064e\u0627\u0646\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0645\u064f\u0634\u0652\u0631\u0650\u0643\u0650\u064a\u0646\u064e");
        data.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0628\u0650\u0643\u064e \u0623\u064e\u0645\u0652\u0633\u064e\u0640\u064a\u0646\u0627 \u0648\u064e\u0628\u0650\u0643\u064e \u0623\u064e\u0635\u0652\u0640\u0628\u064e\u062d\u0652\u0646\u0627\u060c \u0648\u064e\u0628\u0650\u0643\u064e \u0646\u064e\u062d\u0652\u0640\u064a\u0627 \u0648\u064e\u0628\u0650\u0643\u064e \u0646\u064e\u0645\u064f\u0640\u0648\u062a\u064f \u0648\u064e\u0625\u0650\u0644\u064e\u0640\u064a\u0652\u0643\u064e \u0627\u0644\u0652\u0645\u064e\u0635\u0650\u064a\u0631");
        data.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0645\u0627 \u0623\u064e\u0645\u0633\u0649 \u0628\u064a \u0645\u0650\u0640\u0646\u0652 \u0646\u0650\u0639\u0652\u0640\u0645\u064e\u0629\u064d \u0623\u064e\u0648 \u0628\u0650\u0623\u064e\u062d\u064e\u0640\u062f\u064d \u0645\u0650\u0640\u0646\u0652 \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643\u060c \u0641\u064e\u0645\u0650\u0640\u0646\u0652\u0643\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0641\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u0640\u062f\u064f \u0648\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0634\u0651\u064f\u0643\u0652\u0640\u0631 \ufd3e \u0645\u0646 \u0642\u0631\u0623\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0641\u0642\u062f \u0623\u062f\u0649 \u0634\u0643\u0631 \u064a\u0648\u0645\u0647 \u0648\u0645\u0646 \u0642\u0631\u0623\u0647\u0627 \u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0641\u0642\u062f \u0627\u062f\u0649 \u0634\u0643\u0631 \u0644\u064a\u0644\u062a\u0647");
        data.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u064e\u0645\u0633\u064a\u062a\u064f \u0623\u064f\u0634\u0652\u0640\u0647\u0650\u062f\u064f\u0643 \u0648\u064e\u0623\u064f\u0634\u0652\u0640\u0647\u0650\u062f\u064f \u062d\u064e\u0645\u064e\u0644\u064e\u0640\u0629\u064e \u0639\u064e\u0640\u0631\u0652\u0634\u0650\u0640\u0643\u060c \u0648\u064e\u0645\u064e\u0644\u064e\u0627\u0626\u0650\u0643\u064e\u062a\u064e\u0643\u064e \u0648\u064e\u062c\u064e\u0645\u0640\u064a\u0639\u064e \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643 \u0623\u064e\u0646\u0651\u064e\u0640\u0643\u064e \u0623\u064e\u0646\u0652\u0640\u062a\u064e \u0627\u0644\u0644\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u0640\u062a\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u064e\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0651\u064e \u064f \u0645\u064f\u062d\u064e\u0645\u0651\u0640\u062f\u0627\u064b \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u064e \u0648\u064e\u0631\u064e\u0633\u0640\u0648\u0644\u064f\u0640\u0643 \ufd3e \u0645\u0646 \u0642\u0627\u0644 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0627\u0648 \u064a\u0645\u0633\u064a \u0627\u0631\u0628\u0639 \u0645\u0631\u0627\u062a \u0627\u0639\u062a\u0642\u0647 \u0627\u0644\u0644\u0647 \u0645\u0646 \u0627\u0644\u0646\u0627\u0631");
        data.add("\u0627\u0644\u0644\u0651\u0647\u0640\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u0640\u064a \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e\u060c \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0640\u064a \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0644\u0640\u0649 \u0639\u064e\u0647\u0652\u0640\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u0640\u062f\u0650\u0643\u064e \u0645\u0627 \u0627\u0633\u0652\u062a\u064e\u0640\u0637\u064e\u0639\u0652\u0640\u062a\u060c \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0635\u064e\u0646\u064e\u0640\u0639\u0652\u062a \u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0644\u064e\u0640\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0640\u0645\u064e\u062a\u0650\u0640\u0643\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0628\u0650\u0630\u064e\u0646\u0652\u0640\u0628\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0640\u0650\u0631\u0652 \u0644\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0640\u0647\u064f \u0644\u0627 \u064a\u064e\u063a\u0652\u0640\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u0640\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u0645\u0648\u0642\u0646\u0627 \u0628\u0647\u0627 \u062d\u064a\u0646 \u064a\u0645\u0633\u0649 \u0648\u0645\u0627\u062a \u0645\u0646 \u0644\u064a\u0644\u062a\u0647 \u062f\u062e\u0644 \u0627\u0644\u062c\u0646\u0629 \u0648\u0643\u0630\u0644\u0643 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d");
        data.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u0627\u0644\u0639\u064e\u0640\u0641\u0652\u0648\u064e \u0648\u064e\u0627\u0644\u0639\u0640\u0627\u0641\u0650\u0640\u064a\u0629\u064e \u0641\u064a \u0627\u0644\u062f\u0651\u064f\u0646\u0652\u0640\u064a\u0627 \u0648\u064e\u0627\u0644\u0622\u062e\u0650\u0640\u0631\u064e\u0629 \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u0627\u0644\u0639\u064e\u0640\u0641\u0652\u0648\u064e \u0648\u064e\u0627\u0644\u0639\u0640\u0627\u0641\u0650\u0640\u064a\u0629\u064e \u0641\u064a \u062f\u064a\u0646\u064a \u0648\u064e\u062f\u064f\u0646\u0652\u0640\u064a\u0627\u064a\u064e \u0648\u064e\u0623\u0647\u0652\u0640\u0644\u064a \u0648\u064e\u0645\u0627\u0644\u0640\u064a\u060c \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0627\u0633\u0652\u062a\u064f\u0640\u0631\u0652 \u0639\u0640\u0648\u0652\u0631\u0627\u062a\u064a \u0648\u064e\u0622\u0645\u0650\u0640\u0646\u0652 \u0631\u064e\u0648\u0652\u0639\u0627\u062a\u0640\u064a \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0627\u062d\u0652\u0641\u064e\u0638\u0652\u0640\u0646\u064a \u0645\u0650\u0646 \u0628\u064e\u0640\u064a\u0646\u0650 \u064a\u064e\u062f\u064e\u064a\u0651\u064e \u0648\u064e\u0645\u0650\u0646 \u062e\u064e\u0644\u0652\u0641\u0640\u064a \u0648\u064e\u0639\u064e\u0646 \u064a\u064e\u0645\u0640\u064a\u0646\u064a \u0648\u064e\u0639\u064e\u0646 \u0634\u0650\u0645\u0640\u0627\u0644\u064a \u0648\u064e\u0645\u0650\u0646 \u0641\u064e\u0648\u0652\u0642\u0640\u064a\u060c \u0648\u064e\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0639\u064e\u0638\u064e\u0645\u064e\u0640\u062a\u0650\u0643\u064e \u0623\u064e\u0646 \u0623\u064f\u063a\u0652\u0640\u062a\u0627\u0644\u064e \u0645\u0650\u0646 \u062a\u064e\u062d\u0652\u062a\u0640\u064a");
        data.add("\ufd3f \u0628\u0650\u0633\u0640\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0630\u064a \u0644\u0627 \u064a\u064e\u0636\u064f\u0640\u0631\u0651\u064f \u0645\u064e\u0639\u064e \u0627\u0633\u0645\u0650\u0640\u0647\u0650 \u0634\u064e\u064a\u0621\u064c \u0641\u064a \u0627\u0644\u0623\u0631\u0652\u0636\u0650 \u0648\u064e\u0644\u0627 \u0641\u064a \u0627\u0644\u0633\u0651\u0645\u0640\u0627\u0621\u0650 \u0648\u064e\u0647\u0640\u0648\u064e \u0627\u0644\u0633\u0651\u0645\u0640\u064a\u0639\u064f \u0627\u0644\u0639\u064e\u0644\u0640\u064a\u0645 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0635\u0628\u062d \u0648\u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0645\u0633\u0649 \u0644\u0645 \u064a\u0636\u0631\u0647 \u0634\u064a\u0626");
        return data;
    }

    /**
     * Flips isDark first and then overwrites the seven palette fields to match; it repaints
     * nothing, so callers must recolor existing views afterwards.
     */
    private void updateTheme(){
        // Toggling rather than setting means two calls return to the starting palette.
        isDark = !isDark;
        if (isDark){
            backgroundColor = 0xFF202020;
            backgroundSecondaryColor = 0xFF252525;
            textColor = 0XFFEBEBEB;
            textGrayColor = 0XFFC2C2C2;
            neutralColor = 0XFFB3B3B3;
            // In the dark palette the divider and the selector highlight blend into the dark
            // backgrounds instead of contrasting with them.
            dividerColor = 0xFF000000;
            selectorColor = 0xFF202020;
        }else {
            backgroundColor = 0xFFFFFFFF;
            backgroundSecondaryColor = 0xFFF7F7F7;
            textColor = 0XFF101010;
            textGrayColor = 0XFF707070;
            neutralColor = 0XFF606060;
            dividerColor = 0xFFE0E0E0;
            selectorColor = 0xFFF2F2F2;
        }
    }

    /**
     * Card pager screen: a shuffled subset of entries is shown as rounded cards, one extra page
     * holds the ad, page dots track the scroll, and a bottom button either advances or closes.
     */
    private class ReminderView extends FrameLayout implements View.OnClickListener{

        /**
         * The entries chosen for this session; its size fixes the page count, the ad page index
         * and the number of dots.
         */
        ArrayList<String> data = new ArrayList<>();
        /**
         * How many entries to show, read from preferences; the loop below reads indexes 0 to max-1
         * of the shuffled list.
         */
        int max;
        SharedPreferences prefs;
        Context context;
        SlideText close;
        NativeReadInAppAd inAppAd;
        PagerAdapter pagerAdapter;
        ViewPager viewPager;
        BottomPagesView bottomPagesView;
        /**
         * Set to false after the first arrival on the ad page, so the fireworks play at most once
         * per view instance.
         */
        boolean allowFireWorks = true;
        FireworksOverlay fireworksOverlay;
        LottieAnimationView lottieAnimationView;
        /**
         * Replaced by a new animator on every theme toggle; only the latest one is kept here.
         */
        ValueAnimator valueAnimator;

        /**
         * One interpolator instance reused by every theme animation of this view.
         */
        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        /**
         * Builds the whole screen in one pass: pick entries, set up the pager and its listener,
         * then add dots, button, theme icon, fireworks layer and finally the ad view.
         */
        public ReminderView(Context context,int extraType) {
            super(context);
            this.context = context;
            // The same preferences file holds both amount keys; the key is chosen by the type
            // below.
            prefs = context.getSharedPreferences("save_tog",MODE_PRIVATE);
            // Fixed left-to-right so END gravity and left/right margins place the controls the
            // same way whatever the locale.
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            // Type 2 reads mor_amount, anything else eve_amount; a missing key yields 3 cards.
            max = prefs.getInt(extraType == 2 ? "mor_amount" : "eve_amount",3);

            // A one-element array holding the source list; only its first slot is used, and it is
            // filled right away.
            final ArrayList<String>[] azkar = new ArrayList[]{null};
            azkar[0] = extraType == 2 ? morning() : evening();
            // Shuffling before taking a prefix gives a random subset without repeats; with max 3
            // the first three shuffled entries become cards.
            Collections.shuffle(azkar[0]);

            // Copies the prefix into data, so data never holds the same list object the shuffle
            // acted on.
            for (int i=0;i<max;i++)
                data.add(azkar[0].get(i));

            // Background comes from the palette in effect now; the theme handler resets it later.
            setBackgroundColor(backgroundColor);

            viewPager = new ViewPager(context);
            // Side padding of 40dp with clipToPadding off lets the edges of the neighbouring cards
            // show beside the current one.
            viewPager.setPadding(Utilities.dp(40),0,Utilities.dp(40),0);
            viewPager.setClipToPadding(false);
            viewPager.setVerticalFadingEdgeEnabled(false);
            viewPager.setHorizontalFadingEdgeEnabled(false);
            viewPager.setFadingEdgeLength(0);

            // Pages are built on demand from data and the current palette fields, so a page
            // created after a theme change already has the new colors.
            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    // One page more than the entries; the final index, equal to data.size(), is
                    // the ad page. With 3 entries there are 4 pages, indexes 0 to 3.
                    return data.size() + 1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // the page after the last reminder shows the ad
                    if (position == data.size()){
                        // The same ad view instance is added every time this page is created;
                        // destroyItem removes it first, so it can be attached again later.
                        container.addView(inAppAd);
                        return inAppAd;
                    }
                    TextView textView = new TextView(context);
                    // Card colors are read from the fields at build time; repainting after a
                    // toggle happens in onClick.
                    textView.setBackground(Draw.roundRectDrawable(Utilities.dp(14), backgroundSecondaryColor));
                    textView.setTextColor(textColor);
                    textView.setText(data.get(position));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(22f);
                    // The font is loaded from assets each time a card page is built and set with
                    // the bold style.
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/uthmanic_hafs.ttf"), Typeface.DEFAULT_BOLD.getStyle());
                    textView.setPadding(Utilities.dp(14),Utilities.dp(14),Utilities.dp(14),Utilities.dp(14));
                    FrameLayout frameLayout = new FrameLayout(context);
                    // An initializer block on an anonymous LayoutParams subclass centers the card
                    // vertically and gives it 15dp side margins inside its wrapper.
                    frameLayout.addView(textView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT){{
                        gravity = Gravity.CENTER;
                        leftMargin = rightMargin = Utilities.dp(15);
                    }});
                    // The card is wrapped in a FrameLayout; the theme loop in onClick relies on
                    // that shape, a FrameLayout whose first child is the TextView.
                    container.addView(frameLayout);
                    return frameLayout;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Identity check is enough because instantiateItem returns the exact view it
                    // added.
                    return view == object;
                }
            };

            viewPager.setAdapter(pagerAdapter);

            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // The pager starts 50dp below the status bar because content is drawn behind it.
            layoutParams.topMargin = Utilities.getStatusBarHeight(context)+Utilities.dp(50);
            // On API 30 and up the navigation bar height is added, leaving room for the dots and
            // button below the pager.
            layoutParams.bottomMargin = (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0) + Utilities.dp(100);
            addView(viewPager,layoutParams);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    bottomPagesView.setPageOffset(position,positionOffset);
                    // Reaching the ad page switches the button to its done label and may start the
                    // fireworks.
                    if (position == data.size()){
                        // The label check stops setText from running again on every scroll frame
                        // while the ad page is shown.
                        if (!close.getText().equals(context.getString(R.string.dialogDone))){
                            close.setText(context.getString(R.string.dialogDone),true);
                        }
                        // The flag is cleared even when the overlay is null, so the fireworks are
                        // never attempted twice.
                        if (allowFireWorks){
                            if (fireworksOverlay != null){
                                fireworksOverlay.start();
                            }
                            allowFireWorks = false;
                        }
                    }else {
                        // Swiping back from the ad page restores the continue label, which also
                        // returns the button to advancing pages.
                        if (close.getText().equals(getString(R.string.dialogDone))){
                            close.setText(context.getString(R.string.customizeContinue),false);
                        }
                    }
                    if (position < data.size()){
                        if (viewPager.getChildAt(position) instanceof TextView){
                            final TextView child = (TextView) viewPager.getChildAt(position);
                            if (child != null) child.setTextColor(textColor);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The listener above reads bottomPagesView and close only when called; both are
            // assigned before this constructor returns. The dot count matches getCount, entries
            // plus the ad page.
            bottomPagesView = new BottomPagesView(context,viewPager,data.size() + 1);
            bottomPagesView.setColor(accentColor);
            // 11dp per dot: with 3 entries there are 4 dots and the strip is 44dp wide, 5dp tall.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Utilities.dp(((data.size() + 1)) * 11), Utilities.dp(5));
            layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Sits 85dp above the bottom, over the 45dp button placed 20dp from the bottom, plus
            // the navigation bar on API 30 and up.
            layoutParams2.bottomMargin = Utilities.dp(85) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(bottomPagesView,layoutParams2);

            // Text size 18 on tablets and 16 elsewhere.
            close = new SlideText(context,Utilities.isTablet() ? 18 : 16);
            ScaleStateAnimator.apply(close);
            // Accent background with a translucent dark pressed state; the selectable background
            // is cleared so only this selector shows.
            close.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10),accentColor,0x20000000));
            close.setSelectableBackground(null);
            close.setTextColor(Color.WHITE);
            // The label doubles as state: onClick compares it with the continue string to decide
            // between advancing and leaving.
            close.setText(context.getString(R.string.customizeContinue));
            close.setFont(Utilities.getRubotoFont());
            close.setCenter(true);
            // The tag selects the branch in onClick; every clickable child here must carry a tag
            // because onClick calls toString on it.
            close.setTag("done");
            close.setFont(Typeface.DEFAULT_BOLD);
            close.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(45));
            layoutParams1.gravity = Gravity.BOTTOM;
            layoutParams1.leftMargin = Utilities.dp(18);
            layoutParams1.rightMargin = Utilities.dp(18);
            // The button sits 20dp above the bottom edge, raised by the navigation bar height on
            // API 30 and up.
            layoutParams1.bottomMargin = Utilities.dp(20) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(close,layoutParams1);

            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setPadding(Utilities.dp(6),Utilities.dp(6),Utilities.dp(6),Utilities.dp(6));
            lottieAnimationView.setBackground(Draw.circleSelectorDrawable(0));
            lottieAnimationView.setAnimation(R.raw.j_sun_outline);
            // Progress 1 stands for the light state; toggling to dark animates from 1 down to 0
            // and back again.
            lottieAnimationView.setProgress(1f);
            lottieAnimationView.playAnimation();
            // Tinted with the neutral color; the theme handler repaints it after each palette
            // change.
            Draw.paintLottie(lottieAnimationView,neutralColor);
            lottieAnimationView.setTag("theme");
            lottieAnimationView.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams3.leftMargin = Utilities.dp(16);
            // Placed below the status bar at the END edge, which is the right side since layout
            // direction is fixed LTR.
            layoutParams3.topMargin = Utilities.getStatusBarHeight(context)+Utilities.dp(20);
            layoutParams3.rightMargin = Utilities.dp(16);
            layoutParams3.gravity = Gravity.END;
            addView(lottieAnimationView,layoutParams3);

            // Added after the other children, so as the top-most child it draws over the cards,
            // dots and button.
            fireworksOverlay = new FireworksOverlay(context);
            addView(fireworksOverlay,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

            // Assigned after setAdapter; instantiateItem reads this field when the ad page is
            // created.
            inAppAd = new NativeReadInAppAd(context);
            // Starts loading as soon as the view is built, before the user reaches the last page.
            inAppAd.loadAd();
        }

        @Override
        public void onClick(View v) {
            if ("leave".equals(v.getTag().toString())) {
                ((AppCompatActivity) context).onBackPressed();
            } else if ("done".equals(v.getTag().toString())) {
                // Continue label means more pages remain, so the pager advances; any other label
                // means the ad page is reached and the screen closes.
                if (((SlideText) v).getText().equals(getString(R.string.customizeContinue))) {
                    // Smooth scroll to the next page; arriving on the last one makes
                    // onPageScrolled swap the label.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    ((AppCompatActivity) context).onBackPressed();
                }
            } else if ("theme".equals(v.getTag().toString())) {
                // Called before the animation so playLottieAnimation receives the new isDark
                // value.
                updateTheme();

                playLottieAnimation(isDark);

                // The window bars are re-synced with the new palette; status and navigation icons
                // turn light when dark is on.
                Utilities.setNavigationBarColor(ReadInAppActivity1.this.getWindow(),backgroundSecondaryColor);
                SystemBars.setLightStatusBar(ReadInAppActivity1.this.getWindow(),!isDark);
                SystemBars.setLightNavigationBar(ReadInAppActivity1.this.getWindow(),!isDark);

                // Repaints the root, then every pager child already built; pages created later
                // read the updated fields themselves.
                setBackgroundColor(backgroundColor);
                for (int i=0;i<viewPager.getChildCount();i++){
                    // Only children shaped as built by instantiateItem, a FrameLayout holding the
                    // card TextView first, are recolored; other children are left as they are.
                    if (viewPager.getChildAt(i) instanceof FrameLayout && ((FrameLayout) viewPager.getChildAt(i)).getChildAt(0) instanceof TextView){
                        final TextView textView = (TextView) ((FrameLayout) viewPager.getChildAt(i)).getChildAt(0);
                        if (textView != null){
                            textView.setTextColor(textColor);
                            // A new background drawable is created because the card color is baked
                            // into it when it is made.
                            textView.setBackground(Draw.roundRectDrawable(Utilities.dp(14), backgroundSecondaryColor));
                        }
                    }
                }
                // Re-tints the theme icon with the new neutral color after the animation starts.
                Draw.paintLottie(lottieAnimationView,neutralColor);
            }
        }

        /**
         * Animates the icon between its two end states over 600ms: dark runs progress 1 to 0,
         * light runs 0 to 1.
         */
        private void playLottieAnimation(boolean isDark) {
            valueAnimator = ValueAnimator.ofFloat(isDark ? 1f : 0f, isDark ? 0f : 1f);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(decelerateInterpolator);
            // Each frame copies the animated float straight into the icon's progress.
            valueAnimator.addUpdateListener(animatorUpdate -> {
                float progress = (float) animatorUpdate.getAnimatedValue();
                lottieAnimationView.setProgress(progress);
            });
            valueAnimator.start();
        }

    }

    /**
     * List reading screen: verses from JsonData are shown in a ListView of custom rows, with a
     * bottom bar holding exit, theme, last-position, verse and settings buttons.
     */
    private class QuranView extends FrameLayout implements View.OnClickListener{
        Context context;
        ImageView exitImage;
        ListView listView;
        ListAdapter adapter;
        ArrayList<Items> dataItems;
        TextView sTitle;
        SeekBarView seekBarView;

        /**
         * Initial translation visibility comes from Values; the checkbox later changes this copy
         * and the adapter's own flag.
         */
        boolean isShowTranslations = Values.isShowTranslations();
        /**
         * Default size 25, which unLerp maps to one third of the 15 to 45 slider range.
         */
        float textSize = 25f;

        FrameLayout optionsLayout;

        ImageView settingsImage;
        ImageView versesImage;
        LottieAnimationView lastTimeView;
        LottieAnimationView lottieAnimationView;
        ValueAnimator valueAnimator;

        BottomSheet bottomSheet1;

        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        /**
         * Loads data, builds the list, then the options bar; the bar is added after the list so it
         * draws over it.
         */
        public QuranView(Context context) {
            super(context);
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            this.context = context;
            setBackgroundColor(backgroundColor);

            // loadData must run before getData, which returns what it loaded.
            JsonData.loadData(context);
            dataItems = JsonData.getData();
            adapter = new ListAdapter(context,dataItems);
            listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            // The list's own divider is removed because each row draws its own divider view.
            listView.setDivider(null);
            listView.setDividerHeight(0);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = Utilities.getStatusBarHeight(context) + Utilities.dp(5);
            // Bottom margin keeps the list clear of the 50dp options bar and, on API 30 and up,
            // the navigation bar.
            layoutParams.bottomMargin = Utilities.dp(context,50) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(listView,layoutParams);

            // Horizontal bar with icons placed by gravity and margins; icons on the END side are
            // spaced by increasing right margins.
            optionsLayout = new FrameLayout(context);
            optionsLayout.setBackgroundColor(backgroundSecondaryColor);

            exitImage = new ImageView(context);
            exitImage.setPadding(Utilities.dp(7),Utilities.dp(7),Utilities.dp(7),Utilities.dp(7));
            exitImage.setBackground(Draw.circleSelectorDrawable(0));
            exitImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_arrow_back));
            // All bar icons start with the neutral tint; the theme branch re-applies it after a
            // toggle.
            exitImage.setColorFilter(neutralColor);

            exitImage.setTag("exit");
            exitImage.setOnClickListener(this);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams1.leftMargin = Utilities.dp(10);
            layoutParams1.rightMargin = Utilities.dp(10);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            // The exit icon is the only one on the start side, vertically centered with 10dp
            // margins.
            optionsLayout.addView(exitImage,layoutParams1);

            settingsImage = new ImageView(context);
            settingsImage.setPadding(Utilities.dp(8), Utilities.dp(8),Utilities.dp(8),Utilities.dp(8));
            settingsImage.setBackground(Draw.circleSelectorDrawable(0));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_settings));
            settingsImage.setColorFilter(neutralColor);

            settingsImage.setTag("settings");
            settingsImage.setOnClickListener(this);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams2.leftMargin = Utilities.dp(10);
            layoutParams2.rightMargin = Utilities.dp(10);
            layoutParams2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            optionsLayout.addView(settingsImage,layoutParams2);

            versesImage = new ImageView(context);
            versesImage.setPadding(Utilities.dp(7),Utilities.dp(7),Utilities.dp(7),Utilities.dp(7));
            versesImage.setBackground(Draw.circleSelectorDrawable(0));
            versesImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_items));
            versesImage.setColorFilter(neutralColor);

            versesImage.setTag("verse");
            versesImage.setOnClickListener(this);

            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams3.leftMargin = Utilities.dp(10);
            // Right margins of 10, 60, 116 and 174dp stack the settings, verse, last-position and
            // theme icons leftward from the END edge.
            layoutParams3.rightMargin = Utilities.dp(60);
            layoutParams3.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            optionsLayout.addView(versesImage,layoutParams3);

            lastTimeView = new LottieAnimationView(context);
            lastTimeView.setPadding(Utilities.dp(5),Utilities.dp(5),Utilities.dp(5),Utilities.dp(5));
            lastTimeView.setBackground(Draw.circleSelectorDrawable(0));
            lastTimeView.setAnimation(R.raw.large_readtime);
            lastTimeView.playAnimation();
            // The last-position icon is a looping animation tinted with the neutral color.
            Draw.paintLottie(lastTimeView,neutralColor);
            lastTimeView.setTag("last");

            lastTimeView.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams4.leftMargin = Utilities.dp(10);
            layoutParams4.rightMargin = Utilities.dp(116);
            layoutParams4.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            optionsLayout.addView(lastTimeView,layoutParams4);

            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setPadding(Utilities.dp(6),Utilities.dp(6),Utilities.dp(6),Utilities.dp(6));
            lottieAnimationView.setBackground(Draw.circleSelectorDrawable(0));
            lottieAnimationView.setAnimation(R.raw.j_sun_outline);
            // Progress 1 marks the light state, matching playLottieAnimation's direction.
            lottieAnimationView.setProgress(1f);
            lottieAnimationView.playAnimation();
            Draw.paintLottie(lottieAnimationView,neutralColor);
            lottieAnimationView.setTag("theme");
            lottieAnimationView.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(Utilities.dp(38),Utilities.dp(38));
            layoutParams5.leftMargin = Utilities.dp(10);
            layoutParams5.rightMargin = Utilities.dp(174);
            layoutParams5.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            optionsLayout.addView(lottieAnimationView,layoutParams5);

            FrameLayout.LayoutParams layoutParams6 = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(50));
            layoutParams6.gravity = Gravity.BOTTOM;
            // On API 30 and up the bar is lifted above the navigation bar.
            layoutParams6.bottomMargin = (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(optionsLayout,layoutParams6);
        }

        /**
         * Reads the flag from the adapter, which is what getView uses to show or hide
         * translations.
         */
        public boolean isTranslationVisible(){
            return adapter.isTranslationVisible();
        }

        @Override
        public void onClick(View v) {
            switch (v.getTag().toString()){
                case "exit":
                    ((AppCompatActivity) context).onBackPressed();
                    break;
                case "theme":
                    // Flips the palette, animates the icon and syncs the window bars, then
                    // repaints the bar and every visible row.
                    updateTheme();

                    playLottieAnimation(isDark);

                    Utilities.setNavigationBarColor(ReadInAppActivity1.this.getWindow(),backgroundSecondaryColor);
                    SystemBars.setLightStatusBar(ReadInAppActivity1.this.getWindow(),!isDark);
                    SystemBars.setLightNavigationBar(ReadInAppActivity1.this.getWindow(),!isDark);

                    setBackgroundColor(backgroundColor);
                    optionsLayout.setBackgroundColor(backgroundSecondaryColor);
                    exitImage.setColorFilter(neutralColor);
                    settingsImage.setColorFilter(neutralColor);
                    versesImage.setColorFilter(neutralColor);
                    Draw.paintLottie(lastTimeView,neutralColor);
                    Draw.paintLottie(lottieAnimationView,neutralColor);
                    // Count of visible rows minus one: if rows 12 to 16 are visible this is 4 and
                    // the loop visits children 0 through 4.
                    int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

                    for (int i=0;i<=last;i++) {
                        // The cast holds because getView only returns KItemView rows; rows
                        // scrolled in later are themed in getView.
                        ListAdapter.KItemView child = (ListAdapter.KItemView) listView.getChildAt(i);
                        child.updateTheme();
                    }
                    break;
                case "last":
                    showLastSeenPreviewSheet();
                    break;
                case "settings":
                    buildOptionsSheet();
                    break;
                case "verse":
                    // The picker gets the current dark flag and the accent color.
                    VersePickerSheet versePickerSheet = new VersePickerSheet(context);
                    versePickerSheet.setThemeColor(isDark,accentColor);

                    // Picking a verse gives a soft vibration and jumps the list to that position.
                    versePickerSheet.setButtonClickedCallBack(position -> {
                        MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                        listView.setSelection(position);
                    });
                    break;
            }
        }

        /**
         * Same animation as ReminderView's: 600ms from 1 to 0 for dark and 0 to 1 for light.
         */
        private void playLottieAnimation(boolean isDark) {
            valueAnimator = ValueAnimator.ofFloat(isDark ? 1f : 0f, isDark ? 0f : 1f);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(decelerateInterpolator);
            valueAnimator.addUpdateListener(animatorUpdate -> {
                float progress = (float) animatorUpdate.getAnimatedValue();
                lottieAnimationView.setProgress(progress);
            });
            valueAnimator.start();
        }

        /**
         * Builds a new sheet each time it opens, with a text-size slider and a translation
         * checkbox, both applying changes live.
         */
        private void buildOptionsSheet(){
            FrameLayout sheetLayout = new FrameLayout(getContext());

            sTitle = new TextView(getContext());
            sTitle.setTextSize(15);
            sTitle.setTypeface(Utilities.getTitleTypeFace());
            sTitle.setTextColor(accentColor);
            sTitle.setText(getString(R.string.textSize));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = Utilities.dp(18);
            layoutParams.topMargin = Utilities.dp(16);
            layoutParams.rightMargin = Utilities.dp(18);
            sheetLayout.addView(sTitle,layoutParams);

            seekBarView = new SeekBarView(getContext());
            seekBarView.setOuterColor(accentColor);
            // Inner track uses a fixed faint gray rather than a palette field.
            seekBarView.setInnerColor(0x15707070);
            seekBarView.setReportChanges(true);
            // Converts the current size back to a 0 to 1 slider position so the thumb starts where
            // the text is.
            seekBarView.setProgress(unLerp(15,45,textSize));
            seekBarView.setDelegate(new SeekBarView.SeekBarViewDelegate() {
                @Override
                public void onSeekBarDrag(boolean stop, float progress) {
                    // Maps slider progress back to size: progress 0.5 gives 15 + 0.5 × 30 = 30.
                    textSize = Utilities.lerp(15,45,progress);
                    // The adapter is updated first so rows built later and the badge drawables,
                    // which read the adapter size, use the new value; it stores it as an int.
                    adapter.setTextSize((int) textSize);
                    // Visible rows are resized in place with the float size; off-screen rows get
                    // it from getView.
                    int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                    for (int i=0;i<=last;i++) {
                        ListAdapter.KItemView child = (ListAdapter.KItemView) listView.getChildAt(i);
                        child.setTextSize(textSize);
                    }
                }

                @Override
                public void onSeekBarPressed(boolean pressed) {

                }
            });
            sheetLayout.addView(seekBarView,new LayoutParams(LayoutParams.MATCH_PARENT,Utilities.dp(35)){{
                leftMargin = Utilities.dp(5);
                topMargin = Utilities.dp(45);
                rightMargin = Utilities.dp(5);
            }});


            CheckBox checkBox=new CheckBox(getContext());
            checkBox.setText(getString(R.string.translationVisibility));
            checkBox.setTextColor(textColor);
            checkBox.setTypeface(Utilities.getRubotoFont());
            checkBox.setTextSize(15);
            checkBox.setTypeface(Utilities.getTypeFace());
            checkBox.setPadding(Utilities.dp(5),0,Utilities.dp(5),0);
            // Unchecked box uses the divider color and checked box the accent color.
            checkBox.setButtonTintList(paint.TintListColor(dividerColor,accentColor));
            // Starts from the view's copy of the flag, which the listener keeps in step with the
            // adapter.
            checkBox.setChecked(isShowTranslations);

            // The adapter flag drives later rows; the loops below update rows already on screen.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                isShowTranslations = isChecked;
                adapter.setTranslationVisible(isShowTranslations);
                int last = listView.getLastVisiblePosition();
                int first = listView.getFirstVisiblePosition();
                int all = last - first;
                // Child index i sits at adapter position first + i, which is how the matching
                // translation is found.
                if (isShowTranslations){
                    for (int i=0;i<=all;i++)
                        ((ListAdapter.KItemView)listView.getChildAt(i)).setTranslatedText(dataItems.get(first + i).getSrcTrans());
                }else {
                    for (int i=0;i<=all;i++)
                        ((ListAdapter.KItemView)listView.getChildAt(i)).removeTranslatedText();
                }
            });

            sheetLayout.addView(checkBox,new LayoutParams(LayoutParams.MATCH_PARENT,Utilities.dp(35)){{
                leftMargin = Utilities.dp(10);
                topMargin = Utilities.dp(90);
                rightMargin = Utilities.dp(10);
                bottomMargin = Utilities.dp(14);
            }});

            // A new sheet is made on every open and kept in bottomSheet1.
            bottomSheet1 = new BottomSheet(getContext());
            // The sheet window gets its own navigation bar setting matching the palette.
            SystemBars.setLightNavigationBar(bottomSheet1.getWindow(),!isDark);

            bottomSheet1.setBackgroundColor(backgroundColor);
            bottomSheet1.setView(sheetLayout);
            bottomSheet1.show();
        }

        /**
         * Builds a sheet offering to jump back to the stored reading position.
         */
        private void showLastSeenPreviewSheet(){
            // Same file the adapter opens under its PREF_KEY.
            SharedPreferences prefs = getSharedPreferences("read_value",MODE_PRIVATE);
            // Read once when the sheet opens; a missing value gives 0, the first row.
            int exPosition = prefs.getInt("last_position",0);
            BottomSheet bottomSheet = new BottomSheet(context);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            FrameLayout jsonLayout = new FrameLayout(context);
            jsonLayout.setBackground(Draw.roundRectDrawable(Utilities.dp(50),accentColor));
            linearLayout.addView(jsonLayout,new LinearLayout.LayoutParams(Utilities.dp(80),Utilities.dp(80)){{
                topMargin = Utilities.dp(20);
                bottomMargin = Utilities.dp(25);

            }});

            LottieAnimationView animationView = new LottieAnimationView(context);
            animationView.setAnimation(R.raw.large_readtime);
            // White tint so the animation shows on the accent circle.
            Draw.paintLottie(animationView, Color.WHITE);
            animationView.playAnimation();
            jsonLayout.addView(animationView,new LayoutParams(Utilities.dp(50),Utilities.dp(50)){{
                gravity = Gravity.CENTER;
            }});

            TextView tTitle = new TextView(context);
            tTitle.setTextSize(20f);
            tTitle.setTextColor(textColor);
            tTitle.setGravity(Gravity.CENTER);
            tTitle.setTypeface(Utilities.getRubotoFont());
            tTitle.setText("Continue reading");
            linearLayout.addView(tTitle,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT){{
                leftMargin = Utilities.dp(25);
                rightMargin = Utilities.dp(25);
                bottomMargin = Utilities.dp(12);
            }});

            TextView sTitle = new TextView(context);
            sTitle.setTextSize(14f);
            // Subtitle in the gray text color, centered under the title.
            sTitle.setTextColor(textGrayColor);
            sTitle.setGravity(Gravity.CENTER);
            sTitle.setTypeface(Utilities.getRubotoFont());
            sTitle.setText(context.getString(R.string.showLastPositionSwitch));
            linearLayout.addView(sTitle,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT){{
                leftMargin = Utilities.dp(20);
                rightMargin = Utilities.dp(20);
                bottomMargin = Utilities.dp(30);
            }});

            TextView close = new TextView(context);
            ScaleStateAnimator.apply(close);
            close.setBackground(Draw.roundRectDrawable(Utilities.dp(6),accentColor));
            close.setTypeface(Typeface.DEFAULT_BOLD);
            close.setTextSize(15f);
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setText(context.getString(R.string.customizeContinue));
            // Dismisses the sheet, vibrates softly, then moves the list to the stored position.
            close.setOnClickListener(v -> {
                bottomSheet.dismiss();
                MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                listView.setSelection(exPosition);
            });
            linearLayout.addView(close,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utilities.dp(46)));

            linearLayout.setPadding(Utilities.dp(14),Utilities.dp(14),Utilities.dp(14),Utilities.dp(14));

            bottomSheet.setView(linearLayout);
            // The sheet's navigation bar icons follow the palette like the options sheet.
            SystemBars.setLightNavigationBar(bottomSheet.getWindow(),!isDark);

            bottomSheet.setBackgroundColor(backgroundColor);
            bottomSheet.show();
        }

        /**
         * Inverse of a linear interpolation: the expression simplifies to (value - start) / (end -
         * start).
         */
        public float unLerp(int start,int end,float value){
            // Worked case: start 15, end 45, value 25 gives 15 × (25/15 − 1) / 30 = 10 / 30 ≈
            // 0.333.
            return (start * ((value/start)-1))/(end-start);
        }

        /**
         * Builds rows from the verse items, keeping text size and translation visibility as
         * adapter state so recycled rows are rebuilt to match.
         */
        private class ListAdapter extends ArrayAdapter<Items> {

            /**
             * Holds the row most recently returned by getView; each call overwrites it.
             */
            KItemView itemView;

            Context context;
            ArrayList<Items> items;
            /**
             * Same preferences file the last-position sheet reads.
             */
            String PREF_KEY = "read_value";
            SharedPreferences prefs;

            /**
             * Shadows QuranView's field; KItemView and RectDrawable read this one when sizing text
             * and the number badge.
             */
            float textSize = 25f;

            /**
             * Copied from QuranView once at creation; later changes arrive through
             * setTranslationVisible.
             */
            boolean isTranslationVisible = isShowTranslations;

            Typeface serifTypeface;
            Typeface arabicTypeface;

            public ListAdapter(@NonNull Context context, ArrayList<Items> items) {
                super(context,0, items);
                this.context = context;
                this.items = items;
                prefs = context.getSharedPreferences(PREF_KEY,MODE_PRIVATE);

                // Both fonts are loaded once per adapter and shared by every row.
                serifTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/vollkorn_regular.ttf");
                arabicTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/uthmanic_hafs.ttf");
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                itemView = (KItemView)convertView;

                if (itemView == null) {
                    itemView = new KItemView(context);
                }

                Items data = getItem(position);
                // Must run before setText, because buildText reads the item at currentPosition to
                // get the verse number.
                itemView.setCurrentPosition(position);

                // Set before setText so WIDTH and HEIGHT are current when buildText sets the new
                // badge's bounds.
                itemView.setTextSize(textSize);
                itemView.setText(data.getSrc());
                // Recycled rows may still show a translation, so the hidden case must hide it
                // explicitly.
                if (isTranslationVisible)
                    itemView.setTranslatedText(data.getSrcTrans());
                else itemView.removeTranslatedText();

                // Runs last so a recycled row and the badge just built take the current palette.
                itemView.updateTheme();

                return itemView;
            }


            /**
             * Stores the size truncated to an int for rows built later; visible rows are resized
             * by the caller.
             */
            public void setTextSize(int textSize) {
                this.textSize = textSize;
            }

            public float getTextSize() {
                return textSize;
            }

            /**
             * Only stores the flag; rows already on screen are updated by the caller.
             */
            public void setTranslationVisible(boolean translationVisible) {
                isTranslationVisible = translationVisible;
            }

            public boolean isTranslationVisible() {
                return isTranslationVisible;
            }

            /**
             * One list row: a vertical container with the verse text, an optional translation and
             * a divider, where the verse text ends with a drawn number badge.
             */
            public class KItemView extends FrameLayout {
                LinearLayout container;
                LayoutParams layoutParams;
                TextView textView;
                TextView textView1;
                int currentPosition;
                /**
                 * Refreshed from Values whenever the row is bound to a new position.
                 */
                boolean isPositionLoved;
                View divider; LinearLayout.LayoutParams dividerParams;
                LayoutParams textParams;
                /**
                 * Badge for the current verse number, replaced on every setText.
                 */
                RectDrawable drawable;
                /**
                 * Shared image drawn behind the badge number when it is not null.
                 */
                Bitmap bitmap;

                /**
                 * Badge bounds in pixels, derived from the text size: size 25 gives dp(25) by
                 * dp(27).
                 */
                int WIDTH,HEIGHT;
                Context context;

                public KItemView(@NonNull Context context) {
                    super(context);
                    this.context = context;
                    container = new LinearLayout(context);
                    // -1 is MATCH_PARENT for both width and height.
                    addView(container,-1,-1);
                    container.setOrientation(LinearLayout.VERTICAL);
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Transparent in normal states with the selector color as highlight;
                    // updateTheme rebuilds it with the new color.
                    container.setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, Color.TRANSPARENT, selectorColor));

                    textView = new TextView(context);
                    textView.setTextSize(textSize);
                    textView.setTypeface(arabicTypeface);
                    textView.setTextColor(textColor);
                    textView.setGravity(Gravity.CENTER);
                    // Inter-word justification exists only on API 29 and up, so older devices keep
                    // plain centered text.
                    if (Build.VERSION.SDK_INT >= 29) {
                        textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }

                    // One set of params with 5dp margins on all sides is used by both text views.
                    textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textParams.leftMargin = Utilities.dp(5);
                    textParams.topMargin = Utilities.dp(5);
                    textParams.rightMargin = Utilities.dp(5);
                    textParams.bottomMargin = Utilities.dp(5);
                    container.addView(textView,textParams);

                    textView1 = new TextView(context);
                    // Translation text is 10 smaller than the verse text: 25 gives 15.
                    textView1.setTextSize(textSize - 10);
                    textView1.setTypeface(serifTypeface);
                    textView1.setTextColor(textGrayColor);
                    textView1.setGravity(Gravity.CENTER);
                    // Hidden until setTranslatedText is called.
                    textView1.setVisibility(GONE);
                    if (Build.VERSION.SDK_INT >= 29) {
                        textView1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }
                    container.addView(textView1,textParams);

                    divider = new View(context);
                    divider.setBackgroundColor(dividerColor);
                    // A 0.6dp line at the bottom of the row in the divider color.
                    dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utilities.dp(context,0.6f));
                    dividerParams.gravity = Gravity.BOTTOM;
                    container.addView(divider,dividerParams);
                    bitmap = Values.getBitmap();

                    // Uses the adapter's current text size so a new row's badge matches rows built
                    // earlier.
                    WIDTH = Utilities.dp(textSize);
                    HEIGHT = Utilities.dp(textSize + 2);
                }

                public void setCurrentPosition(int position) {
                    // Also refreshes isPositionLoved from Values for the new position.
                    currentPosition = position;
                    isPositionLoved = Values.isLovedAtPosition(currentPosition);
                }

                public void setText(String text) {
                    // The verse text is replaced by a span string that carries the number badge.
                    SpannableString spannableString = buildText(text);
                    textView.setText(spannableString);
                }

                public TextView getTextView() {
                    return textView;
                }

                /**
                 * Sets the text and makes the translation visible in one step.
                 */
                public void setTranslatedText(String text){
                    textView1.setText(text);
                    textView1.setVisibility(VISIBLE);
                }

                public void removeTranslatedText(){
                    textView1.setVisibility(GONE);
                }

                // appends the verse number, drawn as a badge, after the text
                private SpannableString buildText(String text) {
                    // Adds 1 to the item's index for display, so index 0 shows as 1.
                    String number = String.valueOf(dataItems.get(currentPosition).getIndex() + 1);
                    // Text "abc" with number "7" gives "abc 7"; the badge covers only the number
                    // after the space.
                    String firstText = text + " " + number;
                    SpannableString spannableString = new SpannableString(firstText);
                    drawable = new RectDrawable(number);
                    // Bounds come from WIDTH and HEIGHT, which setTextSize must have set first.
                    drawable.setBounds(0, 0, WIDTH, HEIGHT);
                    DynamicDrawable span = new DynamicDrawable(drawable);
                    // Span range runs from text.length() + 1 to the end: for "abc 7" that is 4 to
                    // 5, so the digit is drawn as the badge.
                    spannableString.setSpan(span, text.length() + 1, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    return spannableString;
                }

                /**
                 * Resizes both texts and the badge bounds; the translation stays 10 smaller.
                 */
                public void setTextSize(float size) {
                    textView.setTextSize(size);
                    textView1.setTextSize(size - 10);

                    // Recomputed so the existing badge can be resized without rebuilding the text.
                    WIDTH = Utilities.dp(size);
                    HEIGHT = Utilities.dp(size + 2);

                    updateNumberDrawableSize();
                }


                /**
                 * Resizes the badge only when its width differs from WIDTH, so repeated calls at
                 * one size do no work.
                 */
                public void updateNumberDrawableSize(){
                    if (drawable != null){
                        if (drawable.getBounds().width() != WIDTH) {
                            drawable.setBounds(0, 0, WIDTH, HEIGHT);
                            // The badge rescales its number from the adapter's text size, which
                            // callers update before this runs.
                            drawable.adjustValues();
                        }
                    }
                }

                /**
                 * Rebuilds the selector and recolors both texts, the badge number and the divider
                 * from the current palette.
                 */
                public void updateTheme(){
                    container.setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, Color.TRANSPARENT, selectorColor));
                    if (drawable != null) drawable.textPaint.setColor(textGrayColor);
                    textView.setTextColor(textColor);
                    textView1.setTextColor(textGrayColor);
                    divider.setBackgroundColor(dividerColor);
                }

                /**
                 * Badge drawable: draws the shared bitmap stretched to its bounds and the verse
                 * number centered on it.
                 */
                public class RectDrawable extends Drawable {
                    Paint textPaint;
                    String text;
                    RectF rect = new RectF();

                    float y = 0;
                    public RectDrawable(String text) {
                        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        this.text = text;

                        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        // Number size is the adapter size divided by 2.5 and truncated: 25 gives
                        // dp(10).
                        textPaint.setTextSize(Utilities.dp((int) (textSize / 2.5)));
                        textPaint.setColor(textGrayColor);

                        // Baseline offset below the vertical center: 25 / 6 ≈ 4.17 before dp
                        // conversion.
                        y = Utilities.dp(textSize / 6f);
                    }

                    @Override
                    public void draw(@NonNull Canvas canvas) {
                        // Drawing always starts at the origin of the bounds, matching the (0, 0,
                        // WIDTH, HEIGHT) bounds set elsewhere.
                        float left = 0, top = 0, right = getBounds().width(), bottom = getBounds().height();
                        rect.left = left;
                        rect.top = top;
                        rect.right = right;
                        rect.bottom = bottom;

                        // Passing a null source rectangle draws the whole bitmap stretched into
                        // rect.
                        if (bitmap != null)
                            canvas.drawBitmap(bitmap,null,rect,null);

                        // Horizontal centering: with width 70px and text width 21px, 70/2 − 11/1
                        // gives 35 − 11 = 24 with the integer division on the rounded-up width.
                        int textX = getBounds().width() / 2 - (int) Math.ceil(textPaint.measureText(text)) / 2;
                        // Half the height plus y moves the baseline down so the digits sit near
                        // the vertical middle.
                        float textY = getBounds().height() / 2f + y;

                        canvas.drawText(text, textX,textY, textPaint);
                    }

                    /**
                     * Recomputes number size and offset from the adapter's text size, then
                     * redraws.
                     */
                    public void adjustValues(){
                        textPaint.setTextSize(Utilities.dp((int) (textSize / 2.5)));
                        y = Utilities.dp(textSize / 6f);
                        invalidate();
                    }

                    @Override
                    public void setAlpha(int alpha) {

                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        // 0 is the value of PixelFormat.UNKNOWN.
                        return 0;
                    }
                }

            }
        }
    }

}
