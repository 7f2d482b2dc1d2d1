/*
 * A card view for one clip recommendation, with a scaled inner frame holding a rounded box of bold
 * title and subtitle, and a centered play/pause image on top. setScaleIn and setScaleOut size the
 * inner frame from an offset. setBackgroundColor paints that frame and derives both text colors
 * from it. A click toggles isPlaying, updates the image through setPlaying and reports the new
 * state to the ActionCallback. Nothing happens on click until a callback is set.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.drawable.PlayPauseDrawable;

public class ItemView extends FrameLayout {

    FrameLayout frameLayout ;
    LinearLayout linearLayout ;
    TextView textView ;
    TextView subtitleView ;
    ImageView imageView ;

    /**
     * setScaleIn grows from 0.9 by 0.1 * offset and setScaleOut shrinks from 1 by the same amount,
     * so an offset from 0 to 1 moves between these two values; 0.5 gives 0.95 either way.
     */
    float initialScale = 0.90f ;
    float fullScale = 1f;
    PlayPauseDrawable playPauseDrawable ;


    LinearLayout.LayoutParams textParams;
    LinearLayout.LayoutParams subtitleParams;
    FrameLayout.LayoutParams frameLayoutParams ;


    FrameLayout.LayoutParams linearLayoutParams;


    LayoutParams imageParams;

    boolean isPlaying  = false ;
    public ItemView(Context context) {
        super(context);
        frameLayout = new FrameLayout(context);

        // The card starts shrunk to initialScale until a scale method is called.
        frameLayout.setScaleX(initialScale);
        frameLayout.setScaleY(initialScale);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        Draw.RoundRectDrawable roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setCorners(Utilities.dp(16));
         // A translucent black overlay drawn over the frame color set in setBackgroundColor.
         roundRectDrawable.setColor(0x20000000);
        linearLayout.setBackground(roundRectDrawable);
        textView = new TextView(context);
        textView.setTextSize(18);
        textView.setTypeface(Utilities.uthmanicTypeface , Typeface.BOLD );
        textView.setGravity(Gravity.CENTER);

        textParams = new LinearLayout.LayoutParams(-2 ,-2);
        textParams.gravity = Gravity.CENTER;
        textParams.leftMargin = Utilities.dp(5);
        textParams.topMargin = Utilities.dp(14);
        textParams.rightMargin = Utilities.dp(5);
        linearLayout.addView(textView , textParams);
        subtitleView  = new TextView(context);
        subtitleView.setTextSize(11);
        subtitleView.setTypeface(Utilities.serifTypeface );
        subtitleView.setGravity(Gravity.CENTER);
        subtitleParams = new LinearLayout.LayoutParams(-2 ,-2);
        subtitleParams.gravity = Gravity.CENTER;
        subtitleParams.leftMargin = Utilities.dp(15);
        subtitleParams.rightMargin = Utilities.dp(15);
        subtitleParams.bottomMargin = Utilities.dp(14);
        linearLayout.addView(subtitleView , subtitleParams);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the box spans the frame and
        // sizes to its text.
        linearLayoutParams = new FrameLayout.LayoutParams(-1 , -2);
        linearLayoutParams.gravity = Gravity.CENTER ;
        linearLayoutParams.leftMargin = Utilities.dp(10);
        linearLayoutParams.rightMargin= Utilities.dp(10);
        frameLayout.addView(linearLayout , linearLayoutParams);

        frameLayoutParams = new FrameLayout.LayoutParams(-1 , -1);
        frameLayoutParams.gravity = Gravity.CENTER;
        frameLayoutParams.leftMargin = Utilities.dp(10);
        frameLayoutParams.rightMargin = Utilities.dp(10);
        addView(frameLayout , frameLayoutParams);

        imageView  = new ImageView(context);
        imageView.setVisibility(VISIBLE);
        imageView.setPadding(Utilities.dp(11), Utilities.dp(11), Utilities.dp(11), Utilities.dp(11));
        playPauseDrawable = new PlayPauseDrawable(context, 10);
        playPauseDrawable.setColor(0xffffffff);
        imageView.setImageDrawable(playPauseDrawable);
        imageView.setBackground(Draw.roundRectDrawable( Utilities.dp(28) ,0x33000000 ));

        imageParams = new LayoutParams(Utilities.dp(52) , Utilities.dp(52));
        imageParams.gravity = Gravity.CENTER ;
        addView(imageView  , imageParams);

        // The state toggles only when a callback exists, so without a listener clicks leave the
        // image and isPlaying unchanged.
        setOnClickListener(view -> {

            if (actionCallback != null) {
                isPlaying = !isPlaying;
               setPlaying(isPlaying);
                actionCallback.onClicked(isPlaying);
            }

        });

    }
    ActionCallback actionCallback;

    public void setData(String textView , String subtitle)
    {
        this.textView.setText(textView);
        this.subtitleView.setText(subtitle);
    }

    public void setScaleOut(float offset)
    {
        // Example: offset 1 gives 1 - 0.1 = 0.9, back to initialScale.
        frameLayout.setScaleX((float) (fullScale -( 0.1*offset)));
        frameLayout.setScaleY((float) (fullScale -( 0.1*offset)));
    }
    public void setScaleIn(float offset)
    {
        frameLayout.setScaleX((float) (initialScale + ( 0.1*offset)));
        frameLayout.setScaleY((float) (initialScale + ( 0.1*offset)));
    }


    /**
     * Paints the inner frame, not this view, with 15 dp corners, and sets the text colors from the
     * same color so they keep its hue.
     */
    @Override
    public void setBackgroundColor(int color) {
        frameLayout.setBackground(Draw.roundRectDrawable(Utilities.dp(15) , color ));
        textView.setTextColor(getTextColor(color));
        subtitleView.setTextColor(getTextGrayColor(color));

    }

    /**
     * Keeps the hue and forces saturation 0.05 and value 0.9, giving a near-white tint. Example:
     * pure red becomes roughly (230, 218, 218), opaque.
     */
    public static int getTextColor( int color )
    {
        float[] hsv = new float[3];
        Color.colorToHSV  (  color , hsv);
        float saturation = 0.05f ;
        float value = 0.9f;
        hsv[1] = saturation ;
        hsv[2]  =value ;
        return Color.HSVToColor(hsv);
    }

    /**
     * Same as getTextColor but with saturation 0.1 and value 0.8 for a dimmer tint; pure red
     * becomes roughly (204, 184, 184).
     */
    public static int getTextGrayColor( int color )
    {
        float[] hsv = new float[3];
        Color.colorToHSV  (  color , hsv);
        float saturation = 0.1f ;
        float value = 0.8f;
        hsv[1] = saturation ;
        hsv[2]  =value ;
        return Color.HSVToColor(hsv);
    }

    /**
     * Playing hides the play button and not playing shows it. It also stores the state, so the
     * next click toggles from the value set here.
     */
    public void setPlaying(boolean playing)
    {

        if (playing)
        {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
        }
        isPlaying = playing;
    }



    /**
     * onClicked receives the state after the toggle, so true means the card has just switched to
     * playing.
     */
    public interface ActionCallback {
        void onClicked(boolean isPlaying);
    }
    /**
     * Passing null turns off click handling, since the click listener checks for a callback first.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

}
