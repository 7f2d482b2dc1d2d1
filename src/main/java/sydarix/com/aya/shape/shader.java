/*
 * Static helpers that colour views with linear gradients. paint gives a TextView's text a
 * three-colour gradient. gradientColor sets a view's background to a two-colour gradient in a
 * direction chosen by an angle: getGradientOrientation maps the angle to a
 * GradientDrawable.Orientation, and getGradientPoints turns that into start and end points inside
 * the view's measured size. Because measured sizes are read at call time, the view must already
 * have been measured, or every point is 0.
 */
package sydarix.com.aya.shape;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.TextView;

public class shader {
    public static void paint(TextView textView) {
        int[] colors = {
                0xFFF65F6C,  // Starting color
                0xFFF7C967,  // Middle color
                0xFF5FC8F1   // Ending color
        };
        // Any exception is printed and swallowed. If it happens after setTextColor, the text keeps
        // the plain starting colour.
        try {
            textView.setTextColor(colors[0]);
            // The gradient runs diagonally from (0,0) to this text width and the text size, and is
            // fixed to the text as it is now. With null positions, the three colours sit at 0, 0.5
            // and 1, and CLAMP extends the end colours beyond that.
            float width = textView.getPaint().measureText(textView.getText().toString());
            float height = textView.getTextSize();

            // Create a LinearGradient
            Shader textShader = new LinearGradient(0, 0, width, height,
                    colors, null, Shader.TileMode.CLAMP);

            // Set the Shader to the Paint
            textView.getPaint().setShader(textShader);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gradientColor(View view, int angle, int startColor, int endColor) {
        Rect gradientPoints;
        // The angle is turned into start and end points in the view's measured pixels.
        gradientPoints = getGradientPoints(angle, view.getMeasuredWidth(), view.getMeasuredHeight());

        LinearGradient gradient = new LinearGradient(
                gradientPoints.left,
                gradientPoints.top,
                gradientPoints.right,
                gradientPoints.bottom,
                new int[]{
                        startColor,
                        endColor
                },
                null,
                android.graphics.Shader.TileMode.CLAMP
        );

        // RectShape fills the whole background. The gradient keeps the size measured now, so if
        // the view grows, CLAMP extends the end colour.
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        Paint paint = drawable.getPaint();
        // The anti-alias flag is ORed in so the drawable's other paint flags are kept.
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);

        paint.setShader(gradient);

        view.setBackground(drawable);

    }

    /**
     * The Rect holds two points, (left, top) as the start and (right, bottom) as the end, so left
     * may exceed right. For example, RIGHT_LEFT on 200x100 gives a start of (200,50) and an end of
     * (0,50).
     */
    public static Rect getGradientPoints(GradientDrawable.Orientation orientation, int width, int height) {
        Rect rect = new Rect();
        switch (orientation) {
            case TOP_BOTTOM:
                rect.left = width / 2;
                rect.top = 0;
                rect.right = rect.left;
                rect.bottom = height;
                break;
            case TR_BL:
                rect.left = width;
                rect.top = 0;
                rect.right = 0;
                rect.bottom = height;
                break;
            case RIGHT_LEFT:
                rect.left = width;
                rect.top = height / 2;
                rect.right = 0;
                rect.bottom = rect.top;
                break;
            case BR_TL:
                rect.left = width;
                rect.top = height;
                rect.right = 0;
                rect.bottom = 0;
                break;
            case BOTTOM_TOP:
                rect.left = width / 2;
                rect.top = height;
                rect.right = rect.left;
                rect.bottom = 0;
                break;
            case BL_TR:
                rect.left = 0;
                rect.top = height;
                rect.right = width;
                rect.bottom = 0;
                break;
            case LEFT_RIGHT:
                rect.left = 0;
                rect.top = height / 2;
                rect.right = width;
                rect.bottom = rect.top;
                break;
            default: /* TL_BR */
                rect.left = 0;
                rect.top = 0;
                rect.right = width;
                rect.bottom = height;
                break;
        }
        return rect;
    }

    /**
     * Composes the angle mapping with the point computation; for example, 90 gives (0, h/2) to (w,
     * h/2).
     */
    public static Rect getGradientPoints(int orientation, int width, int height) {
        return getGradientPoints(getGradientOrientation(orientation), width, height);
    }

    /**
     * Only the seven listed angles have their own case. Any other value, including 45, 360 or a
     * negative one, returns BL_TR.
     */
    public static GradientDrawable.Orientation getGradientOrientation(int orientation) {
        switch (orientation) {
            case 0:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 90:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 135:
                return GradientDrawable.Orientation.TL_BR;
            case 180:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 225:
                return GradientDrawable.Orientation.TR_BL;
            case 270:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 315:
                return GradientDrawable.Orientation.BR_TL;
        }
        return GradientDrawable.Orientation.BL_TR;
    }

}
