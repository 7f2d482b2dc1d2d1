/*
 * Full-screen overlay showing one item's source text above its translation, with a bottom button
 * that hides it. setValue picks the item by index from the given list, or from JsonData's list
 * when none was set. show slides the overlay in from the right and fades it by animating a shared
 * progress value between 0 and 1. updateTheme reapplies the theme colors to the background, texts
 * and button.
 */
package sydarix.com.aya.VoiceMagic.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CubicBezierInterpolator;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceSearchPreview extends FrameLayout {

    TextView textView,translationText,closeText;
    LinearLayout textContainer;
    int value;
    /**
     * The list setValue indexes into; when still null it is filled from JsonData.getData() on the
     * first setValue call.
     */
    ArrayList<Items>itemsArrayList;
    /**
     * Progress runs from 0 when hidden to 1 when fully shown. Alpha equals progress, and the X
     * offset is (1 - progress) * X_TRANSLATION.
     */
    private float progress = 0;
    private ValueAnimator animator;
    /**
     * Offset when hidden: at progress 0 the view sits 100 dp to the right, and at progress 0.5 it
     * sits 50 dp right.
     */
    private final int X_TRANSLATION = Utilities.dp(100);

    public void setItemsArrayList(ArrayList<Items> itemsArrayList) {
        this.itemsArrayList = itemsArrayList;
    }
    /**
     * value must be a valid index into the list, or get throws IndexOutOfBoundsException.
     */
    public void setValue(int value){
        this.value=value;
        if(itemsArrayList==null)
            itemsArrayList=JsonData.getData();
        textView.setText(itemsArrayList.get(value).getSrc());
        translationText.setText(itemsArrayList.get(value).getSrcTrans());

    }

    public VoiceSearchPreview(Context context) {
        super(context);

        int bot=0;

        // From API 30 up, the bottom padding equals the navigation bar height, which lifts the
        // close button above it. On older versions the padding is 0.
        if(Build.VERSION.SDK_INT>29)
            bot= Utilities.getNavigationBarHeight(context);

        setPadding(0,0,0,bot);
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Utils.getBackgroundColor());

        textContainer=new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The texts start 55 dp below the status bar.
        layoutParams.topMargin=(Utilities.dp(55)+Utilities.statusBarHeight);
        addView(textContainer,layoutParams);

        textView=new TextView(context);
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(28);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/uthmanic_hafs.ttf"));
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER_HORIZONTAL;
        params.leftMargin=Utilities.dp(22);
        params.topMargin=Utilities.dp(50);
        params.rightMargin=Utilities.dp(22);
        textContainer.addView(textView,params);

        translationText=new TextView(context);
        translationText.setTextColor(Utils.getNeutralBorrowColor());
        translationText.setTextSize(16);
        translationText.setGravity(Gravity.CENTER);
        translationText.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/vollkorn_regular.ttf"));
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity= Gravity.CENTER_HORIZONTAL;
        params2.leftMargin=Utilities.dp(26);
        params2.topMargin=Utilities.dp(40);
        params2.rightMargin=Utilities.dp(26);
        textContainer.addView(translationText,params2);



        closeText=new TextView(context);
        closeText.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
        closeText.setTextSize(Utilities.isTablet()?18:16);
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextColor(Utils.getSolidColor());
        closeText.setText(context.getString(R.string.mainExitDialogTitle));
        closeText.setTextLocale(Locale.ENGLISH);
        closeText.setTypeface(Utilities.getRubotoFont());
        // Clicking takes the same hide path as any call to show(false).
        closeText.setOnClickListener(view->show(false));
        ScaleStateAnimator.apply(closeText);
        // The button is 46 dp high and full width less 25 dp on each side, pinned 15 dp above the
        // bottom padding.
        LayoutParams layoutParams1=new LayoutParams(LayoutParams.MATCH_PARENT,Utilities.dp(46));
        layoutParams1.gravity=Gravity.BOTTOM;
        layoutParams1.leftMargin=Utilities.dp(25);
        layoutParams1.rightMargin=Utilities.dp(25);
        layoutParams1.bottomMargin=Utilities.dp(15);
        addView(closeText,layoutParams1);

        // The view starts in the state a finished show(false) leaves: alpha 0, shifted right by
        // X_TRANSLATION, and GONE.
        setAlpha(progress);
        setTranslationX(X_TRANSLATION);
        setVisibility(GONE);

    }

    public boolean isVisible(){

        // Compares progress to 1 exactly, so this is true only once a show animation reaches its
        // end value.
        return progress==1;
    }

    public void show(boolean show){

        if(animator!=null)
            animator.cancel();

        // This must follow the cancel above. A cancelled animator still calls onAnimationEnd, so a
        // hide cut short by show(true) sets GONE, and setting VISIBLE afterwards overrides that.
        if(show)
            setVisibility(VISIBLE);

        // Animating from the current progress lets a reversal mid-animation continue from where it
        // is instead of jumping. Each call cancels the previous animator and starts a new one.
        animator=ValueAnimator.ofFloat(progress,show?1:0);
        animator.setDuration(300);
        animator.setInterpolator(CubicBezierInterpolator.DEFAULT);
        animator.addUpdateListener(animation -> {
            // progress is stored on every frame so a later show call or isVisible sees the current
            // position.
            setAlpha(progress=(float)animation.getAnimatedValue());
            setTranslationX((1-progress)*X_TRANSLATION);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only a hide makes the view GONE. A cancelled show leaves visibility alone,
                // because the hide that cancelled it is still animating.
                if(!show)
                setVisibility(GONE);
            }
        });

        animator.start();
    }

    /**
     * Only colors and the button background are refreshed. Fonts, sizes and texts stay as they
     * were.
     */
    public void updateTheme(){
        setBackgroundColor(Utils.getBackgroundColor());
        textView.setTextColor(Utils.getTextColor());
        translationText.setTextColor(Utils.getNeutralBorrowColor());
        closeText.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
    }
}
