/*
 * Lets the user prepare a still image: the Context constructor builds a dark full-screen layout
 * with a rounded preview, a dimming slider, blur and flip toggles, and a continue button.
 * setOriginalBitmap must be called for the preview to show anything, and the blur toggle always
 * works from that same source bitmap. The preview scales its current bitmap to cover its bounds,
 * mirrors it when flipped, and draws a black overlay whose alpha follows the slider. On continue,
 * the last rendered bitmap is redrawn onto a new bitmap and handed, together with the dim alpha,
 * to the callback, and then the fragment removes itself with a fade.
 */
package sydarix.com.aya.Oasis.Video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SliderView;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class VideoImageCustomizeFragment extends Fragment implements View.OnClickListener {
    /**
     * originalBitmap is the unmodified source, and blurredBitmap is rebuilt from it each time blur
     * is switched on.
     */
    Bitmap originalBitmap, blurredBitmap;
    Context context;

    FrameLayout parentView;
    PreviewImage previewImage;
    FrameLayout.LayoutParams imageParams;

    /**
     * Alpha of the black overlay, from 0 up to 216 given the slider's 0 to 0.85 range.
     */
    int dimAmnt = 0;
    SliderView sliderView;

    LinearLayout linearLayout;
    LinearLayout.LayoutParams imageOptionsParams;
    Draw.RoundDrawable imageRoundDrawable;
    /**
     * Index 0 is the blur toggle and index 1 is the flip toggle; their tags, not their indices,
     * route clicks in onClick.
     */
    ImageView[] imageViews = new ImageView[2];
    FrameLayout.LayoutParams linearParams;

    boolean isflipped = false, isBlurred = false;

    TextView textView;

    onImageDone onImageDone;

    public VideoImageCustomizeFragment() {
    }

    public VideoImageCustomizeFragment(final Context context) {
        this.context = context;

        parentView = new FrameLayout(context);
        // A clickable root consumes touches so they do not reach views beneath the fragment.
        parentView.setClickable(true);
        parentView.setFocusable(true);
        parentView.setBackgroundColor(0xFF050505);
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        previewImage = new PreviewImage(context);
        imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.leftMargin = Utilities.dp(4);
        imageParams.topMargin = Utilities.dp(0);
        imageParams.rightMargin = Utilities.dp(4);
        imageParams.bottomMargin = Utilities.dp(0);
        parentView.addView(previewImage, imageParams);

        sliderView = new SliderView(context, 3);
        sliderView.setValue(0f);
        // Capping at 0.85 keeps the image visible: at the maximum, 0.85 * 255 = 216.75, which
        // truncates to an overlay alpha of 216.
        sliderView.setMinMax(0, .85f);
        sliderView.setText("Dimming");
        sliderView.setOnValueChange((value) -> {
            // The int cast truncates, so a value of 0.5 gives 127, not 128.
            dimAmnt = (int) (value * 255);
            previewImage.setOpacity(dimAmnt);
        });
        FrameLayout.LayoutParams sliderViewParams = new FrameLayout.LayoutParams(Utilities.dp(190), Utilities.dp(44));
        sliderViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        sliderViewParams.topMargin = Utilities.dp(50);
        parentView.addView(sliderView, sliderViewParams);


        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        imageOptionsParams = new LinearLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        imageOptionsParams.leftMargin = Utilities.dp(10);
        imageOptionsParams.rightMargin = Utilities.dp(10);
        int pad = Utilities.dp(8);

        // One drawable instance serves as the background of both toggle buttons.
        imageRoundDrawable = new Draw.RoundDrawable();
        imageRoundDrawable.setColor(0x97404040);

        imageViews[0] = new ImageView(context);
        ScaleStateAnimator.apply(imageViews[0], .08f, 1.8f);
        imageViews[0].setPadding(pad, pad, pad, pad);
        imageViews[0].setColorFilter(Color.WHITE);
        // View.setForeground exists only from API 23, so older devices show the buttons without a
        // foreground selector.
        if (Build.VERSION.SDK_INT >= 23)
            imageViews[0].setForeground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        imageViews[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.photo_blur));
        imageViews[0].setBackground(imageRoundDrawable);
        // The tags "blur", "flip" and "done" are the strings onClick compares against to decide
        // the action.
        imageViews[0].setTag("blur");
        imageViews[0].setOnClickListener(this);

        linearLayout.addView(imageViews[0], imageOptionsParams);

        imageViews[1] = new ImageView(context);
        ScaleStateAnimator.apply(imageViews[1], .08f, 1.8f);
        imageViews[1].setPadding(pad, pad, pad, pad);
        imageViews[1].setColorFilter(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23)
            imageViews[1].setForeground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        imageViews[1].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.photo_flip));
        imageViews[1].setBackground(imageRoundDrawable);
        imageViews[1].setTag("flip");
        imageViews[1].setOnClickListener(this);

        linearLayout.addView(imageViews[1], imageOptionsParams);

        linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(55));
        linearParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The toggle row sits 120dp above the bottom edge, clear of the continue button, which
        // sits 45dp above it.
        linearParams.bottomMargin = Utilities.dp(120);
        parentView.addView(linearLayout, linearParams);

        textView = new TextView(context);
        ScaleStateAnimator.apply(textView);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTypeface(Utilities.getRubotoFont());
        textView.setTextColor(Color.WHITE);
        textView.setText(context.getString(R.string.customizeContinue));
        textView.setTag("done");
        textView.setOnClickListener(this);

        Draw.RoundRectDrawable roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setColor(0x97404040);
        roundRectDrawable.setCorners(Utilities.dp(8));
        textView.setBackground(roundRectDrawable);

        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(44));
        textViewParams.gravity = Gravity.BOTTOM;
        textViewParams.leftMargin = Utilities.dp(30);
        textViewParams.rightMargin = Utilities.dp(30);
        textViewParams.bottomMargin = Utilities.dp(45);
        parentView.addView(textView, textViewParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return parentView;
    }

    @Override
    public void onClick(View v) {
        // All three clickable views carry String tags, so the cast holds for every click that
        // reaches this method.
        String tag = (String) v.getTag();
        if (tag.equals("done")) {
            if (onImageDone != null) {
                // getBitmap returns the scaled and possibly flipped copy made in the last onDraw,
                // so the result has the cover-scaled size, not the size of the source bitmap.
                Bitmap bitmap = Bitmap.createBitmap(previewImage.getBitmap().getWidth(), previewImage.getBitmap().getHeight(), previewImage.getBitmap().getConfig());
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                // Nothing here changes the preview paint's alpha, so the copy is drawn opaque; the
                // dimming is not baked in but passed separately as dimAmnt.
                paint.setAlpha(previewImage.getPaint().getAlpha());
                canvas.drawBitmap(previewImage.getBitmap(), 0, 0, paint);

                onImageDone.onDone(bitmap, dimAmnt);
            }

            // The fragment closes whether or not a callback was set.
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                    .remove(this)
                    .commit();
        } else if (tag.equals("blur")) {
            isBlurred = !isBlurred;
            if (isBlurred) {
                // The blur is recomputed from the original with radius 8 each time it is switched
                // on, so blurring is never stacked on an earlier blur.
                blurredBitmap = Utilities. blurBitmap(originalBitmap, 8);
                previewImage.setBitmap(blurredBitmap);
            } else {
                previewImage.setBitmap(originalBitmap);
            }
        } else if (tag.equals("flip")) {
            isflipped = !isflipped;
            // Flipping only changes how the preview draws the bitmap, and the toggle's icon is
            // turned 180 degrees to show the current state.
            previewImage. flip(isflipped);
            imageViews[1].setRotation(isflipped ? 180 : 0);
        }
    }

    /**
     * Shows the new bitmap unblurred and keeps it as the source for later blur toggles.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        previewImage.setBitmap(originalBitmap);
    }

    public void setDoneCallback(VideoImageCustomizeFragment.onImageDone onImageDone) {
        this.onImageDone = onImageDone;
    }

    public interface onImageDone {
        void onDone(Bitmap resultBitmap, int opacity);
    }

    class PreviewImage extends View {
        Rect dimRect = new Rect();
        Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * bitmap is the source currently shown; updatedBitmap is the transformed copy produced by
         * the most recent draw.
         */
        Bitmap bitmap, updatedBitmap;
        boolean flipped = false;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int radius = Utilities.dp(10);

        public PreviewImage(Context context) {
            super(context);
            dimPaint.setColor(Color.BLACK);
            dimPaint.setAlpha(0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Clipping to a rounded rectangle gives the image and the dim overlay the same 10dp
            // rounded corners.
            Path clipPath = new Path();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            if (bitmap != null) {
                // Cover scaling uses the larger ratio: in a 1080x1920 view, a 1000x1000 bitmap
                // gets max(1.08, 1.92) = 1.92 and becomes 1920x1920, filling the height and
                // overflowing the width.
                float scaleFactor = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());

                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);
                // The mirror is applied after scaling; createBitmap places the transformed result
                // at its own origin, so a flipped copy keeps the same size.
                matrix.postScale(flipped ? -1 : 1, 1);

                // A new bitmap is made on every draw, with filtering on for smoother scaling.
                updatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // This centers the copy; an axis that overflows gets a negative offset, for
                // example (1080 - 1920) / 2 = -420, which crops it equally on both sides.
                float left = (getWidth() - updatedBitmap.getWidth()) / 2f;
                float top = (getHeight() - updatedBitmap.getHeight()) / 2f;

                canvas.drawBitmap(updatedBitmap, left, top, paint);
            }

            // The overlay is drawn after the image across the whole view; at alpha 0 it has no
            // visible effect.
            dimRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(dimRect, dimPaint);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

        /**
         * Stays null until onDraw has run at least once with a bitmap set.
         */
        public Bitmap getBitmap() {
            return updatedBitmap;
        }

        public void setOpacity(int opacity) {
            // Takes a 0 to 255 alpha for the black overlay and redraws the view.
            dimPaint.setAlpha(opacity);
            invalidate();
        }

        public Paint getPaint() {
            return paint;
        }

        public void flip(boolean flipped) {
            this.flipped = flipped;
            invalidate();
        }
    }
}
