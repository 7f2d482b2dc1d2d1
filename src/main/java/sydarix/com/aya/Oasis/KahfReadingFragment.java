/*
 * Shows one surah from a bundled JSON asset as a scrolling list of verses under a fading action
 * bar, with a settings sheet for text size and translation visibility. onCreateView builds the bar
 * and a ListContainer. The ListContainer's constructor parses the asset into Items and hands them
 * to a ListAdapter, which binds each item into a KItemView row whose verse text ends with a
 * numbered badge drawn by RectDrawable. The settings sheet writes size and translation choices
 * both to the rows on screen and to the adapter, so rows bound later match. The row at index 110
 * swaps its text for a CompletionView, whose button records the reading as done and leaves the
 * fragment, saving the scroll position in a static field that the next instance restores.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.components.FireworksOverlay;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.paint.paint;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whole Surah Reading Fragment. For reading whole surah.
 */

public class KahfReadingFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it reflects the latest instance: set true in onResume and false in onDestroy.
     */
    public static boolean isCreated = false;
    /**
     * Text the SlideText title switches to once the entry animation runs.
     */
    String TITLE_NAME = "Cave - الكهف";
    /**
     * Current verse size in sp; it seeds the seek bar through unLerp and is replaced on each drag.
     * Starts at 25, the same value the adapter and new rows start with.
     */
    float textSize = 25F;
    /**
     * Mirrors the translation checkbox; read from Values when the fragment is constructed and
     * changed only by the checkbox listener.
     */
    boolean isShowTranslations;
    /**
     * Static so it outlives the fragment: onBackPressed stores the first visible row here, and the
     * next onCreateView scrolls to it with setSelection. Starts at 0, the top of the list.
     */
    static int rPosition;
    SeekBarView seekBarView;
    TextView sTitle, completionTextView;
    SlideText titleName;
    ImageView backImageView, optionImageView;
    LottieAnimationView lottieAnimationView;
    FireworksOverlay fireworksOverlay;
    BottomSheet bottomSheet, bottomSheet1;
    /**
     * Running entry animation, or null; kept so a repeated onResume can cancel the previous run
     * before starting a new one.
     */
    private AnimatorSet itemAnimation;
    FrameLayout.LayoutParams listParams, optionParams, actionBarParams, backParams, childParams1;
    ListContainer listView;
    FrameLayout parentView, actionBar;
    View closeDivider;
    TextView closeTextView;

    /**
     * The preference is read here, at construction, while the adapter reads its own copy later,
     * when the list is built in onCreateView.
     */
    public KahfReadingFragment() {
        isShowTranslations = Values.isShowTranslations();
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Called before any view is built, so the Values lookups made while building the list,
        // such as the adapter's translation flag and each row's loved check, run after it.
        Values.retrieve(getContext());

        parentView = new FrameLayout(getContext());
        // Layout direction is forced to left-to-right so the margins and END gravity below place
        // the back and settings buttons the same way in every locale.
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // A focusable, clickable root takes touches itself, so they do not fall through to views
        // behind the fragment.
        parentView.setFocusable(true);
        parentView.setClickable(true);
        parentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        actionBar = new FrameLayout(getContext());
        // Starts fully transparent; startBounceAnimation fades it to 1.
        actionBar.setAlpha(0f);
        actionBar.setBackgroundColor(Utils.getActionBarColor());

        backImageView = new ImageView(getContext());
        int pd = Utilities.dp(8);
        backImageView.setPadding(pd, pd, pd, pd);
        backImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        backImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.menu_arrow_back));
        backImageView.setColorFilter(Utils.getActionBarIconColor());
        // The tag string is what onClick matches to choose the action.
        backImageView.setTag("back");
        backImageView.setOnClickListener(this);
        backParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        // The top margin adds the status bar height so the button sits below it; the same offset
        // is added to every action bar child and to the bar height and list margin.
        backParams.setMargins(Utilities.dp(10), Utilities.dp(10) + Utilities.getStatusBarHeight(getContext()),
                Utilities.dp(10), 0);
        actionBar.addView(backImageView, backParams);

        optionImageView = new ImageView(getContext());
        optionImageView.setPadding(pd, pd, pd, pd);
        optionImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        optionImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.menu_settings));
        optionImageView.setColorFilter(Utils.getActionBarIconColor());
        optionImageView.setTag("option");
        optionImageView.setOnClickListener(this);
        optionParams = new FrameLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
        optionParams.setMargins(0, Utilities.dp(10) + Utilities.getStatusBarHeight(getContext()),
                Utilities.dp(10), 0);
        optionParams.gravity = Gravity.END;
        actionBar.addView(optionImageView, optionParams);

        titleName = new SlideText(getContext(), 16);
        // A blank placeholder of spaces shows until startBounceAnimation sets the real title 200
        // ms after resume.
        titleName.setText("                    ");
        titleName.setAnimationDuration(400);
        titleName.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        titleName.setFont(Utilities.getTitleTypeFace());
        titleName.setTextColor(Utils.getActionBarIconColor());
        childParams1 = new FrameLayout.LayoutParams(-2, Utilities.dp(20));
        childParams1.setMargins(Utilities.dp(70), Utilities.dp(20) + Utilities.getStatusBarHeight(getContext()),
                0, 0);
        actionBar.addView(titleName, childParams1);

        // The bar is 67dp plus the status bar, while the list starts at 55dp plus the status bar,
        // so the list's top overlaps the bar's bottom by 12dp.
        actionBarParams = new FrameLayout.LayoutParams(-1, Utilities.dp(67) + Utilities.getStatusBarHeight(getContext()));
        parentView.addView(actionBar, actionBarParams);
        // ListContainer reads and parses the JSON asset inside its constructor, so this line does
        // that file work on the calling thread.
        listView = new ListContainer(getContext());
        // Restores the row saved by the last onBackPressed; 0 on first open.
        listView.setSelection(rPosition);
        // Starts 30dp low; the entry animation slides it up to 0.
        listView.setTranslationY(Utilities.dp(30));
        listParams = new FrameLayout.LayoutParams(-1, -1);
        listParams.setMargins(0, Utilities.dp(55) + Utilities.getStatusBarHeight(getContext()),
                0, 0);
        parentView.addView(listView, listParams);
        return parentView;
    }



    /**
     * Reruns the entry animation on each resume and marks the fragment as created.
     */
    @Override
    public void onResume() {
        super.onResume();
        startBounceAnimation();
        isCreated = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

    /**
     * Runs 200 ms after the call on a Handler for the current thread. Any set still running is
     * cancelled first, so only one set drives the bar's alpha and the list's translation at a
     * time. Both animators play together for 300 ms with an overshoot, fading the bar in and
     * lifting the list from its 30dp offset. The end listener clears the field, so the next run
     * finds nothing to cancel.
     */
    private void startBounceAnimation() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (itemAnimation != null) {
                itemAnimation.cancel();
                itemAnimation = null;
            }

            itemAnimation = new AnimatorSet();
            itemAnimation.setInterpolator(new OvershootInterpolator());
            itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar, View.ALPHA, 1f));
            itemAnimation.playTogether(ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 0));
            itemAnimation.setDuration(300);
            itemAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    itemAnimation = null;
                }
            });

            itemAnimation.start();
            // The title changes at the same moment the animation starts.
            titleName.setText(TITLE_NAME, false);
        }, 200);
    }

    /**
     * Builds a celebration sheet on demand: a looping Lottie clip, the congratulation text, a
     * divider and a close button, with a fireworks overlay added last so it draws above the rest.
     * The sheet is shown first, and the fireworks start 500 ms later. The close button dismisses
     * whatever sheet the bottomSheet field holds at click time.
     */
    private void completionBottomSheet() {
        FrameLayout parent = new FrameLayout(getContext());
        lottieAnimationView = new LottieAnimationView(getContext());
        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimationView.setAnimation(R.raw.clapping_hands);
        lottieAnimationView.playAnimation();
        FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(Utilities.dp(130), Utilities.dp(130));
        animationParams.topMargin = Utilities.dp(30);
        animationParams.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(lottieAnimationView, animationParams);
        completionTextView = new TextView(getContext());
        completionTextView.setTextColor(Utils.getTextGrayColor());
        completionTextView.setTextSize(14f);
        completionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        completionTextView.setText(getString(R.string.caveCongrats));
        FrameLayout.LayoutParams completionParams = new FrameLayout.LayoutParams(-2, -2);
        // Children are stacked by fixed top margins rather than by a vertical layout: the
        // animation at 30dp, the text at 190dp, and the divider and close button both at 250dp, so
        // the divider lies on the button's top edge.
        completionParams.setMargins(Utilities.dp(60), Utilities.dp(190), Utilities.dp(60), 0);
        completionParams.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(completionTextView, completionParams);
        closeDivider = new View(getContext());
        closeDivider.setBackgroundColor(Utils.getAccentColorAlpha(200));
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(-2, Utilities.dp(getContext(), 0.5f));
        dividerParams.topMargin = Utilities.dp(250);
        parent.addView(closeDivider, dividerParams);
        closeTextView = new TextView(getContext());
        closeTextView.setTextColor(Utils.getAccentColor());
        closeTextView.setTextSize(16F);
        closeTextView.setTypeface(Utilities.getTitleTypeFace());
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setText("Close");
        closeTextView.setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT,
                Color.TRANSPARENT, Utils.getAccentColorAlpha(30)));
        closeTextView.setOnClickListener(view -> bottomSheet.dismiss());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(-1, Utilities.dp(50));
        closeParams.topMargin = Utilities.dp(250);
        parent.addView(closeTextView, closeParams);
        fireworksOverlay = new FireworksOverlay(getContext());
        parent.addView(fireworksOverlay, -1, -1);
        bottomSheet = new BottomSheet(getContext());
        bottomSheet.setView(parent);
        bottomSheet.show();
        Handler h = new Handler();
        h.postDelayed(() -> fireworksOverlay.start(), 500);
    }

    @Override
    public void onClick(View p1) {
        // Dispatches on the tag; both views registered with this listener set a tag, so getTag()
        // is not null for them.
        if (p1.getTag().toString().equals("back")) {
            onBackPressed();
        } else if (p1.getTag().toString().equals("option")) {
            buildOptionsSheet();
        }
    }

    /**
     * Builds a fresh options sheet on each call, assigning new views to sTitle, seekBarView and
     * bottomSheet1. The seek bar starts at the position matching textSize: unLerp(15, 45, 25)
     * gives 10 / 30, about 0.33.
     */
    private void buildOptionsSheet() {
        FrameLayout optionsLayout = new FrameLayout(getContext());
        sTitle = new TextView(getContext());
        sTitle.setTextSize(15);
        sTitle.setTypeface(Utilities.getTitleTypeFace());
        sTitle.setTextColor(Utils.getAccentColor());
        sTitle.setText(getString(R.string.textSize));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.setMargins(Utilities.dp(18), Utilities.dp(16), Utilities.dp(18), 0);
        optionsLayout.addView(sTitle, titleParams);
        seekBarView = new SeekBarView(getContext());
        seekBarView.setReportChanges(true);
        seekBarView.setProgress(unLerp(15, 45, textSize));
        seekBarView.setDelegate(new SeekBarView.SeekBarViewDelegate() {
                @Override
                public void onSeekBarDrag(boolean stop, float progress) {

                    // The drag progress becomes a size through Utilities.lerp, with the same 15
                    // and 45 bounds that unLerp used to place the thumb.
                    textSize = Utilities.lerp(15, 45, progress);
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    // Visible children are numbered from 0, while adapter positions start at
                    // firstVisiblePosition. With rows 12 to 15 on screen, iCount is 3 and the loop
                    // touches children 0 to 3.
                    int iCount = (lastVisiblePosition - firstVisiblePosition);
                    // Rows on screen are resized directly because the adapter's new size only
                    // reaches a row when it is next bound.
                    for (int i1 = 0; i1 <= iCount; i1++) {
                        ((ListContainer.KItemView) listView.getChildAt(i1)).setTextSize(textSize);
                    }
                    // The adapter keeps the size truncated to an int, so a drag to 27.8 leaves
                    // visible rows at 27.8 and rows bound later at 27.
                    listView.setTextSize((int) textSize);
                }

                @Override
                public void onSeekBarPressed(boolean pressed) {

                }
            });
        FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
        seekBarParams.setMargins(Utilities.dp(5), Utilities.dp(45), Utilities.dp(5), 0);
        optionsLayout.addView(seekBarView, seekBarParams);

        CheckBox transToPref = new CheckBox(getContext());
        transToPref.setText(getString(R.string.translationVisibility));
        transToPref.setTextColor(Utils.getTextColor());
        transToPref.setTextSize(15F);
        transToPref.setTypeface(Utilities.getTypeFace());
        transToPref.setPadding(Utilities.dp(5), 0, Utilities.dp(5), 0);
        transToPref.setButtonTintList(paint.TintListColor(Utils.getNeutralBorrowColor(), Utils.getAccentColor()));
        transToPref.setChecked(isShowTranslations);
        // The adapter flag covers rows bound later; the loops below update the rows already on
        // screen.
        transToPref.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isShowTranslations = isChecked;
                listView.setTranslationVisible(isChecked);
                int lastIndex = listView.getLastVisiblePosition();
                int firstIndex = listView.getFirstVisiblePosition();
                int childCount = lastIndex - firstIndex;
                if (isChecked) {
                    // Child i1 shows adapter position firstIndex + i1, so its translation is read
                    // from that item: with firstIndex 7, child 0 gets item 7's translation.
                    for (int i1 = 0; i1 <= childCount; i1++) {
                    ((ListContainer.KItemView) listView.getChildAt(i1)).setTranslatedText(listView.getDataItems().get(firstIndex + i1).getSrcTrans());
                    }
                } else {
                    for (int i2 = 0; i2 <= childCount; i2++) {
                        ((ListContainer.KItemView) listView.getChildAt(i2)).removeTranslatedText();
                    }
                }
            });
        FrameLayout.LayoutParams transParams = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
        transParams.setMargins(Utilities.dp(10), Utilities.dp(90), Utilities.dp(10), Utilities.dp(14));
        optionsLayout.addView(transToPref, transParams);
        bottomSheet1 = new BottomSheet(getContext());
        bottomSheet1.setView(optionsLayout);
        bottomSheet1.show();
    }

    /**
     * Saving the first visible row in the static field lets the next instance reopen at the same
     * verse. The fragment then removes itself with a plain commit, without adding the transaction
     * to the back stack.
     */
    private void onBackPressed() {
        rPosition = listView.getFirstVisiblePosition();
        requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Maps a value in min..max onto 0..1: min * (progress / min - 1) simplifies to progress - min,
     * so the result is (progress - min) / (max - min). For 15, 45 and 25 that is 10 / 30, about
     * 0.33; values outside the range give results below 0 or above 1.
     */
    public static float unLerp(int min, int max, float progress) {
        return min * (progress / min - 1) / (max - min);
    }

    /**
     * The constructor reads the asset, builds one Items per verse and installs a ListAdapter; the
     * accessors below forward text size and translation settings to that adapter.
     */
    private class ListContainer extends ListView {

        ListAdapter adapter;
        InputStream inputStream;
        String data;
        ArrayList<Items> dataItems;
        String name, src, srcTrans;
        Draw.RoundRectDrawable1 rectDrawable = new Draw.RoundRectDrawable1();

        public ListContainer(Context context) {
            super(context);

            int drawableRadius = Utilities.dp(14);
            rectDrawable.setCorners(drawableRadius, drawableRadius, 0, 0);
            rectDrawable.setColor(Utils.getBackgroundSecondaryColor());
            setBackground(rectDrawable);
            try {
                // The whole asset is read with a single read() into a buffer sized by available();
                // an IOException is printed and leaves data null.
                inputStream = context.getAssets().open(JsonData.getResource() + ".json");
                int size = inputStream.available();
                byte[] bytes = new byte[size];
                inputStream.read(bytes);
                inputStream.close();
                data = new String(bytes, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            dataItems = new ArrayList<Items>();

            // A JSONException is swallowed, keeping whatever items were added before it; the
            // trailing empty item is appended only if the loop finishes.
            try {
                JSONArray chapters = new JSONArray(data);
                // Only the entry at index 17 of the top-level array is shown. Each verse object
                // must have "text" and "translation" keys, or getString throws and the loop stops
                // at that verse.
                JSONObject currentSurah = chapters.getJSONObject(17);
                name = currentSurah.getString("name");
                JSONArray currentSurahVerses = currentSurah.getJSONArray("verses");
                for (int i = 0; i < currentSurahVerses.length(); i++) {
                    JSONObject currentVerse = currentSurahVerses.getJSONObject(i);
                    src = currentVerse.getString("text");
                    srcTrans = currentVerse.getString("translation");
                    dataItems.add(new Items(name, src, srcTrans));
                }
                // For this empty item buildText returns an empty span, so its row carries no
                // number badge.
                dataItems.add(new Items("", "", ""));
            } catch (JSONException ex) {
            }

            adapter = new ListAdapter(context, dataItems);
            this.setAdapter(adapter);
            setVerticalScrollBarEnabled(false);
            // The list divider is removed because each row draws its own divider line.
            setDivider(null);
            setDividerHeight(0);
        }

        public ArrayList<Items> getDataItems() {
            return dataItems;
        }

        public void setTextSize(int size) {
            adapter.setTextSize(size);
        }

        public float getTextSize() {
            return adapter.getTextSize();
        }

        public void setTranslationVisible(boolean visible) {
            adapter.setTranslationVisible(visible);
        }

        public boolean isTranslationVisible() {
            return adapter.isTranslationVisible();
        }

        /**
         * Binds Items to KItemView rows, holding the text size and translation flag that each
         * newly bound row receives.
         */
        private class ListAdapter extends ArrayAdapter<Items> {

            Context context;
            ArrayList<Items> items;
            KItemView itemView;
            SharedPreferences prefs;
            String PREF_KEY = "read_value";
            float textSize;
            /**
             * Read when the adapter is created, which is after Values.retrieve in onCreateView.
             */
            boolean isTranslationVisible = Values.isShowTranslations();


            public ListAdapter(Context context, ArrayList<Items> verseItems) {
                super(context, 0, verseItems);
                this.context = context;
                this.items = verseItems;
                prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
                textSize = 25F;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row ListView passes in, or makes a new KItemView. Every row
                // this adapter returns is a KItemView, which is why the fragment can cast list
                // children to it.
                itemView = (KItemView) convertView;
                if (itemView == null) {
                    itemView = new KItemView(context);
                }
                Items item = getItem(position);
                // The position must be set before setText, because buildText numbers the verse
                // from currentPosition.
                itemView.setCurrentPosition(position);
                // Only the row at index 110 shows the completion panel; every other row is reset
                // to text, which matters for recycled views that showed the panel before.
                itemView.setCompletionView(position == 110);
                itemView.setTextSize(textSize);
                itemView.setText(item.getSrc());
                // setCompletionView(false) above makes the translation view visible, so this
                // branch decides its final visibility and must stay after that call.
                if (isTranslationVisible) {
                    itemView.setTranslatedText(item.getSrcTrans());
                } else {
                    itemView.removeTranslatedText();
                }
                return itemView;
            }
            public void setTextSize(int textSize) {
                this.textSize = textSize;
            }
            public float getTextSize() {
                return textSize;
            }
            public void setTranslationVisible(boolean isTranslationVisible) {
                this.isTranslationVisible = isTranslationVisible;
            }
            public boolean isTranslationVisible() {
                return isTranslationVisible;
            }
        }

        /**
         * One list row: a vertical stack of verse text, translation and divider, with a hidden
         * CompletionView laid over the whole row. It also builds the numbered verse text and an
         * action sheet for pinning or copying a verse.
         */
        public class  KItemView extends FrameLayout {

            LinearLayout container;
            TextView textView, textView1;
            View divider;
            LinearLayout.LayoutParams dividerParams;
            FrameLayout.LayoutParams layoutParams, textParams;
            boolean isPositionLoved;
            int LENGTH, currentPosition;
            Context context;
            CompletionView completionView;
            BottomSheet bottomSheet;

            public KItemView(Context context) {
                super(context);
                this.context = context;
                container = new LinearLayout(context);
                addView(container, new FrameLayout.LayoutParams(-1, -1));
                container.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new FrameLayout.LayoutParams(-1, -2);
                container.setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));

                textView = new TextView(context);
                textView.setTextSize(25f);
                // The typeface is created from the asset for each new row; because the adapter
                // reuses rows, this only happens when a row is first created.
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
                textView.setTextColor(Utils.getTextColor());
                textView.setGravity(Gravity.CENTER);
                // Inter-word justification exists only from API 29, so older devices keep plain
                // centred text.
                if (Build.VERSION.SDK_INT >= 29) {
                    textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }
                textParams = new FrameLayout.LayoutParams(-1, -2);
                textParams.setMargins(Utilities.dp(5), Utilities.dp(5), Utilities.dp(5), Utilities.dp(5));
                container.addView(textView, textParams);

                textView1 = new TextView(context);
                textView1.setTextSize(20f);
                textView1.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
                textView1.setTextColor(Utils.getNeutralBorrowColor());
                textView1.setGravity(Gravity.CENTER);
                textView1.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 29) {
                    textView1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }
                // Uses the same LayoutParams instance as the verse text, so both get 5dp margins.
                container.addView(textView1, textParams);

                divider = new View(context);
                divider.setBackgroundColor(Utils.getDividerColor());
                dividerParams = new LinearLayout.LayoutParams(-1, Utilities.dp(context, 0.6f));
                dividerParams.gravity = Gravity.BOTTOM;
                container.addView(divider, dividerParams);
                setOnClickListener(view -> {
                });

                // Badge side length of 20dp, used as both the width and the height of the number
                // drawable.
                LENGTH = Utilities.dp(20);

                completionView = new CompletionView(context);
                completionView.setVisibility(View.GONE);
                addView(completionView, -1, -1);
            }

            /**
             * Showing the panel hides both text views. Hiding it makes both visible again,
             * including the translation, so callers must hide the translation afterwards when it
             * is turned off.
             */
            public void setCompletionView(boolean visible) {
                textView.setVisibility(visible ? View.GONE : View.VISIBLE);
                textView1.setVisibility(visible ? View.GONE : View.VISIBLE);
                completionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            public void setCurrentPosition(int position) {
                currentPosition = position;
                // Stores whether Values marks this position as loved; the flag is kept on the row.
                isPositionLoved = Values.isLovedAtPosition(position);
            }

            public void setText(String text) {
                textView.setText(buildText(text));
            }

            public TextView getTextView() {
                return textView;
            }

            public void setTranslatedText(String trans) {
                textView1.setText(trans);
                textView1.setVisibility(View.VISIBLE);
            }

            public void removeTranslatedText() {
                textView1.setVisibility(View.GONE);
            }


            /**
             * Appends a space and the 1-based verse number, then covers the number with a drawable
             * span, so it shows as a badge instead of digits. For text "abc" at currentPosition 4,
             * the string is "abc 5" and the span covers index 4 to 5. Empty text returns an empty
             * span with no badge.
             */
            private SpannableString buildText(String n) {
                if (n.isEmpty()) {
                    return new SpannableString("");
                }
                int position = (currentPosition + 1);
                String positionString = String.valueOf(position);
                String targetString = n + " " + positionString;
                SpannableString spannableStringBuilder = new SpannableString(targetString);
                RectDrawable rectDrawable = new RectDrawable(positionString);
                int length = LENGTH;
                rectDrawable.setBounds(0, 0, length, length);
                spannableStringBuilder.setSpan(new DynamicDrawable(rectDrawable), n.length() + 1, targetString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableStringBuilder;
            }

            /**
             * Pin saves the position under "pinned_position" and shows a toast but leaves the
             * sheet open. Copy puts the verse on the clipboard and dismisses the sheet held in
             * this row's bottomSheet field.
             */
            private void showBottomSheet(int position, String aya) {
                SimpleHolderCell parent = new SimpleHolderCell(context);
                parent.setBackgroundColor(0);
                TextIconCellView pin = new TextIconCellView(context);
                pin.setIcon(R.drawable.menu_pin);
                pin.setText(context.getString(R.string.pinOnTop));
                pin.setOnClickListener(v -> {
                    Utilities.vibrate(context, 70);
                    Values.pushInt(context, "pinned_position", position);
                    Toast.makeText(context, context.getString(R.string.dialogDone), Toast.LENGTH_SHORT).show();
                });
                parent.addChildView(pin);

                TextIconCellView copy = new TextIconCellView(context);
                copy.setIcon(R.drawable.menu_copy);
                copy.setText(context.getString(R.string.copyToClipboard));
                copy.setOnClickListener(v -> {
                    Utilities.addToClipboard(context, aya);
                    Utilities.vibrate(context, 70);
                    bottomSheet.dismiss();
                });
                parent.addChildView(copy);
                bottomSheet = new BottomSheet(context);
                bottomSheet.setView(parent);
                bottomSheet.show();

            }

            /**
             * Translation text is kept 5 smaller than the verse text: a size of 25 gives 20,
             * matching the constructor defaults.
             */
            public void setTextSize(float size) {
                textView.setTextSize(size);
                textView1.setTextSize(size - 5F);
            }

            /**
             * Rounded badge that draws its number centred in its bounds; it ignores alpha and
             * colour filters.
             */
            public class RectDrawable extends Drawable {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF bounds = new RectF();
                String text;
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                public RectDrawable(String text) {
                    this.text = text;
                    textPaint.setTextSize(Utilities.dp(context, 9.5f));
                    textPaint.setColor(Utils.getAccentColor());
                    // The fill colour is chosen by the theme's dark flag.
                    paint.setColor(Utils.isDark() ? 1080057952 : 358637664);
                }

                @Override
                public void draw(Canvas canvas) {

                    // The rectangle is drawn from the origin using the bounds' width and height,
                    // with 30px corner radii.
                    bounds.left = 0;
                    bounds.top = 0;
                    bounds.right = getBounds().width();
                    bounds.bottom = getBounds().height();
                    canvas.drawRoundRect(bounds, 30, 30, paint);
                    // Horizontal centring: for bounds 40px wide and text 11.3px wide, length
                    // rounds up to 12 and drawing starts at 20 - 6 = 14. The baseline is the
                    // vertical middle plus 8px.
                    int length = (int) Math.ceil(textPaint.measureText(text));
                    int stringEnd = getBounds().width() / 2 - length / 2;
                    int height = getBounds().height() / 2 + 8;
                    canvas.drawText(text, stringEnd, height, textPaint);

                }

                @Override
                public void setAlpha(int p1) {
                }

                @Override
                public void setColorFilter(ColorFilter p1) {
                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            }

            /**
             * Panel shown in place of the verse text on the row at index 110, holding the
             * congratulation message and a done button, with 30dp of bottom padding.
             */
            public class CompletionView extends FrameLayout {

                TextView completionTextView;
                TextView doneTextView;
                Draw.RoundRectDrawable roundRectDrawable;

                public CompletionView(Context context) {
                    super(context);

                    setPadding(0, 0, 0, Utilities.dp(30));

                    completionTextView = new TextView(context);
                    completionTextView.setTextColor(Utils.getTextColor());
                    completionTextView.setTextSize(15f);
                    completionTextView.setTypeface(Utilities.getTitleTypeFace());
                    completionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    completionTextView.setText(getString(R.string.caveCongrats));
                    FrameLayout.LayoutParams completionTextParams = new FrameLayout.LayoutParams(-2, -2);
                    completionTextParams.setMargins(Utilities.dp(60), Utilities.dp(25), Utilities.dp(60), 0);
                    completionTextParams.gravity = Gravity.CENTER_HORIZONTAL;
                    addView(completionTextView, completionTextParams);

                    doneTextView = new TextView(context);
                    doneTextView.setTextColor(Utils.getSolidColor());
                    doneTextView.setTextSize(16f);
                    doneTextView.setTypeface(Utilities.getTitleTypeFace());
                    doneTextView.setGravity(Gravity.CENTER);
                    doneTextView.setText(getString(R.string.dialogDone));
                    roundRectDrawable = new Draw.RoundRectDrawable();
                    roundRectDrawable.setColor(Utils.getAccentColor());
                    roundRectDrawable.setCorners(Utilities.dp(10));
                    doneTextView.setBackground(roundRectDrawable);
                    // Leaves the fragment first through onBackPressed, which saves the scroll
                    // position. It then records the finished reading both through SetConfig's flag
                    // and as a stored boolean under "friday_done_reading".
                    doneTextView.setOnClickListener(v -> {
                        onBackPressed();
                        SetConfig.setDoneFridayReading(true);
                        SetConfig.pushBoolean(context, "friday_done_reading", true);
                    });
                    FrameLayout.LayoutParams doneTextParams = new FrameLayout.LayoutParams(-1, Utilities.dp(45));
                    doneTextParams.setMargins(Utilities.dp(30), Utilities.dp(85), Utilities.dp(30), 0);
                    addView(doneTextView, doneTextParams);
                }
            }
        }
    }
}
