/*
 * Bottom sheet that previews a video file in a loop and offers one button to share that file. The
 * constructor stacks a framed video view over the button. The button builds a FileProvider URI for
 * videoPath, opens a share chooser with read permission granted, and then dismisses the sheet.
 * SingleVideoView restarts playback each time it finishes and paints a thick rounded stroke over
 * its own edges.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet1;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class SingleVerseVideoPreviewSheet extends BottomSheet1 {

    SingleVideoView singleVideoView;
    LinearLayout.LayoutParams videoLayoutParams;
    LinearLayout parentView;

    public SingleVerseVideoPreviewSheet(Context context, String videoPath) {
        super(context);

        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);


        singleVideoView = new SingleVideoView(context, videoPath);
        videoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoLayoutParams.leftMargin = Utilities.dp(16);
        videoLayoutParams.topMargin = Utilities.dp(20);
        videoLayoutParams.rightMargin = Utilities.dp(16);
        parentView.addView(singleVideoView, videoLayoutParams);

        TextView saveTheVideo = new TextView(context);
        saveTheVideo.setBackground(Draw.roundRectDrawable(Utilities.dp(8), Utils.getAccentColor()));
        saveTheVideo.setTextSize(Utilities.isTablet() ? 18 : 16);
        saveTheVideo.setGravity(Gravity.CENTER);
        saveTheVideo.setTextColor(Utils.getSolidColor());
        saveTheVideo.setText(context.getString(R.string.doneCreatingActionButton));
        saveTheVideo.setTextLocale(Locale.ENGLISH);
        saveTheVideo.setTypeface(Utilities.getRubotoFont());
        LinearLayout.LayoutParams m_button_layout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utilities.dp(48));
        m_button_layout_params.leftMargin = Utilities.dp(16);
        m_button_layout_params.topMargin = Utilities.dp(25);
        m_button_layout_params.rightMargin = Utilities.dp(16);
        m_button_layout_params.bottomMargin = Utilities.dp(10);

        // videoPath must lie inside a path exposed by the provider with this authority, or no URI
        // can be built for the share.
        saveTheVideo.setOnClickListener(v -> {
            File imagePath = new File(videoPath);
            Uri videoUri = FileProvider.getUriForFile(context,
                    "sydarix.com.aya.provider", imagePath);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM,videoUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, ""));

            // The sheet closes right after the chooser is started, whether or not anything is
            // shared.
            dismiss();
        });

        ScaleStateAnimator.apply(saveTheVideo);
        parentView.addView(saveTheVideo, m_button_layout_params);

        setView(parentView);
    }


    /**
     * Video player that restarts itself and gives its frame rounded corners by painting over them.
     */
    private static class SingleVideoView extends FrameLayout {
        VideoView videoView;
        RectF rectF = new RectF();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SingleVideoView(Context context, String videoPath) {
            super(context);

            videoView = new VideoView(context);

            // Starting again on completion makes the preview loop for as long as the view exists.
            videoView.setOnCompletionListener(
                    player -> videoView.start());

            videoView.setVideoPath(videoPath);
            videoView.start();

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the frame's height follows the
            // video.
            addView(videoView, -1, -2);

            paint.setColor(Utils.getDialogBackgroundColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utilities.dp(10));
        }

        /**
         * Runs after the children draw, so the stroke lands on top of the video. The 10 dp stroke
         * is centred 4 dp outside the bounds, reaching 1 dp inside the edges, and its 20 dp corner
         * radius covers the video's square corners in the colour from
         * Utils.getDialogBackgroundColor().
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            rectF.left = -Utilities.dp(4);
            rectF.top = -Utilities.dp(4);
            rectF.right = getMeasuredWidth() + Utilities.dp(4);
            rectF.bottom = getMeasuredHeight() + Utilities.dp(4);
            canvas.drawRoundRect(rectF, Utilities.dp(20), Utilities.dp(20), paint);
        }
    }
}
