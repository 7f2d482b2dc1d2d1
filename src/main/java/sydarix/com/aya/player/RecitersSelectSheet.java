/*
 * Builds a panel that holds a four-column grid of reciter tiles above a close button exposed
 * through getCloseTextView, and makes a tapped tile the current reciter. RecitersGrid owns the
 * reciter list, whose positions are the indexes passed to PlayerAssistSet.setReciter and saved
 * under "reciter". GridAdapter binds ItemView tiles, and the grid's item click listener moves the
 * selection, persists it and, while streaming, sends the new cover bitmap and name to the
 * CoverImage and author text that are injected through the sheet. ItemView draws its own tint,
 * outline and clipped picture or initials, animating a progress value between 0 and 1. updateTheme
 * recolors the sheet and the visible tiles.
 */
package sydarix.com.aya.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Oasis.FloatingName;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.player.ui.CoverImage;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class RecitersSelectSheet extends FrameLayout {

    TextView closeTextView;
    RecitersGrid recitersGrid;
    CoverImage coverImage;
    FloatingName.ClippingTextViewSwitcher authorText;

    public RecitersSelectSheet(Context context) {
        super(context);

        setFocusable(true);
        setClickable(true);

        setBackgroundColor(Utils.getBackgroundColor());

        recitersGrid = new RecitersGrid(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.leftMargin = Utilities.dp(5);
        layoutParams.topMargin = Utilities.dp(5);
        layoutParams.rightMargin = Utilities.dp(5);
        // The 65dp bottom margin leaves room for the 45dp close button and its 10dp bottom margin,
        // with 10dp to spare between grid and button.
        layoutParams.bottomMargin = Utilities.dp(65);
        this.addView(recitersGrid, layoutParams);

        closeTextView = new TextView(context);
        closeTextView.setText(context.getString(R.string.close));
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setTypeface(Utilities.getTypeFace());
        closeTextView.setTextColor(Utils.getSolidColor());
        closeTextView.setTextSize(16.5f);
        closeTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10),
                Utils.getAccentColor(), Utils.getSelectorColor()));
        ScaleStateAnimator.apply(closeTextView, 0.02f, 1.2f);
        FrameLayout.LayoutParams closeParams = new LayoutParams(-1, Utilities.dp(45));
        closeParams.gravity = Gravity.BOTTOM;
        closeParams.leftMargin = Utilities.dp(20);
        closeParams.rightMargin = Utilities.dp(20);
        closeParams.bottomMargin = Utilities.dp(10);
        this.addView(closeTextView, closeParams);
    }

    public void updateTheme() {
        setBackgroundColor(Utils.getBackgroundColor());
        closeTextView.setTextColor(Utils.getSolidColor());
        closeTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10),
                Utils.getAccentColor(), Utils.getSelectorColor()));

        // Child slots run from 0 to last minus first visible position; for example, positions 4 to
        // 11 give cc = 7 and eight tiles. Tiles that are off screen are recolored later, when
        // GridAdapter.getView calls updateTheme on rebinding.
        int cc = recitersGrid.getLastVisiblePosition() - recitersGrid.getFirstVisiblePosition();
        for (int i = 0; i <= cc; i++) {
            RecitersGrid.ItemView vv = ((RecitersGrid.ItemView) recitersGrid.getChildAt(i));
            vv.updateTheme();
        }
    }

    public TextView getCloseTextView() {
        return closeTextView;
    }

    public void setCoverImage(CoverImage coverImage) {
        this.coverImage = coverImage;
        // The grid changes the cover only while streaming and only when this reference is
        // non-null.
        recitersGrid.setCoverImage(coverImage);
    }

    public void setAuthorText(FloatingName.ClippingTextViewSwitcher authorText) {
        this.authorText = authorText;
        // The author text follows the same rule as the cover: it is changed only while streaming
        // and only when set.
        recitersGrid.setAuthorText(authorText);
    }

    public static class RecitersGrid extends GridView {

        ArrayList<Data> reciters;
        CoverImage coverImage;
        FloatingName.ClippingTextViewSwitcher authorText;

        public void setCoverImage(CoverImage coverImage) {
            this.coverImage = coverImage;
        }

        public void setAuthorText(FloatingName.ClippingTextViewSwitcher authorText) {
            this.authorText = authorText;
        }


        GridAdapter gridAdapter;

        /**
         * Keeps the selected position itself, so recycled tiles show the right check state when
         * they are rebound.
         */
        class GridAdapter extends BaseAdapter {
            Context context;
            ViewGroup parent;
            ItemView itemView;

            /**
             * Read once when the adapter is created, from the reciter PlayerAssistSet already
             * holds; taps then update it.
             */
            int lastCheckedPosition = PlayerAssistSet.getReciter();

            public int getLastCheckedPosition() {
                return lastCheckedPosition;
            }

            public void setLastCheckedPosition(int lastCheckedPosition) {
                this.lastCheckedPosition = lastCheckedPosition;
            }

            ArrayList<Data> reciters;

            public GridAdapter(Context context, ArrayList<Data> reciters) {
                this.context = context;
                this.reciters = reciters;
                this.parent = RecitersGrid.this;
            }

            @Override
            public int getCount() {
                return reciters.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int index, View view, ViewGroup group) {
                // Recycled views are always ItemView instances made here, so the cast holds; a
                // null view gets a new tile.
                itemView = (ItemView) view;
                if (itemView == null) {
                    itemView = new ItemView(context);
                }

                itemView.setText(reciters.get(index).getName());
                // The drawable is decoded again on every bind; when no bitmap results, the tile
                // draws its gradient and initials instead.
                itemView.setBitmap(reciters.get(index).getResource());

                // The state is set without animation during binding, so scrolling shows the final
                // look at once.
                if (lastCheckedPosition == index)
                    itemView.setChecked(true, false);
                else itemView.setChecked(false, false);

                itemView.updateTheme();

                return itemView;
            }

            /**
             * Selects a tile by position from code. It mirrors the item click listener but does
             * not update the cover or the name. The index becomes a child slot by subtracting the
             * first visible position, e.g. index 9 with first visible 8 reads child 1, so the tile
             * must be on screen.
             */
            public void performClick(int index) {

                ItemView model = (ItemView) parent.getChildAt(index - getFirstVisiblePosition());
                if (model.isChecked())
                    return;

                model.setChecked(true, true);

                // The previous tile is unchecked only when its slot still holds a child; a
                // previous tile that is off screen takes its state from lastCheckedPosition when
                // it is rebound.
                if (parent.getChildAt(lastCheckedPosition - getFirstVisiblePosition()) != null)
                    ((ItemView) parent.getChildAt(lastCheckedPosition - getFirstVisiblePosition())).setChecked(false, true);

                lastCheckedPosition = index;

                // SAVE....
                PlayerAssistSet.setReciter(index);

                // SAVE....
                PlayerAssistSet.pushInt(context,
                        "reciter", index);
            }
        }

        public RecitersGrid(Context context) {
            super(context);
            // Four columns match ItemView's width, one quarter of the display.
            setNumColumns(4);
            setGravity(Gravity.CENTER);

            // Seven entries carry the plain values 0 to 6 instead of a drawable; each tile still
            // gets a distinct res, which the click listener's fallback loop compares.
            reciters = new ArrayList<>();
            reciters.add(new Data(context.getString(R.string.reciter1), R.drawable.reciter_bst));
            reciters.add(new Data(context.getString(R.string.reciter2), 0));
            reciters.add(new Data(context.getString(R.string.reciter3), 1));
            reciters.add(new Data(context.getString(R.string.reciter4), R.drawable.reciter_jbr));
            reciters.add(new Data(context.getString(R.string.reciter5), R.drawable.reciter_abad));
            reciters.add(new Data(context.getString(R.string.reciter6), R.drawable.reciter_jaleel));
            reciters.add(new Data(context.getString(R.string.reciter7), R.drawable.reciter_maher));
            reciters.add(new Data(context.getString(R.string.reciter8), R.drawable.reciter_hosari));
            reciters.add(new Data(context.getString(R.string.reciter9), R.drawable.reciter_afasi));
            reciters.add(new Data(context.getString(R.string.reciter10),
                    R.drawable.reciter_tablawi));
            reciters.add(new Data(context.getString(R.string.reciter11), 2));
            reciters.add(new Data(context.getString(R.string.reciter12), R.drawable.reciter_menshawi));
            reciters.add(new Data(context.getString(R.string.reciter13), 3));
            reciters.add(new Data(context.getString(R.string.reciter14), 4));
            reciters.add(new Data(context.getString(R.string.reciter15), 5));
            reciters.add(new Data(context.getString(R.string.reciter16), 6));
            reciters.add(new Data(context.getString(R.string.reciter17), R.drawable.reciter_dosari));

            gridAdapter = new GridAdapter(context, reciters);
            setAdapter(gridAdapter);

            // Handles a tap. An already checked tile is ignored; otherwise the listener checks the
            // new tile with animation, unchecks the old one, stores the index and, while
            // streaming, refreshes the cover and the name.
            setOnItemClickListener((adapterView, view, index, l) -> {
                ItemView model = (ItemView) view;
                if (model.isChecked())
                    return;

                model.setChecked(true, true);

                // Get the resource identifier of the clicked item.
                int res = model.getRes();

                // The last checked position is converted to a child index, since child indices
                // start at the first visible tile.
                if (getChildAt(gridAdapter.getLastCheckedPosition() - getFirstVisiblePosition()) != null)
                    ((ItemView) getChildAt(gridAdapter.getLastCheckedPosition() - getFirstVisiblePosition())).setChecked(false, true);
                else {
                    // Reached when the old tile is off screen, e.g. last checked 2 with first
                    // visible 8 gives child -6 and null. The loop then unchecks every visible
                    // checked tile whose res differs from the clicked one.
                    int cc = getLastVisiblePosition() - getFirstVisiblePosition();

                    for (int i = 0; i <= cc; i++) {
                        if (((ItemView) getChildAt(i)).isChecked()) {
                            if (((ItemView) getChildAt(i)).getRes() != res)
                                ((ItemView) getChildAt(i)).setChecked(false, true);
                        }
                    }

                }

                // Recorded after the visual swap, so later binds and the next tap see the new
                // selection.
                gridAdapter.setLastCheckedPosition(index);

                // Set the reciter in the player settings.
                PlayerAssistSet.setReciter(index);

                // Persist the reciter selection.
                PlayerAssistSet.pushInt(context,
                        "reciter", index);

                // If streaming is active, update the cover and author name.
                if (PlayerAssistSet.isStreaming()) {

                    // Update CoverImage and AuthorText if available.
                    if (coverImage != null) {
                        // Decodes a new bitmap for the cover from the entry's res instead of
                        // reusing the tile's bitmap.
                        coverImage.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                                reciters.get(index).getResource()));
                    }
                    if (authorText != null) {
                        authorText.setText(reciters.get(index).getName(), true);
                    }
                }

            });
        }

        /**
         * Tile that draws everything except the name itself: the children are drawn first, then
         * the selection tint, the outline and the clipped picture or initials on top.
         */
        class ItemView extends FrameLayout {

            Context context;
            TextView textView;
            LayoutParams textParams;
            /**
             * First two characters of the name in upper case, drawn as the placeholder when no
             * bitmap is set.
             */
            String TEXT_SRC;

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                invalidate();
            }

            /**
             * Set by setBitmap(int); the grid's click listener compares it to tell tiles apart.
             */
            int res;

            public int getRes() {
                return res;
            }

            public void setBitmap(int res) {
                this.res = res;
                this.bitmap = BitmapFactory.decodeResource(context.getResources(), res);
                invalidate();
            }

            RectF rectF = new RectF();
            Rect rect = new Rect();

            public void setText(String name) {
                textView.setText(name);
                TEXT_SRC = name.substring(0, 2).toUpperCase();
            }

            private boolean isChecked = false;
            float corners;
            private final Paint backgroundPaint;
            private final Paint circlePaint;
            Paint tPaint;
            Bitmap bitmap;
            RectF pRect;
            /**
             * Selection amount from 0 (unchecked) to 1 (checked); it drives the tint alpha, the
             * outline alpha and the 4dp insets in dispatchDraw.
             */
            float progress = 0;
            ValueAnimator valueAnimator;
            Path path;

            public ItemView(Context context) {
                super(context);
                this.context = context;
                // Layout direction 0 is left-to-right, so the tile's children are not mirrored in
                // right-to-left languages.
                setLayoutDirection(0);
                // For example, on a 1080 px wide display with dp(4) = 8 px, w = 270 - 8 = 262 px
                // and, with dp(20) = 40 px, h = 302 px.
                int w = Utilities.displaySizeX / 4 - Utilities.dp(4);
                int h = w + Utilities.dp(20);
                setLayoutParams(new ViewGroup.LayoutParams(w, h));
                // Corner radius shared by the outline, the clip and the placeholder.
                corners = Utilities.dp(35);

                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The alpha 20 set here is replaced in dispatchDraw, which sets the alpha to
                // progress times 30 before drawing the tint.
                backgroundPaint.setColor(ColorUtils.setAlphaComponent(Utils.getAccentColor(), 20));

                circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlePaint.setAlpha(0);
                circlePaint.setStrokeCap(Paint.Cap.ROUND);
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(Utilities.dp(2));
                circlePaint.setColor(Utils.getAccentColor());

                tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                tPaint.setTypeface(Utilities.getTypeFace());
                tPaint.setTextSize(Utilities.dp(18));
                tPaint.setColor(-1);

                textView = new TextView(context);
                textView.setTextColor(Utils.getTextColor());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);

                textView.setTextSize(10.5f);
                textView.setTypeface(Utilities.getTypeFace());
                // The name box is 34dp tall in right-to-left languages and 38dp otherwise,
                // bottom-aligned with 10dp side margins and a 5dp bottom margin.
                textParams = new LayoutParams(-1, Utilities.dp(LanguageManager.isRTL() ? 34 : 38));
                textParams.gravity = Gravity.BOTTOM;
                textParams.leftMargin = Utilities.dp(10);
                textParams.rightMargin = Utilities.dp(10);
                textParams.bottomMargin = Utilities.dp(5);
                addView(textView, textParams);

            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);

                // Progress 0.5 gives an inset o of 2dp and a tint alpha of 15; at 1 the tint fills
                // the whole tile with alpha 30.
                if (progress > 0) {

                    float o = Utilities.dp(4) * (1 - progress);
                    rectF.set(o, o, getMeasuredWidth() - o, getMeasuredHeight() - o);

                    backgroundPaint.setAlpha((int) (progress * 30));
                    canvas.drawRoundRect(rectF, Utilities.dp(context, 12), Utilities.dp(context, 12), backgroundPaint);

                }

                // Outline alpha follows progress and is 0 when unchecked. Its bottom edge is width
                // minus 26dp, so the outline box is tied to the tile's width rather than its
                // height.
                circlePaint.setAlpha((int) (255 * progress));
                canvas.drawRoundRect(Utilities.dp(18), Utilities.dp(10), getWidth() - Utilities.dp(18),
                        getWidth() - Utilities.dp(26), corners, corners, circlePaint);


                path = new Path();

                // The clip shrinks inward by 4dp times progress on each side, so a checked tile's
                // picture sits inside the outline with a gap. The clip stays in effect for the
                // rest of this draw.
                pRect = new RectF(Utilities.dp(18) + Utilities.dp(4) * progress,
                        Utilities.dp(10) + Utilities.dp(4) * progress,
                        getWidth() - Utilities.dp(18) - Utilities.dp(4) * progress,
                        getHeight() - Utilities.dp(46) - Utilities.dp(4) * progress);
                path.addRoundRect(pRect, corners, corners, Path.Direction.CW);

                canvas.clipPath(path);

                if (bitmap != null) {

                    // The larger ratio makes the bitmap cover the tile in both directions; e.g. a
                    // 500x500 bitmap on a 262x302 tile scales by 302/500 = 0.604, to about
                    // 302x302.
                    float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // A scaled copy is created on every draw.
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // The destination centres the scaled bitmap, then trims 28dp from each side,
                    // 10dp from the top and 46dp from the bottom, plus 4dp times progress.
                    // drawBitmap then fits the bitmap into this smaller rect.
                    rect.left = (int) ((getWidth() - scaledBitmap.getWidth()) / 2f + Utilities.dp(28) + Utilities.dp(4) * progress);
                    rect.top = (int) ((getHeight() - scaledBitmap.getHeight()) / 2f + Utilities.dp(10) + Utilities.dp(4) * progress);
                    rect.right = (int) ((getWidth() + scaledBitmap.getWidth()) / 2f - Utilities.dp(28) - Utilities.dp(4) * progress);
                    rect.bottom = (int) ((getHeight() + scaledBitmap.getHeight()) / 2f - Utilities.dp(46) - Utilities.dp(4) * progress);

                    canvas.drawBitmap(scaledBitmap, null, rect, null);

                } else {

                    // The placeholder area matches the outline rectangle, inset by 4dp times
                    // progress like the clip.
                    rect.left = (int) (Utilities.dp(18) + Utilities.dp(4) * progress);
                    rect.top = (int) (Utilities.dp(10) + Utilities.dp(4) * progress);
                    rect.right = (int) (getWidth() - Utilities.dp(18) - Utilities.dp(4) * progress);
                    rect.bottom = (int) (getWidth() - Utilities.dp(26) - Utilities.dp(4) * progress);

                    RectF gradientRect = new RectF();
                    gradientRect.set(rect);

                    Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // Vertical gradient from the top of the tile down to a distance equal to its
                    // width, clamped beyond that.
                    ppp.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(),
                            new int[]{0xff4FAFBE, 0xff75CB6B}, null, Shader.TileMode.CLAMP));
                    canvas.drawRoundRect(gradientRect, corners, corners, ppp);

                    int textX = (int) ((getWidth() / 2) - (tPaint.measureText(TEXT_SRC) / 2));
                    // Initials are centred horizontally; textY is the baseline. For example, a 262
                    // px width with dp(36) = 72 px and dp(15) = 30 px gives (262 - 72) / 2 + 30 =
                    // 125.
                    int textY = ((getWidth() - Utilities.dp(36)) / 2) + Utilities.dp(15);
                    canvas.drawText(TEXT_SRC, textX, textY, tPaint);

                }
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * Without animation, progress jumps straight to its end value. With animation, a 250ms
             * decelerating animator runs from the current progress, so a reversal mid-way starts
             * from the in-between value, and each update redraws the tile.
             */
            public void setChecked(boolean checked, boolean animate) {
                isChecked = checked;
                if (!animate) {
                    progress = isChecked ? 1 : 0;
                } else {
                    valueAnimator = ValueAnimator.ofFloat(progress, isChecked ? 1 : 0);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(250);
                    valueAnimator.addUpdateListener(valueAnimator -> {
                        progress = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    });
                    valueAnimator.start();
                }
            }

            public void updateTheme() {
                // Rereads the theme colors; the tint alpha set here is replaced in dispatchDraw.
                backgroundPaint.setColor(ColorUtils.setAlphaComponent(Utils.getAccentColor(), 20));
                circlePaint.setColor(Utils.getAccentColor());
                textView.setTextColor(Utils.getTextColor());
                invalidate();
            }
        }

        /**
         * Name and drawable value of one reciter; the single-argument constructor leaves res at 0.
         */
        class Data {
            private String name;
            private int res;

            public Data(String name, int res) {
                this.name = name;
                this.res = res;
            }

            public Data(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public int getResource() {
                return res;
            }
        }
    }


}
