/*
 * Shows one full-screen View whose background is an inner Drawable that hands all drawing to a
 * MotionBackgroundDrawable it creates itself.
 */
package sydarix.com.aya;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import sydarix.com.aya.drawable.MotionBackgroundDrawable;

public class GradientActivity extends Activity {
    View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new View(this);
        Gradient gradient = new Gradient();
        view.setBackground(gradient);
        setContentView(view);
    }


    /**
     * Only draw is forwarded. Alpha and color filter calls are accepted but do nothing, so the
     * view's alpha or tint settings do not reach the motion drawable.
     */
    class Gradient extends Drawable {
        MotionBackgroundDrawable motionBackgroundDrawable = new MotionBackgroundDrawable();
        @Override
        public void draw(Canvas canvas) {
             motionBackgroundDrawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN, so no opacity is reported.
            return 0;
        }
    }

}
