/*
 * Encodes a video from the activity's VideoView as soon as the fragment is constructed, shows
 * progress meanwhile, then plays the result and offers mute, open-in, save and share actions. The
 * constructor builds the whole view tree in code, hands the progress ring to an Encoder2, and
 * routes the encoder's finished flag to setDone or setFailed. The public flag
 * videoCreatedSuccessfully gates every button: before it is set, the action buttons shake and the
 * close button opens a confirmation sheet whose confirm cancels encoding. The output file is
 * always located as the videos folder plus the encoder's generated name.
 */
package sydarix.com.aya.Oasis.Video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.MediaUtils;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.VideoEncoding.Encoder2;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.Oasis.Video.ui.VideoScreen;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.RadialProgressView;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet1;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.util.Locale;

public class VideoPreviewFragment extends Fragment {

    /**
     * Cast to AppCompatActivity in the constructor, so it must be an activity of that type or
     * construction throws ClassCastException.
     */
    Context context;

    FrameLayout parentView;

    VideoScreen videoScreen;
    RadialProgressView radialProgressView;
    LottieAnimationView lottieAnimationView;

    /**
     * Index 0 is close/back, 1 open-in, 2 save, 3 share; the Lottie mute button is added between 0
     * and 1 in the row.
     */
    AppCompatImageView[] imageViews = new AppCompatImageView[4];
    /**
     * Index 0 is the title line and 1 the subtitle; both move through the preparing, done and
     * failed texts.
     */
    TextView[] actionTextView = new TextView[2];

    FrameLayout.LayoutParams videoParams;
    FrameLayout.LayoutParams percentageParams;

    LinearLayout linearLayout;

    /**
     * Its generated video name is appended to the videos folder wherever the output file is
     * needed.
     */
    Encoder2 videoEncoder;

    BackDrawable backDrawable;

    /**
     * Kept in a field so setCreated can dismiss it if encoding finishes while the sheet is still
     * open.
     */
    BottomSheet1 exitBottomSheet;

    boolean muted = false;

    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Replaced by a new animator on every mute toggle.
     */
    ValueAnimator valueAnimator;

    /**
     * Set to true only in setDone, after the playback source is assigned; it stays false after a
     * failure.
     */
    public boolean videoCreatedSuccessfully = false;

    /**
     * Builds nothing, so onCreateView would return a null parentView with this constructor.
     */
    public VideoPreviewFragment() {
    }

    /**
     * All UI is built and encoding starts here, before the fragment is attached or its view is
     * requested.
     */
    public VideoPreviewFragment(Context context, final VideoMakerActivity.VideoView view) {

        this.context = context;

        Window window = ((AppCompatActivity) context).getWindow();
        Utilities.setStatusBarColor(window, 0xFF202020);
        Utilities.setNavigationBarColor(window, 0xFF202020);

        parentView = new FrameLayout(context);

        parentView.setClickable(true);
        parentView.setFocusable(true);

        parentView.setBackgroundColor(0xFF202020);

        videoScreen = new VideoScreen(context);
        // Fills the parent (-1 is MATCH_PARENT) minus 35dp on top and 180dp at the bottom, leaving
        // room for the texts and the button row.
        videoParams = new FrameLayout.LayoutParams(-1, -1);
        videoParams.topMargin = Utilities.dp(35);
        videoParams.bottomMargin = Utilities.dp(180);
        parentView.addView(videoScreen, videoParams);

        radialProgressView = new RadialProgressView(context);
        // In a FrameLayout with centre gravity, the bottom margin shifts the 70dp ring 100dp above
        // the centre.
        percentageParams = new FrameLayout.LayoutParams(Utilities.dp(70), Utilities.dp(70));
        percentageParams.gravity = Gravity.CENTER;
        percentageParams.bottomMargin = Utilities.dp(100);
        parentView.addView(radialProgressView, percentageParams);

        actionTextView[0] = new TextView(context);

        actionTextView[0].setTextSize(18);
        actionTextView[0].setGravity(Gravity.CENTER);
        actionTextView[0].setTypeface(Utilities.getRubotoFont());
        actionTextView[0].setTextColor(0xFFEDEDED);
        // Replaced by the preparing text right after the encoder starts.
        actionTextView[0].setText(context.getString(R.string.craetingTitle));

        // The title spans 120–175dp above the bottom and the subtitle 90–125dp, so the two stack
        // with a 5dp overlap.
        FrameLayout.LayoutParams actionTextViewLayoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(55));
        actionTextViewLayoutParams.gravity = Gravity.BOTTOM;
        actionTextViewLayoutParams.leftMargin = Utilities.dp(20);
        actionTextViewLayoutParams.rightMargin = Utilities.dp(20);
        actionTextViewLayoutParams.bottomMargin = Utilities.dp(120);
        parentView.addView(actionTextView[0], actionTextViewLayoutParams);

