/*
 * Shows a bottom sheet holding a seven-column grid of colour swatches above a full-width close
 * button. The caller can pass its own palette, or null to get the built-in one. Tapping an
 * unchecked swatch reports its colour through the optional OnColorPicked listener and moves the
 * checkmark to it. Tapping the swatch that is already checked plays a shake and vibrates instead.
 * The checked position lives in the static lastChecked field, so every instance shares it and it
 * survives between openings of the sheet.
 */
package sydarix.com.aya.Oasis.Video.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.InnerAccentView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

public class ColorPickerBottomSheet extends BottomSheet {
    OnColorPicked onColorPicked;
    LinearLayout linearLayout;
    ColorsGridView colorsGridView;
    TextView applyTextView;
    /**
     * Adapter position of the checked swatch. It is static, so it starts at 0 (the first swatch)
     * and keeps the last pick across sheet instances. Each getView call compares its position
     * against it to decide the check state.
     */
    public static int lastChecked;

    public ColorPickerBottomSheet(Context context, int[] colors) {
        super(context);

        setDimAmnt(.1F);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        colorsGridView = new ColorsGridView(context, colors);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the grid spans the width minus the side
        // margins and is as tall as its rows.
        LinearLayout.LayoutParams gg = new LinearLayout.LayoutParams(-1, -2);
        gg.leftMargin = Utilities.dp(10);
        gg.topMargin = Utilities.dp(10);
        gg.rightMargin = Utilities.dp(10);
        linearLayout.addView(colorsGridView, gg);

        applyTextView = new TextView(context);
        applyTextView.setGravity(Gravity.CENTER);
        applyTextView.setTextSize(16);
        applyTextView.setTypeface(Utilities.getTitleTypeFace());
        applyTextView.setTextColor(Utils.getSolidColor());
        applyTextView.setText(context.getString(R.string.close));
        applyTextView.setOnClickListener(v -> dismiss());

        Draw.RoundRectDrawable d = new Draw.RoundRectDrawable();
        d.setColor(Utils.getAccentColor());
        d.setCorners(Utilities.dp(8));
        applyTextView.setBackground(d);

        // The close button fills the width and has a fixed 45dp height. It has margins on all four
        // sides so it sits clear of the grid and the sheet edge.
        gg = new LinearLayout.LayoutParams(-1, Utilities.dp(45));
        gg.leftMargin = Utilities.dp(10);
        gg.topMargin = Utilities.dp(10);
        gg.rightMargin = Utilities.dp(10);
        gg.bottomMargin = Utilities.dp(10);
        linearLayout.addView(applyTextView, gg);

        setView(linearLayout);
    }

    public void setOnColorPicked(OnColorPicked onColorPicked) {
        this.onColorPicked = onColorPicked;
    }

    public interface OnColorPicked {
        void onPicked(int color);
    }


    private class ColorsGridView extends GridView {
        ThemeAdapter themeAdapter;

        public ColorsGridView(Context context, int[] colors) {
            super(context);
            // Seven columns per row. The default palette has 28 entries, so it fills exactly four
            // rows.
            setNumColumns(7);
            setVerticalSpacing(Utilities.dp(6));

            setGravity(Gravity.CENTER);

            // Null selects the default palette. The first entry is the current theme background
            // colour, read when the sheet is built, followed by 27 fixed ARGB values.
            if (colors == null) {
                colors = new int[]{
                        Utils.getBackgroundColor(),
                        -11640462,
                        -9482697,
                        -11506300,
                        -7570069,
                        -11444913,
                        -9546657,
                        -8752804,
                        -12037030,
                        -9281964,
                        -10983315,
                        -9086374,
                        -10854281,
                        -9734818,
                        -7897999,
                        -11573392,
                        -9214632,
                        -10590111,
                        -8555157,
                        -10719384,
                        -7569558,
                        -11179657,
                        -8825245,
                        -10396330,
                        -8490911,
                        -7710140,
                        -8160651,
                        -10655109,
                };
            }

            setAdapter(themeAdapter = new ThemeAdapter(context, colors));
        }

        public class ThemeAdapter extends BaseAdapter {
            Context context;
            int[] colors;

            public ThemeAdapter(Context context, int[] colors) {
                this.context = context;
                this.colors = colors;
            }


            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                // Both getItem and getItemId return the position itself. Callers work with
                // positions and look up colours in the colors array.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                InnerAccentView innerAccentView;
                // GridView passes back recycled cells as convertView. Every property, including
                // the check state and the click listener, is therefore reset below on each call.
                if (convertView == null) {
                    innerAccentView = new InnerAccentView(context);
                } else {
                    innerAccentView = (InnerAccentView) convertView;
                }
                final float[] hsv = new float[3];
                Color.colorToHSV(colors[position], hsv);
                // Lowering the HSV value by 0.15 gives a darker shade of the same hue, used as the
                // swatch's second colour. For example, a colour with value 0.60 gets a partner
                // with value 0.45.
                hsv[2] -= .15F;
                innerAccentView.setColors(colors[position], Color.HSVToColor(hsv));

                // The check state is recomputed on every bind, so a recycled cell never keeps a
                // stale checkmark.
                innerAccentView.setChecked(position == lastChecked);

                final InnerAccentView t = innerAccentView;
                innerAccentView.setOnClickListener(v -> {
                    // A tap on the swatch that is already checked gives feedback only. It reports
                    // nothing and changes no state.
                    if (t.isChecked()) {
                        shakeUp(t);
                        return;
                    }
                    int color = colors[position];
                    // The listener is optional and is called before the check state changes. A
                    // null listener still lets the selection move.
                    if (onColorPicked != null)
                        onColorPicked.onPicked(color);

                    t.setChecked(true);
                    // lastChecked is an adapter position, but getChildAt takes an index among the
                    // visible children, so the first visible position is subtracted. With
                    // lastChecked 10 and first visible position 7, this gets child 3. When the old
                    // cell has scrolled off, the index falls outside the children and the null
                    // check skips it.
                    View old = parent.getChildAt(lastChecked - ((GridView) parent).getFirstVisiblePosition());
                    if (old != null)
                        ((InnerAccentView) old).setChecked(false);
                    // This is updated only after the old cell is unchecked, because the line above
                    // needs the previous position.
                    lastChecked = position;
                });
                return innerAccentView;
            }

            private void shakeUp(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_up));
                Utilities.vibrate(context, 50);
            }
        }
    }
}
