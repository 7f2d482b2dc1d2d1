/*
 * Builds a bottom sheet for styling video text: a slider sets the text size, a row opens a second
 * sheet to pick a font, and a grid of swatches picks the text color. Size and font choices are
 * written into static fields of VideoUiValues and then announced through OnUpdateValues, while a
 * color choice goes to the listener directly. If no listener is set, size and typeface are left
 * unchanged. The slider holds size as a fraction of the min-to-max range, converted by unLerp and
 * back by lerp. Opening the font picker dismisses this sheet, and dismissing the picker shows it
 * again, so one of the two is visible at a time.
 */
package sydarix.com.aya.Oasis.Video.cells;

import static sydarix.com.aya.Utilities.dp;
import static sydarix.com.aya.Utilities.lerp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.CustomRadioCheckGroup;
import sydarix.com.aya.components.InnerAccentView;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Acts as its own slider delegate and as the click listener for the font row; the close button has
 * its own lambda, so onClick runs only for the font row.
 */
public class VideoTextCustomizeSheet extends BottomSheet implements  SeekBarView.SeekBarViewDelegate, View.OnClickListener {

    ImageView leftImageView ;
    ImageView rightImageView ;
    SeekBarView seekBarView ;
    FrameLayout fontTextLayout;
    TextView fontText1;
    LinearLayout parentView ;
    TextView fontText2 ;
    ColorsGridView colorsGridView ;
    TextView closeTextView ;

