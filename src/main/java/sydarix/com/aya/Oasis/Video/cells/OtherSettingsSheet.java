/*
 * Builds a dark bottom sheet with three sections: a three-step video quality slider, a translation
 * section, and other settings. Each switch flips a static flag in VideoUiValues and pushes the
 * change to the video view or its text layer. The quality slider saves its choice both in storage
 * and in Values. setVideoView must be called before the translation or background switches are
 * tapped, because their handlers use videoView and videoText. The language row closes this sheet
 * and opens a second sheet listing languages. Dismissing that second sheet shows this one again.
 */
package sydarix.com.aya.Oasis.Video.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.skin.VideoText;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.SlideChooseView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import java.util.ArrayList;

public class OtherSettingsSheet extends BottomSheet {
    Context context;
    TitleHolderCell titleHolderCell, titleHolderCell1;
    TextIconCellView transLanguageText;
    /**
     * Slot 0 toggles translation visibility, slot 1 toggles the background frame, and slot 2
     * toggles keeping text inside the frame.
     */
    SwitchButton[] switchButton = new SwitchButton[3];
    View firstDivider, secondDivider;
    LinearLayout parentView;
    BottomSheet bottomSheet;
    /**
     * Labels for slider positions 0, 1 and 2, in low, medium, high order. The slider's callback
     * value is one of these positions.
     */
    String[] slideTexts = new String[3];

    /**
     * Static, so the pending and baseline language positions are shared across instances. Both are
     * reset from the stored language index each time the language sheet opens.
     */
    static int index, initialIndex;
    VideoMakerActivity.VideoView videoView;
    VideoText videoText;
    SlideChooseView slideChooseView;

    public OtherSettingsSheet(Context context) {
        super(context);
        this.context = context;
        setDimAmnt(.2f);

        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);

        TextView titleText = new TextView(getContext());
        titleText.setTextSize(15);
        titleText.setTextColor(0xFF559EDA);
        titleText.setText(context.getString(R.string.videoQuality));
        titleText.setTypeface(Utilities.getTitleTypeFace());

        LinearLayout.LayoutParams fop = new LinearLayout.LayoutParams(-1, -2);
        fop.leftMargin = Utilities.dp(16);
        fop.topMargin = Utilities.dp(14);
        fop.rightMargin = Utilities.dp(16);
        parentView.addView(titleText, fop);

        slideChooseView = new SlideChooseView(context);
        slideChooseView.setColors(0xFF707070, 0xFFFFFFFF);
        slideTexts[0] = context.getString(R.string.low);
        slideTexts[1] = context.getString(R.string.medium);
        slideTexts[2] = context.getString(R.string.high);
        // The slider starts at the stored quality position.
        slideChooseView.setOptions(Values.getVideoQuality(), slideTexts);
        slideChooseView.setCallback(which -> {
            // The choice is written to storage under "video_quality" and also to the in-memory
            // value, so it applies at once and survives a restart.
            Values.pushInt(context, "video_quality", which);
            Values.setVideoQuality(which);
        });

        parentView.addView(slideChooseView, -1, -2);

        //first Divider

        firstDivider = new View(context);
        firstDivider.setBackgroundColor(0xFF161616);

        // A full-width 10dp band in a darker colour separates the sections.
        parentView.addView(firstDivider,
                -1, Utilities.dp(10));

        //next title holder

        titleHolderCell = new TitleHolderCell(context);
        titleHolderCell.setTitle(context.getString(R.string.translations));
        titleHolderCell.setTitleColor(0xFF559EDA);
        titleHolderCell.setBackgroundColor(Color.TRANSPARENT);

        //language text
        transLanguageText = new TextIconCellView(context);
        transLanguageText.setText(context.getString(R.string.translationLanguage));
        transLanguageText.setIcon(R.drawable.menu_translate);
        transLanguageText.addValueTextView();
        // The value text shows the name of the stored language index at the time the sheet is
        // built.
        transLanguageText.setValueText(Values.getLanguageAtIndex(context, Values.getLanguageIndex()));
        transLanguageText.addDivider();
        transLanguageText.getDivider().setBackgroundColor(0xFF000000);
        transLanguageText.setBackground(Draw.createSimpleSelectorDrawable(
                Color.TRANSPARENT, Color.TRANSPARENT, 0x30707070));
        transLanguageText.setTextColor(Color.WHITE);
        transLanguageText.setIconColor(0xFF707070);
        transLanguageText.setValueTextColor(0xFF559EDA);
        transLanguageText.setOnClickListener(v -> loadTranslationLanguageSheet());

