/*
 * Presents the cover preview as a fragment. The constructor that takes a view builds a container
 * holding a blurred, uncropped snapshot of that view behind the bitmap. onCreateView returns that
 * container and starts the reveal, and a tap runs Dismiss. Closing takes two steps: Dismiss only
 * starts the fade-out, and the fade-out's end listener removes the fragment. The no-argument
 * constructor leaves previewContainer null.
 */
package sydarix.com.aya.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.Utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class CoverPreviewFragment extends Fragment {

    PreviewContainer previewContainer;
    View parentView;

    public CoverPreviewFragment() {
    }

    public CoverPreviewFragment(View view, Bitmap b, Context context) {
        // Set before the container is built because PreviewContainer's constructor snapshots
        // parentView, which must already be laid out.
        parentView = view;
        previewContainer = new PreviewContainer(context, b);
        previewContainer.setOnClickListener(v -> Dismiss());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored by the system after its activity was recreated, without the snapshot and image
        // the constructor takes: it closes, as a tap would.
        if (previewContainer == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // The start state is applied before the container is attached, so it is transparent from
        // its first frame.
        previewContainer.Animate(true);
        return previewContainer;
    }

    public void Dismiss() {
        // The fragment stays in place during the 300 ms fade; the end listener removes it
        // afterwards.
        previewContainer.Animate(false);
    }

    /**
     * An inner class, so its constructor can read the outer parentView and its close listener can
     * remove the outer fragment.
     */
    public class PreviewContainer extends FrameLayout {

        private AnimatorSet animatorSet;
        ImageView[] imageViews = new ImageView[2];
        Bitmap blurredBitmap;

        public PreviewContainer(Context context, Bitmap b) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[0] = new ImageView(context);
            addView(imageViews[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The whole view is snapshotted without cropping, and the backdrop keeps ImageView's
            // default scale type.
            Bitmap tempBitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            parentView.draw(canvas);
            blurredBitmap = Utilities.blurBitmap(tempBitmap, 8);
            imageViews[0].setImageBitmap(blurredBitmap);

            imageViews[1] = new ImageView(context);
            imageViews[1].setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utilities.dp(320), Utilities.dp(320));
            lp.gravity = Gravity.CENTER;
            lp.bottomMargin = Utilities.dp(100);
            addView(imageViews[1], lp);
            imageViews[1].setImageBitmap(b);
        }

        public void Animate(boolean open) {
            // With open true, alpha is reset to 0 and scale to 0.95, then both grow back to full.
            // With false, both views fade out and their scale is left as it is.
            if (open) {
                imageViews[0].setAlpha(0f);
                imageViews[1].setAlpha(0f);
                imageViews[1].setScaleX(0.95f);
                imageViews[1].setScaleY(0.95f);

                // A running set is cancelled so that the new set alone drives these properties.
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
            } else {
                animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new DecelerateInterpolator());
                // ofFloat with a single value starts from each property's current value, so the
                // fade begins at whatever alpha the views show.
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageViews[0], View.ALPHA, 0f), ObjectAnimator.ofFloat(imageViews[1], View.ALPHA, 0f));
                animatorSet.setDuration(300);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // requireActivity throws IllegalStateException when the fragment is
                        // detached. It is ignored so the field is still cleared.
                        try {
                            // commitAllowingStateLoss lets the removal go ahead even after the
                            // activity has saved its state, where commit would throw.
                            requireActivity().getSupportFragmentManager().beginTransaction().remove(CoverPreviewFragment.this).commitAllowingStateLoss();
                        } catch (IllegalStateException ignored) {
                        }
                        animatorSet = null;
                    }
                });
            }
            // Both branches reach this start call; the opening set is started from onCreateView.
            animatorSet.start();
        }
    }
}
