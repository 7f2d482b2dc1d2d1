/*
 * Colors views with one fixed three-color linear gradient. textViewToGradient installs the
 * gradient as the shader on a TextView's text paint. setViewGradientColor draws a drawable
 * resource into a new bitmap and fills it with the gradient through SRC_IN, so only the drawable's
 * shape is colored. Each call builds new shaders and bitmaps; nothing is cached.
 */
package sydarix.com.aya.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.R;

import androidx.core.content.ContextCompat;

public class grColor {

    public static void textViewToGradient(TextView textView) {
        // Passing null positions to LinearGradient spreads the three colors evenly along the
        // gradient line.
        int[] gradientColors = new int[]{-630932, -538265, -10499855};
        try {
            textView.setTextColor(gradientColors[0]);
            // The gradient line runs diagonally from the top-left corner to the current text's
            // measured width and the text size, so its span is fixed to the text present at call
            // time.
            Shader shader = new LinearGradient(0, 0, textView.getPaint().measureText(textView.getText().toString()), textView.getTextSize(),
                    gradientColors, null,
                    Shader.TileMode.CLAMP);
            textView.getPaint().setShader(shader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawable is drawn at its intrinsic size and masks the gradient. createBitmap throws if that width or
     * height is not positive, as with a drawable that has no intrinsic size (-1).
     */
    public static void setViewGradientColor(Context context, ImageView imageView) {
        Drawable colorMask = ContextCompat.getDrawable(context, R.drawable.add);
        // This bitmap is used only for its width and height.
        Bitmap bitmap = Bitmap.createBitmap(colorMask.getIntrinsicWidth(), colorMask.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        colorMask.setBounds(0, 0, width, height);
        colorMask.draw(tempCanvas);
        Paint paint = new Paint();
        int[] gradientColors = new int[]{-630932, -538265, -10499855};
        Shader gradientShader = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradientShader);
        // SRC_IN keeps gradient pixels only where the mask drawn above has alpha, scaled by that
        // alpha. Transparent areas stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempCanvas.drawRect(0, 0, width, height, paint);
        imageView.setImageBitmap(result);
    }

    /**
     * Only the input's width and height are read. The result is a new bitmap filled through SRC_IN
     * with a vertical gradient of the first two colors.
     */
    private Bitmap ColoredBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        Paint paint = new Paint();
        Shader gradientShader = new LinearGradient(0, 0, 0, height, -630932, -538265,
                Shader.TileMode.CLAMP);
        paint.setShader(gradientShader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempCanvas.drawRect(0, 0, width, height, paint);
        return result;
    }
}