    /**
     * Set it through setOnUpdateValues before the user touches a control, because the size and
     * font handlers skip the shared values while it is null.
     */
    OnUpdateValues onUpdateValues ;
    LinearLayout.LayoutParams  closeParams;
    /**
     * Rebuilt each time the font picker opens; its dismiss listener shows this sheet again.
     */
    BottomSheet fontBottomSheet ;
    /**
     * Kept because buildFontAlert and getFontText run after construction and need it for strings,
     * assets and the new sheet.
     */
    Context context ;
    /**
     * Base color for the tint row of the swatch grid and for the swatch marked checked at start.
     */
    int textColor ;
    public VideoTextCustomizeSheet (Context context, int textColor ) {
        super(context);
        this.context = context ;
        this.textColor = textColor ;
        setDimAmnt(0.2f);
        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setClickable(true);
        parentView.setFocusable(true);



        FrameLayout sliderLayout = new FrameLayout(context);
        // Fixing the direction to left-to-right keeps the left icon, the slider margins and the
        // END-aligned right icon in the same places under right-to-left locales.
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        int imageSize = dp(3);
        leftImageView = new ImageView(context);
        leftImageView.setPadding(imageSize,imageSize,imageSize,imageSize);
        leftImageView.setColorFilter(Color.WHITE);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_text));
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(dp(25) , dp(25));
        imageParams.gravity = Gravity.CENTER_VERTICAL  ;
        imageParams.leftMargin = dp(14);
        imageParams.rightMargin = dp(14);
        sliderLayout.addView(leftImageView,imageParams);



        seekBarView = new SeekBarView (context);
        seekBarView.setInnerColor(0xff707070);
        seekBarView.setOuterColor(0xffffffff);
        seekBarView.setReportChanges(true);
        // Places the thumb from the stored size; with a range of 20 to 40, a size of 30 becomes
        // progress 0.5.
        seekBarView.setProgress(unLerp(VideoUiValues.min_textSize,VideoUiValues.max_textSize,VideoUiValues.textSize));
        seekBarView.setDelegate(this);
        FrameLayout.LayoutParams sliderParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , dp(30));
        sliderParams.gravity = Gravity.CENTER_VERTICAL  ;
        // The 55dp side margins leave room for each 25dp icon plus its 14dp margins.
        sliderParams.leftMargin = dp(55);
        sliderParams.rightMargin = dp(55);
        sliderLayout.addView(seekBarView,sliderParams);

        rightImageView = new ImageView(context);
        rightImageView.setColorFilter((Color.WHITE));
        rightImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_text));
        FrameLayout.LayoutParams imageParams2 = new FrameLayout.LayoutParams(dp(25) , dp(25));
        imageParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.END ;
        imageParams2.leftMargin = dp(14);
        imageParams2.rightMargin = dp(14);
        sliderLayout.addView(rightImageView,imageParams2);

        LinearLayout.LayoutParams sliderLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(30));
        sliderLayoutParam.topMargin = dp(20);
        parentView.addView(sliderLayout, sliderLayoutParam);


        fontTextLayout = new FrameLayout(context);
        ScaleStateAnimator.apply(fontTextLayout);
        fontTextLayout.setTag("font");
        fontTextLayout.setOnClickListener(this);
        fontTextLayout.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(6) , 0x25777777, 0x20707070 ));


        fontText1 = new TextView(context);
        fontText1.setText(context.getString(R.string.font));
        fontText1.setTextSize(15);
        fontText1.setTextColor(0xffffffff);

        fontText1.setTypeface(Utilities.getRubotoFont());

        FrameLayout.LayoutParams fontText1Params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        fontText1Params.gravity = Gravity.CENTER_VERTICAL;
        fontText1Params.leftMargin = dp(12);
        fontText1Params.rightMargin = dp(12);

        fontTextLayout.addView(fontText1,fontText1Params);

        fontText2 = new TextView(context);
        // Starts with the label of the font already stored in VideoUiValues, so reopening the
        // sheet shows the current choice.
        fontText2.setText(getFontText(VideoUiValues.fontIndex));
        fontText2.setTextSize(15);
        fontText2.setTextColor(0xffffffff);
        fontText2.setTypeface( Typeface.defaultFromStyle(Typeface.BOLD));

        FrameLayout.LayoutParams fontText2Params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        fontText2Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        fontText2Params.leftMargin = dp(10);
        fontText2Params.rightMargin = dp(10);

        fontTextLayout.addView(fontText2 , fontText2Params);

        LinearLayout.LayoutParams fontTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(45));
        fontTextLayoutParams.leftMargin = dp(10);
        fontTextLayoutParams.topMargin = dp(15);
        fontTextLayoutParams.rightMargin =  dp(10);
        parentView.addView(fontTextLayout,fontTextLayoutParams);


        LinearLayout.LayoutParams colorGridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        colorGridViewParams.leftMargin = dp(12);
        colorGridViewParams.topMargin = dp(15);
        colorGridViewParams.rightMargin = dp(12);

        // Its swatch taps report straight to onUpdateValues without touching VideoUiValues.
        colorsGridView = new ColorsGridView (context);
        parentView.addView(colorsGridView,colorGridViewParams);


        closeTextView = new TextView(context);
        ScaleStateAnimator.apply(closeTextView);
        closeTextView.setTextSize(16);
        closeTextView.setTypeface(Utilities.getTitleTypeFace());
        closeTextView.setTextColor(0xff202020);
        closeTextView.setText(context.getString(R.string.close));
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(10) , Color.WHITE ,0));
        // Close only dismisses; values already changed stay in VideoUiValues.
        closeTextView.setOnClickListener(v -> dismiss());

        closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45));
        closeParams.gravity = Gravity.BOTTOM ;
        closeParams.leftMargin = dp(12);
        closeParams.topMargin = dp(15);
        closeParams.rightMargin =  dp(12);
        closeParams.bottomMargin = dp(10);
        parentView.addView(closeTextView , closeParams);


        setView(parentView);
        setBackgroundColor(0xff202020);
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Maps the slider fraction back to a size in the min to max range; progress 0.5 in a range
        // of 20 to 40 gives 30.
        int textSize = lerp(VideoUiValues.min_textSize , VideoUiValues.max_textSize,progress);
        if (onUpdateValues != null) {
            VideoUiValues.textSize = textSize;
            // The secondary size trails the main size by getTransSizeDiff, so a main size of 30
            // gives 20.
            VideoUiValues.textSize1 = textSize - getTransSizeDiff();
            onUpdateValues.onSizeUpdated();
        }
    }
    /**
     * Recomputes both sizes from the slider's current position without a drag; it runs after a
     * font pick so the size values and onSizeUpdated follow the new typeface.
     */
    private void updateSize()
    {
        float progress = seekBarView.getProgress();
        int textSize = lerp(VideoUiValues.min_textSize , VideoUiValues.max_textSize,progress);
        if (onUpdateValues != null) {
            VideoUiValues.textSize = textSize;
            VideoUiValues.textSize1 = textSize - getTransSizeDiff();

            onUpdateValues.onSizeUpdated();
        }
    }


    @Override
    public void onSeekBarPressed(boolean pressed) {

    }

    @Override
    public void onClick(View v) {
        // The picker replaces this sheet rather than stacking over it, and its dismiss listener
        // calls show to bring this sheet back.
        dismiss();
        buildFontAlert();

    }
    public void setOnUpdateValues (OnUpdateValues onUpdateValues){
        this.onUpdateValues = onUpdateValues ;
    }
    /**
     * Builds and shows a new font picker on every call: a header, a radio group over the font
     * labels with the stored index preselected, and a close button.
     */
    private void buildFontAlert ()
    {


        fontBottomSheet = new BottomSheet(context);
        fontBottomSheet.setDimAmnt(0.3f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView fontHeader1  = new TextView(getContext());
        fontHeader1.setTextSize(16);
        fontHeader1.setTextColor(Utils.getTextColor());
        fontHeader1.setText(context.getString(R.string.font));
        fontHeader1.setTypeface(Utilities.getTitleTypeFace());
        LinearLayout.LayoutParams fontHeaderParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        fontHeaderParams1.leftMargin = dp(16);
        fontHeaderParams1.topMargin = dp(14);
        fontHeaderParams1.rightMargin = dp(20);
        layout.addView(fontHeader1,fontHeaderParams1);

        ArrayList<String> values = new ArrayList<>();
        values.add(context.getString(R.string.fontArabic));
        values.add(context.getString(R.string.fontUthmanic));
        // A third choice is offered only when that typeface is available; it reuses the Uthmanic
        // label, matching getFontText for index 2.
        if ((Values.getUthmanicTypeface1() != null))
        {
            values.add(context.getString(R.string.fontUthmanic));
        }
        CustomRadioCheckGroup customRadioCheckGroup = new CustomRadioCheckGroup(context,values,VideoUiValues.fontIndex);
        customRadioCheckGroup.setOnItemClickListener(index ->
        {
            Typeface t ;
            // Index 1 loads the Hafs file, index 2 the .otf file, and any other index the default
            // Arabic file; the asset is loaded again on every pick.
            switch (index)
            {
                default: {t =  Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"); break;}
                case 1 : {t =  Typeface.createFromAsset(context.getAssets(), "fonts/uthmanic_hafs.ttf"); break;}
                case 2 : t =  Typeface.createFromAsset(context.getAssets(), "fonts/digitalkhatt.otf");

            }
            // The typeface, index and visible label are updated and onTypefaceUpdated fired only
            // when a listener is set.
            if (onUpdateValues != null)
            {
                VideoUiValues.typeface = t ;
                VideoUiValues.fontIndex = index ;
                onUpdateValues.onTypefaceUpdated();
                fontText2.setText(getFontText(VideoUiValues.fontIndex));
            }
            // The index is stored even without a listener, so the next picker preselects it;
            // updateSize then does nothing while the listener is null.
            VideoUiValues.fontIndex = index;
            updateSize();
        });
        LinearLayout.LayoutParams customRadioCheckGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        customRadioCheckGroupParams.topMargin = dp(20);
        layout.addView(customRadioCheckGroup,customRadioCheckGroupParams);

        TextView fontCloseButton = new TextView(getContext());
        ScaleStateAnimator.apply(fontCloseButton );

        fontCloseButton.setText(context.getString(R.string.close));
        fontCloseButton.setTextColor(Utils.getSolidColor());
        fontCloseButton.setTextSize(16);
        fontCloseButton.setTypeface(Utilities.getTitleTypeFace());
        fontCloseButton.setGravity(Gravity.CENTER);
        fontCloseButton.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(10) , Utils.getAccentColor(),0));
        fontCloseButton.setOnClickListener(v1 -> fontBottomSheet.dismiss());
        LinearLayout.LayoutParams fontCloseButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(45));
        fontCloseButtonParams.leftMargin = dp(20);
        fontCloseButtonParams.topMargin = dp(14);
        fontCloseButtonParams.rightMargin = dp(20);
        fontCloseButtonParams.bottomMargin = dp(6);
        layout.addView(fontCloseButton,fontCloseButtonParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        fontBottomSheet.setView(layout,layoutParams);
        // Reopens the parent sheet whenever the picker closes, by its close button or otherwise.
        fontBottomSheet.setOnDismissListener(dialog -> {
            show();
        });
        fontBottomSheet.show();
    }
    /**
     * Indexes 1 and 2 map to the Uthmanic label; every other index returns the default label.
     */
    private String getFontText (int fontIndex)
    {
        switch (fontIndex)
        {
            default:{ return context.getString(R.string.fontArabic);}

            case 1 : { return context.getString(R.string.fontUthmanic); }

            case 2 : { return context.getString(R.string.fontUthmanic); }

        }
    }

    // Difference between the main text size and the secondary text size
    private int getTransSizeDiff () {
        return 10 ;
}
    /**
     * Returns where a lies within min to max as a fraction: for a nonzero min the two steps reduce
     * to (a - min) / (max - min), so min 20, max 40 and a 25 give 0.25, and values outside the
     * range give results below 0 or above 1.
     */
    public static float unLerp(int min, int max , float a)
    {
        float startSize = min ;
        startSize = startSize * (a/startSize - 1) ;
        return startSize / (max - min );

    }


    /**
     * onTextColorUpdated receives the color itself, while the size and typeface callbacks expect
     * the listener to read the new values from VideoUiValues.
     */
    public interface OnUpdateValues {
        void showTranslation(boolean show);
        void onTextColorUpdated(int color);
        void onSizeUpdated ();
        void onTypefaceUpdated();
    }
    private class ColorsGridView  extends GridView {
        ThemeAdapter themeAdapter ;
        public ColorsGridView (Context context)
        {
            super(context);
            // Nine columns split the eighteen colors into two rows: greys from white to near
            // black, then tints of textColor around it.
            setNumColumns(9);

            setVerticalSpacing(dp(8));
            setGravity(Gravity.CENTER);
            // Index 13, the middle of the second row, is textColor itself; the four entries before
            // it raise and the four after it lower saturation and brightness in steps of 0.05.
            int [] colors = new int[]{Color.WHITE , 0xffcccccc , 0xffaaaaaa , 0xff878787 , 0xff6c6c6c , 0xff4e4e4e , 0xff333333 , 0xff181818 , 0xff101010, generateColor(0.20f) , generateColor(0.15f) ,  generateColor(0.1f), generateColor(0.05f) , textColor,  generateColor(-0.05f) , generateColor(-0.1f) , generateColor(-0.15f) , generateColor(-0.20f)};
            themeAdapter = new ThemeAdapter(context , colors);
            setAdapter(themeAdapter) ;

        }
        /**
         * Converts textColor to HSV and shifts saturation and value by the same amount, keeping
         * the hue; saturation 0.5 and value 0.8 with 0.1 become 0.6 and 0.9.
         */
        private int generateColor(float value)
        {
            float[] hsl = new float[3];
            Color.colorToHSV(textColor, hsl);
            hsl[1] = hsl[1] + value;
            hsl[2] = hsl[2] + value;

            return Color.HSVToColor(hsl);
        }
        /**
         * Supplies one InnerAccentView per color and tracks which position is checked.
         */
        public class ThemeAdapter extends BaseAdapter {

            int [] colors ;
            Context context ;
            /**
             * Position 13, textColor, starts out marked as checked.
             */
            int lastChecked = 13;
            public ThemeAdapter (Context context , int [] colors)
            {
                this.context = context ;
                this.colors = colors ;
            }


            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                InnerAccentView accentView ;
                // Recycles the supplied view when present; every view this adapter creates is an
                // InnerAccentView, so the cast holds for views it produced.
                if (view == null)
                {
                    accentView = new InnerAccentView(context , dp(30));
                }
                else
                    accentView = (InnerAccentView) view;
                accentView.setColors(colors[position],0);
                if (position == lastChecked){
                    accentView.setChecked(true);
                }
                // A new listener is attached on every bind, capturing this position and this view.
                accentView.setOnClickListener(v -> {
                    // Tapping the already checked swatch shakes it instead of sending the same
                    // color again.
                    if (accentView.isChecked())
                    {
                        shakeUp(accentView);
                        return;
                    }
                    int newColor = colors[position];
                    if (onUpdateValues != null)
                    {
                        onUpdateValues.onTextColorUpdated(newColor);
                    }
                    accentView.setChecked(true);
                    // lastChecked is used as a child index, so this relies on the grid child at
                    // that index showing that adapter position, as when the grid lays out every
                    // item from position 0.
                    InnerAccentView lastV =  (InnerAccentView) parent.getChildAt(lastChecked);
                    lastV.setChecked(false);
                    lastChecked = position;
                });

                return  accentView ;
            }
            /**
             * Plays the shake animation and calls Utilities.vibrate with 50 as feedback for
             * tapping the color already chosen.
             */
            private void shakeUp(View view)
            {
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_up);
                view.startAnimation(shake);

                Utilities.vibrate(context,50);
            }
        }
    }

}
