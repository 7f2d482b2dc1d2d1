/*
 * Shows a horizontally paged carousel of recitation clips inside a rounded sheet, plays the
 * selected clip's audio and opens the video editor for it. The adapter yields five pages: position
 * 2 is a native ad view, and the others are ItemViews built from Data entries whose first index
 * points into the items list given to setDataValues. Selecting a page calls prepare, which
 * rebuilds the MediaPlayer and streams an mp3 whose URL generateLink derives. onPrepared then
 * records preparedIndex and starts playback if autoPlay is set. Playback pauses when the host
 * ScrollView moves this view's middle below the screen, and the bottom button downloads the
 * current clip's audio, integrates its data and launches VideoMakerActivity.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.FileDownloader;
import sydarix.com.aya.Oasis.Video.helper.ReciterUrlLink;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.nativeads.NativeVideoRecommendationAd;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener for every player that prepare creates and as the click handler of the edit
 * button.
 */
public class VideoRecommendationsView2 extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        View.OnClickListener {

    /**
     * Kept in a field so the download started by onClick stays reachable; each click replaces it
     * with a new one.
     */
    FileDownloader fileDownloader;
    /**
     * Background color per pager position, read as colors[position]; because getCount returns 5,
     * only the first five entries are used.
     */
    private static final int[] colors = new int[]{
            -10917251,
            -8357547,
            -7628875,
            -9741955,
            -8756882,
            -7379868,
            -7700642,
            -9930136,
            -9083252,
            -10323336,
            -6393249,
            -16082566
    };
    ViewPager viewPager;
    /**
     * This variable is used to determine the scroll animation
     * <p>
     * Used in Page Change Listening  Method
     */
    int toPosition = -1;
    /**
     * Reassigned on every scroll callback to the views tagged with the left and right pages;
     * either may be null when that page is not instantiated.
     */
    FrameLayout nextItemView;
    FrameLayout previousItemView;
    ArrayList<DataItem> dataItemArray = new ArrayList<>();
    /**
     * Last play or pause choice made through play, or set when a tap asks for a clip that is not
     * prepared yet; onPrepared and ItemViews scrolling into view read it.
     */
    boolean autoPlay = false;
    /**
     * Pager position whose audio finished preparing, or -1 while prepare is in flight; the tap
     * callback compares it with the current item to choose between preparing and playing.
     */
    int preparedIndex = -1;
    MediaPlayer mediaPlayer;
    TextView textView;
    NativeVideoRecommendationAd recommendationAd;
    Draw.RoundRectDrawable1 roundRectDrawable;
    PagerAdapter pagerAdapter;
    ArrayList<Items> items;
    FrameLayout editTemplateButton;
    SlideText slideText;
    ImageView progressView;
    CircularProgressDrawable progressDrawable;
    Context context;
    public VideoRecommendationsView2(Context context) {
        super(context);
        this.context = context;
        // Loaded up front because the adapter places this single ad view at position 2.
        recommendationAd = new NativeVideoRecommendationAd(context);
        recommendationAd.loadAd();
        // Player without listeners; the first prepare releases it and installs a configured one.
        mediaPlayer = new MediaPlayer();
        dataItemArray.addAll(Data.getData());

        roundRectDrawable = new Draw.RoundRectDrawable1();
        roundRectDrawable.setCorners(Utilities.dp(15), Utilities.dp(15), 0, 0);
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackground(roundRectDrawable);

        textView = new TextView(context);
        textView.setText(context.getString(R.string.templateTitle));
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(18);
        textView.setTypeface(Utilities.getRubotoFont());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // -2 is WRAP_CONTENT; the -1 used elsewhere is MATCH_PARENT.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Utilities.dp(20);
        addView(textView, params);
        viewPager = new ViewPager(context);
        // Side padding with clipToPadding turned off lets the neighbouring pages show at the
        // edges.
        viewPager.setPadding(Utilities.dp(60), 0, Utilities.dp(60), 0);
        viewPager.setClipToPadding(false);
        pagerAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ad view is reused each time, so it must have no parent when added;
                // destroyItem removes it from the container again.
                if (position == 2) {
                    recommendationAd.setTag("page" + position);
                    recommendationAd.setBackgroundColor(colors[position]);
                    container.addView(recommendationAd, -1, -1);
                    return recommendationAd;
                } else {
                    ItemView itemView = new ItemView(VideoRecommendationsView2.this.context);
                    // The tag lets the scroll listener, stop and checkFullVisibility find this
                    // page with findViewWithTag.
                    itemView.setTag("page" + position);
                    // Only the first index of the Data entry is used, and it selects the verse
                    // from items, so setDataValues must have run first.
                    int index = dataItemArray.get(position).getIndexes()[0];
                    itemView.setData(items.get(index).getSrc(), items.get(index).getSrcTrans());
                    itemView.setBackgroundColor(colors[position]);
                    // If offline and this page is not prepared, only a toast appears; if online
                    // and not prepared, prepare starts and autoPlay makes onPrepared start
                    // playback; once prepared, the requested state goes to checkFullVisibility.
                    itemView.setActionCallback(visible -> {
                        if (!Utilities.isDataOn(VideoRecommendationsView2.this.context) &&  viewPager.getCurrentItem() != preparedIndex)
                            Toast.makeText(context, VideoRecommendationsView2.this.context.getString(R.string.reciterNetworkError), Toast.LENGTH_SHORT).show();
                        else {
                            if (viewPager.getCurrentItem() != preparedIndex) {
                                prepare(viewPager.getCurrentItem());
                                autoPlay = true;
                            } else
                                checkFullVisibility(visible);
                        }
                    });
                    // Gives a freshly built page the playing state the carousel is already in.
                    itemView.setPlaying(autoPlay);
                    container.addView(itemView, -1, -1);
                    return itemView;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager passes the left page of the visible pair, so the page entering from
                // the right is position + 1. Dragging from page 0 halfway toward page 1 gives
                // offset 0.5, so page0 scales out by 0.5 and page1 scales in by 0.5.
                toPosition = position + 1;
                String page1 = "page" + position;
                String page2 = "page" + toPosition;
                previousItemView = viewPager.findViewWithTag(page1);
                nextItemView = viewPager.findViewWithTag(page2);
                if (previousItemView != null) {
                    // The view tagged page2 is the ad, which needs its own cast.
                    if (page1.equals("page2"))
                        ((NativeVideoRecommendationAd) previousItemView).setScaleOut(positionOffset);
                    else
                        ((ItemView) previousItemView).setScaleOut(positionOffset);
                }
                if (nextItemView != null) {
                    if (page2.equals("page2"))
                        ((NativeVideoRecommendationAd) nextItemView).setScaleIn(positionOffset);
                    else {
                        ((ItemView) nextItemView).setScaleIn(positionOffset);
                        ((ItemView) nextItemView).setPlaying(autoPlay);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The ad page has no audio, so the player keeps whatever it last prepared.
                if (position == 2) return;
                prepare(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LayoutParams params1 = new LayoutParams(-1, -1);
        // Margins leave room for the title above and the edit button below.
        params1.topMargin = Utilities.dp(65);
        params1.bottomMargin = Utilities.dp(100);
        addView(viewPager, params1);

        editTemplateButton = new FrameLayout(context);
        ScaleStateAnimator.apply(editTemplateButton);
        editTemplateButton.setBackground(Draw.roundRectDrawable(Utilities.dp(10), Utils.getAccentColor()));
        editTemplateButton.setOnClickListener(this);
        slideText = new SlideText(context, 15);
        slideText.setCenter(true);
        slideText.setSelectableBackground(new ColorDrawable(0));
        slideText.setFont(Utilities.getTitleTypeFace());
        slideText.setTextColor(Utils.getSolidColor());
        slideText.setText(context.getString(R.string.customizeTheVideo));
        LayoutParams params3 = new LayoutParams(-1, -1);
        params3.gravity = Gravity.CENTER;
        params3.leftMargin = Utilities.dp(45);
        params3.rightMargin = Utilities.dp(45);
        editTemplateButton.addView(slideText, params3);

        // A LottieAnimationView used as a plain ImageView; it shows the forward arrow, the busy
        // spinner or the report icon, and onClick reads its drawable as state.
        progressView = new LottieAnimationView(context);
        // Mirrors the arrow for right-to-left layouts.
        if (LanguageManager.isRTL())
            progressView.setRotation(180f);
        int padding = Utilities.dp(6);
        progressView.setPadding(padding, padding, padding, padding);
        progressView.setColorFilter(Utils.getSolidColor());
        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));

        LayoutParams params2 = new LayoutParams(Utilities.dp(35), Utilities.dp(35));
        params2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params2.rightMargin = Utilities.dp(8);
        params2.leftMargin = Utilities.dp(8);
        editTemplateButton.addView(progressView, params2);

        // Put into progressView while a download runs; onClick treats its presence as a busy flag.
        progressDrawable = new CircularProgressDrawable(Utilities.dp(22), Utilities.dp(3), Utils.getSolidColor());
        LayoutParams params4 = new LayoutParams(-1, Utilities.dp(46));
        params4.gravity = Gravity.BOTTOM;
        params4.leftMargin = Utilities.dp(20);
        params4.rightMargin = Utilities.dp(20);
        params4.bottomMargin = Utilities.dp(25);
        addView(editTemplateButton, params4);
    }
    ScrollView scrollView;
    int mid;
    int bottom;
    /**
     * Must be called before any tap reaches checkFullVisibility, which reads scrollView, mid and
     * bottom.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView  =scrollView;
        int[] outLocations = new int[2];
        // Playback stops once this view's top plus half of 550dp is past the bottom of the screen.
        // checkFullVisibility uses the same test.
        mid = Utilities.dp(550)/2;
        // Screen height in pixels, compared with on-screen y coordinates from getLocationOnScreen.
        bottom = getResources().getDisplayMetrics().heightPixels;
        scrollView.setOnScrollChangeListener((view, i, i1, i2, i3) -> {
            getLocationOnScreen(outLocations);
            if (mediaPlayer.isPlaying())
                if (outLocations[1]+mid > bottom) stop();
        });
    }

    /**
     * For the host to call when it stops, pausing audio that is still playing.
     */
    public void onStop(){
        if (mediaPlayer.isPlaying())
            stop();
    }

    /**
     * Pauses through play(false), which also clears autoPlay, then updates the current page's
     * indicator to that cleared state.
     */
    private void stop() {
        MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
        play(false);
        String page1 = "page" + viewPager.getCurrentItem();
        View itemView = viewPager.findViewWithTag(page1);
        if (itemView instanceof ItemView)
            ((ItemView) itemView).setPlaying(autoPlay);
    }

    /**
     * The parameter is the state the item asked for. If the view's midpoint lies below the screen,
     * scrolls the ScrollView to the bottom and starts playback 400 ms later, after the scroll;
     * otherwise plays or pauses at once as asked.
     */
    private void checkFullVisibility(boolean autoPlay) {
        int[] outLocations = new int[2];
        getLocationOnScreen(outLocations);
        if (outLocations[1]+mid > bottom) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
            new Handler().postDelayed(() -> {
                play(true);
                String page1 = "page" + viewPager.getCurrentItem();
                ItemView itemView = viewPager.findViewWithTag(page1);
                if (itemView != null)
                    itemView.setPlaying(true);
            },400);
        }
        else
            play(autoPlay);
    }

    /**
     * Clearing preparedIndex first stops a tap during async preparation from being treated as
     * ready; releasing the old player also stops any clip still playing. On IOException
     * preparation never starts and preparedIndex stays -1.
     */
    private void prepare(int position) {
        preparedIndex = -1;
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            String link = generateLink(position);
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int[] outLocations = new int[2];
        getLocationOnScreen(outLocations);
        int top = outLocations[1];
    }

    /**
     * The item's index is zero-based, so 1 is added to get the verse number; an item with id 2 and
     * index 4 yields 002005.mp3 appended to the reciter's base link.
     */
    private String generateLink(int position) {
        String reciterLink = ReciterUrlLink.getLink(dataItemArray.get(position).getReciter());
        int index =  dataItemArray.get(position).getIndexes()[0];
        int id = items.get(index).getId();
        int verse = items.get(index).getIndex()+1;
        String reciterAud = String.format(Locale.ENGLISH,"%03d",id)
                + String.format(Locale.ENGLISH,"%03d", verse) + ".mp3";
        reciterLink = reciterLink + reciterAud;
        return reciterLink;
    }

    /**
     * Starts (resuming from the current position) or pauses playback
     * and remembers the choice in autoPlay.
     */
    private void play(boolean autoPlay) {
        // Seeking to the current position before start resumes from where the last pause left off.
        if (autoPlay) {
            if (mediaPlayer.getCurrentPosition() > 0)
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            mediaPlayer.start();
        } else
            mediaPlayer.pause();
        this.autoPlay = autoPlay;
    }


    private int getCurrentlyPlayedPosition() {
        for (int i = 0; i < 4; i++)
            if (mediaPlayer.isPlaying())
                return i;

        return -1;
    }

    /**
     * Restarting on completion loops the clip until it is paused or replaced.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Records the page that is current when preparation finishes.
        preparedIndex = viewPager.getCurrentItem();
        if (autoPlay)
            play(true);
        MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("onError", "what : " + what);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    public void updateTheme() {
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        textView.setTextColor(Utils.getTextColor());
        editTemplateButton.setBackground(Draw.roundRectDrawable(Utilities.dp(10), Utils.getAccentColor()));
    }

    /**
     * The adapter is attached only here, posted to the main thread, because instantiateItem reads
     * items.
     */
    public void setDataValues(ArrayList<Items> items) {
        this.items = items;
        new Handler(Looper.getMainLooper()).post(()-> viewPager.setAdapter(pagerAdapter));
    }

    @Override
    public void onClick(View view) {
        // The ad page has no clip to turn into a video.
        if (viewPager.getCurrentItem() == 2) return;
        // While the spinner is shown a download is already running, so a second one is not
        // started.
        if (progressView.getDrawable() == progressDrawable) {
            Toast.makeText(context, context.getString(R.string.reciterCreatingResources), Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline, the first tap shows the error text and vibrates, and repeated taps shake
        // the text instead.
        if (!Utilities.isDataOn(context)) {
            progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_report));
            if (!slideText.getText().equals(context.getString(R.string.reciterNetworkError))) {
                slideText.setText(context.getString(R.string.reciterNetworkError), false);
                MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            } else
                Utilities.shakeUp(context, slideText);
            return;
        }
        if (progressView.getDrawable() != progressDrawable) {
            progressView.setImageDrawable(progressDrawable);
            slideText.setText(context.getString(R.string.reciterCreatingResources), false);
        }


        // Only the current page's audio file is downloaded.
        ArrayList<String> links = new ArrayList<>();
        links.add(generateLink(viewPager.getCurrentItem()));
        fileDownloader = new FileDownloader(context);
        fileDownloader.downloadFiles(links, downloaded -> {
            if (downloaded) {
                VideoDataUtilities videoDataUtilities = new VideoDataUtilities();
                videoDataUtilities.setOnDataIntegration(integrated -> {
                    if (integrated) {
                        goToVideo();
                        slideText.setText(context.getString(R.string.customizeTheVideo));
                        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
                    }else {
                        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_report));
                        slideText.setText(context.getString(R.string.reciterNetworkError), false);
                    }
                });
                // The current page's verse index is stored through setIndexes and passed to
                // integration, whose callback opens the editor on success or shows the report icon
                // and error text.
                ArrayList<Integer> pages = new ArrayList<>();
                pages.add(dataItemArray.get(viewPager.getCurrentItem()).getIndexes()[0]);
                VideoDataUtilities.setIndexes(pages);
                videoDataUtilities.integrateVariables(context, pages);
                Values.initializeFonts(context);
            }else {
                try {
                    progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_report));
                    slideText.setText(context.getString(R.string.failedresourcesCreating), false);
                }catch (Exception ignored){}
            }
        });
    }

    /**
     * Casts context to Activity for the transition, so this view must be created with an Activity
     * context.
     */
    public void goToVideo() {
        Intent intent = new Intent(context, VideoMakerActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);

    }
}
