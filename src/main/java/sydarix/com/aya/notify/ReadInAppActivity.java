/*
 * Shows a full-screen reader activity whose content is a QuranView: a ListView of JsonData items,
 * each bound by ListAdapter into a KItemView that appends a drawn number badge, above a bottom bar
 * of icons dispatched by tag through one onClick. The palette lives in activity fields that
 * updateTheme swaps between two sets. Views copy those colours when built or bound, so each theme
 * toggle repaints visible rows itself, while recycled rows pick the colours up in getView. An
 * options sheet changes text size and translation visibility the same way. ReminderView pages
 * through a random subset of fixed strings and ends on an ad page.
 */
package sydarix.com.aya.notify;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
 * Activity owning the shared palette fields and the onCreate setup order. Its inner views read
 * those fields directly rather than holding their own palette, so a change made by updateTheme is
 * seen by every view that is coloured afterwards.
 */
public class ReadInAppActivity extends AppCompatActivity {

    /**
     * Builds a new list of ten fixed strings on every call, so a caller may shuffle or trim the
     * returned list without affecting later calls. ReminderView uses it when its selector argument
     * is 2.
     */
    private static ArrayList<String> morning() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u0640\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u0640\u064a \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e\u060c \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0640\u064a \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0644\u0640\u0649 \u0639\u064e\u0647\u0652\u0640\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u0640\u062f\u0650\u0643\u064e \u0645\u0627 \u0627\u0633\u0652\u062a\u064e\u0640\u0637\u064e\u0639\u0652\u0640\u062a \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0635\u064e\u0646\u064e\u0640\u0639\u0652\u062a\u060c \u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0644\u064e\u0640\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0640\u0645\u064e\u062a\u0650\u0640\u0643\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0628\u0650\u0630\u064e\u0646\u0652\u0640\u0628\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0640\u0650\u0631\u0652 \u0644\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0640\u0647\u064f \u0644\u0627 \u064a\u064e\u063a\u0652\u0640\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u0640\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e");
        arrayList.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0623\u0634\u0647\u062f\u0643\u060c \u0648\u0623\u0634\u0647\u062f \u062d\u0645\u0644\u0629 \u0639\u0631\u0634\u0643\u060c \u0648\u0645\u0644\u0627\u0626\u0643\u062a\u0643\u060c \u0648\u062c\u0645\u064a\u0639 \u062e\u0644\u0642\u0643\u060c \u0623\u0646\u0643 \u0623\u0646\u062a \u0627\u0644\u0644\u0647 \u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0623\u0646\u062a\u060c \u0648\u062d\u062f\u0643 \u0644\u0627 \u0634\u0631\u064a\u0643 \u0644\u0643\u060c \u0648\u0623\u0646 \u0645\u062d\u0645\u062f\u0627\u064b \u0639\u0628\u062f\u0643 \u0648\u0631\u0633\u0648\u0644\u0643");
        arrayList.add("\u0627\u0644\u0644\u0647\u0645 \u0623\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0645\u0646\u0643 \u0641\u064a \u0646\u0639\u0645\u0629 \u0648\u0639\u0627\u0641\u064a\u0629 \u0648\u0633\u062a\u0631 , \u0641\u0623\u062a\u0645 \u0639\u0644\u064a \u0646\u0639\u0645\u062a\u0643 \u0648\u0639\u0627\u0641\u064a\u062a\u0643 \u0648\u0633\u062a\u0631\u0643 \u0641\u064a \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0645\u0627 \u0623\u064e\u0635\u0652\u0628\u064e\u0640\u064e\u062d\u064e \u0628\u064a \u0645\u0650\u0640\u0646\u0652 \u0646\u0650\u0639\u0652\u0640\u0645\u064e\u0629\u064d \u0623\u064e\u0648 \u0628\u0650\u0623\u064e\u062d\u064e\u0640\u062f\u064d \u0645\u0650\u0640\u0646\u0652 \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643\u060c \u0641\u064e\u0645\u0650\u0640\u0646\u0652\u0643\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0641\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u0640\u062f\u064f \u0648\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0634\u0651\u064f\u0643\u0652\u0640\u0631");
        arrayList.add("\u0631\u064e\u0636\u064a\u0640\u062a\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0631\u064e\u0628\u0651\u064e\u0640\u0627\u064b \u0648\u064e\u0628\u0650\u0627\u0644\u0625\u0633\u0652\u0644\u0627\u0645\u0650 \u062f\u064a\u0640\u0646\u0627\u064b \u0648\u064e\u0628\u0650\u0645\u064f\u062d\u064e\u0640\u0645\u0651\u064e\u062f\u064d \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0633\u0644\u0645 \u0646\u064e\u0628\u0650\u064a\u0651\u0640\u0627 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u0649 \u0643\u0627\u0646 \u062d\u0642\u0627 \u0639\u0644\u0649 \u0627\u0644\u0644\u0647 \u0623\u0646 \u064a\u0631\u0636\u064a\u0647 \u064a\u0648\u0645 \u0627\u0644\u0642\u064a\u0627\u0645\u0629");
        arrayList.add("\u0623\u064e\u0635\u0652\u0628\u064e\u0640\u062d\u0652\u0640\u0646\u0627 \u0639\u064e\u0644\u064e\u0649 \u0641\u0650\u0637\u0652\u0631\u064e\u0629\u0650 \u0627\u0644\u0625\u0633\u0652\u0644\u0627\u064e\u0645\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0643\u064e\u0644\u0650\u0645\u064e\u0629\u0650 \u0627\u0644\u0625\u0650\u062e\u0652\u0644\u0627\u064e\u0635\u0650\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u062f\u0650\u064a\u0646\u0650 \u0646\u064e\u0628\u0650\u064a\u0651\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0645\u0650\u0644\u0651\u064e\u0629\u0650 \u0623\u064e\u0628\u0650\u064a\u0646\u064e\u0627 \u0625\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u062d\u064e\u0646\u0650\u064a\u0641\u0627\u064b \u0645\u064f\u0633\u0652\u0644\u0650\u0645\u0627\u064b \u0648\u064e\u0645\u064e\u0627 \u0643\u064e\u0627\u0646\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0645\u064f\u0634\u0652\u0631\u0650\u0643\u0650\u064a\u0646\u064e");
        arrayList.add("\u062d\u064e\u0633\u0652\u0628\u0650\u0640\u064a\u064e \u0627\u0644\u0644\u0651\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0647\u0650 \u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0640\u0644\u062a\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0631\u064e\u0628\u0651\u064f \u0627\u0644\u0639\u064e\u0631\u0652\u0634\u0650 \u0627\u0644\u0639\u064e\u0638\u0640\u064a\u0645 \u0627\u0644\u0644\u0647 \u0645\u0627 \u0627\u0647\u0645\u0647 \u0645\u0646 \u0627\u0645\u0631 \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0633\u0628\u0639 \u0645\u0631\u0627\u062a \u0643\u0641\u0627\u0647");
        arrayList.add("\u0628\u0650\u0633\u0640\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0630\u064a \u0644\u0627 \u064a\u064e\u0636\u064f\u0640\u0631\u0651\u064f \u0645\u064e\u0639\u064e \u0627\u0633\u0645\u0650\u0640\u0647\u0650 \u0634\u064e\u064a\u0621\u064c \u0641\u064a \u0627\u0644\u0623\u0631\u0652\u0636\u0650 \u0648\u064e\u0644\u0627 \u0641\u064a \u0627\u0644\u0633\u0651\u0645\u0640\u0627\u0621\u0650 \u0648\u064e\u0647\u0640\u0648\u064e \u0627\u0644\u0633\u0651\u0645\u0640\u064a\u0639\u064f \u0627\u0644\u0639\u064e\u0644\u0640\u064a\u0645 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0635\u0628\u062d \u0648\u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0645\u0633\u0649 \u0644\u0645 \u064a\u0636\u0631\u0647 \u0634\u064a\u0626");
        arrayList.add("\u0623\u0635\u0628\u062d\u0646\u0627 \u0648\u0623\u0635\u0628\u062d \u0627\u0644\u0645\u0644\u0643 \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646\u060c \u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0633\u0623\u0644\u0643 \u062e\u064a\u0631 \u0647\u0630\u0627 \u0627\u0644\u064a\u0648\u0645 \u0641\u062a\u062d\u0647 \u0648\u0646\u0635\u0631\u0647 \u0648\u0646\u0648\u0631\u0647 \u0648\u0628\u0631\u0643\u062a\u0647 \u0648\u0647\u062f\u0627\u0647\u060c \u0648\u0623\u0639\u0648\u0630 \u0628\u0643 \u0645\u0646 \u0634\u0631 \u0645\u0627 \u0641\u064a\u0647 \u0648\u0634\u0631 \u0645\u0627 \u0642\u0628\u0644\u0647 \u0648\u0634\u0631 \u0645\u0627 \u0628\u0639\u062f\u0647 , \u0627\u0644\u0644\u0647\u0645 \u0627\u0633\u062a\u0631 \u0639\u0648\u0631\u062a\u064a \u0648\u0622\u0645\u0646 \u0631\u0648\u0639\u062a\u064a \u0648\u0627\u0642\u0636 \u0639\u0646\u064a \u062f\u064a\u0646\u064a");
        arrayList.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u0627 \u0646\u0639\u0648\u0630 \u0628\u0643 \u0645\u0646 \u0623\u0646 \u0646\u0634\u0631\u0643 \u0628\u0643 \u0634\u064a\u0626\u0627 \u0646\u0639\u0644\u0645\u0647 \u0648\u0646\u0633\u062a\u063a\u0641\u0631\u0643 \u0644\u0645\u0627 \u0644\u0627 \u0646\u0639\u0644\u0645\u0647");
        return arrayList;
    }

    /**
     * Same contract as morning(): a fresh list of ten fixed strings per call. ReminderView takes
     * it for any selector other than 2 and reads indices 0 to max - 1 from it.
     */
    private static ArrayList<String> evening() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("\u062d\u064e\u0633\u0652\u0628\u0650\u0640\u064a\u064e \u0627\u0644\u0644\u0651\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0647\u0650 \u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0640\u0644\u062a\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0631\u064e\u0628\u0651\u064f \u0627\u0644\u0639\u064e\u0631\u0652\u0634\u0650 \u0627\u0644\u0639\u064e\u0638\u0640\u064a\u0645 \u0627\u0644\u0644\u0647 \u0645\u0627 \u0627\u0647\u0645\u0647 \u0645\u0646 \u0627\u0645\u0631 \u0627\u0644\u062f\u0646\u064a\u0627 \u0648\u0627\u0644\u0622\u062e\u0631\u0629 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0648\u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0633\u0628\u0639 \u0645\u0631\u0627\u062a \u0643\u0641\u0627\u0647");
        arrayList.add("\u0627\u0644\u0644\u0647\u0645 \u0625\u0646\u064a \u0623\u0635\u0628\u062d\u062a \u0623\u0634\u0647\u062f\u0643\u060c \u0648\u0623\u0634\u0647\u062f \u062d\u0645\u0644\u0629 \u0639\u0631\u0634\u0643\u060c \u0648\u0645\u0644\u0627\u0626\u0643\u062a\u0643\u060c \u0648\u062c\u0645\u064a\u0639 \u062e\u0644\u0642\u0643\u060c \u0623\u0646\u0643 \u0623\u0646\u062a \u0627\u0644\u0644\u0647 \u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0623\u0646\u062a\u060c \u0648\u062d\u062f\u0643 \u0644\u0627 \u0634\u0631\u064a\u0643 \u0644\u0643\u060c \u0648\u0623\u0646 \u0645\u062d\u0645\u062f\u0627\u064b \u0639\u0628\u062f\u0643 \u0648\u0631\u0633\u0648\u0644\u0643");
        arrayList.add("\u0623\u064e\u0645\u0652\u0633\u064e\u064a\u0652\u0640\u0646\u0627 \u0648\u064e\u0623\u064e\u0645\u0652\u0633\u0640\u0649 \u0627\u0644\u0645\u0640\u0644\u0643\u064f \u0644\u0644\u0647 \u0648\u064e\u0627\u0644\u062d\u064e\u0645\u062f\u064f \u0644\u0644\u0647\u060c \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0627\u0644\u0644\u0651\u0647\u064f \u0648\u064e\u062d\u062f\u064e\u0647\u064f \u0644\u0627 \u0634\u064e\u0631\u064a\u0643\u064e \u0644\u0647\u064f\u060c \u0644\u0647\u064f \u0627\u0644\u0645\u064f\u0640\u0644\u0643\u064f \u0648\u0644\u0647\u064f \u0627\u0644\u062d\u064e\u0645\u0652\u0640\u062f\u060c \u0648\u0647\u064f\u0648\u064e \u0639\u0644\u0649 \u0643\u0644\u0651 \u0634\u064e\u064a\u0621\u064d \u0642\u062f\u064a\u0631 \u0631\u064e\u0628\u0650\u0651 \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u062e\u064e\u0640\u064a\u0631\u064e \u0645\u0627 \u0641\u064a \u0647\u0640\u0630\u0647\u0650 \u0627\u0644\u0644\u0651\u064e\u0640\u064a\u0652\u0644\u064e\u0629\u0650 \u0648\u064e\u062e\u064e\u0640\u064a\u0631\u064e \u0645\u0627 \u0628\u064e\u0639\u0652\u0640\u062f\u064e\u0647\u0640\u0627\u060c \u0648\u064e\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0641\u064a \u0647\u0640\u0630\u0647\u0650 \u0627\u0644\u0644\u0651\u064e\u0640\u064a\u0652\u0644\u0629\u0650 \u0648\u064e\u0634\u064e\u0631\u0650\u0651 \u0645\u0627 \u0628\u064e\u0639\u0652\u0640\u062f\u064e\u0647\u0640\u0627 \u0631\u064e\u0628\u0650\u0651 \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0652\u0643\u064e\u0633\u064e\u0640\u0644\u0650 \u0648\u064e\u0633\u0640\u0648\u0621\u0650 \u0627\u0644\u0652\u0643\u0650\u0640\u0628\u064e\u0631  \u0631\u064e\u0628\u0650\u0651 \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0639\u064e\u0640\u0630\u0627\u0628\u064d \u0641\u064a \u0627\u0644\u0646\u0651\u0640\u0627\u0631\u0650 \u0648\u064e\u0639\u064e\u0640\u0630\u0627\u0628\u064d \u0641\u064a \u0627\u0644\u0642\u064e\u0640\u0628\u0652\u0631");
        arrayList.add("\u0623\u064e\u0645\u0652\u0633\u064e\u064a\u0652\u0640\u0646\u0627 \u0639\u064e\u0644\u064e\u0649 \u0641\u0650\u0637\u0652\u0631\u064e\u0629\u0650 \u0627\u0644\u0625\u0633\u0652\u0644\u0627\u064e\u0645\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0643\u064e\u0644\u0650\u0645\u064e\u0629\u0650 \u0627\u0644\u0625\u0650\u062e\u0652\u0644\u0627\u064e\u0635\u0650\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u062f\u0650\u064a\u0646\u0650 \u0646\u064e\u0628\u0650\u064a\u0651\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0645\u0650\u0644\u0651\u064e\u0629\u0650 \u0623\u064e\u0628\u0650\u064a\u0646\u064e\u0627 \u0625\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u062d\u064e\u0646\u0650\u064a\u0641\u0627\u064b \u0645\u064f\u0633\u0652\u0644\u0650\u0645\u0627\u064b \u0648\u064e\u0645\u064e\u0627 \u0643\u064e\u0627\u0646\u064e \u0645\u0650\u0646\u064e \u0627\u0644\u0645\u064f\u0634\u0652\u0631\u0650\u0643\u0650\u064a\u0646\u064e");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0628\u0650\u0643\u064e \u0623\u064e\u0645\u0652\u0633\u064e\u0640\u064a\u0646\u0627 \u0648\u064e\u0628\u0650\u0643\u064e \u0623\u064e\u0635\u0652\u0640\u0628\u064e\u062d\u0652\u0646\u0627\u060c \u0648\u064e\u0628\u0650\u0643\u064e \u0646\u064e\u062d\u0652\u0640\u064a\u0627 \u0648\u064e\u0628\u0650\u0643\u064e \u0646\u064e\u0645\u064f\u0640\u0648\u062a\u064f \u0648\u064e\u0625\u0650\u0644\u064e\u0640\u064a\u0652\u0643\u064e \u0627\u0644\u0652\u0645\u064e\u0635\u0650\u064a\u0631");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0645\u0627 \u0623\u064e\u0645\u0633\u0649 \u0628\u064a \u0645\u0650\u0640\u0646\u0652 \u0646\u0650\u0639\u0652\u0640\u0645\u064e\u0629\u064d \u0623\u064e\u0648 \u0628\u0650\u0623\u064e\u062d\u064e\u0640\u062f\u064d \u0645\u0650\u0640\u0646\u0652 \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643\u060c \u0641\u064e\u0645\u0650\u0640\u0646\u0652\u0643\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0641\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u0640\u062f\u064f \u0648\u064e\u0644\u064e\u0640\u0643\u064e \u0627\u0644\u0634\u0651\u064f\u0643\u0652\u0640\u0631 \ufd3e \u0645\u0646 \u0642\u0631\u0623\u0647\u0627 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0641\u0642\u062f \u0623\u062f\u0649 \u0634\u0643\u0631 \u064a\u0648\u0645\u0647 \u0648\u0645\u0646 \u0642\u0631\u0623\u0647\u0627 \u062d\u064a\u0646 \u064a\u0645\u0633\u064a \u0641\u0642\u062f \u0627\u062f\u0649 \u0634\u0643\u0631 \u0644\u064a\u0644\u062a\u0647");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u064e\u0645\u0633\u064a\u062a\u064f \u0623\u064f\u0634\u0652\u0640\u0647\u0650\u062f\u064f\u0643 \u0648\u064e\u0623\u064f\u0634\u0652\u0640\u0647\u0650\u062f\u064f \u062d\u064e\u0645\u064e\u0644\u064e\u0640\u0629\u064e \u0639\u064e\u0640\u0631\u0652\u0634\u0650\u0640\u0643\u060c \u0648\u064e\u0645\u064e\u0644\u064e\u0627\u0626\u0650\u0643\u064e\u062a\u064e\u0643\u064e \u0648\u064e\u062c\u064e\u0645\u0640\u064a\u0639\u064e \u062e\u064e\u0644\u0652\u0640\u0642\u0650\u0643 \u0623\u064e\u0646\u0651\u064e\u0640\u0643\u064e \u0623\u064e\u0646\u0652\u0640\u062a\u064e \u0627\u0644\u0644\u0647\u064f \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u0640\u062a\u064e \u0648\u064e\u062d\u0652\u0640\u062f\u064e\u0643\u064e \u0644\u0627 \u0634\u064e\u0631\u064a\u0643\u064e \u0644\u064e\u0640\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0651\u064e \u064f \u0645\u064f\u062d\u064e\u0645\u0651\u0640\u062f\u0627\u064b \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u064e \u0648\u064e\u0631\u064e\u0633\u0640\u0648\u0644\u064f\u0640\u0643 \ufd3e \u0645\u0646 \u0642\u0627\u0644 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d \u0627\u0648 \u064a\u0645\u0633\u064a \u0627\u0631\u0628\u0639 \u0645\u0631\u0627\u062a \u0627\u0639\u062a\u0642\u0647 \u0627\u0644\u0644\u0647 \u0645\u0646 \u0627\u0644\u0646\u0627\u0631");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u0640\u0645\u0651\u064e \u0623\u064e\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0650\u0651\u0640\u064a \u0644\u0627 \u0625\u0644\u0647\u064e \u0625\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e\u060c \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0640\u064a \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0628\u0652\u0640\u062f\u064f\u0643\u060c \u0648\u064e\u0623\u064e\u0646\u0627 \u0639\u064e\u0644\u0640\u0649 \u0639\u064e\u0647\u0652\u0640\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u0640\u062f\u0650\u0643\u064e \u0645\u0627 \u0627\u0633\u0652\u062a\u064e\u0640\u0637\u064e\u0639\u0652\u0640\u062a\u060c \u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0640\u0631\u0650\u0651 \u0645\u0627 \u0635\u064e\u0646\u064e\u0640\u0639\u0652\u062a \u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0644\u064e\u0640\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0640\u0645\u064e\u062a\u0650\u0640\u0643\u064e \u0639\u064e\u0644\u064e\u0640\u064a\u0651\u064e \u0648\u064e\u0623\u064e\u0628\u0640\u0648\u0621\u064f \u0628\u0650\u0630\u064e\u0646\u0652\u0640\u0628\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0640\u0650\u0631\u0652 \u0644\u064a \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0640\u0647\u064f \u0644\u0627 \u064a\u064e\u063a\u0652\u0640\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u0640\u0648\u0628\u064e \u0625\u0650\u0644\u0627\u0651 \u0623\u064e\u0646\u0652\u062a\u064e \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u0645\u0648\u0642\u0646\u0627 \u0628\u0647\u0627 \u062d\u064a\u0646 \u064a\u0645\u0633\u0649 \u0648\u0645\u0627\u062a \u0645\u0646 \u0644\u064a\u0644\u062a\u0647 \u062f\u062e\u0644 \u0627\u0644\u062c\u0646\u0629 \u0648\u0643\u0630\u0644\u0643 \u062d\u064a\u0646 \u064a\u0635\u0628\u062d");
        arrayList.add("\u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u0627\u0644\u0639\u064e\u0640\u0641\u0652\u0648\u064e \u0648\u064e\u0627\u0644\u0639\u0640\u0627\u0641\u0650\u0640\u064a\u0629\u064e \u0641\u064a \u0627\u0644\u062f\u0651\u064f\u0646\u0652\u0640\u064a\u0627 \u0648\u064e\u0627\u0644\u0622\u062e\u0650\u0640\u0631\u064e\u0629 \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0625\u0650\u0646\u0650\u0651\u0640\u064a \u0623\u0633\u0652\u0640\u0623\u064e\u0644\u064f\u0640\u0643\u064e \u0627\u0644\u0639\u064e\u0640\u0641\u0652\u0648\u064e \u0648\u064e\u0627\u0644\u0639\u0640\u0627\u0641\u0650\u0640\u064a\u0629\u064e \u0641\u064a \u062f\u064a\u0646\u064a \u0648\u064e\u062f\u064f\u0646\u0652\u0640\u064a\u0627\u064a\u064e \u0648\u064e\u0623\u0647\u0652\u0640\u0644\u064a \u0648\u064e\u0645\u0627\u0644\u0640\u064a\u060c \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0627\u0633\u0652\u062a\u064f\u0640\u0631\u0652 \u0639\u0640\u0648\u0652\u0631\u0627\u062a\u064a \u0648\u064e\u0622\u0645\u0650\u0640\u0646\u0652 \u0631\u064e\u0648\u0652\u0639\u0627\u062a\u0640\u064a \u0627\u0644\u0644\u0651\u0647\u064f\u0640\u0645\u0651\u064e \u0627\u062d\u0652\u0641\u064e\u0638\u0652\u0640\u0646\u064a \u0645\u0650\u0646 \u0628\u064e\u0640\u064a\u0646\u0650 \u064a\u064e\u062f\u064e\u064a\u0651\u064e \u0648\u064e\u0645\u0650\u0646 \u062e\u064e\u0644\u0652\u0641\u0640\u064a \u0648\u064e\u0639\u064e\u0646 \u064a\u064e\u0645\u0640\u064a\u0646\u064a \u0648\u064e\u0639\u064e\u0646 \u0634\u0650\u0645\u0640\u0627\u0644\u064a \u0648\u064e\u0645\u0650\u0646 \u0641\u064e\u0648\u0652\u0642\u0640\u064a\u060c \u0648\u064e\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0639\u064e\u0638\u064e\u0645\u064e\u0640\u062a\u0650\u0643\u064e \u0623\u064e\u0646 \u0623\u064f\u063a\u0652\u0640\u062a\u0627\u0644\u064e \u0645\u0650\u0646 \u062a\u064e\u062d\u0652\u062a\u0640\u064a");
        arrayList.add("\ufd3f \u0628\u0650\u0633\u0640\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0630\u064a \u0644\u0627 \u064a\u064e\u0636\u064f\u0640\u0631\u0651\u064f \u0645\u064e\u0639\u064e \u0627\u0633\u0645\u0650\u0640\u0647\u0650 \u0634\u064e\u064a\u0621\u064c \u0641\u064a \u0627\u0644\u0623\u0631\u0652\u0636\u0650 \u0648\u064e\u0644\u0627 \u0641\u064a \u0627\u0644\u0633\u0651\u0645\u0640\u0627\u0621\u0650 \u0648\u064e\u0647\u0640\u0648\u064e \u0627\u0644\u0633\u0651\u0645\u0640\u064a\u0639\u064f \u0627\u0644\u0639\u064e\u0644\u0640\u064a\u0645 \ufd3e \u0645\u0646 \u0642\u0627\u0644\u0647\u0627 \u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0635\u0628\u062d \u0648\u062b\u0644\u0627\u062b\u0627 \u0627\u0630\u0627 \u0627\u0645\u0633\u0649 \u0644\u0645 \u064a\u0636\u0631\u0647 \u0634\u064a\u0626");

        return arrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls run before QuranView is constructed, so whatever they set up is in
        // place when its constructor calls into Utilities, JsonData and the resources.
        Utilities.initializeResources(this);
        SetConfig.retrieve(this);
        LanguageManager.setLocale(this);
        Utilities.drawBehindBars(getWindow());
        // The status bar is transparent. The navigation bar takes backgroundSecondaryColor so it
        // matches the bottom options bar. Both bars start with light-bar icons because isDark
        // starts false, which is the light palette.
        Utilities.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        Utilities.setNavigationBarColor(getWindow(), backgroundSecondaryColor);
        SystemBars.setLightStatusBar(getWindow(), true);
        SystemBars.setLightNavigationBar(getWindow(), true);
        this.quranView = new QuranView(this);
        // The bitmap is loaded after QuranView exists but before setContentView. List rows are
        // only created by getView once the ListView is attached and laid out, so each KItemView
        // constructor still finds the bitmap through Values.getBitmap().
        Values.loadBitmap(this);
        setContentView(quranView);
    }

    @Override
    public void onBackPressed() {
        // The exit icon and the ReminderView buttons also route through here. The pending
        // transition is set right after super so the close uses the no_animation / alpha_out pair
        // instead of the default transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation, R.anim.alpha_out);

    }

    QuranView quranView;
    int extra;

    ReminderView reminderView;

    /**
     * Palette state. The initial values equal the light branch of updateTheme and isDark starts
     * false, so the first toggle switches to dark. Views copy these values when they are built or
     * rebound, so changing a field alone repaints nothing.
     */
    boolean isDark = false;
    /**
     * The accent colour is never changed by updateTheme, so the seek bar, sheet title, badges and
     * buttons keep it across toggles.
     */
    int accentColor = 0xFF559EDA;
    int backgroundColor = Color.WHITE;
    int backgroundSecondaryColor = 0xFFF7F7F7;
    int textColor = 0xFF101010;
    int textGrayColor = 0xFF707070;
    int neutralColor = 0xFF606060;
    int dividerColor = 0xFFE0E0E0;
    int selectorColor = 0xFFF2F2F2;

    /**
     * Flips isDark first and then loads the matching palette, so callers must read isDark after
     * calling it. The theme handlers pass the new value to playLottieAnimation and request light
     * system bars for !isDark. It changes only fields; the caller repaints the views.
     */
    private void updateTheme(){
        isDark = !isDark;
        if (isDark) {
            backgroundColor = 0xFF202020;
            backgroundSecondaryColor = 0xFF252525;
            textColor = 0xFFEBEBEB;
            textGrayColor = 0xFFC2C2C2;
            neutralColor = 0xFFB3B3B3;
            dividerColor = 0xFF000000;
            // This is assigned after backgroundColor, so in dark mode the colour given to the row
            // selector drawables equals the new dark background.
            selectorColor = backgroundColor;
        } else {
            backgroundColor = Color.WHITE;
            backgroundSecondaryColor = 0xFFF7F7F7;
            textColor = 0xFF101010;
            textGrayColor = 0xFF707070;
            neutralColor = 0xFF606060;
            dividerColor = 0xFFE0E0E0;
            selectorColor = 0xFFF2F2F2;
        }
    }



    /**
     * Reader screen: the list fills the space between the status bar and an options bar of height
     * Utilities.dp(50) pinned to the bottom. It implements OnClickListener once for all bar icons
     * and tells them apart by their string tags.
     */
    private class QuranView extends FrameLayout implements View.OnClickListener {
        FrameLayout optionsLayout;
        ListView listView;
        ImageView exitImage;
        ImageView settingsImage;
        ImageView versesImage;
        LottieAnimationView lastTimeView;
        LottieAnimationView lottieAnimationView;
        Context context;
        TextView sTitle;
        SeekBarView seekBarView;
        BottomSheet bottomSheet;
        /**
         * This is read from Values while QuranView's fields initialise, which happens before the
         * constructor body creates the adapter, so ListAdapter.isTranslationVisible starts from
         * the same value. The checkbox listener later keeps both in step.
         */
        boolean isShowTranslations = Values.isShowTranslations();

        ListAdapter adapter;

        /**
         * This is the same list instance handed to the adapter. buildText and the checkbox
         * listener index into it directly by list position, so it has to stay in the adapter's
         * order.
         */
        ArrayList<Items> dataItems;



        /**
         * Binds dataItems to KItemView rows. It carries its own textSize and isTranslationVisible,
         * which every getView applies, so changes made through its setters reach rows that scroll
         * in later. Rows already on screen are updated by the callers.
         */
        private class ListAdapter extends ArrayAdapter<Items> {
            Context context;
            /**
             * Preference file name. showLastSeenPreviewSheet opens a file with the same literal
             * name to read last_position.
             */
            String PREF_KEY = "read_value";
            SharedPreferences prefs;
            ArrayList<Items> items;
            KItemView itemView;
            /**
             * Starts equal to QuranView.textSize. After a seek-bar drag it holds the int-truncated
             * size that the drag handler passes in.
             */
            float textSize = 25F;
            Typeface serifTypeface;
            Typeface arabicTypeface;
            boolean isTranslationVisible = isShowTranslations;

            public ListAdapter(Context context, ArrayList<Items> items) {
                super(context, 0, items);
                this.context = context;
                this.items = items;
                this.prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

                // Both fonts are loaded once per adapter from assets and shared by every row it
                // creates. arabicTypeface goes to the main text and serifTypeface to the
                // translation line.
                this.serifTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/vollkorn_regular.ttf");
                this.arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/uthmanic_hafs.ttf");
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows arrive as convertView. This adapter only ever returns KItemView,
                // so the cast holds. The result is also kept in the itemView field, which
                // therefore points at the last bound row.
                itemView = (KItemView) convertView;

                if (itemView == null) {
                    itemView = new KItemView(context);
                }

                Items getItem = getItem(position);

                // Order matters here. setCurrentPosition must come before setText, because
                // buildText reads dataItems at currentPosition to get the number. The size is
                // applied before the text, so the new badge created in setText gets the current
                // WIDTH and HEIGHT.
                itemView.setCurrentPosition(position);
                itemView.setTextSize(textSize);
                itemView.setText(getItem.getSrc());
                // Both branches are needed because a recycled row may still show the previous
                // translation state. The theme colours are re-applied for the same reason, which
                // is how off-screen rows catch up after a theme toggle.
                if (isTranslationVisible) itemView.setTranslatedText(getItem.getSrcTrans());
                else itemView.removeTranslatedText();
                itemView.updateTheme();

                return itemView;
            }

            /**
             * One row: a vertical container holding the main text, an optional translation line
             * and a thin divider. It keeps the badge drawable of its current text so size changes
             * can resize it in place.
             */
            public class KItemView extends FrameLayout {
                FrameLayout.LayoutParams layoutParams;
                LinearLayout container;
                LinearLayout.LayoutParams dividerParams;
                FrameLayout.LayoutParams textParams;
                TextView textView;
                TextView translationView;
                View divider;
                boolean isPositionLoved;
                int currentPosition;
                Context context;
                Bitmap bitmap;
                /**
                 * Badge of the last built text. Each setText call replaces it, and it is null
                 * until the first one.
                 */
                RectDrawable drawable;
                /**
                 * Badge bounds in pixels, taken from Utilities.dp(textSize) and
                 * Utilities.dp(textSize + 2). setTextSize recomputes them.
                 */
                int WIDTH;
                int HEIGHT;


                public KItemView(Context context) {
                    super(context);
                    this.context = context;

                    this.container = new LinearLayout(context);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, used the same way throughout
                    // this file.
                    addView(container, new LayoutParams(-1, -1));

                    container.setOrientation(LinearLayout.VERTICAL);
                    layoutParams = new LayoutParams(-1, -2);
                    // The background is rebuilt from selectorColor here and again in updateTheme,
                    // because the drawable is created from the colour value passed at call time.
                    container.setBackground(Draw.createSimpleSelectorDrawable(0, Color.TRANSPARENT, selectorColor));

                    textView = new TextView(context);
                    textView.setTextSize(textSize);
                    textView.setTypeface(arabicTypeface);
                    textView.setTextColor(textColor);
                    textView.setGravity(Gravity.CENTER);
                    // Justification mode 1 is inter-word justification, which exists from API 29.
                    // Older devices keep plain centred text.
                    if (Build.VERSION.SDK_INT >= 29) textView.setJustificationMode(1);
                    // One LayoutParams instance, with equal Utilities.dp(5) margins, is shared by
                    // the text and translation views, so editing it later would change both.
                    textParams = new LayoutParams(-1, -2);
                    textParams.leftMargin = Utilities.dp(5);
                    textParams.topMargin = Utilities.dp(5);
                    textParams.rightMargin = Utilities.dp(5);
                    textParams.bottomMargin = Utilities.dp(5);
                    container.addView(textView, textParams);


                    translationView = new TextView(context);
                    // Translation text is ten units smaller than the main text, so 25 gives 15,
                    // and setTextSize keeps the same offset. It stays hidden until
                    // setTranslatedText makes it visible.
                    translationView.setTextSize(textSize - 10);
                    translationView.setTypeface(serifTypeface);
                    translationView.setTextColor(textGrayColor);
                    translationView.setGravity(Gravity.CENTER);
                    translationView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= 29) translationView.setJustificationMode(1);
                    container.addView(translationView, textParams);

                    this.divider = new View(context);
                    divider.setBackgroundColor(dividerColor);
                    // The divider is the last child, so it sits under the translation line whether
                    // or not that line is shown. A GONE translation view takes no space.
                    dividerParams = new LinearLayout.LayoutParams(-1, Utilities.dp(context, 0.6F));
                    dividerParams.gravity = Gravity.BOTTOM;
                    container.addView(divider, dividerParams);

                    // The badge background bitmap is fetched once per row. If Values returns null,
                    // RectDrawable.draw skips the image and draws only the number.
                    this.bitmap = Values.getBitmap();
                    // With the default size 25, the badge is Utilities.dp(25) wide and
                    // Utilities.dp(27) tall.
                    WIDTH = Utilities.dp(textSize);
                    HEIGHT = Utilities.dp(textSize + 2);
                }


                /**
                 * Stores the row's list position and its loved flag from Values. buildText relies
                 * on this position, so getView sets it before any text.
                 */
                public void setCurrentPosition(int currentPosition) {
                    this.currentPosition = currentPosition;
                    isPositionLoved = Values.isLovedAtPosition(currentPosition);
                }

                /**
                 * The main text goes through buildText, so every setText also creates a fresh
                 * badge drawable.
                 */
                public void setText(String text) {
                    this.textView.setText(buildText(text));
                }

                public TextView getTextView() {
                    return this.textView;
                }

                /**
                 * Setting VISIBLE here means callers need only this method to show a translation.
                 * removeTranslatedText hides it with GONE so it takes no space.
                 */
                public void setTranslatedText(String data) {
                    this.translationView.setText(data);
                    this.translationView.setVisibility(VISIBLE);
                }

                public void removeTranslatedText() {
                    this.translationView.setVisibility(GONE);
                }

                /**
                 * Appends a space and a number, and covers the number with a badge drawable. For
                 * example, src "abc" with getIndex() 6 gives the text "abc 7". The span then runs
                 * from 4 to 5, covering only the "7".
                 */
                private SpannableString buildText(String src) {
                    // The label is getIndex() + 1, so index 0 shows as 1. The lookup goes through
                    // dataItems by currentPosition, not through the adapter item.
                    String number = String.valueOf(dataItems.get(currentPosition).getIndex() + 1);

                    String text = src + " " + number;
                    SpannableString spannableString = new SpannableString(text);

                    // A new RectDrawable is made per call, sized to the current WIDTH and HEIGHT.
                    // The previous one is dropped, so updateNumberDrawableSize only ever touches
                    // the badge in the text now shown.
                    this.drawable = new RectDrawable(number);
                    this.drawable.setBounds(0, 0, WIDTH, HEIGHT);

                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted
                    // at its edges. The badge is wrapped in DynamicDrawable before it is placed.
                    spannableString.setSpan(new DynamicDrawable(drawable), src.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return spannableString;
                }

                /**
                 * The parameter shadows the adapter field, so the text views use the passed value,
                 * while RectDrawable.adjustValues reads ListAdapter.textSize. Callers therefore
                 * set the adapter's size first, as onSeekBarDrag does.
                 */
                public void setTextSize(float textSize) {
                    textView.setTextSize(textSize);
                    translationView.setTextSize(textSize - 10);
                    WIDTH = Utilities.dp(textSize);
                    HEIGHT = Utilities.dp(textSize + 2);
                    updateNumberDrawableSize();
                }

                /**
                 * Resizes the badge only when its width differs from the new WIDTH, so calls with
                 * an unchanged size cause no extra invalidation.
                 */
                public void updateNumberDrawableSize() {
                    if (drawable != null && drawable.getBounds().width() != WIDTH) {
                        drawable.setBounds(0, 0, WIDTH, HEIGHT);
                        drawable.adjustValues();
                    }
                }

                /**
                 * Re-applies every palette-dependent colour of the row: selector background, badge
                 * paint, text, translation and divider. It is called from getView on every bind
                 * and from the theme handler for visible rows.
                 */
                public void updateTheme() {
                    container.setBackground(Draw.createSimpleSelectorDrawable(0, Color.TRANSPARENT, selectorColor));
                    if (drawable != null) drawable.paint.setColor(textGrayColor);
                    textView.setTextColor(textColor);
                    translationView.setTextColor(textGrayColor);
                    divider.setBackgroundColor(dividerColor);
                }

                /**
                 * Number badge: the shared bitmap stretched over the bounds, with the number
                 * centred on top in textGrayColor. Its text size and baseline offset come from
                 * ListAdapter.textSize, not from the bounds.
                 */
                public class RectDrawable extends Drawable {

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    RectF rect = new RectF();
                    String number;

                    float textBottomOffset;

                    public RectDrawable(String number) {
                        this.number = number;
                        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
                        // The text size is Utilities.dp of the integer part of textSize / 2.5. At
                        // 25 that is Utilities.dp(10), at 45 it is Utilities.dp(18) and at 15 it
                        // is Utilities.dp(6).
                        this.paint.setTextSize(Utilities.dp((int) (textSize / 2.5)));
                        this.paint.setColor(textGrayColor);
                        // The baseline is pushed textSize / 6 below the vertical centre. Because
                        // textSize is a float this keeps the fraction, so 25 gives
                        // Utilities.dp(4.1666...).
                        textBottomOffset = Utilities.dp(textSize / 6);
                    }

                    @Override
                    public void draw(Canvas canvas) {

                        int x;
                        float y;

                        // The rect is rebuilt from the bounds on every draw, starting at 0,0, so
                        // it follows any later setBounds. A null source rect draws the whole
                        // bitmap into it.
                        this.rect.left = 0;
                        this.rect.top = 0;
                        this.rect.right = getBounds().width();
                        this.rect.bottom = getBounds().height();
                        if (bitmap != null) canvas.drawBitmap(bitmap, null, this.rect, null);

                        // Horizontal centring uses integer maths. A width of 60 and a measured
                        // text width of 20.3 give ceil 21, then 21 / 2 = 10, so x = 30 - 10 = 20.
                        x = getBounds().width() / 2 - (int) Math.ceil(this.paint.measureText(this.number)) / 2;
                        // y is the text baseline: half the height plus the offset. For example, a
                        // height of 64 and an offset of 11 give 43.
                        y = getBounds().height() / 2.0F + this.textBottomOffset;

                        canvas.drawText(this.number, x, y, this.paint);
                    }

                    /**
                     * Re-derives the paint size and offset from ListAdapter.textSize after a
                     * resize, then invalidates the owning row so the badge is drawn again.
                     */
                    public void adjustValues() {
                        paint.setTextSize(Utilities.dp((int) (textSize / 2.5)));
                        this.textBottomOffset = Utilities.dp(textSize / 6);
                        KItemView.this.invalidate();
                    }

                    /**
                     * Alpha and colour filter requests are ignored. The badge colour is controlled
                     * only through paint, which updateTheme recolours.
                     */
                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }
                }
            }

            /**
             * Takes an int, so the float from the seek bar is truncated before it is stored.
             * getView then passes this value to each row it binds.
             */
            public void setTextSize(int textSize) {
                this.textSize = textSize;
            }

            public float getTextSize() {
                return this.textSize;
            }

            /**
             * Only stores the flag. Rows already on screen are switched by the checkbox listener,
             * and others by getView on their next bind.
             */
            public void setTranslationVisible(boolean state) {
                this.isTranslationVisible = state;
            }

            public boolean isTranslationVisible() {
                return this.isTranslationVisible;
            }
        }

        /**
         * @param context hosting activity
         */
        public QuranView(Context context) {
            // LTR is forced so that the START-side exit icon and the END-gravity icons with their
            // right margins are placed the same way in every locale.
            super(context);
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            this.context = context;

            // The background is taken from the palette at build time, and the theme handler sets
            // it again after each toggle.
            setBackgroundColor(backgroundColor);

            // Data is loaded before the adapter exists. dataItems is the list returned by
            // JsonData.getData(), shared with the adapter and read by buildText and the checkbox
            // listener.
            JsonData.loadData(context);
            this.dataItems = JsonData.getData();

            this.adapter = new ListAdapter(context, dataItems);

            listView = new ListView(context);
            listView.setAdapter(adapter);
            // The scroll bar and built-in dividers are turned off, because each row draws its own
            // divider view.
            listView.setVerticalScrollBarEnabled(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            // The top margin is the status bar height from Utilities plus Utilities.dp(5). The
            // bottom margin equals the options bar height, plus the navigation bar height on API
            // above 29, the same amount the bar itself is lifted.
            params.topMargin = Utilities.getStatusBarHeight(context) + Utilities.dp(5);
            params.bottomMargin = Utilities.dp(context, 50F) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(listView, params);

            // Bottom bar holding five icons. Each icon has a tag that onClick switches on, and
            // this view as its listener.
            optionsLayout = new FrameLayout(context);
            optionsLayout.setBackgroundColor(backgroundSecondaryColor);

            //EXIT IMAGE

            exitImage = new ImageView(context);
            exitImage.setPadding(Utilities.dp(7), Utilities.dp(7), Utilities.dp(7), Utilities.dp(7));
            exitImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            exitImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_back));
            exitImage.setColorFilter(neutralColor);

            exitImage.setTag("exit");
            exitImage.setOnClickListener(this);
            // Each icon is a Utilities.dp(38) square. Exit sits at the start edge; the others
            // share END gravity and differ only in their right margin.
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(10);
            params.rightMargin = Utilities.dp(10);
            params.gravity = Gravity.CENTER_VERTICAL;
            optionsLayout.addView(exitImage, params);

            //SETTINGS IMAGE

            settingsImage = new ImageView(context);
            settingsImage.setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
            settingsImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_settings));
            settingsImage.setColorFilter(neutralColor);

            settingsImage.setTag("settings");
            settingsImage.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(10);
            params.rightMargin = Utilities.dp(10);
            // Settings is the end-most icon, Utilities.dp(10) from the end edge.
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            optionsLayout.addView(settingsImage, params);

            //VERSES IMAGE

            versesImage = new ImageView(context);
            versesImage.setPadding(Utilities.dp(7), Utilities.dp(7), Utilities.dp(7), Utilities.dp(7));
            versesImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            versesImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list_items));
            versesImage.setColorFilter(neutralColor);

            versesImage.setTag("verse");
            versesImage.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(10);
            // Right margins of 10, 60, 116 and 174 in Utilities.dp units step the END-gravity
            // icons inward. With 38-wide icons this leaves gaps of 12, 18 and 20 between
            // neighbours.
            params.rightMargin = Utilities.dp(60);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            optionsLayout.addView(versesImage, params);

            //LAST TIME VIEW

            lastTimeView = new LottieAnimationView(context);
            lastTimeView.setPadding(Utilities.dp(5), Utilities.dp(5), Utilities.dp(5), Utilities.dp(5));
            lastTimeView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            // Uses the same animation resource as the continue-reading sheet, tinted with
            // neutralColor through Draw.paintLottie.
            lastTimeView.setAnimation(R.raw.large_readtime);
            lastTimeView.playAnimation();
            Draw.paintLottie(lastTimeView, neutralColor);

            lastTimeView.setTag("last");
            lastTimeView.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(10);
            params.rightMargin = Utilities.dp(116);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            optionsLayout.addView(lastTimeView, params);

            //sun

            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
            lottieAnimationView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            lottieAnimationView.setAnimation(R.raw.j_sun_outline);
            // Progress starts at 1.0, the value playLottieAnimation ends on for the light palette
            // (it runs 0 to 1 when isDark is false), matching the initial light state.
            lottieAnimationView.setProgress(1.0F);
            lottieAnimationView.playAnimation();
            Draw.paintLottie(lottieAnimationView, neutralColor);
            lottieAnimationView.setTag("theme");
            lottieAnimationView.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(10);
            params.rightMargin = Utilities.dp(174);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            optionsLayout.addView(lottieAnimationView, params);

            // The bar height Utilities.dp(50) is the same value the list uses as its bottom
            // margin. On API above 29 both also add the navigation bar height.
            params = new FrameLayout.LayoutParams(-1, Utilities.dp(50));
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0;
            addView(optionsLayout, params);

        }

        /**
         * @return whether translations are visible.
         */
        public boolean isTranslationVisible() {
            // Reports the adapter's flag, which the checkbox keeps equal to isShowTranslations.
            return this.adapter.isTranslationVisible();
        }


        @Override
        public void onClick(View v) {
            // Every view using this listener gets a string tag in the constructor, so getTag() is
            // set here. An unknown tag falls through the switch and does nothing.
            switch (v.getTag().toString()) {
                // Exit calls the activity's onBackPressed, so the same close transition applies as
                // for the system back key.
                case "exit": {
                    ((AppCompatActivity) context).onBackPressed();
                    return;
                }
                case "settings": {
                    buildOptionsSheet();
                    return;
                }
                // Builds a verse picker themed with the current isDark and the accent colour. Its
                // callback vibrates and jumps the list to the returned position via setSelection.
                case "verse": {
                    VersePickerSheet versePickerSheet = new VersePickerSheet(this.context);
                    versePickerSheet.setThemeColor(isDark, accentColor);

                    versePickerSheet.setButtonClickedCallBack(position -> {
                        MyVibrationEffect.IMPACT_SOFT.vibrate(this.context);
                        this.listView.setSelection(position);
                    });
                    return;
                }
                // Offers a jump to the position stored under last_position.
                case "last": {
                    showLastSeenPreviewSheet();
                    return;
                }
                // Theme toggle order: updateTheme first flips isDark and the palette, then every
                // step below re-reads the new fields. Light system-bar icons are requested only
                // when the new palette is light, hence !isDark.
                case "theme": {
                    updateTheme();
                    playLottieAnimation(isDark);
                    Utilities.setNavigationBarColor(ReadInAppActivity.this.getWindow(), backgroundSecondaryColor);
                    SystemBars.setLightStatusBar(ReadInAppActivity.this.getWindow(), !isDark);
                    SystemBars.setLightNavigationBar(ReadInAppActivity.this.getWindow(), !isDark);
                    setBackgroundColor(backgroundColor);
                    optionsLayout.setBackgroundColor(backgroundSecondaryColor);
                    exitImage.setColorFilter(neutralColor);
                    settingsImage.setColorFilter(neutralColor);
                    versesImage.setColorFilter(neutralColor);

                    Draw.paintLottie(lastTimeView, neutralColor);
                    Draw.paintLottie(lottieAnimationView, neutralColor);

                    // Visible children are indexed from 0, so end is their count minus one. For
                    // example, first 12 and last 18 give end 6, and seven rows are repainted. Rows
                    // not on screen get the palette from updateTheme in getView when they are
                    // rebound.
                    int end = this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition();
                    for (int i = 0; i <= end; i++) {
                        ListAdapter.KItemView view = (ListAdapter.KItemView) this.listView.getChildAt(i);
                        view.updateTheme();
                    }
                    return;
                }
            }
        }

        /**
         * Holds the most recent theme animator. Each toggle creates and starts a new one and
         * stores it here.
         */
        ValueAnimator valueAnimator;
        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        /**
         * Animates the sun icon over 600 ms with deceleration. Switching to dark runs the progress
         * from 1 to 0 and switching to light runs it from 0 to 1, so the light state ends at the
         * same 1.0F used at construction.
         */
        private void playLottieAnimation(boolean isDark) {
            valueAnimator = ValueAnimator.ofFloat(isDark ? 1.0F : 0.0F, isDark ? 0.0F : 1.0F);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(decelerateInterpolator);
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();

                lottieAnimationView.setProgress(progress);
            });
            valueAnimator.start();
        }

        /**
         * Current reading size for the seek bar. The bar's starting progress comes from this
         * value, and each drag rewrites it. It starts at 25, equal to the adapter's default.
         */
        float textSize = 25F;

        /**
         * Builds a new sheet on each call with a title, a size seek bar and a translation
         * checkbox, stacked in a FrameLayout by top margins of 16, 45 and 90 in Utilities.dp
         * units. The controls read the palette fields when built, so a sheet opened after a toggle
         * uses the new colours.
         */
        private void buildOptionsSheet() {
            // adjust ui elements like font size
            FrameLayout.LayoutParams params;
            FrameLayout l = new FrameLayout(getContext());

            sTitle = new TextView(getContext());
            sTitle.setTextSize(15F);
            sTitle.setTypeface(Utilities.getTitleTypeFace());
            sTitle.setTextColor(accentColor);
            sTitle.setText(getString(R.string.textSize));
            params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = Utilities.dp(18);
            params.topMargin = Utilities.dp(16);
            params.rightMargin = Utilities.dp(18);

            l.addView(sTitle, params);

            seekBarView = new SeekBarView(getContext());
            seekBarView.setOuterColor(accentColor);
            seekBarView.setInnerColor(0x15707070);
            seekBarView.setReportChanges(true);
            // unLerp places the current size in the 15 to 45 range, so 25 gives (25 - 15) / 30 =
            // 1/3 as the starting progress.
            seekBarView.setProgress(unLerp(15, 45, this.textSize));
            seekBarView.setDelegate(new SeekBarView.SeekBarViewDelegate() {
                @Override
                public void onSeekBarDrag(boolean fromUser, float progress) {
                    // The size is stored twice: as a float here and truncated in the adapter. For
                    // example, 30.7 becomes 30 in ListAdapter, which RectDrawable and newly bound
                    // rows use, while the visible rows' text views get 30.7.
                    textSize = Utilities.lerp(15, 45, progress);
                    // The adapter is updated before the loop, so KItemView.setTextSize, through
                    // RectDrawable.adjustValues, reads the new ListAdapter.textSize for the badge.
                    adapter.setTextSize((int) textSize);

                    // Only visible rows are resized here, with the same child-index mapping as the
                    // theme loop. Other rows pick up the adapter size in getView.
                    int end = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                    for (int i = 0; i <= end; i++) {
                        ListAdapter.KItemView view = (ListAdapter.KItemView) listView.getChildAt(i);
                        view.setTextSize(textSize);
                    }
                }

                @Override
                public void onSeekBarPressed(boolean pressed) {

                }
            });
            params = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
            params.leftMargin = Utilities.dp(5);
            params.topMargin = Utilities.dp(45);
            params.rightMargin = Utilities.dp(5);
            l.addView(seekBarView, params);

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(getString(R.string.translationVisibility));
            checkBox.setTextColor(textColor);
            checkBox.setTypeface(Utilities.getRubotoFont());
            checkBox.setTextSize(15F);
            checkBox.setTypeface(Utilities.getTypeFace());
            checkBox.setPadding(Utilities.dp(5), 0, Utilities.dp(5), 0);

            // The button tint is built from dividerColor and accentColor via paint.TintListColor.
            // The initial checked state mirrors isShowTranslations.
            checkBox.setButtonTintList(paint.TintListColor(dividerColor, accentColor));
            checkBox.setChecked(isShowTranslations);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // QuranView's flag and the adapter's flag are updated together, so
                // isTranslationVisible(), the next sheet's initial state and getView all agree.
                this.isShowTranslations = isChecked;
                adapter.setTranslationVisible(isChecked);
                // end is the child count minus one, and firstVisible + i is the data index of
                // child i.
                int lastVisible = listView.getLastVisiblePosition();
                int firstVisible = listView.getFirstVisiblePosition();
                int end = lastVisible - firstVisible;
                // Showing reads each visible row's translation from dataItems at firstVisible + i.
                // Hiding needs no data and just sets the line to GONE.
                if (isChecked) {
                    for (int i = 0; i <= end; i++) {
                        ListAdapter.KItemView view = (ListAdapter.KItemView) listView.getChildAt(i);
                        view.setTranslatedText(this.dataItems.get(firstVisible + i).getSrcTrans());
                    }
                } else {
                    for (int i = 0; i <= end; i++) {
                        ListAdapter.KItemView view = (ListAdapter.KItemView) listView.getChildAt(i);
                        view.removeTranslatedText();
                    }
                }
            });

            params = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
            params.leftMargin = Utilities.dp(10);
            params.topMargin = Utilities.dp(90);
            params.rightMargin = Utilities.dp(10);
            params.bottomMargin = Utilities.dp(14);
            l.addView(checkBox, params);

            // A fresh BottomSheet replaces the bottomSheet field on each call. Its navigation bar
            // icons follow the current palette via !isDark, and its background uses
            // backgroundColor.
            bottomSheet = new BottomSheet(getContext());
            SystemBars.setLightNavigationBar(bottomSheet.getWindow(), !isDark);
            bottomSheet.setBackgroundColor(backgroundColor);
            bottomSheet.setView(l);
            bottomSheet.show();

        }

        /**
         * Maps a value in the min to max range onto 0 to 1. (progress / min - 1) * min equals
         * progress - min, so the result is (progress - min) / (max - min); for example, 25 with 15
         * and 45 gives 10 / 30 = 0.333. min is also a divisor, so it has to be non-zero.
         */
        public float unLerp(int min, int max, float progress) {
            float interpolant = (progress / min - 1) * min;
            return interpolant / (max - min);
        }

        /**
         * Opens a sheet whose button dismisses it, vibrates and scrolls the list to the saved
         * position. The position is read from the read_value preferences, the same file name as
         * ListAdapter.PREF_KEY.
         */
        private void showLastSeenPreviewSheet() {
            SharedPreferences prefs = getSharedPreferences("read_value", Context.MODE_PRIVATE);
            // A missing key gives 0, the top of the list. The value is captured once when the
            // sheet opens, so the button uses it even if the preference changes while the sheet is
            // shown.
            int lastPosition = prefs.getInt("last_position", 0);

            BottomSheet bottomSheet = new BottomSheet(this.context);
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            FrameLayout frameLayout = new FrameLayout(this.context);
            // Accent-coloured frame, sized Utilities.dp(80) by the params below, holding a
            // white-tinted Utilities.dp(50) animation centred inside it.
            frameLayout.setBackground(Draw.roundRectDrawable(Utilities.dp(50), accentColor));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utilities.dp(80), Utilities.dp(80));
            params.topMargin = Utilities.dp(20);
            params.bottomMargin = Utilities.dp(25);

            LottieAnimationView lottieAnimationView = new LottieAnimationView(this.context);
            lottieAnimationView.setAnimation(R.raw.large_readtime);
            Draw.paintLottie(lottieAnimationView, Color.WHITE);
            lottieAnimationView.playAnimation();

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utilities.dp(50), Utilities.dp(50));
            params1.gravity = Gravity.CENTER;

            frameLayout.addView(lottieAnimationView, params1);

            TextView titleTextView = new TextView(this.context);
            titleTextView.setTextSize(20);
            titleTextView.setTextColor(textColor);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTypeface(Utilities.getRubotoFont());
            titleTextView.setText("Continue reading");

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.leftMargin = Utilities.dp(25);
            titleParams.rightMargin = Utilities.dp(25);
            titleParams.bottomMargin = Utilities.dp(12);

            TextView bodyTextView = new TextView(this.context);
            bodyTextView.setTextSize(14);
            bodyTextView.setTextColor(textGrayColor);
            bodyTextView.setGravity(Gravity.CENTER);
            bodyTextView.setTypeface(Utilities.getRubotoFont());
            bodyTextView.setText(context.getString(R.string.showLastPositionSwitch));

            LinearLayout.LayoutParams bodyTextViewParams = new LinearLayout.LayoutParams(-1, -2);
            bodyTextViewParams.leftMargin = Utilities.dp(20);
            bodyTextViewParams.rightMargin = Utilities.dp(20);
            bodyTextViewParams.bottomMargin = Utilities.dp(30);

            TextView textView = new TextView(this.context);
            ScaleStateAnimator.apply(textView);
            textView.setBackground(Draw.roundRectDrawable(Utilities.dp(6), accentColor));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(15F);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setText(context.getString(R.string.customizeContinue));

            // Dismisses first, then vibrates, then jumps the list to lastPosition with
            // setSelection.
            textView.setOnClickListener(v -> {
                bottomSheet.dismiss();
                MyVibrationEffect.IMPACT_SOFT.vibrate(this.context);
                this.listView.setSelection(lastPosition);
            });

            linearLayout.addView(frameLayout, params);
            linearLayout.addView(titleTextView, titleParams);
            linearLayout.addView(bodyTextView, bodyTextViewParams);
            // The button spans the width at Utilities.dp(46) tall. The four children stack
            // vertically in the order added: badge, title, body, button.
            linearLayout.addView(textView, -1, Utilities.dp(46));

            int dp = Utilities.dp(14);
            linearLayout.setPadding(dp, dp, dp, dp);

            bottomSheet.setView(linearLayout);
            SystemBars.setLightNavigationBar(bottomSheet.getWindow(), !isDark);
            bottomSheet.setBackgroundColor(backgroundColor);
            bottomSheet.show();
        }
    }

    /**
     * Paged reminder screen: a ViewPager of text cards picked at random from morning() or
     * evening(), followed by one ad page. It also has page dots, a continue/done button and a
     * theme toggle that reuse the activity palette.
     */
    private class ReminderView extends FrameLayout implements View.OnClickListener {
        FireworksOverlay fireworksOverlay;
        SlideText close;
        Context context;
        ValueAnimator valueAnimator;
        BottomPagesView bottomPagesView;
        LottieAnimationView lottieAnimationView;
        /**
         * Number of cards to show, read from preferences. The pager has max + 1 pages because the
         * ad page follows the cards.
         */
        int max;

        ArrayList<String> data = new ArrayList<>();

        SharedPreferences prefs;

        ViewPager viewPager;
        PagerAdapter pagerAdapter;
        NativeReadInAppAd inAppAd;

        /**
         * Lets the fireworks start only the first time the pager lands on the ad page;
         * onPageScrolled clears it after that.
         */
        boolean allowFireWorks = true;

        /**
         * @param context         hosting activity
         * @param AddNotification 2 for the morning list, otherwise the evening list
         */
        public ReminderView(Context context, int AddNotification) {
            super(context);
            // LTR is forced, as in QuranView, so END gravity and left/right margins resolve the
            // same way in every locale.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            this.context = context;
            prefs = context.getSharedPreferences("save_tog", Context.MODE_PRIVATE);

            // The preference key depends on the selector: mor_amount for 2 and eve_amount
            // otherwise. Both are read from the save_tog file and default to 3 cards.
            this.max = prefs.getInt(AddNotification == 2 ? "mor_amount" : "eve_amount", 3);
            ArrayList<String> source = AddNotification == 2 ? ReadInAppActivity.morning() : ReadInAppActivity.evening();
            // Shuffling and then taking the first max entries picks max distinct strings in random
            // order. The source list is freshly built, so shuffling it changes nothing shared.
            Collections.shuffle(source);
            for (int i = 0; i < max; i++)
                data.add(source.get(i));

            setBackgroundColor(backgroundColor);

            viewPager = new ViewPager(context);
            // Horizontal padding with clipToPadding false lets neighbouring cards show at the
            // edges while the current card stays centred.
            viewPager.setPadding(Utilities.dp(40), 0, Utilities.dp(40), 0);
            viewPager.setClipToPadding(false);
            viewPager.setVerticalFadingEdgeEnabled(false);
            viewPager.setHorizontalFadingEdgeEnabled(false);
            viewPager.setFadingEdgeLength(0);
            // Pages 0 to data.size() - 1 are text cards built on demand. Page data.size() returns
            // the single inAppAd view, which the constructor assigns before it returns.
            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return data.size() + 1;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page object is the view itself, so an identity check is enough, and
                    // destroyItem can remove the object directly.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    if (position != data.size()) {
                        TextView textView = new TextView(context);
                        textView.setBackground(Draw.roundRectDrawable(Utilities.dp(14), backgroundSecondaryColor));
                        textView.setTextColor(textColor);
                        textView.setText(data.get(position));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(22);

                        // The font is loaded from assets for each card as it is instantiated, with
                        // the style of Typeface.DEFAULT_BOLD applied on top.
                        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/uthmanic_hafs.ttf"), Typeface.DEFAULT_BOLD.getStyle());
                        textView.setPadding(Utilities.dp(14), Utilities.dp(14), Utilities.dp(14), Utilities.dp(14));
                        // The card is wrapped in a FrameLayout so it can be centred with side
                        // margins. The theme handler relies on this shape: it looks for a TextView
                        // as the first child of each FrameLayout page.
                        FrameLayout frameLayout = new FrameLayout(context);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                        params.gravity = Gravity.CENTER;
                        params.leftMargin = Utilities.dp(15);
                        params.rightMargin = Utilities.dp(15);
                        frameLayout.addView(textView, params);
                        container.addView(frameLayout);
                        return frameLayout;
                    }
                    // The ad view is created once in the constructor and reused whenever this
                    // position is instantiated; destroyItem detaches it from the pager again.
                    container.addView(inAppAd);
                    return inAppAd;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            };

            viewPager.setAdapter(pagerAdapter);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            // The pager leaves room above for the status bar plus Utilities.dp(50). Below, it
            // leaves Utilities.dp(100) for the dots and the button, plus the navigation bar on API
            // above 29.
            params.topMargin = Utilities.getStatusBarHeight(context) + Utilities.dp(50);
            params.bottomMargin = Utilities.dp(100) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(viewPager, params);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The dots follow the scroll continuously. position is the leftmost visible
                    // page, so it equals data.size() only once the ad page fills the pager. At
                    // that point the button switches to the done label and the fireworks fire
                    // once.
                    bottomPagesView.setPageOffset(position, positionOffset);
                    if (position == data.size()) {
                        // The label is compared before it is set, so SlideText is only told to
                        // change when the label really differs. This direction passes true, and
                        // the way back passes false.
                        if (!close.getText().equals(context.getString(R.string.dialogDone))) {
                            close.setText(context.getString(R.string.dialogDone), true);
                        }
                        if (allowFireWorks) {
                            if (fireworksOverlay != null) fireworksOverlay.start();
                            allowFireWorks = false;
                        }
                    } else if (close.getText().equals(getString(R.string.dialogDone))) {
                        // Scrolling back from the ad page restores the continue label, which
                        // onClick compares against to choose between paging forward and leaving.
                        close.setText(context.getString(R.string.customizeContinue), false);
                    }
                    if (position < data.size()) {
                        if (viewPager.getChildAt(position) instanceof TextView) {
                            TextView textView = (TextView) viewPager.getChildAt(position);
                            if (textView != null) textView.setTextColor(textColor);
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

            // Dot strip for data.size() + 1 pages, Utilities.dp(11) wide per page. For example, 3
            // cards plus the ad page give Utilities.dp(44).
            bottomPagesView = new BottomPagesView(context, viewPager, data.size() + 1);
            bottomPagesView.setColor(accentColor);
            params = new FrameLayout.LayoutParams(Utilities.dp(11 * (data.size() + 1)), Utilities.dp(5));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Bottom stack: the button at Utilities.dp(20), the dots at Utilities.dp(85) and the
            // pager ending Utilities.dp(100) up. Each adds the navigation bar height on API above
            // 29.
            params.bottomMargin = Utilities.dp(85) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(bottomPagesView, params);

            // The button's text size depends on Utilities.isTablet(). Its label starts as
            // customizeContinue, which onClick uses to choose between paging forward and leaving.
            close = new SlideText(context, Utilities.isTablet() ? 18 : 16);
            ScaleStateAnimator.apply(close);
            close.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10), accentColor, 0x20000000));
            close.setSelectableBackground(null);
            close.setTextColor(Color.WHITE);
            close.setText(context.getString(R.string.customizeContinue));
            close.setFont(Utilities.getRubotoFont());
            close.setCenter(true);
            // The "done" tag routes clicks to the page-or-leave branch of onClick.
            close.setTag("done");
            close.setFont(Typeface.DEFAULT_BOLD);
            close.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(-1, Utilities.dp(45));
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = Utilities.dp(18);
            params.rightMargin = Utilities.dp(18);
            params.bottomMargin = Utilities.dp(20) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
            addView(close, params);

            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
            lottieAnimationView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            lottieAnimationView.setAnimation(R.raw.j_sun_outline);
            // Same sun animation and initial progress 1.0F as in QuranView, so the icon starts at
            // the value the light direction of playLottieAnimation ends on.
            lottieAnimationView.setProgress(1.0F);
            lottieAnimationView.playAnimation();
            Draw.paintLottie(lottieAnimationView, neutralColor);
            lottieAnimationView.setTag("theme");
            lottieAnimationView.setOnClickListener(this);
            params = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            params.leftMargin = Utilities.dp(16);
            params.topMargin = Utilities.getStatusBarHeight(context) + Utilities.dp(20);
            params.rightMargin = Utilities.dp(16);
            params.gravity = Gravity.END;
            addView(lottieAnimationView, params);

            // Added last and at full size, so it is drawn above the pager, the dots and the
            // buttons. onPageScrolled starts it when the ad page is reached.
            fireworksOverlay = new FireworksOverlay(context);
            addView(fireworksOverlay, -1, -1);

            // The ad view is created here and starts loading. instantiateItem hands this same
            // object to the pager for position data.size().
            inAppAd = new NativeReadInAppAd(context);
            inAppAd.loadAd();

        }

        /**
         * The tag selects the action: "done" either advances one page or closes, "theme" toggles
         * the palette, and "leave" closes through the activity's onBackPressed.
         */
        @Override
        public void onClick(View v) {
            if ("leave".equals(v.getTag().toString())) {
                ((AppCompatActivity) this.context).onBackPressed();
            } else if ("done".equals(v.getTag().toString())) {
                // The button's current label decides the action. customizeContinue pages forward
                // with smooth scrolling; any other label, such as the done label on the ad page,
                // closes the activity.
                if (((SlideText) v).getText().equals(getString(R.string.customizeContinue))) {
                    viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1, true);
                } else {
                    ((AppCompatActivity) this.context).onBackPressed();
                }
            } else if ("theme".equals(v.getTag().toString())) {
                // Same order as in QuranView: flip the palette first, then re-apply colours from
                // the new fields.
                updateTheme();
                playLottieAnimation(isDark);
                Utilities.setNavigationBarColor(ReadInAppActivity.this.getWindow(), backgroundSecondaryColor);
                SystemBars.setLightStatusBar(ReadInAppActivity.this.getWindow(), !isDark);
                SystemBars.setLightNavigationBar(ReadInAppActivity.this.getWindow(), !isDark);
                setBackgroundColor(backgroundColor);
                // Only instantiated pages are children, normally the current page and its
                // neighbours. Cards created later read textColor and backgroundSecondaryColor when
                // they are built, so they need no repaint.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    if (viewPager.getChildAt(i) instanceof FrameLayout) {
                        if (((FrameLayout) viewPager.getChildAt(i)).getChildAt(0) instanceof TextView) {
                            TextView textView = (TextView) ((FrameLayout) viewPager.getChildAt(i)).getChildAt(0);
                            if (textView != null) {
                                textView.setTextColor(textColor);
                                textView.setBackground(Draw.roundRectDrawable(Utilities.dp(14), backgroundSecondaryColor));
                            }
                        }
                    }
                }
                Draw.paintLottie(lottieAnimationView, neutralColor);
            }
        }

        /**
         * Same 600 ms decelerated progress animation as in QuranView, driving this view's own sun
         * icon.
         */
        private void playLottieAnimation(boolean isDark) {
            valueAnimator = ValueAnimator.ofFloat(isDark ? 1.0F : 0.0F, isDark ? 0.0F : 1.0F);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(this.decelerateInterpolator);
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();

                lottieAnimationView.setProgress(progress);
            });
            valueAnimator.start();
        }

        /**
         * Field initialisers run before the constructor body, so this is ready even though it is
         * declared after its use in playLottieAnimation.
         */
        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    }


}
