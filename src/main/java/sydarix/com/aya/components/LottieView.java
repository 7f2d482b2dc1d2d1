/*
 * Wraps a Lottie animation view that fills this frame and loops the given animation forever,
 * starting playback as soon as the view is constructed.
 */
package sydarix.com.aya.components;

import android.content.Context;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LottieView extends FrameLayout {

    LottieAnimationView lottieAnimationView;

    public LottieView(Context context, int anim) {
        super(context);
        lottieAnimationView = new LottieAnimationView(context);
        // anim is a raw resource id, passed to Lottie's setAnimation(int).
        lottieAnimationView.setAnimation(anim);
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();
        addView(lottieAnimationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
