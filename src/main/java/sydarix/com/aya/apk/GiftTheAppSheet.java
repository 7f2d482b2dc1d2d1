/*
 * Builds and immediately shows a bottom sheet that asks the user to share the app. A vertical
 * layout stacks an animation, a title, a description and an accent-colored button card. Tapping
 * the card hands off to apkGenerator.extractApk, which copies the installed APK and opens the
 * share chooser. All views are created in code, and the params helper sets each child's size and
 * top margin.
 */
package sydarix.com.aya.apk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.LottieView;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;

public class GiftTheAppSheet extends BottomSheet {
    Context context;
    LottieView lottieView;
    /**
     * Constructing the sheet is enough to display it, since show() is called at the end once
     * setView has received the layout.
     */
    public GiftTheAppSheet(Context context) {
        super(context);
        this.context = context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(Utilities.dp(16),Utilities.dp(16),Utilities.dp(16),Utilities.dp(16));
        // title
        TextView title = new TextView(context);
        title.setTypeface(Utilities.getTypeFace());
        title.setTextColor(Utils.getTextColor());
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setText(context.getString(R.string.shareAppDescription1));
        // icon
        lottieView = new LottieView(context,R.raw.turtle_gift);
        //description
        TextView description = new TextView(context);

        description.setTextColor(Utils.getTextGrayColor());
        description.setTextSize(12);
        description.setGravity(Gravity.CENTER);

        description.setText(context.getString(R.string.shareAppDescription2));
        // button
        MaterialCardView styledTextView = new MaterialCardView(context);
        // The card acts as the button: a rounded accent-colored container whose content is the
        // RelativeLayout built below.
        styledTextView.setRadius(Utilities.dp(10));
        styledTextView.setCardBackgroundColor(Utils.getAccentColor());
        ImageView giftImage = new ImageView(context);
        giftImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_gift));
        giftImage.setColorFilter(Utils.getSolidColor());
        TextView textForward = new TextView(context);
        textForward.setText(context.getString(R.string.forward));
        textForward.setTextSize(16);
        textForward.setTextColor(Utils.getSolidColor());
        textForward.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        ScaleStateAnimator.apply(relativeLayout);
        // Set LayoutParams for the textForward (inside relativeLayout)
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centering the label on the whole card keeps it centered even though the icon sits at the
        // end edge.
        params1.addRule(RelativeLayout.CENTER_IN_PARENT); // Align to the center of the relativeLayout
        relativeLayout.addView(textForward, params1);

        // Set LayoutParams for the giftImage (inside relativeLayout)
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                Utilities.dp(28),
                Utilities.dp(28)
        );
        params2.addRule(RelativeLayout.ALIGN_PARENT_END); // Align to the end of the relativeLayout
        params2.addRule(RelativeLayout.CENTER_VERTICAL); // Align vertically to the center of the relativeLayout
        params2.rightMargin = Utilities.dp(16);

        relativeLayout.addView(giftImage, params2);

        // Set LayoutParams for the relativeLayout (inside styledTextView)
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // MATCH_PARENT makes the RelativeLayout fill the card, so the rules above position the
        // icon and label relative to the card's edges.
        params3.gravity = Gravity.CENTER; // Align to the center of the styledTextView
        styledTextView.addView(relativeLayout, params3);




        // extractApk uses the given context to reach the package manager, write to the external
        // cache and start the share chooser.
        styledTextView.setOnClickListener(v->{
            new apkGenerator().extractApk(getContext());
        });
        // add views
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top margins in dp: 16 above the 110 dp animation, 30 above the title, 5 above the
        // description and 16 above the 45 dp full-width button.
        linearLayout.addView(lottieView,params(Utilities.dp(110),Utilities.dp(110),16));
        linearLayout.addView(title,params(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,30));
        linearLayout.addView(description,params(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,5));
        linearLayout.addView(styledTextView,params(LinearLayout.LayoutParams.MATCH_PARENT,Utilities.dp(45),16));
        //set view
        setView(linearLayout);
        show();
    }
    /**
     * Builds LinearLayout params from a width and height given in pixels or as a
     * MATCH_PARENT/WRAP_CONTENT constant, converting only top from dp; params(W, H, 30) gives a
     * top margin of Utilities.dp(30).
     */
    private LinearLayout.LayoutParams params(int width,int height,int top){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width,height);
        params.topMargin = Utilities.dp(top);
        return params;
    }

}
