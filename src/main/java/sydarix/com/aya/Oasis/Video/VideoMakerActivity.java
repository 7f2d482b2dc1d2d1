/*
 * Builds the screen for composing a short vertical video. The inner VideoView draws one of three
 * backgrounds (a solid colour, a gradient bitmap or a user photo) under text that changes as
 * VideoAudioPlayer reports positions through onUpdate. Every tagged button is routed through
 * onClick by its tag string. The two theme colour cells slide into the bottom bar's slot through
 * showThemeColors, which shares slideProgress between them. Generating first shows a rewarded ad
 * when one is ready, then swaps in VideoPreviewFragment and resizes the frame. Pressing back asks
 * for confirmation unless a video has already been created.
 */
package sydarix.com.aya.Oasis.Video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.cells.OtherSettingsSheet;
import sydarix.com.aya.Oasis.Video.cells.ThemeGradientColorCell;
import sydarix.com.aya.Oasis.Video.cells.ThemeSolidColorCell;
import sydarix.com.aya.Oasis.Video.cells.VideoTextCustomizeSheet;
import sydarix.com.aya.Oasis.Video.helper.VideoAudioPlayer;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.Oasis.Video.ui.ImageChooserOverlay;
import sydarix.com.aya.Oasis.Video.ui.OptionButtonView;
import sydarix.com.aya.Oasis.Video.ui.PlayPauseRoundButton;
import sydarix.com.aya.Oasis.Video.ui.VideoCreateButton;
import sydarix.com.aya.Oasis.Video.ui.skin.OutroView;
import sydarix.com.aya.Oasis.Video.ui.skin.PlayerStyleView;
import sydarix.com.aya.Oasis.Video.ui.skin.VideoText;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.SliderView;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.gestures.GestureDetector2;
import sydarix.com.aya.monetize.adsManager.AdLoadingCallback;
import sydarix.com.aya.monetize.adsManager.RewardedAdView;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.popup.BottomSheet1;
import sydarix.com.aya.popup.PopUp;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener for every tagged button and as the audio player's position
 * listener; its seek bar delegate callbacks do nothing.
 */
public class VideoMakerActivity extends AppCompatActivity implements View.OnClickListener, VideoAudioPlayer.OnUpdate, SeekBarView.SeekBarViewDelegate {
    
    
    //  views
    ImageView[] imageViews = new ImageView[4];
    FrameLayout bottomComps;
    PlayPauseRoundButton playImageView;
    VideoCreateButton createButton;
    FrameLayout parentView;
    RewardedAdView rewardedAdView;
    SliderView sliderView;
    FrameLayout.LayoutParams playParams, muteParams, createParams;
    /**
     * Kept as a field because adjustFrameDimensions_to_16_9 rewrites these same params and applies
     * them to the frame again.
     */
    FrameLayout.LayoutParams frameParams;
    VideoView videoView;
    VideoPreviewFragment videoPreviewFragment;
    /**
     * videoHeight is -1 (match parent) when the 16:9 frame does not fit. Before generation it is
     * overwritten with the frame's measured height, which the later text bounds correction relies
     * on.
     */
    int videoWidth, videoHeight;
    LottieAnimationView muteImageView;
    ImageView photoFlipImage, photoBlurImage;
    /**
     * Shared by both theme cells; each new animator starts from this value, so reversing partway
     * through continues from the current position instead of jumping.
     */
    float slideProgress = 0f;
    float Y_TRANSLATE_FACTOR = Utilities.dp(30);
    ValueAnimator themeSlideAnimator;
    ThemeSolidColorCell themeSolidColorCell;
    ThemeGradientColorCell themeGradientColorCell;
    BottomSheet bottomSheet;

    //   data
    Bitmap backgroundBitmap;
    VideoAudioPlayer audioPlayer;
    boolean isflipped = false, isBlurred = false;
    Bitmap blurredBitmap;
    ImageChooserOverlay imageChooserOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.setLocale(this);
        Utilities.setStatusBarColor(getWindow(), 0xFF050505);
        Utilities.setNavigationBarColor(getWindow(), 0xFF050505);
        SystemBars.setLightStatusBar(getWindow(), false);
        parentView = new FrameLayout(this);
        parentView.setId(R.id.fragment_holder);
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        parentView.setBackgroundColor(0xFF050505);
        setContentView(parentView);
        videoWidth = Utilities.displaySizeX;
        // Height for a full-width 16:9 portrait frame, e.g. a 1080px wide display gives 1080 * 16
        // / 9 = 1920px.
        videoHeight = (int) (Utilities.displaySizeX * 16 / 9.0f);
        // true when the bottom bar fits below the 16:9 video frame
        boolean place = false;
        // The frame and the 70dp bar must both fit in the height left after the system bars.
        // Example at density 3: with a 1920px frame the bar needs 210px, so 2130px must remain;
        // 2340 - (90 + 130) = 2120 falls short, so the frame fills the parent instead.
        if (Utilities.displaySizeY - (Utilities.statusBarHeight + Utilities.navigationBarHeight) < videoHeight + Utilities.dp(70)) {
            place = false;
            videoHeight = -1;
        } else place = true;
        bottomComps = new FrameLayout(this);
        FrameLayout.LayoutParams bcParams = new FrameLayout.LayoutParams(-1, Utilities.dp(70));
        // Puts the bar 5dp below the fixed-height frame; otherwise it sits at the bottom, in the
        // space left by the frame's 70dp bottom margin.
        if (place) bcParams.topMargin = videoHeight + Utilities.dp(5);
        else bcParams.gravity = Gravity.BOTTOM;
        parentView.addView(bottomComps , bcParams);

