/*
 * Shows a popup that covers the parent view with a blurred snapshot of that view and the supplied
 * bitmap in a centred square. The constructor builds the container and shows the popup. Because
 * the container snapshots parentView at once, that view must already be laid out. Show then
 * resizes the popup to the parent's size and runs the fade and scale-in. A tap anywhere on the
 * container dismisses it.
 */
package sydarix.com.aya.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import sydarix.com.aya.Utilities;

public class CoverPreview extends PopupWindow {

    PreviewContainer previewContainer;
    View parentView;

    public CoverPreview(View view, Bitmap b, Context context) {
        // Assigned before the container is built because the inner PreviewContainer constructor
        // reads parentView.
        parentView = view;
        previewContainer = new PreviewContainer(context, b);
        setContentView(previewContainer);
        previewContainer.setOnClickListener(v -> Dismiss());
        // A context that is not an Activity fails the cast; the exception is swallowed and the
        // popup is still shown.
        try {
            ((Activity) context).setFinishOnTouchOutside(true);
        } catch (Exception e){}
        setOutsideTouchable(true);
        setFocusable(true);
        // Shown at the top-left of the view's window; Show later gives it the parent's size
        // through update.
        showAtLocation(view, 0,0,0);
    }

    public void Show() {
        update(0,0,parentView.getWidth(), parentView.getHeight());
        previewContainer.Animate();
    }

    public void Dismiss() {
        dismiss();
    }

    public class PreviewContainer extends FrameLayout {

        private AnimatorSet animatorSet;
        ImageView[] imageViews = new ImageView[2];
        Bitmap blurredBitmap;

        public PreviewContainer(Context context, Bitmap b) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[0] = new ImageView(context);
            imageViews[0].setScaleType(ImageView.ScaleType.FIT_START);
            addView(imageViews[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bitmap tempBitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            parentView.draw(canvas);
            int statusBarHeight = Utilities.getStatusBarHeight(context);
            // Cuts the status bar's rows off the top: a 1920-pixel-tall snapshot with a 72-pixel
            // bar keeps 1848 rows, starting at y 72. FIT_START keeps the result aligned to the top
            // of the screen.
            tempBitmap = Bitmap.createBitmap(tempBitmap, 0, statusBarHeight, tempBitmap.getWidth(), tempBitmap.getHeight() - statusBarHeight);
            blurredBitmap = Utilities.blurBitmap(tempBitmap, 8);
            imageViews[0].setImageBitmap(blurredBitmap);

            imageViews[1] = new ImageView(context);
            imageViews[1].setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The bottom margin moves the square above the exact centre.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utilities.dp(320), Utilities.dp(320));
            lp.gravity = Gravity.CENTER;
            lp.bottomMargin = Utilities.dp(100);
            addView(imageViews[1], lp);
            imageViews[1].setImageBitmap(b);
        }

        public void Animate() {
            // The start state is reset on every call, so a repeated call restarts the reveal from
            // invisible and 70% size.
            imageViews[0].setAlpha(0f);
            imageViews[1].setAlpha(0f);
            imageViews[1].setScaleX(0.7f);
            imageViews[1].setScaleY(0.7f);

            // A set that is still running is cancelled so that two sets never drive the same
            // properties at once.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(imageViews[0], View.ALPHA, 1f), ObjectAnimator.ofFloat(imageViews[1], View.ALPHA, 1f), ObjectAnimator.ofFloat(imageViews[1], View.SCALE_X, 1f), ObjectAnimator.ofFloat(imageViews[1], View.SCALE_Y, 1f));
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorSet = null;
                }
            });
            animatorSet.start();
        }
    }
}
