/*
 * Builds and drives one list row that shows a single verse from a shared items list. The row holds
 * the source text with an optional inline number badge, an optional translation line, an optional
 * chapter header and hizb/quarter badge, a collapsible bar of five action icons and a bottom
 * divider. The owner must call setItems and setCurrentPosition before setText,
 * updateTranscriptVisibility, showHeaderView or any icon action, because each of these reads
 * items.get(currentPosition). A tap on the row does one of two things: it toggles the action bar
 * by animating the container height by 30dp, or, in selection mode, it flips the check box and
 * reports the change to Adapter. Colours, fonts and sizes come from Values when the row is built,
 * and again through updateTheme, ensureItemColors and setTextSize.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class ItemView extends FrameLayout {

    /**
     * The action bar starts GONE and becomes visible only after the height animation in
     * showBottomComponents has finished.
     */
    Components components;
    LinearLayout container;
    /**
     * layoutParams belongs to the container, and the expand/collapse animation writes its height.
     * setComponentsVisibilityToDefault replaces it with a fresh WRAP_CONTENT instance so that an
     * animated height does not carry over.
     */
    FrameLayout.LayoutParams layoutParams, textParams, textParams1;
    LinearLayout.LayoutParams componentsParams, dividerParams;
    TextView textView;
    TextView textView1;
    HeaderView headerView;

    /**
     * Records whether the action bar is open. The row click flips it and
     * setComponentsVisibilityToDefault resets it to false.
     */
    boolean isComponentShowed = false;
    /**
     * Holds the last expand/collapse animator, so a new tap can end it and start from its final
     * height.
     */
    ValueAnimator valueAnimator;

    View divider;
    private ArrayList<Items> items;
    /**
     * Index into items of the verse this row shows. It is also the key for loved, pinned and
     * checked state.
     */
    int currentPosition;
    /**
     * These two JsonData lists line up by index: the position of currentPosition in
     * quartersIndexArray selects the matching entry in quarters.
     */
    ArrayList<Integer> quartersIndexArray = JsonData.getQuartersIndexArray();
    ArrayList<JsonData.Rubs> quarters = JsonData.getQuarters();

    /**
     * Cached loved flag for currentPosition. setCurrentPosition refreshes it and the save icon
     * flips it.
     */
    boolean isPositionLoved = false;

    PinnedView pinnedView;
    ValueAnimator highlightAnimator;
    /**
     * Set to true by setHighlighted and set back to false when its fade ends.
     */
    boolean highlighted = false;
    Handler highlightHandler;
    Runnable runnableCallback;
    View highlightView;
    Context context;
    DataTextView dataTextView;
    /**
     * Background image that RectDrawable stretches behind every number badge. When it is null,
     * only the number is drawn.
     */
    Bitmap bitmap;
    RectDrawable numberDrawable;
    /**
     * Badge size in pixels: width is the dp value of the text size and height is the dp value of
     * the text size plus 2. For example, a text size of 20 gives dp(20) by dp(22).
     */
    int WIDTH, HEIGHT;

    /**
     * The current select-mode slide. It is cancelled before a new one starts so that two slides
     * never animate the same translation.
     */
    private AnimatorSet selectModeAnimation;

    //check
    CustomCheck customCheck;
    FrameLayout.LayoutParams checkParams;
    /**
     * isSelectedMode decides what a row click does: toggle the action bar, or toggle the check
     * box.
     */
    boolean isSelectedMode;
    boolean isSelected;

    /**
     * Builds the column from top to bottom: header, verse text, translation, quarter badge, action
     * bar, divider. The check box, and later the highlight overlay, are added directly to this
     * FrameLayout so they sit above the column.
     */
    public ItemView(Context context) {
        super(context);

        this.context = context;
        container = new LinearLayout(context);
        addView(container, new LayoutParams(-1, -1));

        container.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The selector background is built from the background and selector colours, which gives
        // the row press feedback.
        container.setBackground(Draw.createSimpleSelectorDrawable(0, Values.getBackgroundColor(), Values.getSelectorColor()));

        headerView = new HeaderView(context);
        container.addView(headerView, new LinearLayout.LayoutParams(
                -1, Utilities.dp(40)
        ));

        textView = new TextView(context);
        textView.setTextSize(Values.getArTextSize());
        textView.setTypeface(Values.getFont());
        textView.setTextColor(Values.getTextColor());
        textView.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= 29) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        textParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        textParams.leftMargin = Utilities.dp(8);
        textParams.topMargin = Utilities.dp(6);
        textParams.rightMargin = Utilities.dp(8);
        textParams.bottomMargin = Utilities.dp(4);
        container.addView(textView, textParams);

        // text translated
        textView1 = new TextView(context);
        textView1.setTextSize(Values.getTextSize1());
        textView1.setTypeface(Values.getSerifTypeface());
        textView1.setTextColor(Values.getNeutralBorrowColor());
        textView1.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= 29) {
            textView1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        textParams1 = textParams;
        textParams1.topMargin = 0;
        textParams1.bottomMargin = Utilities.dp(6);
        container.addView(textView1, textParams1);

        //info data text view
        dataTextView = new DataTextView(context);
        // DataTextView sets its own LinearLayout params in its constructor, so they are read back
        // here when it is added.
        container.addView(dataTextView, dataTextView.getLayoutParams());

        // setup bottom components
        components = new Components(context);
        // The 30dp height equals componentsSize in showBottomComponents, which grows the container
        // by exactly this amount.
        container.addView(components, componentsParams = new LinearLayout.LayoutParams(-1, Utilities.dp(30)));
        components.setVisibility(View.GONE);
        componentsParams.gravity = Gravity.BOTTOM;

        // setup divider
        divider = new View(context);
        // A 0.6dp hairline placed below everything else in the column.
        container.addView(divider, dividerParams = new LinearLayout.LayoutParams(
                -1, Utilities.dp(context, 0.6f)));
        divider.setBackgroundColor(Values.getDividerColor());
        dividerParams.gravity = Gravity.BOTTOM;

        //check
        customCheck = new CustomCheck(context, 20, 2, 1.5f);
        // The check sits over the container at the start edge. Its 10dp margin plus 22dp width
        // ends at 32dp, inside the 35dp shift that select mode applies to both text views.
        addView(customCheck, checkParams = new FrameLayout.LayoutParams(Utilities.dp(22), Utilities.dp(22)));
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        checkParams.leftMargin = Utilities.dp(10);

        // A single listener covers the whole row. In selection mode it flips the check with
        // animation and reports the new state for currentPosition to Adapter. Otherwise it toggles
        // isComponentShowed and expands or collapses the action bar to match.
        setOnClickListener(v -> {
            if (isSelectedMode) {
                customCheck.setChecked(!customCheck.isChecked(), true);
                Adapter.checkArrayList(customCheck.isChecked(), currentPosition);
            } else {
                showBottomComponents(isComponentShowed = !isComponentShowed);
            }
        });

        // The badge size is fixed here from the current text size; setTextSize recalculates it
        // later.
        bitmap = Values.getBitmap();
        WIDTH = Utilities.dp((Values.getTextSize()));
        HEIGHT = Utilities.dp((Values.getTextSize() + 2));
    }

    // ensure itemView should adapt changes in theme setting
    public void ensureItemColors() {
        // Compares the text colour already applied with the theme's current colour as a quick
        // staleness test. Rows that are already up to date skip rebuilding the background
        // drawable.
        boolean shouldUpdate = textView.getTextColors().getDefaultColor() != Values.getTextColor();
        if (shouldUpdate) {
            container.setBackground(Draw.createSimpleSelectorDrawable(0, Values.getBackgroundColor(), Values.getSelectorColor()));
            headerView.setBackgroundColor(Values.getBackgroundSecondaryColor());
            textView.setTextColor(Values.getTextColor());
            divider.setBackgroundColor(Values.getDividerColor());
        }
    }

    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    public void setCurrentPosition(int p) {
        currentPosition = p;
        // Looks up the loved state and sets the heart on child 3 of the action bar, which is the
        // save icon (the order is copy, share, pin, save, translate). The save icon gets no image
        // in its constructor, so this call is what gives it one.
        isPositionLoved = Values.isLovedAtPosition(p);
        ((ImageView) components.getChildAt(3)).setImageDrawable(ContextCompat.getDrawable(context, isPositionLoved ? R.drawable.heart : R.drawable.menu_heart));
    }

    public void setPinnedView(PinnedView pinnedView) {
        this.pinnedView = pinnedView;
    }

    public void setText(String text) {
        // Uses the stored transcript preference; updateTranscriptVisibility rebuilds the same text
        // with an explicit flag instead.
        boolean showTranscript = Values.isShowTranscript();
        SpannableString spannableString = buildText(text, showTranscript);
        textView.setText(spannableString);
    }

    public void setTranslatedText(String txt) {
        textView1.setText(txt);
        // The translation line becomes visible whenever text is set here. removeTranslatedText
        // hides it again without clearing the text.
        textView1.setVisibility(View.VISIBLE);
    }

    public void removeTranslatedText() {
        textView1.setVisibility(View.GONE);
    }

    /**
     * Without the transcript, the text is used as is. With it, a space and the one-based verse
     * number are appended, and an image span drawing a RectDrawable covers the number characters.
     * For example, "abc" with index 4 becomes "abc 5" and the span covers 4 to 5. The new drawable
     * is kept in numberDrawable so later size changes can resize it.
     */
    private SpannableString buildText(String text, boolean showTranscript) {
        SpannableString spannableString;
        if (!showTranscript) {
            spannableString = new SpannableString(text);
        } else {
            final String reallyText = text;
            // Requires items to be set and currentPosition to be valid. The number comes from the
            // item's own index, not from its list position.
            int index = items.get(currentPosition).getIndex();
            String numberString = String.valueOf(index + 1);
            text = text + " " + numberString;
            spannableString = new SpannableString(text);

            numberDrawable = new RectDrawable(numberString);
            // The badge bounds come from WIDTH and HEIGHT as they stand when the text is built.
            numberDrawable.setBounds(0, 0, WIDTH, HEIGHT);
            spannableString.setSpan(
                    new DynamicDrawable(numberDrawable),
                    reallyText.length() + 1,
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return spannableString;
    }

    public void updateTranscriptVisibility(boolean showTranscript) {
        // Rebuilds from the item's source text rather than the TextView's current text, so
        // switching the transcript on and off never appends the number twice.
        textView.setText(buildText(items.get(currentPosition).getSrc(), showTranscript));
    }

    public void setTypeFace(Typeface typeFace) {
        textView.setTypeface(typeFace);
    }

    /**
     * Updates both text sizes and the badge dimensions. Existing badges keep their old bounds
     * until updateNumberDrawableSize runs.
     */
    public void setTextSize() {
        textView.setTextSize(Values.getArTextSize());
        textView1.setTextSize(Values.getTextSize1());
        WIDTH = Utilities.dp((Values.getTextSize()));
        HEIGHT = Utilities.dp((Values.getTextSize() + 2));
    }

    public void updateNumberDrawableSize() {
        if (numberDrawable != null) {
            // Resizes only when the width has changed. adjustValues then recomputes the number's
            // font size and offset and invalidates the row.
            if (numberDrawable.getBounds().width() != WIDTH) {
                numberDrawable.setBounds(0, 0, WIDTH, HEIGHT);
                numberDrawable.adjustValues();
            }
        }
    }

    public void showHeaderView(boolean show) {
        // With the header shown, the text needs a 46dp top margin: the header's 40dp height plus
        // the usual 6dp. The check, which is vertically centred in the whole row, is pushed down
        // 18dp.
        textParams.topMargin = Utilities.dp(show ? 46 : 6);
        checkParams.topMargin = Utilities.dp(show ? 18 : 0);
        headerView.setVisibility(!show ? View.GONE : View.VISIBLE);
        if (show && items != null) {
            // The header shows "name - translated name", the type and the verse count of the
            // current item.
            headerView.setName(items.get(currentPosition).getName() + " - " + items.get(currentPosition).getNameTrans());
            headerView.setType(items.get(currentPosition).getType());
            headerView.setTotalVerses("" + items.get(currentPosition).getTotalVerses());
        }
    }

    public boolean isFirstVerse() {
        // Returns true only for an item whose own index, not its list position, is 0; buildText
        // displays this index plus one.
        return items.get(currentPosition).getIndex() == 0;
    }

    /**
     * Shows or hides the quarter badge. Its values and click handler are set only when it is shown
     * and items exist.
     */
    public void showInfoText(boolean show) {
        dataTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && items != null) {
            // Expects currentPosition to be one of the stored quarter start positions. Its index
            // in that list picks the hizb and quarter numbers for the badge.
            int position = quartersIndexArray.indexOf(currentPosition);
            dataTextView.setValues(quarters.get(position).getHIndex(), quarters.get(position).getRub());
            dataTextView.setOnClickListener(v -> {
                // The badge click casts the row's parent to ListView, so the row must be hosted
                // directly in one.
                ListView listView = (ListView) getParent();
                QuartersBottomSheet bottomSheet = new QuartersBottomSheet(context, listView, currentPosition);
            });
        }
    }

    /**
     * Returns the row to its collapsed state. It hides the action bar, drops any animated height
     * by installing new WRAP_CONTENT params, and removes a pending or running highlight by
     * cancelling both the fade and its delayed start.
     */
    public void setComponentsVisibilityToDefault() {
        components.setVisibility(View.GONE);
        isComponentShowed = false;
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        if (highlighted) {
            removeView(highlightView);
            if (highlightAnimator != null) {
                highlightAnimator.cancel();
                highlightAnimator = null;
            }
            if (highlightHandler != null) {
                highlightHandler.removeCallbacks(runnableCallback);
            }
        }
    }

    /**
     * Instant variant with no animation. It shifts both texts by 35dp and restores the check from
     * Adapter's record for currentPosition, so a row bound to a new position shows the right state
     * immediately.
     */
    public void setSelectMode(boolean selectedMode) {
        isSelectedMode = selectedMode;
        if (selectedMode) {
            textView.setTranslationX(Utilities.dp(35));
            textView1.setTranslationX(Utilities.dp(35));
            customCheck.setVisibility(View.VISIBLE);
            if (Adapter.checkArray_has(currentPosition)) {
                customCheck.setChecked(true, false);
            } else {
                customCheck.setChecked(false, false);
            }
        } else {
            textView.setTranslationX(0);
            textView1.setTranslationX(0);
            customCheck.setVisibility(View.GONE);
            customCheck.setChecked(false, false);
        }
    }

    /**
     * Animated variant, lasting 150ms. Entering shows the check first, then slides the texts in
     * with deceleration. Leaving unchecks with animation, slides back with acceleration, and hides
     * the check only at the end so it stays visible during the slide.
     */
    public void setSelectMode(boolean selectedMode, boolean animation) {
        isSelectedMode = selectedMode;
        // Cancelling fires the old set's end listener, which may hide the check. Doing this before
        // the new set makes the check visible again keeps the final state correct.
        if (selectModeAnimation != null) {
            selectModeAnimation.cancel();
            selectModeAnimation = null;
        }
        selectModeAnimation = new AnimatorSet();
        if (selectedMode) {
            customCheck.setVisibility(View.VISIBLE);
            selectModeAnimation.setInterpolator(new DecelerateInterpolator());
            selectModeAnimation.playTogether(
                    ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, Utilities.dp(35)),
                    ObjectAnimator.ofFloat(textView1, View.TRANSLATION_X, Utilities.dp(35))
            );
        } else {
            customCheck.setChecked(false, true);
            selectModeAnimation.setInterpolator(new AccelerateInterpolator());
            selectModeAnimation.playTogether(
                    ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, 0),
                    ObjectAnimator.ofFloat(textView1, View.TRANSLATION_X, 0)
            );
        }
        selectModeAnimation.setDuration(150);
        selectModeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectModeAnimation = null;
                if (!selectedMode) {
                    customCheck.setVisibility(View.GONE);
                }
            }
        });
        selectModeAnimation.start();
    }

    public boolean isSelectedMode() {
        return isSelectedMode;
    }

    /**
     * Overrides View's selection without calling super, so only this flag changes; the view's own
     * selected and drawable state stay as they are.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Places a 30% accent overlay above the row, waits 1100ms, then fades it to 0 over 1000ms and
     * removes it. A second call first removes the old overlay and cancels its fade and delayed
     * start, so at most one overlay exists at a time.
     */
    public void setHighlighted() {
        if (highlightView != null) {
            removeView(highlightView);
            if (highlightAnimator != null) {
                highlightAnimator.cancel();
                highlightAnimator = null;
            }
            if (highlightHandler != null) {
                highlightHandler.removeCallbacks(runnableCallback);
            }
        }
        // adding view an start animation
        highlightView = new View(context);
        highlightView.setBackgroundColor(Values.getAccentColor());
        highlightView.setAlpha(0.3f);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -1);
        // Leaves the 40dp header uncovered so that only the verse area flashes.
        if (headerView.getVisibility() == View.VISIBLE) {
            p.topMargin = Utilities.dp(40);
        }
        addView(highlightView, p);

        // new Handler() binds to the looper of the calling thread, and the delayed fade and view
        // removal run on that thread. This method must therefore be called on the UI thread.
        highlightHandler = new Handler();
        runnableCallback = new Runnable() {
            @Override
            public void run() {
                highlightAnimator = ValueAnimator.ofFloat(0.3f, 0.0f);
                highlightAnimator.setDuration(1000);
                highlightAnimator.setInterpolator(new DecelerateInterpolator());
                highlightAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    highlightView.setAlpha(value);
                });
                highlightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeView(highlightView);
                        highlighted = false;
                    }
                });
                highlightAnimator.start();
            }
        };
        highlightHandler.postDelayed(runnableCallback, 1100);
        highlighted = true;
    }

    public void showBottomComponents(boolean show) {
        // Starts from the measured height. If an earlier animation is still running, it ends that
        // animation and starts from its final value, so quick taps chain from the right height.
        // For example, on a 3x screen the 30dp bar is 90px: a 300px row grows to 390px when
        // opening, and a 300px row shrinks to 210px when closing.
        int previousHeight = getHeight();
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.end();
            previousHeight = (int) valueAnimator.getAnimatedValue();
        }
        int componentsSize = Utilities.dp(30);
        int wantedHeight = show ? previousHeight + componentsSize : previousHeight - componentsSize;

        valueAnimator = ValueAnimator.ofInt(previousHeight, wantedHeight);
        valueAnimator.setDuration(150);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Each frame writes the new height into the container params. Reapplying dividerParams
        // also requests a new layout.
        valueAnimator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            layoutParams.height = height;
            container.setLayoutParams(layoutParams);
            divider.setLayoutParams(dividerParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The icons appear only after the row has finished growing, popping in through
                // animateViewsVisibility.
                if (show) {
                    components.setVisibility(View.VISIBLE);
                    components.animateViewsVisibility(true);
                } else {
                    components.setVisibility(View.GONE);
                }
            }
        });

        // When closing, the icons vanish immediately before the height shrinks, and the bar goes
        // GONE once the animation ends.
        if (!show) {
            components.animateViewsVisibility(false);
        }
        valueAnimator.start();
    }

    /**
     * Unconditional version of ensureItemColors.
     */
    public void updateTheme() {
        container.setBackground(Draw.createSimpleSelectorDrawable(0, Values.getBackgroundColor(), Values.getSelectorColor()));
        headerView.setBackgroundColor(Values.getBackgroundSecondaryColor());
        textView.setTextColor(Values.getTextColor());
        divider.setBackgroundColor(Values.getDividerColor());
    }

    /**
     * Small rounded badge under the text that reads hizb, an arrow, then quarter. Clicking it
     * opens the quarter sheet set up in showInfoText.
     */
    private static class DataTextView extends LinearLayout {
        Context context;
        TextView textView;
        TextView textView1;
        ImageView imageView;

        public DataTextView(Context context) {
            super(context);
            this.context = context;
            setClickable(true);
            setFocusable(true);
            setGravity(Gravity.CENTER_VERTICAL);
            ScaleStateAnimator.apply(this, 0.05f, 1.5f);
            setBackground(new Drawable() {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF rectF = new RectF();

                @Override
                public void draw(@NonNull Canvas canvas) {
                    // Fills the bounds with the accent colour at alpha 30 and 5dp rounded corners.
                    // The alpha and colour-filter hooks do nothing.
                    p.setColor(Values.getAccentColorAlpha(30));
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = getBounds().width();
                    rectF.bottom = getBounds().height();
                    canvas.drawRoundRect(rectF, Utilities.dp(5), Utilities.dp(5), p);
                }

                @Override
                public void setAlpha(int i) {
                }

                @Override
                public void setColorFilter(@Nullable android.graphics.ColorFilter colorFilter) {
                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            });

            //add views
            int dp10 = Utilities.dp(10);
            textView = new TextView(context);
            textView.setPadding(dp10, 0, dp10, 0);
            textView.setTextColor(Values.getAccentColor());
            textView.setTextSize(12);
            textView.setTypeface(Utilities.getTitleTypeFace());
            addView(textView, new LayoutParams(-2, -2));

            imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_forward_small));
            imageView.setColorFilter(Values.getAccentColor());
            // The arrow is flipped in right-to-left layouts so it still points in the reading
            // direction.
            if (LanguageManager.isRTL()) {
                imageView.setRotation(180);
            }
            addView(imageView, Utilities.dp(20), Utilities.dp(14));

            textView1 = new TextView(context);
            textView1.setPadding(dp10, 0, dp10, 0);
            textView1.setTextColor(Values.getAccentColor());
            textView1.setTextSize(12);
            textView1.setTypeface(Utilities.getTitleTypeFace());
            addView(textView1, new LayoutParams(-2, -2));

            // Wraps its width, is 25dp tall, centred, with a 5dp gap below. These params are set
            // here so the outer constructor can read them with getLayoutParams.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, Utilities.dp(25));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = dp10 / 2;
            setLayoutParams(params);
        }

        /**
         * Each label is the localized word followed by a space and the number, e.g. hizb 3 and
         * quarter 2.
         */
        public void setValues(int hizb_index, int rub_index) {
            final String hizbText = context.getString(R.string.hizb) + " " + hizb_index;
            final String quarterText = context.getString(R.string.quarter) + " " + rub_index;
            textView.setText(hizbText);
            textView1.setText(quarterText);
        }
    }

    /**
     * Chapter banner, 40dp tall. The name is centred at the top, and the type and verse count are
     * stacked on the start side.
     */
    private class HeaderView extends FrameLayout {
        TextView textView;
        TextView textView1;
        TextView textView2;

        public HeaderView(Context context) {
            super(context);
            setClickable(true);
            setFocusable(true);
            setBackgroundColor(Values.getBackgroundSecondaryColor());

            // name text (Arabic)
            textView = new TextView(context);
            textView.setTextColor(Values.getAccentColor());
            textView.setTextSize(24);
            textView.setTypeface(Values.getArabicFont());
            FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.topMargin = Utilities.dp(8);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(textView, params);

            // type
            textView1 = new TextView(context);
            textView1.setTextColor(Values.getTextGrayColor());
            textView1.setTextSize(16);
            textView1.setTypeface(Values.getArabicFont());
            FrameLayout.LayoutParams params1 = new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params1.topMargin = Utilities.dp(4);

            // The start-side margin is chosen from the language direction rather than through
            // start/end params.
            if (LanguageManager.isRTL()) {
                params1.rightMargin = Utilities.dp(8);
            } else {
                params1.leftMargin = Utilities.dp(8);
            }
            addView(textView1, params1);

            // total verses
            textView2 = new TextView(context);
            textView2.setTextColor(Values.getTextGrayColor());
            textView2.setTextSize(16);
            textView2.setTypeface(Values.getArabicFont());
            FrameLayout.LayoutParams params2 = new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params2.topMargin = Utilities.dp(20);
            if (LanguageManager.isRTL()) {
                params2.rightMargin = Utilities.dp(8);
            } else {
                params2.leftMargin = Utilities.dp(8);
            }
            addView(textView2, params2);
        }

        public void setName(String text) {
            textView.setText(text);
        }

        public void setType(String text) {
            // The label is the localized word for type, a colon, and the type name produced by
            // loadType.
            textView1.setText(context.getString(R.string.type) + " : " + loadType(text));
        }

        /**
         * Outside right-to-left languages the raw type string is returned. In RTL, "meccan" maps
         * to one fixed label and any other string maps to the other.
         */
        private String loadType(String text) {
            if (!LanguageManager.isRTL()) {
                return text;
            }

            if (text.equals("meccan")) {
                return "مكية";
            } else {
                return "مدنية";
            }
        }

        public void setTotalVerses(String text) {
            textView2.setText(context.getString(R.string.total_verses) + " : " + text);
        }
    }

    /**
     * Action bar of five icons in the order copy, share, pin, save, translate. All five share one
     * 26dp square params object with 6dp side margins. setCurrentPosition relies on this order
     * (index 3) and animateViewsVisibility does too (indices 0 to 4).
     */
    private class Components extends LinearLayout implements OnClickListener {
        private AnimatorSet itemAnimation;
        ImageView share, save, pin, copy, translate;
        LayoutParams params;
        BottomSheet translationBottomSheet;

        public Components(Context context) {
            super(context);
            setGravity(Gravity.CENTER);

            int padding = Utilities.dp(4);
            params = new LayoutParams(Utilities.dp(26), Utilities.dp(26));
            params.leftMargin = Utilities.dp(6);
            params.rightMargin = Utilities.dp(6);

            copy = new ImageView(context);
            copy.setClickable(true);
            copy.setFocusable(true);
            copy.setColorFilter(Values.getNeutralBorrowColor());
            copy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_copy));
            copy.setPadding(padding, padding, padding, padding);
            copy.setBackground(Draw.circleSelectorDrawable(0));
            // Each icon starts invisible and flattened so that animateViewsVisibility can grow it
            // in.
            copy.setAlpha(0f);
            copy.setScaleY(0f);
            copy.setTag("copy");
            copy.setOnClickListener(this);
            addView(copy, params);

            share = new ImageView(context);
            share.setClickable(true);
            share.setFocusable(true);
            share.setColorFilter(Values.getNeutralBorrowColor());
            share.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_share));
            share.setPadding(padding, padding, padding, padding);
            share.setBackground(Draw.circleSelectorDrawable(0));
            share.setAlpha(0f);
            share.setScaleY(0f);
            share.setTag("share");
            share.setOnClickListener(this);
            addView(share, params);

            pin = new ImageView(context);
            pin.setClickable(true);
            pin.setFocusable(true);
            pin.setColorFilter(Values.getNeutralBorrowColor());
            pin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_pin));
            pin.setPadding(padding, padding, padding, padding);
            pin.setBackground(Draw.circleSelectorDrawable(0));
            pin.setAlpha(0f);
            pin.setScaleY(0f);
            pin.setTag("pin");
            pin.setOnClickListener(this);
            addView(pin, params);

            save = new ImageView(context);
            save.setClickable(true);
            save.setFocusable(true);
            save.setColorFilter(Values.getNeutralBorrowColor());
            save.setPadding(padding, padding, padding, padding);
            save.setBackground(Draw.circleSelectorDrawable(0));
            save.setAlpha(0f);
            save.setScaleY(0f);
            save.setTag("save");
            save.setOnClickListener(this);
            addView(save, params);

            translate = new ImageView(context);
            translate.setClickable(true);
            translate.setFocusable(true);
            translate.setColorFilter(Values.getNeutralBorrowColor());
            translate.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_translate));
            translate.setPadding(padding, padding, padding, padding);
            translate.setBackground(Draw.circleSelectorDrawable(0));
            translate.setAlpha(0f);
            translate.setScaleY(0f);
            translate.setTag("translate");
            translate.setOnClickListener(this);
            addView(translate, params);
        }

        @Override
        public void onClick(View view) {
            // In selection mode the actions are blocked, and the tapped icon shakes instead.
            if (isSelectedMode()) {
                Utilities.shakeUp(context, view);
                return;
            }

            // Dispatch uses the tag string each icon received in the constructor.
            switch (view.getTag().toString()) {
                case "copy":
                    // Copies the text as displayed, which includes the appended number when the
                    // transcript is shown. The item's translation is added on a new line when
                    // translations are enabled.
                    String text = textView.getText().toString();
                    String finalText = Values.isShowTranslations() ?
                            (text + "\n" + items.get(currentPosition).getSrcTrans()) : text;
                    Utilities.addToClipboard(context, finalText);
                    MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                    break;
                case "share":
                    showShareFragment();
                    break;
                case "pin":
                    // Pinning the already-pinned position only shows a toast. Otherwise the
                    // position is stored persistently under "pinned_position" and in memory. If a
                    // pinned view is attached, it gets labels such as "name 5", using the
                    // one-based verse number.
                    if (Values.getPinnedPosition() == currentPosition) {
                        Toast.makeText(context, context.getString(R.string.alreadyPinned), Toast.LENGTH_SHORT).show();
                    } else {
                        Values.pushInt(context, "pinned_position", currentPosition);
                        Values.setPinnedPosition(currentPosition);
                        if (pinnedView != null) {
                            String textTrans = items.get(currentPosition).getNameTrans() + " " + (items.get(currentPosition).getIndex() + 1);
                            String textSrc = items.get(currentPosition).getName() + " " + (items.get(currentPosition).getIndex() + 1);
                            pinnedView.setText(textTrans, textSrc, true);
                        }
                    }
                    MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                    break;
                case "save":
                    // Flips the cached flag, stores it for currentPosition and swaps the heart
                    // icon to match.
                    isPositionLoved = !isPositionLoved;
                    Values.setLovedAtPosition(currentPosition, isPositionLoved);
                    save.setImageDrawable(ContextCompat.getDrawable(context, isPositionLoved ? R.drawable.heart : R.drawable.menu_heart));
                    break;
                case "translate":
                    showTranslationSheet();
                    break;
            }
        }

        /**
         * Builds a new sheet on each tap. It contains a title row from the Arabic label to the
         * selected language, the item's translation, its source text aligned to the end, and a
         * close button.
         */
        private void showTranslationSheet() {
            // setup container view
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            // language title row
            LinearLayout translationTitleLayout = new LinearLayout(context);
            translationTitleLayout.setGravity(Gravity.CENTER);
            TextView textLang1 = new TextView(context);
            textLang1.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
            textLang1.setTextColor(Values.getNeutralBorrowColor());
            textLang1.setTextSize(13);
            textLang1.setTypeface(Utilities.getTitleTypeFace());
            textLang1.setText(context.getString(R.string.arabic));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp.leftMargin = Utilities.dp(10);
            lp.rightMargin = Utilities.dp(10);
            translationTitleLayout.addView(textLang1, lp);

            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_forward_small));
            imageView.setColorFilter(Values.getNeutralBorrowColor());
            if (LanguageManager.isRTL()) {
                imageView.setRotation(180);
            }
            translationTitleLayout.addView(imageView, Utilities.dp(14), Utilities.dp(14));

            TextView textLang2 = new TextView(context);
            textLang2.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
            textLang2.setTextColor(Values.getNeutralBorrowColor());
            textLang2.setTextSize(13);
            textLang2.setTypeface(Utilities.getTitleTypeFace());
            textLang2.setText(Values.getLanguageAtIndex(context, Values.getLanguageIndex()));
            translationTitleLayout.addView(textLang2, lp);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp1.topMargin = Utilities.dp(20);
            container.addView(translationTitleLayout, lp1);

            //display texts (Arabic and translation)
            TextView textSrcTrans = new TextView(context);
            textSrcTrans.setText(items.get(currentPosition).getSrcTrans());
            textSrcTrans.setTextSize(18);
            textSrcTrans.setTypeface(Values.getSerifTypeface());
            textSrcTrans.setTextColor(Values.getTextColor());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp2.leftMargin = Utilities.dp(20);
            lp2.topMargin = Utilities.dp(20);
            lp2.rightMargin = Utilities.dp(20);
            container.addView(textSrcTrans, lp2);

            TextView textSrc = new TextView(context);
            textSrc.setText(items.get(currentPosition).getSrc());
            textSrc.setTextSize(18);
            textSrc.setTypeface(Values.getUthmanicTypeface());
            textSrc.setTextColor(Values.getTextGrayColor());
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp3.leftMargin = Utilities.dp(20);
            lp3.topMargin = Utilities.dp(20);
            lp3.rightMargin = Utilities.dp(20);
            lp3.bottomMargin = Utilities.dp(10);
            lp3.gravity = Gravity.END;
            container.addView(textSrc, lp3);

            // close translationSheet
            TextView closeButton = new TextView(context);
            closeButton.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
            closeButton.setTextSize(Utilities.isTablet() ? 18 : 16);
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setTextColor(Utils.getSolidColor());
            closeButton.setText(context.getString(R.string.close));
            closeButton.setTypeface(Utilities.getRubotoFont());
            // translationBottomSheet is assigned further down, before the sheet is shown, so it is
            // set by the time the button can be clicked.
            closeButton.setOnClickListener(v -> {
                translationBottomSheet.dismiss();
            });
            ScaleStateAnimator.apply(closeButton);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    Utilities.dp(46)
            );
            lp4.leftMargin = Utilities.dp(20);
            lp4.topMargin = Utilities.dp(20);
            lp4.rightMargin = Utilities.dp(20);
            lp4.bottomMargin = Utilities.dp(15);
            container.addView(closeButton, lp4);

            translationBottomSheet = new BottomSheet(context);
            translationBottomSheet.setBackgroundColor(Values.getBackgroundSecondaryColor());
            translationBottomSheet.setView(container);
            // In full-screen mode, dismissing the sheet hides the system bars again. It finds the
            // content frame by walking up from Components to its container LinearLayout, the
            // ItemView, the ListView, and finally the FrameLayout.
            translationBottomSheet.setOnDismissListener(dialog -> {
                if (Values.isIsFullScreen()) {
                    //get parentView
                    LinearLayout linearLayout = (LinearLayout) getParent();
                    ItemView itemView = (ItemView) linearLayout.getParent();
                    ListView listView = (ListView) itemView.getParent();
                    FrameLayout content = (FrameLayout) listView.getParent();

                    Utilities.hideSystemBars(translationBottomSheet.getWindow(), content);
                    Utilities.setSystemBarsColors(translationBottomSheet.getWindow(), 0);
                }
            });
            translationBottomSheet.show();
        }

        /**
         * Fallback share UI. In full-screen mode it receives the content frame found by the same
         * parent walk.
         */
        private void showShareSheet() {
            ShareBottomSheet shareBottomSheet = new ShareBottomSheet(context, items, currentPosition);
            if (Values.isIsFullScreen()) {
                //get parentView
                LinearLayout linearLayout = (LinearLayout) getParent();
                ItemView itemView = (ItemView) linearLayout.getParent();
                ListView listView = (ListView) itemView.getParent();
                FrameLayout content = (FrameLayout) listView.getParent();

                shareBottomSheet.setParentView(content);
            }
            shareBottomSheet.show();
        }

        /**
         * Tries to replace the content frame's contents with a share overlay fragment. Any
         * exception, for example a context that is not an AppCompatActivity or an unexpected
         * parent chain, falls back to showShareSheet.
         */
        private void showShareFragment() {
            try {
                //get parentView
                LinearLayout linearLayout = (LinearLayout) getParent();
                ItemView itemView = (ItemView) linearLayout.getParent();
                ListView listView = (ListView) itemView.getParent();
                FrameLayout content = (FrameLayout) listView.getParent();

                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                Fragment fragment = new ShareOverlayFrame(
                        content, context, items, currentPosition
                );
                fragmentManager.beginTransaction()
                        .replace(content.getId(), fragment)
                        .commit();
            } catch (Exception e) {
                showShareSheet();
            }
        }

        /**
         * Cancels any running icon animation first. Showing adds an alpha and a scale animator for
         * each of the five icons to one set so they grow together over 100ms. Hiding resets them
         * to invisible immediately and starts an empty set.
         */
        private void animateViewsVisibility(boolean visible) {
            if (itemAnimation != null) {
                itemAnimation.cancel();
                itemAnimation = null;
            }
            itemAnimation = new AnimatorSet();
            if (visible) {
                itemAnimation.setInterpolator(new DecelerateInterpolator());
                for (int i = 0; i < 5; i++) {
                    itemAnimation.playTogether(
                            ObjectAnimator.ofFloat(getChildAt(i), View.ALPHA, 1f),
                            ObjectAnimator.ofFloat(getChildAt(i), View.SCALE_Y, 1f)
                    );
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    getChildAt(i).setAlpha(0f);
                    getChildAt(i).setScaleY(0f);
                }
            }
            itemAnimation.setDuration(100);
            itemAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    itemAnimation = null;
                }
            });
            itemAnimation.start();
        }
    }


    /**
     * Number badge used in the verse text span. It holds the displayed number and reads the row's
     * shared bitmap and text size.
     */
    public class RectDrawable extends Drawable {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF();
        String text;
        float baseline;

        public RectDrawable(String text) {
            this.text = text;
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The font size is the dp value of the text size divided by 2.5 and truncated. For
            // example, 22 gives 8.8, which the cast turns into 8, so the size is dp(8).
            textPaint.setTextSize(Utilities.dp((int) (Values.getTextSize() / 2.5)));
            textPaint.setColor(Values.getTextGrayColor());
            baseline = Utilities.dp((float) (Values.getTextSize() / 6));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();
            // Draws the bitmap stretched over the whole bounds, then centres the number using
            // integer maths. For example, with bounds 60px wide and text 17.3px wide, the text
            // width rounds up to 18, so x = 30 - 9 = 21. Vertically, the middle of the bounds plus
            // the baseline offset puts the text's baseline just below centre.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null);
            }

            // compute text params
            int x = getBounds().width() / 2 - ((int) Math.ceil(textPaint.measureText(text)) / 2);
            float y = (getBounds().height() / 2.0f) + baseline;
            canvas.drawText(text, x, y, textPaint);
        }

        /**
         * Reapplies the constructor's size rules after a text-size change.
         * updateNumberDrawableSize calls it after resetting the bounds.
         */
        public void adjustValues() {
            textPaint.setTextSize(Utilities.dp((int) (Values.getTextSize() / 2.5)));
            baseline = Utilities.dp((float) (Values.getTextSize() / 6));
            ItemView.this.invalidate();
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

}