        //translation visibility

        switchButton[0] = new SwitchButton(context);
        switchButton[0].setSwitchColor(0xFF707070, Color.WHITE, 0xFF222222);
        switchButton[0].setBackgroundColor(0, 0x30707070);
        switchButton[0].setTextColor(Color.WHITE);
        switchButton[0].setTextSource(context.getString(R.string.translationVisibility));
        switchButton[0].setChecked(VideoUiValues.showTranslation);
        switchButton[0].setDividerColor(0xFF000000);
        switchButton[0].setOnClickListener(v -> {
            // XOR with true flips the flag. The switch and the text layer are then both set from
            // the new value so they stay in step with it.
            VideoUiValues.showTranslation ^= true;
            switchButton[0].setChecked(VideoUiValues.showTranslation);
            videoText.setShowTranslation(VideoUiValues.showTranslation);
        });

        titleHolderCell.addChildView(transLanguageText);
        titleHolderCell.addChildView(switchButton[0]);
        parentView.addView(titleHolderCell, -1, -2);

        //secondDivider
        secondDivider = new View(context);
        secondDivider.setBackgroundColor(0xFF161616);
        parentView.addView(secondDivider,
                -1, Utilities.dp(10));

        //next title holder
        titleHolderCell1 = new TitleHolderCell(context);
        titleHolderCell1.setTitle(context.getString(R.string.otherSettings));
        titleHolderCell1.setTitleColor(0xFF559EDA);
        titleHolderCell1.setBackgroundColor(Color.TRANSPARENT);

        //remove video background
        switchButton[1] = new SwitchButton(context);
        switchButton[1].setSwitchColor(0xFF707070, Color.WHITE, 0xFF222222);
        switchButton[1].setBackgroundColor(0, 0x30707070);
        switchButton[1].setTextColor(Color.WHITE);
        switchButton[1].setTextSource(context.getString(R.string.removeBackground));
        // Each switch starts from its static flag, so the sheet reflects the current settings
        // every time it is built.
        switchButton[1].setChecked(VideoUiValues.allowBackgroundFrame);
        switchButton[1].addBottomDivider();
        switchButton[1].setDividerColor(0xFF000000);
        switchButton[1].setOnClickListener(v -> {
            VideoUiValues.allowBackgroundFrame ^= true;
            switchButton[1].setChecked(VideoUiValues.allowBackgroundFrame);

            if (VideoUiValues.allowBackgroundFrame) {
                // BACKGROUND_TYPE 0, 1 and 2 map to BASIC, GRADIENT and IMAGE. Any other value
                // leaves the frame unchanged.
                switch (videoView.BACKGROUND_TYPE) {
                    case 0:
                        videoView.setBackgroundFrameType(VideoText.BackgroundType.BASIC);
                        break;
                    case 1:
                        videoView.setBackgroundFrameType(VideoText.BackgroundType.GRADIENT);
                        break;
                    case 2:
                        videoView.setBackgroundFrameType(VideoText.BackgroundType.IMAGE);
                        break;
                }
            } else {
                // Null turns the background frame off.
                videoView.setBackgroundFrameType(null);
            }
        });

        titleHolderCell1.addChildView(switchButton[1]);

        switchButton[2] = new SwitchButton(context);
        switchButton[2].setSwitchColor(0xFF707070, Color.WHITE, 0xFF222222);
        switchButton[2].setBackgroundColor(0, 0x30707070);
        switchButton[2].setTextColor(Color.WHITE);
        switchButton[2].setTextSource(context.getString(R.string.keep_text_inside_frame));
        switchButton[2].setChecked(VideoUiValues.textInsideFrame);
        switchButton[2].setOnClickListener(v -> {
            VideoUiValues.textInsideFrame ^= true;
            // The switch is inverted from its own state rather than read from the flag. The two
            // stay matched only while they already agree.
            switchButton[2].setChecked(!switchButton[2].isChecked());
            // Re-centring is skipped until setVideoView has supplied the text layer.
            if (videoText != null)
                videoText.correctBoundsToCenter();
        });
        titleHolderCell1.addChildView(switchButton[2]);

        parentView.addView(titleHolderCell1, -1, -2);

