/*
 * Plays a looping video inside a drawn phone outline. A VideoView fills the layout, and
 * dispatchDraw paints a 9:16 frame, a camera dot and a thick dark rounded stroke over it, so the
 * video seems to sit in the phone's screen. setVideoReady starts loading the file. onPrepared then
 * shows the video, sizes it from the frame rectangles that the last dispatchDraw computed, and
 * starts playback, so a draw pass must come before preparation for the size to match the frame.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import sydarix.com.aya.Utilities;

import androidx.annotation.NonNull;

public class VideoScreen extends FrameLayout implements MediaPlayer.OnPreparedListener {
    MediaPlayer mediaPlayer;

    Context context;

    /**
     * Width-to-height ratio of the drawn phone frame.
     */
    float scaleRate = 9f/16f;
    Paint phoneFramePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint phoneFramePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint phoneCamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF phoneFrame1 = new RectF();
    RectF phoneFrame2 = new RectF();

    RectF videoCornerMaskingRect = new RectF();
    Paint videoCornerMaskingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    FrameLayout.LayoutParams videoParams;
    VideoView videoView;
    int maskingPadding;
    public VideoScreen(@NonNull Context context) {
        super(context);
        this.context = context;

        videoView = new VideoView(context);
        // Kept invisible until onPrepared, so nothing shows before the first frame is ready.
        videoView.setAlpha(0f);
        videoView.setOnPreparedListener(this);
        // Restarting on completion makes playback loop.
        videoView.setOnCompletionListener(mediaPlayer -> {
            videoView.start();
        });
        videoParams = new FrameLayout.LayoutParams(-1,-1);
        videoParams.gravity = Gravity.CENTER;
        addView(videoView , videoParams);


        phoneFramePaint1.setColor(Color.WHITE);
        phoneFramePaint1.setStyle(Paint.Style.STROKE);
        phoneFramePaint1.setStrokeWidth(Utilities.dp(3));

        phoneFramePaint2.setColor(Color.BLACK);
        phoneFramePaint2.setStyle(Paint.Style.STROKE);
        phoneFramePaint2.setStrokeWidth(Utilities.dp(3));

        phoneCamPaint.setColor(Color.BLACK);

        videoCornerMaskingPaint.setColor(0xff202020);
        videoCornerMaskingPaint.setStyle(Paint.Style.STROKE);
        videoCornerMaskingPaint.setStrokeWidth(Utilities.dp(20));

        maskingPadding = Utilities.dp(15);
    }
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    public void setVideoReady(String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame parts are drawn after the children, so they cover the video's edges.
        super.dispatchDraw(canvas);

        int p1 = Utilities.dp(3);
        int p2 = Utilities.dp(3);
        int frameHeight = getMeasuredHeight();
        // Example: a 1080 x 1600 view gives frameWidth 900, left 1080 - 540 - 450 = 90 and right
        // 990, which centres the frame; cornerRadius is 1600 * 0.9 * 0.0671 = 96.624.
        int frameWidth = (int) (frameHeight * scaleRate);
        int left = getMeasuredWidth() - getMeasuredWidth() / 2 - frameWidth / 2;
        int right = left + frameWidth;
        float cornerRadius = frameHeight * 0.9f * 0.0671f;

        phoneFrame1.set(left , p2 , right   , frameHeight - p2);
        // The inner black outline is inset by p1 on the sides and by an extra p2 at the top and
        // bottom; its radius below is 8 pixels smaller, so its curve nests inside the outer one.
        phoneFrame2.set(left + p1 , p2 +p2  , right - p1 , frameHeight - p1 - p2);

        canvas.drawRoundRect(phoneFrame1 , cornerRadius , cornerRadius , phoneFramePaint1);
        canvas.drawRoundRect(phoneFrame2 , cornerRadius - 8 , cornerRadius - 8 , phoneFramePaint2);
        canvas.drawCircle(getMeasuredWidth() / 2 , Utilities.dp(20) , Utilities.dp(8) , phoneCamPaint);

        // Thick stroke around the screen area that hides the video's square corners
        videoCornerMaskingRect.left = left - maskingPadding + p1;
        videoCornerMaskingRect.top = phoneFrame2.top - maskingPadding;
        videoCornerMaskingRect.right = right + maskingPadding - p1;
        videoCornerMaskingRect.bottom = phoneFrame2.bottom + maskingPadding ;
        // The mask's radius grows by the same dp(15) the rectangle is pushed outward, so its curve
        // follows the frame's corners at that offset.
        float maskingRadius = cornerRadius + Utilities.dp(15);
        canvas.drawRoundRect(videoCornerMaskingRect , maskingRadius , maskingRadius , videoCornerMaskingPaint);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Stored for getMediaPlayer, which returns null until the first prepare.
        this.mediaPlayer = mediaPlayer;

        videoView.setAlpha(1f);
        int p1 = Utilities.dp(3);
        int frameHeight = getMeasuredHeight();
        int frameWidth = (int) (frameHeight * scaleRate);
        int left = getMeasuredWidth() - getMeasuredWidth() / 2 - frameWidth / 2;

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // Takes the size from phoneFrame2 as last drawn. With p1 = 9 and the example frame, width
        // is 981 - 90 - 9 = 882 and height is 1582 - 18 = 1564. These values change the same
        // params object the VideoView was added with, and they apply at its next layout.
        videoParams.width = ((int)phoneFrame2.right) - left - p1;
        videoParams.height = ((int)phoneFrame2.bottom) - (p1 * 2);

        videoView.start();
    }
}
