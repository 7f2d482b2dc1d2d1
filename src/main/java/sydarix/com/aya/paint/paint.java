/*
 * Applies theme colors to views from an integer style. Styles -2 and -1 select two dark palettes
 * with fixed colors. Any other value uses light defaults and the accent from
 * Utils.accentColors(style). backgroundPrim, backgroundSec and textColor hold the per-style color
 * tables that the setters read. Checked-state widgets get a two-entry ColorStateList that pairs an
 * unchecked color with a checked color. NumberPicker dividers are recolored by writing the
 * picker's private divider field through reflection.
 */
package sydarix.com.aya.paint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class paint {

    boolean isDark;

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public void backgroundPrimary(View view, int style) {
        view.setBackgroundColor(backgroundPrim(style));
    }

    public void backgroundPrimaryDrawable(View view, int style) {
        view.setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT, backgroundPrim(style), 0x20505050));
    }

    public void backgroundSecondary(View view, int style) {
        view.setBackgroundColor(backgroundSec(style));
    }

    public void backgroundColor(View view, int style) {
        view.setBackgroundColor(Utils.accentColors(style));
    }

    public void textColor(TextView textView, int style) {
        textView.setTextColor(textColor(style));
    }

    public void iconColor(ImageView imageView, int style) {
        imageView.setColorFilter(Utils.accentColors(style));
    }

    public void textPrimary(TextView textView, int style) {
        textView.setTextColor(Utils.accentColors(style));
    }

    public void SeekBar(SeekBar seekBar, int uncheckedColor, int checkedColor) {
        // ColorStateList uses the first matching state set. The first entry therefore applies
        // whenever state_checked is absent, and the second when it is present.
        ColorStateList tintList_Seek = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}
                , new int[]{uncheckedColor, checkedColor});
        seekBar.setThumbTintList(tintList_Seek);
        seekBar.setProgressTintList(tintList_Seek);
    }

    public void radio(RadioButton radioButton, int style) {
        // A fixed color is used when unchecked and the style's accent when checked.
        ColorStateList tintList_Seek = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}
                , new int[]{-4802890, Utils.accentColors(style)});
        radioButton.setButtonTintList(tintList_Seek);
    }

    /**
     * One ColorStateList is shared by every button in the list; an empty list changes nothing.
     */
    public void radio(ArrayList<RadioButton> radioButton, int style) {
        ColorStateList tintList_Seek = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}
                , new int[]{-4802890, Utils.accentColors(style)});
        for (int i = 0; i < radioButton.size(); i++) {
            radioButton.get(i).setButtonTintList(tintList_Seek);
        }
    }

    public void checkBox(CheckBox checkBox, int style) {
        ColorStateList tintList_Seek = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}
                , new int[]{-4802890, Utils.accentColors(style)});
        checkBox.setButtonTintList(tintList_Seek);
    }

    public void cardColor(MaterialCardView materialCardView, int style) {
        materialCardView.setCardBackgroundColor(backgroundPrim(style));
        // Styles -2 and -1 get fixed stroke colors, and every other style uses its accent; for
        // example, style 0 takes Utils.accentColors(0).
        switch (style) {
            case -2:
                materialCardView.setStrokeColor(0xFF192F49);
                break;
            case -1:
                materialCardView.setStrokeColor(Color.BLACK);
                break;
            default:
                materialCardView.setStrokeColor(Utils.accentColors(style));
                break;
        }
        materialCardView.invalidate();
    }

    public void navigation(BottomNavigationView navigationView) {
        ColorStateList tintList_Seek = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}
                , new int[]{0x75888888, Utils.getAccentColor()});
        navigationView.setItemTextColor(tintList_Seek);
        navigationView.setItemIconTintList(tintList_Seek);
    }

    public void numberPicker(NumberPicker picker, int color) {
        // The divider drawable is a private field, so it is replaced by reflection
        Field[] dividerFields = NumberPicker.class.getDeclaredFields();
        // If no declared field has this name, the divider is left as it is. A failing set is only
        // printed.
        for (Field divider : dividerFields) {
            if (divider.getName().equals("mSelectionDivider")) {
                divider.setAccessible(true);
                try {
                    divider.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only EditText children are recolored, and they take the same color as the divider.
        for (int j = 0; j < picker.getChildCount(); j++) {
            View child = picker.getChildAt(j);
            if (child instanceof EditText) {
                try {
                    EditText npt = (EditText) child;
                    npt.setTextColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // invalidate requests a redraw now, and postInvalidate queues another redraw through the
        // view's message loop.
        picker.invalidate();
        picker.postInvalidate();
    }


    /**
     * Replaces the divider by the same reflection as numberPicker, using the global accent and
     * leaving text colors unchanged.
     */
    public void numPickerDivider(NumberPicker picker) {
        Field[] dividerFields = NumberPicker.class.getDeclaredFields();
        for (Field divider : dividerFields) {
            if (divider.getName().equals("mSelectionDivider")) {
                divider.setAccessible(true);
                try {
                    divider.set(picker, new ColorDrawable(Utils.getAccentColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        picker.invalidate();
        picker.postInvalidate();
    }

    public static ColorStateList TintListColor() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        // Unlike the other lists in this file, the accent is the unchecked color and the fixed
        // color is the checked one.
        int[] colors = new int[]{Utils.getAccentColor(), 0x90BCBCBC};
        return new ColorStateList(states, colors);
    }


    public static ColorStateList TintListColor(int unCheckedColor, int checkedColor) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        // The colors follow the order of the states above, so the first argument is used when
        // unchecked.
        int[] colors = new int[]{unCheckedColor, checkedColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Styles -2 and -1 give a light text color; any other style, such as 0, keeps black.
     */
    private int textColor(int currentThemeHelper) {
        int value = Color.BLACK;
        switch (currentThemeHelper) {
            case -2:
            case -1:
                value = 0xFFF2F3F6;
                break;
        }
        return value;
    }

    /**
     * Styles -2 and -1 have their own dark values, and every other style gets white.
     * backgroundPrimary, backgroundPrimaryDrawable and cardColor all read this value.
     */
    public int backgroundPrim(int currentThemeHelper) {
        int value = Color.WHITE;
        switch (currentThemeHelper) {
            case -2:
                value = 0xFF0B161E;
                break;
            case -1:
                value = 0xFF191919;
                break;
        }
        return value;
    }

    /**
     * Uses the same -2 and -1 cases as backgroundPrim, and every other style gets 0xFFF4F4F4.
     */
    public int backgroundSec(int currentThemeHelper) {
        int value = 0xFFF4F4F4;
        switch (currentThemeHelper) {
            case -2:
                value = 0xFF121C23;
                break;
            case -1:
                value = 0xFF151515;
                break;
        }
        return value;
    }

}
