/*
 * Feeds a list with one card per chapter, built from the ItemsData list passed to the constructor.
 * getView reuses or builds an ItemView and has it fill its texts from the entry at that position.
 * Each ItemView remembers the last position it was bound to. A tap on its card sums the verse
 * totals of all earlier entries and opens OasisActivity with that running offset. The offset is
 * only as right as the order and totals in the shared items list.
 */
package sydarix.com.aya.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<ItemsData> {

    /**
     * Held as a plain Context but always created from an Activity; onClick casts it back to
     * Activity to set the launch transition, so that cast relies on the constructor's Activity
     * parameter.
     */
    Context context;
    ArrayList<ItemsData> items;
    ItemView itemView;

    public Adapter(Activity context, ArrayList<ItemsData> items){
        super( context,0,items);
        this.context = context;
        this.items = items;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is cast straight to ItemView. This holds because every view this adapter
        // returns is an ItemView, and a new one is built only when there is nothing to reuse. The
        // itemView field just holds the last view handed out.
        itemView = (ItemView) view;
        if (itemView == null) {
            itemView = new ItemView(context);
        }
        // Rebinding on every call, for reused and new views alike, keeps a recycled card from
        // showing the texts and click target of the row it last held.
        itemView.setValues(position);

        return itemView;
    }


    /**
     * An outer frame that insets a 70dp card by 10dp at the sides and 16dp on top. Only the inner
     * container listens for clicks, so taps on the margin do nothing.
     */
    class ItemView extends FrameLayout implements View.OnClickListener {
        public ItemView(Context context) {
            super(context);
            // Forced left-to-right so the left margins below put the number badge and both text
            // lines on the left and the large number on the right, whatever the system direction.
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            setBackground(Draw.circleSelectorDrawable());

            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(70));
            final int sideMargin = Utilities.dp(10);
            final int cardTopMargin = Utilities.dp(16);

            layoutParams.leftMargin = sideMargin;
            layoutParams.topMargin = cardTopMargin;
            layoutParams.rightMargin = sideMargin;

            container = new FrameLayout(context);
            container.setOnClickListener(this);
            container.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getBackgroundColor()));
            ScaleStateAnimator.apply(container);
            addView(container, layoutParams);

            textViews[0] = new TextView(context);
            textViews[0].setTextSize(14);
            textViews[0].setTextColor(Utils.getTextColor());
            textViews[0].setGravity(Gravity.CENTER);
            textViews[0].setTypeface(Utilities.getRubotoFont());
            textViews[0].setBackground(Draw.circleDrawable(0, ColorUtils.setAlphaComponent(Utils.getAccentColor(),70)));
            textParams[0] = new FrameLayout.LayoutParams(Utilities.dp(25), Utilities.dp(25));
            textParams[0].gravity = Gravity.CENTER_VERTICAL;
            textParams[0].leftMargin = Utilities.dp(15);
            container.addView(textViews[0], textParams[0]);

            textViews[1] = new TextView(context);
            textViews[1].setTextSize(16);
            textViews[1].setTextColor(Utils.getTextColor());
            textViews[1].setGravity(Gravity.CENTER_VERTICAL);
            textViews[1].setTypeface(Utilities.getRubotoFont());
            textParams[1] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(30));
            // 55dp clears the badge, which ends 15 + 25 = 40dp from the left edge.
            textParams[1].leftMargin = Utilities.dp(55);
            textParams[1].topMargin = Utilities.dp(10);
            container.addView(textViews[1], textParams[1]);

            textViews[2] = new TextView(context);
            textViews[2].setTextSize(12);
            textViews[2].setTextColor(Utils.getTextGrayColor());
            textViews[2].setGravity(Gravity.CENTER_VERTICAL);
            textParams[2] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(20));
            textParams[2].leftMargin = Utilities.dp(55);
            // Its 20dp band runs from 38dp to 58dp, inside the 70dp card.
            textParams[2].topMargin = Utilities.dp(38);
            container.addView(textViews[2], textParams[2]);

            textViews[3] = new TextView(context);
            textViews[3].setTextSize(28);
            textViews[3].setTextColor(Utils.getTextColor());
            textViews[3].setGravity(Gravity.CENTER_VERTICAL);
            textViews[3].setTypeface(Values.getSuraNameTypeface());
            textParams[3] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(45));
            textParams[3].rightMargin = Utilities.dp(15);
            textParams[3].gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            container.addView(textViews[3], textParams[3]);

            // When a background image is configured, rows are drawn partly see-through, letting
            // the background show behind the cards.
            if (SetConfig.isBackgroundImage()) {
                setAlpha(0.8f);
            }
        }

        LayoutParams layoutParams;
        FrameLayout container;
        TextView[] textViews = new TextView[4];
        FrameLayout.LayoutParams[] textParams = new FrameLayout.LayoutParams[4];

        int pos;
        /**
         * Stores pos for onClick and shows the 1-based position in both number views, so pos 0
         * shows 1. The names come from the entry at pos, so pos must be within the items list.
         */
        public void setValues(int pos) {
            this.pos = pos;
            textViews[0].setText(String.valueOf(pos + 1));
            textViews[1] .setText(items.get(pos).getChapterNameEng());
            textViews[2].setText(items.get(pos).getTransliterationName());
            textViews[3].setText(String.valueOf(pos + 1 ));
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OasisActivity.class);
            // global index of the first verse of the selected chapter
            int index = 0;
            // Counting down from pos to 0 includes the selected entry itself, which the extra
            // subtracts again. With totals 7, 286 and 200 for entries 0 to 2 and pos 2, the loop
            // gives 493 and the extra is 493 - 200 = 293. For pos 0 it is always 0.
            for (int i = pos; i > -1 ; i--) {
                index += items.get(i).getTotalVerses();
            }
            intent.putExtra("index", index - items.get(pos).getTotalVerses());
            context.startActivity(intent);

            // The transition is read from the user setting on each tap. Calling
            // overridePendingTransition right after startActivity makes it replace the default
            // animation for this launch.
            int anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
            ((Activity)context).overridePendingTransition(anim, R.anim.no_animation);

        }
    }
}
