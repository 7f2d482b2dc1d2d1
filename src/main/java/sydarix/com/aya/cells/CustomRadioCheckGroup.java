/*
 * Shows a list of strings as single-choice rows, each with a theme-tinted RadioButton at the start
 * side, and reports a newly chosen row through OnItemClickedListener. The adapter keeps the
 * checked position. getView binds each row from it and sets a click handler that clears the old
 * row's button if visible, sets the tapped one, records the position and then calls the listener.
 * Each row is built by Item() with text at child 0 and the radio button at child 1, followed by an
 * optional divider. The binding and click code cast children by those indexes.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.paint.paint;

import java.util.ArrayList;

import static sydarix.com.aya.theme.Utils.getAccentColor;
import static sydarix.com.aya.theme.Utils.getDividerColor;
import static sydarix.com.aya.theme.Utils.getNeutralBorrowColor;
import static sydarix.com.aya.theme.Utils.getSelectorColor;
import static sydarix.com.aya.theme.Utils.getTextColor;

public class CustomRadioCheckGroup extends ListView {
    Adapter adapter;
    boolean showDivider;
    OnItemClickedListener onItemClickListener;

    public CustomRadioCheckGroup(Context context, ArrayList<String> items, int lastChecked) {
        this(context, items, lastChecked, false);
    }

    public CustomRadioCheckGroup(Context context, ArrayList<String> items, int lastChecked, boolean showDivider) {
        super(context);
        this.showDivider = showDivider;

        adapter = new Adapter(context, items, lastChecked);
        setAdapter(adapter);

        // The list's own dividers and scroll bars are disabled; rows add their own divider when
        // showDivider is true.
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
     * Called only when a different row is chosen; a tap on the already checked row returns early.
     */
    public interface OnItemClickedListener{
        void OnItemClicked(int position);
    }

    private class Adapter extends ArrayAdapter<String> {
        Context context;
        ArrayList<String> texts;
        /**
         * Checked item position, surviving view recycling; a value that matches no item, such as
         * -1, starts with every button cleared.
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
            // A recycled row is reused without rebuilding, so every row must share Item()'s child
            // layout.
            if(convertView == null)
                view = Item();
            else
                view = (FrameLayout) convertView;


            TextView textView = (TextView) view.getChildAt(0);
            textView.setText(texts.get(position));

            RadioButton check = (RadioButton) view.getChildAt(1);
            // Every bind sets the button explicitly, because a recycled row may still show the
            // previous item's state.
            if(position == lastChecked) {
                check.setChecked(true);
            }else
                check.setChecked(false);


            view.setOnClickListener(view1 -> {
                if(lastChecked == position)
                    return;
                // Maps the list position to a visible child index using this list's first visible
                // position; for example, lastChecked 4 with first visible 2 gives child 2. An
                // off-screen row yields an out-of-range index and null, and it is cleared later
                // when getView binds it again.
                View lastRow = parent.getChildAt(lastChecked - getFirstVisiblePosition());
                if(lastRow != null) {
                    RadioButton lastCheck = (RadioButton) ((FrameLayout)lastRow).getChildAt(1);
                    lastCheck.setChecked(false);
                }

                RadioButton thisCheck = (RadioButton) ((FrameLayout)view1).getChildAt(1);
                thisCheck.setChecked(true);
                // Recorded after both buttons change, so later binds of either row reflect the new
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
            textView.setTypeface(Utilities.getRubotoFont());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            // Text margins of 60 on both sides exceed the 26-wide button plus its 14 margin (40 in
            // total), keeping the text clear of the button in either direction.
            params.leftMargin = Utilities.dp(60);
            params.rightMargin = Utilities.dp(60);
            params.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
            frameLayout.addView(textView, params);

            RadioButton check = new RadioButton(context);
            // The button is tinted from the neutral and accent theme colors, and a separate tint
            // list is set for the background.
            check.setButtonTintList(paint.TintListColor(getNeutralBorrowColor(), getAccentColor()));
            check.setBackgroundTintList(paint.TintListColor(0,0));
            // Not clickable or focusable, so taps fall through to the row's click listener.
            check.setClickable(false);
            check.setFocusable(false);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utilities.dp(26), Utilities.dp(26));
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
            // Each row gets match-parent width and a fixed height of Utilities.dp(50).
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, Utilities.dp(50)));
            return frameLayout;
        }
    }


}
