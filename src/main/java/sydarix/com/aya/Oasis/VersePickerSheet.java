/*
 * Builds and at once shows a bottom sheet where the user turns two linked number wheels, one for a
 * chapter and one for a verse, and gets the choice back as a single zero-based verse index. The
 * constructor reads a JSON asset, named by Values.getLanguageAssetCode(), into 114 ItemsData
 * entries. Those entries supply the first wheel's labels and set the second wheel's range. Turning
 * the first wheel sets the second wheel's maximum to that entry's verse count, and a change on
 * either wheel rewrites the "chapter : verse" label on the action button. Tapping the button
 * dismisses the sheet, sums the verse counts of the earlier entries and passes the index to the
 * callback set through setButtonClickedCallBack.
 */
package sydarix.com.aya.Oasis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.index.ItemsData;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersePickerSheet extends BottomSheet {

    TextView title;
    /**
     * Index 0 is the chapter wheel, whose value is a zero-based position in itemsData; index 1 is
     * the verse wheel, whose value is one-based.
     */
    NumberPicker[] pickers = new NumberPicker[2];
    /**
     * Sized from pickers so that each wheel gets its own weighted params, filled in the
     * constructor before the wheels are added.
     */
    LinearLayout.LayoutParams[] layoutParams = new LinearLayout.LayoutParams[pickers.length];

    LinearLayout pickersContainer;
    LinearLayout container;

    OnSetButtonClicked onSetButtonClicked;
    LinearLayout actionButton;
    TextView chosenTextView;
    TextView continueTextView;

    InputStream stream;
    /**
     * Filled once in the constructor in asset order; the wheel labels, the verse limits and the
     * index sum all read it by the same position.
     */
    ArrayList<ItemsData> itemsData = new ArrayList<>();
    /**
     * Scratch fields that are overwritten for each JSON entry while itemsData is built.
     */
    String data;
    String arName;
    String trName;
    String trName1;
    int totalVerse;


    public VersePickerSheet(Context context) {
        super(context);
        try {
            stream = context.getAssets().open(Values.getLanguageAssetCode());
            // The whole asset goes into one buffer sized by available() and is then decoded as
            // UTF-8.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            data = new String(buffer, "UTF-8");
            JSONObject obj;
            JSONArray jsonArray = new JSONArray(data);
            // Only the first 114 entries are read; if the array is shorter, getJSONObject throws a
            // JSONException and the catch below ends the loop early.
            for (int i = 0; i < 114; i++) {
                obj = jsonArray.getJSONObject(i);
                arName = obj.getString("name");
                trName = obj.getString("translation");
                trName1 = obj.getString("transliteration");
                totalVerse = obj.getInt("total_verses");
                itemsData.add(new ItemsData(arName, trName, trName1, totalVerse));
            }
        } catch (IOException | JSONException e) {
            // A failed read or parse is only printed and construction goes on; with fewer than 114
            // entries, the label loop below throws IndexOutOfBoundsException at the first missing
            // position.
            e.printStackTrace();
        }

        pickers[0] = new NumberPicker(context, 15);
        pickers[0].setTextColor(Utils.getTextColor());
        pickers[0].setDrawDividers(true);
        pickers[0].setSelectorColor(Utils.getAccentColor());

        ArrayList<String> chapters = new ArrayList<>();

        // One label per entry, in itemsData order, so the wheel's value can serve directly as the
        // itemsData index.
        for (int i = 0; i < 114; i++) {
            chapters.add(itemsData.get(i).getChapterNameEng() + " - " + itemsData.get(i).getChapterName());
        }

        pickers[0].setDisplayedValues(chapters.toArray(new String[0]));
        // 113 is the last index of the 114 labels.
        pickers[0].setMaxValue(113);
        pickers[0].setWrapSelectorWheel(true);
        pickers[0].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The lambda reads pickers[1] and chosenTextView when it runs, not when it is registered,
        // so it works even though both are created further down, as long as no value change fires
        // before the constructor ends.
        pickers[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The verse wheel is re-bounded to the new entry's verse count before its value is
            // read for the label.
            pickers[1].setMaxValue(itemsData.get(newVal).getTotalVerses());
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            // The label adds 1 because the wheel value is zero-based: value 1 with verse 5 shows
            // "2 : 5".
            @SuppressLint("SetTextI18n") String chapterAndVerse = (newVal + 1) + " : " + pickers[1].getValue();
            chosenTextView.setText(chapterAndVerse);
        });


        // A zero width with weights 3 and 1 splits the row 3 to 1, so the chapter wheel gets three
        // quarters of the width; both wheels are 170dp high.
        layoutParams[0] = new LinearLayout.LayoutParams(0, Utilities.dp(170), 3);
        layoutParams[0].topMargin = Utilities.dp(20);

        layoutParams[1] = new LinearLayout.LayoutParams(0, Utilities.dp(170), 1);
        layoutParams[1].topMargin = Utilities.dp(20);

        pickers[1] = new NumberPicker(context, 15);
        pickers[1].setTextColor(Utils.getTextColor());
        pickers[1].setDrawDividers(true);
        pickers[1].setSelectorColor(Utils.getAccentColor());
        // Verses start at 1, and the first maximum is the first entry's count, matching the
        // initial "1 : 1" label.
        pickers[1].setMinValue(1);
        pickers[1].setMaxValue(itemsData.get(0).getTotalVerses());
        pickers[1].setWrapSelectorWheel(true);
        pickers[1].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickers[1].setOnValueChangedListener((picker, oldVal, newVal) -> {
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            @SuppressLint("SetTextI18n") String chapterAndVerse = (pickers[0].getValue() + 1) + " : " + newVal;
            chosenTextView.setText(chapterAndVerse);
        });

        pickersContainer = new LinearLayout(context);
        pickersContainer.setOrientation(LinearLayout.HORIZONTAL);
        pickersContainer.setGravity(Gravity.CENTER);

        pickersContainer.addView(pickers[0], layoutParams[0]);
        pickersContainer.addView(pickers[1], layoutParams[1]);


        actionButton = new LinearLayout(context);
        actionButton.setOrientation(LinearLayout.HORIZONTAL);
        actionButton.setGravity(Gravity.CENTER);
        ScaleStateAnimator.apply(actionButton);
        actionButton.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
        actionButton.setOnClickListener(v -> {
            // The sheet is dismissed first; the result is then taken from the wheels' current
            // values.
            dismiss();
            // Absolute index of the chosen verse, counted over all preceding chapters
            int verseNumber = 0;
            // The loop sums verse counts from the chosen index down to 0, inclusive. For chapter
            // index 2 and verse 4 it adds the counts of entries 2, 1 and 0; the next line takes
            // away entry 2's count and adds 3, which gives the counts of entries 0 and 1 plus 3.
            for (int i = pickers[0].getValue(); i > -1; i--) {
                verseNumber += itemsData.get(i).getTotalVerses();
            }
            // Subtracting 1 makes the result zero-based, so index 0 with verse 1 gives 0.
            verseNumber = (verseNumber - itemsData.get(pickers[0].getValue()).getTotalVerses()) + pickers[1].getValue() - 1;
            // If no callback is registered, the choice is dropped after dismissal.
            if (onSetButtonClicked != null) {
                onSetButtonClicked.onResult(verseNumber);
            }
        });

        continueTextView = new TextView(context);
        continueTextView.setTypeface(Typeface.DEFAULT_BOLD);
        continueTextView.setTextSize(15);
        continueTextView.setTextColor(Color.WHITE);
        continueTextView.setGravity(Gravity.CENTER);
        continueTextView.setText(context.getString(R.string.customizeContinue));

        chosenTextView = new TextView(context);
        chosenTextView.setPadding(Utilities.dp(3), Utilities.dp(2), Utilities.dp(3), Utilities.dp(2));
        chosenTextView.setBackground(Draw.roundRectDrawable(Utilities.dp(3), Color.WHITE));
        chosenTextView.setTypeface(Utilities.getRubotoFont());
        chosenTextView.setTextSize(12);
        chosenTextView.setTextColor(Utils.getAccentColor());
        chosenTextView.setGravity(Gravity.CENTER);
        // Starts with the text the listeners would produce for index 0 and verse 1.
        chosenTextView.setText("1 : 1");

        // One params object is shared by both button children, giving each a 4dp margin on the
        // left and right.
        LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionButtonLayoutParams.leftMargin = Utilities.dp(4);
        actionButtonLayoutParams.rightMargin = Utilities.dp(4);

        actionButton.addView(continueTextView, actionButtonLayoutParams);
        actionButton.addView(chosenTextView, actionButtonLayoutParams);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(46));
        buttonLayoutParams.leftMargin = Utilities.dp(16);
        buttonLayoutParams.topMargin = Utilities.dp(30);
        buttonLayoutParams.rightMargin = Utilities.dp(16);
        buttonLayoutParams.bottomMargin = Utilities.dp(10);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        title = new TextView(getContext());
        title.setTextSize(17f);
        title.setTextColor(Utils.getTextColor());
        title.setText("Choose Verse");
        title.setTypeface(Utilities.getRubotoFont());

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = Utilities.dp(20);
        titleLayoutParams.topMargin = Utilities.dp(20);
        titleLayoutParams.rightMargin = Utilities.dp(20);

        container.addView(title, titleLayoutParams);
        container.addView(pickersContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(actionButton, buttonLayoutParams);

        setView(container);
        // Because show() runs inside the constructor, the sheet is on screen as soon as it is
        // built; setButtonClickedCallBack and setThemeColor act on a sheet that is already
        // visible.
        show();
    }

    /**
     * It must be set before the user taps the button, or the result is not delivered.
     */
    public void setButtonClickedCallBack(OnSetButtonClicked onSetButtonClicked) {
        this.onSetButtonClicked = onSetButtonClicked;
    }

    /**
     * Night mode puts white text on a 0xff101010 background and day mode swaps the two; pickColor
     * replaces the accent on both wheel selectors, the button and the chosen label, while the
     * continue label stays white in both modes.
     */
    public void setThemeColor(boolean isNight, int pickColor) {
        if (isNight) {
            setBackgroundColor(0xff101010);
            title.setTextColor(Color.WHITE);
            pickers[0].setTextColor(Color.WHITE);
            pickers[1].setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.WHITE);
            title.setTextColor(0xff101010);
            pickers[0].setTextColor(0xff101010);
            pickers[1].setTextColor(0xff101010);
        }
        pickers[0].setSelectorColor(pickColor);
        pickers[1].setSelectorColor(pickColor);
        actionButton.setBackground(Draw.roundRectDrawable(Utilities.dp(8), pickColor));
        chosenTextView.setTextColor(pickColor);
    }

    /**
     * Receives the zero-based verse index that the action button computes across all entries.
     */
    public interface OnSetButtonClicked {
        void onResult(int result);
    }
}
