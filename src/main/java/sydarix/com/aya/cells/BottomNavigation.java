/*
 * Builds a bottom bar with two faces: a row of up to four icon tabs next to a search pill, and a
 * media-player strip with play/pause, a seek bar, playing order, previous and next. Tab taps go
 * through onClick to setSelectedPage, which animates icon scale, recolors the icons and reports
 * the index to the onItemSelected listener; the search pill reports -1 instead. When a ViewPager
 * is attached before setNavigationMode, dragging between pages cross-fades the two faces and the
 * selected page decides which face stays visible. setSearch morphs the tab row into a pulsing
 * recording hint, and updateTheme re-applies theme colors to every part.
 */
package sydarix.com.aya.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.VoiceMagic.recording.Recorder;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.drawable.PlayPauseDrawable;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class BottomNavigation extends FrameLayout implements View.OnClickListener {
    /**
     * Reused as a scratch holder for several children's params during construction; its final
     * value is the search pill's params.
     */
    FrameLayout.LayoutParams params;
    public PlayerBottomLayout playerBottomLayout;
    View divider;
    Context context;
    FrameLayout.LayoutParams dividerParams;
    FrameLayout.LayoutParams containerParams;
    FrameLayout container;
    ViewPager viewPager;
    NavigationMode mode;
    Draw.RoundRectDrawable roundRectDrawable;
    BlobCircle blobCircle;
    LinearLayout buttonContainer;
    FrameLayout.LayoutParams imageParams;
    RecordingTextHint recordingTextHint;

    /**
     * Ids holds drawable resource ids, one per tab, in tab order. It needs one to four entries,
     * because the holder and icon arrays have four slots and icon 0 is highlighted
     * unconditionally. Those arrays, the scale constants and the interpolator are field
     * initializers, so they are ready before this body runs.
     */
    public BottomNavigation(Context context, ArrayList<Integer> Ids) {
        super(context);
        this.context = context;
        setBackgroundColor(Utils.getBackgroundColor());
        container = new FrameLayout(context);

        roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setCorners(Utilities.dp(12));
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        // Forcing LTR keeps the search pill at the physical right and the tabs at the left in RTL
        // locales too.
        container.setLayoutDirection(FrameLayout.LAYOUT_DIRECTION_LTR);
        // The bar is 48dp tall, vertically centered and inset 12dp on each side.
        params = new FrameLayout.LayoutParams(-1, Utilities.dp(48));
        params.gravity = Gravity.CENTER;
        params.leftMargin = Utilities.dp(12);
        params.rightMargin = Utilities.dp(12);
        addView(container, params);
        blobCircle = new BlobCircle(context);
        blobCircle.setTag("search");
        blobCircle.setOnClickListener(this);
        blobCircle.setBottomNavigation(this);
        // The pill is 110dp wide with a 5dp right margin, so it covers the right 115dp of the
        // container; the tab row's 120dp right margin leaves a 5dp gap before it.
        params = new FrameLayout.LayoutParams(Utilities.dp(110), Utilities.dp(34));
        params.rightMargin = Utilities.dp(5);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        container.addView(blobCircle, params);

        buttonContainer = new LinearLayout(context);
        containerParams = new FrameLayout.LayoutParams(-1, -1);
        containerParams.rightMargin = Utilities.dp(120);
        recordingTextHint = new RecordingTextHint(context);
        recordingTextHint.setAlpha(0f);
        // The hint shares containerParams, so it lies exactly over the tab row; it starts at alpha
        // 0 and setSearch swaps the two.
        container.addView(buttonContainer, containerParams);
        container.addView(recordingTextHint, containerParams);

        imageParams = new FrameLayout.LayoutParams(Utilities.dp(22), Utilities.dp(22));
        imageParams.gravity = Gravity.CENTER;
        size = Ids.size();
        // Each holder's tag is its Integer index, which onClick casts back to pick the page; every
        // icon is the same 22dp, so weight 1 splits the row's width equally among the holders.
        for (int i = 0; i < size; i++) {
            holders[i] = new FrameLayout(context);
            holders[i].setTag(i);
            holders[i].setOnClickListener(this);
            holders[i].setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(15), Color.TRANSPARENT, ColorUtils.setAlphaComponent(Utils.getAccentColor(), 100)));
            imageViews[i] = new ImageView(context);
            imageViews[i].setColorFilter(Utils.getNeutralBorrowColor());
            imageViews[i].setImageDrawable(ContextCompat.getDrawable(context, Ids.get(i)));
            holders[i].addView(imageViews[i], imageParams);
            buttonContainer.addView(holders[i], new LinearLayout.LayoutParams(-2, -1, 1));
        }
        divider = new View(context);
        divider.setBackgroundColor(Utils.getDividerColor());
        // A 0.5dp hairline with no gravity set, so it sits along the top edge of the bar.
        dividerParams = new FrameLayout.LayoutParams(-1, Utilities.dp(context, 0.5f));
        addView(divider, dividerParams);
        // Tab 0 starts enlarged and accented to match selectedPosition's initial value of 0.
        imageViews[0].setScaleX(SCALE_PRESSED_VALUE);
        imageViews[0].setScaleY(SCALE_PRESSED_VALUE);
        imageViews[0].setColorFilter(Utils.getAccentColor());
        // Added last so it draws over the tab row when visible; it starts GONE, matching the
        // main-navigator face.
        playerBottomLayout = new PlayerBottomLayout(context);
        playerBottomLayout.setVisibility(View.GONE);
        addView(playerBottomLayout, -1, -1);
    }

    /**
     * Returns the value last passed to setNavigationMode; page changes in pager mode do not update
     * it.
     */
    public NavigationMode getMode() {
        return mode;
    }

    /**
     * An f of 0 shows the divider fully and 1 hides it; for example, 0.25 gives alpha 0.75.
     */
    public void setNavigationModeProgress(float f) {
        divider.setAlpha(1f - f);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Call setViewPager first. With a pager set, this only registers a page listener, and
     * visibility then follows paging. Without one, the mode is applied at once. Each call made
     * with a pager registers one more listener.
     */
    public void setNavigationMode(NavigationMode navigationMode) {
        mode = navigationMode;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // An offset of 0 means the pager is resting on a page, so there is nothing to
                    // cross-fade; onPageSelected has already set the final visibility.
                    if (v == 0) return;
                    // Both faces must be VISIBLE during a drag for the fade to show, even if one
                    // was GONE.
                    playerBottomLayout.setVisibility(View.VISIBLE);
                    buttonContainer.setVisibility(View.VISIBLE);
                    blobCircle.setVisibility(View.VISIBLE);
                    _setAlpha(i, v);
                }

                @Override
                public void onPageSelected(int i) {
                    // Page 0 shows the tab row; any other page shows the player strip.
                    setVisibility(i == 0 ? NavigationMode.MAIN_NAVIGATOR : NavigationMode.PLAYER_CONTROLLER);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else setVisibility(navigationMode);
    }

    /**
     * Cross-fades by page offset. From page 0 the player fades in as v grows: v = 0.3 gives the
     * player alpha 0.3 and the tabs and pill 0.7. From any other page the roles swap, so the same
     * v gives the player 0.7 and the tabs 0.3.
     */
    private void _setAlpha(int i, float v) {
        if (i == 0) {
            playerBottomLayout.setAlpha(v);
            buttonContainer.setAlpha(1f - v);
            blobCircle.setAlpha(1f - v);
        } else {
            playerBottomLayout.setAlpha(1f - v);
            buttonContainer.setAlpha(v);
            blobCircle.setAlpha(v);
        }
    }

    /**
     * A private overload keyed by mode, distinct from View.setVisibility(int). It sets the final
     * visible state of each part and leaves their alphas as they are. The divider shows only in
     * the navigator face.
     */
    private void setVisibility(NavigationMode navigationMode) {
        switch (navigationMode) {
            case MAIN_NAVIGATOR:
                playerBottomLayout.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                blobCircle.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case PLAYER_CONTROLLER:
                playerBottomLayout.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.GONE);
                blobCircle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
        }
    }

    ValueAnimator valueAnimator;
    /**
     * Search morph progress: 0 shows the tabs and 1 shows the recording hint. It is kept between
     * calls so that a new animation starts where the last one stopped.
     */
    float progress = 0;
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Cancels any running morph and animates from the current progress to the target over 250ms,
     * so a reversal midway continues smoothly. With progress at 0.4, setSearch(false) runs from
     * 0.4 to 0. The tabs scale and fade by 1 - progress, while the hint follows progress.
     */
    public void setSearch(boolean search) {
        if (valueAnimator != null) valueAnimator.cancel();
        valueAnimator = ValueAnimator.ofFloat(progress, search ? 1 : 0);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(decelerateInterpolator);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            progress = (float) valueAnimator1.getAnimatedValue();
            buttonContainer.setScaleX(1f - progress);
            buttonContainer.setScaleY(1f - progress);
            buttonContainer.setAlpha(1f - progress);
            recordingTextHint.setScaleX(progress);
            recordingTextHint.setScaleY(progress);
            recordingTextHint.setAlpha(progress);
        });
        valueAnimator.start();
        // The hint's pulse loop also writes its alpha, so once the morph ends the pulse drives it.
        // Passing false stops the pulse while the morph fades the hint out.
        recordingTextHint.runAnimation(search);
    }

    /**
     * Search pill: a mic icon and a label on a rounded, accent-tinted background. The parent tags
     * it "search" so that its onClick reports -1 instead of a page index.
     */
    public static class BlobCircle extends FrameLayout {
        ImageView imageView;
        TextView textView;
        Recorder recorder;
        BottomNavigation bottomNavigation;

        public void setBottomNavigation(BottomNavigation bottomNavigation) {
            this.bottomNavigation = bottomNavigation;
        }

        public BlobCircle(Context context) {
            super(context);
            // The base tint is the accent at alpha 20 of 255 in a dark theme or 35 in a light one.
            setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(18), ColorUtils.setAlphaComponent(Utils.getAccentColor(), Utils.isDark() ? 20 : 35), 0x30000000));
            ScaleStateAnimator.apply(this, 0.03f, 1.3f);
            imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_filled_mic));
            imageView.setColorFilter(iconColor());
            FrameLayout.LayoutParams paclParams = new FrameLayout.LayoutParams(Utilities.dp(24), Utilities.dp(24));
            paclParams.gravity = Gravity.CENTER_VERTICAL;
            paclParams.leftMargin = Utilities.dp(10);
            addView(imageView, paclParams);

            textView = new TextView(context);
            textView.setTextColor(iconColor());
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(Utilities.dp(14), 0, Utilities.dp(5), 0);
            textView.setTypeface(Utilities.getTitleTypeFace());
            // Uses the platform's own search_go string, so the label is localized without an app
            // resource.
            textView.setText(context.getString(android.R.string.search_go));
            paclParams = new FrameLayout.LayoutParams(-2, -2);
            paclParams.gravity = Gravity.CENTER_VERTICAL;
            // The 30dp left margin plus the text's 14dp left padding places the label past the
            // icon, which spans 10dp to 34dp.
            paclParams.leftMargin = Utilities.dp(30);
            addView(textView, paclParams);

            recorder = new Recorder(context);
        }

        /**
         * Derives a muted accent by lowering HSV saturation and value by 0.15 each, with the hue
         * unchanged; for example, S 0.8 and V 0.9 become S 0.65 and V 0.75.
         */
        private int iconColor() {
            float[] hsv = new float[3];
            Color.colorToHSV(Utils.getAccentColor(), hsv);
            hsv[1] -= 0.15f;
            hsv[2] -= 0.15f;
            return Color.HSVToColor(hsv);
        }

        private void updateUi(boolean z) {
            MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
            setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10), z ? Utils.getAccentColor() : 0x20525252, Utils.getSelectorColor()));
            imageView.setColorFilter(z ? Utils.getSolidColor() : Utils.getNeutralBorrowColor());
            textView.setTextColor(z ? Utils.getSolidColor() : Utils.getNeutralBorrowColor());
        }

        /**
         * Re-reads theme colors after a theme change; the background here uses accent alpha 25 in
         * dark or 40 in light.
         */
        public void updateTheme() {
            setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(18), ColorUtils.setAlphaComponent(Utils.getAccentColor(), Utils.isDark() ? 25 : 40), 0x30000000));
            imageView.setColorFilter(iconColor());
            textView.setTextColor(iconColor());
        }
    }

    /**
     * Chooses between the tab-row face and the player-strip face.
     */
    public enum NavigationMode {
        MAIN_NAVIGATOR, PLAYER_CONTROLLER
    }

    /**
     * Player strip: a play/pause button at the left, a seek bar in the middle and a 120dp group of
     * playing order, previous and next on the right. The controls are exposed through getters so
     * the owner can attach behavior, and each one carries a String tag.
     */
    public static class PlayerBottomLayout extends FrameLayout {
        ImageView playImageView, next, previous, playingOrder;
        PlayPauseDrawable playPauseDrawable;
        CircularProgressDrawable progressDrawable;
        LayoutParams playImageParams, seekBarParams;
        SeekBarView seekView;
        LinearLayout linearLayout;

        public PlayerBottomLayout(Context context) {
            super(context);
            // LTR keeps the play button at the left and the control group at the right in RTL
            // locales.
            setLayoutDirection(FrameLayout.LAYOUT_DIRECTION_LTR);
            Utilities.initializeDensity(context);
            playImageView = new ImageView(context);
            playImageView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), getRoundColor(), 0x50000000));

            playImageView.setTag("play");
            int xPadding = Utilities.dp(10);
            playImageView.setPadding(xPadding, xPadding, xPadding, xPadding);
            playPauseDrawable = new PlayPauseDrawable(context, 10);
            playImageView.setImageDrawable(playPauseDrawable);
            // Shown in place of the play/pause icon while waiting, via setIsWaitingDrawable.
            progressDrawable = new CircularProgressDrawable(Utilities.dp(20), Utilities.dp(3), Utils.getTextColor());
            playPauseDrawable.setColor(Utils.getActionBarIconColor());
            progressDrawable.setColor(Utils.getActionBarIconColor());
            playImageParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
            playImageParams.leftMargin = Utilities.dp(15);
            playImageParams.gravity = Gravity.CENTER_VERTICAL;
            addView(playImageView, playImageParams);
            seekView = new SeekBarView(context);
            seekView.setOuterColor(Utils.getActionBarIconColor());
            seekView.setInnerColors(ColorUtils.setAlphaComponent(0xffcfcfcf, 90), ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 100));
            seekBarParams = new FrameLayout.LayoutParams(-1, Utilities.dp(30));
            seekBarParams.gravity = Gravity.CENTER_VERTICAL;
            // The play button spans 15dp to 55dp, so a 65dp left margin leaves a 10dp gap before
            // the seek bar.
            seekBarParams.leftMargin = Utilities.dp(65);
            // 140dp = 15dp right margin + 120dp order/previous/next group + 5dp gap.
            seekBarParams.rightMargin = Utilities.dp(140);
            addView(seekView, seekBarParams);
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), getRoundColor(), 0x50000000));
            playingOrder = new ImageView(context);
            playingOrder.setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
            playingOrder.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), Color.TRANSPARENT, 0x50000000));
            playingOrder.setTag("order");
            playingOrder.setColorFilter(Utils.getActionBarIconColor());
            // Order 1 shows repeat-one, 2 shows shuffle and any other value shows repeat-all.
            int order = PlayerAssistSet.getPlayingOrder();
            playingOrder.setImageDrawable(ContextCompat.getDrawable(context, order == 1 ? R.drawable.player_repeatone
                    : order == 2 ? R.drawable.player_repeat_shuffle : R.drawable.player_repeatall));
            // Three 40dp buttons fill the 120dp group exactly.
            linearLayout.addView(playingOrder, Utilities.dp(40), Utilities.dp(40));
            previous = new ImageView(context);
            previous.setPadding(Utilities.dp(4), Utilities.dp(4), Utilities.dp(4), Utilities.dp(4));
            previous.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), Color.TRANSPARENT, 0x50000000));
            previous.setTag("previous");
            previous.setColorFilter(Utils.getActionBarIconColor());
            previous.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.previous));
            linearLayout.addView(previous, Utilities.dp(40), Utilities.dp(40));

            next = new ImageView(context);
            next.setPadding(Utilities.dp(4), Utilities.dp(4), Utilities.dp(4), Utilities.dp(4));
            next.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), Color.TRANSPARENT, 0x50000000));
            next.setTag("next");
            next.setColorFilter(Utils.getActionBarIconColor());
            next.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.next));
            linearLayout.addView(next, Utilities.dp(40), Utilities.dp(40));

            FrameLayout.LayoutParams paload = new LayoutParams(Utilities.dp(120), Utilities.dp(40));
            paload.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            paload.rightMargin = Utilities.dp(15);
            addView(linearLayout, paload);
        }

        public SeekBarView getSeekView() {
            return seekView;
        }

        public ImageView getPlayImageView() {
            return playImageView;
        }

        public ImageView getPrevious() {
            return previous;
        }

        public ImageView getNext() {
            return next;
        }

        public ImageView getPlayingOrderImage() {
            return playingOrder;
        }

        /**
         * Passes the flag to the drawable; isPause reads it back from there.
         */
        public void updatePlayingDrawable(boolean isPaused) {
            playPauseDrawable.setPause(isPaused);
        }

        /**
         * Swaps which drawable the play button shows. The play/pause drawable object is kept, so
         * switching back restores its last state.
         */
        public void setIsWaitingDrawable(boolean isWaiting) {
            if (progressDrawable != null && playPauseDrawable != null) {
                playImageView.setImageDrawable(isWaiting ? progressDrawable : playPauseDrawable);
            }
        }

        public boolean isPause() {
            return playPauseDrawable.isPause();
        }

        /**
         * Rebuilds both rounded backgrounds with getRoundColor and recolors every icon, both
         * drawables and the seek bar's outer color; the seek bar's inner colors keep their
         * construction values.
         */
        public void updateTheme() {
            playImageView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), getRoundColor(), 0x50000000));
            linearLayout.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(20), getRoundColor(), 0x50000000));
            playImageView.setColorFilter(Utils.getActionBarIconColor());
            playPauseDrawable.setColor(Utils.getActionBarIconColor());
            progressDrawable.setColor(Utils.getActionBarIconColor());
            seekView.setOuterColor(Utils.getActionBarIconColor());
            next.setColorFilter(Utils.getActionBarIconColor());
            previous.setColorFilter(Utils.getActionBarIconColor());
            playingOrder.setColorFilter(Utils.getActionBarIconColor());
        }

        /**
         * Background tint for the play button and the control group, chosen by theme mode 1, 2 or
         * anything else, then by dark or light. For example, mode 2 in dark gives 0x05ffffff, a
         * faint white.
         */
        public int getRoundColor() {
            boolean isDark = Utils.isDark();
            switch (Utils.getThemeMode()) {
                case 1:
                    return isDark ? 0x25000000 : 0x20000000;
                case 2:
                    return isDark ? 0x05ffffff : 0x10000000;
                default:
                    return isDark ? 0x30000000 : 0x20000000;
            }
        }
    }

    /**
     * A row with a red dot and a "Release to search" label, shown over the tabs during setSearch.
     */
    private static class RecordingTextHint extends LinearLayout {
        ImageView imageView;
        TextView textView;
        ValueAnimator valueAnimator;

        public RecordingTextHint(Context context) {
            super(context);

            imageView = new ImageView(context);
            imageView.setColorFilter(0xffb06464);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utilities.dp(8), Utilities.dp(8));
            layoutParams.leftMargin = Utilities.dp(10);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(imageView, layoutParams);

            textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(Utils.getTextColor());
            textView.setText("Release to search");
            layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = Utilities.dp(10);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textView, layoutParams);
        }

        /**
         * true starts an endless 1.5s loop that ramps this view's alpha from 0 to 1 and restarts;
         * false cancels the current loop.
         */
        public void runAnimation(boolean search) {
            if (!search && valueAnimator != null) {
                valueAnimator.cancel();
                return;
            }
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(1500);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(valueAnimator1 -> setAlpha(((float) valueAnimator1.getAnimatedValue())));
            valueAnimator.start();
        }
    }

    /**
     * Draws one line of text by hand, offset horizontally by an amount that translate increases.
     */
    public static class MovingTextView extends View {
        int color;
        Canvas canvas;
        float translateX;
        Paint paint;
        String text;
        int width;
        int height;
        Context context;

        public MovingTextView(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.context = context;
            // color is still 0 here, so the paint is fully transparent until setTextColor is
            // called.
            paint.setColor(color);
            // height serves as both the 10dp side inset and the baseline offset in onDraw.
            height = Utilities.dp(10);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            width = (int) Math.ceil(paint.measureText(text));
            int x = LanguageManager.isRTL() ? getMeasuredWidth() - width - height : height;
            canvas.drawText(text, x + translateX, (height + getMeasuredHeight()) / 2f, paint);
            this.canvas = canvas;
        }

        /**
         * Shifts the text 50px further right and redraws.
         */
        public void translate() {
            // The offset accumulates with each call, and nothing in this class resets it.
            translateX += 50;
            invalidate();
        }

        public void setText(String text) {
            this.text = text;
            invalidate();
        }

        public String getText() {
            return text;
        }

        /**
         * Takes effect on the next redraw, because no invalidate is made here.
         */
        public void setTextColor(int color) {
            paint.setColor(color);
        }

        /**
         * textSize is given in dp and converted to pixels.
         */
        public void setTextSize(float textSize) {
            paint.setTextSize(Utilities.dp(context, textSize));
        }

        public void setTypeface(Typeface typeface) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * Fixed at four slots; only the first size entries are filled.
     */
    FrameLayout[] holders = new FrameLayout[4];
    ImageView[] imageViews = new ImageView[4];

    @Override
    public void onClick(View view) {
        // Only the pill has a String tag. Tabs carry Integer tags, which the cast below unboxes.
        if (view.getTag().toString().equals("search")) {
            if (onItemSelected != null) onItemSelected.onSelected(-1);
            return;
        }
        setSelectedPage((int) view.getTag());
    }

    int selectedPosition = 0;
    /**
     * Selecting the current tab does nothing, not even a listener call. Otherwise any running
     * scale set is cancelled first so that two sets never fight over the same icons. The new icon
     * then grows to 1.15 while the old one returns to 1 over 400ms, and the colors switch at once.
     * From 0 to 2: icon 2 enlarges and turns accent, icon 0 shrinks and turns neutral,
     * selectedPosition becomes 2 and the listener receives 2. i must be below size.
     */
    public void setSelectedPage(int i) {
        if (i == selectedPosition) return;
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        itemAnimation.playTogether(
                ObjectAnimator.ofFloat(imageViews[i], View.SCALE_X, SCALE_PRESSED_VALUE),
                ObjectAnimator.ofFloat(imageViews[i], View.SCALE_Y, SCALE_PRESSED_VALUE),
                ObjectAnimator.ofFloat(imageViews[selectedPosition], View.SCALE_X, SCALE_DEFAULT_VALUE),
                ObjectAnimator.ofFloat(imageViews[selectedPosition], View.SCALE_Y, SCALE_DEFAULT_VALUE)
        );
        itemAnimation.setInterpolator(decelerateInterpolator);
        itemAnimation.setDuration(400);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
            }
        });
        itemAnimation.start();
        imageViews[i].setColorFilter(Utils.getAccentColor());
        // Runs before selectedPosition is updated, so it still refers to the old tab.
        imageViews[selectedPosition].setColorFilter(Utils.getNeutralBorrowColor());
        selectedPosition = i;
        if (onItemSelected != null) onItemSelected.onSelected(i);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Receives tab indices, and -1 for the search pill.
     */
    onItemSelected onItemSelected;

    public void setOnItemSelected(BottomNavigation.onItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    /**
     * The tab count taken from the constructor's Ids; it bounds the loops over the arrays.
     */
    int size;

    /**
     * Resets every tab to neutral and then re-accents the selected one, so the highlight survives
     * a theme change.
     */
    public void updateTheme() {
        for (int i = 0; i < size; i++) {
            imageViews[i].setColorFilter(Utils.getNeutralBorrowColor());
            holders[i].setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(15), Color.TRANSPARENT, ColorUtils.setAlphaComponent(Utils.getAccentColor(), 100)));
        }
        imageViews[selectedPosition].setColorFilter(Utils.getAccentColor());
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackgroundColor(Utils.getBackgroundColor());
        if (blobCircle != null) blobCircle.updateTheme();
        if (playerBottomLayout != null) playerBottomLayout.updateTheme();
        divider.setBackgroundColor(Utils.getDividerColor());
    }

    /**
     * Tap callback; -1 stands for the search pill.
     */
    public interface onItemSelected {
        void onSelected(int i);
    }

    AnimatorSet itemAnimation;
    /**
     * Scale of the selected tab's icon; the other icons sit at SCALE_DEFAULT_VALUE.
     */
    float SCALE_PRESSED_VALUE = 1.15f;
    float SCALE_DEFAULT_VALUE = 1f;
}
