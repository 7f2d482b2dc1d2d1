/*
 * Builds a dark rounded card that sits fully transparent until faded in. A centred column holds
 * the launcher icon, tinted white on a faint rounded backing, above a line of text, and a separate
 * label is pinned near the bottom edge. show() animates the whole card's alpha over 200 ms, and
 * setDimen resizes both texts and multiplies the icon's current scale.
 */
package sydarix.com.aya.Oasis.Video.ui.skin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;

public class OutroView extends FrameLayout {
    LinearLayout linearLayout;
    TextView textView, textView1;
    ImageView imageView;
    ValueAnimator valueAnimator;
    public OutroView(Context context) {
        super(context);
        // Opaque near-black fill with 10dp corner radius; the translucent 0x20 white backings of
        // the icon and bottom label read as lighter panels against it.
        setBackground(Draw.roundRectDrawable(Utilities.dp(10), 0xff050505));
        //logo
        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        imageView=new ImageView(context);
        imageView.setBackground(Draw.roundRectDrawable(Utilities.dp(20), 0x20ffffff));
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_launcher));
        // setColorFilter(int) tints the icon's drawn pixels with opaque white, so the launcher art
        // appears as a white silhouette over its 20dp-rounded backing.
        imageView.setColorFilter(0xffffffff);
        LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(Utilities.dp(100), Utilities.dp(100));

        imageParams.bottomMargin=Utilities.dp(10);

        linearLayout.addView(imageView, imageParams);
        //logo text
        textView=new TextView(context);
        textView.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
        textView.setTextSize(22);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A Typeface is created from assets on every construction; passing BOLD lets TextView
        // synthesize bold if the extraLight face has no bold style.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/alilato_extraLight.ttf"), Typeface.BOLD);
        textView.setText("حمل واحة القرآن وأنشئ مقاطع قرآنية.");
        textView.setTextColor(0xffffffff);
        LinearLayout.LayoutParams textLparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView, textLparams);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=Utilities.dp(40);
        layoutParams.rightMargin=Utilities.dp(40);
        layoutParams.bottomMargin=Utilities.dp(50);
        // FrameLayout centres the child and then offsets it by topMargin minus bottomMargin, so
        // the 50dp bottom margin lifts the column 50dp above the true centre.
        layoutParams.gravity=Gravity.CENTER;
        addView(linearLayout, layoutParams);
        //end
        textView1=new TextView(context);
        textView1.setBackground(Draw.roundRectDrawable(Utilities.dp(10), 0x20ffffff));
        textView1.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
        textView1.setTextSize(20);
        textView1.setGravity(Gravity.CENTER_HORIZONTAL);
        textView1.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/expo_arabic_bold.ttf"));
        textView1.setTextColor(0xffffffff);
        textView1.setText("Quranic Oasis - واحة القرآن");
        FrameLayout.LayoutParams textLparams1=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLparams1.leftMargin=Utilities.dp(20);
        textLparams1.rightMargin=Utilities.dp(20);
        textLparams1.bottomMargin=Utilities.dp(100);
        // Bottom gravity plus the 100dp bottom margin keeps this label 100dp above the card's
        // lower edge, horizontally centred between 20dp side margins.
        textLparams1.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(textView1, textLparams1);
        // The card starts invisible, so nothing shows until show(true) runs.
        setAlpha(0);
    }

    public void show(boolean show) {
        // Fixed endpoints are used rather than the current alpha, so show(false) on an already
        // transparent card first jumps to 1 and then fades out.
        valueAnimator=ValueAnimator.ofFloat(show? 0f:1, show? 1: 0f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener((a)->{
            float i = (float) a.getAnimatedValue();
            setAlpha(i);
        });
        valueAnimator.start();
    }
    public void setDimen(float scale){
        // Both labels get the same size, replacing the 22sp and 20sp set in the constructor; scale
        // 1.5 gives 19.5sp.
        textView.setTextSize(13 * scale);
        textView1.setTextSize(13 * scale);
        // Multiplies the existing scale rather than setting it, so two calls with 2 leave the icon
        // at 4x; scaling does not change its 100dp layout box.
        imageView.setScaleX(imageView.getScaleX() * scale);
        imageView.setScaleY(imageView.getScaleY() * scale);
    }
}