        actionTextView[1] = new TextView(context);

        actionTextView[1].setTextSize(13);
        actionTextView[1].setGravity(Gravity.CENTER);
        actionTextView[1].setTypeface(Utilities.getRubotoFont());
        actionTextView[1].setTextColor(0xFFE6E6E6);
        actionTextView[1].setText(context.getString(R.string.craetingSubTitle));

        FrameLayout.LayoutParams subActionTextViewLayoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(35));
        subActionTextViewLayoutParams.gravity = Gravity.BOTTOM;
        subActionTextViewLayoutParams.leftMargin = Utilities.dp(20);
        subActionTextViewLayoutParams.rightMargin = Utilities.dp(20);
        subActionTextViewLayoutParams.bottomMargin = Utilities.dp(90);
        parentView.addView(actionTextView[1], subActionTextViewLayoutParams);

        linearLayout = new LinearLayout(context);

        linearLayout.setPadding(Utilities.dp(10), 0, Utilities.dp(10), 0);
        // Colour -1 is white, and an alpha of 10 out of 255 leaves only a faint translucent pill
        // behind the buttons.
        linearLayout.setBackground(Draw.roundRectDrawable(Utilities.dp(10), ColorUtils.setAlphaComponent(-1, 10)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        imageViews[0] = new AppCompatImageView(context);
        imageViews[0].setPadding(Utilities.dp(7), Utilities.dp(7), Utilities.dp(7), Utilities.dp(7));
        imageViews[0].setBackground(Draw.circleSelectorDrawable(0));
        backDrawable = new BackDrawable(context);
        // Shows a close icon while encoding runs; setCreated switches it back to an arrow.
        backDrawable.setToClose(true);
        imageViews[0].setImageDrawable(backDrawable);
        imageViews[0].setColorFilter(Color.WHITE);
        imageViews[0].setOnClickListener(v -> {

            // Once done, leaving needs no confirmation: the fragment is removed with a fade and
            // the activity's exit runs.
            if (videoCreatedSuccessfully) {

                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .remove(VideoPreviewFragment.this).commit();
                ((VideoMakerActivity) requireActivity()).exit();

            } else {
                // Encoding still running: ask before leaving
                exitSheet();
            }
        });
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(Utilities.dp(42), Utilities.dp(42));
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams.leftMargin = Utilities.dp(10);
        buttonLayoutParams.rightMargin = Utilities.dp(10);
        linearLayout.addView(imageViews[0], buttonLayoutParams);

        lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation(R.raw.media_mute_unmute);
        // The Lottie button gets 6dp padding while the plain icons below get 8dp.
        final int pad = Utilities.dp(6);
        lottieAnimationView.setPadding(pad, pad, pad, pad);
        lottieAnimationView.setBackground(Draw.circleSelectorDrawable(0));
        // Tints the Lottie layers with -1, which is white.
        Draw.paintLottie(lottieAnimationView, -1);
        lottieAnimationView.setOnClickListener(view1 -> {

            if (videoCreatedSuccessfully) {

                // The player may be null if playback is not prepared; the toggle is then skipped,
                // but the vibration still runs.
                MediaPlayer mediaPlayer = videoScreen.getMediaPlayer();
                if (mediaPlayer != null) {

                    muted = !muted;

                    if (muted) {
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mediaPlayer.setVolume(1, 1);
                    }
                    playLottieAnimation(muted);
                }

                MyVibrationEffect.IMPACT_SOFT.vibrate(context);

            } else {
                // Before the video exists, a tap only shakes the button.
                Utilities.shakeUp(context, view1);
            }

        });

        linearLayout.addView(lottieAnimationView, buttonLayoutParams);

        final int p = Utilities.dp(8);
        imageViews[1] = new AppCompatImageView(context);
        imageViews[1].setPadding(p, p, p, p);
        imageViews[1].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[1].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_openin));
        imageViews[1].setColorFilter(Color.WHITE);
        imageViews[1].setOnClickListener(v -> {

            if (videoCreatedSuccessfully) {

                String path = StorageUtils.getFile(context, StorageUtils.FileName.VIDEOS_FILE) + "/" + videoEncoder.getGeneratedVideoName();
                // FileProvider turns the file into a content URI under this authority; it throws
                // IllegalArgumentException if the file is outside the paths configured for that
                // provider.
                Uri videoUri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", new File(path));

                Intent chooser = new Intent(android.content.Intent.ACTION_VIEW);
                chooser.setDataAndType(videoUri, "video/mp4");
                // Without this flag the receiving app could not read the content URI.
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(chooser, "Read Video using"));

                MyVibrationEffect.IMPACT_SOFT.vibrate(context);

            } else {
                Utilities.shakeUp(context, v);
            }

        });
        linearLayout.addView(imageViews[1], buttonLayoutParams);

        imageViews[2] = new AppCompatImageView(context);
        imageViews[2].setPadding(p, p, p, p);
        imageViews[2].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[2].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.media_download));
        imageViews[2].setColorFilter(Color.WHITE);
        imageViews[2].setOnClickListener(v -> {

            if (videoCreatedSuccessfully) {

                // Reports success only when a file exists at the path of the returned URI;
                // otherwise the callback does nothing.
                MediaUtils.OnSaved onSaved = uri -> {

                    File file = new File(uri.getPath());

                    if (file.exists()) {
                        Toast.makeText(context, context.getString(R.string.dialogDone), Toast.LENGTH_SHORT).show();
                        Utilities.vibrate(context, 10);
                    }

                };

                // Passes the generated video's path with the "mp4" extension to
                // MediaUtils.saveFile, which reports back through onSaved.
                MediaUtils.saveFile(StorageUtils.getFile(context,
                        StorageUtils.FileName.VIDEOS_FILE) + "/" + videoEncoder.getGeneratedVideoName(),
                        context, 0, "mp4", onSaved);

                MyVibrationEffect.IMPACT_SOFT.vibrate(context);

            } else {
                Utilities.shakeUp(context, v);
            }

        });
        linearLayout.addView(imageViews[2], buttonLayoutParams);

        imageViews[3] = new AppCompatImageView(context);
        imageViews[3].setPadding(p, p, p, p);
        imageViews[3].setBackground(Draw.circleSelectorDrawable(0));
        imageViews[3].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_share));
        imageViews[3].setColorFilter(Color.WHITE);
        imageViews[3].setOnClickListener(v -> {

            if (videoCreatedSuccessfully) {

                File file = new File(StorageUtils.getFile(context,
                        StorageUtils.FileName.VIDEOS_FILE) + "/" + videoEncoder.getGeneratedVideoName());
                Uri videoUri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", file);

                Intent share = new Intent(Intent.ACTION_SEND);
                // A generic video MIME type lets any video-capable target appear in the share
                // sheet, which gets an empty title.
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, ""));

                MyVibrationEffect.IMPACT_SOFT.vibrate(context);

            } else {
                Utilities.shakeUp(context, v);
            }

        });
        linearLayout.addView(imageViews[3], buttonLayoutParams);

        // Wraps its content (-2 is WRAP_CONTENT), so the pill is only as wide as its buttons and
        // sits centred 15dp above the bottom.
        FrameLayout.LayoutParams LinearLayoutParams = new FrameLayout.LayoutParams(-2, Utilities.dp(48));
        LinearLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        LinearLayoutParams.bottomMargin = Utilities.dp(15);
        parentView.addView(linearLayout, LinearLayoutParams);

        // Takes the activity's VideoView and the paths from VideoDataUtilities as the encoder's
        // input.
        videoEncoder =
                new Encoder2(context,
                        view,
                        VideoDataUtilities.getPaths());

        // The encoder drives the ring's progress itself.
        videoEncoder.setRadialProgressView(radialProgressView);
        // A true result leads to the done state and playback; false only changes the texts.
        videoEncoder.setEncodingCallback(finished -> {

            if (finished) {

                setDone();

            } else {

                setFailed();

            }

        });
        // Encoding starts before the status texts change, so the creating texts set above are
        // replaced at once by the preparing ones.
        videoEncoder.start();

        actionTextView[0].setText(context.getString(R.string.preparingTitle));
        actionTextView[1].setText(context.getString(R.string.preparingSubTitle));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the same prebuilt view each time; nothing is inflated.
        return parentView;
    }

    /**
     * Points the player at the finished file; it is only called from setDone.
     */
    private void setVideo() {
        videoScreen.setVideoReady(StorageUtils.getFile(context,
                StorageUtils.FileName.VIDEOS_FILE) + "/" + videoEncoder.getGeneratedVideoName());
    }

    /**
     * Builds the same path as the action buttons; it is meaningful only once the encoder has
     * produced its file.
     */
    public String getVideoPath() {
        return StorageUtils.getFile(context,
                StorageUtils.FileName.VIDEOS_FILE) + "/" + videoEncoder.getGeneratedVideoName();
    }

    /**
     * Switches the UI to the finished state and dismisses any open exit sheet, since the
     * confirmation no longer applies.
     */
    private void setCreated() {

        radialProgressView.setVisibility(View.GONE);

        backDrawable.setToClose(false);

        actionTextView[0].setText(context.getString(R.string.doneCreatingTitle));
        actionTextView[1].setText(context.getString(R.string.doneCreatingSubTitle));

        if (exitBottomSheet != null && exitBottomSheet.isShowing()) {
            exitBottomSheet.dismiss();
        }

    }

    /**
     * The flag is set last, so the buttons stay inactive until the UI and playback are both set
     * up.
     */
    private void setDone() {
        setCreated();
        setVideo();

        videoCreatedSuccessfully = true;
    }

    /**
     * Only the texts change; the flag stays false, so the buttons keep shaking and the close
     * button still opens the sheet.
     */
    private void setFailed() {
        actionTextView[0].setText(context.getString(R.string.failedCreatingTitle));
        actionTextView[1].setText(context.getString(R.string.failedCreatingSubTitle));
    }

    /**
     * Plays the first half of the Lottie file: muting animates progress from 0 to 0.5, and
     * unmuting runs from 0.5 back to 0, over 600ms with deceleration.
     */
    private void playLottieAnimation(final boolean checked) {

        valueAnimator = ValueAnimator.ofFloat(checked ? 0f : 0.5f, checked ? 0.5f : 0f);
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(decelerateInterpolator);
        valueAnimator.addUpdateListener(valueAnimator2 -> {

            final float animatedValue = (float) valueAnimator2.getAnimatedValue();

            lottieAnimationView.setProgress(animatedValue);
        });
        valueAnimator.start();
    }

    /**
     * A new sheet is built on each call and stored in the field, replacing any earlier reference.
     */
    private void exitSheet() {

        exitBottomSheet = new BottomSheet1(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTextView = new TextView(context);
        titleTextView.setTypeface(Utilities.getTitleTypeFace());
        titleTextView.setTextColor(0xFF202020);
        titleTextView.setTextSize(17f);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(getString(R.string.videoCreatingFinishDialogTitle));

        LinearLayout.LayoutParams titleTextViewLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        titleTextViewLayoutParams.leftMargin = Utilities.dp(20);
        titleTextViewLayoutParams.topMargin = Utilities.dp(25);
        titleTextViewLayoutParams.rightMargin = Utilities.dp(20);

        linearLayout.addView(titleTextView, titleTextViewLayoutParams);
        TextView messageTextView = new TextView(context);
        messageTextView.setTextColor(0xFF252525);
        messageTextView.setTextSize(14.5f);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setText(getString(R.string.videoCreatingFinishDialogMessage));

        LinearLayout.LayoutParams messageTextViewLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        messageTextViewLayoutParams.leftMargin = Utilities.dp(20);
        messageTextViewLayoutParams.topMargin = Utilities.dp(20);
        messageTextViewLayoutParams.rightMargin = Utilities.dp(20);

        linearLayout.addView(messageTextView, messageTextViewLayoutParams);

        TextView yesTextView = new TextView(context);
        yesTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(12), 0xFF202020, Values.getSelectorColor()));
        // Uses 18sp on tablets and 15sp elsewhere.
        yesTextView.setTextSize(Utilities.isTablet() ? 18 : 15);
        yesTextView.setGravity(Gravity.CENTER);
        yesTextView.setTextColor(Color.WHITE);
        yesTextView.setText(getString(R.string.mainExitDialogTitle));
        yesTextView.setTextLocale(Locale.ENGLISH);
        yesTextView.setTypeface(Utilities.getTitleTypeFace());
        // Cancels encoding, then waits 500ms before removing the fragment and exiting;
        // requireActivity throws if the fragment is detached when the delayed task runs.
        yesTextView.setOnClickListener(v -> {

            videoEncoder.cancel();
            MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            new Handler().postDelayed(() -> {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .remove(VideoPreviewFragment.this).commit();
                ((VideoMakerActivity) requireActivity()).exit();
            }, 500);

        });
        // Adds the press scale effect to the confirm button.
        ScaleStateAnimator.apply(yesTextView);
        LinearLayout.LayoutParams yesTextViewLayoutParams = new LinearLayout.LayoutParams(-1, Utilities.dp(46));
        yesTextViewLayoutParams.leftMargin = Utilities.dp(15);
        yesTextViewLayoutParams.topMargin = Utilities.dp(25);
        yesTextViewLayoutParams.rightMargin = Utilities.dp(15);
        yesTextViewLayoutParams.bottomMargin = Utilities.dp(15);
        linearLayout.addView(yesTextView, yesTextViewLayoutParams);
        exitBottomSheet.setView(linearLayout);
        // A 0.1 dim keeps the preview visible behind the sheet, and the navigation bar colour
        // matches the fragment's dark background.
        exitBottomSheet.setDimAmnt(0.1f);
        exitBottomSheet.setBackgroundColor(Color.WHITE);
        Utilities.setNavigationBarColor(exitBottomSheet.getWindow(), 0xFF202020);
        exitBottomSheet.show();
    }

}
