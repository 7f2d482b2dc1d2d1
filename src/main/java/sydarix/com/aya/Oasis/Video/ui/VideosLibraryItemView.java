/*
 * Shows one video in a library grid: a centre-cropped thumbnail, a duration label, and a check
 * mark that is visible only in selection mode. The host wires the item up through its setters,
 * passing the activity, the container for previews, the shared list of selected positions, the
 * position, and the path. Setting the path reads the duration and starts loading the thumbnail. A
 * click either toggles the selection, records it in the shared list and animates the thumbnail's
 * inset, or replaces the container's fragment with a preview of the video.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Video.VideosLibraryActivity;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class VideosLibraryItemView extends FrameLayout {

    Context context;
    ImageView view;
    FrameLayout.LayoutParams imgParams;
    /**
     * Grid position that is recorded in selectedPositionsArray when this item is selected.
     */
    int position;
    /**
     * List shared with the host; it must be set before any click in selection mode.
     */
    ArrayList<Integer> selectedPositionsArray;
    AppCompatActivity activity;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    ValueAnimator valueAnimator;
    CustomCheck customCheck;
    FrameLayout.LayoutParams checkParams;
    boolean selectionMode;
    boolean isSelected;
    String path;

    TextView videoLenghtTextView;
    Draw.RoundRectDrawable textDrawable;
    /**
     * Once true, later setPath calls keep the current thumbnail and refresh only the path and the
     * duration.
     */
    boolean bitmapIsSet = false;

    VideosLibraryActivity.VideoPreviewFragment previewFragment;
    FrameLayout parentView;

    public VideosLibraryItemView(Context context) {
        super(context);
        this.context = context;

        // Each cell is a third of the screen wide and 1 / 0.65 times as tall; on a 1080-pixel
        // screen, width is 360 and height is (int) 553.8 = 553.
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        int height = (int) (width / 0.65f);
        setLayoutParams(new LayoutParams(-1 , height));

        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackground(Draw.createSimpleSelectorDrawable(0, Utils.getNeutralBorrowColor() , Utils.getSelectorColor()));
        imgParams = new LayoutParams(-1,-1);
        imgParams.leftMargin = Utilities.dp(1);
        imgParams.topMargin = Utilities.dp(1);
        imgParams.rightMargin = Utilities.dp(1);
        imgParams.bottomMargin = Utilities.dp(1);
        addView(view , imgParams);

        customCheck = new CustomCheck(context , 25, 3f, 1);
        customCheck.setVisibility(View.GONE);
        customCheck.setStrokeColor(0x97ffffff);
        checkParams = new FrameLayout.LayoutParams(Utilities.dp(28), Utilities.dp(28));
        checkParams.gravity = Gravity.CENTER;
        addView(customCheck , checkParams);




        videoLenghtTextView = new TextView(context);
        videoLenghtTextView.setGravity(Gravity.CENTER);
        videoLenghtTextView.setTextSize(10.5f);
        videoLenghtTextView.setTypeface(Typeface.DEFAULT_BOLD);
        int padd = Utilities.dp(6);
        videoLenghtTextView.setPadding(padd , padd / 2 , padd , padd / 2);
        videoLenghtTextView.setTextColor(Color.WHITE);
        textDrawable = new Draw.RoundRectDrawable();
        textDrawable.setCorners(padd);
        textDrawable.setColor(0x30000000);
        videoLenghtTextView.setBackground(textDrawable);

        FrameLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        textParams.bottomMargin = Utilities.dp(15);
        addView(videoLenghtTextView , textParams);


        setOnClickListener(v -> {
            if (selectionMode) {
                setSelected(!customCheck.isChecked() , true);
                if (isSelected) {
                    // The contains check stops a position from being added twice.
                    if (!selectedPositionsArray.contains(position))
                        selectedPositionsArray.add(position);
                } else {
                    if (selectedPositionsArray.size() > 0)
                        selectedPositionsArray.remove(Integer.valueOf(position));
                }

            } else {
                // Outside selection mode, activity, parentView and path must already be set.
                showPreview();
            }
        });
    }
    public void setSelected(boolean selected , boolean callback) {
        isSelected = selected;
        customCheck.setChecked(selected , callback);

        // A fresh params object is made on each call, and the animator's listener keeps writing
        // into the one made here.
        imgParams = new LayoutParams(-1,-1);

        // A selected item insets the thumbnail by dp(6) on each side and an unselected one by
        // dp(1). With callback, the margins animate between these values over 200 ms; without it,
        // they jump straight to the target.
        if (callback) {
            int start = selected ? Utilities.dp(1) : Utilities.dp(6);
            int end = selected ? Utilities.dp(6) : Utilities.dp(1);
            valueAnimator = ValueAnimator.ofInt(start , end);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(decelerateInterpolator);
            valueAnimator.addUpdateListener(valueAnimator -> {
                int av = (int)valueAnimator.getAnimatedValue();
                imgParams.leftMargin = av;
                imgParams.topMargin = av;
                imgParams.rightMargin = av;
                imgParams.bottomMargin = av;
                view.setLayoutParams(imgParams);
            });
            valueAnimator.start();
        } else {
            int p = selected ? Utilities.dp(6) : Utilities.dp(1);
            imgParams.leftMargin = p;
            imgParams.topMargin = p;
            imgParams.rightMargin = p;
            imgParams.bottomMargin = p;
            view.setLayoutParams(imgParams);
        }
    }

    private void showPreview() {
        // The preview fragment replaces whatever parentView currently holds, using parentView's id
        // as the container.
        previewFragment = new VideosLibraryActivity.VideoPreviewFragment(parentView , path , context);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(parentView.getId() , previewFragment)
                .commit();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        customCheck.setVisibility(selectionMode ?View.VISIBLE:View.GONE);
    }


    public void setSelectedPositionsArray(ArrayList<Integer> array) {
        this.selectedPositionsArray = array;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
        // The duration is read on the calling thread; only the thumbnail work runs in the
        // background.
        long videoDuration = getVideoDuration(path);
        setVideoLengthText(videoDuration);
        if (!bitmapIsSet) {
            setVideoThumbnail(path);
            bitmapIsSet = true;
        }
    }
    public String getPath() {
        return path;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setParentView(FrameLayout parentView) {
        this.parentView = parentView;
    }

    public void setVideoLengthText(long videoDuration) {
        // A non-positive duration, including the 0 from a failed read, leaves the label unchanged.
        // Hours are dropped: 3,725,000 ms gives 3725 s, which is 62 minutes and 5 seconds, then
        // minutes % 60 = 2, shown as 02:05.
        if (videoDuration > 0) {
            long seconds = videoDuration / 1000;
            long minutes = seconds/60;
            seconds %= 60;
            minutes %= 60;
            setVideoLengthText(String.format(Locale.ENGLISH , "%02d",minutes) + ":" + String.format(Locale.ENGLISH , "%02d",seconds));
        }
    }
    public void setVideoLengthText(String text) {
        videoLenghtTextView.setText(text);
    }

    public long getVideoDuration(String path) {
        long ret = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // parseLong throws when the duration key is missing, and that lands in the catch
            // below, leaving ret at 0.
            ret = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            // unreadable file or missing duration: report 0
        } finally {
            try {
                // Release sits in finally, so the retriever is freed on success and on failure
                // alike.
                retriever.release();
            } catch (IOException e) {
                Log.e("retriever.release()", "retriever : release failed ", e);
            }
        }
        return ret;
    }
    /**
     * Grabs a frame off the UI thread and applies it on the UI thread in onPostExecute.
     */
    private class backgroundWorker extends AsyncTask<Void , Void , Boolean> {
        String path;
        Bitmap bitmap;
        public backgroundWorker(String path) {
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(path));
                // The time is in microseconds, so this asks for a frame near the 1-second mark.
                bitmap = mediaMetadataRetriever.getFrameAtTime(1000000);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The return value is unused; onPostExecute checks the bitmap field instead.
            return null;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A null bitmap, from a failed read, leaves the existing image and background in
            // place.
            if (bitmap != null)
                view.setImageBitmap(bitmap);
        }
    }

    public void setVideoThumbnail(String path) {
        backgroundWorker worker = new backgroundWorker(path);
        worker.execute();
    }
    public void setVideoThumbnail1(String path) {
        File cacheDir = context.getExternalCacheDir();
        File thumbnailFile = new File(cacheDir , System.currentTimeMillis() + ".JPEG");
        String thumbnailPath = thumbnailFile.getPath();
        // ffmpeg writes one frame from the 1-second mark to a JPEG in the external cache, named
        // after the current time in milliseconds.
        String[] cmd = {"-i" , path , "-ss" , "00:00:01.000" , "-vframes" , "1" , thumbnailPath};
        FFmpegKit.executeWithArgumentsAsync(cmd , session -> {
            ReturnCode returnCode = session.getReturnCode();
            if (ReturnCode.isSuccess(returnCode)) {
                File file = new File(thumbnailPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                // The temporary JPEG is deleted after a successful run.
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }
            } else if (ReturnCode.isCancel(returnCode)) {

            }
        });
    }

}
