/*
 * Builds a bottom overlay bar that switches between a menu button with four option icons, a slider
 * panel and a text search panel, and dispatches all of their clicks by each child's string tag.
 * Slider moves go to SliderView's fill, the number label and the OnUpdateListener. Typing runs a
 * literal, case-insensitive match over Arabic and translation texts loaded from JSON assets into
 * static lists. The matching list positions are stored in searchResults, and after a pause in
 * typing the attached ListView jumps to a match and highlights its row. The up and down arrows
 * then step through the matches with wrap-around.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.SearchContainerCell;
import sydarix.com.aya.components.NumberTextView;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import static sydarix.com.aya.Utilities.dp;
import static sydarix.com.aya.Utilities.hideKeyBoard;
import static sydarix.com.aya.Utilities.showKeyBoard;
import static sydarix.com.aya.Utilities.vibrate;
import static sydarix.com.aya.drawable.Draw.circleSelectorDrawable;

/**
 * Serves as its own click, seek-bar and text listener, so every clickable child routed here needs
 * a String tag that matches a case in onClick.
 */
public class BottomView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {

    Context context;
    SeekBar seekBar;
    FrameLayout optionsScrollLayout, container;
    ImageView closeScrollerIcon, closeDialogIcon;
    FrameLayout.LayoutParams closeIconParams;
    NumberTextView numberTextView;
    FrameLayout.LayoutParams numberParams;
    OnUpdateListener onUpdateListener;
    /**
     * Whether the option icons are open; flipped by each "button" click and passed to the icon
     * animation and ControlButton.showContent.
     */
    boolean menuOpen = false;
    ControlButton controlButton;
    FrameLayout.LayoutParams controlButtonParams;
    SliderView sliderView;
    /**
     * The running show/hide animation of the options, kept so that a new toggle can cancel it
     * before starting another.
     */
    private AnimatorSet itemAnimation;
    OptionsView optionsView;
    FrameLayout.LayoutParams optionsViewParams;

    /**
     * Adapter positions of matching verses, taken from Items.getIndex(); search replaces the list
     * on each query, and the up/down arrows and the delayed callback read it.
     */
    ArrayList<Integer> searchResults;

    ImageView upImageView, downImageView;

    EditText searchEditText;

    View divider;

    FrameLayout searchLayout;

    /**
     * Depends on OptionsView's child order: cell 1 is customize, and each cell is a FrameLayout
     * whose only child is the icon ImageView.
     */
    public ImageView getCustomizeItem() {
        FrameLayout layout = (FrameLayout) optionsView.getChildAt(1);
        return (ImageView) layout.getChildAt(0);
    }

    /**
     * Cell 3 of OptionsView is the pinned icon; like customize, it gets no click listener in this
     * class, so any handling goes through this getter.
     */
    public ImageView getPinnedItem() {
        FrameLayout layout = (FrameLayout) optionsView.getChildAt(3);
        return (ImageView) layout.getChildAt(0);
    }