        //bottom button
        TextView bottomTextView = new TextView(context);
        ScaleStateAnimator.apply(bottomTextView);
        bottomTextView.setTextSize(16);
        bottomTextView.setTypeface(Utilities.getTitleTypeFace());
        bottomTextView.setTextColor(0xFF202020);
        bottomTextView.setText(context.getString(R.string.close));
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(
                Utilities.dp(10), Color.WHITE, Color.TRANSPARENT));
        bottomTextView.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(-1, Utilities.dp(45));
        lop.gravity = Gravity.BOTTOM;
        lop.leftMargin = Utilities.dp(12);
        lop.topMargin = Utilities.dp(15);
        lop.rightMargin = Utilities.dp(12);
        lop.bottomMargin = Utilities.dp(10);
        parentView.addView(bottomTextView, lop);

        setView(parentView);
        setBackgroundColor(0xFF202020);
    }

    public void setVideoView(VideoMakerActivity.VideoView videoView) {
        this.videoView = videoView;
        // The view's first child is cast to VideoText, so child 0 of the given view must be a
        // VideoText or this throws.
        videoText = ((VideoText) videoView.getChildAt(0));
    }

    private void loadTranslationLanguageSheet() {
        // This sheet is dismissed first so only one sheet shows at a time. The dismiss listener
        // set below shows it again.
        dismiss();
        FrameLayout rl = new FrameLayout(context);
        Context context = this.context;

        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(Values.getTextColor());
        titleTextView.setTextSize(18);
        titleTextView.setText(context.getString(R.string.mainMenuTitle1));
        titleTextView.setTypeface(Utilities.getTypeFace());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.leftMargin = Utilities.dp(16);
        lp.topMargin = Utilities.dp(16);
        lp.rightMargin = Utilities.dp(16);
        rl.addView(titleTextView, lp);

        TextView textView = new TextView(context);
        int h = Utilities.dp(6);
        textView.setPadding(h, h, h, h);
        textView.setTextColor(Values.getAccentColor());
        textView.setBackground(Draw.rectSelectorDrawable(context, Utils.getAccentColor()));
        textView.setTextSize(15);
        textView.setText(context.getString(R.string.update));
        // The update button starts invisible and collapsed. It appears only once the selection
        // differs from the baseline.
        textView.setAlpha(0);
        textView.setScaleY(0);
        textView.setTypeface(Utilities.getTypeFace());
        textView.setOnClickListener(v -> {
            updateLanguageSource();
            // The chosen position becomes the new baseline before the language sheet closes.
            // Closing it then triggers show() on this sheet through the dismiss listener.
            initialIndex = index;
            bottomSheet.dismiss();
        });
        lp = new FrameLayout.LayoutParams(-2, -2);

        lp.leftMargin = Utilities.dp(14);
        lp.topMargin = Utilities.dp(16);
        lp.rightMargin = Utilities.dp(14);
        lp.gravity = Gravity.END;
        rl.addView(textView, lp);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(context.getString(R.string.english));
        arrayList.add(context.getString(R.string.french));
        arrayList.add(context.getString(R.string.spanish));
        arrayList.add(context.getString(R.string.russian));
        arrayList.add(context.getString(R.string.indonesian));
        arrayList.add(context.getString(R.string.turkish));
        arrayList.add(context.getString(R.string.urdu));

        // The baseline and the pending position both start at the stored language index, so the
        // update button stays hidden until a different row is tapped.
        initialIndex = index = Values.getLanguageIndex();

        // Rows are numbered in the order they were added, 0 for English through 6 for Urdu. These
        // positions are compared directly with the stored language index.
        CustomCheckGroup cg = new CustomCheckGroup(context, arrayList, index);
        cg.setBackgroundColor(0);
        // A tap records the position and shows the update button when it differs from the
        // baseline; nothing is applied until the update button is pressed.
        cg.setOnItemClickListener(position -> {
            index = position;
            // With a stored index of 2, tapping row 4 shows the button. Tapping row 2 again hides
            // it.
            boolean changed = index != initialIndex;
            textView.animate().alpha(changed ? 1 : 0).scaleY(changed ? 1 : 0).start();
        });
        lp = new FrameLayout.LayoutParams(-1, -2);
        lp.topMargin = Utilities.dp(50);
        rl.addView(cg, lp);

        new Handler().postDelayed(() -> {
        }, 50);

        bottomSheet = new BottomSheet(context);
        bottomSheet.setBackgroundColor(0xFF202020);
        bottomSheet.setView(rl);
        // Dismissing the language sheet, whether by the update button or otherwise, brings this
        // settings sheet back.
        bottomSheet.setOnDismissListener(dialog -> show());
        bottomSheet.show();
    }

    private void updateLanguageSource() {

    }
}
