package sydarix.com.aya.profile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.popup.PopUp;
import sydarix.com.aya.theme.Utils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Previews a picked photo as the background, with blur and motion toggles. Three bitmaps are kept:
 * receivedImageBitmap is the decoded pick, blurredBitmap is built from it only when first needed,
 * and imageBitmap is whichever one is on screen. Done, save and share all read imageBitmap.
 */
public class ImagePreviewActivity extends BaseActivity implements
View.OnClickListener {

    /**<p>
     * preview background image with effect buttons
     * using the motion component and a custom blurBitmap method.
     * </p>
     */

    // parentView instance
    ParentView parentView;
    // shows image preview with motion and blur transformations
    ImageView imageView;
    // holds image preview and other components
    FrameLayout themePreviewContainer;
    // a button that applies settings
    SlideText doneButton;
    // holds the back and options buttons
    ActionBar actionBar;
    // extra modifier, uses parallax trick to make image bigger in motion mode
    float parallaxScale = 1.05f;
    // main ImageView content
    Bitmap receivedImageBitmap, blurredBitmap, imageBitmap;
    // returns motion state
    boolean isMotion;
    // returns blurBitmap state
    boolean isBlurred;
    // used to customize closing policy for now
    boolean close;
    // shows a blurBitmap button and a check that indicates its state
    LinearLayout blurButton;
    // shows a motion button and a check that indicates its state
    LinearLayout motionButton;
    // animates motion scale when enabled
    private AnimatorSet motionAnimation;
    // reports motion offsets that move the image preview
    MotionEffect motionEffect;
    // interpolator of the motion scale animation
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    // used to save image in the internal storage using openFileOutput method
    String name;

    /**<p>
     * ImageView set image bitmap little method
     * </p>
     */
    private void setImageBitmap(){
        // Does nothing when the decode produced no bitmap, so the view keeps whatever it showed
        // before.
        if(imageView != null){
            if(receivedImageBitmap != null) {
                // imageBitmap must follow what the view shows, because the done and share paths
                // read it rather than the view.
                imageBitmap = isBlurred ? (blurredBitmap = Utilities.blurBitmap(receivedImageBitmap)) : receivedImageBitmap;
                imageView.setImageBitmap(imageBitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the menu's update-photo item. The old bitmaps are cleared so the
        // cached blur of the previous photo is not reused for the new one. Request 0 comes from
        // onCreate, where nothing is loaded yet.
        if (requestCode == 1) {
            imageView.setImageDrawable(null);
            receivedImageBitmap = null;
            blurredBitmap = null;
            imageBitmap = null;
            photoLoadedSuccessfully = false;
        }
        // No data means the picker was cancelled. close is set first so that onBackPressed leaves
        // at once instead of showing the exit dialog. For request 1 this also closes the activity
        // after the preview was cleared.
        if (data != null) {
            Uri imageUri;
            imageUri = data.getData();

            ContentResolver contentResolver = getContentResolver();
            // If the uri cannot be opened, only a toast is shown. The activity stays open and
            // photoLoadedSuccessfully stays false, so done does nothing.
            try (InputStream inputStream = contentResolver.openInputStream(imageUri)) {
                receivedImageBitmap = BitmapFactory.decodeStream(inputStream);
                setImageBitmap();
                // This flag gates the done button.
                photoLoadedSuccessfully = receivedImageBitmap != null;
            } catch (FileNotFoundException e) {
                Toast.makeText(ImagePreviewActivity.this,
                        "gallery not found , try to install a gallery app", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
            }
        }else {
            close = true;
            onBackPressed();
        }
    }

    // used to indicates if photoBitmap loaded successfully or not
    boolean photoLoadedSuccessfully = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize an instance of ActionBar & ParentView classes
        actionBar = new ActionBar(this);
        // customize actionBar to be customised with different icons
        ArrayList<Integer> items = new ArrayList<>();
        items.add(R.drawable.options);
        actionBar.addItems(items);
        // Child 1 is the back button and child 2 is the options icon just added. The tag routes
        // its click to the "option" case in onClick.
        actionBar.getChildAt(2).setTag("option");
        actionBar.getChildAt(2).setOnClickListener(this);
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());

        // adds ActionBar to ParentView holder
        parentView = new ParentView(this, actionBar);
        // hides the pattern image behind the preview
        if(parentView.getPatternImage() != null) {
            parentView.getPatternImage().setVisibility(View.GONE);
        }

        // initialize instances of views in this Cell
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // displays blurBitmap and motion button in a horizontal way
        blurButton = createOptionButton(getString(R.string.blurred));
        blurButton.setTag("blur");
        blurButton.setOnClickListener(this);
        motionButton = createOptionButton(getString(R.string.motion));
        motionButton.setTag("motion");
        motionButton.setOnClickListener(this);
        LinearLayout motionBlurButton = new LinearLayout(this);
        motionBlurButton.addView(blurButton);
        motionBlurButton.addView(motionButton);
        FrameLayout.LayoutParams motionTextLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        motionTextLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        motionTextLayoutParams.bottomMargin = Utilities.dp(30);

        // holds image preview and theme buttons, gives them some margin
        themePreviewContainer = new FrameLayout(this);
        themePreviewContainer.addView(imageView, -1, -1);
        themePreviewContainer.addView(motionBlurButton, motionTextLayoutParams);
        FrameLayout.LayoutParams fpLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        fpLayoutParams.gravity = Gravity.CENTER;
        fpLayoutParams.topMargin = Utilities.dp(55);
        // 48dp matches the done button's height, so the preview ends just above it.
        fpLayoutParams.bottomMargin = Utilities.dp(48);
        parentView.addView(themePreviewContainer, fpLayoutParams);

        // a button that applies and saves settings
        doneButton = new SlideText(this, 16);
        doneButton.setCenter(true);
        doneButton.setBackgroundColor(Utils.getBackgroundColor());
        doneButton.setTextColor(Utils.getAccentColor());
        doneButton.setFont(Utilities.getTitleTypeFace());
        doneButton.setText(getString(R.string.setBackground));
        doneButton.setTag("done");
        doneButton.setOnClickListener(this);
        FrameLayout.LayoutParams doneLayoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(48));
        doneLayoutParams.gravity = Gravity.BOTTOM;
        parentView.addView(doneButton, doneLayoutParams);

        // set parentView as this activity's layout
        setContentView(parentView);

        // starts phone file storage and waits for its result
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 0. A cancelled result closes the activity through onActivityResult.
        startActivityForResult(Intent.createChooser(intent, null), 0);
    }

    @Override
    public void onBackPressed() {
        // close is set only by a cancelled pick, by the dialog's positive button or by done. Any
        // other back press asks for confirmation first.
        if(close){
            super.onBackPressed();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_out_left);
        }else {
            // creates exit dialog
            MessageDialog exitDialog = new MessageDialog(this);

            // displays its message
            exitDialog.setTitle(getString(R.string.mainExitDialogTitle));
            exitDialog.setMessage(getString(R.string.mainExitDialogMessage));

            // Sets close and then calls onBackPressed again, so the real exit path and its
            // animation run.
            exitDialog.setPositive(getString(R.string.mainExitDialogTitle), view -> {
                close = true;
                onBackPressed();
            });

            exitDialog.setNegative(getString(R.string.dialogNo));

            exitDialog.show();
        }
    }

    /**<p>
     * converts given bitmap to byte array.
     * @return converted bitmap into byte array
     * </p>
     */
    private byte[] bitmapToByteArray() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. receivedImageBitmap must be
        // non-null here.
        receivedImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private void saveImage(){
        FileOutputStream fos;
        // The file name is fixed, so each save overwrites the previous file in app-private
        // storage. What gets written is the original picture, as JPEG at quality 70, because
        // SetConfig.retrieve blurs it at the next start when blur is on. Any error is ignored and
        // the done flow continues.
        name = "ayaCachedImage.JPEG";
        try {
            fos = openFileOutput(name, Context.MODE_PRIVATE);
            receivedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 70 , fos);
            fos.close();
        } catch (Throwable e2) {
        }
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener is given a String tag, and the switch depends on it.
        switch (view.getTag().toString()) {
            case "option":
                createMenu(view);
                break;

            case "blur":
                // inverts blur state
                isBlurred = !isBlurred;
                // animates check inside blurButton
                ((CustomCheck) blurButton.getChildAt(1)).setChecked(isBlurred, true);
                // The blur is computed once per loaded photo and reused on later toggles.
                // onActivityResult resets it for request 1.
                if (blurredBitmap == null) {
                    blurredBitmap = Utilities.blurBitmap(receivedImageBitmap);
                }
                imageBitmap = isBlurred ? blurredBitmap : receivedImageBitmap;
                imageView.setImageBitmap(imageBitmap);

                // The state is kept both in memory and in preferences under "isBlurred".
                SetConfig.setIsBlurred(isBlurred);
                SetConfig.pushBoolean(this, "isBlurred", isBlurred);
                break;

            case "motion":
                /**<p>
                 * handles motion size when entering and leaving motion mode using as we
                 * mentioned a parallax trick. doing that with some magic transformations.
                 * </p>
                 */

                // inverts motion state
                isMotion = !isMotion;

                // Created on the first toggle only. The callback ignores offsets while motion is
                // off, so a late report cannot move the image.
                if (motionEffect == null) {
                    motionEffect = new MotionEffect(this);
                    motionEffect.setCallback(new MotionEffect.Callback() {
                        @Override
                        public void onOffsetsChanged(int offsetX, int offsetY) {
                            if (!isMotion)
                                return;
                            imageView.setTranslationX(offsetX);
                            imageView.setTranslationY(offsetY);
                        }
                    });
                }
                motionEffect.setEnabled(isMotion);
                ((CustomCheck) motionButton.getChildAt(1)).setChecked(isMotion, true);
                animateMotionChange();

                SetConfig.setIsMotion(isMotion);
                SetConfig.pushBoolean(this, "isMotion", isMotion);
                break;

            case "done":
                if(photoLoadedSuccessfully) {
                    close = true;
                    // Both the shown (possibly blurred) bitmap and the original are handed over.
                    // photoUpdated tells BackgroundSettingActivity to refresh. Taps are ignored
                    // until a photo has loaded.
                    SetConfig.setCurrentImageBitmap(imageBitmap);
                    SetConfig.setImageBitmap(receivedImageBitmap);
                    // The blur and motion shown here are the ones accepted, even if left untouched.
                    SetConfig.setIsBlurred(isBlurred);
                    SetConfig.pushBoolean(this, "isBlurred", isBlurred);
                    SetConfig.setIsMotion(isMotion);
                    SetConfig.pushBoolean(this, "isMotion", isMotion);

                    saveImage();
                    Toast.makeText(ImagePreviewActivity.this, getString(R.string.dialogDone), Toast.LENGTH_SHORT).show();
                    BackgroundSettingActivity.photoUpdated = true;
                    onBackPressed();
                }
                break;
        }
    }

    /**<p>
     * creates motion or blurBitmap buttons that display a text and a check animation indicates the state.
     * @param text indicates text content
     * </p>
     */
    private LinearLayout createOptionButton(String text) {
        // text and check holder
        LinearLayout linearLayout = new LinearLayout(this);
        Draw.RoundRectDrawable checkBackgroundDrawable = new Draw.RoundRectDrawable();
        checkBackgroundDrawable.setCorners(45, 45, 45, 45);
        checkBackgroundDrawable.setColor(ColorUtils.setAlphaComponent(Utils.getAccentColor(), 80));
        linearLayout.setBackground(checkBackgroundDrawable);
        // button text view
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = textLayoutParams.rightMargin = Utilities.dp(6);
        linearLayout.addView(textView, textLayoutParams);
        // button check
        CustomCheck check = new CustomCheck(this, 16, 2, 1.8f);
        check.setColors(Color.WHITE, Color.WHITE, Utils.getAccentColor());
        LinearLayout.LayoutParams checkLayoutParams =
                new LinearLayout.LayoutParams(Utilities.dp(18), Utilities.dp(18));
        checkLayoutParams.leftMargin = checkLayoutParams.rightMargin = Utilities.dp(6);
        linearLayout.addView(check, checkLayoutParams);
        // margin button
        LinearLayout.LayoutParams buttonLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utilities.dp(30));
        buttonLayoutParams.leftMargin = buttonLayoutParams.rightMargin = Utilities.dp(6);
        linearLayout.setLayoutParams(buttonLayoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    /**<p>
     * creates a menu with given items as options. they includes:<br>
     * - choose image from phone storage<br>
     * - share the current image
     * @param view indicates main view that holds popUp.
     * </p>
     */
    private void createMenu(View view) {
        ArrayList<PopUp.MenuSubItem> items = new ArrayList<>();

        items.add(new PopUp.MenuSubItem(getString(R.string.updatePhoto), R.drawable.menu_edit));
        items.add(new PopUp.MenuSubItem(getString(R.string.sharePhoto), R.drawable.menu_share));

        PopUp popupMenu = new PopUp(this, view, items);
        popupMenu.setOnItemClickListener(new PopUp.OnItemClickedListener() {
            @Override
            public void OnItemClicked(int position) {
                popupMenu.Dismiss();
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                } else {

                    // Runtime permission is checked only from API 23; -1 is PERMISSION_DENIED.
                    // After the request this tap ends, so sharing happens on a later tap once the
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= 23){
                        if (ContextCompat.checkSelfPermission(ImagePreviewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1){
                            ActivityCompat.requestPermissions(ImagePreviewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            return;
                        }
                    }
                        // Inserts the shown bitmap into the shared media store under the title
                        // "shared", then shares the returned content uri.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                                imageBitmap, "shared", null);
                        if (path == null) return;
                        Uri uri = Uri.parse(path);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "send via"));
                }
            }
        });
        popupMenu.show();
    }

    /**<p>
     * animates scale when user changes theme to motion mode and
     * it sure uses the parallax trick to handle transformations.
     * </p>
     */
    private void animateMotionChange() {
        // Cancels any running set so two sets do not fight over scale. cancel() calls
        // onAnimationEnd synchronously, so the field is nulled before the new set is assigned.
        if (motionAnimation != null) {
            motionAnimation.cancel();
        }
        motionAnimation = new AnimatorSet();
        // Entering motion scales to parallaxScale so the translation has spare image at the edges.
        // For example, 1.05 on a 1000px-wide view adds 50px, which is 25px beyond each side.
        if (this.isMotion) {
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(imageView, View.SCALE_X, parallaxScale),
                    ObjectAnimator.ofFloat(imageView, View.SCALE_Y, parallaxScale));
        } else {
            // Leaving motion also returns translation to 0, since offsets stop arriving once
            // isMotion is false.
            motionAnimation.playTogether(
                    ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.0f),
                    ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.0f),
                    ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, 0),
                    ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0));
        }
        motionAnimation.setInterpolator(interpolator);
        motionAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on end so the next call has no finished set to cancel.
                motionAnimation = null;
            }
        });
        motionAnimation.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor is only paused while motion is on. motionEffect stays null until motion is
        // toggled for the first time.
        if (isMotion) {
            if(motionEffect == null) return;
            motionEffect.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMotion) {
            if(motionEffect == null) return;
            motionEffect.setEnabled(true);
        }
    }
}
