/*
 * Feeds a list of 60 fixed rows, one per part, from data that JsonData loads when the adapter is
 * built. quartersIndex is read four entries per row, starting at row * 4. The first entry gives
 * the item the row starts at, and the next three give the items of its quarter marks. Each entry
 * is used both to show that item's text and as the index extra when opening OasisActivity. Each
 * ItemView can expand to reveal a panel of the three quarter rows. That expanded state lives in
 * the view, so getView collapses every reused view before returning it.
 */
package sydarix.com.aya.index;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class Adapter1 extends BaseAdapter {
    /**
     * Filled by loadData before any row is drawn. quartersIndex holds positions into items, four
     * per row, so it needs at least 240 entries for the 60 rows getCount reports.
     */
    ArrayList<JsonData.Rubs> quarters;
    ArrayList<Integer> quartersIndex;
    ArrayList<Items> items = null;
    ItemView itemView;
    Context context;
    /**
     * Takes an Activity because onClick casts context back to Activity to set the launch
     * transition.
     */
    public Adapter1(Activity context){
        this.context = context;
        loadData();
    }

    /**
     * The count is fixed rather than taken from the data. With 60 rows, the last row reads
     * quartersIndex entries 236 to 239.
     */
    @Override
    public int getCount() {
        return 60;
    }

    /**
     * No row object or id is exposed: rows are built in getView from the position alone, so
     * getItem gives null and getItemId gives 0 for every row.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The cast holds because this adapter only ever returns ItemViews; a new one is built only
        // when none is passed in for reuse.
        itemView = (ItemView) view;
        if (itemView == null){
            itemView = new ItemView(context);

        }
        itemView.setValues(position);
        // Collapsing after binding is needed because a recycled view may still be expanded or
        // mid-animation from the row it showed before. Without it, a newly bound row could appear
        // expanded.
        itemView.ensureItemNotExpanded();
        return itemView;
    }

    class ItemView extends FrameLayout implements View.OnClickListener {
        public ItemView(Context context) {
            super(context);
            // Right-to-left, so start-aligned children sit at the right edge: the number badge is
            // 12dp from the right, the texts 52dp from it, and the quarters button, at END, is on
            // the left.
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // The collapsed card is 70dp tall. showQuarters and ensureItemNotExpanded change the
            // height on this same params object, which is why it is kept as a field.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(70));
            final int sideMargin = Utilities.dp(10);
            final int cardTopMargin = Utilities.dp(16);
            final int quarterPadding = Utilities.dp(8);

            layoutParams.leftMargin = sideMargin;
            layoutParams.topMargin = cardTopMargin;
            layoutParams.rightMargin = sideMargin;

            container = new FrameLayout(context);
            ScaleStateAnimator.apply(container);
            // onClick switches on this tag. Each clickable view in the row gets one of five tags:
            // container, quarter, first_q, second_q or third_q.
            container.setTag("container");
            container.setOnClickListener(this);
            container.setBackground(Draw.roundRectDrawable(Utilities.dp(10), Utils.getBackgroundColor()));
            addView(container, layoutParams);

            textViews[0] = new TextView(context);
            textViews[0].setTextSize(14);
            textViews[0].setTextColor(Utils.getTextColor());
            textViews[0].setGravity(Gravity.CENTER);
            textViews[0].setTypeface(Utilities.getRubotoFont());
            textViews[0].setBackground(Draw.circleDrawable(0, ColorUtils.setAlphaComponent(Utils.getAccentColor(),70)));
            textParams[0] = new FrameLayout.LayoutParams(Utilities.dp(25), Utilities.dp(25));
            textParams[0].rightMargin = Utilities.dp(12);
            textParams[0].topMargin = Utilities.dp(22);
            container.addView(textViews[0], textParams[0]);

            textViews[1] = new TextView(context);
            textViews[1].setSingleLine(true);
            textViews[1].setEllipsize(TextUtils.TruncateAt.END);
            textViews[1].setTextSize(18);
            textViews[1].setTextColor(Utils.getTextColor());
            textViews[1].setGravity(Gravity.CENTER_VERTICAL);
            textViews[1].setTypeface(Values.getUthmanicTypeface());
            textParams[1] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(30));
            // 92dp on the left keeps the single-line title clear of the quarters button, which
            // spans 10 to 80dp from that edge. 52dp on the right clears the badge, which ends 12 +
            // 25 = 37dp in.
            textParams[1].leftMargin = Utilities.dp(92);
            textParams[1].rightMargin = Utilities.dp(52);
            textParams[1].topMargin = Utilities.dp(10);
            container.addView(textViews[1], textParams[1]);

            textViews[2] = new TextView(context);
            textViews[2].setTypeface(Typeface.DEFAULT_BOLD);
            textViews[2].setSingleLine(true);
            textViews[2].setEllipsize(TextUtils.TruncateAt.END);
            textViews[2].setTextSize(12);
            textViews[2].setTextColor(Utils.getTextGrayColor());
            textViews[2].setGravity(Gravity.CENTER_VERTICAL);
            textParams[2] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(20));
            textParams[2].rightMargin = Utilities.dp(52);
            textParams[2].topMargin = Utilities.dp(40);
            container.addView(textViews[2], textParams[2]);

            // Toggles the quarter panel. Its text swaps between the hide and quarters strings in
            // showQuarters and is reset in ensureItemNotExpanded.
            quarterText = new SlideText(context, 13);
            quarterText.setTag("quarter");
            quarterText.setOnClickListener(this);
            quarterText.setCenter(true);
            quarterText.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
            quarterText.setPadding(quarterPadding, quarterPadding, quarterPadding, quarterPadding);
            quarterText.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(5), Utils.getBackgroundSecondaryColor(), Utils.getSelectorColor()));
            quarterText.setOnClickListener(this);
            quarterText.setText(context.getString(R.string.quarters));
            quarterText.setTextColor(Utils.getTextColor());
            quarterText.setFont(Utilities.getRubotoFont());

            quarterTextParams = new FrameLayout.LayoutParams(Utilities.dp(70), Utilities.dp(30));
            quarterTextParams.gravity = Gravity.END;
            quarterTextParams.leftMargin = sideMargin;
            quarterTextParams.topMargin = Utilities.dp(20);
            quarterTextParams.rightMargin = sideMargin;
            container.addView(quarterText, quarterTextParams);

                // The panel starts GONE and fully transparent, the collapsed state that
                // showQuarters animates from. It is bottom-aligned and 150dp tall, so it fills the
                // gap between the 70dp collapsed card and the 220dp expanded one.
                linearLayout[0] = new LinearLayout(context);
                linearLayout[0].setVisibility(GONE);
                linearLayout[0].setAlpha(0);
                linearLayout[0].setOrientation(LinearLayout.VERTICAL);

                quarterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(150));
                quarterParams.gravity = Gravity.BOTTOM;

                container.addView(linearLayout[0], quarterParams);


                divider[0] = new View(context);
                divider[0].setBackgroundColor(Utils.getDividerColor());
                linearLayout[0].addView(divider[0], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(0.6f)));

                // Each quarter row is a 50dp tappable strip with a pie icon and the opening text
                // of its quarter. Its tag tells onClick which of the three quarter offsets to use.
                linearLayout[1] = new LinearLayout(context);
                linearLayout[1].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, 0, 0));
                linearLayout[1].setTag("first_q");
                linearLayout[1].setOnClickListener(this);
                linearLayout[1].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout[0].addView(linearLayout[1], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(50)));


                // Icons are tinted with one theme color; the three rows differ only in drawable,
                // tag and the quarter text set later.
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
                pieParams[1] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pieParams[1].gravity = Gravity.CENTER_VERTICAL;
                pieParams[1].leftMargin = Utilities.dp(10);
                pieParams[1].rightMargin = Utilities.dp(12);
                linearLayout[1].addView(pieText[0], pieParams[1]);

                divider[1] = new View(context);
                divider[1].setBackgroundColor(Utils.getDividerColor());
                linearLayout[0].addView(divider[1], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(0.6f)));

                linearLayout[2] = new LinearLayout(context);
                linearLayout[2].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, 0, 0));
                linearLayout[2].setTag("second_q");
                linearLayout[2].setOnClickListener(this);
                linearLayout[2].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout[0].addView(linearLayout[2], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(50)));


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

                divider[2] = new View(context);
                divider[2].setBackgroundColor(Utils.getDividerColor());
                linearLayout[0].addView(divider[2], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(0.6f)));

                linearLayout[3] = new LinearLayout(context);
                // The last row sits at the card's bottom and passes 10dp for two of its corner
                // arguments, the same as the card's corner radius. The first two rows pass 0 for
                // all four.
                linearLayout[3].setBackground(Draw.rectSelectorDrawable(Utils.getSelectorColor(), 0, 0, Utilities.dp(10), Utilities.dp(10)));
                linearLayout[3].setTag("third_q");
                linearLayout[3].setOnClickListener(this);
                linearLayout[3].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout[0].addView(linearLayout[3], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(50)));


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

            if (SetConfig.isBackgroundImage()) {
                setAlpha(0.8f);
            }

        }

        /**
         * pos is the row last bound by setValues and is read again on every click. linearLayout[0]
         * is the panel, and entries 1 to 3 are its tappable rows.
         */
        int pos;
        LinearLayout.LayoutParams[] pieParams = new LinearLayout.LayoutParams[2];
        LinearLayout[] linearLayout = new LinearLayout[4];
        LayoutParams layoutParams;
        FrameLayout container;
        View[] divider = new View[3];

        SlideText quarterText;
        FrameLayout.LayoutParams quarterParams;
        FrameLayout.LayoutParams quarterTextParams;

        TextView[] textViews = new TextView[3];
        TextView[] pieText = new TextView[3];

        ImageView[] pieImage = new ImageView[3];

        FrameLayout.LayoutParams[] textParams = new FrameLayout.LayoutParams[4];

        /**
         * Binds row pos from its block in quartersIndex: pos 2 reads entries 8 to 11. The first
         * entry gives the title and location line, and the next three give the quarter rows. The
         * location shows the item's name and its index plus one, so an item with index 0 shows as
         * verse 1.
         */
        public void setValues(int pos) {
            this.pos = pos;
            textViews[0].setText(String.valueOf(pos+1));

            // each part has four quarters: the part start followed by three quarter marks
            int index = pos * 4;
            int position = quartersIndex.get(index);

            textViews[1] .setText(items.get(position).getSrc());
            String chaptername = items.get(position).getName();
            int verse = items.get(position).getIndex();
            String text;
            text = chaptername + " , " + (verse+1);

            textViews[2].setText(text);


            int quarterOne = quartersIndex.get(index + 1);
            pieText[0].setText(items.get(quarterOne).getSrc());
            int quarterTwo = quartersIndex.get(index + 2);
            pieText[1].setText(items.get(quarterTwo).getSrc());
            int quarterThree = quartersIndex.get(index + 3);
            pieText[2].setText(items.get(quarterThree).getSrc());

        }

        /**
         * quartersShowed tracks the toggle. The two animators are kept so ensureItemNotExpanded
         * can cancel them when the view is reused.
         */
        boolean quartersShowed = false;
        ValueAnimator valueAnimator;
        AnimatorSet animatorSet;

        /**
         * Resets to the collapsed state without animation. Cancelling comes first because the
         * height animator's listener writes layoutParams.height on each frame, so a still-running
         * one would overwrite the 70dp set here. A running fade would likewise bring the panel's
         * alpha back up.
         */
        private void ensureItemNotExpanded() {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            quartersShowed = false;
            quarterText.setText(context.getString(R.string.quarters));
            layoutParams.height = Utilities.dp(70);
            container.setLayoutParams(layoutParams);
            linearLayout[0].setAlpha(0);
            linearLayout[0].setVisibility(GONE);
        }

        @Override
        public void onClick(View v) {
            // Every view that registers this listener has a string tag, so the tag alone picks the
            // action. Clicks on the card, the quarters button and the three quarter rows all
            // arrive here.
            String tag = v.getTag().toString();
            Intent intent;
            int anim;
            switch (tag) {
                case "quarter":
                    showQuarters(!quartersShowed);
                    break;
                case "container":
                    // The card opens at the part's start, the first of its four entries. The three
                    // quarter cases below use offsets 1 to 3 of the same block.
                    int index = pos * 4;
                    int position = quartersIndex.get(index);
                    intent = new Intent(context, OasisActivity.class);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                    anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                    ((Activity)context).overridePendingTransition(anim, R.anim.no_animation);
                    break;
                case "first_q":
                    // Offset 1 is the first quarter mark. With pos 0, this reads quartersIndex
                    // entry 1 and passes that item position as the index extra.
                    int index1 = pos * 4 + 1;
                    int position1 = quartersIndex.get(index1);
                    intent = new Intent(context, OasisActivity.class);
                    intent.putExtra("index", position1);
                    context.startActivity(intent);
                    anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                    ((Activity)context).overridePendingTransition(anim, R.anim.no_animation);
                    break;
                case "second_q":
                    int index2 = pos * 4 + 2;
                    int position2 = quartersIndex.get(index2);
                    intent = new Intent(context, OasisActivity.class);
                    intent.putExtra("index", position2);
                    context.startActivity(intent);
                    anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                    ((Activity)context).overridePendingTransition(anim, R.anim.no_animation);
                    break;
                case "third_q":
                    int index3 = pos * 4 + 3;
                    int position3 = quartersIndex.get(index3);
                    intent = new Intent(context, OasisActivity.class);
                    intent.putExtra("index", position3);
                    context.startActivity(intent);
                    anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                    ((Activity)context).overridePendingTransition(anim, R.anim.no_animation);
                    break;
            }
        }

        /**
         * Animates from the current height rather than a fixed start, so toggling mid-animation
         * continues from where the card is. The target is 220dp when open or 70dp when closed,
         * over 200ms. Each frame reapplies the params to the container so the list lays it out
         * again.
         */
        public void showQuarters(boolean shown){
            quartersShowed = shown;
            final int collapsedHeight = Utilities.dp(70);
            final int expandedHeight = Utilities.dp(220);
            int i = layoutParams.height;
            valueAnimator = ValueAnimator.ofInt(i, shown ? expandedHeight : collapsedHeight);
            valueAnimator.setDuration(200);
            if (shown){
                valueAnimator.setInterpolator(new DecelerateInterpolator());
            }
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(valueAnimator -> {
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                container.setLayoutParams(layoutParams);
            });
            valueAnimator.start();

            // Opening makes the panel visible before fading it in over 300ms. Closing hides it at
            // once, so the 50ms fade to 0 only leaves alpha at 0 for the next opening.
            animatorSet = new AnimatorSet();
            if (shown) {
                linearLayout[0].setVisibility(VISIBLE);
                animatorSet.setDuration(300);
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(linearLayout[0], View.ALPHA, 1)
                );
            } else {
                linearLayout[0].setVisibility(GONE);
                animatorSet.setDuration(50);
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(linearLayout[0], View.ALPHA, 0)
                );
            }
            animatorSet.start();
            // The button label follows the new state: hide while open, quarters while closed.
            quarterText.setText(context.getString(shown ? R.string.hide : R.string.quarters), !shown);
        }
    }

    /**
     * Must run before the first getView, since setValues indexes into items and quartersIndex. The
     * constructor calls it, so both lists are set by the time the adapter is attached.
     */
    private void loadData() {
        JsonData.loadData(context);
        items = JsonData.getData();
        quarters = JsonData.getQuarters();
        quartersIndex = JsonData.getQuartersIndexArray();

    }

}
