/*
 * A grid cell that shows one drawable resource as a center-cropped thumbnail with a check mark on
 * top. setRes decodes the full resource on a background thread. On the main thread it then keeps
 * the full bitmap for getBitmap and shows a quarter-size copy. The grid adapter reuses cells, so
 * the res value set last decides which decode result is kept.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;

import androidx.core.graphics.ColorUtils;

public class ImageChooserItemView extends FrameLayout {
    int position;
    int res;
    Context context;
    ImageView imageView;
    CustomCheck customCheck;
    FrameLayout.LayoutParams checkParams;
    FrameLayout.LayoutParams imgParams;
    public boolean selected = false;
    Bitmap bitmap;
    Bitmap scaledBitmap;

    public ImageChooserItemView(Context context) {
        super(context);
        this.context = context;

        ScaleStateAnimator.apply(this);

        // The cell height follows a three-column width at a 3:4 aspect. On a 1080 px wide screen
        // that gives 360 px wide and 480 px tall.
        int columWidth = getResources().getDisplayMetrics().widthPixels / 3;
        int h = (int) (columWidth / 0.75f);

        setLayoutParams(new FrameLayout.LayoutParams(-1, h));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgParams = new FrameLayout.LayoutParams(-1, -1);
        imgParams.leftMargin = Utilities.dp(2);
        imgParams.topMargin = Utilities.dp(2);
        imgParams.rightMargin = Utilities.dp(2);
        imgParams.bottomMargin = Utilities.dp(2);
        addView(imageView, imgParams);

        customCheck = new CustomCheck(context,
                45, 3f, 0);
        customCheck.setIconSize(1.8f);
        // An alpha of 70 out of 255 makes a mostly see-through dark fill behind the check icon.
        customCheck.setFillColor(ColorUtils.setAlphaComponent(0xff050505, 70));
        customCheck.setCheckIconColor(-1);
        checkParams = new FrameLayout.LayoutParams(Utilities.dp(50), Utilities.dp(50));
        checkParams.gravity = Gravity.CENTER;
        addView(customCheck, checkParams);
    }

    public void select(boolean value) {
        selected = value;
        customCheck.setChecked(value, true);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRes(int res) {
        this.res = res;
        // bitmap is cleared at once, so getBitmap returns null until this resource's decode
        // arrives.
        bitmap = null;
        Thread thread = new Thread(() -> {
            Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), res);
            new Handler(Looper.getMainLooper()).post(() -> {
                // A reused cell may have been given another resource before this decode finished.
                // The stale result is dropped so the cell never shows the previous binding's
                // image.
                if (this.res != res) {
                    return;
                }
                bitmap = decoded;
                try {
                    // The thumbnail is a quarter of each side, which is 1/16 of the pixels. Any
                    // exception here, such as one from a null decode, is swallowed and the view
                    // keeps its previous image.
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
                    imageView.setImageBitmap(scaledBitmap);
                } catch (Exception ignore) {
                }
            });
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRes() {
        return res;
    }
}
