/*
 * Shows bookmarked verses in a RecyclerView and lets the user open one or select several for
 * deletion. When the adapter is created, the whole verse asset is parsed into a flat Items list,
 * and each Model in the bound list points into it through getPosition. Selection is kept in two
 * parallel lists: adapter positions for highlighting and item indices for the host. Every
 * selection change is reported through the callBack, which must be set before the user touches a
 * row. Deletion is left to the host; the adapter only hands over the indices and signals the
 * removed rows.
 */
package sydarix.com.aya.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> {

    /**
     * Bookmarked rows in display order; each Model's getPosition indexes into items, and its
     * getDate is parsed as epoch milliseconds.
     */
    private final ArrayList<Model> mList;
    /**
     * Every verse from the asset in reading order; the entry at k has getIndex() equal to k, so a
     * Model position maps straight to its verse.
     */
    private final ArrayList<Items> items;
    private final Context context;
    int DEFAULT_BACKGROUND = 0;
    /**
     * Highlight for selected rows, the accent color with alpha 60; DEFAULT_BACKGROUND of 0 is
     * fully transparent.
     */
    int SELECT_BACKGROUND = Utils.getAccentColorAlpha(60);
    /**
     * Adapter positions of selected rows, checked on bind to restore the highlight on a recycled
     * view.
     */
    ArrayList<Integer> selectionArray;
    /**
     * Item indices of selected rows, added and removed together with selectionArray; delete()
     * hands this list to the host.
     */
    ArrayList<Integer> toDeleteArray;
    /**
     * When true, a tap toggles selection instead of opening the verse; it is set by a first long
     * press or by setToSelect.
     */
    boolean toSelect;
    /**
     * Host listener, called without a null check from the click handlers.
     */
    callBack callBack;

    public FavoriteAdapter(Context context, ArrayList<Model> list) {
        mList = list;
        this.context = context;
        selectionArray = new ArrayList<>();
        toDeleteArray = new ArrayList<>();
        // Parses the asset synchronously on the calling thread, so creating the adapter costs a
        // full read of the verse file.
        items = getData();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is built in code rather than inflated; the Holder then finds its views by the
        // ids assigned there.
        return new Holder(ItemView1());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The position is captured once for the listeners below, which keep using it until the row
        // is rebound.
        final int realPosition = position;
        final Model model = mList.get(realPosition);

        holder.titleTextView.setText(items.get(model.getPosition()).getSrc());

        // Shows the verse number within its sura; the item with count 2 shows as "name 3".
        String name = items.get(model.getPosition()).getName() + " " + (items.get(model.getPosition()).getCount() + 1);
        holder.nameTextView.setText(name);
        // Example: a stored date of "0" formats as the epoch start in the local time zone; a
        // non-numeric date throws NumberFormatException here.
        String date = new SimpleDateFormat("MMM dd/yy , HH:mm", Locale.getDefault()).format(Long.parseLong(model.getDate()));
        holder.dateTextView.setText(date);

        // Both branches set a color, so a reused holder never keeps the previous row's highlight.
        if (isSelectedAtPosition(realPosition)) {
            if (!selectionArray.contains(realPosition)) {
                selectionArray.add(realPosition);
                toDeleteArray.add(model.getPosition());
                callBack.updateCount(selectionArray.size());
            }
            holder.itemView.setBackgroundColor(SELECT_BACKGROUND);
        } else {
            holder.itemView.setBackgroundColor(DEFAULT_BACKGROUND);
        }

        holder.itemView.setOnClickListener(v -> {

            // In selection mode a tap toggles: both lists gain or lose this row together and the
            // host gets the new count, for example 3 after tapping a third row.
            if (toSelect) {
                if (!selectionArray.contains(realPosition)) {
                    toDeleteArray.add(model.getPosition());
                    selectionArray.add(realPosition);
                    callBack.updateCount(selectionArray.size());
                    holder.itemView.setBackgroundColor(SELECT_BACKGROUND);
                } else {
                    // Cast to Integer so remove deletes by value rather than by list index.
                    toDeleteArray.remove((Integer) model.getPosition());
                    selectionArray.remove((Integer) realPosition);
                    callBack.updateCount(selectionArray.size());
                    holder.itemView.setBackgroundColor(DEFAULT_BACKGROUND);
                }
            } else {
                // Outside selection mode a tap opens the verse by its item index.
                performClick(model.getPosition());
            }
        });

        // A long press paints the highlight first, then toggles like a tap; on a row that was
        // already selected, the second branch repaints it to the default.
        holder.itemView.setOnLongClickListener(v -> {
            holder.itemView.setBackgroundColor(SELECT_BACKGROUND);
            if (!toSelect) {
                // Asks the host to enter selection mode only while toSelect is still false.
                callBack.toSelect();
            }

            if (!selectionArray.contains(realPosition)) {
                selectionArray.add(realPosition);
                toDeleteArray.add(model.getPosition());
                callBack.updateCount(selectionArray.size());
                toSelect = true;
            } else {
                toDeleteArray.remove((Integer) model.getPosition());
                selectionArray.remove((Integer) realPosition);
                callBack.updateCount(selectionArray.size());
                holder.itemView.setBackgroundColor(DEFAULT_BACKGROUND);
            }
            return true;
        });

    }

    /**
     * Opens OasisActivity with the item index as the "index" extra. The context must be an
     * Activity for the transition override, or the cast throws ClassCastException. The entry
     * animation follows SetConfig.isTransitionUp, and the outgoing screen uses no_animation.
     */
    private void performClick(int position) {
        Intent intent = new Intent(context, OasisActivity.class);
        intent.putExtra("index", position);
        context.startActivity(intent);
        int anim;
        if (SetConfig.isTransitionUp()) {
            anim = R.anim.input_method_enter;
        } else {
            anim = R.anim.slide_in_right;
        }
        ((Activity) context).overridePendingTransition(anim, R.anim.no_animation);
    }

    private boolean isSelectedAtPosition(int position) {
        return selectionArray.contains(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private ArrayList<Items> getData() {
        ArrayList<Items> items = new ArrayList<>();
        try {
            // The asset name comes from JsonData.getResource(), so which text is loaded depends on
            // that value when the adapter is created.
            InputStream is = context.getAssets().open(JsonData.getResource() + ".json");

            // The buffer is sized from available() and filled by one read call before decoding as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");

            JSONArray jsonArray = new JSONArray(json);
            // Loop through each surah
            int index = -1;
            // Reads exactly the first 114 entries; a shorter array makes getJSONObject throw
            // JSONException, leaving the verses read so far in the list.
            for (int i = 0; i < 114; i++) {
                JSONObject surahJsonObject = jsonArray.getJSONObject(i);

                String name = surahJsonObject.getString("name");
                JSONArray versesJsonArray = surahJsonObject.getJSONArray("verses");

                // Loop through each ayah in the surah
                for (int j = 0; j < versesJsonArray.length(); j++) {

                    JSONObject ayahJsonObject = versesJsonArray.getJSONObject(j);

                    String src = ayahJsonObject
                            .getString("text");
                    // The running index continues across entries: if the first entry has 7 verses,
                    // the second entry's first verse gets index 7 and count 0.
                    index++;
                    items.add(new Items(name, src, index, j));
                }
            }
        } catch (IOException | JSONException e) {
            // On a read or parse failure the error is only logged and the possibly empty list is
            // still returned, so later lookups by position would throw.
            e.printStackTrace();
        }

        return items;
    }

    public void setCallBackListener(FavoriteAdapter.callBack listener) {
        this.callBack = listener;
    }

    /**
     * Drops all selections and rebinds every row so highlights clear; toSelect is not reset here,
     * so the host uses setToSelect for that.
     */
    public void cancel() {
        selectionArray.clear();
        toDeleteArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Passes item indices, not adapter positions, to the host; mList is not changed here.
     */
    public void delete() {
        callBack.delete(toDeleteArray);
    }

    public void setToSelect(boolean toSelect) {
        this.toSelect = toSelect;
    }

    /**
     * Returns the text of the first selected verse; with nothing selected, get(0) throws
     * IndexOutOfBoundsException.
     */
    public String getSelectedRowData() {

        return items.get(toDeleteArray.get(0)).getSrc();
    }

    /**
     * Each Items index equals its list position, so this returns the first entry of toDeleteArray.
     */
    public int getSelectedRowPosition() {
        return items.get(toDeleteArray.get(0)).getIndex();
    }

    /**
     * Shows the selected positions in a toast, then signals one removal per selected adapter
     * position.
     */
    public void removeItems() {
        Toast.makeText(context, selectionArray.toString(), Toast.LENGTH_LONG).show();
        // Iterates over a copy because selectionArray shrinks inside the loop.
        for (int index : new ArrayList<>(selectionArray)) {
            selectionArray.remove((Integer) index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, selectionArray.size());
        }
        // toDeleteArray is left as it is; cancel() clears it.
        selectionArray.clear();
    }


    /**
     * Host hooks: delete receives the item indices to remove, updateCount gets the number of
     * selected rows after each change, and toSelect asks the host to switch into selection mode.
     */
    public interface callBack {

        void delete(ArrayList<Integer> toDeleteArray);

        void updateCount(int size);

        void toSelect();
    }

    /**
     * Holds a row's three text views and relies on the view tree from ItemView1 carrying
     * R.id.textView, R.id.name and R.id.date.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView nameTextView, dateTextView;


        public Holder(@NonNull LinearLayout view) {

            super(view);
            titleTextView = view.findViewById(R.id.textView);
            nameTextView = view.findViewById(R.id.name);
            dateTextView = view.findViewById(R.id.date);

        }

    }

    /**
     * One verse: name is its group's name, src is the verse text, index is its position in the
     * flat list, and count is its zero-based number within the group.
     */
    public class Items {
        private final String name, src;
        private final int index;
        private final int count;

        public Items(String name, String src, int index, int count) {
            this.name = name;
            this.src = src;
            this.index = index;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public String getSrc() {
            return src;
        }

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Builds one row: the verse text, a 20dp strip with the name badge at the start and the date
     * and arrow at the end, and a thin divider.
     */
    private LinearLayout ItemView1() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Forced left-to-right so the badge stays at the start and the date and arrow stay at the
        // end, whatever the device locale.
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        TextView textView = new TextView(context);
        textView.setId(R.id.textView);
        textView.setTextSize(22);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // White text when a background image is configured, otherwise the theme text color.
        if (SetConfig.isBackgroundImage()) {
            textView.setTextColor(Color.WHITE);
        } else {
            int textColor = Utils.getTextColor();
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The font is loaded from assets twice per row, once for each text view.
        Typeface arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf");
        textView.setTypeface(arabicTypeface);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utilities.dp(12);
        layoutParams.topMargin = Utilities.dp(12);
        layoutParams.rightMargin = Utilities.dp(12);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(textView, layoutParams);

        TextView name = new TextView(context);
        name.setPadding(Utilities.dp(3) * 2, Utilities.dp(3), 2 * Utilities.dp(3), Utilities.dp(3));
        name.setId(R.id.name);
        name.setTextSize(15);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf");
        name.setTypeface(typeface);
        name.setTextColor(Utils.getAccentColor());
        name.setBackground(new Draw.RoundRectDrawable(0x20888888));

        FrameLayout.LayoutParams layoutParams12 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams12.gravity = Gravity.CENTER_VERTICAL;


        TextView date = new TextView(context);
        date.setId(R.id.date);
        date.setTextSize(10);
        date.setTextColor(Utils.getTextGrayColor());

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The 18dp right margin keeps the date clear of the 14dp arrow, which shares the same end
        // gravity.
        layoutParams1.rightMargin = Utilities.dp(18);
        ImageView arrow = new ImageView(context);
        arrow.setColorFilter(Utils.getNeutralBorrowColor());
        arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_forward));
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Utilities.dp(14), Utilities.dp(14));
        layoutParams2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(name, layoutParams12);
        frameLayout.addView(date, layoutParams1);
        frameLayout.addView(arrow, layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(20));
        layoutParams3.leftMargin = Utilities.dp(16);
        layoutParams3.topMargin = Utilities.dp(4);
        layoutParams3.rightMargin = Utilities.dp(16);
        layoutParams3.bottomMargin = Utilities.dp(6);
        linearLayout.addView(frameLayout, layoutParams3);

        View view = new View(context);
        view.setBackgroundColor(Utils.getDividerColor());
        // Divider height of 0.6dp, converted with the context-aware dp helper.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(context, 0.6f));
        linearLayout.addView(view, layoutParams4);
        return linearLayout;


    }
}
