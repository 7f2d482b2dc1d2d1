/*
 * Shows a list of strings as single-choice rows, each with a CustomCheck at the start side, and
 * reports a newly chosen row through OnItemClickedListener. The adapter remembers the checked
 * position. getView binds each row from it and installs a click handler that unchecks the old row
 * if it is on screen, checks the tapped row, stores the new position and then notifies the
 * listener. Rows are built in code with a fixed child order: text at index 0, check at index 1,
 * then the optional divider. Both binding and clicking rely on that order.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.drawable.Draw;

import java.util.ArrayList;

import static sydarix.com.aya.theme.Utils.getDividerColor;
import static sydarix.com.aya.theme.Utils.getSelectorColor;
import static sydarix.com.aya.theme.Utils.getTextColor;

public class CustomCheckGroup extends ListView {
    Adapter adapter;
    boolean showDivider;
    OnItemClickedListener onItemClickListener;

    public CustomCheckGroup(Context context, ArrayList<String> items, int lastChecked) {
        this(context, items, lastChecked, false);
    }

    public CustomCheckGroup(Context context, ArrayList<String> items, int lastChecked, boolean showDivider) {
        super(context);
        this.showDivider = showDivider;

        adapter = new Adapter(context, items, lastChecked);
        setAdapter(adapter);

        // The list's own dividers and scroll bars are turned off; rows draw their own divider when
        // showDivider is set.
        setDividerHeight(0);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setVerticalScrollbarThumbDrawable(null);
        }
        setScrollBarSize(0);
    }

    public void setOnItemClickListener(OnItemClickedListener itemClickListener){
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Receives the position of a newly chosen row. Tapping the row that is already checked does
     * not call it.
     */
    public interface OnItemClickedListener{
        void OnItemClicked(int position);
    }

    private class Adapter extends ArrayAdapter<String> {
        Context context;
        ArrayList<String> texts;
        /**
         * Position of the checked item, kept across row recycling; a value matching no item, such
         * as -1, leaves every row unchecked at first.
         */
        int lastChecked;

        public Adapter(@NonNull Context context, ArrayList<String> items, int lastChecked) {
            super(context, 0, items);
            this.context = context;
            texts = items;
            this.lastChecked = lastChecked;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            FrameLayout view;
            // Recycled rows are reused as they are, so every row must come from Item() with the
            // same children for the casts below to hold.
            if(convertView == null)
                view = Item();
            else
                view = (FrameLayout) convertView;


            TextView textView = (TextView) view.getChildAt(0);
            textView.setText(texts.get(position));

            CustomCheck check = (CustomCheck) view.getChildAt(1);
            // Only the checked row animates. Other rows are reset without animation because a
            // recycled view may still show an old check.
            if(position == lastChecked) {
                check.setChecked(true, true);
            }else
                check.setChecked(false, false);


            view.setOnClickListener(view1 -> {
                if(lastChecked == position)
                    return;
                // Converts the list position into an index among the visible children; for
                // example, lastChecked 7 with first visible 5 gives child 2. If the old row has
                // scrolled away, the index is out of range and getChildAt returns null. That row
                // is then unchecked by getView when it is bound again.
                FrameLayout lastRow = (FrameLayout) parent.getChildAt(lastChecked - ((ListView) parent).getFirstVisiblePosition());
                if(lastRow != null)
                    ((CustomCheck) lastRow.getChildAt(1)).setChecked(false, true);

                CustomCheck thisCheck = (CustomCheck) ((FrameLayout) view1).getChildAt(1);
                thisCheck.setChecked(true, true);
                // Stored after both checks change, so later binds of either row show the new
                // choice.
                lastChecked = position;

                if(onItemClickListener != null)
                    onItemClickListener.OnItemClicked(position);

            });

            return view;
        }

        private FrameLayout Item(){//Create Item View Runtime
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackground(Draw.createSimpleSelectorDrawable(0, 0, getSelectorColor()));
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getTextColor());
            textView.setTextSize(16);
            textView.setTypeface(Utilities.getTypeFace());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.leftMargin = Utilities.dp(55);
            params.rightMargin = Utilities.dp(55);
            params.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
            frameLayout.addView(textView, params);

            CustomCheck check = new CustomCheck(context, 20, 2, 2);
            // The check ignores touches and focus so that taps reach the row's click listener.
            check.setClickable(false);
            check.setFocusable(false);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utilities.dp(22), Utilities.dp(22));
            params1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            params1.rightMargin = Utilities.dp(14);
            params1.leftMargin = Utilities.dp(14);
            frameLayout.addView(check, params1);

            if(showDivider) {
                View divider = new View(context);
                divider.setBackgroundColor(getDividerColor());
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, Utilities.dp(context, 0.5f));
                if (LanguageManager.isRTL()) {
                    params2.rightMargin = Utilities.dp(55);
                } else {
                    params2.leftMargin = Utilities.dp(55);
                }
                params2.gravity = Gravity.BOTTOM;
                frameLayout.addView(divider, params2);
            }
            // Fixes each row at match-parent width and a height of Utilities.dp(50).
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, Utilities.dp(50)));
            return frameLayout;
        }
    }


}
