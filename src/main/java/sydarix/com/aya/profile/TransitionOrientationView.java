/*
 * Shows two side-by-side shape buttons, labelled horizontal and vertical, that behave as a pair
 * where exactly one is checked. A click checks one button and unchecks the other, then passes the
 * choice to SetConfig as the flag "transition_up". onResume reads the flag back from SetConfig to
 * resync both buttons. updateTheme recolors both buttons and their labels from the current theme.
 */
package sydarix.com.aya.profile;

import android.content.Context;
import android.widget.LinearLayout;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

public class TransitionOrientationView extends LinearLayout {
    Draw.ShapeView horizontalShapeView,verticalShapeView;
    public TransitionOrientationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        horizontalShapeView = new Draw.ShapeView(getContext());
        verticalShapeView = new Draw.ShapeView(getContext());
        horizontalShapeView.setText(getContext().getString(R.string.horizontal));
        verticalShapeView.setText(getContext().getString(R.string.vertical));
        // Weight 1 with wrap-content width lets the two buttons split the spare width evenly. The
        // same params object is passed to both addView calls.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Utilities.dp(46),1);
        layoutParams.leftMargin = Utilities.dp(12);
        layoutParams.rightMargin = Utilities.dp(12);
        layoutParams.topMargin = Utilities.dp(12);
        addView(horizontalShapeView,layoutParams);
        addView(verticalShapeView,layoutParams);

       horizontalShapeView.setOnClickListener(view -> setChecked(true));

       verticalShapeView.setOnClickListener(view -> setChecked(false));
    }

    /**
     * value true means horizontal. The stored flag is its inverse, so "transition_up" true means
     * vertical. Example: tapping vertical calls setChecked(false) and stores true.
     */
    private void setChecked(boolean value){
        horizontalShapeView.button.setChecked(value,true);
        verticalShapeView.button.setChecked(!value,true);
        SetConfig.pushBoolean(getContext(),"transition_up",!value);
        SetConfig.setTransitionUp(!value);
    }

    public void onResume(){
       if ((horizontalShapeView != null) && (verticalShapeView != null)){
           // The second argument to setChecked is false here and true on a click.
           boolean value = SetConfig.isTransitionUp();
           horizontalShapeView.button.setChecked(!value,false);
           verticalShapeView.button.setChecked(value,false);
       }
    }

    public void updateTheme(){
        horizontalShapeView.button.setColor(Utils.getNeutralBorrowColor(), Utils.getAccentColor());
        horizontalShapeView.setTextColor(Utils.getTextColor());

        verticalShapeView.button.setColor(Utils.getNeutralBorrowColor(), Utils.getAccentColor());
        verticalShapeView.setTextColor(Utils.getTextColor());
    }
}