    /**
     * Starts hidden with the container fully transparent, so the first menu toggle fades the
     * container in from alpha 0.
     */
    public BottomView(Context context) {
        super(context);

        this.context = context;

        setVisibility(GONE);

        container = new FrameLayout(context);
        container.setBackgroundColor(Values.getDialogBackgroundColor());
        container.setAlpha(0);
        addView(container, -1, -1);

        //Control button
        controlButton = new ControlButton(context);
        controlButton.setTag("button");
        controlButton.setOnClickListener(this);
        // The control button is added to this view, not to container, so it stays visible while
        // the container's alpha is 0.
        controlButtonParams = new FrameLayout.LayoutParams(dp(84), dp(32));
        controlButtonParams.leftMargin = dp(14);
        controlButtonParams.gravity = Gravity.CENTER_VERTICAL;
        addView(controlButton, controlButtonParams);

        //Options control
        optionsView = new OptionsView(context);
        optionsView.setVisibility(GONE);
        optionsViewParams = new FrameLayout.LayoutParams(-1, -1);
        optionsViewParams.leftMargin = dp(105);
        optionsViewParams.rightMargin = dp(14);
        // Only the search (cell 0) and speed (cell 2) icons are wired to onClick; customize and
        // pinned are reached through the getters instead.
        container.addView(optionsView, optionsViewParams);

        ((FrameLayout) optionsView.getChildAt(0)).getChildAt(0).setOnClickListener(this);
        ((FrameLayout) optionsView.getChildAt(2)).getChildAt(0).setOnClickListener(this);

        //Options scroller
        optionsScrollLayout = new FrameLayout(context);
        // Forced left-to-right so the seek bar's progress grows from the left, matching
        // SliderView, which fills from x = 0 rightward.
        optionsScrollLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        optionsScrollLayout.setVisibility(GONE);

        sliderView = new SliderView(context);
        optionsScrollLayout.addView(sliderView, -1, -1);

        seekBar = new SeekBar(context);
        // Both states map to colour 0, which is fully transparent, so thumb, track and progress
        // are not drawn; the seek bar only takes touches while SliderView, added below it, draws
        // the fill.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{
                        0,
                        0,
                }
        );
        seekBar.setThumbTintList(colorStateList);
        seekBar.setProgressTintList(colorStateList);
        seekBar.setProgressBackgroundTintList(colorStateList);
        seekBar.setOnSeekBarChangeListener(this);
        optionsScrollLayout.addView(seekBar, -1, -1);

        closeScrollerIcon = new ImageView(context);
        int padding = dp(6);
        closeScrollerIcon.setPadding(padding, padding, padding, padding);
        closeScrollerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));
        closeScrollerIcon.setColorFilter(Values.getTextColor());
        closeScrollerIcon.setBackground(circleSelectorDrawable(0));
        closeScrollerIcon.setTag("close_scroller");
        closeScrollerIcon.setOnClickListener(this);
        closeIconParams = new FrameLayout.LayoutParams(dp(34), dp(34));

        // Because this layout is forced LTR, no horizontal gravity places the icon at the left; in
        // RTL the close icon and the number label swap sides.
        if (LanguageManager.isRTL()) {
            closeIconParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            closeIconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }

        closeIconParams.rightMargin = dp(8);
        optionsScrollLayout.addView(closeScrollerIcon, closeIconParams);

        numberTextView = new NumberTextView(context);
        numberTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rmedium.ttf"));
        numberTextView.setTextColor(Values.getAccentColor());
        numberParams = new FrameLayout.LayoutParams(dp(30), dp(30));

        // Mirrors the close icon, so the number always sits on the side opposite it.
        if (LanguageManager.isRTL()) {
            numberParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            numberParams.gravity = Gravity.CENTER_VERTICAL;
        }

        numberParams.leftMargin = dp(16);
        optionsScrollLayout.addView(numberTextView, numberParams);

        container.addView(optionsScrollLayout, -1, -1);

        searchLayout = new FrameLayout(context);
        searchLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        searchLayout.setVisibility(GONE);

        closeDialogIcon = new ImageView(context);
        closeDialogIcon.setPadding(padding, padding, padding, padding);
        closeDialogIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));
        closeDialogIcon.setColorFilter(Values.getTextColor());
        closeDialogIcon.setBackground(circleSelectorDrawable(0));
        closeDialogIcon.setTag("close_search");
        closeDialogIcon.setOnClickListener(this);
        FrameLayout.LayoutParams closeSearchIconParams = new FrameLayout.LayoutParams(dp(34), dp(34));

        closeSearchIconParams.gravity = Gravity.CENTER_VERTICAL;

        closeSearchIconParams.leftMargin = dp(8);
        searchLayout.addView(closeDialogIcon, closeSearchIconParams);

        searchEditText = new EditText(context);

        // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the default
        // cursor colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursorDrawable = ContextCompat.getDrawable(context, R.drawable.cursor);
            cursorDrawable.setColorFilter(new PorterDuffColorFilter(Values.getAccentColor(), PorterDuff.Mode.SRC_IN));
            searchEditText.setTextCursorDrawable(cursorDrawable);
        }

        // On gaining focus, focus is requested again on the next message loop pass through post.
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) post(() -> {
                searchEditText.requestFocus();
            });
        });
        // Every edit reaches onTextChanged, which starts a debounced search.
        searchEditText.addTextChangedListener(this);

        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        searchEditText.setHintTextColor(Values.getTextGrayColor());
        searchEditText.setHint(context.getString(android.R.string.search_go));
        searchEditText.setSingleLine(true);
        searchEditText.setTextColor(Values.getTextColor());
        FrameLayout.LayoutParams searchEditTextParams = new FrameLayout.LayoutParams(-1, -1);
        searchEditTextParams.gravity = Gravity.CENTER_VERTICAL;
        // The margins keep the text clear of the icons: 8 + 34 = 42 dp for the close icon on the
        // left, and on the right the down arrow at 8 + 38 = 46 dp plus the up arrow at 46 + 38 =
        // 84 dp.
        searchEditTextParams.leftMargin = dp(46);
        searchEditTextParams.rightMargin = dp(84);
        searchLayout.addView(searchEditText, searchEditTextParams);

        upImageView = new ImageView(context);
        // Reuses the down-arrow drawable turned 180 degrees to point up.
        upImageView.setRotation(-180);
        upImageView.setPadding(padding, padding, padding, padding);
        upImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
        upImageView.setColorFilter(Values.getTextColor());
        upImageView.setBackground(circleSelectorDrawable(0));
        upImageView.setTag("up");
        upImageView.setOnClickListener(this);
        FrameLayout.LayoutParams upImageViewParams = new FrameLayout.LayoutParams(dp(38), dp(38));
        upImageViewParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        upImageViewParams.rightMargin = dp(46);
        searchLayout.addView(upImageView, upImageViewParams);

        downImageView = new ImageView(context);
        downImageView.setPadding(padding, padding, padding, padding);
        downImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
        downImageView.setColorFilter(Values.getTextColor());
        downImageView.setBackground(circleSelectorDrawable(0));
        downImageView.setTag("down");
        downImageView.setOnClickListener(this);
        FrameLayout.LayoutParams downImageViewParams = new FrameLayout.LayoutParams(dp(38), dp(38));
        downImageViewParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        downImageViewParams.rightMargin = dp(8);
        searchLayout.addView(downImageView, downImageViewParams);

        container.addView(searchLayout, -1, -1);

        // The divider exists only in the light theme; with no gravity set, it sits as a 0.8 dp
        // line at the container's top.
        if (!Values.isDark()) {
            divider = new View(context);
            divider.setBackgroundColor(Values.getDividerColor());
            container.addView(divider, -1, dp(context, 0.8F));
        }

        searchResults = new ArrayList<>();

        // The static Arabic list loads only once per process, while the translation list is
        // re-read on every construction.
        loadSearchData(context);
    }

    @Override
    public void onClick(View v) {
        // A clicked view without a tag would throw here, because toString() is called on the tag
        // directly.
        Object tag = v.getTag();
        switch (tag.toString()) {
            case "button":
                menuOpen = !menuOpen;
                controlButton.showContent(menuOpen);
                if (menuOpen) {
                    // Made visible before the fade-in so the animation can be seen; when closing,
                    // it is hidden only in onAnimationEnd after the fade-out finishes.
                    optionsView.setVisibility(VISIBLE);
                    vibrate(context, 50);
                }
                showOptionsAnimation(menuOpen);
                break;
            case "search":
                updateViewVisibility(searchLayout, true);
                searchEditText.requestFocus();
                showKeyBoard(searchEditText);
                break;
            case "close_search":
                // When Values.isIsFullScreen() is false, the whole bar is hidden and alpha reset
                // to 0, undoing showSearchOnly; otherwise only the panel swaps back to the menu.
                if (!Values.isIsFullScreen()) {
                    setVisibility(GONE);
                    container.setAlpha(0);
                }
                updateViewVisibility(searchLayout, false);
                // Clearing the text fires onTextChanged with an empty string, which skips
                // searching.
                searchEditText.setText("");
                hideKeyBoard(searchEditText);
                break;
            case "speed":
                updateViewVisibility(optionsScrollLayout, true);
                break;
            case "close_scroller":
                if (!Values.isIsFullScreen()) {
                    setVisibility(GONE);
                    container.setAlpha(0);
                }
                updateViewVisibility(optionsScrollLayout, false);
                // -1 lies outside the seek bar's default 0..100 range, so the listener can tell
                // that the scroller was closed from a real value.
                onUpdateListener.onValueUpdated(-1);
                break;
            case "up":
                if (searchResults.size() < 1) {
                    Toast.makeText(context, "no matching for " + searchEditText.getText() + " try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Wraps backward: with 3 results and index 0, the index goes to -1 and then
                // becomes 2.
                searchResultIndex -= 1;

                if (searchResultIndex < 0) {
                    searchResultIndex = searchResults.size() - 1;
                }

                if (listView != null) {
                    listView.setSelection(searchResults.get(searchResultIndex));
                    // The 50 ms delay lets the list lay out after setSelection before its visible
                    // children are read.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        // row works out to -firstVisiblePosition, so row + position gives the
                        // child index; with the first visible at 10, the last at 15 and result 12,
                        // row = 5 - 15 = -10 and the child is 2; list rows must be ItemView for
                        // the cast.
                        int firstVisibleRow = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                        int row = firstVisibleRow - listView.getLastVisiblePosition();

                        if (listView.getChildAt((row + searchResults.get(searchResultIndex))) != null) {
                            ((ItemView) listView.getChildAt((row + searchResults.get(searchResultIndex)))).setHighlighted();
                        }
                    }, 50);
                }

                break;
            case "down":
                if (searchResults.size() < 1) {
                    Toast.makeText(context, "no matching for " + searchEditText.getText() + " try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Wraps forward: with 3 results and index 2, the index goes to 3 and then becomes
                // 0.
                searchResultIndex += 1;
                if (searchResultIndex >= searchResults.size()) {
                    searchResultIndex = 0;
                }

                if (listView != null) {
                    listView.setSelection(searchResults.get(searchResultIndex));
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        int firstVisibleRow = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                        int row = firstVisibleRow - listView.getLastVisiblePosition();

                        if (listView.getChildAt((row + searchResults.get(searchResultIndex))) != null) {
                            ((ItemView) listView.getChildAt((row + searchResults.get(searchResultIndex)))).setHighlighted();
                        }
                    }, 50);
                }

                break;
        }
    }

    /**
     * Shows one panel while hiding the menu button and the options, or hides the panel and brings
     * both back; only the layout passed in is touched.
     */
    private void updateViewVisibility(FrameLayout layout, boolean b) {
        if (b) {
            controlButton.setVisibility(GONE);
            optionsView.setVisibility(GONE);
            layout.setVisibility(VISIBLE);
        } else {
            layout.setVisibility(GONE);
            controlButton.setVisibility(VISIBLE);
            optionsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise null the new itemAnimation or hide the options while they open.
     */
    private void showOptionsAnimation(final boolean b) {
        if (itemAnimation != null) {
            itemAnimation.removeAllListeners();
            itemAnimation.cancel();
            itemAnimation = null;
        }

        itemAnimation = new AnimatorSet();

        if (b) {
            // Each animator runs from the property's current value, so a toggle that interrupts
            // another continues from where it stopped instead of jumping.
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(container, ALPHA, 1),

                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(0)).getChildAt(0), ALPHA, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(0)).getChildAt(0), View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(1)).getChildAt(0), ALPHA, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(1)).getChildAt(0), View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(2)).getChildAt(0), ALPHA, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(2)).getChildAt(0), View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(3)).getChildAt(0), ALPHA, 1),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(3)).getChildAt(0), View.SCALE_Y, 1)
            );
        } else {
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(container, ALPHA, 0),

                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(0)).getChildAt(0), ALPHA, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(0)).getChildAt(0), View.SCALE_Y, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(1)).getChildAt(0), ALPHA, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(1)).getChildAt(0), View.SCALE_Y, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(2)).getChildAt(0), ALPHA, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(2)).getChildAt(0), View.SCALE_Y, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(3)).getChildAt(0), ALPHA, 0),
                    ObjectAnimator.ofFloat(((FrameLayout) optionsView.getChildAt(3)).getChildAt(0), View.SCALE_Y, 0)
            );
        }

        itemAnimation.setInterpolator(new DecelerateInterpolator());
        itemAnimation.setDuration(200);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
                // Only the closing run sets the options to GONE.
                if (!b) {
                    optionsView.setVisibility(GONE);
                }
            }
        });
        itemAnimation.start();
    }

    /**
     * Changes visibility only and leaves the container's alpha alone, so with alpha 0 only the
     * control button shows.
     */
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets alpha to 1 at once, with no fade, and shows the slider panel in place of the menu.
     */
    public void showScrollerOnly() {
        setVisibility(VISIBLE);
        container.setAlpha(1);
        updateViewVisibility(optionsScrollLayout, true);
    }

    public void showSearchOnly() {
        setVisibility(VISIBLE);
        container.setAlpha(1);
        updateViewVisibility(searchLayout, true);
        // The focus request is posted so it runs after layout, while the keyboard request is made
        // at once.
        post(() -> {
            searchEditText.requestFocus();
        });
        showKeyBoard(searchEditText);
    }

    /**
     * Re-reads the theme colours from Values for each themed child; the option icons and
     * SliderView's paint are not re-tinted here.
     */
    public void invalidateColors() {
        container.setBackgroundColor(Values.getDialogBackgroundColor());

        controlButton.invalidateColors();

        closeScrollerIcon.setColorFilter(Values.getTextColor());

        numberTextView.setTextColor(Values.getAccentColor());

        closeDialogIcon.setColorFilter(Values.getTextColor());

        searchEditText.setHintTextColor(Values.getTextGrayColor());
        searchEditText.setTextColor(Values.getTextColor());

        upImageView.setColorFilter(Values.getTextColor());

        downImageView.setColorFilter(Values.getTextColor());


        // The catch absorbs addView on a divider that is already attached. The colours above are
        // already applied.
        try {
            //Divider is shown only in the light theme
            if (!Values.isDark()) {
                // Created lazily in case the constructor ran under the dark theme and never built
                // the divider.
                if (divider == null) divider = new View(context);
                divider.setBackgroundColor(Values.getDividerColor());
                container.addView(divider, -1, Utilities.dp(context, 0.8F));
            } else {
                container.removeView(divider);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The listener must be set before the seek bar changes or the scroller closes, since both call
     * it without a null check.
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        this.onUpdateListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sliderView.setProgress(progress);
        numberTextView.setNumber(progress, true);
        onUpdateListener.onValueUpdated(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Pill-shaped accent button with an icon and sliding text, which showContent swaps between the
     * menu and back states.
     */
    private class ControlButton extends FrameLayout {

        public ControlButton(Context context) {
            super(context);

            backgroundDrawable = new Draw.RoundRectDrawable();
            backgroundDrawable.setColor(Values.getAccentColor());
            backgroundDrawable.setCorners(dp(16));
            setBackground(backgroundDrawable);
            setForeground(Draw.rectSelectorDrawable(context, Values.getSelectorColor(), dp(10)));

            imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hamburger));
            imageView.setColorFilter(Values.getSolidColor());
            imageParams = new FrameLayout.LayoutParams(dp(20), dp(20));
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            imageParams.leftMargin = dp(8);
            addView(imageView, imageParams);

            textView = new SlideText(context, 14);
            textView.setFont(Typeface.createFromAsset(context.getAssets(), "fonts/rmedium.ttf"));
            textView.setTextColor(Values.getSolidColor());
            textView.setText("Menu");
            textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.leftMargin = dp(36);
            addView(textView, textParams);
        }

        Draw.RoundRectDrawable backgroundDrawable;
        ImageView imageView;
        FrameLayout.LayoutParams imageParams;
        SlideText textView;
        FrameLayout.LayoutParams textParams;

        public void invalidateColors() {
            backgroundDrawable.setColor(Values.getAccentColor());
            imageView.setColorFilter(Values.getSolidColor());
            textView.setTextColor(Values.getSolidColor());
        }

        public void showContent(boolean b) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), b ? R.drawable.menu_arrow_back : R.drawable.hamburger));
            // The boolean b is passed on to SlideText together with the new label.
            textView.setText(b ? "Back" : "Menu", b);
        }
    }

    /**
     * A horizontal LinearLayout of four cells whose order fixes the child indexes used by the
     * getters and the animation: 0 search, 1 customize, 2 speed and 3 pinned.
     */
    private class OptionsView extends LinearLayout {

        public OptionsView(Context context) {
            super(context);

            ArrayList<Integer> drawables = new ArrayList<>();
            ArrayList<String> tags = new ArrayList<>();

            drawables.add(R.drawable.menu_search);
            drawables.add(R.drawable.menu_customize);
            drawables.add(R.drawable.menu_speed);
            drawables.add(R.drawable.menu_pinnedlist);

            tags.add("search");
            tags.add("customize");
            tags.add("speed");
            tags.add("pinned");

            // A weight of 1.0 with wrap-content width shares the spare width equally, so the icons
            // are spaced evenly; one params object serves all four cells.
            LayoutParams paramsItem = new LayoutParams(-2, -2, 1.0F);
            paramsItem.gravity = Gravity.CENTER_VERTICAL;
            // The count 4 must match the sizes of both lists above, or get(i) fails.
            for (int i = 0; i < 4; i++) {
                addView(createView(drawables.get(i), tags.get(i)), paramsItem);
            }
        }

        private FrameLayout createView(int res, String tag) {
            ImageView imageView = new ImageView(context);
            int padding = dp(6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setColorFilter(Values.getNeutralBorrowColor());
            imageView.setImageDrawable(ContextCompat.getDrawable(context, res));
            imageView.setBackground(circleSelectorDrawable(0));
            imageView.setTag(tag);
            // Icons start at zero alpha and zero height so the first open grows them in.
            imageView.setAlpha(0);
            imageView.setScaleY(0);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(38), dp(38));
            params.gravity = Gravity.CENTER;

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(imageView, params);

            return frameLayout;
        }
    }

    Pattern pattern;
    Matcher matcher;
    /**
     * A scratch field holding the last Arabic text read, overwritten for each entry.
     */
    static String arSRC;
    /**
     * Shared by all instances and filled only once, by the null check in loadSearchData.
     */
    static ArrayList<SearchContainerCell.Items> arabicArray;

    static String enSRC;
    /**
     * Shared by all instances and replaced each time loadSearchData runs.
     */
    static ArrayList<SearchContainerCell.Items> translationArray;
    /**
     * Starts at 1 because the delayed search callback decrements before use, so the first jump
     * lands on result 0.
     */
    int searchResultIndex = 1;

    ListView listView;

    /**
     * Without a list, navigation still moves searchResultIndex but nothing scrolls or highlights.
     */
    public void setListView(ListView lisView) {
        listView = lisView;
    }

    /**
     * Pattern.quote makes the query literal, so "." or "(" match themselves; translation matches
     * come first in list order, then Arabic matches; the static lists must already be loaded,
     * which the constructor does.
     */
    public void search(String query) {
        searchResults = new ArrayList<>();

        pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < translationArray.size(); i++) {
            matcher = pattern.matcher(translationArray.get(i).getSrc());
            if (matcher.find()) {
                searchResults.add(translationArray.get(i).getIndex());
            }
        }

        // Arabic matches are appended after translation matches, and both use the same verse
        // positions. A verse that matches in both texts appears twice in searchResults.
        for (int i2 = 0; i2 < arabicArray.size(); i2++) {
            matcher = pattern.matcher(arabicArray.get(i2).getSrc());
            if (matcher.find()) {
                searchResults.add(arabicArray.get(i2).getIndex());
            }
        }

        // Reset so the callback's decrement selects the first result of the new query.
        searchResultIndex = 1;

        // Created once and reused. The callback reads searchResults and searchResultIndex when it runs, so
        // it always uses the latest query's results.
        if (searchHandler == null) {
            // The no-argument Handler binds to the looper of the calling thread, which here is the
            // one delivering text events.
            searchHandler = new Handler();
            searchCallback = () -> {
                if (searchResults.size() < 1) {
                    Toast.makeText(context, "no matching for " + searchEditText.getText() + " try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                hideKeyBoard(searchEditText);

                // From the reset value 1 this gives 0; a wrap to the last result happens only when
                // the index is already 0.
                searchResultIndex -= 1;

                if (searchResultIndex < 0) {
                    searchResultIndex = searchResults.size() - 1;
                }

                if (listView != null) {
                    listView.setSelection(searchResults.get(searchResultIndex));
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        int firstVisibleRow = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                        int row = firstVisibleRow - listView.getLastVisiblePosition();

                        if (listView.getChildAt((row + searchResults.get(searchResultIndex))) != null) {
                            ((ItemView) listView.getChildAt((row + searchResults.get(searchResultIndex)))).setHighlighted();
                        }
                    }, 50);
                }

            };
        }

        // Debounces typing: each edit removes the pending callback and posts it again, so the jump
        // happens only DELAY_MILLIS after the last keystroke.
        searchHandler.removeCallbacks(searchCallback);
        searchHandler.postDelayed(searchCallback, DELAY_MILLIS);
    }

    /**
     * The typing pause, in milliseconds, that must pass before the search result is shown.
     */
    int DELAY_MILLIS = 1800;

    Handler searchHandler;
    Runnable searchCallback;

    /**
     * Reads each asset whole into a buffer sized by available(), decodes it as UTF-8 and parses it
     * as a JSONArray.
     */
    public static void loadSearchData(Context context) {
        // The Arabic text is parsed only on the first call; later calls reuse the static list.
        if (arabicArray == null) {
            int index = 0;
            arabicArray = new ArrayList<>();

            try {
                InputStream inputStream = context.getAssets().open("arabic.json");

                int size = inputStream.available();
                byte[] buffer = new byte[size];

                inputStream.read(buffer);

                inputStream.close();

                String json = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(json);

                // Each element's "text" value gets a running index from 0, which is the adapter
                // position stored in searchResults.
                for (int i = 0; i < jsonArray.length(); i++) {
                    arSRC = jsonArray.getJSONObject(i).getString("text");
                    arabicArray.add(new SearchContainerCell.Items(arSRC, index));

                    index += 1;
                }
            } catch (IOException | JSONException ignore) {
                ignore.printStackTrace();
            }
        }

        // Starts at -1 and increments before each add, so the first verse gets 0; the count runs
        // across groups, so with 7 verses in the first group the next group's first verse gets 7;
        // the file name comes from JsonData.getResource() at call time, and failures are ignored
        // silently.
        int index = -1;
        translationArray = new ArrayList<>();

        try {
            InputStream inputStream = context.getAssets().open(JsonData.getResource() + ".json");

            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            String json = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(json);
            JSONArray jsonArray2;

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each top-level object holds a "verses" array whose entries carry a "translation"
                // string.
                jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("verses");

                for (int j = 0; j < jsonArray2.length(); j++) {
                    enSRC = jsonArray2.getJSONObject(j).getString("translation");
                    index+=1;
                    translationArray.add(new SearchContainerCell.Items(enSRC, index));
                }
            }
        } catch (JSONException | IOException ignore) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            if (s.toString().equals(" ")) return;
            search(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Draws a translucent accent bar from the left edge to xValue, behind the invisible seek bar.
     */
    private static class SliderView extends View {

        public SliderView(Context context) {
            super(context);

            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            fillPaint = new Paint(1);
            fillPaint.setColor(Values.getAccentColorAlpha(120));
            fillRectF = new RectF();
        }

        Paint fillPaint;

        RectF fillRectF;

        int xValue;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            fillRectF.left = 0;
            fillRectF.top = 0;
            fillRectF.right = xValue;
            fillRectF.bottom = getMeasuredHeight();

            // Radii of 0 make this a plain rectangle.
            canvas.drawRoundRect(fillRectF, 0, 0, fillPaint);
        }

        public void setProgress(int progress) {
            // Scales the measured width by progress out of 100; at 1000 px wide and progress 35,
            // the fill is 350 px; the width is read only here, so a later resize shows only after
            // the next progress change.
            xValue = (getMeasuredWidth() * progress) / 100;
            invalidate();
        }
    }

    /**
     * Receives the slider progress, 0..100, or -1 when the scroller is closed.
     */
    public interface OnUpdateListener {
        void onValueUpdated(int progress);
    }

}
