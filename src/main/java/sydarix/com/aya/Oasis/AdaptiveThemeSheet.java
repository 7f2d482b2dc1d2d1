/*
 * Builds a bottom sheet that toggles the adaptive theme setting, and shows it as soon as it is
 * constructed. The constructor stacks an accent-colored frame holding a Lottie animation, a title,
 * a description and an action button in a vertical LinearLayout. It then hands the layout to the
 * BottomSheet and calls show. The button writes the opposite of the setting read at construction,
 * then dismisses the sheet.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class AdaptiveThemeSheet {

    BottomSheet bottomSheet;
    /**
     * Read once when the sheet is created. The button label and the value written on click both
     * come from this snapshot, so a change made elsewhere while the sheet is open is not
     * reflected.
     */
    boolean isEnabled=Values.isAdaptiveTheme();
    public AdaptiveThemeSheet(Context context){
        bottomSheet=new BottomSheet(context);

        LinearLayout parent=new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout animationFrame=new FrameLayout(context);
        animationFrame.setBackground(Draw.roundRectDrawable(Utilities.dp(50), Utils.getAccentColor()));
        LinearLayout.LayoutParams animationFrameParams=new LinearLayout.LayoutParams(Utilities.dp(80), Utilities.dp(80));
        animationFrameParams.topMargin=Utilities.dp(20);
        animationFrameParams.bottomMargin=Utilities.dp(25);

        LottieAnimationView lottieAnimationView=new LottieAnimationView(context);
        lottieAnimationView.setAnimation(R.raw.j_setting);
        // The animation is tinted with the solid color so it stands out on the accent frame; at
        // 55dp inside the 80dp frame it leaves a margin on every side.
        Draw.paintLottie(lottieAnimationView,Utils.getSolidColor());
        lottieAnimationView.playAnimation();
        FrameLayout.LayoutParams animationParam=new FrameLayout.LayoutParams(Utilities.dp(55),Utilities.dp(55));
        animationParam.gravity= Gravity.CENTER;

        TextView titleView=new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Utils.getTextColor());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Utilities.getRubotoFont());
        titleView.setText(context.getString(R.string.adaptiveThemeSwitch));
        // -2 is WRAP_CONTENT and -1 below is MATCH_PARENT, so the title hugs its text while the
        // description spans the sheet width and wraps.
        LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(-2,-2);
        titleParams.leftMargin=Utilities.dp(25);
        titleParams.rightMargin=Utilities.dp(25);
        titleParams.bottomMargin=Utilities.dp(12);

        TextView descriptionView=new TextView(context);
        descriptionView.setTextSize(14);
        descriptionView.setTextColor(Utils.getTextGrayColor());
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setTypeface(Utilities.getRubotoFont());
        descriptionView.setText(context.getString(R.string.enableAutoDayNight));
        LinearLayout.LayoutParams descriptionParams=new LinearLayout.LayoutParams(-1,-2);
        descriptionParams.leftMargin=Utilities.dp(20);
        descriptionParams.rightMargin=Utilities.dp(20);
        descriptionParams.bottomMargin=Utilities.dp(30);

        TextView clickingView=new TextView(context);
        ScaleStateAnimator.apply(clickingView);
        clickingView.setBackground(Draw.roundRectDrawable(Utilities.dp(6),Utils.getAccentColor()));
        clickingView.setTypeface(Typeface.DEFAULT_BOLD);
        clickingView.setTextSize(15);
        clickingView.setTextColor(Utils.getSolidColor());
        clickingView.setGravity(Gravity.CENTER);
        // The label names the action the button takes: disable when the setting is on, enable when
        // it is off.
        clickingView.setText(context.getString(isEnabled?R.string.disable:R.string.enable));
        clickingView.setOnClickListener(v->{
            // The negated value is written through pushBoolean under the adaptive_theme key and
            // set on Values in memory. Adapter.getView reads Values.isAdaptiveTheme on each bind,
            // so rows pick up the change.
            Values.pushBoolean(context,"adaptive_theme",!isEnabled);
            Values.setAdaptiveTheme(!isEnabled);
            bottomSheet.dismiss();
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
        });
        animationFrame.addView(lottieAnimationView,animationParam);

        // Children are added in top-to-bottom display order, and the button fills the width at a
        // fixed 46dp height.
        parent.addView(animationFrame,animationFrameParams);
        parent.addView(titleView,titleParams);
        parent.addView(descriptionView,descriptionParams);
        parent.addView(clickingView,-1,Utilities.dp(46));

        int padding=Utilities.dp(14);
        parent.setPadding(padding,padding,padding,padding);
        bottomSheet.setView(parent);
        bottomSheet.show();

    }
}
