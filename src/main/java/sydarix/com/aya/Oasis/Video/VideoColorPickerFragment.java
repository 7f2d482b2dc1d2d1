/*
 * Builds a full-screen color chooser entirely in code inside the Context constructor: a preview
 * view fills the screen behind a bottom sheet that holds an HSV palette with a brightness slider
 * and a Choose button, plus a Reset button near the top. Each color the palette reports repaints
 * the preview, while Reset repaints both the preview and the palette with the theme background
 * color. Choose passes the palette's current color to the callback registered through
 * setDoneCallback, if there is one, and then removes the fragment with a fade. onCreateView hands
 * back the tree built by the constructor instead of inflating a layout.
 */
package sydarix.com.aya.Oasis.Video;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import androidx.fragment.app.Fragment;

public class VideoColorPickerFragment extends Fragment {
    FrameLayout parentView;
    ColorPickerView colorPickerView;
    BrightnessSlideBar brightnessSlideBar;
    View colorPreviewView;
    TextView resetTextView;
    TextView chooseTextView;
    FrameLayout.LayoutParams resetParams;
    FrameLayout.LayoutParams chooseParams;

    OnColorDone onColorDone;

    LinearLayout.LayoutParams pickerParams;
    LinearLayout.LayoutParams brightnessParams;

    Draw.RoundRectDrawable chooseBgDrawable;

    // Used by the fragment manager when it recreates the fragment. No view tree is built here,
    // so onCreateView returns null in that case.
    public VideoColorPickerFragment() {
    }

    public VideoColorPickerFragment(Context context) {
        parentView = new FrameLayout(context);
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // beneath the fragment's container.
        parentView.setClickable(true);
        parentView.setFocusable(true);
        // Forcing left-to-right keeps the left and right margins and the palette-then-slider order
        // fixed in right-to-left locales.
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        colorPreviewView = new View(context);
        // Added first so it is drawn behind every later child, acting as the full-screen backdrop
        // that shows the chosen color.
        parentView.addView(colorPreviewView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        resetTextView = new TextView(context);
        resetTextView.setText("RESET");
        resetTextView.setTextColor(Utils.getTextColor());
        resetTextView.setTextSize(16);
        resetTextView.setTypeface(Utilities.getTitleTypeFace());
        resetTextView.setGravity(Gravity.CENTER);
        Draw.RoundRectDrawable resetBgDrawable = new Draw.RoundRectDrawable(Utilities.dp(5));
        resetBgDrawable.setDrawStroke(Utilities.dp(1), Utils.getTextColor());
        resetTextView.setBackground(resetBgDrawable);
        // The listener reads colorPickerView only when tapped, so it does not matter that the
        // field is assigned further down in this constructor.
        resetTextView.setOnClickListener(v -> {
            colorPreviewView.setBackgroundColor(Utils.getBackgroundColor());
            colorPickerView.setPureColor(Utils.getBackgroundColor());
        });
        resetParams = new FrameLayout.LayoutParams(Utilities.dp(100), Utilities.dp(45));
        resetParams.gravity = Gravity.CENTER_HORIZONTAL;
        resetParams.topMargin = Utilities.dp(100);
        parentView.addView(resetTextView, resetParams);

        LinearLayout pickerContainer = new LinearLayout(context);
        pickerContainer.setGravity(Gravity.CENTER);

        colorPickerView = new ColorPickerView(context);
        colorPickerView.setHsvPaletteDrawable();
        colorPickerView.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                // fromUser is ignored, so the preview follows every color the palette reports,
                // whatever its source.
                int resultColor = envelope.getColor();
                colorPreviewView.setBackgroundColor(resultColor);
            }
        });
        pickerParams = new LinearLayout.LayoutParams(Utilities.dp(230), Utilities.dp(230));
        pickerParams.topMargin = Utilities.dp(20);
        pickerParams.bottomMargin = Utilities.dp(15);

        pickerContainer.addView(colorPickerView, pickerParams);

        brightnessSlideBar = new BrightnessSlideBar(context);
        brightnessParams = new LinearLayout.LayoutParams(Utilities.dp(20), Utilities.dp(200));
        brightnessParams.leftMargin = Utilities.dp(30);
        brightnessParams.topMargin = Utilities.dp(15);
        brightnessParams.rightMargin = Utilities.dp(10);
        pickerContainer.addView(brightnessSlideBar, brightnessParams);

        // Linking the slider to the palette makes the reported color include the brightness
        // setting, which is what getColor returns when Choose is tapped.
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);

        FrameLayout pickerContainerBg = new FrameLayout(context);
        Draw.RoundRectDrawable1 bgRoundDrawable = new Draw.RoundRectDrawable1();
        bgRoundDrawable.setCorners(Utilities.dp(14), Utilities.dp(14), 0, 0);
        bgRoundDrawable.setColor(Utils.getBackgroundSecondaryColor());
        pickerContainerBg.setBackground(bgRoundDrawable);
        // The row of palette and slider keeps its natural height inside the 330dp sheet, leaving
        // the bottom of the sheet free for the Choose button.
        pickerContainerBg.addView(pickerContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        chooseTextView = new TextView(context);
        chooseTextView.setText("Choose");
        chooseTextView.setTextColor(Utils.getSolidColor());
        chooseTextView.setTextSize(16);
        chooseTextView.setTypeface(Utilities.getTitleTypeFace());
        chooseTextView.setGravity(Gravity.CENTER);
        chooseBgDrawable = new Draw.RoundRectDrawable(Utilities.dp(5));
        chooseBgDrawable.setColor(Utils.getAccentColor());
        chooseTextView.setBackground(chooseBgDrawable);
        chooseTextView.setOnClickListener(v -> {
            // With no callback set, the picker still closes but reports nothing.
            if (onColorDone != null)
                onColorDone.onDone(colorPickerView.getColor());

            // Inside the lambda, this is the fragment itself, so the transaction removes this
            // picker; requireActivity throws if the fragment is not attached.
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                    .remove(this)
                    .commit();
        });
        // Full sheet width minus 25dp on each side, pinned 10dp above the sheet's bottom edge.
        chooseParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(50));
        chooseParams.gravity = Gravity.BOTTOM;
        chooseParams.leftMargin = Utilities.dp(25);
        chooseParams.rightMargin = Utilities.dp(25);
        chooseParams.bottomMargin = Utilities.dp(10);
        pickerContainerBg.addView(chooseTextView, chooseParams);

        // The sheet is 330dp tall and anchored to the bottom, so the preview stays visible above
        // it and behind the Reset button.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(330));
        layoutParams.gravity = Gravity.BOTTOM;
        parentView.addView(pickerContainerBg, layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return parentView;
    }

    /**
     * Replaces any earlier callback; passing null makes Choose close the picker without reporting
     * a color.
     */
    public void setDoneCallback(OnColorDone onColorDone) {
        this.onColorDone = onColorDone;
    }

    public interface OnColorDone {
        /**
         * Receives the ARGB int from the palette's getColor, including the brightness applied
         * through the slider.
         */
        void onDone(int color);
    }
}
