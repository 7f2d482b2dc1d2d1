/*
 * Serves as a screen root: an optional action bar, an optional full-size pattern image behind the
 * content, and a scroll view holding a vertical column that addChildView fills. The host must
 * forward onResume and onPause. onResume creates a MotionEffect when the settings enable both
 * pattern and motion, scales the pattern once and turns the effect on. onPause turns it off. The
 * effect's callback shifts the pattern image as the offsets change.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.profile.SetConfig;

import static sydarix.com.aya.theme.Utils.getAccentColor;
import static sydarix.com.aya.theme.Utils.getBackgroundSecondaryColor;

public class ParentView extends FrameLayout {
    LinearLayout linearLayout;
    ScrollView scrollView;
    Context context;
    ImageView patternImage;
    MotionEffect motionEffect;
    boolean isMotion;
    int childCount = 0;


    public ParentView(Context context, ActionBar actionBar){
        this(context, actionBar, false);
    }

    public ParentView(Context context, ActionBar actionBar, boolean showPattern) {
        super(context);

        this.context = context;

        setBackgroundColor(getBackgroundSecondaryColor());
        // Children added later draw on top, so the pattern and scroll view below get a top margin
        // when an action bar exists, starting them beneath it.
        if(actionBar != null) {
            addView(actionBar);
        }

        if(showPattern) {
            patternImage = new ImageView(context);
            patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is filled only when SetConfig.getType() returns 1. Otherwise it stays
            // empty unless a caller sets it through getPatternImage.
            if(SetConfig.getType() == 1){
                patternImage.setImageBitmap(SetConfig.getCurrentImageBitmap());
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            if (actionBar != null)
                params.topMargin = Utilities.dp(55);
            addView(patternImage, params);
        }

        scrollView = new ScrollView(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            scrollView.setEdgeEffectColor(getAccentColor());
        }
        scrollView.setScrollBarSize(0);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        if(actionBar != null)
            params.topMargin = Utilities.dp(55);
        addView(scrollView, params);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column wraps its height, so the scroll view scrolls only once the children are
        // taller than the space available.
        scrollView.addView(linearLayout, -1, -2);

    }

    /**
     * Adds a full-width child with 8 side margins and 12 above, stacked in call order.
     */
    public void addChildView(View view){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = Utilities.dp(8);
        params.topMargin = Utilities.dp(12);
        params.rightMargin = Utilities.dp(8);
        linearLayout.addView(view, params);
        childCount = 1;
    }

    public void addChildView(View view, LinearLayout.LayoutParams params){
        linearLayout.addView(view, params);
        childCount = 1;
    }

    /**
     * Same margins as the one-argument form, but with a caller-given height instead of wrapping
     * content.
     */
    public void addChildView(View view, int height){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
        params.leftMargin = Utilities.dp(8);
        params.topMargin = Utilities.dp(12);
        params.rightMargin = Utilities.dp(8);
        linearLayout.addView(view, params);
        childCount++;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Returns a new View backed by a fresh ShadowCell on every call, and the caller must add it to
     * a layout.
     */
    public View getShadowView(){
        View view = new View(context);
        ShadowCell shadowCell = new ShadowCell();
        shadowCell.setValues(Utilities.dp(context, 1.5f), true, true);
        view.setBackground(shadowCell);
        return view;
    }

    /**
     * Null when the view was built without a pattern.
     */
    public ImageView getPatternImage() {
        return patternImage;
    }

    /**
     * Turns the effect off while paused, and onResume turns it back on, so the host should call
     * both.
     */
    public void onPause() {
        if(isMotion && motionEffect != null){
            motionEffect.setEnabled(false);
        }
    }

    public void onResume() {

        // The MotionEffect is created once and kept. Its callback moves the pattern by 1.5 times
        // each offset, so an offset of 10 moves it 15. isMotion is set here and not cleared by the
        // code shown, so later resumes keep enabling the effect.
        if(SetConfig.isShowPattern() && SetConfig.isMotion()) {
            if(motionEffect == null) {
                motionEffect = new MotionEffect(getContext());
                motionEffect.setCallback((transX, transY) -> {
                    if (patternImage != null) {
                        patternImage.setTranslationX(transX * 1.5f);
                        patternImage.setTranslationY(transY * 1.5f);
                    }
                });
            }
            isMotion = true;
        }
        // The check against a scale of 1 applies MotionEffect.parallaxScale only once, on the
        // first resume with motion active.
        if(patternImage != null && patternImage.getScaleX() == 1 && isMotion) {
            patternImage.setScaleX(MotionEffect.parallaxScale);
            patternImage.setScaleY(MotionEffect.parallaxScale);
        }
        //Enable only when MotionEffect exists
        if(isMotion && motionEffect != null) {
            motionEffect.setEnabled(true);
        }

    }

    /**
     * Reapplies the background and scroll edge colors only; the pattern and the added children
     * keep their current look.
     */
    public void updateTheme() {
        setBackgroundColor(getBackgroundSecondaryColor());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            scrollView.setEdgeEffectColor(getAccentColor());
        }
    }
}