        imageViews[0] = new OptionButtonView(this , R.drawable.menu_customize);
        imageViews[0].setTag("setting");
        imageViews[0].setOnClickListener(this);
        imageViews[0].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        FrameLayout.LayoutParams ivp = new FrameLayout.LayoutParams(Utilities.dp(38) , Utilities.dp(38));
        ivp.gravity = Gravity.CENTER_VERTICAL;
        ivp.leftMargin = Utilities.dp(14);
        bottomComps.addView(imageViews[0] , ivp);

        imageViews[1] = new OptionButtonView(this , R.drawable.menu_brush_pallete);
        imageViews[1].setTag("background");
        imageViews[1].setOnClickListener(this);
        imageViews[1].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        ivp = new FrameLayout.LayoutParams(Utilities.dp(38) , Utilities.dp(38));
        ivp.gravity = Gravity.CENTER_VERTICAL;
        ivp.leftMargin = Utilities.dp(68);
        bottomComps.addView(imageViews[1] , ivp);

        imageViews[2] = new OptionButtonView(this , R.drawable.menu_background);
        imageViews[2].setTag("image");
        imageViews[2].setOnClickListener(this);
        imageViews[2].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        ivp = new FrameLayout.LayoutParams(Utilities.dp(38) , Utilities.dp(38));
        ivp.gravity = Gravity.CENTER_VERTICAL;
        ivp.leftMargin = Utilities.dp(122);
        bottomComps.addView(imageViews[2] , ivp);

        imageViews[3] = new OptionButtonView(this , R.drawable.menu_brush_text);
        imageViews[3].setTag("text");
        imageViews[3].setOnClickListener(this);
        imageViews[3].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        ivp = new FrameLayout.LayoutParams(Utilities.dp(38) , Utilities.dp(38));
        ivp.gravity = Gravity.CENTER_VERTICAL;
        ivp.leftMargin = Utilities.dp(176);
        bottomComps.addView(imageViews[3] , ivp);

        // The generate button sits right-aligned in the bar; its "generate" tag starts the
        // ad-then-generate path in onClick.
        createButton = new VideoCreateButton(this , R.string.create);
        createButton.setColor(0xFFFFFFFF , 0xFF202020);
        createButton.setTag("generate");
        createButton.setOnClickListener(this);
        ScaleStateAnimator.apply(createButton,0.06f,1.6f);
        createParams = new FrameLayout.LayoutParams(-2 , Utilities.dp(32));
        createParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        createParams.rightMargin = Utilities.dp(12);
        bottomComps.addView(createButton , createParams);

        // theme colors
        themeSolidColorCell = new ThemeSolidColorCell(this);
        // Theme cells start hidden, transparent and shifted up by Y_TRANSLATE_FACTOR, which is the
        // starting state showThemeColors animates from.
        themeSolidColorCell.setVisibility(View.GONE);
        themeSolidColorCell.setTranslationY(-Y_TRANSLATE_FACTOR);
        themeSolidColorCell.setAlpha(0f);
        themeSolidColorCell.setOnColorPicked(new ThemeSolidColorCell.OnColorPicked() {
            @Override
            public void onPicked(int... colors) {
                videoView.setColors(colors);
                sliderView.setValue(0);
                showPhotoCustomizeComps(false);
                VideoUiValues.COLOR_GRADIENT_INDEX = -1;
                themeGradientColorCell.reset();
                if (sliderView.getVisibility() == View.VISIBLE) {
                    showPhotoCustomizeComps(false);
                    sliderView.setValue(0);
                }
            }

            @Override
            public void onClose() {
                showThemeColors(false, themeSolidColorCell);
            }
        });
        // Uses the same placement rule as the bottom bar so a theme cell appears exactly in the
        // bar's slot while the bar slides away.
        FrameLayout.LayoutParams tcConf = new FrameLayout.LayoutParams(-1, Utilities.dp(70));
        if (place) tcConf.topMargin = videoHeight + Utilities.dp(5);
        else tcConf.gravity = Gravity.BOTTOM;
        parentView.addView(themeSolidColorCell , tcConf);

        themeGradientColorCell = new ThemeGradientColorCell(this);
        themeGradientColorCell.setVisibility(View.GONE);
        themeGradientColorCell.setTranslationY(-Y_TRANSLATE_FACTOR);
        themeGradientColorCell.setAlpha(0f);
        themeGradientColorCell.setOnColorPicked(new ThemeGradientColorCell.OnColorPicked() {
            @Override
            public void onPicked(int index) {
                backgroundBitmap = VideoUiValues.bitmaps[index];
                videoView.setBackgroundGradient(backgroundBitmap);
                videoView.setTextColors(Color.WHITE, Color.WHITE);
                VideoUiValues.COLOR_SOLID_INDEX = -1;
                themeSolidColorCell.reset();
                if (sliderView.getVisibility() == View.VISIBLE) {
                    showPhotoCustomizeComps(false);
                    sliderView.setValue(0);
                }
            }

            @Override
            public void onClose() {
                showThemeColors(false, themeGradientColorCell);
            }
        });
        // Reuses tcConf, so both cells share one set of layout params and the same position.
        parentView.addView(themeGradientColorCell , tcConf);

        videoView = new VideoView(this);
        videoView.setBackgroundAccent(VideoUiValues.getColor());
        videoView.setText(0);
        frameParams = new FrameLayout.LayoutParams(-1, videoHeight);
        // When the frame height is -1, this margin keeps the frame above the bottom-anchored 70dp
        // bar.
        frameParams.bottomMargin = Utilities.dp(70);
        parentView.addView(videoView , frameParams);
        // Tapping the text itself opens the same customization sheet as the "text" button.
        videoView.getVideoText().setClickCAllBack(this::buildTextSheet);

