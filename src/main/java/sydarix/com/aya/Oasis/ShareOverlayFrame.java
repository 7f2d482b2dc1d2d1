/*
 * Shows one verse from a list as a styled card over a blurred snapshot of the calling screen, with
 * a toolbar to recolor the card, resize its text, show or hide the translation line and switch the
 * text alignment. The card can be shared as a PNG through a chooser, or made into a short video.
 * For the video, CreateVideoSheet downloads one MP3 for the verse from the chosen reciter's link
 * and an AudioDecoder turns it into chunks. The inner Encoder then draws the card into YUV frames
 * and encodes the audio as AAC on a background thread, muxing both into an MP4. Opening and
 * closing fade the container's alpha, and closing removes the fragment when the fade ends. The
 * fragment must be built with the view-taking constructor before it is added, because onCreateView
 * returns the container that constructor built.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Video.VideoEncoding.AudioDecoder;
import sydarix.com.aya.Oasis.Video.VideoEncoding.Encoder2;
import sydarix.com.aya.Oasis.Video.cells.ColorPickerBottomSheet;
import sydarix.com.aya.Oasis.Video.helper.FileDownloader;
import sydarix.com.aya.Oasis.Video.helper.ReciterUrlLink;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.helper.VideoUtils;
import sydarix.com.aya.Oasis.Video.ui.Signature;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.components.SliderView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class ShareOverlayFrame extends Fragment {
    /**
     * The verse list and the selected slot in it; both are read again by generateResources when a
     * video is made, so position must stay a valid index into items.
     */
    ArrayList<Items> items;
    int position;
    ImageView blurredImageView;
    Bitmap blurredBitmap;
    /**
     * Slot 0 is the row of round icon buttons above the bottom edge; slot 1 is the row holding the
     * share and create-video buttons below it.
     */
    LinearLayout[] linearLayout = new LinearLayout[2];
    /**
     * Slots 0 to 3 hold the close, color, text-size and translation icons, in the order they are
     * added to the icon row.
     */
    ImageView[] imageViews = new ImageView[5];
    private AnimatorSet animatorSet;
    FrameLayout previewContainer, bottomComponentsContainer;
    LottieAnimationView textAlignLottie;
    /**
     * Starts true to match the centered gravity TextField gives its text views; each tap on the
     * alignment icon flips it before the animation and the gravity change read it.
     */
    boolean textAlignCenter = true;
    TextView shareTextView, makeVideoTextView;
    SliderView sliderView;
    CreateVideoSheet createVideoSheet;
    TextField textField;
    /**
     * Read once from the saved preference when the fragment is built. The field initializer runs
     * before the constructor body, so TextField's constructor already sees this value when it
     * decides whether to hide the translation view.
     */
    boolean showTranslation = Values.isShowTranslations();
    /**
     * Lower and upper text size, in sp, that the slider maps its position onto; both verse and
     * translation text use the mapped size.
     */
    float TEXT_SIZE_MIN = 12, TEXT_SIZE_MAX = 30;

    /**
     * Used by the fragment framework when it re-creates the fragment; previewContainer then stays
     * null, and onCreateView handles that case.
     */
    public ShareOverlayFrame() {
    }

    /**
     * Builds the whole overlay ahead of time; view must already be laid out with a non-zero size,
     * because Bitmap.createBitmap throws for a zero width or height.
     */
    public ShareOverlayFrame(View view, Context context, ArrayList<Items> items, int position) {
        this.items = items;
        this.position = position;

        previewContainer = new FrameLayout(context);
        previewContainer.setClickable(true);
        previewContainer.setFocusable(true);
        // Starts fully transparent so that Animate(true), called from onCreateView, fades it in
        // from zero.
        previewContainer.setAlpha(0);

        blurredImageView = new ImageView(context);

        previewContainer.addView(blurredImageView, -1, -1);

        // Draws the caller's view into an offscreen bitmap of the same size to get a still picture
        // of the screen behind the overlay.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        blurredBitmap = Utilities.blurBitmap(bitmap, 8);
        blurredImageView.setImageBitmap(blurredBitmap);

        View view1 = new View(context);
        // A 20% black layer over the blurred picture, so the card and the white icons stand out
        // from it.
        view1.setBackgroundColor(0x33000000);
        previewContainer.addView(view1, -1, -1);

        // Taps on the dimmed area close the overlay. TextField is made clickable so taps on the
        // card are consumed there and do not close it.
        previewContainer.setOnClickListener(view12 -> Animate(false));


        textField = new TextField(context);
        textField.setFocusable(true);
        textField.setClickable(true);


        // getIndex() is shifted by one for display, so an item with index 0 shows the number 1;
        // generateResources uses the same shift when it builds the audio file name.
        textField.setText(items.get(position).getSrc(), items.get(position).getSrcTrans(), items.get(position).getIndex() + 1);
        textField.setSuraIndex(items.get(position).getId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = Utilities.dp(15);
        layoutParams.rightMargin = Utilities.dp(15);
        // Moves the centered card up so it does not sit behind the toolbar rows at the bottom.
        layoutParams.bottomMargin = Utilities.dp(50);
        previewContainer.addView(textField, layoutParams);


        bottomComponentsContainer = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        // Above API level 29 the controls are raised by the navigation bar height as well, so they
        // stay above it.
        layoutParams.bottomMargin = Utilities.dp(10) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
        previewContainer.addView(bottomComponentsContainer, layoutParams);

        linearLayout[0] = new LinearLayout(context);
        linearLayout[0].setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The 44 dp button row plus its 12 dp bottom margin take 56 dp, so 65 dp leaves a 9 dp gap
        // between the icon row and the buttons.
        layoutParams.bottomMargin = Utilities.dp(65);
        bottomComponentsContainer.addView(linearLayout[0], layoutParams);


        // One LayoutParams object shared by every icon in the row; at 42 dp with 8 dp padding on
        // each side, each icon draws in a 26 dp square.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utilities.dp(42), Utilities.dp(42));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = Utilities.dp(12);
        lp.rightMargin = Utilities.dp(12);
        imageViews[0] = new AppCompatImageView(context);
        imageViews[0].setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        imageViews[0].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_close));
        imageViews[0].setColorFilter(0xFFFFFFFF);
        imageViews[0].setOnClickListener(v -> Animate(false));
        linearLayout[0].addView(imageViews[0], lp);

        imageViews[1] = new AppCompatImageView(context);
        imageViews[1].setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        imageViews[1].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[1].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_brush));
        imageViews[1].setColorFilter(0xFFFFFFFF);
        // The picked color becomes the card background, and the text colors are derived from it:
        // getHex2 gives the verse and badge color, getHex3 the translation, header and signature
        // color.
        imageViews[1].setOnClickListener(v -> {
            ColorPickerBottomSheet bottomSheet = new ColorPickerBottomSheet(context, getColors());
            bottomSheet.setOnColorPicked(color -> {
                textField.setBgColor(color);
                textField.setTextColor(getHex2(color), getHex3(color));
            });
            bottomSheet.show();

        });
        linearLayout[0].addView(imageViews[1], lp);

        imageViews[2] = new AppCompatImageView(context);
        imageViews[2].setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        imageViews[2].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[2].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_text));
        imageViews[2].setColorFilter(0xFFFFFFFF);
        // Toggles the text-size slider and tints this icon with the accent color while the slider
        // is shown, white while it is hidden.
        imageViews[2].setOnClickListener(v -> {
            MyVibrationEffect.IMPACT_SOFT.vibrate(getContext());
            if (sliderView.getVisibility() == View.VISIBLE) {
                sliderView.setVisibility(View.GONE);
                imageViews[2].setColorFilter(0xffffffff);
            } else {
                sliderView.setVisibility(View.VISIBLE);
                imageViews[2].setColorFilter(Utils.getAccentColor());
            }
        });
        linearLayout[0].addView(imageViews[2], lp);

        imageViews[3] = new AppCompatImageView(context);
        imageViews[3].setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        imageViews[3].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[3].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_translate));
        imageViews[3].setColorFilter(showTranslation ? Values.getAccentColor() : 0xffffffff);
        // The assignment inside the condition flips showTranslation first, so the tint and the
        // visibility both follow the new value. GONE removes the translation from the card's
        // layout, so the shared image and the video frames shrink with it.
        imageViews[3].setOnClickListener(v -> {
            MyVibrationEffect.IMPACT_SOFT.vibrate(getContext());
            imageViews[3].setColorFilter((showTranslation = !showTranslation) ? Utils.getAccentColor() : 0xffffffff);
            textField.getTextView1().setVisibility(showTranslation ? View.VISIBLE : View.GONE);
        });
        linearLayout[0].addView(imageViews[3], lp);

        imageViews[4] = new AppCompatImageView(context);
        imageViews[4].setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        imageViews[4].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[4].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_select_quote));
        imageViews[4].setColorFilter(0xFFFFFFFF);
        imageViews[4].setOnClickListener(v -> Toast.makeText(context, "quote", Toast.LENGTH_SHORT).show());

        textAlignLottie = new LottieAnimationView(context);
        int p = Utilities.dp(8.5F);
        textAlignLottie.setPadding(p, p, p, p);
        textAlignLottie.setBackground(Draw.circleSelectorDrawable(0));
        textAlignLottie.setAnimation(R.raw.text_allign);
        Draw.paintLottie(textAlignLottie, 0xffffffff);
        // Flips the alignment flag, then plays the icon animation in the matching direction and
        // applies the new gravity to both text views.
        textAlignLottie.setOnClickListener(v -> {
            playLottieAnimation(textAlignCenter = !textAlignCenter);
            textField.setTextCentered(textAlignCenter);
        });
        linearLayout[0].addView(textAlignLottie, lp);

        linearLayout[1] = new LinearLayout(context);
        linearLayout[1].setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(44));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.leftMargin = Utilities.dp(8);
        layoutParams.rightMargin = Utilities.dp(8);
        layoutParams.bottomMargin = Utilities.dp(12);
        bottomComponentsContainer.addView(linearLayout[1], layoutParams);


        shareTextView = new TextView(context);
        shareTextView.setTextSize(16);
        shareTextView.setTypeface(Utilities.getTitleTypeFace());
        shareTextView.setTextColor(0xffffffff);
        shareTextView.setText(context.getString(R.string.forward));
        shareTextView.setGravity(Gravity.CENTER);
        shareTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(8), Values.isDark() ? 0x22909090 : 0x30202020, ColorUtils.setAlphaComponent(Values.getAccentColor(), 25)));
        shareTextView.setOnClickListener(v -> {
            // Uses the card's measured size, so the PNG holds exactly the card with its current
            // colors, text size, alignment and translation state.
            Bitmap bmp = Bitmap.createBitmap(textField.getMeasuredWidth(), textField.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            textField.draw(c);
            // The image is written to the app's cache and handed over through the app's
            // FileProvider, which needs no storage permission, so other apps get a content URI to read.
            File file = new File(context.getCacheDir(), "shared.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The authority string has to match the FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            Uri bmpUri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // NEW_TASK lets the chooser start even when context is not an Activity; the grant lets
            // the chosen app read the image.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, ""));
        });
        ScaleStateAnimator.apply(shareTextView, 0.06f, 1.6f);
        // Zero width with weight 1 splits the row evenly; this same params object is reused for
        // the create-video button, so both get equal width and the same margins.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, -1, 1.0f);
        layoutParams1.leftMargin = Utilities.dp(8);
        layoutParams1.rightMargin = Utilities.dp(8);
        linearLayout[1].addView(shareTextView, layoutParams1);


        makeVideoTextView = new TextView(context);
        makeVideoTextView.setPadding(Utilities.dp(8), Utilities.dp(8), Utilities.dp(8), Utilities.dp(8));
        makeVideoTextView.setTextSize(16);
        makeVideoTextView.setTypeface(Utilities.getTitleTypeFace());
        makeVideoTextView.setTextColor(0xffffffff);
        makeVideoTextView.setText(context.getString(R.string.create_video));
        makeVideoTextView.setGravity(Gravity.CENTER);
        makeVideoTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(8), Values.isDark() ? 0x22909090 : 0x30202020, ColorUtils.setAlphaComponent(Values.getAccentColor(), 25)));
        ScaleStateAnimator.apply(makeVideoTextView, 0.06f, 1.6f);
        linearLayout[1].addView(makeVideoTextView, layoutParams1);

        // A new sheet is built on every tap and kept in the field, because reciterSheet dismisses
        // and re-shows it through this field.
        makeVideoTextView.setOnClickListener(v -> {
            createVideoSheet = new CreateVideoSheet(context);
            createVideoSheet.show();
        });


        sliderView = new SliderView(context, 3);
        sliderView.setVisibility(View.GONE);
        // unLerp turns the default 20 sp into the slider's position between the two bounds, so the
        // slider opens at the 20 sp TextField sets on both text views.
        sliderView.setValue(Utilities.unLerp(TEXT_SIZE_MIN, TEXT_SIZE_MAX, 20));
        sliderView.setText(context.getString(R.string.textSize));
        sliderView.setOnValueChange(val -> {
            // Maps the slider position back into the 12 to 30 sp range and applies it to both text
            // views and the number badge.
            float value = Utilities.lerp(TEXT_SIZE_MIN, TEXT_SIZE_MAX, val);
            textField.setTextSize(value);
        });

        layoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(44));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = Utilities.dp(26);
        // Places the hidden slider at the top, under the status bar, away from the card and the
        // bottom toolbar.
        layoutParams.topMargin = Utilities.statusBarHeight + Utilities.dp(16);
        layoutParams.rightMargin = Utilities.dp(26);
        previewContainer.addView(sliderView, layoutParams);


    }

    /**
     * Keeps the hue of the picked color and replaces its saturation and value, giving a nearly
     * white tint in the dark theme (0.05, 0.96) and a nearly black one in the light theme (0.08,
     * 0.08), so the verse text contrasts with the card.
     */
    private int getHex2(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (Values.isDark()) {
            hsv[1] = 0.05f;
            hsv[2] = 0.96f;
        } else {
            hsv[1] = 0.08f;
            hsv[2] = 0.08f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * The theme's own background color maps back to the default neutral text color. Any other
     * color keeps its hue at saturation 0.1 and value 0.6, a muted mid tone.
     */
    private int getHex3(int color) {
        if (color == Values.getBackgroundSecondaryColor())
            return Values.getNeutralBorrowColor();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = 0.1f;
        hsv[2] = 0.6f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Each theme offers its own background color first, so picking it restores the default look,
     * followed by 13 fixed colors for that theme.
     */
    private int[] getColors() {
        if (Values.isDark())
            return new int[]{Values.getBackgroundSecondaryColor(), 0xff3d3340, 0xff3d3745, 0xff453a3a, 0xff453842, 0xff343e42, 0xff423834, 0xff39444d, 0xff423f34, 0xff333d31, 0xff3e4241, 0xff45393e, 0xff413940, 0xff38363d,};
        return new int[]{Values.getBackgroundSecondaryColor(), 0xffeedbe7, 0xfff1e3dd, 0xffe2e8f8, 0xffeeeeda, 0xffebf4e1, 0xfff0e7e3, 0xffd8ece8, 0xffece0e0, 0xffe5f3e9, 0xffedecda, 0xffe4e6f2, 0xffe1f4f5, 0xfff7f2eb,};
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored by the system after its activity was recreated, without the verses and the
        // snapshot the constructor takes: it closes, as a tap would.
        if (previewContainer == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // The alpha animation can start before the view is attached; the container reaches the
        // screen already fading in.
        Animate(true);
        return previewContainer;
    }

    /**
     * Holds only the most recently started alignment animation; a new tap starts another one
     * without stopping it.
     */
    ValueAnimator valueAnimator;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Drives the Lottie progress over the first third of its timeline in 600 ms: switching to
     * centered plays 0.33 back to 0, switching to start plays 0 forward to 0.33.
     */
    private void playLottieAnimation(boolean value) {
        valueAnimator = ValueAnimator.ofFloat(value ? 0.33f : 0f, value ? 0f : 0.33f);
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(decelerateInterpolator);
        valueAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            textAlignLottie.setProgress(progress);
        });
        valueAnimator.start();
    }

    /**
     * Fades the whole overlay in or out over 300 ms from its current alpha. Showing cancels a
     * running set first; hiding also removes the fragment when the fade ends.
     */
    public void Animate(boolean show) {
        if (show) {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(previewContainer, View.ALPHA, 1f));
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorSet = null;
                }
            });
        } else {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(previewContainer, View.ALPHA, 0f));
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Removal fails once the fragment is detached; that failure is ignored
                        // so the fade still finishes.
                        requireActivity().getSupportFragmentManager().beginTransaction().remove(ShareOverlayFrame.this).commitAllowingStateLoss();
                    } catch (IllegalStateException ignored) {
                    }
                    animatorSet = null;
                }
            });
        }
        animatorSet.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The card drawn for sharing and video. Its outer rounded background shows as a 35 dp header
     * band holding the sura number, and an inner rounded panel below holds the verse with its
     * number badge, the translation and a signature.
     */
    class TextField extends FrameLayout {
        TextView textView, textView1, suraTextView;
        LinearLayout container;
        FrameLayout.LayoutParams textParams, textParams1, suraTextViewParams, layoutParams;
        LinearLayout.LayoutParams signatureParams;
        Signature signature;

        /**
         * Slot 0 is the outer card background, slot 1 the inner panel; setBgColor recolors both
         * from one picked color.
         */
        Draw.RoundRectDrawable[] roundRectDrawable = new Draw.RoundRectDrawable[2];
        Context context;


        public TextField(Context context) {
            super(context);

            this.context = context;

            roundRectDrawable[0] = new Draw.RoundRectDrawable();
            roundRectDrawable[0].setColor(Values.getBackgroundSecondaryColor());
            roundRectDrawable[0].setCorners(Utilities.dp(18));
            setBackground(roundRectDrawable[0]);

            suraTextView = new TextView(context);
            suraTextView.setGravity(Gravity.CENTER);
            suraTextView.setTypeface(Values.getSuraNameTypeface());
            suraTextView.setTextColor(Values.getNeutralBorrowColor());
            suraTextView.setTextSize(25);
            suraTextViewParams = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
            addView(suraTextView, suraTextViewParams);

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            roundRectDrawable[1] = new Draw.RoundRectDrawable();
            roundRectDrawable[1].setColor(Values.getBackgroundColor());
            roundRectDrawable[1].setCorners(Utilities.dp(18));
            container.setBackground(roundRectDrawable[1]);
            layoutParams = new FrameLayout.LayoutParams(-1, -2);
            // The top margin equals the 35 dp height of the header text, so the panel starts right
            // below the header and does not cover it.
            layoutParams.topMargin = Utilities.dp(35);
            addView(container, layoutParams);


            textView = new TextView(context);
            textView.setTextSize(20);
            textView.setTypeface(Values.getUthmanicTypeface());
            textView.setTextColor(Values.getTextColor());
            textView.setGravity(Gravity.CENTER);
            textParams = new FrameLayout.LayoutParams(-1, -2);
            textParams.leftMargin = Utilities.dp(6);
            textParams.topMargin = Utilities.dp(6);
            textParams.rightMargin = Utilities.dp(6);
            textParams.bottomMargin = Utilities.dp(6);
            container.addView(textView, textParams);

            textView1 = new TextView(context);
            textView1.setTextSize(20);
            textView1.setTypeface(Values.getArabicFont());
            textView1.setTextColor(Values.getNeutralBorrowColor());
            textView1.setGravity(Gravity.CENTER);
            if (!showTranslation)
                textView1.setVisibility(View.GONE);
            // Both names refer to one params object, so changing the margins through either one
            // changes them for both text views.
            textParams1 = textParams;
            container.addView(textView1, textParams1);

            signature = new Signature(context);
            signature.setColors(Values.getNeutralBorrowColor());
            signatureParams = new LinearLayout.LayoutParams(-2, -2);
            signatureParams.gravity = Gravity.CENTER_HORIZONTAL;
            signatureParams.topMargin = Utilities.dp(8);
            signatureParams.bottomMargin = Utilities.dp(5);
            container.addView(signature, signatureParams);


            // Initial badge size for the default 20 sp text, the same as
            // updateNumberDrawableSize(20) would give (20 + 2 by 20 + 4 dp). It must be set before
            // setText, since buildText reads these values.
            WIDTH = Utilities.dp(22);
            HEIGHT = Utilities.dp(24);
        }

        public TextView getTextView1() {
            return textView1;
        }

        /**
         * The float size is cut to an int for the badge, so 17.8 sp gives a badge of 19 by 21 dp.
         */
        public void setTextSize(float v) {
            textView.setTextSize(v);
            textView1.setTextSize(v);
            updateNumberDrawableSize((int) v);
        }

        /**
         * Sizes the badge a little larger than the text. It is skipped when the width is unchanged
         * or before setText has made a badge. With v at 30 the badge becomes 32 by 34 dp.
         */
        public void updateNumberDrawableSize(int v) {
            WIDTH = Utilities.dp(v + 2);
            HEIGHT = Utilities.dp(v + 4);
            if (numberDrawable != null && numberDrawable.getBounds().width() != WIDTH) {
                numberDrawable.setBounds(0, 0, WIDTH, HEIGHT);
                numberDrawable.adjustValues(v);
            }
        }

        /**
         * The inner panel takes a shade close to the picked color: in the dark theme its value
         * rises by 0.02, in the light theme saturation and value drop by 0.03 each, so a light
         * color with value 0.95 gives a panel at 0.92.
         */
        public void setBgColor(int color) {
            roundRectDrawable[0].setColor(color);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            if (Values.isDark()) {
                hsv[2] += 0.02f;
            } else {
                hsv[1] -= 0.03f;
                hsv[2] -= 0.03f;
            }
            roundRectDrawable[1].setColor(Color.HSVToColor(hsv));
        }

        /**
         * color1 goes to the verse and its badge, color2 to the translation, header and signature.
         * numberDrawable has to exist, which setText guarantees, and the constructor of the
         * overlay calls setText before any color can be picked.
         */
        public void setTextColor(int color1, int color2) {
            textView.setTextColor(color1);
            textView1.setTextColor(color2);
            suraTextView.setTextColor(color2);
            numberDrawable.setColor(color1);
            signature.setColors(color2);
        }

        /**
         * START follows the layout direction, so right-to-left text lines up on the right.
         */
        public void setTextCentered(boolean set) {
            int v = set ? Gravity.CENTER : Gravity.START;
            textView.setGravity(v);
            textView1.setGravity(v);
        }

        /**
         * Each call builds a new badge drawable for the verse number, replacing the one that
         * setTextColor and setTextSize update.
         */
        public void setText(String text1, String text2, int i) {
            textView.setText(buildText(text1, i));
            textView1.setText(text2);
        }

        /**
         * Appends a space and the number, then covers the number's characters with a span drawing
         * the badge. For "ABC" and 12 the string is "ABC 12" and the span covers indexes 4 to 6,
         * the two digits.
         */
        private SpannableString buildText(String text, int i) {
            String index = String.valueOf(i);
            String formatted = text + " " + i;
            SpannableString spannableString = new SpannableString(formatted);
            numberDrawable = new RectDrawable(index);
            numberDrawable.setBounds(0, 0, WIDTH, HEIGHT);
            spannableString.setSpan(new DynamicDrawable(numberDrawable), text.length() + 1, formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        public void setSuraIndex(int id) {
            suraTextView.setText(String.valueOf(id));
        }

        /**
         * Badge bounds in pixels, shared by buildText and updateNumberDrawableSize so a new badge
         * gets the current size.
         */
        int WIDTH, HEIGHT;
        RectDrawable numberDrawable;

        /**
         * The verse number badge: a tinted background image stretched to the bounds, with the
         * number drawn centered on it.
         */
        class RectDrawable extends Drawable {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap;
            RectF rect = new RectF();
            String text;
            float baseLine;

            public RectDrawable(String text) {
                // Starts in the neutral color, the same one used for the header text before any
                // color is picked.
                bitmap = getBitmap(Values.getNeutralBorrowColor());
                this.text = text;
                textPaint.setTextSize(Utilities.dp(8));
                textPaint.setTypeface(Utilities.getRubotoFont());
                textPaint.setColor(Values.getNeutralBorrowColor());
                baseLine = Utilities.dp(3);
            }

            /**
             * Decodes the badge image and makes a mutable ARGB copy, because a Canvas can only
             * draw into a mutable bitmap. Drawing it onto itself with a SRC_IN filter recolors the
             * opaque pixels and leaves transparent ones clear.
             */
            private Bitmap getBitmap(int color) {
                Bitmap stub = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_end);
                Bitmap bitmap = stub.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                paint.setColorFilter(filter);
                Canvas tempCanvas = new Canvas(bitmap);
                tempCanvas.drawBitmap(bitmap, 0, 0, paint);
                return bitmap;
            }

            /**
             * Scales the badge text with the verse size, truncating both values: v of 20 gives 8
             * dp text and a 3 dp baseline offset, the same as the constructor; v of 30 gives 12 dp
             * and 5 dp. invalidate() here is the enclosing TextField's, so the card redraws.
             */
            public void adjustValues(int v) {
                textPaint.setTextSize(Utilities.dp((int) (v / 2.5)));
                baseLine = Utilities.dp((float) (v / 6));
                invalidate();
            }

            /**
             * Stretches the tinted image over the full bounds, then centers the number. For
             * example, with bounds 66 px wide and text 20.4 px wide, the width is rounded up to
             * 21, halved to 10, and the text starts at 33 − 10 = 23 px. The baseline offset moves
             * the text down from the middle so the digits look vertically centered.
             */
            @Override
            public void draw(@NonNull Canvas canvas) {
                rect.left = 0;
                rect.top = 0;
                rect.right = getBounds().width();
                rect.bottom = getBounds().height();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                int textX = getBounds().width() / 2 - (int) Math.ceil(textPaint.measureText(text)) / 2;
                float textY = (getBounds().height()) / 2f + baseLine;
                canvas.drawText(text, textX, textY, textPaint);
            }

            /**
             * Alpha and color filter requests are ignored; the badge color changes only through
             * setColor.
             */
            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }

            /**
             * Recolors both the number and the background image, decoding the resource again for
             * the new tint.
             */
            public void setColor(int color) {
                textPaint.setColor(color);
                bitmap = getBitmap(color);
                invalidateSelf();
            }
        }
    }


    /**
     * Sheet that starts video creation. It holds a reciter picker row, a switch for gallery
     * visibility and a create button. While the work runs, a progress indicator and a status line
     * take the place of the options.
     */
    class CreateVideoSheet extends BottomSheet implements View.OnClickListener {

        Context context;
        LinearLayout linearLayout, linearLayout1;
        FrameLayout container;
        TextView textView, preparingMessageTextView;
        TextIconCellView textIconCellView;
        SwitchButton switchButton;
        SlideText slideText;
        LottieAnimationView progressView;
        BottomSheet bottomSheet;
        CircularProgressDrawable progressDrawable;
        ArrayList<String> audioPaths = new ArrayList<>();
        /**
         * Index into the reciter list, kept while the reciter sheet is open and read only when
         * generateResources builds the download link.
         */
        int reciterIndex = 0;


        public CreateVideoSheet(Context context) {
            super(context);
            this.context = context;
            container = new FrameLayout(context);
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            textView = new TextView(context);
            textView.setTextSize(16);
            textView.setTypeface(Utilities.getRubotoFont());
            textView.setTextColor(Utils.getAccentColor());
            textView.setText(context.getString(R.string.createTheVideo));
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.START;
            layoutParams.leftMargin = Utilities.dp(16);
            layoutParams.topMargin = Utilities.dp(16);
            layoutParams.rightMargin = Utilities.dp(16);
            linearLayout.addView(textView, layoutParams);

            textIconCellView = new TextIconCellView(context);
            textIconCellView.addDivider();
            textIconCellView.setIcon(R.drawable.menu_sound);
            textIconCellView.setText(context.getString(R.string.reciterTitle));
            textIconCellView.setOnClickListener(view -> reciterSheet());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, Utilities.dp(48));
            layoutParams1.topMargin = Utilities.dp(20);
            linearLayout.addView(textIconCellView, layoutParams1);

            switchButton = new SwitchButton(context);
            switchButton.setTextSource(context.getString(R.string.showInGallery));
            linearLayout.addView(switchButton, -1, Utilities.dp(48));

            slideText = new SlideText(context, 15);
            slideText.setCenter(true);
            slideText.setSelectableBackground(new ColorDrawable(0x00000000));
            slideText.setFont(Utilities.getTitleTypeFace());
            slideText.setTextColor(Utils.getSolidColor());
            slideText.setText(getString(R.string.createTheVideo));
            Draw.RoundRectDrawable roundRectDrawable = new Draw.RoundRectDrawable();
            roundRectDrawable.setCorners(Utilities.dp(8));
            roundRectDrawable.setColor(Utils.getAccentColor());
            Drawable drawable = Draw.createSimpleSelectorDrawable(roundRectDrawable, Utilities.dp(10), Utils.getSelectorColor());
            slideText.setBackground(drawable);
            slideText.setOnClickListener(this);
            ScaleStateAnimator.apply(slideText);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, Utilities.dp(46));
            layoutParams2.leftMargin = Utilities.dp(16);
            layoutParams2.topMargin = Utilities.dp(16);
            layoutParams2.rightMargin = Utilities.dp(16);
            layoutParams2.bottomMargin = Utilities.dp(16);
            linearLayout.addView(slideText, layoutParams2);


            container.addView(linearLayout, -1, -2);

            progressView = new LottieAnimationView(context);
            progressView.setColorFilter(Utils.getTextColor());
            progressDrawable = new CircularProgressDrawable(Utilities.dp(22), Utilities.dp(3), Utils.getAccentColor());
            progressView.setImageDrawable(progressDrawable);


            preparingMessageTextView = new TextView(context);
            preparingMessageTextView.setTypeface(Utilities.getRubotoFont());
            preparingMessageTextView.setGravity(Gravity.CENTER);
            preparingMessageTextView.setTextColor(Utils.getTextGrayColor());
            preparingMessageTextView.setTextSize(14);
            preparingMessageTextView.setText(getString(R.string.preparingTitle));


            linearLayout1 = new LinearLayout(context);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
            // Hidden until creation starts; it overlaps the options in the centered frame, so it
            // is shown while those are hidden.
            linearLayout1.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
            linearLayout1.addView(progressView, layoutParams3);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams4.leftMargin = Utilities.dp(20);
            layoutParams4.topMargin = Utilities.dp(10);
            layoutParams4.rightMargin = Utilities.dp(20);
            linearLayout1.addView(preparingMessageTextView, layoutParams4);

            FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams5.gravity = Gravity.CENTER;
            layoutParams5.bottomMargin = Utilities.dp(15);
            container.addView(linearLayout1, layoutParams5);

            // Dismissing the sheet asks a running encoder to stop; this only sets a flag that the
            // encoding thread checks between steps. Before the download finishes encoder is still
            // null and nothing is cancelled.
            setOnDismissListener(dialogInterface -> {
                if (encoder != null)
                    encoder.cancel();
            });
            setView(container);
        }

        Encoder encoder;

        /**
         * Without a network connection, the first tap shows the network error and vibrates, and
         * later taps shake the button while that text is still shown. With a connection, the
         * options are hidden, progress is shown and the download starts.
         */
        @Override
        public void onClick(View view) {
            if (!Utilities.isDataOn(context)) {
                if (!slideText.getText().equals(getString(R.string.reciterNetworkError))) {
                    slideText.setText(getString(R.string.reciterNetworkError), false);
                    Utilities.vibrate(context, 50);
                } else
                    Utilities.shakeUp(context, slideText);
                return;

            }
            // INVISIBLE keeps the space of the hidden rows, so the sheet keeps its height while
            // progress is shown in their place.
            textIconCellView.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.INVISIBLE);
            linearLayout1.setVisibility(View.VISIBLE);
            slideText.setText(getString(R.string.craetingTitle), false);
            generateResources();
        }

        /**
         * Can be called from the decoding and encoding paths, so the failure UI is posted to the
         * main looper. It vibrates on both outcomes. On success it makes the video visible in the
         * gallery only if the preference asks for it.
         */
        private void setFinished(boolean succeed) {
            Utilities.vibrate(context, 150);
            if (!succeed) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressView.setVisibility(View.GONE);
                    slideText.setText(getString(R.string.failedresourcesCreating), false);
                    preparingMessageTextView.setText(getString(R.string.failedresourcesCreating));
                });
            }
            if (Values.isShowVideosInGallery() && succeed)
                StorageUtils.toggleMediaVisibility(context, encoder.getGeneratedVideoPath(), true);
        }

        /**
         * Builds one link from the reciter's base URL plus the sura and verse numbers, each padded
         * to three digits; sura 2, verse 255 gives "002255.mp3". On success the first file in the
         * samples folder is added to audioPaths and decoding starts.
         */
        public void generateResources() {
            ArrayList<String> links = new ArrayList<>();
            String reciterUrl = ReciterUrlLink.getLink(reciterIndex);
            int suraNumber = items.get(position).getId();
            int ayahNumber = items.get(position).getIndex() + 1;
            links.add(reciterUrl + String.format(Locale.ENGLISH, "%03d", suraNumber) + String.format(Locale.ENGLISH, "%03d", ayahNumber) + ".mp3");
            // The folder then holds exactly the one file downloaded here.
            StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
            FileDownloader fileDownloader = new FileDownloader(context);
            fileDownloader.downloadFiles(links, result -> {
                if (result) {
                    File audioSamplesFile = new File(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
                    // list() returns null if the path is not a directory.
                    String[] FILES_ON_DISK = audioSamplesFile.list();
                    String FILE_PATH = audioSamplesFile.getPath() + "/" + FILES_ON_DISK[0];
                    audioPaths.add(FILE_PATH);
                    encoder = new Encoder();
                    encoder.startDecoding();
                } else {
                    slideText.setText(getString(R.string.failedresourcesCreating), false);
                    preparingMessageTextView.setText(getString(R.string.failedresourcesCreating));
                }
            });
        }

        /**
         * Runs one encoding job. It decodes the audio, sets up the video encoder, the audio
         * encoder and the muxer in that order, then feeds frames and audio on a worker thread, and
         * finally releases everything and opens the preview.
         */
        private class Encoder {
            MediaMuxer mediaMuxer;
            MediaCodec videoEncoder;
            MediaCodec audioEncoder;
            MediaFormat videoMediaFormat;
            MediaFormat audioMediaFormat;
            ArrayList<AudioDecoder.DecoderArrayData> byteArray = new ArrayList<>();
            AudioDecoder audioDecoder;
            Runnable runnable;
            public boolean videoCreatedSuccessfully = false;
            int frameIndex;
            /**
             * The still card is fed as 10 frames at 3 frames per second, covering about 3.3
             * seconds of video, one frame per audio chunk until all ten are used.
             */
            int FPS = 3;
            int totalFrames = 10;
            private final String VIDEO_NAME = VideoUtils.generateVideoName();
            private final int BIT_RATE = VideoUtils.getBitRate();
            String VIDEO_OUTPUT_PATH;
            /**
             * -3 marks a track not yet added. The muxer can start only once both encoders have
             * reported their output format and both indexes have been replaced.
             */
            int videoTrackIndex = -3;
            int audioTrackIndex = -3;
            int sampleIndex = 0;
            /**
             * Set from the main thread by cancel() and read by the worker thread, so volatile
             * makes the change visible there.
             */
            volatile boolean isCancelled = false;
            boolean muxerStarted;

            public void startDecoding() {
                audioDecoder = new AudioDecoder();
                audioDecoder.setAudioPaths(audioPaths);
                // On a successful decode the chunks are taken, then each stage is created in turn.
                // A missing codec or muxer stops the chain and releases what exists; each
                // initializer has already reported the failure through setFinished(false).
                audioDecoder.setDecodingCallback(state -> {
                    if (state) {
                        byteArray = audioDecoder.getDataArray();
                        initializeVideoEncoder();
                        if (videoEncoder == null)
                            return;
                        initializeAudioEncoder();
                        if (audioEncoder == null) {
                            release();
                            return;
                        }
                        initializeMuxer();
                        if (mediaMuxer == null) {
                            release();
                            return;
                        }
                        startEncoding();
                    } else {
                        setFinished(false);
                    }
                });
                audioDecoder.start();
            }


            /**
             * Runs on the main thread after the worker finishes. The output is released and
             * finalized before the gallery step reads its path, and only the downloaded audio is
             * deleted.
             */
            private void setDone() {
                release();
                clearResources(false);
                setFinished(true);
                videoCreatedSuccessfully = true;
                showVideo();
            }

            public void showVideo() {
                // Dismissing fires the sheet's dismiss listener, which only sets isCancelled on
                // this already finished encoder.
                CreateVideoSheet.this.dismiss();
                new SingleVerseVideoPreviewSheet(context, VIDEO_OUTPUT_PATH).show();
            }

            private void cancel() {
                isCancelled = true;
            }

            private void initializeVideoEncoder() {
                try {
                    videoEncoder = MediaCodec.createEncoderByType("video/avc");
                } catch (IOException e) {
                    setFinished(false);
                    return;
                }
                // Both sides pass through Encoder2.getEvenNumber, the same call the frame loop
                // uses, so each frame matches the configured size. YUV 4:2:0 chroma covers 2 by 2
                // pixel blocks, which needs even dimensions.
                videoMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, Encoder2.getEvenNumber(textField.getWidth()), Encoder2.getEvenNumber(textField.getHeight()));
                videoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                videoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
                // The byte layout must match what Encoder2.getNV21 produces: a Y plane followed by
                // interleaved chroma pairs.
                videoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                // A key frame every second, which at 3 frames per second is every third frame.
                videoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                videoEncoder.configure(videoMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                videoEncoder.start();
            }

            private void initializeAudioEncoder() {
                try {
                    // The AAC format copies the sample rate, channel count and bitrate of the
                    // first decoded file. Any exception releases a partly made encoder and leaves
                    // it null, which the check below reports.
                    audioMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioDecoder.getSampleRate(0), audioDecoder.getChannelCount(0));
                    audioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioDecoder.getBitrate(0));
                    audioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    int bufferSize = 0;
                    if (audioDecoder.getMaxInputBufferSize() > 0)
                        bufferSize = audioDecoder.getMaxInputBufferSize();
                    audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                    audioEncoder.configure(audioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    audioEncoder.start();

                } catch (Exception ignored) {
                    if (audioEncoder != null) {
                        audioEncoder.release();
                        audioEncoder = null;
                    }

                }
                if (audioEncoder == null) {
                    setFinished(false);
                    Log.println(Log.ASSERT, "codec error", "No suitable codec found for file " + VIDEO_OUTPUT_PATH);
                }

            }

            public String getGeneratedVideoName() {
                return VIDEO_NAME;
            }

            public String getGeneratedVideoPath() {
                return VIDEO_OUTPUT_PATH;
            }

            private void initializeMuxer() {
                // The output file goes in the videos folder under the generated name and is
                // created first if it does not exist yet.
                VIDEO_OUTPUT_PATH = StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE) + "/" + VIDEO_NAME;
                File file = new File(VIDEO_OUTPUT_PATH);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                }
                try {
                    mediaMuxer = new MediaMuxer(VIDEO_OUTPUT_PATH, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException e) {
                    e.printStackTrace();
                    setFinished(false);
                }
            }

            private void startEncoding() {
                Handler handler = new Handler(Looper.getMainLooper());
                // One pass per decoded audio chunk. Each pass may first draw and queue one video
                // frame, then queues the whole chunk to the audio encoder. The final part ends
                // both streams, drains them and posts setDone to the main thread.
                runnable = () -> {
                    int sampleLength = byteArray.size();
                    int readBytes;
                    while (sampleLength > sampleIndex) {
                        if (frameIndex < totalFrames) {
                            // Redrawn for every frame, so each frame shows the card as it
                            // currently looks.
                            int w = Encoder2.getEvenNumber(textField.getMeasuredWidth());
                            int h = Encoder2.getEvenNumber(textField.getMeasuredHeight());
                            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            textField.draw(canvas);
                            byte[] nv21 = Encoder2.getNV21(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                            // isCancelled is set by cancel() from the dismiss listener on the
                            // main thread. When it is seen, the codecs are released and the
                            // partial video file is deleted.
                            if (!isCancelled) {
                                int inputBufferIndex = videoEncoder.dequeueInputBuffer(0);
                                if (inputBufferIndex >= 0) {
                                    ByteBuffer buffer = videoEncoder.getInputBuffer(inputBufferIndex);
                                    buffer.clear();
                                    buffer.put(nv21);
                                    // Frames are spaced 1/FPS second apart: frame 4 gets 4 ×
                                    // 1000000 / 3 = 1333333 µs. With at most 10 frames the product
                                    // stays far below the int limit.
                                    int presentationTimeUs = frameIndex * 1000000 / FPS;
                                    videoEncoder.queueInputBuffer(inputBufferIndex, 0, nv21.length, presentationTimeUs, 0);
                                }
                                // A zero timeout takes at most one ready output without blocking,
                                // so the loop moves on to the audio quickly.
                                muxVideo(new MediaCodec.BufferInfo(), 0);
                            } else {
                                release();
                                clearResources(true);
                                return;
                            }
                            frameIndex++;
                        }
                        // Each decoded chunk is split across as many encoder input buffers as its
                        // size needs. Each part's timestamp is the chunk's time plus the duration
                        // of the 16-bit PCM bytes before it, and readBytes tracks the offset into
                        // the chunk.
                        byte[] audioBytes = byteArray.get(sampleIndex).getChunk();
                        int totalBytes = audioBytes.length;
                        readBytes = 0;
                        if (!isCancelled) {
                            while (totalBytes > 0) {
                                // Waits up to 1 ms for an input buffer and simply tries again if
                                // none is free, until the whole chunk is queued.
                                int inputBufferIndex = audioEncoder.dequeueInputBuffer(1000);
                                if (inputBufferIndex >= 0) {
                                    ByteBuffer buffer = audioEncoder.getInputBuffer(inputBufferIndex);
                                    if (buffer != null) {
                                        buffer.clear();
                                        int remainingCapacity = buffer.remaining();
                                        int bytesToWrite = Math.min(totalBytes, remainingCapacity);
                                        buffer.put(audioBytes, readBytes, bytesToWrite);
                                        // A chunk at 500000 µs that needs two buffers queues its
                                        // first part at 500000 and its second at 500000 plus the
                                        // duration of the bytes already written.
                                        long timeStamp = sampleLength > sampleIndex ? byteArray.get(sampleIndex).getTime() : 0;
                                        timeStamp += audioDecoder.getPcmDurationUs(readBytes);
                                        audioEncoder.queueInputBuffer(inputBufferIndex, 0, bytesToWrite, timeStamp, 0);
                                        readBytes += bytesToWrite;
                                        totalBytes -= bytesToWrite;
                                        // Takes one encoded output after each queued input, so the
                                        // encoder's output side keeps emptying while input is fed.
                                        mux();
                                    }
                                }
                            }
                        } else {
                            release();
                            clearResources(true);
                            return;
                        }
                        sampleIndex++;
                    }
                    // Each frame above takes at most one video output, so the frames the encoder
                    // still holds are drained here, after its end of stream, as Encoder2 does.
                    int videoInputIndex = videoEncoder.dequeueInputBuffer(-1);
                    if (videoInputIndex >= 0) {
                        videoEncoder.queueInputBuffer(videoInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                    // Loops with a 10 ms wait per call until the encoder hands back its
                    // end-of-stream buffer, writing every remaining frame on the way.
                    while ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        muxVideo(videoBufferInfo, 10000);
                    }
                    // The audio stream is ended the same way, then drained; the drain stops at the
                    // first negative index, which includes a 10 ms timeout with nothing ready.
                    int inputBufferIndex = audioEncoder.dequeueInputBuffer(-1);
                    if (inputBufferIndex >= 0) {
                        audioEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, 10000);
                    while (outputBufferIndex >= 0) {
                        ByteBuffer outputBuffer = audioEncoder.getOutputBuffer(outputBufferIndex);
                        if (outputBuffer != null && bufferInfo.size > 0 && muxerStarted) {
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            mediaMuxer.writeSampleData(audioTrackIndex, outputBuffer, bufferInfo);
                        }
                        audioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, 10000);
                    }
                    // setDone touches views and dialogs, so it is posted to the main thread
                    // instead of running on this worker.
                    handler.post(Encoder.this::setDone);
                };
                Thread thread = new Thread(runnable);
                // Runs the whole encode on its own thread so frame drawing, codec calls and muxing
                // stay off the main thread.
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }


            /**
             * Takes at most one video output, waiting up to timeoutUs: a format change adds the
             * video track, and an encoded frame is written once the muxer has started. The end of
             * stream's empty buffer is only released.
             */
            private void muxVideo(MediaCodec.BufferInfo bufferInfo, long timeoutUs) {
                int outputBufferIndex = videoEncoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newVideoFormat = videoEncoder.getOutputFormat();
                    videoTrackIndex = mediaMuxer.addTrack(newVideoFormat);
                    // Whichever encoder reports its format second starts the muxer. Output that
                    // arrives before that is released without being written.
                    if (videoTrackIndex != -3 && audioTrackIndex != -3) {
                        mediaMuxer.start();
                        muxerStarted = true;
                    }
                } else if (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = videoEncoder.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer != null && bufferInfo.size > 0 && muxerStarted)
                        mediaMuxer.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo);
                    videoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                }
            }

            /**
             * Takes at most one audio output, waiting up to 1 ms. A format change adds the audio
             * track and may start the muxer; encoded data is written only after the muxer has
             * started.
             */
            private void mux() {
                MediaCodec.BufferInfo BufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = audioEncoder.dequeueOutputBuffer(BufferInfo, 1000);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = audioEncoder.getOutputFormat();
                    audioTrackIndex = mediaMuxer.addTrack(outputFormat);
                    if (videoTrackIndex != -3 && audioTrackIndex != -3) {
                        mediaMuxer.start();
                        muxerStarted = true;
                    }
                } else if (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = audioEncoder.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer == null) {
                        return;
                    }
                    if (muxerStarted)
                        mediaMuxer.writeSampleData(audioTrackIndex, outputBuffer, BufferInfo);
                    audioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                }
            }

            /**
             * Stops and releases each codec that exists. The muxer is stopped only if it was
             * started, since MediaMuxer.stop throws IllegalStateException otherwise.
             */
            private void release() {
                if (videoEncoder != null) {
                    videoEncoder.stop();
                    videoEncoder.release();
                }
                if (audioEncoder != null) {
                    audioEncoder.stop();
                    audioEncoder.release();
                }
                if (mediaMuxer != null) {
                    if (muxerStarted)
                        mediaMuxer.stop();
                    mediaMuxer.release();
                }
            }

            /**
             * The downloaded audio is always removed; the video file is deleted only when the job
             * was cancelled, so a finished video stays for the preview.
             */
            private void clearResources(boolean deleteGeneratedVideo) {
                if (deleteGeneratedVideo)
                    StorageUtils.deleteFile(VIDEO_OUTPUT_PATH);
                StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
            }
        }


        /**
         * Swaps the video sheet for a reciter picker. When the picker closes, for any reason, the
         * same video sheet is shown again through the field. Only the Done button stores the
         * picked index, so closing another way keeps the previous reciter.
         */
        private void reciterSheet() {
            createVideoSheet.dismiss();
            bottomSheet = new BottomSheet(context);
            LinearLayout mLinearLayout = new LinearLayout(context);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView mTextView = new TextView(getContext());
            mTextView.setTextSize(16);
            mTextView.setTextColor(Utils.getTextColor());
            mTextView.setText(getString(R.string.reciterTitle));
            mTextView.setTypeface(Utilities.getTitleTypeFace());
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            mLayoutParams.leftMargin = Utilities.dp(20);
            mLayoutParams.topMargin = Utilities.dp(14);
            mLayoutParams.rightMargin = Utilities.dp(20);
            mLinearLayout.addView(mTextView, mLayoutParams);


            ArrayList<String> recitersNamesList = VideoUiValues.getRecitersArray(context);
            NumberPicker picker = new NumberPicker(context, 16);
            String[] reciters = recitersNamesList.toArray(new String[0]);
            picker.setDisplayedValues(reciters);
            // Indexes from 0 to size − 1 line up with the names array, so the picked value can be
            // used directly as reciterIndex.
            picker.setMaxValue(recitersNamesList.size() - 1);
            picker.setTextColor(Utils.getTextColor());
            picker.setDrawDividers(true);
            picker.setSelectorColor(Utils.getAccentColor());
            picker.setWrapSelectorWheel(true);
            // Keeps the picker's child views from taking focus, so choosing works through
            // scrolling.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setValue(reciterIndex);
            picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> MyVibrationEffect.IMPACT_SOFT.vibrate(context));

            LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            mLayoutParams2.topMargin = Utilities.dp(20);
            mLinearLayout.addView(picker, mLayoutParams2);

            TextView mTextView1 = new TextView(context);
            Drawable mDrawable = Draw.roundRectDrawable(Utilities.dp(6), Utils.getAccentColor());
            mTextView1.setBackground(mDrawable);
            mTextView1.setTextSize(Utilities.isTablet() ? 18 : 16);
            mTextView1.setGravity(Gravity.CENTER);
            mTextView1.setTextColor(Utils.getSolidColor());
            mTextView1.setText(getString(R.string.dialogDone));
            mTextView1.setTextLocale(Locale.ENGLISH);
            mTextView1.setTypeface(Utilities.getRubotoFont());

            mTextView1.setOnClickListener(view -> {
                bottomSheet.dismiss();
                // The index is stored after dismissing, which re-shows the video sheet; that is
                // fine because the index is read only when creation starts.
                reciterIndex = picker.getValue();
            });
            ScaleStateAnimator.apply(mTextView1);
            LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(-1, Utilities.dp(48));
            mLayoutParams1.leftMargin = Utilities.dp(16);
            mLayoutParams1.topMargin = Utilities.dp(25);
            mLayoutParams1.rightMargin = Utilities.dp(16);
            mLayoutParams1.bottomMargin = Utilities.dp(10);
            mLinearLayout.addView(mTextView1, mLayoutParams1);

            bottomSheet.setView(mLinearLayout);
            bottomSheet.setOnDismissListener(dialogInterface -> createVideoSheet.show());
            bottomSheet.show();

        }
    }


}
