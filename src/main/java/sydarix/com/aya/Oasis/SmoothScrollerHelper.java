/*
 * Scrolls a ListView toward an item index and can then highlight that item's row. The two short
 * overloads forward to the full method with highlight on and animation off, so they jump straight
 * to the index and shift by a pixel offset. The animated branch never jumps to the index; it only
 * moves the list in the index's direction. In both branches the highlight is applied 50 ms later
 * by finding the row among the visible children and casting it to ItemView.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

public class SmoothScrollerHelper {

    /**
     * Jumps to position with no extra pixel offset and highlights the row once it is laid out.
     */
    public static void ScrollToPosition(ListView mListView, int position) {
        ScrollToPosition(mListView, position, true, false, 0);
    }

    /**
     * Same as the two-argument form, but after the jump the list is scrolled by height pixels.
     */
    public static void ScrollToPosition(ListView mListView, int position, int height) {
        ScrollToPosition(mListView, position, true, false, height);
    }

    public static void ScrollToPosition(final ListView mListView, final int targetIndex, final boolean highlight, boolean animate, int height) {
        // True when the target lies below the first visible row. In the animated branch this
        // comparison alone picks the direction, because that branch never calls setSelection and
        // ignores height.
        boolean isScrolling = mListView.getFirstVisiblePosition() < targetIndex;
        if (animate) {
            ValueAnimator valueAnimator;
            if (isScrolling) {
                // The list is first shifted by -400 pixels, then the animator below scrolls it the
                // other way.
                mListView.scrollListBy(-400);
                valueAnimator = ValueAnimator.ofInt(0, 10);
                // Each update scrolls by the current animated value, not by the change since the
                // last frame, so the distance adds up over the 800 ms and depends on how many
                // frames run.
                valueAnimator.addUpdateListener(animation -> mListView.scrollListBy((Integer) animation.getAnimatedValue()));
            } else {
                valueAnimator = ValueAnimator.ofInt(0, -10);
                valueAnimator.addUpdateListener(animation -> mListView.scrollListBy((Integer) animation.getAnimatedValue()));
            }
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(800);
            valueAnimator.start();
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (highlight) {
                        new android.os.Handler().postDelayed(() -> {
                            // This reduces to targetIndex minus the first visible position,
                            // turning an adapter index into a child index: with rows 10 to 16
                            // visible and target 13, (16 - 10) - 16 + 13 = 3.
                            int nextPosIndex = (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()) - mListView.getLastVisiblePosition() + targetIndex;
                            if (mListView.getChildAt(nextPosIndex) != null) {
                                ((ItemView) mListView.getChildAt(nextPosIndex)).setHighlighted();
                            }
                        }, 50);
                    }
                }
            });
        } else {
            mListView.setSelection(targetIndex);
            // setSelection puts the target at the top, and the pixel shift is posted so it runs
            // after the list has laid out the new selection.
            mListView.post(() -> mListView.scrollListBy(height));
            if (highlight) {
                // The 50 ms delay lets layout finish before the row is looked up. getChildAt
                // returns null when the target is not among the laid-out children, and then
                // nothing is highlighted.
                new android.os.Handler().postDelayed(() -> {
                    int nextPosIndex = (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()) - mListView.getLastVisiblePosition() + targetIndex;
                    if (mListView.getChildAt(nextPosIndex) != null) {
                        ((ItemView) mListView.getChildAt(nextPosIndex)).setHighlighted();
                    }
                }, 50);
            }
        }
    }
}
