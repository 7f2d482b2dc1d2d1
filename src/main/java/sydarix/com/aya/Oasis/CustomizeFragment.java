/*
 * Builds a settings screen in code, with no layout file, for text size, translation language and
 * font, reading options and video options. Each change goes straight into the shared Values
 * settings, into persistent storage through Values.pushInt and pushBoolean, and into the rows
 * currently shown in a ListView that the host supplies. onCreateView reads the current settings to
 * set every control, and the click and seek-bar callbacks write them back. The host must hand over
 * the list, its data and a destroy callback before the user acts, because the handlers read the
 * visible ItemView children and items directly. Static fields keep the sample-text toggle, the
 * open flag and the language choice across instances.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.CustomRadioCheckGroup;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TextCellView;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.NumberTextView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Handles every clickable row through one onClick keyed on view tags, and receives seek-bar events
 * as its delegate.
 */
public class CustomizeFragment extends Fragment implements View.OnClickListener, SeekBarView.SeekBarViewDelegate {

    /**
     * Set true on each onResume and false only in onDestroy, so it stays true while the fragment
     * is paused or stopped.
     */
    public static boolean created = false;

    ActionBar actionBar;
    Context c;
    OnDestroyCallBack onDestroyCallBack;
    ParentView parentView;
    /**
     * Bounds for the text-size seek bar: the size stored in Values is converted to and from slider
     * progress over this 12..30 range.
     */
    int TEXT_SIZE_MIN = 12, TEXT_SIZE_MAX = 30;
    TitleHolderCell textSizeHolder, translateHolder, videoSettingsHolder,advancedSettingsHolder;
    FrameLayout seekHolder;
    SeekBarView seekBarView;
    NumberTextView sizeValueText;
    /**
     * Static, so the shown or hidden state of the sample texts, and the eye icon that matches it,
     * carry over to the next instance of this screen.
     */
    static boolean isSampleTextViewed = false;
    TextView sampleTextView2, sampleTextView1;
    String SAMPLE_TEXT2, SAMPLE_TEXT1;
    SwitchButton adaptiveThemeSwitch,showLanguageSwitch, showVideoInGallerySwitch,showLastPositionSwitch,
    transcriptVisibilitySwitch, fullScreenSwitch;
    TextIconCellView fontText, languageCellView;
    TextCellView videoQualityText;
    private ListView listView;
    /**
     * Data behind the list rows; it is read by adapter position when translations are switched on,
     * and replaced when the language changes.
     */
    private ArrayList<Items> items;
    /**
     * Static working copy of the language choice: index follows the checked row, and initialIndex
     * is the language in force when the sheet opened or after the last update.
     */
    static int index,initialIndex;
    private AnimatorSet itemAnimation;
    /**
     * Only the language sheet uses this field, because both its update button and its dismiss
     * listener need to reach it; the font sheet keeps its own local sheet.
     */
    BottomSheet bottomSheet;
    /**
     * Font index in force, refreshed whenever a new font is applied from the font sheet.
     */
    int lastValue;
    /**
     * Both are captured before any toggle, so onFragmentDestroyed can compare them with the
     * current settings.
     */
    boolean fullSwitchInitialValue,ambientSwitchInitialValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later handler uses c, so they all rely on this method having run first.
        c = getContext();

        actionBar = new ActionBar(c);
        // Child 1 of the action bar acts as the back control: it removes this fragment with an
        // exit animation chosen by SetConfig.isTransitionUp.
        actionBar.getChildAt(1).setOnClickListener(view -> {


            int animResId = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
            requireActivity().getSupportFragmentManager().
                    beginTransaction().
                    setCustomAnimations(R.anim.no_animation, animResId).
                    remove(CustomizeFragment.this).
                    commit();

        });
        // Adds the eye icon as child 2 of the action bar, picking the open or closed eye drawable
        // from the static flag so the icon matches the sample texts' visibility below.
        ArrayList<Integer> iconResIds = new ArrayList<>();
        iconResIds.add(isSampleTextViewed ? R.drawable.menu_eye_1 : R.drawable.menu_eye);
        actionBar.addItems(iconResIds);
        actionBar.getChildAt(2).setTag("eye");
        actionBar.getChildAt(2).setOnClickListener(this);

        parentView = new ParentView(c, actionBar);
        parentView.setClickable(true);
        parentView.setFocusable(true);

        parentView.setBackgroundColor(Values.backgroundSecondaryColor);
        // Above API 29, unless the app runs full screen, pads the bottom by the navigation bar
        // height so the last rows stay above that bar.
        if (Build.VERSION.SDK_INT > 29 && !Values.isFullScreen) {
            int navBarHeight = Utilities.getNavigationBarHeight(c);

            parentView.setPadding(0, 0, 0, navBarHeight);
        }

