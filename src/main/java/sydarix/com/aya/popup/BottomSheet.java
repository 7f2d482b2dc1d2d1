package sydarix.com.aya.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

/**
 * A sheet that rises from the bottom of the screen over a dimmed window. It holds one view set
 * by setView, on a background with rounded top corners. A tap above the sheet or Back closes it.
 * Its window spans the screen, so it also draws the navigation bar, in the sheet's colour.
 */
public class BottomSheet extends Dialog {

    private final FrameLayout sheetView;
    private final Draw.RoundRectDrawable1 backgroundDrawable;

    public BottomSheet(Context context) {
        super(context, R.style.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout containerView = new FrameLayout(context);
        containerView.setOnClickListener(v -> dismiss());

        backgroundDrawable = new Draw.RoundRectDrawable1();
        backgroundDrawable.setCorners(Utilities.dp(16), Utilities.dp(16), 0, 0);
        backgroundDrawable.setColor(Utils.getDialogBackgroundColor());

        sheetView = new FrameLayout(context);
        // Taps on the sheet stay on the sheet instead of reaching the container, which closes it.
        sheetView.setClickable(true);
        sheetView.setBackground(backgroundDrawable);
        containerView.addView(sheetView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(containerView);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Utilities.setStatusBarColor(window, Color.TRANSPARENT);
        Utilities.setNavigationBarColor(window, Utils.getDialogBackgroundColor());
    }

    public void setView(View view) {
        setView(view, new FrameLayout.LayoutParams(-1, -2));
    }

    public void setView(View view, FrameLayout.LayoutParams layoutParams) {
        sheetView.removeAllViews();
        sheetView.addView(view, layoutParams);
    }

    /**
     * Colours the sheet and the navigation bar under it.
     */
    public void setBackgroundColor(int color) {
        backgroundDrawable.setColor(color);
        Utilities.setNavigationBarColor(getWindow(), color);
    }

    /**
     * How dark the screen behind the sheet gets, from 0 (not at all) to 1 (black).
     */
    public void setDimAmnt(float amount) {
        getWindow().setDimAmount(amount);
    }
}
