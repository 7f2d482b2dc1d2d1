/*
 * Plays a looping video framed by a drawn phone outline, like VideoScreen, but with an
 * accent-colored outer edge, a fixed corner radius and a dark backing view behind the video. On
 * the first prepare, the video and the backing view fade in together. Every prepare resizes both
 * to the inner frame rectangle from the last dispatchDraw and starts playback. getVideoView gives
 * callers direct access to the player view.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.VideoView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;

public class VideoScreen1 extends FrameLayout implements MediaPlayer.OnPreparedListener {
    MediaPlayer mediaPlayer;

    Context context;

    float scaleRate = 9f/16f;
    Paint phoneFramePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint phoneFramePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint phoneCamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF phoneFrame1 = new RectF();
    RectF phoneFrame2 = new RectF();

    /**
     * Limits the fade-in to the first prepare; a later prepare, such as after setVideoReady with
     * another path, shows the video at once because its alpha is already 1.
     */
    boolean firstPlay = true;

    /**
     * Dark backing view, added before videoView so it is drawn beneath it.
     */
    View scim;
    FrameLayout.LayoutParams scimParams;

    VideoView videoView;
    FrameLayout.LayoutParams videoParams;

    ValueAnimator valueAnimator;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public VideoScreen1(@NonNull Context context) {
        super(context);
        this.context = context;

        scim = new View(context);
        scim.setBackgroundColor(0xff101010);
        scim.setAlpha(0f);
        // Starts at wrap-content size; onPrepared later gives it the video's params.
        scimParams = new FrameLayout.LayoutParams(-2,-2);
        scimParams.gravity = Gravity.CENTER;
        addView(scim , scimParams);

        videoView = new VideoView(context);
        videoView.setAlpha(0f);
        videoView.setOnCompletionListener(mediaPlayer -> {
            videoView.start();
        });
        videoView.setOnPreparedListener(this);
        videoParams = new FrameLayout.LayoutParams(-1,-1);
        videoParams.gravity = Gravity.CENTER;
        addView(videoView , videoParams);


        phoneFramePaint1.setColor(Utils.getAccentColor());
        phoneFramePaint1.setStyle(Paint.Style.STROKE);
        phoneFramePaint1.setStrokeWidth(Utilities.dp(3));

        phoneFramePaint2.setColor(Color.BLACK);
        phoneFramePaint2.setStyle(Paint.Style.STROKE);
        phoneFramePaint2.setStrokeWidth(Utilities.dp(3));

        phoneCamPaint.setColor(Color.BLACK);
    }


    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoReady(String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int p1 = Utilities.dp(3);
        int p2 = Utilities.dp(3);
        int frameHeight = getMeasuredHeight();
        int frameWidth = (int) (frameHeight * scaleRate);
        int left = getMeasuredWidth() - getMeasuredWidth() / 2 - frameWidth / 2;
        int right = left + frameWidth;
        // Unlike VideoScreen, the corner radius here does not scale with the frame height.
        float cornerRadius = Utilities.dp(16);

        phoneFrame1.set(left , p2 , right   , frameHeight - p2);
        phoneFrame2.set(left + p1 , p2 +p2  , right - p1 , frameHeight - p1 - p2);

        canvas.drawRoundRect(phoneFrame1 , cornerRadius , cornerRadius , phoneFramePaint1);
        canvas.drawRoundRect(phoneFrame2 , cornerRadius - 8 , cornerRadius - 8 , phoneFramePaint2);
        canvas.drawCircle(getMeasuredWidth() / 2.0f , Utilities.dp(20) , Utilities.dp(8) , phoneCamPaint);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;

        if (firstPlay) {
            // Animates from 0 to 1 over 600 ms with deceleration and drives both alphas from the
            // same value, so the backing view and the video appear together.
            valueAnimator = ValueAnimator.ofFloat(0f , 1f);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(decelerateInterpolator);
            valueAnimator.addUpdateListener(animation -> {
                float av = (float) animation.getAnimatedValue();
                videoView.setAlpha(av);
                scim.setAlpha(av);
            });
            valueAnimator.start();
            firstPlay = false;
        }
        int p1 = Utilities.dp(3);
        int frameHeight = getMeasuredHeight();
        int frameWidth = (int) (frameHeight * scaleRate);
        int left = getMeasuredWidth() - getMeasuredWidth() / 2 - frameWidth / 2;

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // Width is the inner frame's right edge minus the outer left edge minus p1, which equals
        // the inner frame's width; height is the inner bottom minus 2 * p1. Example: 1080 x 1600
        // with p1 = 9 gives 882 x 1564.
        videoParams.width = ((int)phoneFrame2.right) - left - p1;
        videoParams.height = ((int)phoneFrame2.bottom) - (p1 * 2);


        // The backing view now shares the very same params object as the video, so it gets the
        // same centred size, and any later change to videoParams applies to both.
        scimParams = videoParams;
        scim.setLayoutParams(scimParams);
        videoView.start();
    }
}
