/*
 * Lays out a centred vertical column for a reciting screen: a bordered cover image of the current
 * reciter, the reciter's name, a large label and a verse-range row. setValues takes a list of
 * positions into the JsonData item list and fills the label from the first item and the range from
 * the first and last items. setColors pushes a primary and secondary colour into every child, and
 * scale resizes the texts and multiplies image scales. The inner FromToVerse row shows two number
 * drawables around an arrow. Each number drawable paints a tinted resource bitmap with a centred
 * number on top.
 */
package sydarix.com.aya.Oasis.Video.ui.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.player.ui.CoverImage;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class PlayerStyleView extends LinearLayout {
    TextView[] textViews=new TextView[3];
    LinearLayout.LayoutParams[] textParams=new LayoutParams[2];
    FromToVerse fromToVerse;
    /**
     * Defaults are read once from VideoUiValues when the view is created. FromToVerse and its
     * RectDrawables read color2 during their own construction, so they take whatever value the
     * field holds at that moment.
     */
    int color1= VideoUiValues.getTextColor(), color2= VideoUiValues.getTextGrayColor();
    /**
     * Fetched once at field initialisation; setValues indexes into this list, so positions passed
     * there must be valid for it.
     */
    ArrayList<Items> items= JsonData.getData();
    CoverImage coverImage;
    LinearLayout.LayoutParams imageParams;

    public PlayerStyleView(Context context) {
        super(context);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        coverImage=new CoverImage(context);
        // A 70dp corner value is half of the 140dp square size set below.
        coverImage.setCorners(Utilities.dp(70));
        coverImage.setBorderWidth(Utilities.dp(4.0f));
        // setAlphaComponent replaces each colour's alpha with 70 out of 255 while keeping its RGB.
        coverImage.setColors(new int[]{ColorUtils.setAlphaComponent(color2, 70), ColorUtils.setAlphaComponent(color2, 70)},ColorUtils.setAlphaComponent(color1, 70));
        coverImage.setBorderColor(color2);
        int imageId= VideoUiValues.getCurrentReciterDrawableRes();
        // The reciter bitmap is decoded from resources once, here; later reciter changes are not
        // picked up by this view.
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), imageId);
        coverImage.setBitmap(bitmap);
        imageParams=new LayoutParams(Utilities.dp(140), Utilities.dp(140));
        imageParams.topMargin=Utilities.dp(150);
        addView(coverImage, imageParams);

        textViews[0]=new TextView(context);
        textViews[0].setTextSize(22);
        textViews[0].setTextColor(color2);
        textViews[0].setGravity(Gravity.CENTER_VERTICAL);
        textViews[0].setTypeface(Values.getArabicFont());
        // recitersIndex must be a valid position in the list returned by getRecitersArray, or
        // get() throws.
        textViews[0].setText(VideoUiValues.getRecitersArray(context).get(VideoUiValues.recitersIndex));
        textParams[0]=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams[0].topMargin=Utilities.dp(15);
        addView(textViews[0], textParams[0]);

        textViews[1]=new TextView(context);
        textViews[1].setTextSize(45);
        textViews[1].setTextColor(color1);
        textViews[1].setGravity(Gravity.CENTER_VERTICAL);
        textViews[1].setTypeface(Values.getSuraNameTypeface1());
        textParams[1]=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams[1].topMargin=Utilities.dp(45);
        addView(textViews[1], textParams[1]);

        // Must be constructed after color1 and color2 are set, because its arrow tint and number
        // bitmaps read color2 in their constructors.
        fromToVerse=new FromToVerse(context);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin= Utilities.dp(20);
        addView(fromToVerse, layoutParams);

    }

    /**
     * The list must be non-empty and ordered so the first and last entries bound the range;
     * nothing sorts it. For [5, 6, 7], the label shows items[5].getId(), from is
     * items[5].getIndex()+1 and to is items[7].getIndex()+1.
     */
    public void setValues(ArrayList<Integer> arrayList){
        textViews[1].setText(String.valueOf(items.get(arrayList.get(0)).getId()));
        int from=items.get(arrayList.get(0)).getIndex()+1;
        int to=items.get(arrayList.get(arrayList.size() -1)).getIndex()+1;
        fromToVerse.setVerse(from, to);
    }
    /**
     * Stores the new colours and re-applies them to the cover fill and border, both texts and the
     * verse row. The primary colour goes to the large label and the secondary colour to the name,
     * border and numbers.
     */
    public void setColors(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
        coverImage.setColors(new int[]{ColorUtils.setAlphaComponent(color2, 70), ColorUtils.setAlphaComponent(color2, 50)}, ColorUtils.setAlphaComponent(color1, 70));
        coverImage.setBorderColor(color2);
        textViews[0].setTextColor(color2);
        textViews[1].setTextColor(color1);
        fromToVerse.updateColors(color2);
    }
    public void scale(float scale){
        // Absolute text sizes based on fixed bases, so repeated calls do not compound here, unlike
        // the image scaling in FromToVerse.
        textViews[0].setTextSize(20 * scale);
        textViews[1].setTextSize(45 * scale);
        fromToVerse.scale(scale);
    }



    class FromToVerse extends LinearLayout{
        Context context;
        ImageView[] imageViews=new ImageView[3];
        LayoutParams[] layoutParams=new LayoutParams[3];
        RectDrawable[] numbers=new RectDrawable[2];
        public FromToVerse(Context context) {
            super(context);
            this.context=context;
            // Forcing LTR fixes the visual order in any locale: imageViews[0] is always leftmost
            // and imageViews[2] rightmost.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            setGravity(Gravity.CENTER);
            imageViews[0]=new ImageView(context);
            layoutParams[0]=new LayoutParams(Utilities.dp(25), Utilities.dp(25));
            layoutParams[0].leftMargin=Utilities.dp(4);
            layoutParams[0].rightMargin=Utilities.dp(4);
            addView(imageViews[0], layoutParams[0]);

            imageViews[1]=new ImageView(context);
            imageViews[1].setColorFilter(color2);
            layoutParams[1]=new LayoutParams(Utilities.dp(20), Utilities.dp(20));
            layoutParams[1].leftMargin=Utilities.dp(4);
            layoutParams[1].rightMargin=Utilities.dp(4);
            addView(imageViews[1], layoutParams[1]);

            imageViews[2]=new ImageView(context);
            layoutParams[2]=new LayoutParams(Utilities.dp(25), Utilities.dp(25));
            layoutParams[2].leftMargin=Utilities.dp(4);
            layoutParams[2].rightMargin=Utilities.dp(4);
            addView(imageViews[2], layoutParams[2]);

            numbers[0]=new RectDrawable("3");
            numbers[1]=new RectDrawable("1");

            Drawable arrow= ContextCompat.getDrawable(context, R.drawable.menu_arrow_back);

            // numbers[0] sits on the left and numbers[1] on the right; setVerse writes to on the
            // left and from on the right.
            imageViews[0].setImageDrawable(numbers[0]);
            imageViews[1].setImageDrawable(arrow);
            imageViews[2].setImageDrawable(numbers[1]);

        }
        public void setVerse(int from, int to){
            // A one-verse range hides the left number and the arrow, so from=to=7 shows only the
            // right-hand "7". GONE removes them from layout, so the remaining number stays
            // centred.
            if (from==to){
                imageViews[0].setVisibility(GONE);
                imageViews[1].setVisibility(GONE);
            } else {
                imageViews[0].setVisibility(VISIBLE);
                imageViews[1].setVisibility(VISIBLE);
            }
            numbers[0].setTextNum(to);
            numbers[1].setTextNum(from);
        }

        public void scale(float scale) {
            // Multiplies each image's current scale, so calls compound: scale(2) twice gives 4x.
            for (int i=0;i<3;i++) {
                imageViews[i].setScaleY(imageViews[i].getScaleY() * scale);
                imageViews[i].setScaleX(imageViews[i].getScaleX() * scale);
            }
        }

        /**
         * Each number rebuilds its tinted bitmap, and the arrow is re-tinted with the same colour.
         */
        public void updateColors(int color2) {
            numbers[0].setColor(color2);
            imageViews[1].setColorFilter(color2);
            numbers[1].setColor(color2);
        }

        class RectDrawable extends Drawable {
            String text;
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap;
            float offset;
            RectF rect = new RectF();
            private Paint paint = new Paint();

            public RectDrawable(String text) {
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                this.text = text;
                textPaint.setTextSize(Utilities.dp(10.0f));
                textPaint.setTypeface(Utilities.getRubotoFont());
                textPaint.setColor(color2);
                // The background bitmap is tinted with the outer color2 at construction; setColor
                // rebuilds it later.
                bitmap = getBitmap(color2);
                offset = Utilities.dp(context, 4.5f);
            }
            private Bitmap getBitmap(int color){
                // copy(..., true) produces a mutable ARGB_8888 bitmap, which Canvas requires;
                // resource-decoded bitmaps are usually immutable.
                Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.v_end).copy(Bitmap.Config.ARGB_8888, true);
                Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                // SRC_IN with a solid colour keeps each pixel's alpha and replaces its RGB, so the
                // shape keeps its outline but takes the colour.
                PorterDuffColorFilter porterDuffColorFilter=new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                paint.setColorFilter(porterDuffColorFilter);
                Canvas canvas=new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                return bitmap;
            }
            @Override
            public void draw(Canvas canvas) {
                // The bitmap is stretched into the full bounds, inset 2dp on the left and right.
                rect.left = Utilities.dp(2);
                rect.top = 0;
                rect.right = getBounds().width() - Utilities.dp(2);
                rect.bottom = getBounds().height();
                if (bitmap!=null)
                canvas.drawBitmap(bitmap, null, rect,  paint);
                // Integer centring: for a 50px width and text measuring 12.4px, ceil gives 13,
                // 13/2 is 6, and x is 25-6=19.
                int x=(getBounds().width()  / 2) - (int)Math.ceil(textPaint.measureText(text)) / 2;
                // Baseline is set to half the height plus 4.5dp, then raised by 6% of half the
                // height; for a 60px height that subtracts 1.8px.
                float y=(getBounds().height() / 2.0f) + Utilities.dp(4.5f);
                float a=getBounds().height() / 2.0f;
                y=y - a * 0.06f;
                canvas.drawText(text, x, y, textPaint);
            }



            public void setColor(int color) {
                textPaint.setColor(color);
                bitmap=getBitmap(color);
                invalidateSelf();
            }

            public void setNumberTextSize(float size) {
                textPaint.setTextSize(size);
                invalidateSelf();
            }

            public void setTextNum(int text) {
                this.text=String.valueOf(text);
                invalidateSelf();
            }

            @Override
            public void setAlpha(int alpha) {
                // Alpha applies only to the bitmap paint; the number text keeps textPaint's own
                // alpha.
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // UNKNOWN makes no opacity promise, so the framework cannot skip drawing what lies
                // beneath this drawable.
                return PixelFormat.UNKNOWN;
            }
        }
    }

}