        // top comps
        int padoption = Utilities.dp(8);
        playImageView = new PlayPauseRoundButton(this);
        playImageView.setColor(Color.WHITE);
        playImageView.setPadding(padoption , padoption , padoption , padoption);
        playImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        playImageView.setTag("play");
        playImageView.setOnClickListener(this);
        playParams = new FrameLayout.LayoutParams(Utilities.dp(40) , Utilities.dp(40));
        playParams.leftMargin = Utilities.dp(14);
        playParams.topMargin = Utilities.dp(14);
        playParams.rightMargin = Utilities.dp(14);
        parentView.addView(playImageView , playParams);

        // photo edit comps
        photoBlurImage = new ImageView(this);
        photoBlurImage.setImageDrawable(ContextCompat.getDrawable(this , R.drawable.photo_blur));
        photoBlurImage.setColorFilter(Color.WHITE);
        photoBlurImage.setPadding(padoption , padoption , padoption , padoption);
        photoBlurImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        photoBlurImage.setTag("blur");
        photoBlurImage.setOnClickListener(this);
        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(Utilities.dp(40) , Utilities.dp(40));
        plp.gravity =  Gravity.END;
        plp.topMargin = Utilities.dp(14);
        plp.rightMargin = Utilities.dp(176);
        parentView.addView(photoBlurImage , plp);

        photoFlipImage = new ImageView(this);
        photoFlipImage.setImageDrawable(ContextCompat.getDrawable(this , R.drawable.photo_flip));
        photoFlipImage.setColorFilter(Color.WHITE);
        photoFlipImage.setPadding(padoption , padoption , padoption , padoption);
        photoFlipImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        photoFlipImage.setTag("flip");
        photoFlipImage.setOnClickListener(this);
        plp = new FrameLayout.LayoutParams(Utilities.dp(40) , Utilities.dp(40));
        plp.gravity = Gravity.END;
        plp.topMargin = Utilities.dp(14);
        plp.rightMargin = Utilities.dp(122);
        parentView.addView(photoFlipImage , plp);

        dayNightImage   = new LottieAnimationView(this);
        dayNightImage.setTag("dayNight");
        dayNightImage.setOnClickListener(this::onClick);
        dayNightImage.setPadding(Utilities.dp(7), Utilities.dp(7) ,Utilities.dp(7), Utilities.dp(7));
        Draw.paintLottie(dayNightImage,-1);
        dayNightImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        dayNightImage.setColorFilter(Utils.getActionBarIconColor());
        dayNightImage.setAnimation(R.raw.j_sun_outline);
        // In dark mode the animation runs at speed 10 so it reaches its end frame almost at once;
        // in light mode speed -1 keeps it on its first frame. onClick then plays it forward or
        // backward to switch between the two states.
        if (Utils.isDark()) {
            dayNightImage.setSpeed(10);
            dayNightImage.playAnimation();
        } else dayNightImage.setSpeed(-1);

        plp = new FrameLayout.LayoutParams(Utilities.dp(40) , Utilities.dp(40));
        plp.gravity = Gravity.END;
        plp.topMargin = Utilities.dp(14);
        plp.rightMargin = Utilities.dp(68);
        parentView.addView(dayNightImage , plp);

        muteImageView = new LottieAnimationView(this);
        // Progress 0 and 0.5 of this animation act as the unmuted and muted states in the "mute"
        // branch of onClick.
        muteImageView.setAnimation(R.raw.media_mute_unmute);
        int mPadding = Utilities.dp(6);
        muteImageView.setPadding(mPadding , mPadding , mPadding,mPadding);
        muteImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        Draw.paintLottie(muteImageView , Color.WHITE);
        muteImageView.setTag("mute");
        muteImageView.setOnClickListener(this);
        muteParams = new FrameLayout.LayoutParams(Utilities.dp(40) , Utilities.dp(40));
        muteParams.gravity = Gravity.END;
        muteParams.topMargin = Utilities.dp(14);
        muteParams.rightMargin = Utilities.dp(14);
        parentView.addView(muteImageView , muteParams);

        sliderView = new SliderView(this, 3);
        sliderView.setValue(0);
        // The slider range 0 to 0.85 maps to a dim alpha of 0 to 216; for example 0.5 gives (int)
        // (0.5 * 255) = 127.
        sliderView.setMinMax(0 , .85f);
        sliderView.setText("Dimming");
        sliderView.setOnValueChange(value -> {
            // dimAmnt is also read by the day/night branch to decide whether a photo is currently
            // dimmed.
            dimAmnt = (int) (value * 255);
            videoView.setDimAmount(dimAmnt);
        });
        FrameLayout.LayoutParams plp2 = new FrameLayout.LayoutParams(Utilities.dp(190), Utilities.dp(44));
        plp2.gravity = Gravity.CENTER_HORIZONTAL;
        plp2.topMargin = Utilities.dp(80);
        parentView.addView(sliderView , plp2);
        
        showPhotoCustomizeComps(false);

        imageChooserOverlay = new ImageChooserOverlay(this);
        // The field is assigned before the null check, but only a non-null bitmap changes the
        // frame, sets white text and shows the photo tools.
        imageChooserOverlay.setCallback(bitmap -> {
            backgroundBitmap = bitmap;
            if (bitmap != null) {
                videoView.setTextColors(Color.WHITE, Color.WHITE);
                videoView.setBackgroundBitmap(backgroundBitmap);
                showPhotoCustomizeComps(true);
            }
        });
        // Added last, so the overlay is drawn above every other child and covers the whole screen
        // when shown.
        parentView.addView(imageChooserOverlay , -1 , -1);
        
