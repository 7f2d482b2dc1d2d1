/*
 * Builds a row holding a close button and a horizontally scrolling list of eleven circular
 * two-color swatches, from which one gradient pair is chosen. Tapping an unselected swatch checks
 * it and unchecks the previous one. It then reports the swatch's adapter position through
 * OnColorPicked.onPicked and stores that position in both the adapter's lastPosition and the
 * static VideoUiValues.COLOR_GRADIENT_INDEX. Tapping the selected swatch only vibrates and shakes
 * it. The outer backgroundPaint is shared by every swatch and drawn as its selection ring, and
 * setOnColorPicked must be called before the user can tap, since the close button and the swatches
 * call the listener directly.
 */
package sydarix.com.aya.Oasis.Video.cells;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.OptionButtonView;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CubicBezierInterpolator;
import sydarix.com.aya.components.tseekbar.AnimatedFloat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThemeGradientColorCell extends FrameLayout {
    /**
     * One stroke paint shared by all swatches of this cell: ColorButton1 sets its alpha on every
     * draw right before using it, and ColorButton rewrites its color, so each draw starts from
     * whatever value was last written.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ImageView closeImageView;
    ThemeList themeList;
    OnColorPicked onColorPicked;
    public ThemeGradientColorCell(@NonNull Context context) {
        super(context);
        VideoUiValues.loadGradientBitmaps(context);

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(Utilities.dpf(2));
        backgroundPaint.setColor(0xFF050505);
        // Forced left-to-right so the close button and the list keep their left-margin layout in
        // right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        closeImageView = new OptionButtonView(context, R.drawable.menu_close);
        ScaleStateAnimator.apply(closeImageView, 0.2f, 2f);
        closeImageView.setTag("close");
        closeImageView.setOnClickListener(v -> {
            onColorPicked.onClose();
        });
        final LayoutParams layoutParams =
                new LayoutParams(Utilities.dp(38), Utilities.dp(38));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = Utilities.dp(14);
        addView(closeImageView, layoutParams);


        themeList = new ThemeList(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER_VERTICAL;
        // 65dp places the list past the close button: the 14dp margin plus the 38dp button ends at
        // 52dp, leaving a 13dp gap.
        listParams.leftMargin = Utilities.dp(65);
        addView(themeList, listParams);


    }

    public void setOnColorPicked(OnColorPicked onColorPicked) {
        this.onColorPicked = onColorPicked;
    }


    public void reset() {

        // -1 matches no adapter position, so any swatch rebound after the scroll is bound
        // unchecked.
        themeList.setLastPosition(-1);
        themeList.scrollToPosition(0);
        try {
            // Swatches that are already attached are not rebound by the scroll, so checked ones
            // are unchecked directly; this leaves COLOR_GRADIENT_INDEX holding the last pick, and
            // any exception from the cast is swallowed.
            for (int i = 0; i < themeList.getChildCount(); i++) {
                ThemeList.RecyclerAdapter.AccentItemView view = (ThemeList.RecyclerAdapter.AccentItemView) themeList.getChildAt(i);
                if (view != null && view.isChecked()){
                    view.setChecked(false);
                }
            }
        }catch (Exception e){}
    }


    /**
     * onPicked receives the adapter position of the tapped swatch, which is an index into the
     * adapter's colors table; onClose fires from the close button.
     */
    public interface OnColorPicked {
        public void onPicked(int id);

        public void onClose();

    }

    /**
     * Horizontal RecyclerView owning a single adapter; its lastPosition accessors forward to that
     * adapter so the cell can read or clear the selection.
     */
    private class ThemeList extends RecyclerView {
        Context context;
        LinearLayoutManager manager;
        RecyclerAdapter recyclerAdapter;

        public ThemeList(Context context) {
            super(context);
            this.context = context;

            manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            setLayoutManager(manager);
            recyclerAdapter = new RecyclerAdapter(context);
            setAdapter(recyclerAdapter);


        }

        public int getLastPosition() {
            return recyclerAdapter.getLastPosition();
        }

        public void setLastPosition(int lastPosition) {
            recyclerAdapter.setLastPosition(lastPosition);
        }

        class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {
            Context context;
            ViewGroup parent;
            /**
             * Seeded from the static index, so a newly built cell shows the last picked gradient
             * checked on the first bind.
             */
            int lastPosition = VideoUiValues.COLOR_GRADIENT_INDEX;
            /**
             * The view last checked, kept so a tap on another swatch can uncheck it; because views
             * are recycled, it may by then be bound to a different position.
             */
            AccentItemView selectedThemeItem;
            /**
             * Each row is one ARGB pair: the first color fills the swatch and the second its
             * lower-right half; the row count is the item count.
             */
            int[][] colors;

            public RecyclerAdapter(Context context) {
                this.context = context;
                colors = new int[][]{
                        {0xFF6D70DB, 0xFF2AA1C9}, {0xFFAB7488, 0xFFF7BD7D}, {0xFF8EC1EE, 0xFFE09DEA}, {0xFFD6A2DE, 0xFFEBB792},
                        {0xFFA754BE, 0xFF6650CE},
                        {0xFFE6984D, 0xFFA8A65C},
                        {0xFF99D8FB, 0xFFEBA2E9},
                        {0xFFDBADE5, 0xFFE6CAA2},
                        {0xFF7B66DA, 0xFF6986E7},
                        {0xFFE7CBA1, 0xFFBE83A8},
                        {0xFFD67EEC, 0xFF9D80F7},
                };
            }

            public ViewGroup getParent() {
                return parent;
            }

            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // Kept only for getParent; each holder gets a fresh AccentItemView wrapping a
                // ColorButton1.
                this.parent = parent;
                AccentItemView accentItemView = new AccentItemView(context);
                return new Holder(accentItemView);
            }

            public void setLastPosition(int position) {
                lastPosition = position;
            }

            public int getLastPosition() {
                return lastPosition;
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                ((AccentItemView) holder.itemView).setPosition(position);
                int[] colorSet = colors[position];
                ((AccentItemView) holder.itemView).setAccentColor(colorSet[0], colorSet[1]);
                // A recycled view may still show the previous item's check, so the state is set
                // both ways; checking here also writes COLOR_GRADIENT_INDEX through setChecked,
                // and the matching view becomes selectedThemeItem.
                if (((AccentItemView) holder.itemView).getPosition() == lastPosition) {
                    ((AccentItemView) holder.itemView).setChecked(true);
                    selectedThemeItem = ((AccentItemView) holder.itemView);
                } else {
                    ((AccentItemView) holder.itemView).setChecked(false);
                }
                // The position is read from the view at click time rather than captured at bind
                // time, so the listener stays correct after rebinding. Example: with lastPosition
                // 2, tapping position 5 checks 5, unchecks the view for 2, reports 5 and then
                // stores 5.
                holder.itemView.setOnClickListener(v -> {
                    // Tapping the swatch that is already selected gives haptic and shake feedback
                    // only, with no callback.
                    if (((AccentItemView) holder.itemView).getPosition() == lastPosition) {
                        MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                        Utilities.shakeUp(context, holder.itemView);
                    } else {
                        ((AccentItemView) holder.itemView).setChecked(true);
                        if (selectedThemeItem != null && selectedThemeItem != holder.itemView) {
                            selectedThemeItem.setChecked(false);
                        }

                        // The listener runs before lastPosition is updated, so during onPicked
                        // getLastPosition still returns the previous position.
                        onColorPicked.onPicked(((AccentItemView) holder.itemView).getPosition());
                        selectedThemeItem = ((AccentItemView) holder.itemView);
                        lastPosition = ((AccentItemView) holder.itemView).getPosition();
                    }
                });


            }

            public void setSelectedCallback(int position) {
                VideoUiValues.isIsGradient();
            }

            @Override
            public int getItemCount() {
                return colors.length;
            }

            public class Holder extends RecyclerView.ViewHolder {
                public Holder(@NonNull AccentItemView itemView) {
                    super(itemView);
                }
            }

            /**
             * One list item: a 38dp ColorButton1 with a 12dp right margin, so each item takes 50dp
             * of the row; position is the adapter position written on every bind.
             */
            private class AccentItemView extends FrameLayout {
                ColorButton1 roundColoredItem;
                int position;

                public void setChecked(boolean checked) {
                    roundColoredItem.setSelected(checked, true);
                    if (checked) {
                        // Only checking writes the static index; unchecking leaves it unchanged.
                        VideoUiValues.COLOR_GRADIENT_INDEX = position;
                    }
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public int getPosition() {
                    return position;
                }

                public AccentItemView(Context context) {
                    super(context);
                    roundColoredItem = new ColorButton1(context);
                    LayoutParams layoutParams = new LayoutParams(Utilities.dp(38), Utilities.dp(38));

                    layoutParams.rightMargin = Utilities.dp(12);
                    addView(roundColoredItem, layoutParams);


                }

                public void setAccentColor(int color1, int color2) {
                    roundColoredItem.set(color1, color2);
                }

                public boolean isChecked() {
                    return roundColoredItem.selected;
                }
            }

        }
    }

    /**
     * Circular swatch drawn by hand in four layers: a clipped fill of the first color, the
     * optional lower-right half in the second, an optional centered diamond in the third, and a
     * selection ring whose alpha and inset follow circleProgress.
     */
    private class ColorButton1 extends View {
        private final Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path circlePath = new Path();
        private final Path color2Path = new Path();
        private boolean hasColor2;
        private boolean hasColor3;
        ValueAnimator valueAnimator;
        Context context;
        RectF rectTmp = new RectF();
        /**
         * Updated at once in setSelected, even while the ring is still animating, so isChecked
         * reports the target state.
         */
        public boolean selected = false;

        public ColorButton1(Context context) {
            super(context);
            this.context = context;
        }

        public void set(int color) {
            hasColor3 = false;
            hasColor2 = false;
            paint1.setColor(color);
            invalidate();
        }

        public void set(int color1, int color2) {
            hasColor2 = true;
            hasColor3 = false;
            paint1.setColor(color1);
            paint2.setColor(color2);
            invalidate();
        }

        public void setColors(int[] colors) {
            hasColor2 = true;
            hasColor3 = true;
            paint1.setColor(colors[0]);
            paint2.setColor(colors[1]);
            paint3.setColor(colors[2]);
            invalidate();
        }

        float circleProgress = 0;

        public void setSelected(boolean checked, boolean animate) {
            selected = checked;
            if (!animate) {
                if (checked) {
                    circleProgress = 1;
                } else {
                    circleProgress = 0f;
                }
                invalidate();
            } else {
                // Starts from the current circleProgress rather than from 0 or 1, so a reversal
                // mid-way continues from where the ring is; each frame over 200ms sets the
                // progress and redraws.
                valueAnimator = ValueAnimator.ofFloat(circleProgress, checked ? 1f : 0f);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(valueAnimator1 -> {
                    circleProgress = (float) valueAnimator1.getAnimatedValue();
                    invalidate();
                });
                valueAnimator.start();
            }

        }


        private final RectF bounds = new RectF();

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            // Only right and bottom are written; left and top stay 0, so a 38dp view is drawn
            // around a centre at 19dp, 19dp.
            bounds.right = width;
            bounds.bottom = height;


        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            circlePath.rewind();
            // The radius is half the smaller side, and the clip keeps every later fill inside that
            // circle.
            circlePath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.height() / 2f, bounds.width() / 2f), Path.Direction.CW);
            canvas.clipPath(circlePath);
            canvas.drawPaint(paint1);
            if (hasColor2) {
                // lower-right half of the circle in the second color
                color2Path.rewind();
                color2Path.moveTo(bounds.right, bounds.top);
                color2Path.lineTo(bounds.right, bounds.bottom);
                color2Path.lineTo(bounds.left, bounds.bottom);
                color2Path.close();
                canvas.drawPath(color2Path, paint2);
            }
            if (hasColor3) {
                final float part = 0.315f;
                // The square's side is 31.5% of the width, so a 38dp swatch gets a side of about
                // 12dp, centred and then rotated into a diamond.
                final float size = bounds.width() * part;

                rectTmp.set(
                        bounds.centerX() - size / 2,
                        bounds.centerY() - size / 2,
                        bounds.centerX() + size / 2,
                        bounds.centerY() + size / 2
                );
                // The rotation stays in effect for the ring drawn below, which is a circle about
                // the same centre and so looks the same.
                canvas.rotate(45, bounds.centerX(), bounds.centerY());

                canvas.drawRoundRect(rectTmp, Utilities.dp(2.33f), Utilities.dp(2.33f), paint3);

            }

            // Alpha and inset scale with circleProgress: with a 38dp width and a 2dp stroke,
            // progress 1 gives a radius of 19 - 4 = 15dp at full alpha, and progress 0 gives 19dp
            // at alpha 0. The circle clip is still active, so the ring stays inside the swatch.
            backgroundPaint.setAlpha((int) (255 * circleProgress));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f - backgroundPaint.getStrokeWidth() * 2f * circleProgress, backgroundPaint);

        }
    }

    /**
     * A View that hands measuring, drawing and selection to a ColorButton helper, whose
     * AnimatedFloat is bound to this view.
     */
    public class RoundColoredItem1 extends View {
        RectF rectF = new RectF();
        ColorButton colorButton;

        public RoundColoredItem1(Context context) {
            super(context);
            colorButton = new ColorButton(this, context);
        }

        public void set(int color1, int color2) {
            colorButton.set(color1, color2);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = height;
            // Called from onMeasure so the helper's bounds always match the latest measured size,
            // starting at 0,0.
            colorButton.layout(rectF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            colorButton.draw(canvas);
        }

        public void setChecked(boolean checked, boolean animate) {
            colorButton.setSelected(checked, animate);
        }
    }

    /**
     * Paints the same layered swatch as ColorButton1, but into a host view's canvas, and drives
     * its selection ring from an AnimatedFloat instead of a ValueAnimator.
     */
    private class ColorButton {
        View view;
        private final Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path circlePath = new Path();
        private final Path color2Path = new Path();
        private boolean hasColor2;
        private boolean hasColor3;
        public int id;
        Context context;

        public ColorButton(View view, Context context) {
            this.view = view;
            this.context = context;
            selectedT = new AnimatedFloat(view, 0, 320, CubicBezierInterpolator.EASE_OUT_QUINT);
        }

        public void set(int color) {
            hasColor3 = false;
            hasColor2 = false;
            paint1.setColor(color);
        }

        public void set(int color1, int color2) {
            hasColor2 = true;
            hasColor3 = false;
            paint1.setColor(color1);
            paint2.setColor(color2);
        }

        public void setColors(int[] colors) {

        }

        private boolean selected;
        private final AnimatedFloat selectedT;

        public void setSelected(boolean selected, boolean animate) {
            this.selected = selected;
            // Without animation the AnimatedFloat is set straight to the target; with animation,
            // advancing it is left to draw. The shared outer backgroundPaint is recoloured here,
            // which affects every swatch of the cell, and 0 is fully transparent.
            if (!animate) selectedT.set(selected, true);
            if (selected) {
                backgroundPaint.setColor(0xFF050505);
            } else {
                backgroundPaint.setColor(0);
            }
        }

        private boolean pressed;


        private final RectF bounds = new RectF();
        public final RectF clickBounds = new RectF();

        /**
         * Must be called before draw; until then the bounds are empty and the circle has zero
         * radius.
         */
        public void layout(RectF bounds) {
            this.bounds.set(bounds);
        }


        public void layoutClickBounds(RectF bounds) {
            this.clickBounds.set(bounds);
        }


        RectF rectTmp = new RectF();

        protected void draw(Canvas canvas) {
            // The outer save pairs with the final restore; the inner save is undone right after
            // the fills, so the circle clip does not cut the ring drawn later.
            canvas.save();


            canvas.save();
            circlePath.rewind();
            circlePath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.height() / 2f, bounds.width() / 2f), Path.Direction.CW);
            canvas.clipPath(circlePath);
            canvas.drawPaint(paint1);
            if (hasColor2) {
                color2Path.rewind();
                color2Path.moveTo(bounds.right, bounds.top);
                color2Path.lineTo(bounds.right, bounds.bottom);
                color2Path.lineTo(bounds.left, bounds.bottom);
                color2Path.close();
                canvas.drawPath(color2Path, paint2);
            }
            canvas.restore();

            if (hasColor3) {
                // The save and restore around the rotation keep the diamond's 45 degree turn away
                // from the ring.
                canvas.save();
                final float part = 0.315f;
                final float size = bounds.width() * part;

                rectTmp.set(
                        bounds.centerX() - size / 2,
                        bounds.centerY() - size / 2,
                        bounds.centerX() + size / 2,
                        bounds.centerY() + size / 2
                );
                canvas.rotate(45, bounds.centerX(), bounds.centerY());

                canvas.drawRoundRect(rectTmp, Utilities.dp(2.33f), Utilities.dp(2.33f), paint3);
                canvas.restore();
            }

            final float selectedT = this.selectedT.set(selected);


            // Any positive progress restores the opaque ring color, even after setSelected(false)
            // cleared it, so the ring stays drawn until the progress reaches 0.
            if (selectedT > 0) {
                backgroundPaint.setColor(0xFF050505);
            }

            // The offset runs from half a stroke outside the edge to two strokes inside it as
            // selectedT goes from 0 to 1; with 38dp bounds and a 2dp stroke, the radius goes from
            // 20dp down to 15dp.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.height() / 2f, bounds.width() / 2f) + backgroundPaint.getStrokeWidth() * Utilities.lerp(.5f, -2f, selectedT), backgroundPaint);
            canvas.restore();


        }

        public boolean isPressed() {
            return pressed;
        }

        public void setPressed(boolean pressed) {

        }

    }


}
