/*
 * Shows a full-screen reciter picker over a blurred snapshot of the calling screen, then fetches
 * the chosen recitation audio before the video editor opens. onCreateView builds the whole overlay
 * in code, fills a list with reciter names through RecitersAdapter, and fades everything in
 * through Animate. The adapter keeps one checked row, drawn by ReciterItemView with an animated
 * highlight, and that row's position picks both the audio base link and a folder code. A tap on
 * the continue button builds one mp3 address per verse across the shared selection range and
 * downloads them. It then runs VideoDataUtilities, and only when both stages succeed does it start
 * VideoMakerActivity and remove the fragment; setItems must be called with the verse list before
 * that tap.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.Video.helper.FileDownloader;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.player.DataSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The view to snapshot and the context come from the caller rather than from the fragment's own
 * attachment, and the fragment itself serves as the continue button's click listener.
 */
public class VideoReciterFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the overlay returned by onCreateView; Animate fades its alpha together with the blur
     * image.
     */
    FrameLayout parentView;
    /**
     * Screen captured once into a bitmap when the view is created; it must already have a non-zero
     * laid-out size, since Bitmap.createBitmap rejects a zero width or height.
     */
    View frame;
    Context context;
    SlideText slideText;

    CircularProgressDrawable progressDrawable;

    ImageView progressView;
    FrameLayout continueButton;

    ListView listView;
    LinearLayout.LayoutParams listParams;

    TextView titleText;
    TextView subTitleText;
    LinearLayout.LayoutParams subTitleParams, titleParams;

    ViewGroup container;
    /**
     * Raised in onResume and lowered only in onDestroy; being static, it tells code outside any
     * one instance whether a picker is currently alive.
     */
    public static boolean created;
    ImageView blurImageView;
    Bitmap blurredBitmap;
    /**
     * Verse list given through setItems and indexed by the positions in the shared selection;
     * onClick reads it, so it must be set before the button can be tapped.
     */
    private ArrayList<Items> items;

    /**
     * Leaves frame and context null, which onCreateView treats as a restored instance and closes
     * at once.
     */
    public VideoReciterFragment() {
    }

    /**
     * Both values are kept only in plain fields, not in an argument bundle, so neither survives
     * the fragment being recreated by the system.
     */
    public VideoReciterFragment(View frame, Context context) {
        this.frame = frame;
        this.context = context;
    }
    /**
     * Owns which reciter row is checked; getLink and getFolder read its position to pick the
     * reciter.
     */
    RecitersAdapter recitersAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored by the system after its activity was recreated, without the screen to snapshot
        // or its verses: it closes.
        if (context == null) {
            dismiss();
            return null;
        }
        this.container = container;

        parentView = new FrameLayout(context);
        // The blurred snapshot is added first so it fills the root behind everything else, since
        // later children draw on top.
        parentView.addView(blurImageView = new ImageView(context), -1, -1);
        // Copies the frame's current pixels into an off-screen bitmap of the same size; the copy
        // is then blurred with radius 15 and shown full screen.
        Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        frame.draw(c);
        blurredBitmap = Utilities.blurBitmap(b, 15);
        blurImageView.setImageBitmap(blurredBitmap);

        View v = new View(context);
        // 100 << 24 is 0x64000000: black with alpha 100 of 255, about 39 percent, darkening the
        // blur under the white title and list text.
        v.setBackgroundColor(100 << 24);
        parentView.addView(v, -1, -1);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(20);
        titleText.setTypeface(Utilities.getTitleTypeFace());
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getString(R.string.reciterTitle));
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = Utilities.dp(50);
        ll.addView(titleText, titleParams);
        subTitleText = new TextView(context);
        subTitleText.setTextSize(14);
        subTitleText.setTypeface(Utilities.getTitleTypeFace());
        // 0x96ffffff is white at alpha 150 of 255, dimmer than the title.
        subTitleText.setTextColor(0x96ffffff);
        subTitleText.setText(getString(R.string.reciterSubTitle));
        subTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        subTitleParams = new LinearLayout.LayoutParams(Utilities.dp(300), LinearLayout.LayoutParams.WRAP_CONTENT);
        subTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        subTitleParams.topMargin = Utilities.dp(10);
        ll.addView(subTitleText, subTitleParams);

        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);

        // Fifteen names go in; their order is the position that getLink and getFolder switch on,
        // so row 0 falls to the default case and rows 1 to 14 match cases 1 to 14. Reordering
        // these lines changes which audio is fetched for a name.
        ArrayList<String> arrayList = new ArrayList<>();


        arrayList.add(getString(R.string.reciter1));
        arrayList.add(getString(R.string.reciter2));
        arrayList.add(getString(R.string.reciter3));
        arrayList.add(getString(R.string.reciter4));
        arrayList.add(getString(R.string.reciter5));
        arrayList.add(getString(R.string.reciter7));
        arrayList.add(getString(R.string.reciter8));
        arrayList.add(getString(R.string.reciter9));
        arrayList.add(getString(R.string.reciter10));
        arrayList.add(getString(R.string.reciter11));
        arrayList.add(getString(R.string.reciter12));
        arrayList.add(getString(R.string.reciter13));
        arrayList.add(getString(R.string.reciter14));
        arrayList.add(getString(R.string.reciter15));
        arrayList.add(getString(R.string.reciter17));

        recitersAdapter = new RecitersAdapter(context, arrayList);
        listView.setAdapter(recitersAdapter);
        listView.setScrollBarSize(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams.leftMargin = Utilities.dp(15);
        listParams.topMargin = Utilities.dp(20);
        listParams.rightMargin = Utilities.dp(15);
        ll.addView(listView, listParams);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The bottom 70dp stay free for the continue button, which is 48dp tall with a 10dp bottom
        // margin.
        linearParams.bottomMargin = Utilities.dp(70);
        parentView.addView(ll, linearParams);

        continueButton = new FrameLayout(context);
        Draw.RoundRectDrawable background = new Draw.RoundRectDrawable();
        background.setCorners(Utilities.dp(10));
        background.setColor(Color.WHITE);
        continueButton.setBackground(background);
        // Only this button's click starts the download; list rows install their own listeners in
        // the adapter.
        continueButton.setOnClickListener(this);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(48));
        buttonParams.gravity = Gravity.BOTTOM;
        buttonParams.leftMargin = Utilities.dp(15);
        buttonParams.rightMargin = Utilities.dp(15);
        buttonParams.bottomMargin = Utilities.dp(10);
        parentView.addView(continueButton, buttonParams);
        // Holds the centred button label; handleIntegration later replaces it with the failure
        // text on the same view.
        slideText = new SlideText(context, 15);
        slideText.setCenter(true);
        slideText.setSelectableBackground(new ColorDrawable(0));
        slideText.setFont(Utilities.getTitleTypeFace());
        slideText.setTextColor(0xff202020);
        slideText.setText(getString(R.string.createTheVideo));
        FrameLayout.LayoutParams slideParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slideParams.gravity = Gravity.CENTER;
        slideParams.leftMargin = Utilities.dp(45);
        slideParams.rightMargin = Utilities.dp(45);
        continueButton.addView(slideText, slideParams);
        // A LottieAnimationView used here only as an image view for the forward arrow; in
        // right-to-left layouts it is turned 180 degrees so the arrow points along the reading
        // direction.
        progressView = new LottieAnimationView(context);
        if (LanguageManager.isRTL())
            progressView.setRotation(180);
        progressView.setPadding(Utilities.dp(6), Utilities.dp(6), Utilities.dp(6), Utilities.dp(6));
        progressView.setColorFilter(0xff202020);
        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(Utilities.dp(35), Utilities.dp(35));
        progressParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        progressParams.rightMargin = Utilities.dp(8);
        progressParams.leftMargin = Utilities.dp(8);
        continueButton.addView(progressView, progressParams);

        progressDrawable = new CircularProgressDrawable(Utilities.dp(22), Utilities.dp(3), 0xff202020);


        // Starts the fade-in before the view is attached; the zero alphas set inside Animate hold
        // until the first frame is drawn.
        Animate(true);

        return parentView;
    }




    /**
     * Fades the blur and overlay in over 300ms when b is true, or out over 400ms when false. Both
     * alphas are reset to 0 before fading in because ofFloat with one value animates from the
     * view's current alpha. The fade-out ends by calling dismiss, so Animate(false) is the
     * animated way to close the picker.
     */
    public void Animate(final boolean b) {
        if (b) {
            blurImageView.setAlpha(0.0f);
            parentView.setAlpha(0.0f);
            // A running set is cancelled before a new one replaces it so that two sets never drive
            // the same alpha at once.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            // Both playTogether calls add to the same set, so the two fades share one duration and
            // interpolator and run in step.
            animatorSet.playTogether(ObjectAnimator.ofFloat(blurImageView, View.ALPHA, 1.0f));
            animatorSet.playTogether(ObjectAnimator.ofFloat(parentView, View.ALPHA, 1.0f));
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the field marks that no fade is running any more.
                    animatorSet = null;

                }
            });

        } else {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(blurImageView, View.ALPHA, 0.0f));
            animatorSet.playTogether(ObjectAnimator.ofFloat(parentView, View.ALPHA, 0.0f));
            animatorSet.setDuration(400);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal waits for the fade to finish so the overlay does not vanish halfway
                    // through its animation.
                    dismiss();
                    animatorSet = null;

                }
            });

        }
        animatorSet.start();

    }

    private AnimatorSet animatorSet;


    /**
     * Stores the list by reference; onClick indexes it with the selection positions, so those
     * positions must be valid indexes into it.
     */
    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    /**
     * Downloads the chosen reciter's verses, first to last of the selection, into the audio
     * samples folder; handleIntegration then runs the data step and opens the video screen.
     */
    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        // The shared selection's first and last entries bound an inclusive range, so every verse
        // between them is fetched, not only the selected ones. The list must be non-empty, or
        // get(0) throws, and its first entry must not be above its last, or the loop adds nothing.
        int firstIndex = Adapter.getArrayList().get(0);
        int lastIndex = Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
        for (int t = firstIndex; t <= lastIndex; t++)
            urls.add(getLink() + String.format(Locale.ENGLISH, "%03d%03d.mp3", items.get(t).getId(), items.get(t).getIndex() + 1));
        // The download's boolean result goes to handleIntegration, which decides between the next
        // stage and the error label.
        new FileDownloader(context).downloadFiles(urls, this::handleIntegration);
    }

    /**
     * Runs the two stages in order: a failed download stops at once with the error label on the
     * button, and a successful one starts VideoDataUtilities, whose own result either opens the
     * video screen or shows the same error. In both failure paths the overlay stays open.
     */
    private void handleIntegration(boolean b) {
        if (b) {
            VideoDataUtilities videoDataUtilities = new VideoDataUtilities(context);
            videoDataUtilities.setOnDataIntegration(b1 -> {
                if (b1)
                    goToVideo();
                else
                    slideText.setText(getString(R.string.failedresourcesCreating), false);
            });
            videoDataUtilities.integrateVariables();
        } else
            slideText.setText(getString(R.string.failedresourcesCreating), false);
    }

    /**
     * Maps the checked row to a short folder code for the chosen reciter; row 0 and any position
     * outside 1 to 14 fall to the default. Positions follow the name order built in onCreateView.
     */
    private String getFolder() {
        String folder;
        switch (recitersAdapter.getCheckedPosition()) {
            case 1:
                folder = "sds";
                break;
            case 2:
                folder = "ajm";
                break;
            case 3:
                folder = "jbr";
                break;
            case 4:
                folder = "frs";
                break;
            case 5:
                folder = "mhr";
                break;
            case 6:
                folder = "hsr";
                break;
            case 7:
                folder = "afs";
                break;
            case 8:
                folder = "tab";
                break;
            case 9:
                folder = "jbrl";
                break;
            case 10:
                folder = "mnsh";
                break;
            case 11:
                folder = "qtm";
                break;
            case 12:
                folder = "gmd";
                break;
            case 13:
                folder = "shr";
                break;
            case 14:
                folder = "dsr";
                break;
            default:
                folder = "smd";
                break;
        }
        return folder;
    }

    /**
     * Picks the base address of the checked reciter's per-verse audio by the same position rules
     * as getFolder, then passes it through DataSource.audioUrl before onClick appends the file
     * names.
     */
    private String getLink() {
        String link;
        switch (recitersAdapter.getCheckedPosition()) {
            case 1:
                link = "https://everyayah.com/data/Abdurrahmaan_As-Sudais_192kbps/";
                break;
            case 2:
                link = "https://everyayah.com/data/Ahmed_ibn_Ali_al-Ajamy_128kbps_ketaballah.net/";
                break;
            case 3:
                link = "https://everyayah.com/data/Ali_Jaber_64kbps/";
                break;
            case 4:
                link = "https://everyayah.com/data/Fares_Abbad_64kbps/";
                break;
            case 5:
                link = "https://everyayah.com/data/MaherAlMuaiqly128kbps/";
                break;
            case 6:
                link = "https://everyayah.com/data/Husary_128kbps/";
                break;
            case 7:
                link = "https://everyayah.com/data/Alafasy_128kbps/";
                break;
            case 8:
                link = "https://everyayah.com/data/Mohammad_al_Tablaway_128kbps/";
                break;
            case 9:
                link = "https://everyayah.com/data/Muhammad_Jibreel_128kbps/";
                break;
            case 10:
                link = "https://everyayah.com/data/Minshawy_Murattal_128kbps/";
                break;
            case 11:
                link = "https://everyayah.com/data/Nasser_Alqatami_128kbps/";
                break;
            case 12:
                link = "https://everyayah.com/data/Ghamadi_40kbps/";
                break;
            case 13:
                link = "https://everyayah.com/data/Saood_ash-Shuraym_128kbps/";
                break;
            case 14:
                link = "https://everyayah.com/data/Yasser_Ad-Dussary_128kbps/";
                break;
            default:
                link = "https://everyayah.com/data/Abdul_Basit_Murattal_192kbps/";

                break;
        }
        return DataSource.audioUrl(link);
    }

    /**
     * Opens VideoMakerActivity with a pop-in transition, then removes this overlay. context must
     * be an Activity, since it is cast to one for the transition call.
     */
    public void goToVideo() {
                         Intent intent = new Intent(context, VideoMakerActivity.class);
                         startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);
                dismiss();
    }

    /**
     * Collects the source text of each verse over the same inclusive range onClick downloads,
     * reading from JsonData.getData rather than from the items field.
     */
    private ArrayList<String> uploadTexts() {

        ArrayList<Items> items = JsonData.getData();
        ArrayList<String> texts = new ArrayList<>();

        int startId = Adapter.getArrayList().get(0);
        int lastId = Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
        for (int i = startId; i <= lastId; i++) {
            texts.add(items.get(i).getSrc());
        }
        return texts;
    }

    /**
     * Removes the fragment without animation. requireActivity throws IllegalStateException when
     * the fragment is not attached, and commit throws it after the activity has saved its state;
     * both are ignored so dismiss can be called from animation ends and from a restore without
     * crashing.
     */
    public void dismiss() {
        try {
            requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    /**
     * Adapter over the reciter names that keeps exactly one checked row. checkedPosition is the
     * source of truth, while currentReciterView only points at whichever recycled view currently
     * shows that row, so its highlight can be animated off.
     */
    private class RecitersAdapter extends ArrayAdapter<String> {

        ArrayList<String> arrayList;
        /**
         * Starts at 0, so the first reciter is checked and used if continue is tapped without a
         * choice.
         */
        int checkedPosition = 0;

        public RecitersAdapter(@NonNull Context context, ArrayList<String> arrayList) {
            super(context, 0, arrayList);
            this.arrayList = arrayList;
        }

        ReciterItemView currentReciterView;

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ReciterItemView view;
            // ListView recycles row views, so a convertView may still carry another row's text and
            // check state; both are reset below without animation.
            if (convertView == null) {
                view = new ReciterItemView(context);
            } else {
                view = (ReciterItemView) convertView;
            }

            view.setText(arrayList.get(position));

            final ReciterItemView item = view;
            if (checkedPosition == position) {
                view.setSelected(true, false);
                currentReciterView = view;
            } else {
                view.setSelected(false, false);
                // A recycled view that used to show the checked row now shows another one, so the
                // reference is dropped; otherwise a later click would animate off a row that is
                // not checked.
                if (currentReciterView == view)
                    currentReciterView = null;
            }

            // A new listener is set on every bind and captures this call's position, so a recycled
            // view always reports the row it currently shows.
            item.setOnClickListener(v -> {
                // Tapping the checked row again does nothing; rows are never unchecked this way,
                // so one row stays checked at all times.
                if (checkedPosition == position)
                    return;

                // currentReciterView is null when the checked row is scrolled off; then only the
                // new row animates, and the old one is drawn unchecked when it is next bound.
                if (currentReciterView != null)
                    currentReciterView.setSelected(false, true);
                item.setSelected(true, true);
                currentReciterView = item;
                checkedPosition = position;

            });

            return view;


        }

        public int getCheckedPosition() {
            return checkedPosition;
        }

    }

    /**
     * A 55dp row that draws its name directly on the canvas beside a CustomCheck, with progress
     * from 0 to 1 driving a rounded highlight and a slight zoom of the text.
     */
    static class ReciterItemView extends FrameLayout {
        /**
         * The default of one space keeps measureText and getTextBounds working before setText is
         * first called.
         */
        private String text = " ";
        private final TextPaint textPaint;
        private final TextPaint subTextPaint;
        private final Rect textBounds = new Rect();
        private float progress;
        CustomCheck customCheck;
        private final Paint backgroundPaint;
        private final RectF rectF;
        Context context;

        public ReciterItemView(Context context) {
            super(context);
            this.context = context;
            // FrameLayout skips onDraw by default; this turns it on so the name and highlight get
            // drawn.
            setWillNotDraw(false);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utilities.dp(55)));
            isRTL = LanguageManager.isRTL();
            customCheck = new CustomCheck(context, 22, 2.5f, 0.0f);
            customCheck.setType(1);
            customCheck.setFillColor(Color.WHITE);
            customCheck.setCheckIconColor(0xff202020);
            customCheck.setClickable(false);
            customCheck.setFocusable(false);
            LayoutParams layoutParams = new LayoutParams(Utilities.dp(22), Utilities.dp(22));
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            // The check sits at the start edge with a 16dp margin on that side, which is the right
            // side in RTL and the left otherwise.
            if (isRTL) {
                layoutParams.rightMargin = Utilities.dp(16);
            } else
                layoutParams.leftMargin = Utilities.dp(16);
            addView(customCheck, layoutParams);
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only the RGB part of this colour lasts, because onDraw replaces the alpha on every
            // frame.
            backgroundPaint.setColor(0x16D8D8D8);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            textPaint.setTypeface(Utilities.getTitleTypeFace());
            subTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            subTextPaint.setColor(0x96ffffff);
            subTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
            rectF = new RectF();

        }

        public void setText(String text) {
            this.text = text;
            invalidate();
        }

        ValueAnimator valueAnimator;

        /**
         * Moves the row to checked or unchecked, animated over 350ms when smoth is true or at once
         * when false. Both directions run a 0-to-1 animator; deselection feeds 1 minus its value,
         * so progress falls from 1 to 0. The check box flips when the animation starts.
         */
        public void setSelected(boolean isSelected, boolean smoth) {
            if (isSelected) {
                if (smoth) {
                    // Cancelling the previous animator stops it from still writing progress while
                    // the new one runs, for example after quick taps between two rows.
                    if (valueAnimator != null)
                        valueAnimator.cancel();
                    valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.getCurrentPlayTime();
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            customCheck.setChecked(true, true);
                        }
                    });
                    valueAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
                    valueAnimator.start();
                } else {
                    customCheck.setChecked(true, false);
                    setProgress(1);
                }
            } else {
                if (smoth) {
                    if (valueAnimator != null)
                        valueAnimator.cancel();
                    valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.getCurrentPlayTime();
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            customCheck.setChecked(false, true);
                        }
                    });
                    valueAnimator.addUpdateListener(animation -> setProgress(1 - (float) animation.getAnimatedValue()));
                    valueAnimator.start();
                } else {
                    customCheck.setChecked(false, false);
                    setProgress(0);
                }

            }

        }

        boolean isRTL = false;

        /**
         * Width the row needs: 88dp plus 8dp plus the name's pixel width, so at density 1 a 100px
         * name gives 196.
         */
        public int getRequiredWidth() {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int width1 = textBounds.width();
            int width2 = textBounds.width();
            int textWidth = Math.max(width1, width2);
            return Utilities.dp(88) + Utilities.dp(8) + textWidth;
        }

        /**
         * Jumps straight to the fully selected look without animating and without touching the
         * check box.
         */
        public void startAnimation() {
            progress = 1.0f;
            invalidate();
        }

        /**
         * Jumps straight to the unselected look, again leaving the check box as it is.
         */
        public void stopAnimation() {
            progress = 0.0f;
            invalidate();
        }

        /**
         * Every animator update lands here; the invalidate makes onDraw pick up the new value on
         * the next frame.
         */
        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // hprogress runs 1 to 0 as selection grows. At progress 0.5 every edge is inset 2dp.
            // The background alpha is progress * 30, so 15 at 0.5 and 30 when fully selected.
            if (progress > 0) {
                float hprogress = (1.0f - progress);
                float top = hprogress * Utilities.dp(4);
                float left = hprogress * Utilities.dp(4);
                rectF.set(left, top, getMeasuredWidth() - left, getMeasuredHeight() - top);
                backgroundPaint.setAlpha((int) (progress * 30));
                canvas.drawRoundRect(rectF, Utilities.dp(context, 12), Utilities.dp(context, 12), backgroundPaint);
                canvas.save();
                // At progress 1 the text is drawn 5 percent larger around the row's centre; save
                // and restore are both gated on progress above 0 so they always stay paired.
                canvas.scale(1 + 0.05f * progress, 1 + 0.05f * progress, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            }
            // The name starts 62dp from the start edge, past the 16dp margin and the 22dp check;
            // in RTL its right end sits 62dp from the right edge. The baseline is placed 5dp below
            // the vertical centre.
            int textWidth = (int) Math.ceil(textPaint.measureText(text));
            canvas.drawText(text, isRTL ? getMeasuredWidth() - textWidth - Utilities.dp(62) : Utilities.dp(62), getMeasuredHeight() / 2f + Utilities.dp(5), textPaint);
            if (progress > 0)
                canvas.restore();
        }
    }

}
