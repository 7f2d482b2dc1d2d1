/*
 * Lets the user pick the screen background: no background, or an image with optional blur and
 * motion. onCreate builds the whole view tree in code, reads the saved choice from SetConfig, and
 * shows either the centred empty icon or the image preview. onClick routes every tap by the
 * clicked view's string tag, then updates the fields and SetConfig in step. The static
 * photoUpdated flag is read in onResume to reload the bitmap and cleared in onPause. onResume and
 * onPause also switch the MotionEffect and the snowflake registration on and off in pairs.
 */
package sydarix.com.aya.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.IconCheckTextCellView;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BackgroundSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When true at onResume, the image bitmap is read again from SetConfig and re-blurred. onPause
     * resets it, so the reload runs once per return to this screen.
     */
    public static boolean photoUpdated;
    /**
     * Set by the photo, blur, image and empty taps but not by the motion tap; this class only
     * writes it.
     */
    public static boolean hasChanged;

    ActionBar actionBar;
    ParentView parentView;
    FrameLayout themePreviewContainer;
    ImageView themePreviewImage;
    LinearLayout motionButton;
    LinearLayout themeGroupContainer;
    IconCheckTextCellView emptyCheck;
    IconCheckTextCellView imageCheck;
    MotionEffect motionEffect;
    LinearLayout blurButton;
    SnowflakesView snowflakesView;
    Bitmap blurredBitmap;
    Bitmap themePreviewBitmap;
    ImageView emptyView;
    int noBackgroundDrawable = R.drawable.menu_background_off;
    int editDrawable = R.drawable.menu_add_photo_camera;
    int galleryDrawable = R.drawable.menu_photos;
    /**
     * Preview scale while motion is on, applied about the view's default centre pivot. On a
     * 1000px-wide preview, 1.05 gives 1050px, so 25px hangs past each edge for the motion
     * translation to move into.
     */
    float parallaxScale = 1.05f;
    /**
     * 0 means no background and 1 means image. The blur, image and empty branches of onClick test
     * it.
     */
    int type;
    boolean isBlurred;
    boolean isMotion;
    boolean snowAdded;
    boolean isGradient;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Kept so that a new run can cancel one still playing; each set's onAnimationEnd resets its
     * field to null.
     */
    private AnimatorSet motionAnimation;
    private AnimatorSet itemAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = new ActionBar(this);
        ArrayList<Integer> items = new ArrayList<>();
        items.add(editDrawable);
        actionBar.addItems(items);
        // Child 2 gets the "photo" tag, so its taps reach onClick's photo branch;
        // loadPhotoVisibility later fades this same child.
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());

        actionBar.getChildAt(2).setTag("photo");
        actionBar.getChildAt(2).setOnClickListener(this);

        parentView = new ParentView(this, actionBar);
        // Guarded because getPatternImage may return null; when present it is hidden.
        if (parentView.getPatternImage() != null)
            parentView.getPatternImage().setVisibility(View.GONE);

        themePreviewContainer = new FrameLayout(this);
        themePreviewContainer.setBackgroundColor(Utils.getBackgroundSecondaryColor());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.topMargin = Utilities.dp(55);
        parentView.addView(themePreviewContainer, params);

        emptyView = new ImageView(this);
        emptyView.setImageDrawable(ContextCompat.getDrawable(this, noBackgroundDrawable));
        emptyView.setColorFilter(Utils.getAccentColor());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Utilities.dp(70), Utilities.dp(70));
        params2.gravity = Gravity.CENTER;
        themePreviewContainer.addView(emptyView, params2);

        themePreviewImage = new ImageView(this);
        themePreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after emptyView so it draws on top of it and fills the container. It starts GONE
        // until an image is chosen.
        themePreviewContainer.addView(themePreviewImage, -1, -1);
        themePreviewImage.setVisibility(View.GONE);

        themeGroupContainer = new LinearLayout(this);
        Draw.RoundRectDrawable groupBackground = new Draw.RoundRectDrawable();
        groupBackground.setColor(Utils.getBackgroundColor());
        int r = Utilities.dp(16);
        groupBackground.setCorners(r, r, r, r);
        themeGroupContainer.setBackground(groupBackground);
        themeGroupContainer.setAlpha(0.7f);
        themeGroupContainer.setOrientation(LinearLayout.VERTICAL);
        // Vertical group holding the two option cells, drawn on a 16dp rounded rectangle at 0.7
        // alpha.
        themeGroupContainer.setId(R.id.check_holder);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.leftMargin = Utilities.dp(25);
        params3.topMargin = Utilities.dp(70);
        params3.rightMargin = Utilities.dp(25);
        parentView.addView(themeGroupContainer, params3);

        emptyCheck = new IconCheckTextCellView(this);
        int p = Utilities.dp(10);
        emptyCheck.getChildAt(0).setPadding(p, p, p, p);
        // emptyCheck passes 16dp for the first two corner arguments and imageCheck for the last
        // two, so the two selectors share the group's 16dp rounding between them.
        emptyCheck.setBackground(Draw.rectSelectorDrawable(810569808,
                Utilities.dp(16), Utilities.dp(16), 0, 0));
        emptyCheck.setIcon(noBackgroundDrawable);
        emptyCheck.setText(getString(R.string.removeBackground));
        emptyCheck.addDivider();
        emptyCheck.setTag("empty");
        emptyCheck.setOnClickListener(this);
        themeGroupContainer.addView(emptyCheck, -1, Utilities.dp(40));

        imageCheck = new IconCheckTextCellView(this);
        imageCheck.getChildAt(0).setPadding(p, p, p, p);
        imageCheck.setBackground(Draw.rectSelectorDrawable(810569808, 0, 0, Utilities.dp(16), Utilities.dp(16)));
        imageCheck.setIcon(galleryDrawable);
        imageCheck.setText(getString(R.string.setImage));
        imageCheck.setTag("image");
        imageCheck.setOnClickListener(this);
        themeGroupContainer.addView(imageCheck, -1, Utilities.dp(40));

        // createCheckButton puts the label TextView at child 0 and the CustomCheck at child 1.
        // onClick, onResume and setImageResource cast those indices directly.
        blurButton = createCheckButton(getString(R.string.blurred));
        blurButton.setTag("blur");
        blurButton.setOnClickListener(this);

        motionButton = createCheckButton(getString(R.string.motion));
        motionButton.setTag("motion");
        motionButton.setOnClickListener(this);

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(blurButton);
        buttons.addView(motionButton);

        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(-2, -2);
        params5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params5.bottomMargin = Utilities.dp(30);
        parentView.addView(buttons, params5);

        // Saved state is read before the initial view is chosen, because setEmptyView and
        // setImageResource both depend on these fields. The option cell's CustomCheck sits at
        // child 2.
        type = SetConfig.getType();
        isBlurred = SetConfig.isBlurred();
        isMotion = SetConfig.isMotion();
        isGradient = SetConfig.isPatternColored();
        themePreviewBitmap = SetConfig.getImageBitmap();
        if (type == 0) {
            ((CustomCheck) emptyCheck.getChildAt(2)).setChecked(true, true);
            setEmptyView();
        } else {
            ((CustomCheck) imageCheck.getChildAt(2)).setChecked(true, true);
            setImageResource();
            // setImageResource already starts this animation when isMotion is true; this second
            // call cancels that set and starts an identical one. No MotionEffect exists yet;
            // onResume creates it.
            if (isMotion) {
                animateMotionChange();
            }
        }
        setContentView(parentView);
        // Created here but added to parentView only in onResume, and only when the snow conditions
        // hold.
        snowflakesView = new SnowflakesView(this);
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener in onCreate has a tag set, so toString never meets a null
        // tag.
        switch (view.getTag().toString()) {
            case "photo":
                Intent i = new Intent(this, ImagePreviewActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.input_method_enter, R.anim.no_animation);
                hasChanged = true;
                break;

            case "blur":
                // The toggle works only in image mode, yet hasChanged is set either way. Example:
                // when type is 0, a tap leaves isBlurred as it was.
                if (type == 1) {
                    isBlurred = !isBlurred;
                    ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);
                    SetConfig.setIsBlurred(isBlurred);
                    SetConfig.pushBoolean(this, "isBlurred", isBlurred);
                    // The blur is computed once and cached, then reused on later toggles. onResume
                    // rebuilds it when a new photo arrives.
                    if (blurredBitmap == null) {
                        blurredBitmap = Utilities.blurBitmap(themePreviewBitmap);
                    }
                    // The preview and SetConfig's current bitmap are updated together, so
                    // setImageResource later shows the same image.
                    if (isBlurred) {
                        themePreviewImage.setImageBitmap(blurredBitmap);
                        SetConfig.setCurrentImageBitmap(blurredBitmap);
                    } else {
                        themePreviewImage.setImageBitmap(themePreviewBitmap);
                        SetConfig.setCurrentImageBitmap(themePreviewBitmap);
                    }
                }
                hasChanged = true;
                break;

            case "motion":
                isMotion = !isMotion;
                // The effect is created lazily on the first toggle. The callback checks isMotion,
                // so offsets that arrive after switching off don't move the preview;
                // animateMotionChange then slides the translation back to 0.
                if (motionEffect == null) {
                    motionEffect = new MotionEffect(this);
                    motionEffect.setCallback((x, y) -> {
                        if (isMotion) {
                            themePreviewImage.setTranslationX(x);
                            themePreviewImage.setTranslationY(y);
                        }
                    });
                }
                motionEffect.setEnabled(isMotion);
                ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
                animateMotionChange();
                SetConfig.setIsMotion(isMotion);
                SetConfig.pushBoolean(this, "isMotion", isMotion);
                break;

            case "image":
                // Tapping the option already selected shakes its check and vibrates, then returns
                // early, so nothing is saved and hasChanged is left as it was.
                if (type == 1) {
                    shakeUp(imageCheck.getChildAt(2));
                    return;
                }
                imageCheck.setChecked(true);
                emptyCheck.setChecked(false);
                setImageResource();
                type = 1;
                SetConfig.setType(1);
                SetConfig.pushInt(this, "type", 1);
                hasChanged = true;
                break;

            case "empty":
                if (type == 0) {
                    shakeUp(emptyCheck.getChildAt(2));
                    return;
                }
                emptyCheck.setChecked(true);
                imageCheck.setChecked(false);
                setEmptyView();
                type = 0;
                SetConfig.setType(0);
                SetConfig.pushInt(this, "type", 0);
                hasChanged = true;
                break;
        }
    }

    /**
     * Plays the shake_up animation on the given view and calls Utilities.vibrate with 50.
     */
    private void shakeUp(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_up));
        Utilities.vibrate(this, 50);
    }

    /**
     * Hides both toggles and the preview, leaving emptyView visible beneath, and fades the photo
     * action out.
     */
    private void setEmptyView() {
        blurButton.setVisibility(View.GONE);
        motionButton.setVisibility(View.GONE);
        themePreviewImage.setVisibility(View.GONE);
        loadPhotoVisibility(false);
    }

    private void setImagePattern() {
        ((TextView) blurButton.getChildAt(0)).setText(getString(R.string.gradient));
        ((CustomCheck) blurButton.getChildAt(1)).setChecked(isGradient, true);
        ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
        themePreviewImage.setImageBitmap(SetConfig.getPatternBitmap());
        blurButton.setVisibility(View.VISIBLE);
        motionButton.setVisibility(View.VISIBLE);
        themePreviewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the blur button's label and syncs both checks with the fields before showing
     * SetConfig's current bitmap. The blur branch and onResume keep that bitmap matched to
     * isBlurred.
     */
    private void setImageResource() {
        ((TextView) blurButton.getChildAt(0)).setText(getString(R.string.blurred));
        ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);
        ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
        themePreviewImage.setImageBitmap(SetConfig.getCurrentImageBitmap());
        blurButton.setVisibility(View.VISIBLE);
        motionButton.setVisibility(View.VISIBLE);
        themePreviewImage.setVisibility(View.VISIBLE);
        if (isMotion)
            animateMotionChange();
        // Brings the photo action back, since a new photo can be chosen only in image mode.
        loadPhotoVisibility(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation follows SetConfig.isTransitionUp. The no_animation enter argument
        // keeps the screen underneath still.
        int anim = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, anim);
    }

    /**
     * Builds a pill-shaped toggle: label, then a 20dp CustomCheck, with 6dp side margins on each.
     * The whole button is 33dp high and drawn at 0.7 alpha.
     */
    private LinearLayout createCheckButton(String text) {
        LinearLayout button = new LinearLayout(this);
        Draw.RoundRectDrawable rect = new Draw.RoundRectDrawable();
        rect.setCorners(Utilities.dp(16));
        rect.setColor(Utils.getBackgroundColor());
        button.setBackground(rect);
        TextView t = new TextView(this);
        t.setTextColor(Utils.getTextColor());
        t.setTextSize(14.5f);
        t.setTypeface(Utilities.getTitleTypeFace());
        t.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = params.rightMargin = Utilities.dp(6);
        button.addView(t, params);
        CustomCheck check = new CustomCheck(this, 18, 2.5f, 2f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Utilities.dp(20), Utilities.dp(20));
        params2.leftMargin = params2.rightMargin = Utilities.dp(6);
        button.addView(check, params2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, Utilities.dp(33));
        params3.leftMargin = params3.rightMargin = Utilities.dp(6);
        button.setLayoutParams(params3);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setAlpha(0.7f);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The blur is rebuilt unconditionally because the cached blurredBitmap belongs to the
        // previous image. Both flags are reread too, because the preview screen may have changed
        // them.
        if (photoUpdated) {
            themePreviewBitmap = SetConfig.getImageBitmap();
            blurredBitmap = Utilities.blurBitmap(themePreviewBitmap);
            isBlurred = SetConfig.isBlurred();
            isMotion = SetConfig.isMotion();
            if (isBlurred) {
                themePreviewImage.setImageBitmap(blurredBitmap);
                SetConfig.setCurrentImageBitmap(blurredBitmap);
            } else {
                themePreviewImage.setImageBitmap(themePreviewBitmap);
                SetConfig.setCurrentImageBitmap(themePreviewBitmap);
            }
            ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);
            ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
        }
        // Enabled on every resume while motion is on, matching the disable in onPause. This is
        // also where the effect is first created when the screen opens with motion already on.
        if (isMotion) {
            if (motionEffect == null) {
                motionEffect = new MotionEffect(this);
                motionEffect.setCallback((x, y) -> {
                    if (isMotion) {
                        themePreviewImage.setTranslationX(x);
                        themePreviewImage.setTranslationY(y);
                    }
                });
            }
            motionEffect.setEnabled(true);
        }
        // Snow appears only when isTempAvailable is true. snowAdded stops the view from being
        // added to parentView again on later resumes, while registration is switched on and off
        // each time.
        if (!snowflakesView.isTempAvailable())
            return;
        if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
            snowflakesView.register(true);
            if (snowflakesView.isCold() && !snowAdded) {
                parentView.addView(snowflakesView, -1, -1);
                snowAdded = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoUpdated = false;
        // Guarded by isMotion and a null check, since the effect exists only once motion has been
        // used.
        if (isMotion && motionEffect != null)
            motionEffect.setEnabled(false);
        if (SetConfig.isShowSnow() && snowflakesView.isRegistered())
            snowflakesView.register(false);
    }

    /**
     * Any running set is cancelled first so two sets don't fight over scale. Turning motion off
     * also animates the translation back to 0, re-centring the image that the motion callbacks had
     * moved.
     */
    private void animateMotionChange() {
        if (motionAnimation != null) {
            motionAnimation.cancel();
        }
        motionAnimation = new AnimatorSet();
        if (isMotion) {
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_X, parallaxScale),
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_Y, parallaxScale));
        } else {
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_X, 1f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_Y, 1f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.TRANSLATION_X, 0f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.TRANSLATION_Y, 0f));
        }
        motionAnimation.setInterpolator(interpolator);
        motionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                motionAnimation = null;
            }
        });
        motionAnimation.start();
    }

    /**
     * Fades and squashes the photo action vertically over 150ms. Showing uses a decelerate curve
     * and hiding an accelerate one, and a running fade is cancelled so a quick switch starts from
     * the current values.
     */
    private void loadPhotoVisibility(boolean visible) {
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (visible) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(actionBar.getChildAt(2), View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(actionBar.getChildAt(2), View.SCALE_Y, 1f));
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(actionBar.getChildAt(2), View.ALPHA, 0f),
                    ObjectAnimator.ofFloat(actionBar.getChildAt(2), View.SCALE_Y, 0f));
        }
        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
            }
        });
        itemAnimation.start();
    }
}
