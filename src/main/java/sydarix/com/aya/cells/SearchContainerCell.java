/*
 * Search results panel: a full-size ListView of verse rows overlaid by an empty-state view with an
 * animation and a "no result" message. The constructor starts an AsyncTask that parses two JSON
 * assets into lists of Items (text plus verse index); onPostExecute publishes them and re-runs the
 * last query. After setEditText attaches a field, each edit goes through onTextChanged into
 * updateInputResult, which filters both lists case-insensitively and installs a new Adapter.
 * Tapping a row opens a bottom sheet with open, pin and copy actions.
 */
package sydarix.com.aya.cells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.LottieView;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.similarity.LevenshteinDistance;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContainerCell extends FrameLayout implements TextWatcher {
    Context context;
    ListView listView;
    String data, arSRC, trSRC;
    InputStream stream;
    /**
     * Both source lists stay null until the loader finishes. items holds the current matches, with
     * Arabic matches first and translated matches after them.
     */
    ArrayList<Items> arabicArray, translatedArray, items;
    EditText editText;
    BackDrawable backDrawable;
    LinearLayout emptyCellView;
    LottieView lottieView;
    TextView textView;
    Adapter adapter;

    /**
     * Holds the last query; the adapter highlights it in each row, and the loader compares it with
     * the field to decide whether to re-run the search.
     */
    String inputText;
    Pattern pattern;
    Matcher matcher;

    public SearchContainerCell(@NonNull Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        setFocusable(true);

        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollBarSize(0);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(0);
        addView(listView, -1, -1);

        emptyCellView = new LinearLayout(context);
        // 1 is LinearLayout.VERTICAL.
        emptyCellView.setOrientation(1);
        emptyCellView.setGravity(Gravity.CENTER_HORIZONTAL);

        lottieView = new LottieView(context, R.raw.turtle_confused);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utilities.dp(90), Utilities.dp(90));
        emptyCellView.addView(lottieView, layoutParams);

        textView = new TextView(context);
        textView.setText(context.getString(R.string.noResultFound));
        textView.setTextColor(0x60FFFFFF);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
        textParams.topMargin = Utilities.dp(35);
        emptyCellView.addView(textView, textParams);

        LayoutParams layoutParams1 = new LayoutParams(-1, -2);
        layoutParams1.leftMargin = Utilities.dp(70);
        // The chained assignment sets both the top and right margins to 70dp, and the left margin
        // is set to 70dp on the line above.
        layoutParams1.topMargin = layoutParams1.rightMargin = Utilities.dp(70);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(emptyCellView, layoutParams1);

        // Loading begins as soon as the cell exists; until it finishes, updateInputResult finds
        // null lists and shows the empty state.
        new BackgroundDataLoader().execute();

    }

    public LinearLayout getEmptyCellView() {
        return emptyCellView;
    }

    public void updateTheme() {
        setBackgroundColor(Utils.getBackgroundColor());
        // The count is last minus first visible position, so with rows 3 to 7 on screen it is 4
        // and the loop recolors child indices 0 to 4, which are the five attached rows.
        int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= count; i++)
            ((TextView) ((LinearLayout) listView.getChildAt(i)).getChildAt(0)).setTextColor(Utils.getTextColor());
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        if (editText == null)
            return;

        editText.addTextChangedListener(this);
        // Expects the field's parent to be a FrameLayout whose child at index 2 is an
        // AppCompatImageView holding a BackDrawable; any other layout makes the casts fail.
        backDrawable = (BackDrawable) ((AppCompatImageView) ((FrameLayout) editText.getParent()).getChildAt(2)).getDrawable();
    }

    public void updateInputResult(String text) {
        inputText = text;
        items = new ArrayList<>();
        // The query is stored before this check, so a search typed during loading can be replayed
        // by onPostExecute.
        if (arabicArray == null || translatedArray == null) {
            setNoResult();
            return;
        }

        // The typed text is matched literally, not as a regular expression
        pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        // Uses find(), which matches anywhere in the text, so "mercy" matches "The Most Merciful"
        // regardless of case.
        for (int i = 0; i < arabicArray.size(); i++) {
            matcher = pattern.matcher(arabicArray.get(i).getSrc());
            if (matcher.find())
                items.add(arabicArray.get(i));
        }
        for (int i = 0; i < translatedArray.size(); i++) {
            matcher = pattern.matcher(translatedArray.get(i).getSrc());
            if (matcher.find())
                items.add(translatedArray.get(i));
        }

        // A new adapter is built for every query instead of updating the old one.
        adapter = new Adapter(context, items);
        listView.setAdapter(adapter);
        // Update visibility based on the filtered result
        if (items.size() > 0) {
            if (listView.getVisibility() == View.GONE)
                listView.setVisibility(View.VISIBLE);
            emptyCellView.setVisibility(View.GONE);
        } else {
            if (listView.getVisibility() == View.VISIBLE)
                listView.setVisibility(View.GONE);
            emptyCellView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the whole query with each whole verse, so only verses within two edits of the
     * entire text match; "abc" matches "abd", but a long verse that contains "abc" does not. The
     * lists must already be loaded.
     */
    public void FuzzySearch(String text) {
        inputText = text;
        items = new ArrayList<>();

        for (int i = 0; i < arabicArray.size(); i++) {
            if (isSimilar(arabicArray.get(i).getSrc(), text))
                items.add(arabicArray.get(i));
        }
        for (int i = 0; i < translatedArray.size(); i++) {
            if (isSimilar(translatedArray.get(i).getSrc(), text))
                items.add(translatedArray.get(i));
        }

        adapter = new Adapter(context, items);
        listView.setAdapter(adapter);
        // Update visibility based on the filtered result
        if (items.size() > 0) {
            if (listView.getVisibility() == View.GONE)
                listView.setVisibility(View.VISIBLE);
            emptyCellView.setVisibility(View.GONE);
        } else {
            if (listView.getVisibility() == View.VISIBLE)
                listView.setVisibility(View.GONE);
            emptyCellView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSimilar(String str1, String str2) {
        // Counts single-character insertions, deletions and substitutions: "cat" vs "cut" is 1 and
        // counts as similar, while "cat" vs "dog" is 3 and does not.
        int distance = new LevenshteinDistance().apply(str1, str2);
        int threshold = 2;
        return distance <= threshold;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // A single space shows the empty state instead of matching every verse that contains a
            // space.
            if (s.toString().equals(" ")) {
                setNoResult();
                return;
            }
            updateInputResult(s.toString());
            // Switches the back icon to its close form while there is text, and back again when
            // the field is empty.
            if (backDrawable != null)
                backDrawable.setToClose(true);
        } else {
            setNoResult();
            if (backDrawable != null)
                backDrawable.setToClose(false);
        }
    }

    /**
     * Hides the list and shows the empty state without replacing the adapter.
     */
    public void setNoResult() {
        if (items != null)
            items.clear();
        listView.setVisibility(GONE);
        emptyCellView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Each row's first child shows the verse with the query highlighted; tapping the row opens the
     * action sheet for that verse.
     */
    public class Adapter extends ArrayAdapter<Items> {

        Context context;
        ArrayList<Items> items;
        BottomSheet bottomSheet;

        public Adapter(Context context, ArrayList<Items> items) {
            super(context, 0, items);
            this.context = context;
            this.items = items;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Items item = getItem(position);

            // Recycled views come from itemView, so child 0 is the TextView; a new row is built
            // only when there is nothing to reuse.
            LinearLayout liner = (LinearLayout) view;
            if (liner == null)
                liner = itemView();

            final TextView textView = (TextView) liner.getChildAt(0);
            CharSequence highlightedString = Utilities.highlightText(item.getSrc(), inputText);
            textView.setText(highlightedString);
            // In both lists the index counts verses from 0 in file order, so Arabic and translated
            // matches send the same numbering to the actions.
            liner.setOnClickListener(v -> showBottomSheet(item.getIndex(), item.getSrc()));

            return liner;
        }


        /**
         * Builds three action rows in a SimpleHolderCell. The bottomSheet field is assigned before
         * show(), so by the time the copy row can be tapped, its dismiss call reaches the sheet
         * that is showing.
         */
        private void showBottomSheet(int index, String text) {
            SimpleHolderCell holderCell = new SimpleHolderCell(context);
            holderCell.setBackgroundColor(0);

            TextIconCellView showView = new TextIconCellView(context);
            showView.setIcon(R.drawable.menu_eye);
            showView.setText(context.getString(R.string.showInQuran));
            showView.setOnClickListener(v -> {
                // Opens the reader at the chosen verse through the "index" extra; the transition
                // call needs the context to be an Activity.
                Intent intent = new Intent(context, OasisActivity.class);
                intent.putExtra("index", index);
                context.startActivity(intent);
                int anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                ((Activity) context).overridePendingTransition(anim, R.anim.no_animation);
            });
            holderCell.addChildView(showView);

            TextIconCellView pinView = new TextIconCellView(context);
            pinView.setIcon(R.drawable.menu_pin);
            pinView.setText(context.getString(R.string.pinOnTop));
            pinView.setOnClickListener(v -> {
                Utilities.vibrate(context, 70);
                // Stores the verse index under the "pinned_position" key.
                Values.pushInt(context, "pinned_position", index);
                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
            });
            holderCell.addChildView(pinView);

            TextIconCellView copyView = new TextIconCellView(context);
            copyView.setIcon(R.drawable.menu_copy);
            copyView.setText(context.getString(R.string.copyToClipboard));
            copyView.setOnClickListener(v -> {
                Utilities.addToClipboard(context, text);
                Utilities.vibrate(context, 70);
                bottomSheet.dismiss();
            });

            holderCell.addChildView(copyView);
            bottomSheet = new BottomSheet(context);
            bottomSheet.setView(holderCell);
            bottomSheet.show();
        }
    }


    /**
     * Each row is a vertical layout with the verse TextView at index 0 and a 0.6dp divider at
     * index 1; getView and updateTheme depend on this order.
     */
    private LinearLayout itemView() {
        LinearLayout liner = new LinearLayout(context);
        liner.setOrientation(1);
        liner.setBackground(Draw.createSimpleSelectorDrawable(0, 0, 0x15454545));

        TextView textView = new TextView(context);
        textView.setTextColor(-1);
        textView.setTextSize(26);
        // The Arabic font is loaded from assets every time a row is built.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
        textView.setGravity(Gravity.CENTER);
        int dp = Utilities.dp(10);
        textView.setPadding(dp, dp, dp, dp);
        liner.addView(textView, -1, -2);

        View divider = new View(context);
        divider.setBackgroundColor(0x20FFFFFF);
        liner.addView(divider, -1, Utilities.dp(context, 0.6f));

        return liner;
    }

    /**
     * Runs off the main thread and fills only the lists that are still null. The whole asset is
     * read into a buffer sized by available() and then parsed. On an IO or JSON error, the partly
     * filled list is still published.
     */
    private class BackgroundDataLoader extends AsyncTask<Void, Void, Boolean> {
        ArrayList<Items> loadedArabic, loadedTranslated;
        @Override
        protected Boolean doInBackground(Void... params) {
            if (arabicArray == null) {
                loadedArabic = new ArrayList<>();
                try {
                    stream = context.getAssets().open("arabic.json");
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    stream.read(buffer);
                    stream.close();
                    data = new String(buffer, "UTF-8");

                    JSONArray arr = new JSONArray(data);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject header = arr.getJSONObject(i);
                        arSRC = header.getString("text");
                        loadedArabic.add(new Items(arSRC, i));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            if (translatedArray == null) {
                loadedTranslated = new ArrayList<>();
                try {
                    stream = context.getAssets().open("quran_english.json");
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    stream.read(buffer);
                    stream.close();
                    data = new String(buffer, "UTF-8");

                    JSONArray array = new JSONArray(data);
                    // Starting at -1 and incrementing before each add numbers verses continuously
                    // across surahs: if the first surah has 7 verses, the next surah's first verse
                    // gets 7.
                    int index = -1;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject surah = array.getJSONObject(i);
                        JSONArray ayah = surah.getJSONArray("verses");
                        for (int j = 0; j < ayah.length(); j++) {
                            JSONObject verse = ayah.getJSONObject(j);
                            trSRC = verse.getString("translation");
                            index++;
                            loadedTranslated.add(new Items(trSRC, index));
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread, so the lists are assigned where UI code reads them.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (loadedArabic != null)
                arabicArray = loadedArabic;
            if (loadedTranslated != null)
                translatedArray = loadedTranslated;
            // Replays the query only if the field still holds the text that was typed during
            // loading.
            if (editText != null && inputText != null && inputText.equals(editText.getText().toString()))
                updateInputResult(inputText);
        }
    }

    /**
     * Pairs a verse's text with its index in the flattened verse order.
     */
    public static class Items {
        String src;
        int index;

        public Items(String src, int index) {
            this.src = src;
            this.index = index;
        }

        public String getSrc() {
            return src;
        }

        public int getIndex() {
            return index;
        }
    }
}
