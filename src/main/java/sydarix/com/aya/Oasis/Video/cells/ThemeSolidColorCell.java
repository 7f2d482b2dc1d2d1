/*
 * Builds a row with a close button and a horizontally scrolling list of eleven solid accent-color
 * swatches taken from VideoUiValues.accentColorArray. Choosing a swatch, by tap or through
 * setThemeIndex, checks it and unchecks the previous one. It also records the choice in the
 * adapter's lastPosition and in the static VideoUiValues.COLOR_SOLID_INDEX, and passes
 * OnColorPicked.onPicked a three-color set built for that position. Tapping the swatch that is
 * already selected only vibrates and shakes it. The listener must be set before a tap or a
 * setThemeIndex call reaches it.
 */
package sydarix.com.aya.Oasis.Video.cells;

import android.content.Context;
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
import sydarix.com.aya.components.InnerAccentView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThemeSolidColorCell extends FrameLayout {

    ThemeList themeList;
    ImageView closeImageView;

    public ThemeSolidColorCell(@NonNull Context context) {
        super(context);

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
        listParams.leftMargin = Utilities.dp(65);
        addView(themeList, listParams);



    }

    OnColorPicked onColorPicked;

    public void setOnColorPicked(OnColorPicked onColorPicked) {
        this.onColorPicked = onColorPicked;
    }

    /**
     * position indexes the currently attached child views, not the adapter, so it picks the
     * intended item only when the attached children start at adapter position 0. Out-of-range
     * values wrap: with 6 children, 7 becomes 0 and -1 becomes 6, which has no child, so only the
     * previous item is unchecked.
     */
    public void setThemeIndex(int position) {
        if (position < 0)
            position = themeList.getChildCount();

        if (position > themeList.getChildCount())
            position = 0;


        // The previous selection is located by its adapter position, lastPosition.
        if (this.themeList.findViewHolderForAdapterPosition(this.themeList.getLastPosition()) != null) {
            ((ThemeList.RecyclerAdapter.AccentItemView) this.themeList.findViewHolderForAdapterPosition(this.themeList.getLastPosition()).itemView).setChecked(false);
        }


        // The item's adapter position, not the child index, is stored, so later binds and taps
        // compare against the right item; selectedThemeItem is set so the next tap can uncheck
        // this view.
        if (this.themeList.getChildAt(position) != null) {
            ((ThemeList.RecyclerAdapter.AccentItemView) this.themeList.getChildAt(position)).setChecked(true);
            // onPicked runs before lastPosition is replaced, so during the callback
            // getLastPosition still returns the previous selection.
            onColorPicked.onPicked(((ThemeList.RecyclerAdapter.AccentItemView) this.themeList.getChildAt(position)).getColors());
            int last_position = ((ThemeList.RecyclerAdapter.AccentItemView) this.themeList.getChildAt(position)).getPosition();
            themeList.setLastPosition(last_position);
            themeList.recyclerAdapter.selectedThemeItem = (ThemeList.RecyclerAdapter.AccentItemView) this.themeList.getChildAt(position);

        }

    }

    public void reset() {

        // Selection returns to position 0. notifyDataSetChanged makes the next layout pass rebind
        // every item, which checks item 0 and writes COLOR_SOLID_INDEX = 0. The loop below runs
        // before that rebind and unchecks the attached views that are checked now, swallowing any
        // exception.
        themeList.setLastPosition(0);
        themeList.scrollToPosition(0);
        themeList.recyclerAdapter.notifyDataSetChanged();
        try {
            for (int i = 0; i < themeList.getChildCount(); i++) {
                ThemeList.RecyclerAdapter.AccentItemView view = (ThemeList.RecyclerAdapter.AccentItemView) themeList.getChildAt(i);
                if (view != null && view.isChecked()){
                    view.setChecked(false);
                }
            }
        }catch (Exception e){}


    }

    public interface OnColorPicked {
        /**
         * Receives the three colors returned by AccentItemView.getColors for the chosen swatch.
         */
        public void onPicked(int... colors);

        public void onClose();

    }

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
             * Seeded from the static index, so a newly built cell checks the last picked color on
             * the first bind.
             */
            int lastPosition = VideoUiValues.COLOR_SOLID_INDEX;
            AccentItemView selectedThemeItem;
            int[] colors;

            public RecyclerAdapter(Context context) {
                this.context = context;
                colors = VideoUiValues.accentColorArray;
            }

            public ViewGroup getParent() {
                return parent;
            }

            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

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
                ((AccentItemView) holder.itemView).setAccentColor(colors[position]);
                // Recycled views may carry an old check, so the state is set both ways; the
                // matching view becomes selectedThemeItem for the next tap to uncheck.
                if (((AccentItemView) holder.itemView).getPosition() == lastPosition) {
                    ((AccentItemView) holder.itemView).setChecked(true);
                    selectedThemeItem = ((AccentItemView) holder.itemView);
                } else {
                    ((AccentItemView) holder.itemView).setChecked(false);
                }
                holder.itemView.setOnClickListener(v -> {
                    if (((AccentItemView) holder.itemView).getPosition() == lastPosition) {
                        MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                        Utilities.shakeUp(context, holder.itemView);
                    } else {
                        ((AccentItemView) holder.itemView).setChecked(true);
                        if (selectedThemeItem != null && selectedThemeItem != holder.itemView) {
                            selectedThemeItem.setChecked(false);
                        }

                        // Called before lastPosition is updated, so the listener still sees the
                        // old selection through getLastPosition.
                        onColorPicked.onPicked(((AccentItemView) holder.itemView).getColors());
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
                // Fixed at 11, so accentColorArray must hold at least 11 entries, or
                // onBindViewHolder throws ArrayIndexOutOfBoundsException.
                return 11;
            }

            public class Holder extends RecyclerView.ViewHolder {
                public Holder(@NonNull AccentItemView itemView) {
                    super(itemView);
                }
            }

            /**
             * One list item: a 38dp InnerAccentView with a 12dp right margin; accentColor is
             * cached from the last bind for getColors.
             */
            private class AccentItemView extends FrameLayout {
                InnerAccentView innerAccentView;

                int position;
                int accentColor;

                public void setChecked(boolean checked) {
                    innerAccentView.setChecked(checked);
                    if (checked) {
                        // Only checking writes the static index; unchecking leaves it unchanged.
                        VideoUiValues.COLOR_SOLID_INDEX = position;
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
                    innerAccentView = new InnerAccentView(context, Utilities.dp(38));
                    LayoutParams layoutParams = new LayoutParams(Utilities.dp(38), Utilities.dp(38));
                    layoutParams.rightMargin = Utilities.dp(12);

                    addView(innerAccentView, layoutParams);
                }

                public void setAccentColor(int color) {
                    this.accentColor = color;
                    innerAccentView.setColors(color, 0x10000000);
                }

                /**
                 * Position 0 returns a fixed triple chosen by VideoUiValues.IS_DARK and ignores
                 * accentColor; other positions combine getColor(position) with a text color and a
                 * gray color derived from accentColor. A new array is built on each call.
                 */
                public int[] getColors() {

                    if (position == 0) {
                        if (VideoUiValues.IS_DARK) {
                            return new int[]{0xFF202020, 0xFFFFFFFF, 0xFF84878A};
                        } else {
                            return new int[]{0xFFF5F5F5, 0xFF101010, 0xFF84878A};
                        }
                    } else {
                        return new int[]{
                                VideoUiValues.getColor(position),
                                VideoUiValues.getTextColor(accentColor),
                                VideoUiValues.getTextGrayColor(accentColor)};
                    }

                }

                public boolean isChecked() {
                    return innerAccentView.isChecked();
                }
            }

        }
    }
}