        textSizeHolder = new TitleHolderCell(c);
        textSizeHolder.setTitle(getString(R.string.textSize));
        textSizeHolder.setBackgroundColor(Values.getBackgroundColor());
        textSizeHolder.getTextView().setTextColor(Values.getAccentColor());

        seekHolder = new FrameLayout(c);
        seekHolder.setPadding(Utilities.dp(10), Utilities.dp(8), 0, 0);

        seekBarView = new SeekBarView(c);
        seekBarView.setReportChanges(true);
        // onSeekBarDrag turns the progress back into a size over the same range.
        seekBarView.setProgress(Utilities.unLerp(TEXT_SIZE_MIN, TEXT_SIZE_MAX, Values.getTextSize()));
        seekBarView.setDelegate(this);

        // Reserves 45dp on the trailing side, which holds the 20dp-wide size number and its 15dp
        // margin; the reserved side flips for right-to-left layouts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(30));
        if (LanguageManager.isRTL()) {
            params.leftMargin = Utilities.dp(45);
        } else {
            params.rightMargin = Utilities.dp(45);
        }
        seekHolder.addView(seekBarView, params);

        sizeValueText = new NumberTextView(c);
        sizeValueText.setNumber(Values.getTextSize(), false);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Utilities.dp(20), Utilities.dp(30));
        params2.rightMargin = Utilities.dp(15);

        if (LanguageManager.isRTL()) {
            params2.leftMargin = Utilities.dp(15);
        } else {
            params2.rightMargin = Utilities.dp(15);
        }
        // END gravity puts the number on the trailing edge in either layout direction.
        params2.gravity = Gravity.END;

        seekHolder.addView(sizeValueText, params2);

        textSizeHolder.addChildView(seekHolder, Utilities.dp(45));

        sampleTextView1 = new TextView(c);
        sampleTextView1.setGravity(Gravity.CENTER);
        // Fixed Arabic sample sentence, drawn with the selected font from Values and the Arabic
        // text size, so the user can preview size and font changes.
        SAMPLE_TEXT1 = "نص تجريبي، بهذا الحجم ستظهر لك الايات، يمكنك تعديل الحجم متى تشاء";
        sampleTextView1.setText(SAMPLE_TEXT1);
        sampleTextView1.setTypeface(Values.getFont());
        sampleTextView1.setPadding(Utilities.dp(15), Utilities.dp(5), Utilities.dp(15), Utilities.dp(8));
        sampleTextView1.setTextSize(Values.getArTextSize());
        sampleTextView1.setTextColor(Values.getTextColor());
        textSizeHolder.addChildView(sampleTextView1, -2);

        sampleTextView2 = new TextView(c);
        sampleTextView2.setGravity(Gravity.CENTER);
        // The second sample uses the localized sample string with the serif typeface and the
        // second derived size, getTextSize1.
        SAMPLE_TEXT2 = getString(R.string.textSizeSample);
        sampleTextView2.setText(SAMPLE_TEXT2);
        sampleTextView2.setTypeface(Values.getSerifTypeface());
        sampleTextView2.setPadding(Utilities.dp(15), 0, Utilities.dp(15), Utilities.dp(15));
        sampleTextView2.setTextSize(Values.getTextSize1());
        sampleTextView2.setTextColor(Values.getNeutralBorrowColor());
        textSizeHolder.addChildView(sampleTextView2, -2);

        // The samples start hidden unless the user last left them showing; the eye button toggles
        // them.
        if (!isSampleTextViewed) {
            sampleTextView1.setVisibility(View.GONE);
            sampleTextView2.setVisibility(View.GONE);
        }

        parentView.addChildView(textSizeHolder);

        translateHolder = new TitleHolderCell(c);
        translateHolder.setBackgroundColor(Values.getBackgroundColor());
        translateHolder.setTitle(getString(R.string.translations));

        languageCellView = new TextIconCellView(c);
        languageCellView.setIcon(R.drawable.menu_translate);
        languageCellView.setText(getString(R.string.mainMenuTitle1));
        languageCellView.addValueTextView();
        // Shows the name of the stored language index; when the language sheet closes, this label
        // is reset to the language in initialIndex.
        languageCellView.setValueText( Values.getLanguageAtIndex(c, Values.getLanguageIndex()));
        languageCellView.addDivider();
        languageCellView.setTag("language");
        languageCellView.setOnClickListener(this);

        translateHolder.addChildView(languageCellView);

        fontText = new TextIconCellView(c);
        fontText.setIcon(R.drawable.menu_text);
        fontText.setText(c.getString(R.string.font));
        fontText.addValueTextView();
        fontText.setValueText( getFontText());
        fontText.addDivider();
        fontText.setTag("font");
        fontText.setOnClickListener(this);


        translateHolder.addChildView(fontText);


        showLanguageSwitch = new SwitchButton(c);
        // Each switch starts from the current in-memory value in Values, and each click flips it
        // in onClick.
        showLanguageSwitch.setChecked(Values.isShowTranslations());
        showLanguageSwitch.setTextSource(getString(R.string.translationVisibility));
        showLanguageSwitch.setTag("show_language");
        showLanguageSwitch.setOnClickListener(this);

        translateHolder.addChildView(showLanguageSwitch);


        parentView.addChildView(translateHolder);

        advancedSettingsHolder = new TitleHolderCell(c);
        advancedSettingsHolder.setBackgroundColor(Values.getBackgroundColor());
        advancedSettingsHolder.getTextView().setTextColor(Values.getAccentColor());
        advancedSettingsHolder.setTitle(c.getString(R.string.advancedSettings));

        adaptiveThemeSwitch = new SwitchButton(c);
        ambientSwitchInitialValue = Values.isAdaptiveTheme();
        adaptiveThemeSwitch.setChecked(ambientSwitchInitialValue);
        adaptiveThemeSwitch.setTextSource(getString(R.string.adaptiveThemeSwitch));
        adaptiveThemeSwitch.addDescription(getString(R.string.adaptiveThemeSwitchDescription));
        adaptiveThemeSwitch.addBottomDivider();
        adaptiveThemeSwitch.setTag("adaptive_theme");
        adaptiveThemeSwitch.setOnClickListener(this);

        advancedSettingsHolder.addChildView(adaptiveThemeSwitch, -2);

        fullScreenSwitch = new SwitchButton(c);
        fullSwitchInitialValue = Values.isIsFullScreen();
        fullScreenSwitch.setChecked(fullSwitchInitialValue);
        fullScreenSwitch.setTextSource(getString(R.string.fullScreen));
        fullScreenSwitch.addDescription(getString(R.string.fullScreenDescription));
        fullScreenSwitch.addBottomDivider();
        fullScreenSwitch.setTag("full_screen");
        fullScreenSwitch.setOnClickListener(this);

        advancedSettingsHolder.addChildView(fullScreenSwitch, -2);

        showLastPositionSwitch = new SwitchButton(c);
        showLastPositionSwitch.setChecked(Values.isStartFromLast());
        showLastPositionSwitch.setTextSource(getString(R.string.showLastPositionSwitch));
        showLastPositionSwitch.addBottomDivider();
        showLastPositionSwitch.setTag("last_position");
        showLastPositionSwitch.setOnClickListener(this);

        advancedSettingsHolder.addChildView(showLastPositionSwitch);

        transcriptVisibilitySwitch = new SwitchButton(c);
        transcriptVisibilitySwitch.setChecked(Values.isShowTranscript());
        transcriptVisibilitySwitch.setTextSource(getString(R.string.transcriptVisibility));
        transcriptVisibilitySwitch.setTag("show_transcript");
        transcriptVisibilitySwitch.setOnClickListener(this);

        advancedSettingsHolder.addChildView(transcriptVisibilitySwitch);

        parentView.addChildView(advancedSettingsHolder);

        videoSettingsHolder = new TitleHolderCell(c);
        videoSettingsHolder.setBackgroundColor(Values.getBackgroundColor());
        videoSettingsHolder.getTextView().setTextColor(Values.getAccentColor());
        videoSettingsHolder.setTitle(getString(R.string.videoSettings));

        showVideoInGallerySwitch = new SwitchButton(c);
        showVideoInGallerySwitch.setChecked(Values.isShowVideosInGallery());
        showVideoInGallerySwitch.setTextSource(getString(R.string.showInGallery));
        showVideoInGallerySwitch.addBottomDivider();
        showVideoInGallerySwitch.setTag("show_in_gallery");
        showVideoInGallerySwitch.setOnClickListener(this);

        videoSettingsHolder.addChildView(showVideoInGallerySwitch);

        videoQualityText = new TextCellView(c);
        videoQualityText.setText(getString(R.string.videoQuality));
        videoQualityText.addValueTextView();
        videoQualityText.setValueText( getVideoQualityText());
        videoQualityText.addDivider();
        videoQualityText.setTag("video_quality");
        videoQualityText.setOnClickListener(this);

        videoSettingsHolder.addChildView(videoQualityText);

        parentView.addChildView(videoSettingsHolder);


        // With the adaptive theme on, this block recolors the action bar, seek bar, rows, switches
        // and dividers from Values; otherwise only the holder backgrounds and titles set above are
        // colored here.
        if (Values.isAdaptiveTheme()) {
            actionBar.setBackgroundColor(Values.getActionBarColor());
            // In theme mode 2 the back icon is tinted as well.
            if (Utils.getThemeMode() == 2)
                ((ImageView)actionBar.getChildAt(1)).setColorFilter(Values.getActionBarIconColor());

            seekBarView.setColors(Values.getTextGrayColor(), Values.getAccentColor());

            sizeValueText.setTextColor(Values.getTextColor());

            languageCellView.setBackground(Draw.createSimpleSelectorDrawable(0,0,Values.getSelectorColor()));
            languageCellView.getValueTextView().setTextColor(Values.getAccentColor());
            languageCellView.getTextView().setTextColor(Values.getTextColor());
            languageCellView.getDivider().setBackgroundColor(Values.getDividerColor());

            fontText.getDivider().setBackgroundColor(Values.getDividerColor());

            showLanguageSwitch.setBackground(Draw.createSimpleSelectorDrawable(0,0,Values.getSelectorColor()));
            showLanguageSwitch.getTextView().setTextColor(Values.getTextColor());

            // The switch background follows the theme, the secondary background in dark mode and
            // plain white otherwise, and is passed as both of the last two colors.
            int backgroundColor = Values.isDark()?Values.getBackgroundSecondaryColor(): Color.WHITE;
            showLanguageSwitch.getSwitchButton().setColors(Values.getTextGrayColor(), Values.getAccentColor(), backgroundColor, backgroundColor);


            adaptiveThemeSwitch.setBackground(Draw.createSimpleSelectorDrawable(0,0,Values.getSelectorColor()));
            adaptiveThemeSwitch.getTextView().setTextColor(Values.getTextColor());
            adaptiveThemeSwitch.getSwitchButton().setColors(Values.getTextGrayColor(), Values.getAccentColor(), backgroundColor, backgroundColor);
            adaptiveThemeSwitch.getBottomDivider().setBackgroundColor(Values.getDividerColor());

            showLastPositionSwitch.setBackground(Draw.createSimpleSelectorDrawable(0,0,Values.getSelectorColor()));
            showLastPositionSwitch.getTextView().setTextColor(Values.getTextColor());
            showLastPositionSwitch.getSwitchButton().setColors(Values.getTextGrayColor(), Values.getAccentColor(), backgroundColor, backgroundColor);
            showLastPositionSwitch.getBottomDivider().setBackgroundColor(Values.getDividerColor());

            transcriptVisibilitySwitch.setBackground(Draw.createSimpleSelectorDrawable(0,0,Values.getSelectorColor()));
            transcriptVisibilitySwitch.getTextView().setTextColor(Values.getTextColor());
            transcriptVisibilitySwitch.getSwitchButton().setColors(Values.getTextGrayColor(), Values.getAccentColor(), backgroundColor, backgroundColor);

            showVideoInGallerySwitch.getTextView().setTextColor(Values.getTextColor());
            showVideoInGallerySwitch.getSwitchButton().setColors(Values.getTextGrayColor(), Values.getAccentColor(), backgroundColor, backgroundColor);
            showVideoInGallerySwitch.getBottomDivider().setBackgroundColor(Values.getDividerColor());

            videoQualityText.getTextView().setTextColor(Values.getTextColor());
            videoQualityText.getDivider().setBackgroundColor(Values.getDividerColor());


        }

        // ParentView wraps the action bar and all the holders, and is the fragment's root view.
        return parentView;

    }

    /**
     * Must be called before the user drags the seek bar or toggles list-related options, because
     * those handlers read the list's visible children directly.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * This list is read by position when translations are switched on; updateLanguageSource
     * replaces it with freshly built data.
     */
    public void setListViewData(ArrayList<Items> items) {
        this.items = items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to ParentView.
        parentView.onResume();
        created = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        parentView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    /**
     * Lets the host react when this screen's view goes away; it receives the full-screen and
     * adaptive-theme values captured when the view was built.
     */
    public interface OnDestroyCallBack{
        void onFragmentDestroyed(boolean fullSwitchValue,boolean ambientSwitchValue);

    }

    public void setOnDestroyCallBack(OnDestroyCallBack onDestroyCallBack){
        this.onDestroyCallBack = onDestroyCallBack;
    }
    /**
     * Press events need no handling; size updates happen in onSeekBarDrag.
     */
    @Override
    public void onSeekBarPressed(boolean pressed) {

    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Converts progress into a whole size within the 12..30 range.
        int value = Utilities.lerp(TEXT_SIZE_MIN, TEXT_SIZE_MAX, progress);

        // Applies on every drag call, not only when stop is true, so the samples and the list
        // resize during the drag; each call also stores text_size.
        Values.setTextSize(value);

        sampleTextView1.setTextSize(Values.getArTextSize());
        sampleTextView2.setTextSize(Values.getTextSize1());

        // Reassigning layout params requests a new layout pass, so the samples re-measure to the
        // new text height.
        sampleTextView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sampleTextView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        sizeValueText.setNumber(value, true);
        Values.pushInt(c, "text_size", value);

        // getChildAt counts only attached rows, with 0 as the first visible one. With positions 10
        // to 14 visible, last is 4 and the loop updates five rows. Each child is cast to ItemView,
        // so the adapter must produce ItemView rows.
        int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= last; i++) {
            ((ItemView)listView.getChildAt(i)).setTextSize();
            ((ItemView)listView.getChildAt(i)).updateNumberDrawableSize();
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tag string set on each control; a tag with no case does nothing.
        switch (view.getTag().toString()){
            case "eye":
                // The current visibility of the first sample decides the direction of the toggle,
                // and the static flag and the icon follow it.
                if (sampleTextView1.getVisibility() == View.VISIBLE) {
                    CustomizeFragment.isSampleTextViewed = false;
                    sampleTextView1.setVisibility(View.GONE);
                    sampleTextView2.setVisibility(View.GONE);
                    ((ImageView)actionBar.getChildAt(2)).setImageDrawable(ContextCompat.getDrawable(c, R.drawable.menu_eye));
                } else {
                    CustomizeFragment.isSampleTextViewed = true;
                    sampleTextView1.setVisibility(View.VISIBLE);
                    sampleTextView2.setVisibility(View.VISIBLE);
                    ((ImageView)actionBar.getChildAt(2)).setImageDrawable(ContextCompat.getDrawable(c, R.drawable.menu_eye_1));
                }

                // Gives haptic feedback on each toggle.
                Utilities.vibrate(c, 60);

                break;

            // Resolution opens the two-option dialog, and quality opens the three-option one.
            case "video_resolution":
                buildVideoSettingAlert(false);
                break;
            case "video_quality":
                buildVideoSettingAlert(true);
                break;
            case "font":
                buildFontSheet();
                break;
            case "language":
                buildLanguageSheet();
                break;
            case "show_language":{
                // Each switch case flips the switch, stores the new state under its key and
                // mirrors it into Values, so the saved and in-memory settings stay equal.
                showLanguageSwitch.setChecked(!showLanguageSwitch.isChecked());
                Values.pushBoolean(c,"show_translation",showLanguageSwitch.isChecked());
                Values.setShowTranslations(showLanguageSwitch.isChecked());
                // With first 20 and last 23, visibleItems is 3, and child i stands for adapter
                // position 20 + i, which is used to fetch that row's translation from items.
                int lastPosition = listView.getLastVisiblePosition();
                int firstPosition = listView.getFirstVisiblePosition();
                int visibleItems = lastPosition - firstPosition;

                if (showLanguageSwitch.isChecked()) {

                    for (int i = 0; i <= visibleItems; i++) {

                        int position = firstPosition + i;

                        ((ItemView)listView.getChildAt(i)).setTranslatedText(items.get(position).getSrcTrans());
                    }


                } else {

                    for (int i = 0; i <= visibleItems; i++) {
                        ((ItemView)listView.getChildAt(i)).removeTranslatedText();
                        ((ItemView)listView.getChildAt(i)).setComponentsVisibilityToDefault();
                    }


                }
            }
                break;
            case "adaptive_theme":{
                adaptiveThemeSwitch.setChecked(!adaptiveThemeSwitch.isChecked());
                Values.pushBoolean(c, "adaptive_theme", adaptiveThemeSwitch.isChecked());
                // Nothing on this screen is recolored here; the colors chosen in onCreateView stay
                // until the view is rebuilt.
                Values.setAdaptiveTheme(adaptiveThemeSwitch.isChecked());
            }
            break;
            case "full_screen":{
                fullScreenSwitch.setChecked(!fullScreenSwitch.isChecked());
                Values.pushBoolean(c, "full_screen", fullScreenSwitch.isChecked());
                Values.setIsFullScreen(fullScreenSwitch.isChecked());
            }
            break;
            case "last_position":{
                showLastPositionSwitch.setChecked(!showLastPositionSwitch.isChecked());
                Values.pushBoolean(c,"show_last",showLastPositionSwitch.isChecked());
                Values.setStartFromLast(showLastPositionSwitch.isChecked());
            }
            break;
            case "show_in_gallery":{
                showVideoInGallerySwitch.setChecked(!showVideoInGallerySwitch.isChecked());
                Values.pushBoolean(c,"show_video_gallery",showVideoInGallerySwitch.isChecked());
                Values.setShowVideosInGallery(showVideoInGallerySwitch.isChecked());
                // Besides saving the flag, asks StorageUtils to change whether the stored videos
                // show in the gallery.
                StorageUtils.toggleVideosVisibilityInDirectory(c,showVideoInGallerySwitch.isChecked());

            }
            break;
            case "show_transcript":{
                transcriptVisibilitySwitch.setChecked(!transcriptVisibilitySwitch.isChecked());
                Values.pushBoolean(c,"show_transcript",transcriptVisibilitySwitch.isChecked());
                Values.setShowTranscript(transcriptVisibilitySwitch.isChecked());
                // Only the attached children from 0 to last get the new transcript visibility;
                // rows off screen are not touched here.
                int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                if (transcriptVisibilitySwitch.isChecked()) {
                    for (int i = 0; i <= last; i++) {
                        ((ItemView)listView.getChildAt(i)).updateTranscriptVisibility(true);
                    }
                } else {
                    for (int i = 0; i <= last; i++) {
                        ((ItemView)listView.getChildAt(i)).updateTranscriptVisibility(false);
                    }
                }
            }
            break;
        }
    }


    /**
     * Builds a bottom sheet with a title, a radio group of fonts and a close button; a font is
     * applied as soon as it is picked, without waiting for close.
     */
    private void buildFontSheet() {
        BottomSheet bottomSheet = new BottomSheet(c);

        LinearLayout ln = new LinearLayout(c);
        ln.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setTextColor(Utils.getTextColor());
        tv.setText(getString(R.string.chooseTheme));
        tv.setTypeface(Utilities.getTitleTypeFace());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = Utilities.dp(20);
        layoutParams.topMargin = Utilities.dp(14);
        layoutParams.rightMargin = Utilities.dp(20);
        ln.addView(tv, layoutParams);

        lastValue = Values.getFontIndex();

        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(c.getString(R.string.fontArabic));
        stringArrayList.add(c.getString(R.string.fontUthmanic));

        // A third entry appears only when getUthmanicTypeface1 returns a typeface; the list
        // position of a pick is the font index that gets saved.
        if (Values.getUthmanicTypeface1() != null)
            stringArrayList.add(c.getString(R.string.fontUthmanic));

        CustomRadioCheckGroup fontCheckGroup = new CustomRadioCheckGroup(c, stringArrayList, lastValue);

        fontCheckGroup.setOnItemClickListener(selected -> {

            // Picking the font already in use does nothing.
            if (selected != Values.getFontIndex()) {

                Values.pushInt(c, "font", selected);
                Values.setFontIndex(selected);

                fontText.setValueText( getFontText(),false);

                // updateFont must run before getFont, so the samples and rows receive the newly
                // chosen typeface.
                Values.updateFont();
                Typeface font = Values.getFont();

                sampleTextView1.setTypeface(font);

                // Re-applies the current size after the font change, and only then reads
                // getArTextSize for the Arabic sample.
                Values.setTextSize(Values.getTextSize());
                sampleTextView1.setTextSize(Values.getArTextSize());

                // Same walk over visible children as the seek bar: each attached ItemView gets the
                // new typeface and recomputes its text size.
                int first =listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition() - first;

                for (int i = 0; i <= last; i++) {
                    ((ItemView)listView.getChildAt(i)).setTypeFace(font);
                    ((ItemView)listView.getChildAt(i)).setTextSize();
                }

                lastValue = Values.getFontIndex();

            }
        });


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = Utilities.dp(20);

        ln.addView(fontCheckGroup, params);


        TextView close = new TextView(c);
        ScaleStateAnimator.apply(close);
        close.setBackground(Draw.roundRectDrawable(Utilities.dp(6), Utils.getAccentColor()));
        // Larger close text on tablets, 18 rather than 16.
        close.setTextSize(Utilities.isTablet() ? 18f : 16);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Utils.getSolidColor());
        close.setText(getString(R.string.close));
        close.setTextLocale(Locale.ENGLISH);

        close.setTypeface(Utilities.getRubotoFont());

        // The close button only dismisses, since each choice was saved when it was picked.
        close.setOnClickListener(view -> bottomSheet.dismiss());

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, Utilities.dp(48));
        buttonLayoutParams.leftMargin = Utilities.dp(16);
        buttonLayoutParams.topMargin = Utilities.dp(25);
        buttonLayoutParams.rightMargin = Utilities.dp(16);
        buttonLayoutParams.bottomMargin = Utilities.dp(10);
        ln.addView(close, buttonLayoutParams);

        bottomSheet.setView(ln);

        bottomSheet.show();
    }

    /**
     * Index 1 gives the Uthmanic label; any other index, including 0 or 2 from a third entry,
     * gives the Arabic label.
     */
    private String getFontText() {
        return Values.getFontIndex()==1? c.getString(R.string.fontUthmanic):
                c.getString(R.string.fontArabic);
    }

    /**
     * Maps quality 0, 1 and 2 to low, medium and high. The default label sits before case 0, so
     * any other value falls through to low; for example, 5 shows low.
     */
    private String getVideoQualityText() {
        switch (Values.getVideoQuality()){
            default:
            case 0:
                return getString(R.string.low);
            case 1:
                return getString(R.string.medium);
            case 2:
                return getString(R.string.high);

        }
    }

    /**
     * Same pattern for resolution: 1 gives the second label, and every other value, including 0,
     * gives the first.
     */
    private String getVideoResolutionText() {
        switch (Values.getVideoResolution()){
            default:
            case 0:
                return "740p";
            case 1:
                return "1080p";
        }
    }

    /**
     * Opens a dialog with one radio row per option, checked at the stored value; list order
     * matches the saved values, so position 0 is stored as 0.
     */
    private void buildVideoSettingAlert( boolean isQualityReq) {
        MessageDialog messageDialog = new MessageDialog(c);
        String title = isQualityReq ? getString(R.string.videoQuality) : getString(R.string.videoResolution);
        messageDialog.setTitle(title);

        ArrayList<String> stringArrayList = new ArrayList<>();

        int videoValue;
        if (isQualityReq) {
            stringArrayList.add(getString(R.string.low));
            stringArrayList.add(getString(R.string.medium));
            stringArrayList.add(getString(R.string.high));
            videoValue = Values.getVideoQuality();
        } else {
            stringArrayList.add("740p");
            stringArrayList.add("1080p");
            videoValue = Values.getVideoResolution();
        }

        CustomRadioCheckGroup checkRadioGroup = new CustomRadioCheckGroup(c, stringArrayList, videoValue);

        checkRadioGroup.setOnItemClickListener(selected -> {

            // A pick is saved at once and closes the dialog; only the quality branch refreshes a
            // row label, the one on the quality row.
            if (isQualityReq) {
                Values.pushInt(c, "video_quality", selected);
                Values.setVideoQuality(selected);
                videoQualityText.setValueText( getVideoQualityText(), false);

            } else {

                Values.pushInt(c, "video_resolution", selected);
                Values.setVideoResolution(selected);
            }

            messageDialog.dismiss();
        });


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);

        layoutParams.topMargin = Utilities.dp(55);
        layoutParams.bottomMargin = Utilities.dp(60);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        messageDialog.setContentView(checkRadioGroup, layoutParams);
        // The positive button, labeled cancel, only dismisses; nothing is saved unless an option
        // was picked.
        messageDialog.setPositive(c.getString(R.string.dialogCancel), view -> messageDialog.dismiss());
        messageDialog.show();
    }

    /**
     * Builds the language bottom sheet: a title, an update button kept hidden until the choice
     * differs from the current language, and a check group of seven languages.
     */
    private void buildLanguageSheet() {
        FrameLayout frameLayout = new FrameLayout(c);

        TextView textView = new TextView(c);
        textView.setTextColor(Values.getTextColor());
        textView.setTextSize(18);
        textView.setText(getString(R.string.mainMenuTitle1));
        textView.setTypeface(Utilities.getTypeFace());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = Utilities.dp(16);
        layoutParams.topMargin = Utilities.dp(16);
        layoutParams.rightMargin = Utilities.dp(16);
        frameLayout.addView(textView, layoutParams);

        TextView okButton = new TextView(c);
        final int pad = Utilities.dp(6);
        okButton.setPadding(pad, pad, pad, pad);
        okButton.setTextColor(Values.getAccentColor());
        okButton.setBackground(Draw.rectSelectorDrawable(c, Utils.getAccentColor()));
        okButton.setTextSize(15);
        okButton.setText(getString(R.string.update));
        // Starts invisible and flattened; animateViewVisibility grows it in when a different
        // language is checked.
        okButton.setAlpha(0f);
        okButton.setScaleY(0f);
        okButton.setTypeface(Utilities.getTypeFace());

        // Update saves index, reloads the list data in that language, then makes it the new
        // initialIndex before dismissing, so the dismiss listener shows its name on the language
        // row.
        okButton.setOnClickListener(view -> {

            Values.pushInt(c, "language_index", index);
            Values.setLanguageIndex(index);

            updateLanguageSource();
            initialIndex = index;

            bottomSheet.dismiss();

        });

        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(-2, -2);
        okParams.leftMargin = Utilities.dp(14);
        okParams.topMargin = Utilities.dp(16);
        okParams.rightMargin = Utilities.dp(14);
        okParams.gravity = Gravity.END;
        frameLayout.addView(okButton, okParams);

        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(c.getString(R.string.english));
        stringArrayList.add(c.getString(R.string.french));
        stringArrayList.add(c.getString(R.string.spanish));
        stringArrayList.add(c.getString(R.string.russian));
        stringArrayList.add(c.getString(R.string.indonesian));
        stringArrayList.add(c.getString(R.string.turkish));
        stringArrayList.add(c.getString(R.string.urdu));

        // Both index and initialIndex start at the stored language each time the sheet opens.
        index = Values.getLanguageIndex();
        initialIndex = index;
        CustomCheckGroup checkBox = new CustomCheckGroup(c, stringArrayList, Values.getLanguageIndex());
        checkBox.setBackgroundColor(Color.TRANSPARENT);

        checkBox.setOnItemClickListener(checkNumber -> {

            CustomizeFragment.index = checkNumber;

            // Example: with stored language 0, checking 3 shows the button, and checking 0 again
            // hides it.
            if (index != initialIndex) {
                animateViewVisibility(okButton, true);
            } else {

                animateViewVisibility(okButton, false);
            }

        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        // The 50dp top margin places the check group under the row holding the title and the
        // update button.
        params.topMargin = Utilities.dp(50);

        frameLayout.addView(checkBox, params);

        // Recolor the language rows once the group has built its children
        new Handler().postDelayed(() -> {
            // If a child is missing or of another type, the cast throws and the catch quietly ends
            // the recoloring, leaving the rows' existing colors.
            try {
                if (Values.isAdaptiveTheme()) {
                    // Seven rows, one for each language added above.
                    for (int i = 0; i < 7; i++) {
                        FrameLayout cell = (FrameLayout) checkBox.getChildAt(i);
                        cell.setBackground(Draw.createSimpleSelectorDrawable(0, 0, Values.getSelectorColor()));
                        ((TextView) cell.getChildAt(0)).setTextColor(Values.getTextColor());

                        if (Utils.getThemeMode() == 2) {

                            ((CustomCheck) cell.getChildAt(1)).setColors(0x20888888, Values.getAccentColor(), Values.getSolidColor());
                        }
                    }
                }
            } catch (Exception ignored) {

            }

        }, 50);

        // Stored in the field so the update button's listener can dismiss this sheet.
        bottomSheet = new BottomSheet(c);
        bottomSheet.setBackgroundColor(Values.getDialogBackgroundColor());
        bottomSheet.setView(frameLayout);
        bottomSheet.setOnDismissListener(dialog -> {
            // Resets the row label to the language in initialIndex: after an update that is the
            // new language, and after closing without an update the old label stays.
            if (!Objects.equals(languageCellView.getValueTextView().getText(),Values.getLanguageAtIndex(c, initialIndex))) {
                languageCellView.setValueText( Values.getLanguageAtIndex(c, initialIndex), false);
            }
            // In full-screen mode the system bars are hidden on the sheet's window and made
            // transparent; the parent of listView must be a FrameLayout for the cast.
            if(Values.isIsFullScreen() && listView !=null){
                FrameLayout frameLayout1 = (FrameLayout)listView.getParent();
                Utilities.hideSystemBars(bottomSheet.getWindow(),frameLayout1);
                Utilities.setSystemBarsColors(bottomSheet.getWindow(), Color.TRANSPARENT);
            }
        });

        bottomSheet.show();
    }

    /**
     * Reloads JsonData, rebuilds items, swaps in a new Adapter and reloads BottomView's search
     * data. Setting a new adapter returns the list to the top, so the first visible position is
     * saved before and selected again after.
     */
    private void updateLanguageSource() {
        JsonData.loadData(c);
        items = JsonData.createData();

        int position = listView.getFirstVisiblePosition();

        listView.setAdapter(new Adapter(c, items));

        listView.setSelection(position);
        BottomView.loadSearchData(c);

    }
    /**
     * Fades and scales a view in or out over 100ms, starting from its current alpha and scale, so
     * a reversal partway through continues from where the view is.
     */
    private void animateViewVisibility(final View view, boolean show) {


        // Cancels a running set first, so two sets never animate the same properties at once.
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (show) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f)
            );
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.0f)
            );
        }

        itemAnimation.setDuration(100);
        // Clears the field when the set ends, so the next call finds nothing running.
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                itemAnimation = null;
            }
        });
        itemAnimation.start();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reports the switch values captured in onCreateView; setOnDestroyCallBack must have been
        // called before the view is destroyed, since the callback is invoked directly.
        onDestroyCallBack.onFragmentDestroyed(fullSwitchInitialValue, ambientSwitchInitialValue);
    }
}
