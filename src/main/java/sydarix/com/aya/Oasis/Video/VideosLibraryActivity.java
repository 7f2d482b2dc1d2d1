/*
 * Shows the saved videos folder as a three-column grid, with a selection mode for deleting several
 * clips, an empty state when nothing is listed, and a full-screen preview fragment for one clip.
 * onCreate lists the folder into videosPaths and hands that array to VideosLibraryAdapter. The
 * adapter reports entry into selection mode through onSelectionModeToggle; the back button and the
 * hidden delete button then change roles until endSelectionMode runs. Deleting in bulk, or from
 * the preview when its context is this activity, re-lists the folder through the overridden
 * recreate, which swaps in a new adapter instead of restarting the activity. VideoPreviewFragment
 * snapshots the view it is given, blurs it as a backdrop, fades in a player with mute, share,
 * open-in, save and delete buttons, and removes itself once its fade-out ends.
 */
package sydarix.com.aya.Oasis.Video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.MediaUtils;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Video.ui.VideoScreen1;
import sydarix.com.aya.Oasis.Video.ui.VideosLibraryItemView;
import sydarix.com.aya.R;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.EmptyCellView;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosLibraryActivity extends BaseActivity implements VideosLibraryAdapter.SelectionModeCAllBack {
    VideosLibraryAdapter gridVideosAdapter;
    /**
     * Absolute paths built from the folder path plus each name File.list returns, in that order;
     * adapter positions index straight into this array. It stays null when the folder is missing
     * or cannot be listed.
     */
    String[] videosPaths;
    TextView emptyCreateTextView;
    EmptyCellView emptyCellView;
    LinearLayout emptyView;
    /**
     * Folder handle reassigned by every method that lists or deletes, so it always reflects the
     * latest lookup of the videos folder.
     */
    File file;
    BackDrawable backDrawable;
    ActionBar actionBar;
    ParentView parentView;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        backDrawable = new BackDrawable(this);
        ((AppCompatImageView)actionBar.getChildAt(1)).setImageDrawable(backDrawable);
        ArrayList<Integer> actionBarItems = new ArrayList<>();
        actionBarItems.add(R.drawable.add);
        actionBarItems.add(R.drawable.menu_delete);
        // The two added items become children 2 and 3, which the code below uses as the add button
        // and the delete button.
        actionBar.addItems(actionBarItems);
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());
        int padding = Utilities.dp(6);
        actionBar.getChildAt(2).setPadding(padding, padding, padding, padding);
        // The add button gets extra inner padding and opens the video creator.
        actionBar.getChildAt(2).setOnClickListener(v -> createVideo());
        // The delete button starts fully transparent and flattened to zero height;
        // animateViewVisibility grows it back only while selection mode is on.
        actionBar.getChildAt(3).setAlpha(0f);
        actionBar.getChildAt(3).setScaleY(0f);
        actionBar.getChildAt(3).setOnClickListener(v -> {
            MessageDialog messageDialog;
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.clipLibraryDeleteTitle));
            messageDialog.setMessage(getString(R.string.clipsLibraryDeleteMessage));
            messageDialog.setNegative(getString(R.string.dialogCancel));
            // Deletion runs only from the positive button, and the dialog is dismissed after the
            // files are gone and the grid has been rebuilt.
            messageDialog.setPositive(getString(R.string.dialogDelete), v1 -> {
                deleteSelectedVideos();
                messageDialog.dismiss();
            });
            messageDialog.show();
        });

        parentView = new ParentView(this, actionBar);
        parentView.setId(R.id.container);
        setContentView(parentView);

        gridView = new GridView(this);
        gridView.setScrollBarSize(0);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(3);



            // Lists the folder once at startup. If the folder does not exist, is not a directory,
            // or list returns null, videosPaths stays null and the adapter is built with null.
            file = new File(StorageUtils.getFile(this,StorageUtils.FileName.VIDEOS_FILE));
                if ( file.exists() && file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null) {
                        videosPaths = new String[files.length];
                        for (int i = 0; i < files.length; i++) {
                            videosPaths[i] = file.getPath() + "/" + files[i];
                        }
                    }
                }


        gridVideosAdapter = new VideosLibraryAdapter(this, videosPaths);
        gridVideosAdapter.setSelectionModeCAllBack(this);
        gridVideosAdapter.setActivity(this);
        gridVideosAdapter.setParentView(parentView);
        gridView.setAdapter(gridVideosAdapter);
        // -1 is MATCH_PARENT; the 56dp top margin places the grid below the action bar, with 1dp
        // gutters at the sides.
        FrameLayout.LayoutParams gridViewParams = new FrameLayout.LayoutParams(-1, -1);
        gridViewParams.leftMargin = Utilities.dp(1);
        gridViewParams.topMargin = Utilities.dp(56);
        gridViewParams.rightMargin = Utilities.dp(1);
        parentView.addView(gridView, gridViewParams);


        emptyView = new LinearLayout(this);
        emptyView.setVisibility(View.GONE);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyCellView = new EmptyCellView(this, R.raw.turtle_watching);
        emptyCellView.setText(getString(R.string.libraryEmptyMessage));
        emptyView.addView(emptyCellView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        emptyCreateTextView = new TextView(this);
        emptyCreateTextView.setGravity(Gravity.CENTER);
        emptyCreateTextView.setTextColor(Utils.getAccentColor());
        emptyCreateTextView.setTextSize(16);
        emptyCreateTextView.setTypeface(Utilities.getTitleTypeFace());
        emptyCreateTextView.setText(getString(R.string.libraryCreateButton));
        emptyCreateTextView.setPadding(padding*2, padding, padding*2 , padding);
        emptyCreateTextView.setBackground(Draw.rectSelectorDrawable(this, Utils.getAccentColor(),8));
        emptyCreateTextView.setOnClickListener(v -> createVideo());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyView.addView(emptyCreateTextView, layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams ( FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
        // The empty state sits 55dp down, under the action bar, and covers the grid area.
        params.topMargin = Utilities.dp(55) ;
        parentView.addView(emptyView , params);

        // A missing folder (null array) and an empty folder both show the empty state.
        if (videosPaths == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (videosPaths.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The bottom banner is added only when data is on and the grid has videos. In every other
        // case, including data off with videos listed, the empty cell's own ad is loaded instead.
        if (Utilities.isDataOn(this) && emptyView.getVisibility() != View.VISIBLE) {
            BannerAdView bannerAdView = new BannerAdView(this);
            bannerAdView.showWhenLoaded(true);
            bannerAdView.buildAd();
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams ( FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.BOTTOM;
            parentView.addView(bannerAdView , params1);
        } else {
            emptyCellView.loadAd();
        }
    }
    /**
     * Ends selection mode before leaving, so the grid is back in its normal state on return; the
     * intent carries "create" set to true.
     */
    private void createVideo() {
        endSelectionMode();
        OasisActivity oasisActivity = new OasisActivity();
        Intent i = new Intent(VideosLibraryActivity.this, oasisActivity.getClass());
        i.putExtra("create",true);
        startActivity(i);
        overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);
    }
    @Override
    public void onSelectionModeToggle() {
        backDrawable.setToClose(true);
        animateViewVisibility(actionBar.getChildAt(3), true);
        // Visible cell count minus one: with the first visible position at 3 and the last at 11, p
        // is 8 and children 0 through 8, nine cells, are updated. Child indexes are relative to
        // the first visible cell, not adapter positions.
        int p = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition();
        for (int i = 0; i <= p; i++) {
            ((VideosLibraryItemView) gridView.getChildAt(i)).setSelectionMode(true);
        }
    }
    /**
     * Reverses onSelectionModeToggle: turns the adapter's mode off, turns the close icon back into
     * a back arrow, collapses the delete button, and clears mode and selection on each visible
     * cell.
     */
    public void endSelectionMode() {
        gridVideosAdapter.setSelectionMode(false);
        backDrawable.setToClose(false);
        animateViewVisibility(actionBar.getChildAt(3), false);
        int p = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition();

        for (int i = 0; i <= p; i++) {
            ((VideosLibraryItemView) gridView.getChildAt(i)).setSelectionMode(false);
            ((VideosLibraryItemView) gridView.getChildAt(i)).setSelected(false, false);
        }
    }
    @Override
    public void onBackPressed() {
        int animationId = R.anim.slide_out_left;
        if(SetConfig.isTransitionUp()){
            animationId = R.anim.input_method_exit;
        }

        if (gridVideosAdapter.isSelectionMode) {
            endSelectionMode();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.no_animation, animationId);
        }
    }
    private void deleteSelectedVideos(){
        // Only acts when the folder still exists and a listing was made; otherwise nothing is
        // deleted and selection mode stays on.
        file = new File(StorageUtils.getFile(this,StorageUtils.FileName.VIDEOS_FILE));
        if ( file.exists() && file.isDirectory()) {
            if (videosPaths != null) {
                List<String> temp = new ArrayList<>();
                // Turns each selected adapter position into its path first, so the set of files to
                // delete is fixed before any file is removed.
                for (int j = 0; j < gridVideosAdapter.getSelectedPositionsArray().size(); j++) {
                    temp.add(videosPaths[gridVideosAdapter.getSelectedPositionsArray().get(j)]);
                }
                // Deletes every listed path that was selected; the boolean result of delete is
                // ignored, so a file that cannot be removed simply shows up again after the
                // re-listing.
                for (String strings : videosPaths) {
                    if (temp.contains(strings)) {
                        new File(strings).delete();
                    }
                }
                // recreate installs a fresh adapter before endSelectionMode runs, so
                // endSelectionMode turns off selection mode on the new adapter and then resets the
                // grid's visible cells.
                recreate();
                endSelectionMode();
            }
        }

    }
    @Override
    public void recreate(){
        file = new File(StorageUtils.getFile(this,StorageUtils.FileName.VIDEOS_FILE));
        // If the folder is gone or cannot be listed, videosPaths keeps the array from the previous
        // listing.
        if ( file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                videosPaths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    videosPaths[i] = file.getPath() + "/" + files[i];
                }
            }
        }
        // A new adapter rather than an update, so selection state kept in the old one is dropped
        // with it.
        gridVideosAdapter = new VideosLibraryAdapter(this, videosPaths);
        gridVideosAdapter.setSelectionModeCAllBack(this);
        gridVideosAdapter.setActivity(this);
        gridVideosAdapter.setParentView(parentView);
        gridView.setAdapter(gridVideosAdapter);
        // This only ever shows the empty state and loads its ad; it never hides the empty view
        // once the grid has entries again.
        if(videosPaths.length <  1){
            emptyView.setVisibility(View.VISIBLE);
            emptyCellView.loadAd();
        }
    }
    //region Adapter
    public static class VideoLibraryAdapter extends Fragment {
        
    }
    //endregion

    //region Preview Fragment

    public static class VideoPreviewFragment extends Fragment {
        View parentView;
        PreviewContainer previewContainer;


        /**
         * Used when the system re-instantiates the fragment after its activity is recreated;
         * previewContainer is then null, which onCreateView handles.
         */
        public VideoPreviewFragment() {
        }

        public VideoPreviewFragment(View parentView , String VIDEO_PATH , Context context) {
            // Must be assigned before PreviewContainer is built, because that constructor draws
            // this view into its backdrop bitmap.
            this.parentView = parentView;
            previewContainer = new PreviewContainer(context, VIDEO_PATH);
            // Tapping anywhere on the preview that no button handles closes it.
            previewContainer.setOnClickListener(v -> Dismiss() );

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Restored by the system after its activity was recreated, without the video and the
            // snapshot the constructor takes: it closes, as a tap would.
            if (previewContainer == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return null;
            }

            // The views start hidden and fade in. The video is handed to the player only when this
            // fade ends.
            previewContainer.Animate(true);
            return previewContainer;
        }

        /**
         * Fades the preview out; the fragment removes itself when that animation ends.
         */
        public void Dismiss(){
            previewContainer.Animate(false);
        }

        /**
         * Inner class, so it reads the fragment's parentView and calls the fragment's getString,
         * startActivity and requireActivity. Because of that it must be built after parentView is
         * set.
         */
        public class PreviewContainer extends FrameLayout {
            ValueAnimator valueAnimator;
            VideosLibraryActivity videosLibraryActivity;
            private AnimatorSet animatorSet;
            VideoScreen1 videoScreen;
            LinearLayout linearLayout;
            LottieAnimationView lottieAnimationView;
            String VIDEO_PATH;
            ImageView imageView;
            AppCompatImageView[] imageViews = new AppCompatImageView[4];
            boolean muted = false;
            Bitmap blurredBitmap;
            private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

            /**
             * The order of children defines stacking: blurred backdrop at the bottom, the player
             * above it, and the button row on top.
             */
            public PreviewContainer(Context context , String VIDEO_PATH) {
                super(context);
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
                this.VIDEO_PATH = VIDEO_PATH;
                imageView = new ImageView(context);
                addView(imageView , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
                // Snapshots parentView at its current size. parentView must already be laid out,
                // since Bitmap.createBitmap rejects a zero width or height.
                Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth() , parentView.getHeight() , Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                parentView.draw(canvas);
                blurredBitmap = Utilities.blurBitmap(bitmap , 8);

                imageView.setImageBitmap(blurredBitmap);

                videoScreen = new VideoScreen1(context);
                FrameLayout.LayoutParams videoScreenParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                videoScreenParams.topMargin = Utilities.dp(40);
                // The player fills the screen except 40dp at the top and 150dp at the bottom,
                // leaving room for the button row placed 60dp above the bottom edge.
                videoScreenParams.bottomMargin = Utilities.dp(150);
                addView(videoScreen, videoScreenParams);

                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                lottieAnimationView = new LottieAnimationView(context);
                lottieAnimationView.setAnimation(R.raw.media_mute_unmute);
                int padding = Utilities.dp(6);
                lottieAnimationView.setPadding(padding, padding, padding, padding);
                lottieAnimationView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
                int acColor = Utils.getTextColor();
                Draw.paintLottie(lottieAnimationView,acColor);
                // Mute works only once VideoScreen1 exposes a MediaPlayer. Each tap flips muted,
                // sets both channels to 0 or full volume, and plays the matching half of the
                // Lottie icon.
                lottieAnimationView.setOnClickListener(v -> {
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
                });
                // One 42dp square params object with 10dp side margins is shared by all five
                // buttons in the row.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams (
                        Utilities.dp(42), Utilities.dp(42));
                imageParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                imageParams.leftMargin = Utilities.dp(10);
                imageParams.rightMargin = Utilities.dp(10);
                linearLayout.addView(lottieAnimationView, imageParams);

                int imagePadding = Utilities.dp(8);
                //1
                imageViews[0] = new AppCompatImageView(context);
                imageViews[0].setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                imageViews[0].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
                imageViews[0].setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_share));
                imageViews[0].setColorFilter(acColor);
                imageViews[0].setOnClickListener(v -> {
                    File videoFile = new File(VIDEO_PATH);
                    // Exposes the file through the app's FileProvider authority, and the
                    // read-grant flag lets the receiving app open that content URI. startActivity
                    // here is the fragment's, so the fragment must still be attached.
                    Uri uri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", videoFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                });
                linearLayout.addView(imageViews[0], imageParams);
                //2
                imageViews[1] = new AppCompatImageView(context);
                imageViews[1].setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                imageViews[1].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
                imageViews[1].setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_openin));
                imageViews[1].setColorFilter(acColor);
                imageViews[1].setOnClickListener(v -> {
                    File videoFile = new File(VIDEO_PATH);
                    Uri uri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", videoFile);
                    // Same URI scheme as share, but offered to viewers as video/mp4 through a
                    // chooser.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(uri, "video/mp4");
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(viewIntent, "Read Video using"));
                });
                linearLayout.addView(imageViews[1], imageParams);
                //3
                imageViews[2] = new AppCompatImageView(context);
                imageViews[2].setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                imageViews[2].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
                imageViews[2].setImageDrawable(ContextCompat.getDrawable(context,R.drawable.media_download));
                imageViews[2].setColorFilter(acColor);
                imageViews[2].setOnClickListener(v -> {
                    // Confirms with a toast and a short vibration only when the saved file exists
                    // at the returned URI's path; otherwise the tap gives no feedback.
                    MediaUtils.OnSaved onSaved = uri -> {
                        File f = new File(uri.getPath());
                        if(f.exists()) {
                            Toast.makeText(context, context.getString(R.string.dialogDone), Toast.LENGTH_SHORT).show();
                            Utilities.vibrate(context, 10);
                        }
                    };
                    MediaUtils.saveFile(VIDEO_PATH, context, 0, "mp4", onSaved);
                   
                });
                linearLayout.addView(imageViews[2], imageParams);
                //4
                imageViews[3] = new AppCompatImageView(context);
                imageViews[3].setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                imageViews[3].setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
                imageViews[3].setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_delete));
                imageViews[3].setColorFilter(-6203561);
                // Deletes only this clip after confirmation, using its own dialog text and a fixed
                // tint on the icon.
                imageViews[3].setOnClickListener(v -> {
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setTitle(getString(R.string.clipLibraryDeleteTitle));
                    messageDialog.setMessage(getString(R.string.clipLibraryDeleteMessage));
                    messageDialog.setNegative(getString(R.string.dialogCancel));
                    messageDialog.setPositive(getString(R.string.dialogDelete), v1 -> {
                        messageDialog.show();
                        File videoFile = new File(VIDEO_PATH);
                        if (videoFile.exists()) {
                            videoFile.delete(); // Delete the video file
                        }
                        // Starts the fade-out, which removes the fragment when it ends, while the
                        // grid is rebuilt right away.
                        Animate(false);
                        try {
                            // The grid is refreshed only when the context is a
                            // VideosLibraryActivity; any exception from the cast or the rebuild is
                            // swallowed, so the file is still deleted and the preview still
                            // closes.
                            videosLibraryActivity = (VideosLibraryActivity) context;
                            videosLibraryActivity.recreate();
                        }catch (Exception ignored){

                        }
                        messageDialog.dismiss();
                    });
                    messageDialog.show();
                });
                linearLayout.addView(imageViews[3], imageParams);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams (
                        FrameLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(42));
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = Utilities.dp(60);
                addView(linearLayout, layoutParams);
            }
            /**
             * Drives the icon between progress 0 (unmuted) and 0.5 (muted) over 600ms. Muting
             * plays 0 to 0.5, and unmuting plays it back from 0.5 to 0.
             */
            private void playLottieAnimation(boolean mute) {
                float startValue = mute ? 0f : 0.5f;
                float endValue = mute ? 0.5f : 0f;
                valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
                valueAnimator.setDuration(600);
                valueAnimator.setInterpolator(decelerateInterpolator);
                valueAnimator.addUpdateListener(animation -> {
                    float progress = (float) animation.getAnimatedValue();
                    lottieAnimationView.setProgress(progress);
                });
                valueAnimator.start();
            }
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            /**
             * Fades the preview in or out. animatorSet holds at most the running set, and is
             * cleared when a set finishes.
             */
            public void Animate(boolean show){
                if(show){
                    // The player starts at 95% scale and grows to full size while backdrop, player
                    // and buttons fade in together over 300ms.
                    float animateRatio = 0.95f;
                    imageView.setAlpha(0f);
                    linearLayout.setAlpha(0f);
                    videoScreen.setAlpha(0f);
                    videoScreen.setScaleX(animateRatio);
                    videoScreen.setScaleY(animateRatio);
                    if (animatorSet != null) {
                        // A running set is cancelled before a new one is built, so two sets never
                        // drive the same views at once.
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(imageView , View.ALPHA , 1f),
                            ObjectAnimator.ofFloat(linearLayout , View.ALPHA , 1f),
                            ObjectAnimator.ofFloat(videoScreen , View.ALPHA , 1f),
                            ObjectAnimator.ofFloat(videoScreen , View.SCALE_X , 1f),
                            ObjectAnimator.ofFloat(videoScreen , View.SCALE_Y , 1f)
                    );
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animatorSet = null;
                            // The clip is loaded into the player only after the fade-in completes.
                            videoScreen.setVideoReady(VIDEO_PATH);
                        }
                    });
                }else {
                    if (animatorSet != null) {
                        // Listeners are removed before cancelling, because cancel ends the set and
                        // would otherwise run its end callback, starting the video or removing the
                        // fragment while the fade-out begins.
                        animatorSet.removeAllListeners();
                        animatorSet.cancel();
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    // The inner video view is faded as well as its container; all four fade over
                    // 400ms.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(imageView , View.ALPHA , 0f),
                            ObjectAnimator.ofFloat(videoScreen , View.ALPHA , 0f),
                            ObjectAnimator.ofFloat(videoScreen.getVideoView() , View.ALPHA , 0f),
                            ObjectAnimator.ofFloat(linearLayout , View.ALPHA , 0f)
                    );
                    animatorSet.setDuration(400);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // requireActivity throws IllegalStateException once the fragment is
                            // detached, and then the removal is skipped.
                            try {
                                // commitAllowingStateLoss lets the removal go through even if the
                                // activity has already saved its state.
                                requireActivity().getSupportFragmentManager().beginTransaction().remove(VideoPreviewFragment.this).commitAllowingStateLoss();
                            }catch (IllegalStateException ignored){  }
                            animatorSet = null;
                        }
                    });
                }

                animatorSet.start();

            }
        }


    }
    //endregion
    //region Animations
    private AnimatorSet itemAnimation;
    /**
     * Shows or hides the action bar's delete button by animating alpha and vertical scale together
     * over 150ms: decelerating into view and accelerating out of it.
     */
    private void animateViewVisibility(View view, boolean appear) {
        if (itemAnimation != null) {
            // A toggle during a running animation cancels it, so the new one starts from the
            // button's current alpha and scale rather than jumping.
            itemAnimation.cancel();
            itemAnimation = null;
        }

        itemAnimation = new AnimatorSet();
        if (appear) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(view, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f)
            );
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());
            itemAnimation.playTogether(
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f)
            );
        }
        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on finish, and also on cancel, so a non-null itemAnimation always means
                // an animation is in progress.
                itemAnimation = null;
            }
        });

        itemAnimation.start();
    }
    //endregion
}
