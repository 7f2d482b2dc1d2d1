/*
 * Builds and shows a bottom sheet for picking a section numbered 1 to 60 and jumping to one of its
 * four entries in a ListView. The constructor loads the shared data lists, then lays out a seek
 * bar with a number readout, a tappable card with the section's opening entry, three rows for its
 * next three entries, and a cancel button. It fills the texts through setValues and then shows the
 * sheet. quartersIndex is read in blocks of four ids, with the block for zero-based section p
 * starting at p*4. The field position holds that p and is shared by setValues, the seek bar
 * callbacks and onClick, so a slider release changes which block a later tap scrolls to.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.NumberTextView;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Locale;

public class QuartersBottomSheet extends BottomSheet implements View.OnClickListener, SeekBarView.SeekBarViewDelegate {

    /**
     * Card header views: index 0 is the round number badge, 1 is the opening entry's text and 2 is
     * the name-and-number line; setValues and onSeekBarPressed both write them.
     */
    TextView[] textViews = new TextView[3];
    FrameLayout.LayoutParams[] textParams = new FrameLayout.LayoutParams[4];

    View[] divider = new View[3];
    LinearLayout[] linearLayout = new LinearLayout[4];

    /**
     * Row k of pieImage and pieText shows the block entry at position*4 + k + 1, while the card
     * itself shows entry position*4.
     */
    ImageView[] pieImage = new ImageView[3];
    TextView[] pieText = new TextView[3];
    /**
     * pieParams[0] is rebuilt for each row's image, but pieParams[1] is created once in the first
     * row and the same object is passed for all three row texts.
     */
    LinearLayout.LayoutParams[] pieParams = new LinearLayout.LayoutParams[2];
    /**
     * position is the zero-based section, meaning hIndex minus one. size is the latest seek bar
     * value and stays 0 until onSeekBarDrag first runs.
     */
    int position, size;
    Context context;
    LinearLayout parent;
    /**
     * Used two ways: indexOf maps an incoming id to its slot in quarters, and get(position*4 + k)
     * reads one of a section's four ids.
     */
    ArrayList<Integer> quartersIndex;
    ArrayList<JsonData.Rubs> quarters;
    ArrayList<Items> items = null;
    SeekBarView seekBarView;
    NumberTextView numberTextView;
    ListView listView;
    FrameLayout seekHolder, container;
    TextView closeText;
    FrameLayout.LayoutParams quarterParams;
    LinearLayout.LayoutParams layoutParams;

    /**
     * quarterIndex must occur in quartersIndex, because indexOf returns -1 otherwise and
     * quarters.get(-1) throws before anything is shown. The sheet calls show() on itself at the
     * end of the constructor.
     */
    public QuartersBottomSheet(Context context, ListView listView, int quarterIndex) {
        super(context);

        this.context = context;
        this.listView = listView;
        if (!Utils.isDark())
            setBackgroundColor(Utils.getBackgroundSecondaryColor());
        // Must run before the indexOf and get calls below, which read the lists it fills.
        loadData();
        parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Example: if quarterIndex sits at slot 5 of quartersIndex, quarters.get(5).getHIndex()
        // supplies the starting section, for example 3.
        int quarter = quartersIndex.indexOf(quarterIndex);
        int progressValue = quarters.get(quarter).getHIndex();
        {
            //seekbar
            seekHolder = new FrameLayout(context);
            seekBarView = new SeekBarView(context, false);
            // The section number 1..60 is turned into bar progress with Utilities.unLerp, and
            // onSeekBarDrag turns progress back with Utilities.lerp over the same bounds, so both
            // pairs of bounds must stay equal.
            seekBarView.setProgress(Utilities.unLerp(1, 60, progressValue));
            seekBarView.setOuterColor(Utils.getTextColor());
            seekBarView.setInnerColor(Utils.getTextColor());
            seekBarView.setHoverDrawableColor(ColorUtils.setAlphaComponent(Utils.getTextColor(), 80));
            // With change reporting on, onSeekBarDrag fires during the drag, so the readout
            // follows the thumb and size stays current for the release.
            seekBarView.setReportChanges(true);
            seekBarView.setDelegate(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, Utilities.dp(30));
            params.leftMargin = Utilities.dp(45);
            params.gravity = Gravity.CENTER_VERTICAL;
            seekHolder.addView(seekBarView, params);

            numberTextView = new NumberTextView(context);
            numberTextView.setTextSize(16);
            // The readout starts at the current section without animation; later drag updates pass
            // true.
            numberTextView.setNumber(progressValue, false);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utilities.dp(20), Utilities.dp(30));
            params1.rightMargin = Utilities.dp(15);
            params1.leftMargin = Utilities.dp(15);
            params1.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            seekHolder.addView(numberTextView, params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, Utilities.dp(30));
            params2.leftMargin = Utilities.dp(16);
            params2.topMargin = Utilities.dp(20);
            params2.rightMargin = Utilities.dp(16);
            parent.addView(seekHolder, params2);

        }

        {
            //tapped button
            layoutParams = new LinearLayout.LayoutParams(-1, Utilities.dp(220));
            layoutParams.leftMargin = Utilities.dp(10);
            layoutParams.topMargin = Utilities.dp(20);
            layoutParams.rightMargin = Utilities.dp(10);
            container = new FrameLayout(context);
            ScaleStateAnimator.apply(container);
            // These tag strings are exactly what onClick switches on, so renaming a tag here means
            // changing the matching case there too.
            container.setTag("container");
            container.setOnClickListener(this);
            container.setBackground(Draw.roundRectDrawable(Utilities.dp(12), Utils.getBackgroundColor()));
            parent.addView(container, layoutParams);

            {
                //start of the section: number, opening text and name
                textViews[0] = new TextView(context);
                textViews[0].setTextSize(14f);
                textViews[0].setTextColor(Utils.getTextColor());
                textViews[0].setGravity(Gravity.CENTER);
                textViews[0].setTypeface(Utilities.getRubotoFont());
                textViews[0].setBackground(Draw.circleDrawable(0, ColorUtils.setAlphaComponent(Utils.getAccentColor(), 70)));

                textParams[0] = new FrameLayout.LayoutParams(Utilities.dp(25), Utilities.dp(25));
                textParams[0].rightMargin = Utilities.dp(12);
                textParams[0].topMargin = Utilities.dp(22);
                container.addView(textViews[0], textParams[0]);

                //text
                textViews[1] = new TextView(context);
                textViews[1].setSingleLine(true);
                textViews[1].setEllipsize(TextUtils.TruncateAt.END);
                textViews[1].setTextSize(18);
                textViews[1].setTextColor(Utils.getTextColor());
                textViews[1].setGravity(Gravity.CENTER_VERTICAL);
                textViews[1].setTypeface(Values.getUthmanicTypeface());

                textParams[1] = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utilities.dp(30));
                textParams[1].leftMargin = Utilities.dp(92);
                textParams[1].rightMargin = Utilities.dp(52);
                textParams[1].topMargin = Utilities.dp(10);
                container.addView(textViews[1], textParams[1]);

                textViews[2] = new TextView(context);
                textViews[2].setTypeface(Typeface.DEFAULT_BOLD);
                textViews[2].setSingleLine(true);
                textViews[2].setEllipsize(TextUtils.TruncateAt.END);
                textViews[2].setTextSize(12.0f);
                textViews[2].setTextColor(Utils.getTextGrayColor());
                textViews[2].setGravity(Gravity.CENTER_VERTICAL);

                textParams[2] = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utilities.dp(20));
                textParams[2].rightMargin = Utilities.dp(52);
                textParams[2].topMargin = Utilities.dp(40);
                container.addView(textViews[2], textParams[2]);

            }
            {
                linearLayout[0] = new LinearLayout(context);
                linearLayout[0].setOrientation(LinearLayout.VERTICAL);
                // Holds the three 50dp rows, each preceded by a 0.6dp divider, pinned to the
                // bottom of the 220dp card below the header texts.
                quarterParams = new FrameLayout.LayoutParams(-1, Utilities.dp(150));
                quarterParams.gravity = Gravity.BOTTOM;
                container.addView(linearLayout[0], quarterParams);

                {
                    //first quarter
                    divider[0] = new View(context);
                    divider[0].setBackgroundColor(Utils.getDividerColor());
                    linearLayout[0].addView(divider[0], -1, Utilities.dp(0.6f));

                    linearLayout[1] = new LinearLayout(context);
                    linearLayout[1].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, 0, 0));
                    linearLayout[1].setTag("first_q");
                    linearLayout[1].setOnClickListener(this);
                    linearLayout[1].setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout[0].addView(linearLayout[1], -1, Utilities.dp(50));

                    pieImage[0] = new ImageView(context);
                    pieImage[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.quarter));
                    pieImage[0].setColorFilter(Utils.getNeutralBorrowColor());
                    pieParams[0] = new LinearLayout.LayoutParams(Utilities.dp(26), Utilities.dp(26));
                    pieParams[0].gravity = Gravity.CENTER_VERTICAL;
                    pieParams[0].rightMargin = Utilities.dp(15);
                    linearLayout[1].addView(pieImage[0], pieParams[0]);

                    pieText[0] = new TextView(context);
                    pieText[0].setTypeface(Values.getUthmanicTypeface());
                    pieText[0].setSingleLine(true);
                    pieText[0].setEllipsize(TextUtils.TruncateAt.END);
                    pieText[0].setTextSize(16);
                    pieText[0].setTextColor(Utils.getTextGrayColor());
                    // This params object is passed again for the row texts of the second and third
                    // rows.
                    pieParams[1] = new LinearLayout.LayoutParams(-2, -2);
                    pieParams[1].gravity = Gravity.CENTER_VERTICAL;
                    pieParams[1].leftMargin = Utilities.dp(10);
                    pieParams[1].rightMargin = Utilities.dp(12);
                    linearLayout[1].addView(pieText[0], pieParams[1]);

                }
                {
                    //second quarter
                    divider[1] = new View(context);
                    divider[1].setBackgroundColor(Utils.getDividerColor());
                    linearLayout[0].addView(divider[1], -1, Utilities.dp(0.6f));

                    linearLayout[2] = new LinearLayout(context);
                    linearLayout[2].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, 0, 0));
                    linearLayout[2].setTag("second_q");
                    linearLayout[2].setOnClickListener(this);
                    linearLayout[2].setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout[0].addView(linearLayout[2], -1, Utilities.dp(50));

                    pieImage[1] = new ImageView(context);
                    pieImage[1].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.two_quarter));
                    pieImage[1].setColorFilter(Utils.getNeutralBorrowColor());
                    pieParams[0] = new LinearLayout.LayoutParams(Utilities.dp(26), Utilities.dp(26));
                    pieParams[0].gravity = Gravity.CENTER_VERTICAL;
                    pieParams[0].rightMargin = Utilities.dp(15);
                    linearLayout[2].addView(pieImage[1], pieParams[0]);

                    pieText[1] = new TextView(context);
                    pieText[1].setTypeface(Values.getUthmanicTypeface());
                    pieText[1].setSingleLine(true);
                    pieText[1].setEllipsize(TextUtils.TruncateAt.END);
                    pieText[1].setTextSize(16);
                    pieText[1].setTextColor(Utils.getTextGrayColor());
                    linearLayout[2].addView(pieText[1], pieParams[1]);

                }
                {
                    //third quarter
                    divider[2] = new View(context);
                    divider[2].setBackgroundColor(Utils.getDividerColor());
                    linearLayout[0].addView(divider[2], -1, Utilities.dp(0.6f));

                    linearLayout[3] = new LinearLayout(context);
                    // This is the only row whose selector drawable gets nonzero last two
                    // arguments; it is the last row at the card's bottom edge.
                    linearLayout[3].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, Utilities.dp(10), Utilities.dp(10)));
                    linearLayout[3].setTag("third_q");
                    linearLayout[3].setOnClickListener(this);
                    linearLayout[3].setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout[0].addView(linearLayout[3], -1, Utilities.dp(50));

                    pieImage[2] = new ImageView(context);
                    pieImage[2].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.three_quarters));
                    pieImage[2].setColorFilter(Utils.getNeutralBorrowColor());
                    pieParams[0] = new LinearLayout.LayoutParams(Utilities.dp(26), Utilities.dp(26));
                    pieParams[0].gravity = Gravity.CENTER_VERTICAL;
                    pieParams[0].rightMargin = Utilities.dp(15);
                    linearLayout[3].addView(pieImage[2], pieParams[0]);

                    pieText[2] = new TextView(context);
                    pieText[2].setTypeface(Values.getUthmanicTypeface());
                    pieText[2].setSingleLine(true);
                    pieText[2].setEllipsize(TextUtils.TruncateAt.END);
                    pieText[2].setTextSize(16);
                    pieText[2].setTextColor(Utils.getTextGrayColor());
                    linearLayout[3].addView(pieText[2], pieParams[1]);

                }
            }
        }

        closeText = new TextView(context);
        closeText.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
        closeText.setTextSize(Utilities.isTablet() ? 18 : 16);
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextColor(Utils.getSolidColor());
        closeText.setText(context.getString(R.string.dialogCancel));
        closeText.setTextLocale(Locale.ENGLISH);
        closeText.setTypeface(Utilities.getRubotoFont());
        // Cancel only dismisses the sheet; it never scrolls the list.
        closeText.setOnClickListener(v -> dismiss());
        ScaleStateAnimator.apply(closeText);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(48));
        params3.leftMargin = Utilities.dp(16);
        params3.topMargin = Utilities.dp(25);
        params3.rightMargin = Utilities.dp(16);
        params3.bottomMargin = Utilities.dp(10);
        parent.addView(closeText, params3);
        // Runs only after every header and row view exists, since it writes into textViews and
        // pieText. setView and show come last, so the sheet appears already filled.
        setValues(quarterIndex);
        setView(parent);
        show();
    }

    /**
     * Recomputes position from the section's hIndex and fills the card and rows from the four ids
     * of that block. Example: hIndex 3 gives position 2, so the badge shows "3", the card uses
     * quartersIndex[8] and the rows use quartersIndex[9], [10] and [11].
     */
    public void setValues(int quarterIndex) {
        int quarter = quartersIndex.indexOf(quarterIndex);
        position = quarters.get(quarter).getHIndex() - 1;

        textViews[0].setText(String.valueOf(position + 1));
        int id = quartersIndex.get(position * 4);
        textViews[1].setText(items.get(id).getSrc());
        // getIndex() is shown plus one, so an item with index 4 and name N appears as "N , 5".
        String nameWithPage = items.get(id).getName() + " , " + (items.get(id).getIndex() + 1);
        textViews[2].setText(nameWithPage);

        pieText[0].setText(items.get(quartersIndex.get(position * 4 + 1)).getSrc());
        pieText[1].setText(items.get(quartersIndex.get(position * 4 + 2)).getSrc());
        pieText[2].setText(items.get(quartersIndex.get(position * 4 + 3)).getSrc());
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();

        // Maps the tapped view's tag to 1 for the card and 2 to 4 for the rows; any other tag
        // gives -1.
        int view = switch (tag) {
            case "container" -> 1;
            case "first_q" -> 2;
            case "second_q" -> 3;
            case "third_q" -> 4;
            default -> -1;
        };

        int position_next;
        // Each case reads one slot of the current block using this.position, which may have been
        // moved by the slider since the sheet opened. The default case targets the same entry as
        // the card.
        switch (view) {
            case 2 -> position_next = quartersIndex.get((this.position * 4) + 1);
            case 3 -> position_next = quartersIndex.get((this.position * 4) + 2);
            case 4 -> position_next = quartersIndex.get((this.position * 4) + 3);
            case 1 -> position_next = quartersIndex.get((this.position * 4));
            default -> {
                position_next = quartersIndex.get((this.position * 4));
            }
        }

        // The sheet is dismissed before the list scroll starts, so the scroll runs with the sheet
        // already closing.
        dismiss();

        // Scrolls the list to the chosen id through the helper, passing a 50dp value as its last
        // argument.
        SmoothScrollerHelper.ScrollToPosition(listView, position_next, Utilities.dp(50));

    }

    /**
     * Fills all three lists from JsonData, replacing the null that items starts with; the
     * constructor relies on this before building any view.
     */
    private void loadData() {
        items = JsonData.getData();
        quarters = JsonData.getQuarters();
        quartersIndex = JsonData.getQuartersIndexArray();
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Only the field and the animated readout change while dragging; the card and rows wait
        // for the release in onSeekBarPressed.
        size = Utilities.lerp(1, 60, progress);
        numberTextView.setNumber(size, true);
    }

    @Override
    public void onSeekBarPressed(boolean pressed) {
        // A press gives a soft vibration, and the release applies the dragged section.
        if (pressed) {
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
        } else {
            // The 1..60 check skips the update when size is still 0, which is the case when no
            // drag has been reported since the sheet opened. Otherwise it fills the views the same
            // way as setValues, but from size instead of hIndex. Example: size 60 gives position
            // 59, so the card uses quartersIndex[236] and the rows use [237] to [239].
            if (size > 0 && size < 61) {
                position = this.size - 1;
                textViews[0].setText(String.valueOf(position + 1));
                int id = quartersIndex.get(position * 4);
                textViews[1].setText(items.get(id).getSrc());

                String nameWithPage = items.get(id).getName() + " , " + (items.get(id).getIndex() + 1);

                textViews[2].setText(nameWithPage);

                pieText[0].setText(items.get(quartersIndex.get(position * 4 + 1)).getSrc());
                pieText[1].setText(items.get(quartersIndex.get(position * 4 + 2)).getSrc());
                pieText[2].setText(items.get(quartersIndex.get(position * 4 + 3)).getSrc());

            }
        }
    }

}
