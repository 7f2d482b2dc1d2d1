/*
 * Shows a bottom sheet for picking a time of day, with two wheel pickers for hours 0 to 23 and
 * minutes 0 to 59 laid out left to right with an image between them. Each picker's value-change
 * listener writes its value into the hour or minute field, and getHour and getMinute read those
 * fields. setTime sets both the fields and the pickers. The sheet appears as soon as it is
 * constructed, and the Done button only dismisses it, leaving the chosen time readable afterwards.
 */
package sydarix.com.aya.popup;

import static sydarix.com.aya.Utilities.dp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class TimePickerSheet extends BottomSheet {

    TextView doneTextview;
    LinearLayout container;
    LinearLayout pickersContainer;
    LinearLayout.LayoutParams[] layoutParams;
    ImageView imageView;

    NumberPicker[] numberPicker = new NumberPicker[2];
    /**
     * Both are 0 until setTime is called or a picker changes.
     */
    int hour, minute;

    public TimePickerSheet(@NonNull Context context) {
        super(context);

        layoutParams = new LinearLayout.LayoutParams[2];
        numberPicker[0] = new NumberPicker(context);
        numberPicker[0].setTextColor(Utils.getTextColor());
        numberPicker[0].setDrawDividers(true);
        numberPicker[0].setSelectorColor(Utils.getAccentColor());
        // Gives 24 labels for the values up to 23; the label count has to match the value range.
        numberPicker[0].setDisplayedValues(displayValues(24));
        numberPicker[0].setMaxValue(23);
        numberPicker[0].setWrapSelectorWheel(true);
        // Stops the pickers' child views from taking focus, such as for text entry.
        numberPicker[0].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker[0].setOnValueChangedListener((picker, oldVal, newVal) -> hour = newVal);
        layoutParams[0] = new LinearLayout.LayoutParams(dp(70), dp(170));
        layoutParams[0].leftMargin = dp(10);
        layoutParams[0].rightMargin = dp(10);

        imageView = new ImageView(context);
        imageView.setColorFilter(Utils.getTextColor());
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.two_dots));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams[1] = new LinearLayout.LayoutParams(dp(20), dp(20));
        layoutParams[1].leftMargin = dp(10);
        layoutParams[1].rightMargin = dp(10);

        numberPicker[1] = new NumberPicker(context);
        numberPicker[1].setTextColor(Utils.getTextColor());
        numberPicker[1].setDrawDividers(true);
        numberPicker[1].setSelectorColor(Utils.getAccentColor());
        numberPicker[1].setDisplayedValues(displayValues(60));
        numberPicker[1].setMaxValue(59);
        numberPicker[1].setWrapSelectorWheel(true);
        numberPicker[1].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker[1].setOnValueChangedListener(((picker, oldVal, newVal) -> minute = newVal));


        pickersContainer = new LinearLayout(context);
        pickersContainer.setOrientation(LinearLayout.HORIZONTAL);
        pickersContainer.setGravity(Gravity.CENTER);

        pickersContainer.addView(numberPicker[0], layoutParams[0]);
        pickersContainer.addView(imageView, layoutParams[1]);
        // The minute picker shares layoutParams[0], so both pickers are dp(70) by dp(170) with the
        // same margins.
        pickersContainer.addView(numberPicker[1], layoutParams[0]);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        containerParams.topMargin = dp(20);
        containerParams.bottomMargin = dp(10);

        doneTextview = new TextView(context);
        ScaleStateAnimator.apply(doneTextview);
        doneTextview.setBackground(Draw.roundRectDrawable(dp(6), Utils.getAccentColor()));
        doneTextview.setTextSize(Utilities.isTablet() ? 17f : 15f);
        doneTextview.setGravity(Gravity.CENTER);
        doneTextview.setTextColor(Utils.getSolidColor());
        doneTextview.setText(context.getString(R.string.dialogDone));
        doneTextview.setTextLocale(Locale.ENGLISH);
        doneTextview.setTypeface(Utilities.getTypeFace());
        // Only closes the sheet; the picked time stays in hour and minute.
        doneTextview.setOnClickListener((view) -> {
            dismiss();
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, dp(46));
        btnParams.leftMargin = dp(20);
        btnParams.topMargin = dp(20);
        btnParams.rightMargin = dp(16);
        btnParams.bottomMargin = dp(10);


        container = new LinearLayout(context);
        // Forces left-to-right layout, so hours stay left of minutes even in right-to-left
        // locales.
        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(pickersContainer, containerParams);
        container.addView(doneTextview, btnParams);

        setView(container);
        show();

    }

    private String[] displayValues(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // Pads to two digits using the English locale, so 7 becomes "07" with ASCII digits
            // whatever the device locale; a count of 60 gives "00" to "59".
            values[i] = String.format(Locale.ENGLISH, "%02d", i);
        }
        return values;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setTime(int h, int m) {
        // Assigns the fields directly as well as the pickers, so the getters return h and m even
        // if the value-change listeners do not fire.
        hour = h;
        minute = m;
        numberPicker[0].setValue(h);
        numberPicker[1].setValue(m);
    }

}
