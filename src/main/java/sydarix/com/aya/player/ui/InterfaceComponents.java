/*
 * Builds the music player's header panel as a FrameLayout of child views created in code: a
 * background pattern image, a rounded cover, two title views, author text, a seek bar, and
 * play-order and list buttons. An integer mode picks between a compact layout (mode 0: a
 * fixed-height strip with a small cover at the left) and a full-height layout (any other value: a
 * large centered cover). Each child's position comes from a get…Params method that reads
 * interfaceMode, so setInterfaceMode stores the new mode before it re-applies them. Clicks are
 * forwarded to a ComponentsAction listener as the clicked view's tag string, and a finished
 * seek-bar drag is forwarded as its progress value.
 */
package sydarix.com.aya.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.Oasis.FloatingName;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class InterfaceComponents extends FrameLayout implements View.OnClickListener, SeekBarView.SeekBarViewDelegate {

    /**
     * Receives clicks and finished drags; while it is null, both are silently dropped.
     */
    ComponentsAction componentsAction;
    CoverImage coverImage;
    FloatingName.ClippingTextViewSwitcher titleText1;
    SlideText titleText2;
    SeekBarView seekView;
    /**
     * The last bitmap given to setCover, kept so getCoverBitmap can return it; CoverImage holds
     * its own reference for drawing.
     */
    Bitmap coverBitmap;
    ImageView patternImage;
    TextView authorTextView;
    ImageView playingOrder;
    ImageView playingList;
    Context context;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Every branch tests only for 0, so 0 means compact and any other value means full layout.
     */
    int interfaceMode;
    /**
     * Computed once when the panel is created; when true, the author text and seek bar use fixed
     * light greys instead of theme colors, and later theme changes do not update it.
     */
    boolean isActionBarAccented = !Utils.isDark() && Utils.getThemeMode() != 2;
    /**
     * Read once; compact mode adds it to the panel height and the cover's top margin so the
     * content starts below the status bar.
     */
    int STATUS_BAR_HEIGHT;
    public InterfaceComponents(Context context,int interfaceMode) {
        super(context);
        // Children inherit this direction by default, so text and layout keep the left-to-right
        // arrangement under right-to-left locales.
        setLayoutDirection(FrameLayout.LAYOUT_DIRECTION_LTR);
        this.context = context;
        this.interfaceMode = interfaceMode;
        STATUS_BAR_HEIGHT = Utilities.getStatusBarHeight(context);
        setBackgroundColor(Utils.getActionBarColor());
        // For example, if dp(170) yields 510 px and the status bar is 72 px, the compact panel is
        // 582 px high; full mode fills the parent.
        int h = (interfaceMode == 0) ? Utilities.dp(170) + STATUS_BAR_HEIGHT : LayoutParams.MATCH_PARENT;
        // Only stored here; the caller applies it through getInterfaceParams, whereas
        // setInterfaceMode applies its own copy directly.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        patternImage = new ImageView(context);
        patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The pattern is set only when SetConfig.getType() returns 1; otherwise the image view
        // stays empty and the action bar color shows through.
        if (SetConfig.getType() == 1) patternImage.setImageBitmap(SetConfig.getCurrentImageBitmap());
        LayoutParams patternImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(patternImage, patternImageParams);
        coverImage = new CoverImage(context,interfaceMode);
        // Tags are the strings passed to ComponentsAction.onClick: "cover", "order" and "list".
        coverImage.setTag("cover");
        coverImage.setOnClickListener(this);
        addView(coverImage, getCoverParams());
        // The switcher calls createTextView to obtain each text view it shows, so every one gets
        // the same bold, single-line, ellipsized style.
        titleText1 = new FloatingName.ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView tv = new TextView(context);
                tv.setTextColor(Utils.getActionBarIconColor());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine(true);
                return tv;
            }
        };
        addView(titleText1, getTitleParams1());
        titleText2 = new SlideText(context,15);
        titleText2.setTextColor(Utils.getActionBarIconColor());
        titleText2.setCenter(true);
        titleText2.setFont(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(titleText2, getTitleParams2());
        // Only one title view is visible per mode, but setTitleText writes to both so a mode
        // switch shows the current title.
        if (interfaceMode == 0) titleText2.setVisibility(GONE);
        else titleText1.setVisibility(GONE);
        authorTextView = new TextView(context);
        if (isActionBarAccented)
            authorTextView.setTextColor(ColorUtils.setAlphaComponent(0xFFCFCFCF, 190));
        else authorTextView.setTextColor(Utils.getNeutralBorrowColor());
        authorTextView.setGravity(Gravity.CENTER_VERTICAL);
        authorTextView.setTypeface(Utilities.getTypeFace());
        authorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        authorTextView.setEllipsize(TextUtils.TruncateAt.END);
        authorTextView.setSingleLine(true);
        addView(authorTextView, getAuthorTextParams());
        seekView = new SeekBarView(context);
        if (isActionBarAccented) {
            seekView.setOuterColor(Utils.getActionBarIconColor());
            seekView.setInnerColors(
                    ColorUtils.setAlphaComponent(0xFFCFCFCF, 90),
                    ColorUtils.setAlphaComponent(0xFFDDDDDD, 120)
            );
            seekView.setHoverDrawableColor(0xFFCFCFCF);
        }
        seekView.setDelegate(this);
        addView(seekView, getSeekBarParams());
        playingOrder = new ImageView(context);
        int type = PlayerAssistSet.getPlayingOrder();
        // Order 1 shows the repeat-one icon, 2 the shuffle icon and any other value repeat-all;
        // this sets only the initial icon, and getPlayingOrderImage lets callers change it later.
        int icon = type == 1 ? R.drawable.player_repeatone : type == 2 ? R.drawable.player_repeat_shuffle : R.drawable.player_repeatall;
        playingOrder.setImageDrawable(ContextCompat.getDrawable(context, icon));
        int padding = Utilities.dp(5);
        playingOrder.setPadding(padding, padding, padding, padding);
        playingOrder.setColorFilter(Utils.getActionBarIconColor());
        playingOrder.setBackground(Draw.circleSelectorDrawable(0));
        playingOrder.setTag("order");
        playingOrder.setOnClickListener(this);
        addView(playingOrder, getOrderButtonParams());
        playingList = new ImageView(context);
        playingList.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_list));
        padding = Utilities.dp(7);
        playingList.setPadding(padding, padding, padding, padding);
        playingList.setColorFilter(Utils.getActionBarIconColor());
        playingList.setBackground(Draw.circleSelectorDrawable(0));
        // The list button exists in both modes but is hidden in compact mode.
        if (interfaceMode == 0) playingList.setVisibility(GONE);
        playingList.setTag("list");
        playingList.setOnClickListener(this);
        addView(playingList, getListButtonParams());
    }

    @Override
    public void onClick(View v) {
        // Each view registered with this listener has a tag set first; its string form is what the
        // listener receives.
        if(componentsAction != null)componentsAction.onClick(v.getTag().toString());
    }

    /**
     * Title and list-button positions do not depend on the mode, so only the panel, cover, author,
     * seek bar and order button get new params; the cover also recomputes its corner radius and
     * placeholder text metrics.
     */
    public void setInterfaceMode(int mode){
        interfaceMode = mode;
        int h = (interfaceMode == 0) ? Utilities.dp(170) + STATUS_BAR_HEIGHT : LayoutParams.MATCH_PARENT;
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        setLayoutParams(layoutParams);
        coverImage.setLayoutParams(getCoverParams());
        coverImage.updateModeComponents(mode);
        authorTextView.setLayoutParams(getAuthorTextParams());
        seekView.setLayoutParams(getSeekBarParams());
        playingOrder.setLayoutParams(getOrderButtonParams());
        if (mode == 0) {
            playingList.setVisibility(GONE);
            titleText1.setVisibility(VISIBLE);
            titleText2.setVisibility(GONE);
        } else {
            playingList.setVisibility(VISIBLE);
            titleText1.setVisibility(GONE);
            titleText2.setVisibility(VISIBLE);
        }
    }

    public void setComponentsAction(ComponentsAction componentsAction) {
        this.componentsAction = componentsAction;
    }

    /**
     * Returns the params for the current mode; setInterfaceMode replaces this object, so callers
     * holding the old one see stale values.
     */
    public FrameLayout.LayoutParams getInterfaceParams() {
        return layoutParams;
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Only the value at release is forwarded, so intermediate drag positions never trigger a
        // seek.
        if (stop) if(componentsAction != null)componentsAction.OnDragged(progress);
    }

    @Override
    public void onSeekBarPressed(boolean pressed) {

    }

    public SeekBarView getSeekView() {
        return seekView;
    }

    /**
     * seekView is assigned in the constructor, so after construction this check always passes.
     */
    public void setProgress(float progress) {
        if (seekView != null)
            seekView.setProgress(progress);
    }

    public void setBuffering(float progress) {
        if (seekView != null)
            seekView.setBufferedProgress(progress);
    }

    /**
     * lyricsPath is used only to derive the placeholder letters drawn when the bitmap is null.
     */
    public void setCover(Bitmap coverBitmap, String lyricsPath) {
        this.coverBitmap = coverBitmap;
        coverImage.setBitmap(coverBitmap, lyricsPath);
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public ImageView getPlayingOrderImage() {
        return playingOrder;
    }

    public void setTitleText(String text) {
        titleText1.setText(text, true);
        // titleText2 is given the text only when it differs from what it already shows, so
        // repeating the same title leaves it untouched.
        if (!titleText2.getText().equals(text))
            titleText2.setText(text, false);
    }

    public void setTitleTextColor(int color) {
        titleText1.setTextColor(color);
        titleText2.setTextColor(color);
    }


    public void setAuthorText(String text) {
        authorTextView.setText(text);
    }

    public void setAuthorTextColor(int color) {
        authorTextView.setTextColor(color);
    }

    public void playCoverParticles(boolean status) {
        coverImage.setPaused(status);
    }

    /**
     * Compact: a 70dp square 10dp from the left and 50dp below the status bar. Full: a 200dp
     * centered square; FrameLayout subtracts bottomMargin from the centered top, so its center
     * sits 120dp above the panel's center.
     */
    public LayoutParams getCoverParams() {
        if (interfaceMode == 0) {
            LayoutParams lp = new LayoutParams(Utilities.dp(70), Utilities.dp(70));
            lp.leftMargin = Utilities.dp(10);
            lp.topMargin = Utilities.dp(50) + STATUS_BAR_HEIGHT;
            return lp;
        }
        LayoutParams lp = new LayoutParams(Utilities.dp(200), Utilities.dp(200));
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = Utilities.dp(120);
        return lp;
    }

    public LayoutParams getTitleParams1() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // 90dp clears the compact cover, which spans 10dp to 80dp from the left.
        lp.leftMargin = Utilities.dp(90);
        lp.topMargin = Utilities.dp(4);
        lp.rightMargin = Utilities.dp(16);
        return lp;
    }

    public LayoutParams getTitleParams2() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Centered, with topMargin pushing it 30dp below the panel's vertical center.
        lp.leftMargin = Utilities.dp(30);
        lp.topMargin = Utilities.dp(30);
        lp.rightMargin = Utilities.dp(30);
        return lp;
    }

    /**
     * Both modes place the author line under the title: 25dp below center in compact mode (title
     * at 4dp), 60dp below center in full mode (title at 30dp).
     */
    public LayoutParams getAuthorTextParams() {
        LayoutParams lp;
        if (interfaceMode == 0) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = Utilities.dp(90);
            lp.topMargin = Utilities.dp(25);
            lp.rightMargin = Utilities.dp(16);
            return lp;
        }
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = Utilities.dp(30);
        lp.topMargin = Utilities.dp(60);
        lp.rightMargin = Utilities.dp(30);
        return lp;
    }

    /**
     * Compact mode leaves 50dp at the left for the order button and 90dp at the right; full mode
     * raises the bar 120dp from the bottom.
     */
    public LayoutParams getSeekBarParams() {
        LayoutParams lp;
        if (interfaceMode == 0) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(30));
            lp.gravity = Gravity.BOTTOM;
            lp.leftMargin = Utilities.dp(50);
            lp.rightMargin = Utilities.dp(90);
            lp.bottomMargin = Utilities.dp(4);
            return lp;
        }
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(30));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = Utilities.dp(25);
        lp.rightMargin = Utilities.dp(25);
        lp.bottomMargin = Utilities.dp(120);
        return lp;
    }

    /**
     * Compact: at the bottom-left, with the 10dp margin plus 38dp width ending before the seek
     * bar's 50dp inset. Full: 155dp up from the bottom, above the seek bar, which ends 150dp up
     * (120dp margin plus 30dp height).
     */
    public LayoutParams getOrderButtonParams() {
        LayoutParams lp;
        if (interfaceMode == 0) {
            lp = new LayoutParams(Utilities.dp(38), Utilities.dp(38));
            lp.gravity = Gravity.BOTTOM;
            lp.leftMargin = Utilities.dp(10);
            lp.rightMargin = Utilities.dp(10);
            return lp;
        }
        lp = new LayoutParams(Utilities.dp(38), Utilities.dp(38));
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.leftMargin = Utilities.dp(30);
        lp.bottomMargin = Utilities.dp(155);
        return lp;
    }

    /**
     * Mirrors the full-mode order button at the right; the same params are used in both modes.
     */
    public LayoutParams getListButtonParams() {
        LayoutParams lp = new LayoutParams(Utilities.dp(38), Utilities.dp(38));
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = Utilities.dp(30);
        lp.bottomMargin = Utilities.dp(155);
        return lp;
    }

    /**
     * An inner class, so updateModeComponents reads the outer panel's context field.
     */
    public class CoverImage extends View {
        /**
         * Corner radius for clipping, baseline y of the placeholder text, and its text size; all
         * three are set per mode.
         */
        int corners;
        String TEXT_SRC = "";
        float y, textSize, x;
        Bitmap bitmap;
        int padding;

        public CoverImage(Context context,int mode) {
            super(context);
            if (mode == 0) {
                corners = Utilities.dp(35);
                y = Utilities.dp(context, 40f);
                textSize = Utilities.dp(context, 20f);
            } else {
                corners = Utilities.dp(12);
                y = Utilities.dp(context, 100f);
                textSize = Utilities.dp(context, 40f);
            }
        }
        /**
         * Uses the same values as the constructor, then invalidates so the next draw uses them.
         */
        public void updateModeComponents(int mode) {
            if (mode == 0) {
                corners = Utilities.dp(35);
                y = Utilities.dp(context, 40f);
                textSize = Utilities.dp(context, 20f);
            } else {
                corners = Utilities.dp(12);
                y = Utilities.dp(context, 100f);
                textSize = Utilities.dp(context, 40f);
            }
            invalidate();
        }

        public void setBitmap(Bitmap bitmap, String lyricsPath) {
            this.bitmap = bitmap;
            // Up to two leading characters serve as the placeholder text; null becomes "null"
            CharSequence source = lyricsPath == null ? "null" : lyricsPath;
            // For example, "abc.lrc" becomes "AB" and an empty path gives empty text; the
            // uppercase conversion uses the default locale.
            TEXT_SRC = new StringBuilder().append(source, 0, Math.min(2, source.length())).toString().toUpperCase();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            // The rounded clip is rebuilt on every draw from the current size and radius, so both
            // the bitmap and the placeholder get rounded corners.
            Path clipPath = new Path();
            RectF rect = new RectF(0, 0, w, h);
            clipPath.addRoundRect(rect, corners, corners, Path.Direction.CW);
            canvas.clipPath(clipPath);
            if (bitmap != null) {
                // Center-crop scaling: the larger ratio makes the bitmap cover both dimensions.
                // For a 200×200 view and a 400×300 bitmap, the ratios are 0.5 and 0.667, so the
                // bitmap becomes 267×200 and is drawn at x = −33.5, trimming both sides equally.
                float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                canvas.drawBitmap(scaledBitmap, (w - scaledBitmap.getWidth()) / 2f, (h - scaledBitmap.getHeight()) / 2f, null);
            } else {
                // No cover: tinted rounded background with the placeholder text
                Path path = new Path();
                RectF roundRect = new RectF(0, 0, w, h);
                path.addRoundRect(roundRect, corners, corners, Path.Direction.CW);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(ColorUtils.setAlphaComponent(Utils.getNeutralBorrowColor(), 60));
                canvas.drawPath(path, paint);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(textSize);
                paint.setColor(Utils.getActionBarIconColor());
                float textWidth = paint.measureText(TEXT_SRC);
                // Centers the text horizontally from its measured width; the vertical position is
                // the fixed per-mode baseline y rather than a computed center.
                float middle = getWidth() / 2 - textWidth / 2;
                x = middle;
                canvas.drawText(TEXT_SRC, x, y, paint);
            }
        }

        public void setPaused(boolean status) {
        }
    }

    /**
     * Callbacks from the panel: OnDragged receives the seek-bar progress at release, and onClick
     * receives the tapped view's tag.
     */
    public interface ComponentsAction {
        void OnDragged(float progress);
        void onClick(String action);
    }
}
