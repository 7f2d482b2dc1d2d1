/*
 * Shows one item's text, its translation and its name as a card in a bottom sheet, with controls
 * to shrink or enlarge the text, show or hide the translation, and share the card as a PNG image.
 * The constructor builds the card and the control row once. onClick dispatches on each control's
 * string tag and changes those same card views, so a share captures the current text size and
 * translation state. A long press on the name label dismisses this sheet and opens a second sheet,
 * whose card can be rendered in three colour pairs and shared. Both cards end the text with the
 * item's number drawn as a marker span, built by buildText or buildColoredText.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.DynamicDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ShareBottomSheet extends BottomSheet implements View.OnClickListener {

    Context context;
    ArrayList<Items> items;
    int currentPosition;
    TextView textView;
    TextView name;
    TextView transText;
    Draw.RoundRectDrawable roundRectDrawable;
    FrameLayout bottomOptionsHolder;
    ImageView minusImageView, plusImageView;
    LottieAnimationView translateImageView;
    TextView shareText;
    Draw.RoundRectDrawable roundRectDrawable1;
    LinearLayout linearLayout;
    /**
     * Starts true and is cleared in the constructor when Values hides translations. It decides
     * whether transText is visible and whether the translate icon is tinted with the accent or the
     * text colour.
     */
    boolean isTranslated = true;
    /**
     * Current text size of the main text, stepped by 1 between TEXT_SIZE_MIN and TEXT_SIZE_MAX.
     * Starting from 26, the == checks in onClick hit 20 and 32 exactly. The translation is always
     * kept 5 smaller, for example 21 at the start.
     */
    float TEXT_SIZE = 26;
    float TEXT_SIZE_MAX = 32;
    float TEXT_SIZE_MIN = 20;
    /**
     * Passed to Utilities.hideSystemBars when the sheet is dismissed in full-screen mode. It stays
     * null unless setParentView was called first.
     */
    FrameLayout parentView;

    public ShareBottomSheet(Context context, ArrayList<Items> items, int position) {
        super(context);
        this.context = context;
        this.items = items;
        this.currentPosition = position;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The main text ends with the item's number as a marker span; see buildText.
        textView.setText(buildText(items.get(position).getSrc()));
        textView.setTextSize(TEXT_SIZE);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
        textView.setTextColor(Values.getTextColor());
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.leftMargin = Utilities.dp(14);
        textViewLayoutParams.topMargin = Utilities.dp(12);
        textViewLayoutParams.rightMargin = Utilities.dp(14);
        textViewLayoutParams.bottomMargin = Utilities.dp(8);
        linearLayout.addView(textView, textViewLayoutParams);

        transText = new TextView(context);
        transText.setGravity(Gravity.CENTER_HORIZONTAL);
        transText.setText(items.get(position).getSrcTrans());
        transText.setTextSize(TEXT_SIZE - 5);
        transText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
        transText.setTextColor(Values.getTextGrayColor());
        LinearLayout.LayoutParams transTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        transTextLayoutParams.leftMargin = Utilities.dp(14);
        transTextLayoutParams.rightMargin = Utilities.dp(14);
        transTextLayoutParams.bottomMargin = Utilities.dp(10);
        linearLayout.addView(transText, transTextLayoutParams);
        // Translations are hidden from the start when Values turns them off, so the translate
        // toggle then begins in the off state.
        if (!Values.isShowTranslations()) {
            transText.setVisibility(View.GONE);
            isTranslated = false;

        }

        name = new TextView(context);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        String name_str = items.get(position).getName();

        name.setText(name_str);
        name.setTextSize(15);
        name.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/sura_name.ttf"));
        name.setTextColor(Values.getTextGrayColor());
        int paddingLR = Utilities.dp(10);
        name.setPadding(paddingLR, 0, paddingLR, 0);
        Draw.RoundRectDrawable drawable = new Draw.RoundRectDrawable();
        drawable.setColor(0x20888888);
        drawable.setCorners(Utilities.dp(8));
        name.setBackground(drawable);
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams.leftMargin = Utilities.dp(10);
        nameLayoutParams.rightMargin = Utilities.dp(10);
        nameLayoutParams.bottomMargin = Utilities.dp(8);
        nameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(name, nameLayoutParams);
        // A long press opens the coloured render sheet. Returning false leaves the long click unconsumed.
        name.setOnLongClickListener(v -> {
            showColoredRenderSheet();
            return false;
        });

        roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setColor(Values.getBackgroundColor());
        roundRectDrawable.setCorners(Utilities.dp(12));
        linearLayout.setBackground(roundRectDrawable);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = Utilities.dp(16);
        linearLayoutParams.topMargin = Utilities.dp(16);
        linearLayoutParams.rightMargin = Utilities.dp(16);
        mainLayout.addView(linearLayout, linearLayoutParams);

        bottomOptionsHolder = new FrameLayout(context);
        // A width of -1 is MATCH_PARENT; the row is a fixed 45 dp tall, and its children are
        // centred vertically in it.
        LinearLayout.LayoutParams bottomOptionsHolderLayoutParams = new LinearLayout.LayoutParams(-1, Utilities.dp(45));
        bottomOptionsHolderLayoutParams.leftMargin = Utilities.dp(16);
        bottomOptionsHolderLayoutParams.topMargin = Utilities.dp(16);
        bottomOptionsHolderLayoutParams.rightMargin = Utilities.dp(16);
        bottomOptionsHolderLayoutParams.bottomMargin = Utilities.dp(6);
        mainLayout.addView(bottomOptionsHolder, bottomOptionsHolderLayoutParams);

        int padding = Utilities.dp(8);

        minusImageView = new ImageView(context);
        minusImageView.setColorFilter(Utils.getTextColor());
        minusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_zoomout));
        minusImageView.setPadding(padding, padding, padding, padding);
        minusImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        minusImageView.setTag("minus");
        minusImageView.setOnClickListener(this);
        // The three 40 dp icons sit at offsets of 5, 55 and 105 dp, each 50 dp apart. The third
        // one therefore ends at 145 dp.
        bottomOptionsHolder.addView(minusImageView, params(5));

        plusImageView = new ImageView(context);
        plusImageView.setColorFilter(Utils.getTextColor());
        plusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_zoomin));
        plusImageView.setPadding(padding, padding, padding, padding);
        plusImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        plusImageView.setTag("plus");
        plusImageView.setOnClickListener(this);
        bottomOptionsHolder.addView(plusImageView, params(5 + 50));

        int p = Utilities.dp(4);

        translateImageView = new LottieAnimationView(context);
        Draw.paintLottie(translateImageView, isTranslated ? Utils.getAccentColor() : Utils.getTextColor());
        translateImageView.setAnimation(R.raw.menu_translate);
        translateImageView.setPadding(p, p, p, p);
        translateImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        translateImageView.setTag("translate");
        translateImageView.setOnClickListener(this);
        bottomOptionsHolder.addView(translateImageView, params(5 + 50 + 50));
        // The translate animation plays once on open; onClick replays it only when translation is
        // switched back on.
        translateImageView.playAnimation();

        shareText = new TextView(context);
        shareText.setTextSize(15);
        shareText.setTypeface(Utilities.getTitleTypeFace());
        shareText.setTextColor(Values.getAccentColor());
        shareText.setGravity(Gravity.CENTER);
        shareText.setText(context.getString(R.string.forward));
        shareText.setTag("share");
        shareText.setOnClickListener(this);
        roundRectDrawable1 = new Draw.RoundRectDrawable();

        roundRectDrawable1.setColor(Color.TRANSPARENT);
        roundRectDrawable1.setDrawStroke(Utilities.dp(1), Utils.getAccentColor());
        roundRectDrawable1.setCorners(Utilities.dp(10));

        shareText.setBackground(roundRectDrawable1);
        FrameLayout.LayoutParams shareButtonLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        if (LanguageManager.isRTL()) {
            // 166 dp clears the three 50 dp icon slots plus a 16 dp gap, so the share button fills
            // the rest of the row. It is placed on the same side as the icons' margins.
            shareButtonLayoutParams.rightMargin = Utilities.dp(50 + 50 + 50 + 16);
        } else {
            shareButtonLayoutParams.leftMargin = Utilities.dp(50 + 50 + 50 + 16);
        }
        bottomOptionsHolder.addView(shareText, shareButtonLayoutParams);


        setBackgroundColor(Values.getBackgroundSecondaryColor());

        setView(mainLayout);

        // In full-screen mode, closing the dialog hides the system bars again and makes them
        // transparent, using the view stored by setParentView.
        setOnDismissListener(dialog -> {
            if (Values.isIsFullScreen()) {
                Utilities.hideSystemBars(getWindow(), parentView);
                Utilities.setSystemBarsColors(getWindow(), Color.TRANSPARENT);
            }
        });


    }

    public void setParentView(FrameLayout parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener has a tag of minus, plus, share or translate. A view
        // without a tag would throw here on toString.
        switch (v.getTag().toString()) {
            case "minus":
                // At a limit the press only gives a 150 ms vibration. Otherwise both texts change
                // together, so the 5-point gap is kept.
                if (TEXT_SIZE == TEXT_SIZE_MIN) {
                    Utilities.vibrate(context, 150);
                } else {
                    TEXT_SIZE -= 1;
                    textView.setTextSize(TEXT_SIZE);
                    transText.setTextSize(TEXT_SIZE - 5);
                }
                break;

            case "plus":
                if (TEXT_SIZE == TEXT_SIZE_MAX) {
                    Utilities.vibrate(context, 150);
                } else {
                    TEXT_SIZE += 1;
                    textView.setTextSize(TEXT_SIZE);
                    transText.setTextSize(TEXT_SIZE - 5);
                }
                break;

            case "share":
                // The bitmap takes the card's measured size, so the card must have been laid out,
                // meaning the sheet was shown, before sharing. Only the card is drawn, not the
                // control row.
                Bitmap bitmap = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                linearLayout.draw(canvas);

                // Writes the bitmap to the app's cache and hands it over through the app's
                // FileProvider, which needs no storage permission.
                File file = new File(context.getCacheDir(), "shared.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the PNG cannot be written, the share is abandoned and no chooser opens.
                    break;
                }
                // The authority string must match a FileProvider declared for the app, and the
                // cache file must lie within the paths that provider exposes.
                Uri bitmapUri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", file);

                Intent imageShare = new Intent();
                imageShare.setAction(Intent.ACTION_SEND);
                imageShare.setType("image/*");
                imageShare.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                // Lets startActivity work when context is not an Activity; the grant lets the chosen
                // app read the image.
                imageShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(imageShare, ""));

                break;

            case "translate":
                // Each tap flips visibility and tint together. The animation is replayed only on
                // the way to the visible state.
                isTranslated = !isTranslated;

                transText.setVisibility(isTranslated ? View.VISIBLE : View.GONE);
                Draw.paintLottie(translateImageView, isTranslated ? Utils.getAccentColor() : Utils.getTextColor());
                if (isTranslated) translateImageView.playAnimation();

                break;
        }
    }

    /**
     * Builds 40 dp square, vertically centred params offset by margin dp. In RTL mode START is
     * added to the gravity and the offset goes into the right margin; otherwise it is a left
     * margin, so the icons are laid out from the opposite side.
     */
    private FrameLayout.LayoutParams params(int margin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (LanguageManager.isRTL()) {
            layoutParams.gravity |= Gravity.START;
            layoutParams.rightMargin = Utilities.dp(margin);
        } else {
            layoutParams.leftMargin = Utilities.dp(margin);
        }
        return layoutParams;
    }

    /**
     * Appends a space and the 1-based item number, then covers just the number's characters with a
     * DynamicDrawable span around a 20x22 dp RectDrawable. For example, src "abc" with index 4
     * gives "abc 5", with the span on characters 4 to 5.
     */
    private SpannableString buildText(String src) {

        String count = String.valueOf(items.get(currentPosition).getIndex() + 1);

        String s = src + " " + count;
        SpannableString spannableString = new SpannableString(s);
        RectDrawable rectDrawable = new RectDrawable(count);
        rectDrawable.setBounds(0, 0, Utilities.dp(20), Utilities.dp(22));
        DynamicDrawable dynamicDrawable = new DynamicDrawable(rectDrawable);
        spannableString.setSpan(dynamicDrawable, src.length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * Marker drawn in place of the item number: the bitmap from Values is stretched over the
     * bounds, and the label is centred on top in 8 dp grey text.
     */
    public class RectDrawable extends Drawable {

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF();
        Bitmap bitmap;
        String label;
        float baselineY;


        public RectDrawable(String value) {
            label = value;
            textPaint.setTextSize(Utilities.dp(context, 8f));
            textPaint.setColor(Values.getTextGrayColor());
            // The baseline sits 3.5 dp below the vertical centre, so the small digits look centred
            // rather than sitting above the middle.
            baselineY = Utilities.dp(context, 3.5f);

            bitmap = Values.getBitmap();
        }

        @Override
        public void draw(Canvas canvas) {

            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();

            // With no bitmap from Values, only the label is drawn.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null);
            }


            // Integer centring: for a 60 px wide bound and a label measuring 13.2 px, ceil gives
            // 14, half is 7, so xPos is 30 - 7 = 23.
            int xPos = (getBounds().width() / 2) - ((int) Math.ceil(textPaint.measureText(label)) / 2);
            float yPos = (getBounds().height() / 2f) + baselineY;
            // draw text to the Canvas center

            canvas.drawText(label, xPos, yPos, textPaint);
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }





    /*
    ************************************************************************************************
    The share function
    ************************************************************************************************
     */

    public void showColoredRenderSheet() {
        // This sheet is closed before the coloured sheet opens, so the two are never shown
        // together. The local linearLayout, textView and transText below hide the fields of the
        // same names and leave the first card untouched.
        dismiss();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // At first the card shows the number marker in colour pair 0, while the text itself keeps
        // its default colour until the card is tapped.
        textView.setText(buildColoredText(items.get(currentPosition).getSrc(), mainColor(0)));
        textView.setTextSize(35);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.leftMargin = Utilities.dp(14);
        textViewLayoutParams.topMargin = Utilities.dp(12);
        textViewLayoutParams.rightMargin = Utilities.dp(14);
        textViewLayoutParams.bottomMargin = Utilities.dp(8);
        linearLayout.addView(textView, textViewLayoutParams);

        TextView transText = new TextView(context);
        transText.setGravity(Gravity.CENTER_HORIZONTAL);
        transText.setText(items.get(currentPosition).getSrcTrans());
        transText.setTextSize(20);
        transText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
        LinearLayout.LayoutParams transTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        transTextLayoutParams.leftMargin = Utilities.dp(14);
        transTextLayoutParams.rightMargin = Utilities.dp(14);
        transTextLayoutParams.bottomMargin = Utilities.dp(10);
        linearLayout.addView(transText, transTextLayoutParams);


        // Tapping the card renders it three times, once for each colour pair 0..2, writes each
        // render to a PNG under Pictures on external storage and offers it in a share chooser.
        linearLayout.setOnClickListener(v -> {
            // Each pass recolours the same views, renders them and opens its own chooser, so one
            // tap can open up to three choosers in a row.
            for (int i = 0; i < 3; i++) {
                textView.setText(buildColoredText(items.get(currentPosition).getSrc(), mainColor(i)));
                textView.setTextColor(mainColor(i));
                transText.setTextColor(secColor(i));

                // Like the share case in onClick, this uses the card's measured size, so it works
                // only once the coloured sheet is on screen.
                Bitmap bitmap = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The card has no background set, so clearing keeps every pixel it does not draw
                // transparent in the PNG.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                linearLayout.draw(canvas);


                // A random number below 1000000 with the pass index appended as text. For example
                // 4213 on pass 2 gives 42132.png in the Pictures folder.
                String fileName = "" + new Random().nextInt(1000000) + i;
                File f = new File(Environment.getExternalStorageDirectory(), "Pictures/" + fileName + ".png");
                try {
                    if (!f.exists())
                        f.createNewFile();

                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    // Writing the bitmap to the output stream
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write skips only this colour; the loop goes on with the next pair.
                    continue;
                }

                // The authority is the package name plus .provider, and the provider must expose
                // this external Pictures path for the call to return a URI.
                final Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", f);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, ""));

            }
        });

        // Built from getContext() of the now-dismissed sheet and shown at once.
        BottomSheet bottomSheet = new BottomSheet(getContext());
        bottomSheet.setView(linearLayout);
        bottomSheet.show();
    }

    /**
     * Works like buildText, but the marker is a RectDrawable_CCCCC whose image and number are both
     * tinted with textColor.
     */
    private SpannableString buildColoredText(String src, int textColor) {

        String count = String.valueOf(items.get(currentPosition).getIndex() + 1);

        String s = src + " " + count;
        SpannableString spannableString = new SpannableString(s);
        RectDrawable_CCCCC rectDrawable = new RectDrawable_CCCCC(count, textColor);
        rectDrawable.setBounds(0, 0, Utilities.dp(20), Utilities.dp(22));
        DynamicDrawable dynamicDrawable = new DynamicDrawable(rectDrawable);
        spannableString.setSpan(dynamicDrawable, src.length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Colour of the translation for pair typeID. Any id other than 1 or 2 falls through default
     * into case 0.
     */
    private int secColor(int typeID) {
        switch (typeID) {
            default:
            case 0:
                return 0xFFC5B4C0;
            case 1:
                return 0xFFD8DAD6;
            case 2:
                return 0xFFAA8871;
        }
    }

    /**
     * Colour of the main text and its marker for pair typeID. As with secColor, any id outside 1
     * and 2 gives pair 0.
     */
    private int mainColor(int typeID) {
        switch (typeID) {
            default:
            case 0:
                return 0xFFD6C5CB;
            case 1:
                return 0xFFD2D8CE;
            case 2:
                return 0xFF9D897D;
        }
    }

    /**
     * Same layout as RectDrawable, but both the marker image and the number take the single colour
     * given to the constructor.
     */
    public class RectDrawable_CCCCC extends Drawable {

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF();
        Bitmap bitmap;
        String label;
        float baselineY;


        public RectDrawable_CCCCC(String value, int color) {
            label = value;
            textPaint.setTextSize(Utilities.dp(context, 8f));
            textPaint.setColor(color);
            baselineY = Utilities.dp(context, 3.5f);

            // tint the end-of-verse marker with the given color
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_end).copy(Bitmap.Config.ARGB_8888, true);
            // BitmapFactory may return an immutable bitmap, and a Canvas needs a mutable one, so
            // the copy above is required. SRC_IN then keeps the image's alpha and replaces its
            // colour with the given one.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            Canvas canvas = new Canvas(bitmap);
            // The bitmap is drawn onto itself through the filter, so the tint is applied once here
            // and not on every draw.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        @Override
        public void draw(Canvas canvas) {

            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null);
            }


            // Same centring as RectDrawable.draw: integer half-widths and a baseline 3.5 dp below
            // the centre.
            int xPos = (getBounds().width() / 2) - ((int) Math.ceil(textPaint.measureText(label)) / 2);
            float yPos = (getBounds().height() / 2f) + baselineY;
            // draw text to the Canvas center

            canvas.drawText(label, xPos, yPos, textPaint);
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }


}
