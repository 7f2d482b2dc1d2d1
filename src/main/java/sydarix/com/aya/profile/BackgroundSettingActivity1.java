/*
 * Lets the user pick the app background: none, a pattern, or an image, with a preview and toggles
 * for blur (or gradient in pattern mode) and motion. onCreate builds the views, reads the saved
 * state from SetConfig and applies one of three setup methods. onClick switches modes and flips
 * the toggles, writing each choice both to SetConfig's in-memory setters and to its persisted
 * keys. onResume reloads the image when the static photoUpdated flag is set and starts motion and
 * snow; onPause stops them again. The fields type, isBlurred, isMotion and isGradient are shared
 * by all these paths and decide which views are visible.
 */
package sydarix.com.aya.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import androidx.core.graphics.ColorUtils;

public class BackgroundSettingActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so other screens can set them while this one is paused; photoUpdated is read in
     * onResume and cleared in onPause, while hasChanged is only ever set to true in this class.
     */
    public static boolean photoUpdated, hasChanged;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    int noBackgroundDrawable = R.drawable.menu_background_off;
    int editDrawable = R.drawable.menu_add_photo_camera;
    int colorsDrawable = R.drawable.menu_colors;
    int galleryDrawable = R.drawable.menu_photos;
    IconCheckTextCellView patternCheck, imageCheck, emptyCheck;
    LinearLayout motionButton, blurButton, themeGroupContainer;
    FrameLayout themePreviewContainer;
    ImageView floatingButton, themePreviewImage, emptyView;
    /**
     * Selected mode: 0 = no background, 1 = pattern, 2 = image; it must be updated only after the
     * old cell is unchecked, because onClick reads the previous value to know which cell to clear.
     */
    int type;
    ParentView parentView;
    ActionBar actionBar;
    /**
     * blurredBitmap is built lazily from themePreviewBitmap on the first blur toggle and rebuilt
     * in onResume after a photo update.
     */
    Bitmap blurredBitmap, themePreviewBitmap;
    /**
     * isGradient holds the pattern-colored flag; in pattern mode blurButton toggles it instead of
     * isBlurred.
     */
    boolean snowAdded, isBlurred, isMotion, isGradient;
    SnowflakesView snowflakesView;
    /**
     * Scale applied to the preview while motion is on; animateMotionChange animates between this
     * value and 1.0.
     */
    float parallaxScale = 1.05f;
    /**
     * Read when the instance is constructed, before onCreate runs.
     */
    int foregroundColor = Utils.getBackgroundColor();
    private AnimatorSet motionAnimation;
    MotionEffect motionEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        // Child index 1 of the action bar is used as its back control.
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());

        parentView = new ParentView(this, actionBar);
        // The null check means ParentView may not have a pattern image; when present it is hidden
        // on this screen.
        if (parentView.getPatternImage() != null) {
            parentView.getPatternImage().setVisibility(View.GONE);
        }

        themeGroupContainer = new LinearLayout(this);
        themeGroupContainer.setBackgroundColor(foregroundColor);
        themeGroupContainer.setOrientation(LinearLayout.VERTICAL);
        themeGroupContainer.setId(R.id.check_holder);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the 56dp top margin offsets the option group
        // from the top of parentView.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-1, -2);
        parms.topMargin = Utilities.dp(56);
        parentView.addView(themeGroupContainer, parms);

        emptyCheck = new IconCheckTextCellView(this);
        emptyCheck.setIcon(noBackgroundDrawable);
        emptyCheck.setText(getString(R.string.removeBackground));
        emptyCheck.addDivider();
        // Each tag must match a case in onClick, which dispatches on the tag string alone.
        emptyCheck.setTag("empty");
        emptyCheck.setOnClickListener(this);
        themeGroupContainer.addView(emptyCheck, -1, Utilities.dp(48));

        patternCheck = new IconCheckTextCellView(this);
        patternCheck.setIcon(colorsDrawable);
        patternCheck.setText(getString(R.string.setPatterns));
        patternCheck.addDivider();
        patternCheck.setTag("pattern");
        patternCheck.setOnClickListener(this);
        themeGroupContainer.addView(patternCheck, -1, Utilities.dp(48));

        imageCheck = new IconCheckTextCellView(this);
        imageCheck.setIcon(galleryDrawable);
        imageCheck.setText(getString(R.string.setImage));
        imageCheck.setTag("image");
        imageCheck.setOnClickListener(this);
        themeGroupContainer.addView(imageCheck, -1, Utilities.dp(48));

        themePreviewContainer = new FrameLayout(this);
        themePreviewContainer.setBackgroundColor(Utils.getBackgroundSecondaryColor());
        FrameLayout.LayoutParams parms2 = new FrameLayout.LayoutParams(-1, -1);
        // 3 × 48dp for the three option cells plus 55dp gives 199dp, roughly where the option
        // group ends (56dp + 144dp = 200dp), so the preview fills the rest of the screen below it.
        parms2.topMargin = Utilities.dp(48) * 3 + Utilities.dp(7 + 48);
        parentView.addView(themePreviewContainer, parms2);

        themePreviewImage = new ImageView(this);
        themePreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        themePreviewContainer.addView(themePreviewImage, -1, -1);
        themePreviewImage.setVisibility(View.GONE);

        emptyView = new ImageView(this);
        emptyView.setImageDrawable(ContextCompat.getDrawable(this, noBackgroundDrawable));
        emptyView.setColorFilter(Utils.getAccentColor());
        FrameLayout.LayoutParams parms4 = new FrameLayout.LayoutParams(Utilities.dp(70), Utilities.dp(70));
        parms4.gravity = Gravity.CENTER;
        themePreviewContainer.addView(emptyView, parms4);
        emptyView.setVisibility(View.GONE);

        // createCheckButton returns a row whose child 0 is the label and child 1 the CustomCheck;
        // the casts elsewhere rely on that order.
        blurButton = createCheckButton(getString(R.string.blurred));
        blurButton.setTag("blur");
        blurButton.setOnClickListener(this);
        motionButton = createCheckButton(getString(R.string.motion));
        motionButton.setTag("motion");
        motionButton.setOnClickListener(this);

        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.addView(blurButton);
        linearLayout1.addView(motionButton);
        FrameLayout.LayoutParams parms3 = new FrameLayout.LayoutParams(-2, -2);
        parms3.gravity = Gravity.BOTTOM | Gravity.CENTER;
        parms3.bottomMargin = Utilities.dp(30);
        parentView.addView(linearLayout1, parms3);

        floatingButton = new ImageView(this);
        floatingButton.setBackground(new Draw.RoundDrawable());
        floatingButton.setPadding(Utilities.dp(14), Utilities.dp(14), Utilities.dp(14), Utilities.dp(14));
        floatingButton.setImageDrawable(ContextCompat.getDrawable(this, editDrawable));
        floatingButton.setTag("edit");
        floatingButton.setOnClickListener(this);
        FrameLayout.LayoutParams parms6 = new FrameLayout.LayoutParams(Utilities.dp(55), Utilities.dp(55));
        parms6.gravity = Gravity.BOTTOM | Gravity.END;
        parms6.leftMargin = Utilities.dp(14);
        parms6.rightMargin = Utilities.dp(14);
        parms6.bottomMargin = Utilities.dp(14);
        parentView.addView(floatingButton, parms6);

        // Restores saved state. Any type other than 0, 1 or 2 leaves every cell unchecked, the
        // preview and empty icon hidden, and the two toggles and edit button visible.
        type = SetConfig.getType();
        isBlurred = SetConfig.isBlurred();
        isMotion = SetConfig.isMotion();
        isGradient = SetConfig.isPatternColored();
        themePreviewBitmap = SetConfig.getImageBitmap();
        if (type == 0) {
            ((CustomCheck) emptyCheck.getChildAt(2)).setChecked(true, true);
            setEmptyView();
        } else if (type == 1) {
            ((CustomCheck) patternCheck.getChildAt(2)).setChecked(true, true);
            setImagePattern();
            // setImagePattern does not start the motion scale itself, so it is started here; in
            // the image branch setImageResource already starts it, and the second call cancels
            // that set and starts a new one.
            if (isMotion) {
                animateMotionChange();
            }
        } else if (type == 2) {
            ((CustomCheck) imageCheck.getChildAt(2)).setChecked(true, true);
            setImageResource();
            if (isMotion) {
                animateMotionChange();
            }
        }

        // snowflakesView is created here because onResume, which always follows onCreate,
        // dereferences it.
        setContentView(parentView);
        snowflakesView = new SnowflakesView(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener has a tag, so toString is never called on null.
        switch (v.getTag().toString()) {
            case "image":
                // Tapping the already selected option only shakes its check and returns, leaving
                // the saved state untouched.
                if (type == 2) {
                    shakeUp(imageCheck.getChildAt(2));
                    return;
                }
                imageCheck.setChecked(true);
                if (type == 0) {
                    emptyCheck.setChecked(false);
                } else if (type == 1) {
                    patternCheck.setChecked(false);
                }
                setImageResource();

                // Assigned after the unchecking above, which still needs the previous mode.
                type = 2;
                // The in-memory value feeds other readers of SetConfig at once, and pushInt stores
                // it under the "type" key.
                SetConfig.setType(type);
                SetConfig.pushInt(this, "type", type);
                hasChanged = true;
                break;
            case "pattern":
                if (type == 1) {
                    shakeUp(patternCheck.getChildAt(2));
                    return;
                }
                patternCheck.setChecked(true);
                if (type == 0) {
                    emptyCheck.setChecked(false);
                } else if (type == 2) {
                    imageCheck.setChecked(false);
                }
                setImagePattern();

                type = 1;
                SetConfig.setType(type);
                SetConfig.pushInt(this, "type", type);
                hasChanged = true;
                break;
            case "empty":
                if (type == 0) {
                    shakeUp(emptyCheck.getChildAt(2));
                    return;
                }
                emptyCheck.setChecked(true);
                if (type == 1) {
                    patternCheck.setChecked(false);
                } else if (type == 2) {
                    imageCheck.setChecked(false);
                }
                setEmptyView();

                type = 0;
                SetConfig.setType(type);
                SetConfig.pushInt(this, "type", type);
                hasChanged = true;
                break;
            case "blur":
                // The same button means gradient in pattern mode and blur in image mode; in mode 0
                // it is hidden and neither branch runs.
                if (type == 1) {
                    isGradient = !isGradient;
                    ((CustomCheck) blurButton.getChildAt(1)).setChecked(isGradient, true);
                    SetConfig.setPatternColored(isGradient);

                    SetConfig.pushBoolean(this, "patternColored", isGradient);
                        // The pattern bitmap is re-read after the new flag is stored, so the
                        // preview shows whatever SetConfig now returns for it.
                        themePreviewImage.setImageBitmap(SetConfig.getPatternBitmap());
                } else if (type == 2) {
                    isBlurred = !isBlurred;
                    ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);

                    SetConfig.setIsBlurred(isBlurred);
                    SetConfig.pushBoolean(this, "isBlurred", isBlurred);
                    // Blurred once and reused on later toggles; onResume rebuilds it when a new
                    // photo arrives.
                    if (blurredBitmap == null) {
                        blurredBitmap = Utilities.blurBitmap(themePreviewBitmap);
                    }
                    if (isBlurred) {

                            themePreviewImage.setImageBitmap(blurredBitmap);
                            // Records which bitmap is shown, so setImageResource restores the same
                            // blurred or plain image via getCurrentImageBitmap.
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

                // Created once, on the first toggle. The callback drops offsets while isMotion is
                // false, so a late callback cannot move the image that animateMotionChange is
                // resetting to zero translation.
                if (motionEffect == null) {
                    motionEffect = new MotionEffect(this);
                    motionEffect.setCallback((x, y) -> {

                        if (!isMotion) {
                            return;
                        }
                            themePreviewImage.setTranslationX(x);
                            themePreviewImage.setTranslationY(y);
                    });

                }
                motionEffect.setEnabled(isMotion);
                ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
                // Runs after isMotion is flipped, since animateMotionChange chooses between
                // scaling up and resetting from its current value.
                animateMotionChange();

                SetConfig.setIsMotion(isMotion);
                SetConfig.pushBoolean(this, "isMotion", isMotion);
                break;
            case "edit":
                // On return, onResume reloads the image only if photoUpdated has been set to true
                // in the meantime.
                Intent i = new Intent(this, ImagePreviewActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.input_method_enter, R.anim.no_animation);
                hasChanged = true;
                break;
        }
    }

    /**
     * Feedback for re-selecting the current option: a shake animation on the given check plus a 50
     * vibration via Utilities.vibrate.
     */
    private void shakeUp(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_up));
        Utilities.vibrate(this, 50);
    }

    /**
     * Mode 0 hides every control and the preview, leaving only the centered no-background icon.
     */
    private void setEmptyView() {
        blurButton.setVisibility(View.GONE);
        motionButton.setVisibility(View.GONE);
        floatingButton.setVisibility(View.GONE);
        themePreviewImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Pattern mode relabels blurButton as gradient and hides the edit button, which only applies
     * to images.
     */
    private void setImagePattern() {
        ((TextView)blurButton.getChildAt(0)).setText(getString(R.string.gradient));
        ((CustomCheck) blurButton.getChildAt(1)).setChecked(isGradient, true);
        ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);

            themePreviewImage.setImageBitmap(SetConfig.getPatternBitmap());

        blurButton.setVisibility(View.VISIBLE);
        motionButton.setVisibility(View.VISIBLE);
        floatingButton.setVisibility(View.GONE);
        themePreviewImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Image mode shows whichever bitmap was last recorded as current, blurred or plain, and the
     * edit button; unlike setImagePattern it starts the motion scale itself.
     */
    private void setImageResource() {
        ((TextView)blurButton.getChildAt(0)).setText(getString(R.string.blurred));
        ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);
        ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);

            themePreviewImage.setImageBitmap(SetConfig.getCurrentImageBitmap());

        blurButton.setVisibility(View.VISIBLE);
        motionButton.setVisibility(View.VISIBLE);
        floatingButton.setVisibility(View.VISIBLE);
        themePreviewImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (isMotion) {
            animateMotionChange();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is chosen from SetConfig after super.onBackPressed has begun
        // finishing the activity.
        int r = SetConfig.isTransitionUp() ? R.anim.input_method_exit: R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, r);
    }

    /**
     * Builds a pill-shaped toggle row: label first, then the CustomCheck, in that order because
     * callers read them with getChildAt(0) and getChildAt(1). The background is the accent color
     * at alpha 80 of 255.
     */
    private LinearLayout createCheckButton(String text) {
        LinearLayout linearLayout = new LinearLayout(this);
        Draw.RoundRectDrawable roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setCorners(45, 45, 45, 45);
        roundRectDrawable.setColor(ColorUtils.setAlphaComponent(Utils.getAccentColor(), 80));
        linearLayout.setBackground(roundRectDrawable);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-2, -2);
        parms.leftMargin = Utilities.dp(6);
        parms.rightMargin = Utilities.dp(6);
        linearLayout.addView(textView, parms);
        CustomCheck customCheck = new CustomCheck(this, 16, 2f, 1.8f);
        customCheck.setColors(Color.WHITE,Color.WHITE, Utils.getAccentColor());
        LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(Utilities.dp(18), Utilities.dp(18));
        parms2.leftMargin = Utilities.dp(6);
        parms2.rightMargin = Utilities.dp(6);
        linearLayout.addView(customCheck, parms2);
        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(-2, Utilities.dp(30));
        parms1.leftMargin = Utilities.dp(6);
        parms1.rightMargin = parms1.leftMargin;
        linearLayout.setLayoutParams(parms1);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a photo change the bitmap is reloaded, the blur is rebuilt eagerly rather than
        // lazily, both flags are re-read from SetConfig and the preview and toggles are updated to
        // match.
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

        // Also creates the effect when the screen opened with motion already on, since onCreate
        // never creates it; it is re-enabled here because onPause disables it.
        if (isMotion) {
            if (motionEffect == null) {
                motionEffect = new MotionEffect(this);
                motionEffect.setCallback((x, y) -> {

                    if (!isMotion) {
                        return;
                    }
                    themePreviewImage.setTranslationX(x);
                    themePreviewImage.setTranslationY(y);
                });

            }
            motionEffect.setEnabled(true);
        }

        // Snow is skipped entirely when SnowflakesView reports no temperature available.
        if (!snowflakesView.isTempAvailable()) {
            return;
        }
        if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
            snowflakesView.register(true);
            // snowAdded keeps the view from being added twice, because registration is undone on
            // each pause and redone on each resume.
            if (snowflakesView.isCold() && !snowAdded) {
                parentView.addView(snowflakesView, -1, -1);
                snowAdded = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so a later resume does not reload the image unless the flag is set
        // again.
        photoUpdated = false;
        if (isMotion && motionEffect != null) {
            motionEffect.setEnabled(false);
        }

        // Undoes the registration made in onResume while the screen is not visible.
        if (SetConfig.isShowSnow()) {
            if (snowflakesView.isRegistered()) {
                snowflakesView.register(false);
            }
        }
    }

    /**
     * Cancelling first stops two sets from animating the same properties; the cancel fires the old
     * set's end listener, which nulls the field, so the new set must be assigned afterwards. With
     * motion on, the preview scales to 1.05; with it off, scale returns to 1 and translation to 0.
     */
    private void animateMotionChange() {
        if (motionAnimation != null) {
            motionAnimation.cancel();
        }

        motionAnimation = new AnimatorSet();

        if (isMotion) {
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_X, parallaxScale),
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_Y, parallaxScale)
            );
        } else {
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_X, 1.0f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.SCALE_Y, 1.0f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.TRANSLATION_X, 0.0f),
                    ObjectAnimator.ofFloat(themePreviewImage, View.TRANSLATION_Y, 0.0f)
            );
        }

        // No duration is set, so each animator's default duration applies.
        motionAnimation.setInterpolator(interpolator);
        motionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets the next call skip cancelling a finished set.
                motionAnimation = null;
            }
        });
        motionAnimation.start();
    }
}
