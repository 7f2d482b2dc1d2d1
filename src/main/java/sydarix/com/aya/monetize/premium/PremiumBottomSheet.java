/*
 * Shows a premium subscription bottom sheet built as one vertical column. The column holds a
 * looping crown animation, a title, a grey description and an accent-colored Subscribe button.
 * Each view and its layout params are kept in fields, with each section grouped in its own brace
 * block. The constructor ends by setting the column as the sheet content and showing it, so
 * creating the object is what displays it. DonationHomeButton relies on this.
 */
package sydarix.com.aya.monetize.premium;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class PremiumBottomSheet extends BottomSheet {

    LinearLayout linearLayout;
    LottieAnimationView lottieAnimationView;
    /**
     * Each set of layout params is stored in a field next to its view and used once, when that
     * view is added.
     */
    LinearLayout.LayoutParams lottieParams;

    TextView subscribeTitle;
    LinearLayout.LayoutParams titleParams;


    TextView subscribeTitleDescription;
    LinearLayout.LayoutParams subTitleParams;

    TextView subscribeButton;
    LinearLayout.LayoutParams subscriptionButtonParams;
    Draw.RoundRectDrawable subscribeButtonDrawable;

    public PremiumBottomSheet(Context context) {
        super(context);
        // header
        {

            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setAnimation(R.raw.crown);
            // -1 is Lottie's infinite repeat count, so the crown keeps looping while the sheet is
            // open.
            lottieAnimationView.setRepeatCount(-1);
            lottieAnimationView.playAnimation();

            lottieParams = new LinearLayout.LayoutParams(
                    Utilities.dp(100),
                    Utilities.dp(100)
            );
            lottieParams.topMargin = Utilities.dp(14);
            // The gravity in these LinearLayout params centers the 100 dp square across the width
            // of the column.
            lottieParams.gravity = Gravity.CENTER_HORIZONTAL;

            linearLayout.addView(
                    lottieAnimationView,
                    lottieParams
            );
        }

        // subscribe title
        {
            subscribeTitle = new TextView(context);
            subscribeTitle.setTextSize(16);
            subscribeTitle.setTextColor(Utils.getTextColor());
            subscribeTitle.setText("Subscribe to Premium version");
            subscribeTitle.setTypeface(Utilities.getTitleTypeFace());

            // WRAP_CONTENT width together with CENTER_HORIZONTAL gravity centers the title as a
            // block within the column.
            titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleParams.topMargin = Utilities.dp(20);
            linearLayout.addView(
                    subscribeTitle,
                    titleParams
            );
        }

        // subscribe title description
        {
            subscribeTitleDescription = new TextView(context);
            subscribeTitleDescription.setTextSize(12.5f);
            // This centers each wrapped line inside the text view. subTitleParams centers the view
            // itself, and its 25 dp side margins limit how wide the text can run.
            subscribeTitleDescription.setGravity(Gravity.CENTER_HORIZONTAL);
            subscribeTitleDescription.setTextColor(Utils.getTextGrayColor());
            subscribeTitleDescription.setText(
                    "By subscribing to Premium version you get access to exclusive features and no ads will be showing to you"
            );

            subTitleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            subTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
            subTitleParams.leftMargin = Utilities.dp(25);
            subTitleParams.topMargin = Utilities.dp(5);
            subTitleParams.rightMargin = Utilities.dp(25);

            linearLayout.addView(
                    subscribeTitleDescription,
                    subTitleParams
            );
        }

        // subscribe button
        {
            subscribeButton = new TextView(context);
            subscribeButton.setTextSize(15);
            subscribeButton.setGravity(Gravity.CENTER);
            subscribeButton.setTextColor(Utils.getSolidColor());
            subscribeButton.setText("Subscribe");
            subscribeButton.setTypeface(Utilities.getTitleTypeFace());

            // Accent-filled rounded background with 10 dp corners, which makes the text view look
            // like a button.
            subscribeButtonDrawable = new Draw.RoundRectDrawable();
            subscribeButtonDrawable.setColor(Utils.getAccentColor());
            subscribeButtonDrawable.setCorners(Utilities.dp(10));
            subscribeButton.setBackground(
                    subscribeButtonDrawable
            );

            // Full width and 42 dp tall, with 20 dp top and side margins and a smaller 8 dp bottom
            // margin to the sheet edge.
            subscriptionButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utilities.dp(42)
            );
            subscriptionButtonParams.leftMargin = Utilities.dp(20);
            subscriptionButtonParams.topMargin = Utilities.dp(20);
            subscriptionButtonParams.rightMargin = Utilities.dp(20);
            subscriptionButtonParams.bottomMargin = Utilities.dp(8);


            linearLayout.addView(
                    subscribeButton,
                    subscriptionButtonParams
            );
        }

        // The column is complete before setView is called, and show comes last.
        setView(linearLayout);
        show();
    }
}
