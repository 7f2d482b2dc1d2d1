/*
 * Builds a bottom sheet that shows itself and lets the user pick one of a row of gradient bitmaps
 * as a video background. Setup loads the bitmaps and lays out a close icon, a sun Lottie toggle, a
 * horizontal list and a bottom close button, then calls show(). The list's adapter tracks the
 * chosen card in lastPosition, which starts from VideoUiValues.COLOR_SOLID_INDEX, reports each new
 * pick through OnColorPicked, and writes it back to that index on dismiss. ThemeItemView draws
 * each card and animates an accent outline whose alpha and inset follow a 0..1 progress value.
 */
package sydarix.com.aya.Oasis.Video.cells;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public class ThemeBottomSheet extends BottomSheet {

    ThemeList themeList;
    /**
     * Handed to the adapter during Setup only if non-null; the adapter deselects it when a card is
     * picked while lastPosition is -1.
     */
    ThemeItemView bitmapItemView;

    public ThemeBottomSheet(Context context) {
        super(context);
        Setup(context);
    }

    /**
     * Gradient bitmaps are loaded first because the adapter built for themeList reads
     * VideoUiValues.getBitmaps() in its constructor.
     */
    private void Setup(@NonNull Context ctx) {
        VideoUiValues.loadGradientBitmaps(ctx);
        setDimAmnt(.1f);
        frameLayout = new FrameLayout(ctx);
        // Fixed left-to-right direction keeps the close icon on the left and the Gravity.END
        // toggle on the right in every locale.
        frameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // ----

        ImageView closeButton = new ImageView(ctx);
        closeButton.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.menu_close));
        // 7dp padding inside the 40dp button leaves a 26dp icon.
        int pad = Utilities.dp(7);
        closeButton.setPadding(pad, pad, pad, pad);
        closeButton.setColorFilter(Utils.getNeutralBorrowColor());
        closeButton.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        closeButton.setOnClickListener(v -> dismiss());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        params.leftMargin = Utilities.dp(16);
        params.topMargin = Utilities.dp(10);
        params.rightMargin = Utilities.dp(16);
        frameLayout.addView(closeButton, params);

        LottieAnimationView lottieAnimationView = new LottieAnimationView(ctx);
        lottieAnimationView.setPadding(pad, pad, pad, pad);
        Draw.paintLottie(lottieAnimationView, Utils.getNeutralBorrowColor());
        lottieAnimationView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        lottieAnimationView.setAnimation(R.raw.j_sun_outline);

        // In dark mode the animation plays at 10x speed to reach its end frame almost at once; in
        // light mode it is given a reverse speed but not played, so it stays on its first frame.
        if (Utils.isDark()) {
            lottieAnimationView.setSpeed(10f);
            lottieAnimationView.playAnimation();
        } else lottieAnimationView.setSpeed(-1f);

        // Flips this sheet's isDark flag and plays the sun animation forward when it becomes dark
        // and backward when it becomes light.
        lottieAnimationView.setOnClickListener(v -> {
            isDark = !isDark;
            float z = isDark ? 1f : -1f;
            lottieAnimationView.setSpeed(z);
            lottieAnimationView.playAnimation();
        });
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        params1.leftMargin = Utilities.dp(16);
        params1.topMargin = Utilities.dp(10);
        params1.rightMargin = Utilities.dp(16);
        params1.gravity = Gravity.END;
        frameLayout.addView(lottieAnimationView, params1);

        // ----

        themeList = new ThemeList(ctx);
        if (bitmapItemView != null)
            themeList.setBitmapItem(bitmapItemView);

        // Height 105dp matches each card; the 60dp top margin clears the 40dp buttons at 10dp, and
        // the 75dp bottom margin clears the 45dp button plus its 10dp margin.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(105));
        params.leftMargin = Utilities.dp(16);
        params.topMargin = Utilities.dp(60);
        params.rightMargin = Utilities.dp(16);
        params.bottomMargin = Utilities.dp(75);
        frameLayout.addView(themeList, params);

        // ----

        TextView done = new TextView(ctx);
        done.setGravity(Gravity.CENTER);
        ScaleStateAnimator.apply(done);
        done.setTextSize(16);
        done.setTextColor(Utils.getAccentColor());
        done.setText(ctx.getString(R.string.close));
        // Pressed-state fill is the accent at alpha (int)(255 * 0.18) = 45.
        done.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10), ColorUtils.setAlphaComponent(Utils.getAccentColor(), (int) (255 * 0.18f)), Color.TRANSPARENT));
        done.setOnClickListener(v -> dismiss());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(45));
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = Utilities.dp(16);
        params.rightMargin = Utilities.dp(16);
        params.bottomMargin = Utilities.dp(10);
        frameLayout.addView(done, params);


        setView(frameLayout);
        // Saving the last position lets the next sheet's adapter, whose lastPosition field reads
        // COLOR_SOLID_INDEX, open with the same card selected.
        setOnDismissListener(dialog -> {
            VideoUiValues.COLOR_SOLID_INDEX = themeList.getLastPosition();
        });
        // The sheet shows itself at the end of the constructor, so callers set the OnColorPicked
        // listener afterwards; it must be set before the user taps a card.
        show();
    }

    /**
     * Starts from the app theme and is changed only by the Lottie toggle.
     */
    boolean isDark = Utils.isDark();
    FrameLayout frameLayout;

    /**
     * Receives the chosen bitmap on each new pick and from ThemeList.recreate.
     */
    OnColorPicked onColorPicked;

    public void setOnColorPicked(OnColorPicked onColorPicked) {
        this.onColorPicked = onColorPicked;
    }

    public interface OnColorPicked {
        void onPicked(Bitmap bitmap);
    }

    /**
     * Horizontal list of the fixed set of background cards.
     */
    private class ThemeList extends RecyclerView {
        Context context;
        RecyclerAdapter recyclerAdapter;
        LinearLayoutManager manager;

        public ThemeList(Context context) {
            super(context);
            this.context = context;
            manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            setLayoutManager(manager);
            recyclerAdapter = new RecyclerAdapter(context);
            setAdapter(recyclerAdapter);
        }

        /**
         * A fresh adapter re-reads theme colors, bitmaps and COLOR_SOLID_INDEX; then bitmap 0 is
         * reported through the callback without changing which card is drawn as selected.
         */
        public void recreate() {
            recyclerAdapter = new RecyclerAdapter(context);
            setAdapter(recyclerAdapter);
            recyclerAdapter.setSelectedCallback(0);
        }

        public void setBitmapItem(ThemeItemView item) {
            recyclerAdapter.setBitmapItem(item);
        }

        public int getLastPosition() {
            return recyclerAdapter.getLastPosition();
        }

        public void setLastPosition(int lastPosition) {
            recyclerAdapter.setLastPosition(lastPosition);
        }

        class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {
            Context context;
            /**
             * Index of the selected card; -1 means the separate bitmapItem, not a list card, holds
             * the selection.
             */
            int lastPosition = VideoUiValues.COLOR_SOLID_INDEX;

            ThemeItemView bitmapItem, selectedThemeItem;
            int[] defaultColors;
            Bitmap[] bitmaps;
            /**
             * Remembers the parent passed to the most recent onCreateViewHolder call.
             */
            ViewGroup parent;

            public RecyclerAdapter(Context context) {
                this.context = context;
                defaultColors = new int[]{
                        Utils.getBackgroundColor(),
                        Utils.getTextColor(),
                        Utils.getTextGrayColor()
                };
                bitmaps = VideoUiValues.getBitmaps();
            }

            public void setBitmapItem(ThemeItemView item) {
                bitmapItem = item;
            }

            public ViewGroup getParent() {
                return parent;
            }

            @NonNull
            @Override
            public RecyclerAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                this.parent = parent;
                ThemeItemView view = new ThemeItemView(context);
                // Each card is 80dp by 105dp; with 8dp on each side every slot takes 96dp of the
                // row.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utilities.dp(80), Utilities.dp(105));
                params.leftMargin = Utilities.dp(8);
                params.rightMargin = Utilities.dp(8);
                view.setLayoutParams(params);
                return new Holder(view);
            }

            public void setLastPosition(int lastPosition) {
                this.lastPosition = lastPosition;
            }

            public int getLastPosition() {
                return lastPosition;
            }

            /**
             * Recycled views get tag, bitmap and selection reset on every bind without animation;
             * the card whose tag equals lastPosition is remembered as selectedThemeItem so a later
             * click can deselect it.
             */
            @Override
            public void onBindViewHolder(@NonNull RecyclerAdapter.Holder holder, int position) {
                ((ThemeItemView) holder.itemView).setTag(position);
                ((ThemeItemView) holder.itemView).setBitmap(bitmaps[position]);
                if (((ThemeItemView) holder.itemView)._getTag() == lastPosition) {
                    ((ThemeItemView) holder.itemView).setSelected(true, false);
                    selectedThemeItem = (ThemeItemView) holder.itemView;
                } else ((ThemeItemView) holder.itemView).setSelected(false, false);

                holder.itemView.setOnClickListener(v -> {
                    // Tapping the card that is already selected vibrates for 200 and shakes it
                    // instead of picking again.
                    if (((ThemeItemView) holder.itemView)._getTag() == lastPosition) {
                        Utilities.vibrate(context, 200);
                        Utilities.shakeUp(context, holder.itemView);
                        return;
                    }
                    ((ThemeItemView) holder.itemView).setSelected(true, true);
                    // The previous selection is the external bitmapItem when lastPosition is -1,
                    // otherwise the remembered card, skipped when the recycled view is this same
                    // one.
                    if (lastPosition == -1)
                        bitmapItem.setSelected(false, true);
                    else if (selectedThemeItem != null && selectedThemeItem != holder.itemView)
                        selectedThemeItem.setSelected(false, true);

                    // The callback fires before the state update; tapping the fourth card (tag 3)
                    // sends bitmaps[3], then lastPosition becomes 3.
                    onColorPicked.onPicked(bitmaps[((ThemeItemView) holder.itemView)._getTag()]);
                    selectedThemeItem = (ThemeItemView) holder.itemView;
                    lastPosition = ((ThemeItemView) holder.itemView)._getTag();
                });
            }

            /**
             * Reports the bitmap at position through the callback without touching selection
             * state.
             */
            public void setSelectedCallback(int position) {
                onColorPicked.onPicked(bitmaps[position]);
            }

            @Override
            public int getItemCount() {
                // The count is fixed, and onBindViewHolder indexes bitmaps by position, so the
                // array needs at least 13 entries.
                return 13;
            }

            public class Holder extends RecyclerView.ViewHolder {
                public Holder(@NonNull ThemeItemView itemView) {
                    super(itemView);
                }
            }
        }
    }

    /**
     * Draws one card: the bitmap or a plain rounded fill, two mock text bars, a faint launcher
     * icon and the selection outline.
     */
    class ThemeItemView extends View {
        int tag, accent;
        Bitmap bitmap, icon;
        Paint dim = new Paint(),
                outlinePaint = new Paint(),
                innerPaint = new Paint(),
                linePaint1 = new Paint(),
                linePaint2 = new Paint(),
                iconPaint = new Paint();
        RectF outlineRect = new RectF(), iconRect = new RectF(), lineRect = new RectF(), innerRect = new RectF();
        int innerInset = Utilities.dp(5f);
        int outlineInset = Utilities.dp(1.5f);
        boolean isSelected = false;
        /**
         * 0 means unselected and 1 selected; values in between occur only while setSelected
         * animates.
         */
        float progress = 0f;

        boolean isDark = Utils.isDark();
        ValueAnimator valueAnimator;


        public ThemeItemView(@NonNull Context context) {
            super(context);

            // A 12dp stroke centred on the view edge reaches 6dp inward, 1dp past the 5dp bitmap
            // inset, so it masks the bitmap's square corners with the dialog background.
            dim.setColor(Utils.getDialogBackgroundColor());
            dim.setStyle(Paint.Style.STROKE);
            dim.setStrokeWidth(Utilities.dp(12));

            outlinePaint.setColor(Utils.getAccentColor());
            // Starts fully transparent so unselected cards show no outline until progress rises.
            outlinePaint.setAlpha(0);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(Utilities.dp(3f));

            innerPaint.setColor(Utils.getBackgroundSecondaryColor());

            linePaint1.setColor(Utils.getTextColor());
            linePaint2.setColor(Utils.getTextGrayColor());

            // The launcher icon is decoded once per card and drawn at alpha 100 of 255.
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_foreground);
            iconPaint.setAlpha(100);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getMeasuredWidth(), height = getMeasuredHeight();
            // Without a bitmap the card is a 5dp-inset rounded rectangle in the secondary
            // background color.
            if (bitmap == null) {
                innerRect.left = innerInset;
                innerRect.top = innerInset;
                innerRect.right = width - innerInset;
                innerRect.bottom = height - innerInset;
                canvas.drawRoundRect(innerRect, Utilities.dp(11), Utilities.dp(11), innerPaint);
            } else {
                innerRect.left = innerInset;
                innerRect.top = innerInset;
                innerRect.right = width - innerInset;
                innerRect.bottom = height - innerInset;
                // The bitmap is stretched into the inset rectangle, then the rectangle is reset to
                // the full bounds for the masking stroke.
                canvas.drawBitmap(bitmap, null, innerRect, null);
                innerRect.set(0, 0, width, height);
                canvas.drawRoundRect(innerRect, Utilities.dp(15), Utilities.dp(15), dim);
            }

            // Alpha and inset both follow progress: at 0 the outline is invisible and inset 6.5dp,
            // at 0.5 alpha is 127 and inset 4dp, at 1 alpha is 255 and inset 1.5dp, so it fades in
            // while growing outward.
            outlinePaint.setAlpha((int) (progress * 255f));
            outlineRect.left = outlineInset + (innerInset * (1f - progress));
            outlineRect.top = outlineInset + (innerInset * (1f - progress));
            outlineRect.right = width - (innerInset * (1f - progress)) - outlineInset;
            outlineRect.bottom = height - (innerInset * (1f - progress)) - outlineInset;
            canvas.drawRoundRect(outlineRect, Utilities.dp(14), Utilities.dp(14), outlinePaint);

            // Bars use fixed dp offsets from the top and sides, so only their width follows the
            // card width.
            lineRect.set(Utilities.dp(15), Utilities.dp(25), width - Utilities.dp(15), Utilities.dp(38));
            canvas.drawRoundRect(lineRect, Utilities.dp(10f), Utilities.dp(10f), linePaint1);

            lineRect.set(Utilities.dp(18), Utilities.dp(50), width - Utilities.dp(18), Utilities.dp(60f));
            canvas.drawRoundRect(lineRect, Utilities.dp(10), Utilities.dp(10), linePaint2);

            // The icon is a 10dp square centred horizontally, 15dp to 25dp above the bottom edge.
            iconRect.left = (width / 2f) - Utilities.dp(5);
            iconRect.top = height - Utilities.dp(25);
            iconRect.right = (width / 2f) + Utilities.dp(5);
            iconRect.bottom = height - Utilities.dp(15);
            canvas.drawBitmap(icon, null, iconRect, iconPaint);
        }

        /**
         * An overload of View.setTag(Object) taking an int; it stores the position in the tag
         * field that _getTag reads, not in the View's own tag.
         */
        public void setTag(int tag) {
            this.tag = tag;
        }

        public int _getTag() {
            return tag;
        }

        @Override
        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Without animation progress jumps to 0 or 1; with animation it runs 300ms from the
         * current progress, so a reversal mid-animation continues from where it is.
         */
        public void setSelected(boolean selected, boolean animation) {
            isSelected = selected;
            if (!animation) {
                progress = selected ? 1f : 0f;
                invalidate();
                return;
            }
            valueAnimator = ValueAnimator.ofFloat(progress, selected ? 1f : 0f);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(valueAnimator -> {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            });
            valueAnimator.start();
        }


        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Outline takes the accent itself; fill and both bars are derived from its hue by the
         * generate methods below.
         */
        public void setAccent(int color) {
            accent = color;
            outlinePaint.setColor(accent);
            innerPaint.setColor(generateBackgroundColor());
            linePaint1.setColor(generateTextColor());
            linePaint2.setColor(generateTextGrayColor());
        }

        /**
         * Needs at least three values: [0] the fill, [1] the outline and first bar, [2] the second
         * bar.
         */
        public void setColors(int... color) {
            outlinePaint.setColor(color[1]);
            innerPaint.setColor(color[0]);
            linePaint1.setColor(color[1]);
            linePaint2.setColor(color[2]);
        }

        /**
         * Only the derived fill and bar colors are recomputed; the outline keeps its current
         * color.
         */
        public void setDark(boolean isDark) {
            this.isDark = isDark;
            innerPaint.setColor(generateBackgroundColor());
            linePaint1.setColor(generateTextColor());
            linePaint2.setColor(generateTextGrayColor());
        }

        /**
         * Keeps the accent's hue but sets saturation 0.3 and value 0.2 when dark or 0.4 when
         * light; a pure red accent in dark mode gives HSV(0, 0.3, 0.2).
         */
        private int generateBackgroundColor() {
            float[] hsv = new float[3];
            Color.colorToHSV(accent, hsv);
            hsv[1] = 0.3f;
            hsv[2] = isDark ? 0.2f : 0.4f;
            return Color.HSVToColor(hsv);
        }

        /**
         * Near-white tint of the accent hue: saturation 0.05 and value 0.85 when dark, 0.1 and 0.9
         * when light.
         */
        private int generateTextColor() {
            float[] hsv = new float[3];
            Color.colorToHSV(accent, hsv);
            hsv[1] = isDark ? 0.05f : 0.1f;
            hsv[2] = isDark ? 0.85f : 0.9f;
            return Color.HSVToColor(hsv);
        }

        /**
         * Dimmer tint for the second bar: saturation 0.1 and value 0.7 when dark, 0.05 and 0.75
         * when light.
         */
        private int generateTextGrayColor() {
            float[] hsv = new float[3];
            Color.colorToHSV(accent, hsv);
            hsv[1] = isDark ? 0.1f : 0.05f;
            hsv[2] = isDark ? 0.7f : 0.75f;
            return Color.HSVToColor(hsv);
        }

        /**
         * Returns fill, text and gray in the order setColors reads them, so passing the result
         * back colors the outline with the text tint.
         */
        public int[] getColor() {
            return new int[]{
                    generateBackgroundColor(),
                    generateTextColor(),
                    generateTextGrayColor()
            };
        }
    }
}
