/*
 * A list adapter that shows one InnerAccentView swatch per colour in the given list so the accent
 * can be picked. Each swatch gets its colour plus a copy made 0.1 darker in HSV value, and is
 * checked when its position equals lastChecked, which starts at Utils' accent index. Clicking an
 * unchecked swatch saves the position as the accent in Utils, then tells the updateThemeBrand
 * callback, recolours the close drawable and the bottom sheet, notifies any onColorUpdated
 * listener and unchecks the other visible swatches. The position itself becomes the accent index,
 * so the list order must match the indices in Utils.accentColors.
 */
package sydarix.com.aya.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.callbacks.updateThemeBrand;
import sydarix.com.aya.components.InnerAccentView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    Context context;
    ArrayList<Integer> radioButtons;
    /**
     * Position of the selected swatch; it is read only when rebinding views and updated after each
     * accepted click.
     */
    int lastChecked;
    updateThemeBrand updateTheme;
    BottomSheet bottomSheet;
    Draw.RoundRectDrawable themeCloseBgDrawable;

    public interface onColorUpdated {
        public void onUpdated(int index);
    }

    /**
     * Optional, and null until setOnColorUpdated is called; the click handler skips it when null.
     */
    onColorUpdated onColorUpdated;

    public void setOnColorUpdated(ThemeAdapter.onColorUpdated onColorUpdated) {
        this.onColorUpdated = onColorUpdated;
    }

    public ThemeAdapter(Context context, ArrayList<Integer> radioButtons, BottomSheet bottomSheet, Draw.RoundRectDrawable themeCloseBgDrawable, updateThemeBrand updateTheme) {
        this.context = context;
        this.radioButtons = radioButtons;
        this.themeCloseBgDrawable = themeCloseBgDrawable;
        this.bottomSheet = bottomSheet;
        this.updateTheme = updateTheme;
        // Reads the static index, which is 0 unless Utils.retrieve or setAccentColor has set it.
        this.lastChecked = Utils.getAccentIndex();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerAccentView radioButton;

        // A recycled view is reused as it is. Its checked state is set below from lastChecked.
        if (convertView == null) {
            radioButton = new InnerAccentView(context);
        } else {
            radioButton = (InnerAccentView) convertView;
        }

        int color = radioButtons.get(position);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the HSV value by 0.1; for example, a value of 0.8 becomes 0.7 for the second
        // colour.
        hsv[2] -= 0.1f;
        radioButton.setColors(color, Color.HSVToColor(hsv));
        radioButton.setChecked(position == lastChecked);

        InnerAccentView finalRadioButton = radioButton;
        // The listener is set on every bind, so a recycled view's old listener is replaced and the
        // click uses the current position.
        radioButton.setOnClickListener(v -> {
            // Picking the colour that is already selected does not change the theme; it only
            // shakes the swatch and vibrates.
            if (finalRadioButton.isChecked()) {
                shakeUp(finalRadioButton);
                return;
            }

            finalRadioButton.setChecked(true);
            // Utils must be updated first, because the accent and dialog colours read on the next
            // lines come from its recomputed values.
            Utils.setAccentColor(position);
            updateTheme.updateTheme(position);
            themeCloseBgDrawable.setColor(Utils.getAccentColor());
            bottomSheet.setBackgroundColor(Utils.getDialogBackgroundColor());
            if (onColorUpdated != null)
                onColorUpdated.onUpdated(position);

            // Every other visible swatch is unchecked. Swatches off screen take their state from
            // lastChecked when they are bound again.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != finalRadioButton && child instanceof InnerAccentView)
                    ((InnerAccentView) child).setChecked(false);
            }
            // Recorded after the loop so that later getView calls check this position.
            lastChecked = position;
        });


        return radioButton;
    }

    private void shakeUp(View view) {
        // The animation is loaded afresh on every call.
        Animation shakeUp = AnimationUtils.loadAnimation(context, R.anim.shake_up);
        view.startAnimation(shakeUp);

        MyVibrationEffect.IMPACT_SOFT.vibrate(context);
    }


    @Override
    public int getCount() {
        return radioButtons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the colour, matching getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
