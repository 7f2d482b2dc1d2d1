/*
 * Builds and immediately shows a bottom sheet that offers to reopen the reader at the last saved
 * position. The position is read once from the read_value preferences when the sheet is
 * constructed. The sheet holds an animated logo in an accent-colored box, a title and a button.
 * Tapping the button dismisses the sheet, plays a soft haptic effect and starts OasisActivity with
 * that position as the index extra.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.content.Intent;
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

public class LastSeenPreviewSheet extends BottomSheet {
    /**
     * Defaults to 0 when no last_position value has been saved.
     */
    int lastPosition = 0;

    public LastSeenPreviewSheet(Context context) {
        super(context);
        lastPosition = context.getSharedPreferences("read_value", Context.MODE_PRIVATE).getInt("last_position", 0);

        // A separate BottomSheet instance carries the layout and is the one that gets shown and
        // dismissed, rather than this object.
        BottomSheet bottomSheet = new BottomSheet(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout logoContainer = new FrameLayout(context);
        // The logo box is 80dp square and is given a 50dp corner radius in the accent color.
        logoContainer.setBackground(Draw.roundRectDrawable(Utilities.dp(50), Utils.getAccentColor()));
        LinearLayout.LayoutParams logoContainerParams = new LinearLayout.LayoutParams(Utilities.dp(80), Utilities.dp(80));
        logoContainerParams.topMargin = Utilities.dp(20);
        logoContainerParams.bottomMargin = Utilities.dp(25);

        LottieAnimationView logoImg = new LottieAnimationView(context);
        logoImg.setAnimation(R.raw.large_readtime);
        // The animation is tinted with the solid color so it stands out against the accent-colored
        // box.
        Draw.paintLottie(logoImg, Utils.getSolidColor());
        logoImg.playAnimation();
        FrameLayout.LayoutParams logoImgParams = new FrameLayout.LayoutParams(Utilities.dp(50), Utilities.dp(50));
        logoImgParams.gravity = Gravity.CENTER;
        logoContainer.addView(logoImg, logoImgParams);

        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Utils.getTextColor());
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Utilities.getRubotoFont());
        title.setText(context.getString(R.string.showLastPositionSwitch));
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(-2, -2);
        titleParam.leftMargin = titleParam.rightMargin = Utilities.dp(25);
        titleParam.bottomMargin = Utilities.dp(16);

        TextView text = new TextView(context);
        text.setTextSize(14);
        text.setTextColor(Utils.getTextGrayColor());
        text.setGravity(Gravity.CENTER);
        text.setTypeface(Utilities.getRubotoFont());
        text.setText(context.getString(R.string.showLastPositionSwitch));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(-1, -2);
        textParam.leftMargin = textParam.rightMargin = Utilities.dp(20);
        textParam.bottomMargin = Utilities.dp(30);

        TextView button = new TextView(context);
        ScaleStateAnimator.apply(button);
        button.setBackground(Draw.roundRectDrawable(Utilities.dp(6), Utils.getAccentColor()));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextSize(15);
        button.setTextColor(Utils.getSolidColor());
        button.setGravity(Gravity.CENTER);
        button.setText(context.getString(R.string.showInQuran));

        // The click handler captures lastPosition as it was read in the constructor, so a position
        // saved after the sheet opened is not used.
        button.setOnClickListener(v -> {
            // The sheet is dismissed before the activity starts so it does not stay on top when
            // the user returns.
            bottomSheet.dismiss();
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            Intent intent = new Intent(context, OasisActivity.class);
            // OasisActivity receives the saved position under the extra key index.
            intent.putExtra("index", lastPosition);
            context.startActivity(intent);
        });

        layout.addView(logoContainer, logoContainerParams);
        layout.addView(title, titleParam);
        // The button fills the width inside the 14dp padding (-1 is MATCH_PARENT) and is 46dp
        // tall.
        layout.addView(button, -1, Utilities.dp(46));
        layout.setPadding(Utilities.dp(14), Utilities.dp(14), Utilities.dp(14), Utilities.dp(14));

        // The layout is attached and shown at the end of the constructor, so creating this object
        // opens the sheet straight away.
        bottomSheet.setView(layout);
        bottomSheet.show();
    }

}
