/*
 * Builds a screen container that layers up to three children in a FrameLayout: an optional action
 * bar, an optional full-size pattern image, and a vertical LinearLayout that callers fill through
 * addChildView. When an action bar is given, both the pattern and the content column are pushed
 * 55dp down. onResume and onPause drive a parallax MotionEffect that shifts the pattern image, and
 * motion is only set up once onResume has run.
 */
package sydarix.com.aya.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

public class ParentView1 extends FrameLayout {

    ImageView patternImage;
    Context context;
    LinearLayout linearLayout;
    /**
     * Only whether this is above zero matters: it is zero before the first addChildView and
     * positive after it, which gives every later child a 12dp top margin.
     */
    int childCount = 0;

    MotionEffect motionEffect;
    /**
     * Set to true only in onResume, and nothing here sets it back to false, so once motion has
     * started, onPause and onResume keep switching the effect off and on.
     */
    boolean isMotion;

    public ParentView1(@NonNull Context context, ActionBar actionBar, boolean usePattern) {
        super(context);

        this.context = context;
        setBackgroundColor(Utils.getBackgroundSecondaryColor());

        // FrameLayout draws later children above earlier ones, so the pattern is drawn above the
        // action bar and the content column above both.
        if (actionBar != null) {
            addView(actionBar);
        }

        if (usePattern) {
            patternImage = new ImageView(context);
            patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A bitmap is only set when the configured type is 1; otherwise the image stays empty
            // and a caller can fill it through getPatternImage.
            if (SetConfig.getType() == 1) {
                patternImage.setImageBitmap(SetConfig.getCurrentImageBitmap());
            }
            FrameLayout.LayoutParams patternParams = new FrameLayout.LayoutParams(-1, -1);
            if (actionBar != null) {
                patternParams.topMargin = Utilities.dp(55);
            }

            addView(patternImage, patternParams);
        }

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2), so the column grows with its
        // children.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        if (actionBar != null) {
            layoutParams.topMargin = Utilities.dp(55);
        }
        addView(linearLayout, layoutParams);
    }

    /**
     * Passing false means no pattern image is created, so getPatternImage returns null and the
     * motion callback has nothing to move.
     */
    public ParentView1(@NonNull Context context, ActionBar actionBar) {
        this(context, actionBar, false);
    }

    /**
     * The first view is added without a margin; every later view gets a 12dp top gap, at full
     * width and wrapped height.
     */
    public void addChildView(View view) {
        if (childCount > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = Utilities.dp(12);
            linearLayout.addView(view, layoutParams);
        } else {
            linearLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }

        childCount = 1;
    }

    /**
     * Follows the same spacing rule but uses a fixed pixel height; the counter only needs to
     * become positive.
     */
    public void addChildView(View view, int height) {
        if (childCount > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
            layoutParams.topMargin = Utilities.dp(12);
            linearLayout.addView(view, layoutParams);
        } else {
            linearLayout.addView(view, new LinearLayout.LayoutParams(-1, height));
        }

        childCount++;
    }


    public ImageView getPatternImage() {
        return patternImage;
    }

    /**
     * Only disables the effect and keeps it, so onResume can enable the same instance again.
     */
    public void onPause() {
        if (isMotion && motionEffect != null) {
            motionEffect.setEnabled(false);
        }
    }

    /**
     * The effect is created once, and only when the config enables both the pattern and motion;
     * its callback moves the pattern 1.5 times the reported offset, so vx 10 gives translationX
     * 15.
     */
    public void onResume() {
        if (SetConfig.isShowPattern() && SetConfig.isMotion()) {
            if (motionEffect == null) {
                motionEffect = new MotionEffect(getContext());
                motionEffect.setCallback((vx, vy) -> {
                    if (patternImage != null) {
                        patternImage.setTranslationX(vx * 1.5f);
                        patternImage.setTranslationY(vy * 1.5f);
                    }
                });
            }
            isMotion = true;
        }
        if (patternImage != null) {
            // Scaling only while scaleX is still 1 keeps repeated resumes from multiplying the
            // parallax scale.
            if (patternImage.getScaleX() == 1 && isMotion) {
                patternImage.setScaleX(MotionEffect.parallaxScale);
                patternImage.setScaleY(MotionEffect.parallaxScale);
            }
        }
        if (isMotion && motionEffect != null) {
            motionEffect.setEnabled(true);
        }
    }

    /**
     * Re-reads the secondary background colour after a theme change; child views are not touched.
     */
    public void updateTheme() {
        setBackgroundColor(Utils.getBackgroundSecondaryColor());
    }
}
