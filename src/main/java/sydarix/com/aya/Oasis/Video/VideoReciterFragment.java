/*
 * Shows a full-screen overlay where the user picks a reciter, then gathers one audio file per
 * selected verse and opens VideoMakerActivity. onCreateView draws the given frame into a bitmap,
 * blurs it as a backdrop, builds the title, subtitle, reciter list and continue button in code,
 * and fades in through Animate(true). A tap on continue takes the inclusive range of positions
 * from Adapter.getArrayList() and builds a zero-padded surah-and-verse file name for each item.
 * Those files are either downloaded for the checked reciter or, after a long press on the
 * subtitle, taken from local storage, then handed to VideoDataUtilities. On success, goToVideo
 * starts the activity and fades the overlay out, which removes it. The two-argument constructor
 * and setItems must both be used before the first tap; the static isCreated and created flags
 * expose visibility and lifecycle state to other classes.
 */
package sydarix.com.aya.Oasis.Video;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;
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
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Adapter;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.helper.FileDownloader;
import sydarix.com.aya.Oasis.Video.helper.ReciterUrlLink;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.Oasis.Video.helper.VideoUiValues;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoReciterFragment extends Fragment implements View.OnClickListener {

    /**
     * Verse items read by position in onClick; the positions come from Adapter.getArrayList(), so
     * this list must cover every position in that range.
     */
    private ArrayList<Items> items;
    /**
     * Placed in progressView while resources are being created; onClick compares the current
     * drawable to this instance to tell whether work is already running.
     */
    CircularProgressDrawable progressDrawable;
    ImageView progressView;
    SlideText slideText;
    ListView listView;
    RecitersAdapter recitersAdapter;
    FrameLayout parentView, continueButton;
    TextView titleText, subTitleText;
    LinearLayout.LayoutParams titleParams, subTitleParams, listParams;
    ImageView blurImageView;
    /**
     * The fade currently playing; the fade-in cancels any earlier one, and each end listener
     * clears the field.
     */
    private AnimatorSet animatorSet;
    ViewGroup container;
    View frame;
    Context context;
    Bitmap blurredBitmap;
    /**
     * isCreated follows the last Animate call and is cleared by dismiss; created is true from
     * onResume until onDestroy, so it stays true while paused.
     */
    public static boolean isCreated, created;
    int num = 0; //set by long-pressing the subtitle: build from local recitation files instead of downloading


    /**
     * Used when the system recreates the fragment; frame and context stay null, so onCreateView
     * closes it at once.
     */
    public VideoReciterFragment() {
    }

    /**
     * frame is the view drawn into the blurred backdrop, and context builds every view and starts
     * the next activity.
     */
    public VideoReciterFragment(View frame, Context context) {
        this.frame = frame;
        this.context = context;
    }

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
        parentView.setClickable(true);
        parentView.setFocusable(true);

        blurImageView = new ImageView(context);
        parentView.addView(blurImageView, -1, -1);
        // The frame must already be laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height; its current drawing becomes the
        // backdrop.
        Bitmap screenShot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        frame.draw(canvas);
        blurredBitmap = Utilities.blurBitmap(screenShot, 15);
        blurImageView.setImageBitmap(blurredBitmap);

        View shaderView = new View(context);
        // Black at alpha 0x64 (100 of 255) darkens the blurred snapshot so the white text stays
        // readable.
        shaderView.setBackgroundColor(0x64000000);
        parentView.addView(shaderView, -1, -1);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(20);
        titleText.setTypeface(Utilities.getTitleTypeFace());
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getString(R.string.reciterTitle));
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = Utilities.dp(50);
        linearLayout.addView(titleText, titleParams);

        subTitleText = new TextView(context);
        // Returning false leaves the long press unconsumed; the only effect is switching the next
        // continue tap to local files.
        subTitleText.setOnLongClickListener(v -> {
            num = 1;
            return false;
        });
        subTitleText.setTextSize(14);
        subTitleText.setTypeface(Utilities.getTitleTypeFace());
        subTitleText.setTextColor(0x96FFFFFF);
        subTitleText.setText(getString(R.string.reciterSubTitle));
        subTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        subTitleParams = new LinearLayout.LayoutParams(Utilities.dp(300), -2);
        subTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        subTitleParams.topMargin = Utilities.dp(10);
        linearLayout.addView(subTitleText, subTitleParams);

        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);

        // checkedPosition in the adapter starts at 0, so the first reciter is selected before any
        // tap.
        ArrayList<String> reciters = VideoUiValues.getRecitersArray(context);
        recitersAdapter = new RecitersAdapter(context, reciters);
        listView.setAdapter(recitersAdapter);
        listView.setScrollBarSize(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listParams = new LinearLayout.LayoutParams(-1, -2);
        listParams.leftMargin = Utilities.dp(15);
        listParams.topMargin = Utilities.dp(20);
        listParams.rightMargin = Utilities.dp(15);

        //done setting up title, subtitle and list.
        linearLayout.addView(listView, listParams);
        // now we add these components in the mainView and add it in the main frameLayout
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -1);
        // Keeps the list clear of the 48dp button and its 10dp margin; above API 29 the navigation
        // bar height is added, as for the button below.
        linearParams.bottomMargin = Utilities.dp(70) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
        parentView.addView(linearLayout, linearParams);

        continueButton = new FrameLayout(context);
        ScaleStateAnimator.apply(continueButton);
        Draw.RoundRectDrawable backgroundDrawable = new Draw.RoundRectDrawable();
        backgroundDrawable.setCorners(Utilities.dp(10));
        backgroundDrawable.setColor(Color.WHITE);
        continueButton.setBackground(backgroundDrawable);
        continueButton.setOnClickListener(this);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-1, Utilities.dp(48));
        buttonParams.gravity = Gravity.BOTTOM;
        buttonParams.leftMargin = Utilities.dp(15);
        buttonParams.rightMargin = Utilities.dp(15);
        buttonParams.bottomMargin = Utilities.dp(10) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
        parentView.addView(continueButton, buttonParams);

        slideText = new SlideText(context, 15);
        slideText.setCenter(true);
        slideText.setSelectableBackground(new ColorDrawable(0));
        slideText.setFont(Utilities.getTitleTypeFace());
        slideText.setTextColor(-14671840);
        slideText.setText(getString(R.string.createTheVideo));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-1, -1);
        textParams.gravity = Gravity.CENTER;
        textParams.leftMargin = Utilities.dp(45);
        textParams.rightMargin = Utilities.dp(45);
        continueButton.addView(slideText, textParams);

        // Used only as an image holder that shows the forward arrow, the error icon or
        // progressDrawable; the 180-degree rotation makes the arrow point forward in right-to-left
        // layouts.
        progressView = new LottieAnimationView(context);
        if (LanguageManager.isRTL()) progressView.setRotation(180);
        int padding = Utilities.dp(6);
        progressView.setPadding(padding, padding, padding, padding);
        progressView.setColorFilter(-14671840);
        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(Utilities.dp(35), Utilities.dp(35));
        imageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        imageParams.rightMargin = Utilities.dp(8);
        imageParams.leftMargin = Utilities.dp(8);
        continueButton.addView(progressView, imageParams);

        progressDrawable = new CircularProgressDrawable(Utilities.dp(22), Utilities.dp(3), -14671840);

        VideoUiValues.reset();

        // Runs before the view is attached, so the root starts fully transparent and fades in once
        // shown.
        Animate(true);
        return parentView;
    }

    /**
     * true fades the backdrop and root from 0 to 1 over 300ms, cancelling any running fade; false
     * fades both to 0 over 400ms and removes the fragment when that ends. isCreated takes the flag
     * at once, not when the animation finishes.
     */
    public void Animate(boolean flag) {
        if (flag) {
            blurImageView.setAlpha(0f);
            parentView.setAlpha(0f);
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            // Each playTogether call adds one animator with no order between them, so both alpha
            // animations start at the same time.
            animatorSet.playTogether(ObjectAnimator.ofFloat(blurImageView, View.ALPHA, 1f));
            animatorSet.playTogether(ObjectAnimator.ofFloat(parentView, View.ALPHA, 1f));
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorSet = null;
                }
            });
        } else {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(blurImageView, View.ALPHA, 0f));
            animatorSet.playTogether(ObjectAnimator.ofFloat(parentView, View.ALPHA, 0f));
            animatorSet.setDuration(400);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing only at the end keeps the overlay on screen until it is fully
                    // transparent.
                    dismiss();
                    animatorSet = null;
                }
            });
        }
        animatorSet.start();
        isCreated = flag;
    }

    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Stored before either branch, so both the local and the download path see the chosen
        // reciter.
        VideoUiValues.recitersIndex = recitersAdapter.getCheckedPosition();
        if (num == 1) { //build from local recitation files on external storage
            ArrayList<String> finalUrls = new ArrayList<>();
            // Each entry is this folder plus "/" plus the file name, for example "/002005.mp3" for
            // surah 2, verse 5.
            String mainLink = new File(Environment.getExternalStorageDirectory(),  "fares_abad").getPath();
            // The first and last entries of Adapter.getArrayList() bound an inclusive range of
            // item positions, and every position between them is used. An empty list throws
            // IndexOutOfBoundsException.
            int firstIndex = Adapter.getArrayList().get(0);
            int lastIndex = Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
            for (int t = firstIndex; t <= lastIndex; t++) {
                int surat = items.get(t).getId();
                // getIndex is zero-based, so 1 is added; an item with id 2 and index 4 gives "002"
                // + "005". Locale.ENGLISH keeps the padded digits ASCII even when the device
                // locale uses other numerals.
                int aya = items.get(t).getIndex() + 1;
                String link = mainLink +
                              "/" +
                              String.format(Locale.ENGLISH, "%03d", surat) +
                              String.format(Locale.ENGLISH, "%03d", aya) +
                              ".mp3";
                finalUrls.add(link);
            }
            VideoDataUtilities videoDataUtilities = new VideoDataUtilities();
            // Only the text changes on failure, because this branch never swapped the arrow for
            // the progress ring.
            videoDataUtilities.setOnDataIntegration(result -> {
                if (result) goToVideo();
                else slideText.setText(getString(R.string.failedresourcesCreating), false);
            });
            Log.e("arrayList", "" + Adapter.getArrayList().size());
            // The same position list is set statically on VideoDataUtilities before integration
            // starts.
            VideoDataUtilities.setIndexes(Adapter.getArrayList());
            Log.e("arrayList 1", "" + VideoDataUtilities.getIndexes());
            // Works on the local paths directly; nothing is downloaded in this branch.
            videoDataUtilities.integrateVariablesExample(finalUrls);
            return;
        }

        // While the ring is shown a download is running, so another tap only shows a toast and
        // never starts a second download.
        if (progressView.getDrawable() == progressDrawable) {
            Toast.makeText(context, getString(R.string.reciterCreatingResources), Toast.LENGTH_SHORT).show();
            return;
        }

        // Offline: the first tap switches the text to the network error and vibrates. Later taps,
        // while that message is still shown, shake the text instead of repeating it.
        if (!Utilities.isDataOn(context)) {
            progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_report));
            if (!slideText.getText().equals(getString(R.string.reciterNetworkError))) {
                slideText.setText(getString(R.string.reciterNetworkError), false);
                MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            } else {
                Utilities.shakeUp(context, slideText);
            }
            return;
        }

        if (progressView.getDrawable() != progressDrawable) {
            progressView.setImageDrawable(progressDrawable);
            slideText.setText(getString(R.string.reciterCreatingResources), false);
        }
        int checkRecitersPosition = recitersAdapter.getCheckedPosition();
        ArrayList<String> finalUrls = new ArrayList<>();
        // The base link is chosen by the checked reciter; unlike the local branch, no "/" is
        // inserted before the file name.
        String mainLink = ReciterUrlLink.getLink(checkRecitersPosition);
        int firstIndex = Adapter.getArrayList().get(0);
        int lastIndex = Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
        for (int t = firstIndex; t <= lastIndex; t++) {
            int surat = items.get(t).getId();
            int aya = items.get(t).getIndex() + 1;
            String link = mainLink +
                          String.format(Locale.ENGLISH, "%03d", surat) +
                          String.format(Locale.ENGLISH, "%03d", aya) +
                          ".mp3";
            finalUrls.add(link);
        }
        // The download folder holds only this video's verses.
        StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        FileDownloader fileDownloader = new FileDownloader(context);
        // result reports the download outcome; on true, the files are integrated and the video
        // opens only if that also succeeds.
        fileDownloader.downloadFiles(finalUrls, result -> {
            if (result) {
                VideoDataUtilities videoDataUtilities = new VideoDataUtilities();
                videoDataUtilities.setOnDataIntegration(result1 -> {
                    if (result1) goToVideo();
                    else {
                        // Putting the arrow back makes the progressDrawable check in onClick fail
                        // again, so the user can retry.
                        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
                        slideText.setText(getString(R.string.failedresourcesCreating), false);
                    }
                });
                VideoDataUtilities.setIndexes(Adapter.getArrayList());
                videoDataUtilities.integrateVariables(context);
            } else {
                progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
                // getString throws IllegalStateException when the fragment is no longer attached
                // as the callback arrives, and that exception is swallowed here.
                try {slideText.setText(getString(R.string.failedresourcesCreating), false);} catch (Exception e) {}
            }
        });
    }

    /**
     * context must be an Activity because of the cast. The new activity opens with a custom enter
     * transition, then this overlay fades out and removes itself.
     */
    public void goToVideo() {
        startActivity(new Intent(context, VideoMakerActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);
        Animate(false);
    }

    /**
     * Collects getSrc() for the same inclusive range of positions, read from JsonData.getData()
     * rather than from items. It fails on an empty position list in the same way as onClick.
     */
    private ArrayList<String> uploadTexts() {
        ArrayList<Items> itemsData = JsonData.getData();
        ArrayList<String> stringArrayList = new ArrayList<>();  //get the full texts
        int firstIndex = Adapter.getArrayList().get(0);
        int lastIndex = Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
        for (int t = firstIndex; t <= lastIndex; t++) {stringArrayList.add(itemsData.get(t).getSrc());}
        return stringArrayList;
    }

    //removes this fragment
    public void dismiss() {
        // requireActivity() throws when detached; the flag below is still cleared.
        try {requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();} catch (IllegalStateException ignored) {}
        isCreated = false;
    }

    /**
     * Sets created, which stays true until onDestroy.
     */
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
     * Single-choice adapter: checkedPosition is the selected row, and currentReciterView is the
     * recycled row view showing that selection, or null when none does.
     */
    private class RecitersAdapter extends ArrayAdapter<String> {
        int checkedPosition;
        ArrayList<String> arrayList;
        ReciterItemView currentReciterView;

        public RecitersAdapter(Context context, ArrayList<String> arrayList) {
            super(context, 0, arrayList);
            this.arrayList = arrayList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReciterItemView reciterItemView;
            // Every row this adapter creates is a ReciterItemView, so a recycled convertView can
            // be cast safely.
            if (convertView == null) {reciterItemView = new ReciterItemView(context);}
            else reciterItemView = (ReciterItemView) convertView;

            reciterItemView.setText(arrayList.get(position));
            // Binding sets the state without animation. If a recycled view that was the selected
            // row now shows another position, the reference is dropped, so a later click cannot
            // unhighlight the wrong row.
            if (checkedPosition == position) {
                reciterItemView.setSelected(true, false);
                currentReciterView = reciterItemView;
            } else {
                reciterItemView.setSelected(false, false);
                if (currentReciterView == reciterItemView)
                    currentReciterView = null;
            }

            ReciterItemView finalReciterItemView = reciterItemView;
            // The listener is replaced on each bind so that it captures the current position. A
            // tap on the selected row does nothing; any other tap animates the old row out and the
            // new one in.
            reciterItemView.setOnClickListener(v -> {
                if (checkedPosition == position) return;
                if (currentReciterView != null)
                    currentReciterView.setSelected(false, true);
                finalReciterItemView.setSelected(true, true);
                currentReciterView = finalReciterItemView;
                checkedPosition = position;
            });
            return reciterItemView;
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }
    }

    /**
     * A 55dp row with a CustomCheck at the start side. onDraw paints the reciter name itself, plus
     * a rounded highlight whose inset, alpha and scale follow progress from 0 to 1.
     */
    static class ReciterItemView extends FrameLayout {
        private final Paint backgroundPaint;
        private final TextPaint textPaint, subTextPaint;
        private float progress;
        private String text = " ";
        private final RectF rectF;
        private final Rect textBounds = new Rect();
        /**
         * Both values are in dp; the text starts dp(20 + 22 + 20) = dp(62) from the start edge,
         * just past the check.
         */
        private final int PADDING = 20, ICON_SIZE = 22;
        boolean isRTL = false;
        CustomCheck customCheck;
        Context context;
        ValueAnimator valueAnimator;

        public ReciterItemView(Context context) {
            super(context);
            this.context = context;
            setWillNotDraw(false);
            setLayoutParams(new FrameLayout.LayoutParams(-1, Utilities.dp(55)));
            isRTL = LanguageManager.isRTL();

            customCheck = new CustomCheck(context, ICON_SIZE, 2.5f, 0);
            customCheck.setType(1);
            customCheck.setFillColor(-1);
            customCheck.setCheckIconColor(-14671840);
            customCheck.setClickable(false);
            customCheck.setFocusable(false);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(Utilities.dp(ICON_SIZE), Utilities.dp(ICON_SIZE));
            checkParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // The margin goes on the side where the start-aligned check sits, which is the right
            // side in right-to-left layouts.
            if (isRTL) checkParams.rightMargin = Utilities.dp(16);
            else checkParams.leftMargin = Utilities.dp(16);
            addView(customCheck, checkParams);

            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // onDraw replaces the alpha with progress * 30, so only the RGB part of these colors
            // reaches the screen.
            backgroundPaint.setColor(Values.isDark() ? 0x16D8D8D8 : 0x30202020);

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            textPaint.setTypeface(Utilities.getTitleTypeFace());

            subTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            subTextPaint.setColor(0x96FFFFFF);
            subTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));

            rectF = new RectF();
        }

        public void setText(String text) {
            this.text = text;
            invalidate();
        }

        /**
         * Animated changes run a 0-to-1 animator over 350ms, inverted to 1 - value when
         * deselecting, and toggle the check as the animation starts. A running animator is
         * cancelled first so two cannot drive progress at once. Non-animated calls, used while
         * binding, jump straight to the end state.
         */
        public void setSelected(boolean flag, boolean animated) {
            if (flag) {
                if (animated) {
                    if (valueAnimator != null) valueAnimator.cancel();
                    valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    long time = valueAnimator.getCurrentPlayTime();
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
                    setProgress(1f);
                }
            } else {
                if (animated) {
                    if (valueAnimator != null) valueAnimator.cancel();
                    valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    long time = valueAnimator.getCurrentPlayTime();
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

        /**
         * Text width plus dp(88) and dp(8); a name measuring 100px on a 2x screen gives 176 + 16 +
         * 100 = 292px.
         */
        public int getRequiredWidth() {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int width = textBounds.width();
            width = Math.max(width, textBounds.width());
            return Utilities.dp(88) + Utilities.dp(8) + width;
        }

        /**
         * Unlike setProgress, this and stopAnimation leave the check's alpha unchanged.
         */
        public void startAnimation() {
            progress = 1f;
            invalidate();
        }

        public void stopAnimation() {
            progress = 0f;
            invalidate();
        }

        public void setProgress(float progress) {
            this.progress = progress;
            // The check fades together with the highlight, so it disappears fully at progress 0.
            customCheck.setAlpha(progress);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (progress > 0) {
                // The highlight shrinks inward by up to 4dp as progress falls; at 0.5 the inset is
                // dp(2), at 1 it fills the view. Its alpha reaches at most 30 of 255.
                float inset = Utilities.dp(4) * (1 - progress);
                rectF.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
                backgroundPaint.setAlpha((int) (progress * 30));
                canvas.drawRoundRect(rectF, Utilities.dp(context, 12), Utilities.dp(context, 12), backgroundPaint);
                canvas.save();
                // Scales everything drawn afterwards, including the text, by up to 5% about the
                // center; the restore below runs under the same condition, so save and restore
                // stay paired.
                canvas.scale(1 + progress * 0.05f, 1 + progress * 0.05f, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            }

            int textWidth = (int) Math.ceil(textPaint.measureText(text));
            // In left-to-right layouts the text starts at dp(62); in right-to-left layouts its
            // right edge ends dp(62) from the right side, mirroring the check.
            int textX = (isRTL ? getMeasuredWidth() - textWidth - Utilities.dp(PADDING + ICON_SIZE + PADDING) : Utilities.dp(PADDING + ICON_SIZE + PADDING));
            // The baseline sits 5dp below the vertical center, which roughly centers the 16dp
            // text.
            canvas.drawText(text, textX, getMeasuredHeight() / 2f + Utilities.dp(5), textPaint);
            if (progress > 0) {canvas.restore();}
        }
    }
}