        audioPlayer = new VideoAudioPlayer(this);
        // The player calls onUpdate with its position, which drives the displayed text.
        audioPlayer.setOnPlay(this);
        // The ad is only loaded when data is on; otherwise rewardedAdView stays null and
        // "generate" goes straight to startGenerating.
        if (Utilities.isDataOn(this)) {
            rewardedAdView = new RewardedAdView(this);
            rewardedAdView.loadAd();
        }
    }

    private void showPhotoCustomizeComps(boolean visible) {
        photoFlipImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        photoBlurImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        sliderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    int dimAmnt;
    LottieAnimationView dayNightImage;
    /**
     * Animates slideProgress toward 1 (show) or 0 (hide) over 200ms. The cell fades in and moves
     * from -30dp down to 0 while the bottom bar fades out and moves down by 30dp. Visibility
     * changes are split: anything appearing is made visible before the animation starts, and
     * anything disappearing is set to GONE only in onAnimationEnd, so the fade stays visible.
     */
    private void showThemeColors(boolean show , View view) {
        boolean isSolid = view instanceof ThemeSolidColorCell;
        themeSlideAnimator = ValueAnimator.ofFloat(slideProgress, show ? 1.0f : 0.0f);
        themeSlideAnimator.setDuration(200);
        themeSlideAnimator.setInterpolator(new DecelerateInterpolator());
        themeSlideAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            slideProgress = value;
            view.setAlpha(slideProgress);
            view.setTranslationY(-Y_TRANSLATE_FACTOR * (1f - slideProgress));
            // Only the gradient cell fades the day/night button, because that button has no effect
            // on a gradient background.
            if (!isSolid) {
                dayNightImage.setAlpha(1 - slideProgress);
            }
            bottomComps.setAlpha(1 - slideProgress);
            bottomComps.setTranslationY(Y_TRANSLATE_FACTOR * slideProgress);
        });
        themeSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    view.setVisibility(View.GONE);
                    // When closing over a gradient background (type 1) the day/night button is
                    // removed rather than left faded out.
                    if (videoView.BACKGROUND_TYPE == 1) {
                        dayNightImage.setVisibility(View.GONE);
                    }
                } else {
                    bottomComps.setVisibility(View.GONE);
                }
            }
        });
        themeSlideAnimator.start();
        if (show) {
            view.setVisibility(View.VISIBLE);
            if (isSolid) {
                dayNightImage.setVisibility(View.VISIBLE);
            }
        } else {
            bottomComps.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener must carry a non-null tag, because the tag
        // string chooses the branch.
        switch (view.getTag().toString()) {
            // Offers solid or gradient colours in a popup; the choice opens the matching theme
            // cell in the bar's slot.
            case "background" -> {
                ArrayList<PopUp.MenuSubItem> menuSubItems = new ArrayList<>();
                menuSubItems.add(new PopUp.MenuSubItem(getString(R.string.basic_color), R.drawable.menu_colors, Color.WHITE));
                menuSubItems.add(new PopUp.MenuSubItem(getString(R.string.gradient_color), R.drawable.menu_brush, Color.WHITE));
                PopUp popUp = new PopUp(this , view, menuSubItems);
                popUp.setBackgroundColor(ColorUtils.setAlphaComponent(0xFF202020 , 235));
                popUp.setOnItemClickListener(position -> {
                    if (position == 0) {
                        showThemeColors(true , themeSolidColorCell);
                    } else if (position == 1) {
                        showThemeColors(true , themeGradientColorCell);
                    }
                    popUp.dismiss();
                });
                popUp.setDimBehind(0.2f);
                popUp.showPopup();
            }
            case "text" -> buildTextSheet();
            // Picking "load new photo" launches the system image picker with request code 1; the
            // chosen image comes back through onActivityResult.
            case "image" -> {
                Bitmap background = videoView.getBackgroundBitmap();
                ArrayList<PopUp.MenuSubItem> menuSubItems1 = new ArrayList<>();
                menuSubItems1.add(new PopUp.MenuSubItem(getString(R.string.loadNewPhoto), R.drawable.menu_add_photo_camera, Color.WHITE));
                PopUp popUp1 = new PopUp(this , view, menuSubItems1);
                popUp1.setBackgroundColor(ColorUtils.setAlphaComponent(0xFF202020 , 235));
                popUp1.setOnItemClickListener(position -> {
                    if (position == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    } else if (position == 1) {
                        imageChooserOverlay.show(!imageChooserOverlay.isVisible());
                    }
                    popUp1.dismiss();
                });
                popUp1.setDimBehind(0.2f);
                popUp1.showPopup();
            }
            case "flip" -> {
                // Mirrors the photo horizontally on each press and turns the icon 180 degrees to
                // show the state; the haptic fires only when turning the mirror on.
                isflipped = !isflipped;
                videoView.flip(isflipped);
                photoFlipImage.setRotation(isflipped ? 180 : 0);
                if (isflipped) MyVibrationEffect.IMPACT_SOFT.vibrate(this);
            }
            case "blur" -> {
                // Each time blur is turned on, it is computed again from the unblurred
                // backgroundBitmap at radius 8 and kept in a separate field, so turning blur off
                // shows the original photo again.
                isBlurred = !isBlurred;
                if (isBlurred) {
                    blurredBitmap = Utilities.blurBitmap(backgroundBitmap , 8);
                    videoView.setBackgroundBitmap(blurredBitmap);
                }else {
                    videoView.setBackgroundBitmap(backgroundBitmap);
                }
                if (isBlurred) MyVibrationEffect.IMPACT_SOFT.vibrate(this);
            }
            case "setting" -> {
                OtherSettingsSheet otherSettingsSheet = new OtherSettingsSheet(this);
                otherSettingsSheet.setVideoView(videoView);
                otherSettingsSheet.show();
            }
            case "play" -> {
                // The icon is set from isPlaying after the toggle, so it reflects the player's
                // actual state.
                if (audioPlayer.isPlaying()) audioPlayer.pause();
                else audioPlayer.start();
                playImageView.setPlay(audioPlayer.isPlaying());
            }
            case "mute" -> {
                if (audioPlayer != null) {
                    // Volume is switched first, so isMuted below already reports the new state:
                    // becoming muted animates from 0 to 0.5, and unmuting animates back from 0.5
                    // to 0.
                    if (audioPlayer.isMuted()) audioPlayer.setVolume(1,1);
                    else audioPlayer.setVolume(0,0);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(audioPlayer.isMuted() ? 0 : 0.5f, audioPlayer.isMuted() ? 0.5f : 0f);
                    valueAnimator.setDuration(600);
                    valueAnimator.addUpdateListener(animation -> {
                        float val = (float) animation.getAnimatedValue();
                        muteImageView.setProgress(val);
                    });
                    valueAnimator.start();
                }
            }
            case "generate" -> {
                // With a ready ad, generation starts only after the ad is dismissed; with no ad
                // view or an ad that is not ready, it starts at once.
                if (rewardedAdView != null) {
                    if (rewardedAdView.isReady()) {
                        rewardedAdView.setAdLoadingCallback(new AdLoadingCallback() {
                            @Override
                            public void loadingCallback(boolean started) {
                                
                            }

                            @Override
                            public void onDismissed() {
                                startGenerating();
                            }
                        });
                        rewardedAdView.show();
                    } else startGenerating();
                } else startGenerating();
            }
            case "dayNight" -> {
                // A solid background (type 0) switches the shared dark flag and reapplies the
                // palette colours; a gradient background (type 1) is left unchanged.
                if (videoView.BACKGROUND_TYPE == 0) {
                    VideoUiValues.IS_DARK = !VideoUiValues.IS_DARK;
                    if (VideoUiValues.IS_DARK) {
                        dayNightImage.setSpeed(1);
                        dayNightImage.playAnimation();
                    } else {
                        dayNightImage.setSpeed(-1);
                        dayNightImage.playAnimation();
                    }
                    videoView.setColors(VideoUiValues.getColors());
                    videoView.setBackgroundFrameType(VideoText.BackgroundType.BASIC);
                }else if (videoView.BACKGROUND_TYPE == 2) {
                    // Any existing dim is treated as "night": pressing clears it to 0, otherwise
                    // it sets (int) (0.5 * 255) = 127. The frame fades over 300ms, and the slider
                    // moves to 127 / 255, about 0.498, so both stay in sync.
                    boolean contains = dimAmnt > 0;
                    if (contains) {
                        dayNightImage.setSpeed(1);
                        dayNightImage.playAnimation();
                    } else {
                        dayNightImage.setSpeed(-1);
                        dayNightImage.playAnimation();
                    }
                    dimAmnt = (int) ((contains ? 0.0f : 0.5f) * 255);
                    ValueAnimator animator = ValueAnimator.ofInt(videoView.getDimAmount(), dimAmnt);
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(anim -> videoView.setDimAmount((Integer) anim.getAnimatedValue()));
                    animator.start();
                    float to = dimAmnt / 255f;
                    sliderView.animateValueTo(to);
                }
            }
        }
    }

    /**
     * Puts the preview fragment into the content frame's id. After 300ms the frame drops its top
     * shading and is resized for output, and playback is paused so audio does not continue behind
     * the preview.
     */
    private void startGenerating() {
        videoPreviewFragment = new VideoPreviewFragment(this, videoView);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_in, R.anim.no_animation).replace(parentView.getId(), videoPreviewFragment).commit();
        new Handler().postDelayed(() -> {
            videoView.prepareForGenerating();
            adjustFrameDimensions_to_16_9();
        } , 300);
        if (audioPlayer.isPlaying()) audioPlayer.pause();
    }

    /**
     * Each sheet callback forwards to VideoView, which hands it on to VideoText; the sheet is
     * seeded with the text's current colour.
     */
    private void buildTextSheet() {
        VideoTextCustomizeSheet textCustomizeSheet = new VideoTextCustomizeSheet(this, videoView.getTextColor());
        textCustomizeSheet.setOnUpdateValues(new VideoTextCustomizeSheet.OnUpdateValues() {
            @Override
            public void onSizeUpdated() {
                videoView.setTextSize();
            }

            @Override
            public void onTypefaceUpdated() {
                videoView.setTypeface();
            }

            @Override
            public void showTranslation(boolean show) {
                videoView.setShowTranslation(show);
            }

            @Override
            public void onTextColorUpdated(int color) {
                videoView.setTextColors(color, color);
            }
        });
        textCustomizeSheet.show();
    }

    /**
     * The text's vertical position, captured before the frame is resized, so it can be restored
     * proportionally afterwards.
     */
    float y;

    /**
     * Records the frame's current measured height and the text position. For skin 0 it then sets
     * the frame to a centred 1080 x 1920 px with no margins. Skin 1 keeps the current size but
     * still hides the photo tools and corrects the text bounds.
     */
    private void adjustFrameDimensions_to_16_9() {
        videoHeight = videoView.getHeight();
        y = videoView.getVideoText().getY();
        if (videoView.getSkin() == 0) {
            frameParams.leftMargin = 0;
            frameParams.topMargin = 0;
            frameParams.rightMargin = 0;
            frameParams.bottomMargin = 0;
            frameParams.gravity = Gravity.CENTER;
            int videoWidth = 1080;

            int videoHeight = (int) (videoWidth * 16f / 9f);
            frameParams.height = videoHeight;
            frameParams.width = videoWidth;

            // The scale is measured against the size before the new params take effect. Example: a
            // 1080 x 1800 frame gives scaleX 1 and scaleY 1920 / 1800 ≈ 1.067, so factor ≈ 1.033,
            // and both shared text sizes grow by that factor.
            float scaleY = ((float) videoHeight) / videoView.getHeight();
            float scaleX = ((float) videoWidth / videoView.getWidth());
            float factor = (scaleX + scaleY) / 2;
            videoView.setLayoutParams(frameParams);
            
            VideoUiValues.textSize *= factor;
            VideoUiValues.textSize1 *= factor;
            videoView.setTextSize();

            videoView.getOutroView().setDimen(factor);
        }

        showPhotoCustomizeComps(false);
        new Handler().postDelayed(() -> {
            // Uses the field (the height measured before resizing), not the local 1920, together
            // with the saved y; the 150ms delay lets the new layout apply first.
            videoView.getVideoText().correctBoundsToPrevious(VideoMakerActivity.this.videoHeight, 1920, y);
        } , 150);
    }

    /**
     * Builds a sheet offering "edit existing photo", shown only when the frame already has a
     * photo, and "load new photo". The sheet is stored in a field so the click lambdas can dismiss
     * it.
     */
    private void loadImageBottomsSheet() {
        SimpleHolderCell simpleHolderCell = new SimpleHolderCell(this);
        simpleHolderCell.setBackgroundColor(Color.TRANSPARENT);

        TextIconCellView editExistImageView = new TextIconCellView(this);
        editExistImageView.setIcon(R.drawable.menu_image_custom);
        editExistImageView.setText(getString(R.string.editExistingPhoto));
        editExistImageView.addDivider();
        editExistImageView.setOnClickListener(view -> {
            showPhotoCustomizeComps(true);
            videoView.setBackgroundBitmap(backgroundBitmap);
            bottomSheet.dismiss();
        });
        if (videoView.getBackgroundBitmap() != null) {
            simpleHolderCell.addChildView(editExistImageView);
        }

        TextIconCellView loadImageView = new TextIconCellView(this);
        // The cast assumes the cell's first child is its icon and uses FrameLayout params; the
        // icon is shrunk to 25dp.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadImageView.getChildAt(0).getLayoutParams();
        if (lp != null) {
            lp.width = Utilities.dp(25);
            lp.height = Utilities.dp(25);
        }
        loadImageView.setIcon(R.drawable.menu_add_photo);
        loadImageView.setText(getString(R.string.loadNewPhoto));
        loadImageView.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
            bottomSheet.dismiss();
        });
        simpleHolderCell.addChildView(loadImageView);

        bottomSheet = new BottomSheet(this);
        bottomSheet.setView(simpleHolderCell);
        bottomSheet.show();
    }


    @Override
    public void onUpdate(int pos) {
        videoView.setText(pos);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared video data and releases the player. When a video was produced and the
        // gallery setting is on, the file is made visible to media apps.
        VideoDataUtilities.clearVariables();
        audioPlayer.destroy();
        if (videoPreviewFragment != null && videoPreviewFragment.videoCreatedSuccessfully && Values.isShowVideosInGallery()) {
            StorageUtils.toggleMediaVisibility(this , videoPreviewFragment.getVideoPath() , true);
        }
    }

    @Override
    public void onBackPressed() {
        // An open image chooser is closed first and consumes the back press.
        if (imageChooserOverlay != null && imageChooserOverlay.isVisible()) {
            imageChooserOverlay.show(false);
            return;
        }
        // Once a video has been created, back leaves at once; otherwise a confirmation sheet asks
        // before discarding the work.
        if (videoPreviewFragment != null && videoPreviewFragment.videoCreatedSuccessfully) {
            exit();
            if (Values.isShowVideosInGallery()) {
                StorageUtils.toggleMediaVisibility(this , videoPreviewFragment.getVideoPath() , true);
            }
        }else {
            BottomSheet1 sheet = new BottomSheet1(this);

            LinearLayout bcontainer = new LinearLayout(this);
            bcontainer.setOrientation(LinearLayout.VERTICAL);

            TextView titleTv = new TextView(this);
            titleTv.setTypeface(Utilities.getTypeFace());
            titleTv.setTextColor(Color.WHITE);
            titleTv.setTextSize(16);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setText(getString(R.string.videoCreatingFinishDialogTitle));
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1,-2);
            tlp.leftMargin = Utilities.dp(20);
            tlp.topMargin = Utilities.dp(25);
            tlp.rightMargin = Utilities.dp(20);
            bcontainer.addView(titleTv , tlp);

            TextView tv = new TextView(this);
            tv.setTextColor(0xFFF4F4F4);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getString(R.string.videoCreatingFinishDialogMessage));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-2);
            lp.leftMargin = Utilities.dp(20);
            lp.topMargin = Utilities.dp(20);
            lp.rightMargin = Utilities.dp(20);
            bcontainer.addView(tv , lp);

            TextView close = new TextView(this);
            close.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(12) , 0xFFFFFFFF , Values.getSelectorColor()));
            close.setTextSize(Utilities.isTablet() ? 18 : 15);
            close.setGravity(Gravity.CENTER);
            close.setTextColor(0xFF202020);
            close.setText(getString(R.string.mainExitDialogTitle));
            close.setTextLocale(Locale.ENGLISH);
            close.setTypeface(Utilities.getTitleTypeFace());
            // Confirming leaves the screen, empties the audio samples file and resets the shared
            // UI values so the next session starts fresh.
            close.setOnClickListener((view) -> {
                sheet.dismiss();
                // A video still being generated is given up.
                if (videoPreviewFragment != null) videoPreviewFragment.videoEncoder.cancel();
                exit();
                StorageUtils.deleteFileContent(new File((StorageUtils.getFile(this , StorageUtils.FileName.AUDIO_SAMPLES_FILE))));
                VideoUiValues.reset();
            });
            ScaleStateAnimator.apply(close);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1,Utilities.dp(46));
            lp2.leftMargin = Utilities.dp(15);
            lp2.topMargin = Utilities.dp(25);
            lp2.rightMargin = Utilities.dp(15);
            lp2.bottomMargin = Utilities.dp(15);
            bcontainer.addView(close , lp2);

            sheet.setView(bcontainer);
            sheet.setDimAmnt(0.1f);
            sheet.setBackgroundColor(0xFF202020);
            sheet.show();
        }
    }

    /**
     * Calls the default back handling directly, skipping this class's confirmation logic.
     */
    public void exit() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ContentResolver resolver = getContentResolver();
            try (InputStream inputStream = resolver.openInputStream(data.getData())) {
                backgroundBitmap = BitmapFactory.decodeStream(inputStream);
                if (backgroundBitmap != null) {
                    videoView.setTextColors(Color.WHITE, Color.WHITE);
                    videoView.setBackgroundBitmap(backgroundBitmap);
                    showPhotoCustomizeComps(true);
                }
            } catch (FileNotFoundException e) {
                Toast.makeText(this ,"gallery not found , try to install a gallery app" , Toast.LENGTH_SHORT).show();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {}

    @Override
    public void onSeekBarPressed(boolean pressed) {}

    /**
     * Inner (non-static) class holding the preview frame. onDraw paints the background chosen by
     * BACKGROUND_TYPE inside a rounded clip and adds a top shading band; the child views are the
     * text, a player-style view and the outro view, and a double tap switches between the first
     * two.
     */
    public class VideoView extends FrameLayout {

        Bitmap bitmap;
        Bitmap backgroundBitmap;
        Paint backgroundPaint;
        Context context;
        int backgroundColor;
        int radius;
        VideoText videoText;
        PlayerStyleView playerStyleView;
        OutroView outroView;
        FrameLayout.LayoutParams outroParams;
        GestureDetector2 gestureDetector2;
        private LinearGradient topGradient;
        /**
         * A double tap flips skin between 0 (text) and 1 (player style).
         */
        GestureDetector2.OnDoubleTapListener onDoubleTapListener = new GestureDetector2.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int screenWidth = Utilities.displaySizeX;
                int newIndex = (skin == 0 ? 1 : 0);
                setSkin(newIndex);
                MyVibrationEffect.IMPACT_SOFT.vibrate(context);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        };
        private final Paint topGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * 255 while editing; prepareForGenerating sets it to 0 so the top shading does not appear
         * in the output.
         */
        int grAlpha = 255;
        private final RectF gradientrectTmp = new RectF();
        FrameLayout.LayoutParams textParams;

        public VideoView(@NonNull Context context) {
            super(context);
            this.context = context;
            // Without this, a FrameLayout skips onDraw and no background would be painted.
            this.setWillNotDraw(false);
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            radius = Utilities.dp(12);
            // Dim is black with alpha 0, so it stays invisible until setDimAmount raises it.
            dimPaint.setColor(0xFF000000);
            dimPaint.setAlpha(0);
            videoText = new VideoText(context);
            // Text is centred but shifted up by its 50dp bottom margin and kept 20dp from the
            // sides.
            textParams = new FrameLayout.LayoutParams(-2, -2);
            textParams.gravity = Gravity.CENTER;
            textParams.leftMargin = Utilities.dp(20);
            textParams.rightMargin = Utilities.dp(20);
            textParams.bottomMargin = Utilities.dp(50);
            addView(videoText , textParams);
            
            playerStyleView = new PlayerStyleView(context);
            playerStyleView.setVisibility(View.GONE);
            playerStyleView.setValues(VideoDataUtilities.getIndexes());
            addView(playerStyleView , -1 , -1);
            
            outroView = new OutroView(context);
            outroParams = new FrameLayout.LayoutParams(-1,-1);
            addView(outroView , outroParams);

            gestureDetector2 = new GestureDetector2(context, new GestureDetector2.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent event) {
                    
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onUp(MotionEvent event) {

                }
            });
            gestureDetector2.setOnDoubleTapListener(onDoubleTapListener);

            // Consuming every touch keeps the rest of each gesture flowing to the detector, which
            // it needs to recognise a double tap.
            this.setOnTouchListener((v, event) -> {
                gestureDetector2.onTouchEvent(event);
                return true;
            });
        }

        Rect dimRect = new Rect();
        Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Amount is an alpha from 0 to 255; it only shows on photo backgrounds, because only case
         * 2 of onDraw paints dimRect.
         */
        public void setDimAmount(int amount) {
            dimPaint.setAlpha(amount);
            invalidate();
        }

        public int getDimAmount() {
            return dimPaint.getAlpha();
        }

        public VideoText getVideoText() {
            return videoText;
        }

        /**
         * Skin 0 shows the text and skin 1 the player-style view; any other value changes the
         * field but not visibility.
         */
        int skin = 0;

        public int getSkin() {
            return skin;
        }

        public void setSkin(int skin) {
            this.skin = skin;
            switch (skin) {
                case 0: {
                    videoText.setVisibility(View.VISIBLE);
                    playerStyleView.setVisibility(View.GONE);
                }break;
                case 1: {
                    videoText.setVisibility(View.GONE);
                    playerStyleView.setVisibility(View.VISIBLE);
                }break;
            }
        }

        public OutroView getOutroView() {
            return outroView;
        }

        boolean flipped = false;
        /**
         * 0 is a solid colour, 1 a gradient bitmap and 2 a photo; the activity reads it to decide
         * how the day/night button behaves.
         */
        public int BACKGROUND_TYPE = 0;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);

            switch (BACKGROUND_TYPE) {
                case 0: {
                    Path backgroundPath = new Path();
                    backgroundPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
                    Paint backgroundAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    backgroundAccentPaint.setColor(backgroundColor);
                    canvas.drawPath(backgroundPath, backgroundAccentPaint);
                } break;
                case 1: {
                    // Centre-crop: the larger scale makes the bitmap cover the view. Example: a
                    // 1000 x 1000 bitmap in a 1080 x 1920 view scales by max(1.08, 1.92) = 1.92 to
                    // 1920 x 1920 and is drawn at x = -420, y = 0.
                    float scaleX = (float) getWidth() / bitmap.getWidth();
                    float scaleY = (float) getHeight() / bitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(scaledBitmap, (getWidth() - scaledBitmap.getWidth()) / 2.0f, (getHeight() - scaledBitmap.getHeight()) / 2.0f, null);
                }break;
                case 2: {
                    float scaleX = (float) getWidth() / backgroundBitmap.getWidth();
                    float scaleY = (float) getHeight() / backgroundBitmap.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // A negative x scale mirrors the scaled photo; the centring below works the
                    // same for the mirrored bitmap.
                    matrix.postScale(flipped ? -1 : 1, 1);

                    Bitmap scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(scaledBitmap, (getWidth() - scaledBitmap.getWidth()) / 2.0f, (getHeight() - scaledBitmap.getHeight()) / 2.0f, null);
                    // The dim layer covers the whole frame but only over the photo; the text
                    // children are drawn after onDraw.
                    dimRect.set(0, 0 , getWidth() , getHeight());
                    canvas.drawRect(dimRect, dimPaint);
                }break;
            }

            
            float height = Utilities.dp(72);
            // The shader is built once: 72dp from black at alpha 0x40 to transparent. CLAMP keeps
            // the rest of the 90dp rect transparent.
            if (topGradient == null) {
                topGradient = new LinearGradient(0,0,0, 0 + height, new int[]{0x40000000, 0x00000000}, new float[]{0 / height, 1}, Shader.TileMode.CLAMP);
                topGradientPaint.setShader(topGradient);
            }
            topGradientPaint.setAlpha(grAlpha);
            float visibleHeight = Utilities.dp(90);
            gradientrectTmp.set(0, 0, getWidth(), 0 + visibleHeight);
            canvas.drawRoundRect(gradientrectTmp, radius, radius, topGradientPaint);
        }

        public void prepareForGenerating() {
            grAlpha = 0;
            invalidate();
        }

        public void flip(boolean flip) {
            flipped = flip;
            invalidate();
        }
        
        public void showOutro() {
            outroView.show(true);
        }
        

        /**
         * resetAlpha runs while BACKGROUND_TYPE still holds the old type, so the dim is cleared
         * only when leaving a photo background.
         */
        public void setBackgroundAccent(int color) {
            backgroundColor = color;
            resetAlpha();
            BACKGROUND_TYPE = 0;
            invalidate();
            setBackgroundFrameType(VideoText.BackgroundType.BASIC);
        }

        public void setBackgroundGradient(Bitmap bitmap) {
            this.bitmap = bitmap;
            resetAlpha();
            BACKGROUND_TYPE = 1;
            invalidate();
            setBackgroundFrameType(VideoText.BackgroundType.GRADIENT);
        }

        /**
         * Unlike the other setters this one keeps the current dim, so switching between blurred
         * and unblurred photos keeps the slider's effect.
         */
        public void setBackgroundBitmap(Bitmap bitmap) {
            backgroundBitmap = bitmap;
            BACKGROUND_TYPE = 2;
            invalidate();
            setBackgroundFrameType(VideoText.BackgroundType.IMAGE);
        }

        private void resetAlpha() {
            if (BACKGROUND_TYPE == 2) dimPaint.setAlpha(0);
        }
        
        public void setBackgroundFrameType(VideoText.BackgroundType backgroundType) {
            videoText.setBackground(backgroundType);
        }
        
        public Bitmap getBackgroundBitmap() {
            return backgroundBitmap;
        }
        
        /**
         * pos is an index into VideoDataUtilities' list; the value stored there is what VideoText
         * displays.
         */
        public void setText(int pos) {
            int index = VideoDataUtilities.getIndexes().get(pos);
            videoText.setText(index);
        }

        public void setText(int pos , boolean withOutAnimation) {
            int index = VideoDataUtilities.getIndexes().get(pos);
            // The flag is inverted, so passing true shows the text without animation.
            videoText.setText(index ,!withOutAnimation);
        }

        public void setTextSize() {
            videoText.updateTextSize();
        }

        public void setTypeface() {
            videoText.updateTypeface();
        }

        public void setShowTranslation(boolean show) {
            videoText.setShowTranslation(show);
        }

        public int getTextColor() {
            return videoText.getTextColor();
        }

        /**
         * Colours go to both the text and the player-style view, so switching skin keeps the same
         * look.
         */
        public void setTextColors(int color , int color2) {
            videoText.setColors(color, color2);
            playerStyleView.setColors(color, color2);
        }

        /**
         * Needs at least three entries: [0] is the background colour and [1] and [2] are the two
         * text colours.
         */
        public void setColors(int... colors) {
            videoView.setBackgroundAccent(colors[0]);
            videoText.setColors(colors[1], colors[2]);
            playerStyleView.setColors(colors[1], colors[2]);
        }

    }
}
