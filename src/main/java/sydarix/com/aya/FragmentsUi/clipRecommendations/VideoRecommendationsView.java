/*
 * Shows a strip of five recitation clips inside a scrolling screen and turns the selected clip
 * into a video project. setDataValues supplies the verse items and attaches the adapter. After
 * that, page selection drives prepare, play and pause on the per-page players, and onPrepared and
 * onCompletion keep the current clip going. setScrollView ties playback to the view's vertical
 * position, pausing when its lower half leaves the screen. The bottom button downloads the current
 * clip's audio, builds the video data and opens VideoMakerActivity, while the shared autoPlay flag
 * carries the last play state across pages.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.FileDownloader;
import sydarix.com.aya.Oasis.Video.helper.ReciterUrlLink;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.StorageUtils;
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

import static sydarix.com.aya.Utilities.dp;

/**
 * Hosts a five-page pager of recitation clips with a native ad fixed on page 2, and a MediaPlayer
 * per page (the ad page's is never used). The buffered percentage is indexed by
 * the pager's current item when a callback arrives, not by which player raised it.
 */
public class VideoRecommendationsView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{

    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Indexed by pager position, like the pages; the ad page's player stays unused.
     */
    MediaPlayer mediaPlayer[] = new MediaPlayer[5];


     TextView textView;
     FrameLayout editTemplateButton;
    ArrayList<Items> items;
    ScrollView scrollView;

    /**
     * mid is half of dp(550) and bottom is the screen height in pixels, both set in setScrollView;
     * the view counts as too low once its top on screen plus mid passes bottom.
     */
    int mid ,bottom;
    /**
     * Kept in a field so onStop can cancel a download that onClick started.
     */
    FileDownloader fileDownloader ;
    /**
     * Shown in progressView while a download or data step runs; onClick and onStop compare the
     * current drawable against it to detect that state.
     */
    CircularProgressDrawable progressDrawable;

    ArrayList<DataItem> dataItemArray = new ArrayList<>();
    /**
     * Last state requested of play(). New and incoming pages display it, onPrepared starts the
     * current clip when it is true, and onPageSelected uses it to carry playback over to the newly
     * selected page.
     */
    boolean autoPlay = false ;

    Draw.RoundRectDrawable1 roundRectDrawable;
    /**
     * Set during a drag to the page on the right of the one the scroll is measured from.
     */
    int toPosition =-1;

    
    /**
     * Page backgrounds indexed by pager position; with five pages only the first five entries are
     * read.
     */
    private static final int colors[] = new int[]{-10917251, -8357547, -7628875, -9741955
            , -8756882, -7379868, -7700642, -9930136, -9083252, -10323336, -6393249, -16082566};
    
    SlideText slideText ;
    ImageView progressView;


    /**
     * Fills page 2; it is created and loaded in the constructor, before any page is built.
     */
    NativeVideoRecommendationAd recommendationAd;


    public VideoRecommendationsView(@NonNull Context context) {
        super(context);

        this.context = context ;
        recommendationAd = new NativeVideoRecommendationAd(context);
        recommendationAd.loadAd();
        // One player per page, created up front and reused for the view's lifetime until onDestroy
        // releases them.
        for (int i=0;i<5;i++)
            mediaPlayer[i] = new MediaPlayer();

        // Supplies, per pager position, the reciter and verse indexes that instantiateItem and
        // generateLink read.
        dataItemArray.addAll(Data.getData());
        

        roundRectDrawable  = new Draw.RoundRectDrawable1();
        // Rounds only the first two corners given; updateTheme recolors this same drawable instead
        // of replacing it.
        roundRectDrawable.setCorners(dp(15),dp(15),0,0);
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackground(roundRectDrawable);

        /*-- Title Text show a note  --*/
        textView = new TextView(context);
        textView.setText(context.getString(R.string.templateTitle));
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(18);
        textView.setTypeface(Utilities.getTypeFace());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(-2 ,-2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL ;
        layoutParams.topMargin = dp(20);
        addView(textView , layoutParams);

        /*-- Slide layout --*/
        viewPager = new ViewPager(context);
        // Side padding with clipToPadding off lets the neighbouring pages show at both edges.
        viewPager.setPadding(dp(60) , 0 ,dp(60) ,0);
        viewPager.setClipToPadding(false);
        pagerAdapter = new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position)
            {

                // page 2 is reserved for the native ad
                if (position==2) {
                    // The "page"+position tag is how the scroll listener, stop and
                    // checkFullVisibility find a page again.
                    recommendationAd.setTag("page"+position);
                    recommendationAd.setBackgroundColor(colors[position]);
                    container.addView(recommendationAd, -1, -1);

                    return recommendationAd;
                }

                ItemView itemView = new ItemView(context);
                itemView.setTag("page"+position);
                // The first entry of the page's indexes selects the verse in items, so items must
                // already be set by setDataValues when the adapter builds pages.
                int index = dataItemArray.get(position).getIndexes()[0];
                itemView.setData(items.get(index).getSrc(),items.get(index).getSrcTrans());
                itemView.setBackgroundColor(colors[position]);
                // The page's play/pause action goes through checkFullVisibility, so a clip that is
                // too low on screen is scrolled into view before it plays.
                itemView.setActionCallback(VideoRecommendationsView.this::checkFullVisibility);
                itemView.setPlaying(autoPlay);
                container.addView(itemView,-1,-1);
                return itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View)object);
            }

            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object ;
            }
        };




        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // The position passed here is the left of the two visible pages, so the page
                // entering or leaving on the right is position+1; at position 4 no "page5" exists
                // and the lookup returns null.
                toPosition = position+1;
                String fromPage = "page"+position;
                String toPage = "page"+toPosition;
                previousItemView = viewPager.findViewWithTag(fromPage);
                nextItemView = viewPager.findViewWithTag(toPage);

                // positionOffset runs from 0 to 1 as the right page comes in, so the left page
                // scales out by the same amount the right one scales in; page 2 needs the ad's own
                // cast.
                if (previousItemView != null) {
                    if (fromPage.equals("page2"))
                        ((NativeVideoRecommendationAd)previousItemView).setScaleOut(positionOffset);
                    else ((ItemView)previousItemView).setScaleOut(positionOffset);
                }
                if (nextItemView != null) {
                    if (toPage.equals("page2"))
                    {
                        ((NativeVideoRecommendationAd)nextItemView).setScaleIn(positionOffset);
                    }
                    else {
                        ((ItemView) nextItemView).setScaleIn(positionOffset);
                        ((ItemView) nextItemView).setPlaying(autoPlay);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The ad page has no clip, so selecting it leaves whichever clip was playing
                // untouched.
                if (position == 2)
                    return ;

                // the players, like the pages, are indexed by the pager position
                if (position>2)
                {
                    // An unprepared page is prepared first; onPrepared then starts it if autoPlay
                    // is on.
                    if (!prepared(position))
                    {
                        prepare(position);
                    }
                    else
                    {
                        if (autoPlay)
                        {
                            // getCurrentlyPlayedPosition returns the lowest playing index, so that
                            // player is paused before this page's player starts.
                            if (getCurrentlyPlayedPosition()!=-1)
                            {
                                mediaPlayer[getCurrentlyPlayedPosition()].pause();
                            }
                            play(true, position);
                        }
                    }
                }
                else {
                    if (!prepared(position)) {
                        prepare(position);
                    } else {
                        if (autoPlay)
                        {
                            if (getCurrentlyPlayedPosition()!=-1)
                            {
                                mediaPlayer[getCurrentlyPlayedPosition()].pause();
                            }
                            play(true, position);

                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        layoutParams = new LayoutParams(-1,-1);
        layoutParams.topMargin = dp(65);
        // The margins leave room for the title above the pager and the edit button below it.
        layoutParams.bottomMargin = dp(100);
        addView(viewPager ,layoutParams);



        editTemplateButton = new FrameLayout(context);
        ScaleStateAnimator.apply(editTemplateButton);
        editTemplateButton.setBackground(Draw.roundRectDrawable(dp(10), Utils.getAccentColor()));
        editTemplateButton.setOnClickListener(this);

        slideText = new SlideText(context , 15);
        slideText.setCenter(true);
        slideText.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        slideText.setFont(Utilities.getTitleTypeFace());
        slideText.setTextColor(Utils.getSolidColor());
        slideText.setText(context.getString(R.string.customizeTheVideo));
        LayoutParams layoutParams1 = new LayoutParams(-1,-1);
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.leftMargin =dp(45);
        layoutParams1.rightMargin = dp(45);
        editTemplateButton.addView(slideText , layoutParams1);


        progressView = new LottieAnimationView(context);
        // The forward arrow is turned around for right-to-left languages.
        if (LanguageManager.isRTL())
            progressView.setRotation(180);

        int padding= dp(6);
        progressView.setPadding(padding ,padding ,padding ,padding);
        progressView.setColorFilter(Utils.getSolidColor());
        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
        layoutParams1 = new LayoutParams(dp(35),dp(35));
        layoutParams1.gravity = Gravity.CENTER_VERTICAL|Gravity.END;
        layoutParams1.rightMargin = dp(8);
        layoutParams1.leftMargin = dp(8);
        editTemplateButton.addView(progressView , layoutParams1);


        progressDrawable = new CircularProgressDrawable(dp(22) , dp(3),Utils.getSolidColor());


        layoutParams  = new LayoutParams(-1, dp(46));
        layoutParams.gravity = Gravity.BOTTOM ;
        layoutParams.leftMargin = dp(20);
        layoutParams.rightMargin = dp(20);
        layoutParams.bottomMargin = dp(25);
        addView(editTemplateButton ,layoutParams);


    }


    FrameLayout nextItemView ;
    FrameLayout previousItemView;
    Context context ;


    public void setScrollView(ScrollView scrollView)
    {
        this.scrollView = scrollView ;
        final int[] location = new int[2];
        // Example: if mid is 825 and bottom is 2000, a view top at 1200 gives 2025 > 2000, so a
        // playing clip is stopped.
        mid =  dp(550)/2;
        bottom =  getResources().getDisplayMetrics().heightPixels;
        this.scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {


            this.getLocationOnScreen(location);

            // Only a playing clip is checked, so scrolling back up never resumes it by itself.
            if (mediaPlayer[viewPager.getCurrentItem()].isPlaying())
            {
                if (location[1] + mid >  bottom)
                {
                    stop();
                }
            }
        });
    }

    public void onStop()
    {
        Log.e("onStop" , "Stopped");
        if (mediaPlayer [viewPager.getCurrentItem()].isPlaying())
            stop();
        // The cancel branch runs only when the progress ring is not the shown drawable and a
        // download is still active.
        if (progressView.getDrawable()!=progressDrawable)
        {
            if (fileDownloader !=null && fileDownloader.isDownloading())
            {
                fileDownloader.cancel();
                // Clears what the cancelled download wrote and puts the button back to its default
                // text and arrow.
                StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
                slideText.setText(context.getString(R.string.customizeTheVideo));
                progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));
            }
        }
    }

    public void onDestroy()
    {
        // Each release is wrapped separately, so one failing player does not keep the rest from
        // being released.
        for (int i=0;i<5;i++)
            try {mediaPlayer[i].release();}catch (Exception e){}
    }

    private void stop()
    {
        MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
        // play(false) also clears autoPlay, so the page then shows as paused and pages swiped to
        // later do not start on their own.
        play(false, viewPager.getCurrentItem());
        ItemView itemView = viewPager.findViewWithTag("page"+viewPager.getCurrentItem());
        if (itemView!=null)
            itemView.setPlaying(autoPlay);
    }


    private void checkFullVisibility(boolean isNeed)
    {

            // Reads mid, bottom and scrollView, which are set in setScrollView, so that must be
            // called before any page action arrives.
            final int[] location = new int[2];
            getLocationOnScreen(location);

            if (location[1] + mid >  bottom)
            {
                // When the lower half is off screen, the scroll view is moved to its end and the
                // clip starts 400 ms later, after the scroll has had time to move; in this branch
                // the clip is started whatever isNeed asked.
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
                new Handler().postDelayed(() -> {
                    play(true, viewPager.getCurrentItem());
                    ItemView itemView = viewPager.findViewWithTag("page"+viewPager.getCurrentItem());
                    if (itemView!=null)
                        itemView.setPlaying(true);
                }, 400);

            }
            else
                play(isNeed , viewPager.getCurrentItem());

    }



    /**
     * position is the selected page, which is the pager's current item.
     */
    private void prepare(int position)
    {

        // Listeners and data source go to the current page's player; onPageSelected and
        // setDataValues call this only when position is the current item.
        mediaPlayer[viewPager.getCurrentItem()].setOnCompletionListener(this);
        mediaPlayer[viewPager.getCurrentItem()].setOnPreparedListener(this);
        mediaPlayer[viewPager.getCurrentItem()].setOnErrorListener(this);
        mediaPlayer[viewPager.getCurrentItem()].setOnBufferingUpdateListener(this);


        try {
            String link = generateLink(position);
            mediaPlayer[viewPager.getCurrentItem()].setDataSource(link);
            mediaPlayer[viewPager.getCurrentItem()].prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        final int[] location = new int[2];
        getLocationOnScreen(location);
    }


    private String generateLink(int position)
    {
        // Base address for the page's reciter, to which the file name is appended.
        String tempUrl = ReciterUrlLink.getLink(dataItemArray.get(position).getReciter());
        int index = dataItemArray.get(position).getIndexes()[0];
        int surahNumber = items.get(index).getId();
        // Item index is zero-based, so one is added; for example id 2 with index 254 gives "002"
        // and "255", and the link ends in "002255.mp3".
        int verseNumber = items.get(index).getIndex()+1;
        String surah = String.format(Locale.ENGLISH, "%03d" , surahNumber);
        String ayah = String.format(Locale.ENGLISH,"%03d" , verseNumber);
        return tempUrl + surah + ayah + ".mp3";
    }


    private void play(boolean play , int pos)
    {

        if (play)
        {
            // A paused player resumes from its last position; a player at zero starts without a
            // seek.
            if (mediaPlayer[pos].getCurrentPosition()>0)
                mediaPlayer[pos].seekTo(mediaPlayer[pos].getCurrentPosition());

            mediaPlayer[pos].start();

        }
        else
            mediaPlayer[pos].pause();
        // Recorded even when pausing, so later pages and onPrepared follow the latest request.
        autoPlay = play;
    }



    private int getCurrentlyPlayedPosition()
    {
        // Scans from index 0 and stops at the first player that reports playing.
        for (int i=0;i<5;i++)
            if (mediaPlayer[i].isPlaying())
            {
                return i;
            }

        return -1;
    }


    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Restarts the player that finished, so clips loop, while its page is the current one.
        if (mp==mediaPlayer[viewPager.getCurrentItem()])
            mp.start();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is matched to its page by identity, since the callback does not carry a
        // position.
        for (int i=0;i<5;i++)
            if (mediaPlayer[i]==mp)
                prepared[i] = true ;
        // A page that finished preparing after the user moved away stays paused until it is
        // selected again.
        if (autoPlay && mp==mediaPlayer[viewPager.getCurrentItem()])
        {
            play(true,viewPager.getCurrentItem());
        }
        // Vibrates on every completed prepare, including ones that do not start playback.
        MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
    }



    boolean prepared[] = new boolean[5];
    int bufferedPercentage[] = new int[5];

    private boolean prepared(int position) {return prepared[position];}

    /**
     * True only once a buffering update has reported 100 percent for that position.
     */
    private boolean fullyLoaded(int position) {return bufferedPercentage[position]==100; }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        bufferedPercentage[viewPager.getCurrentItem()] = percent;
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("onError" , "what : "+what);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion.
        return true;
    }


    public void updateTheme()
    {
        // Recolors the existing background drawable; the button gets a new drawable built with the
        // current accent color.
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        textView.setTextColor(Utils.getTextColor());
        editTemplateButton.setBackground(Draw.roundRectDrawable(dp(10), Utils.getAccentColor()));
    }


    public void setDataValues(ArrayList<Items> items)
    {
        this.items = items ;
        Handler handler = new Handler(Looper.getMainLooper());
        // instantiateItem reads items, so the adapter is attached only after they are set; posting
        // to the main looper lets this be called from any thread. The pager reports no selection for
        // its first page, so page 0 is prepared here.
        handler.post(() -> {viewPager.setAdapter(pagerAdapter); prepare(0);});
    }


    @Override
    public void onClick(View v)
    {

        // While the progress ring shows, another tap only repeats the in-progress message and
        // starts nothing.
        if (progressView.getDrawable()==progressDrawable)
        {
            Toast.makeText(context , context.getString(R.string.reciterCreatingResources) , Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utilities.isDataOn(context))
        {
            progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_report));
            // The first offline tap switches the text and vibrates; further taps while the error
            // is shown shake the text instead.
            if (!slideText.getText().equals(context.getString(R.string.reciterNetworkError)))
            {
                slideText.setText(context.getString(R.string.reciterNetworkError),false);
                MyVibrationEffect.IMPACT_SOFT.vibrate(context);
            }
            else
            {
                Utilities.shakeUp(context , slideText);
            }
            return ;
        }

        if (progressView.getDrawable()!=progressDrawable)
        {
            progressView.setImageDrawable(progressDrawable);
            slideText.setText(context.getString(R.string.reciterCreatingResources), false);
        }

        ArrayList<String>links = new ArrayList<>();
        // Only the current page's verse is downloaded, as a single file.
        links.add(generateLink(viewPager.getCurrentItem()));

        // The download folder holds only this video's verse.
        StorageUtils.deleteFileContent(StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE));
        fileDownloader = new FileDownloader(context);
        fileDownloader.downloadFiles(links,task -> {
            // task reports whether the download finished successfully; the failure branch shows
            // the error icon and message.
            if(task)
            {

                VideoDataUtilities videoDataUtilities = new VideoDataUtilities();
                videoDataUtilities.setOnDataIntegration(task1 -> {
                    if(task1)
                        goToVideo();
                    else
                    {
                        progressView.setImageDrawable(ContextCompat.getDrawable(context , R.drawable.menu_report));
                        slideText.setText(context.getString(R.string.reciterNetworkError) ,false);
                    }
                });

                ArrayList<Integer> indexes = new ArrayList<>();
                // The current page's first verse index becomes the video's content; it is set
                // statically on VideoDataUtilities and also passed to integrateVariables.
                indexes.add(dataItemArray.get(viewPager.getCurrentItem()).getIndexes()[0]);
                VideoDataUtilities.setIndexes(indexes);
                videoDataUtilities.integrateVariables(context ,indexes);
            }
            else
            {

                try {
                    // Exceptions from updating the text and icon here are ignored.
                    progressView.setImageDrawable(ContextCompat.getDrawable(context , R.drawable.menu_report));
                    slideText.setText(context.getString(R.string.failedresourcesCreating) ,false);
                }catch (Exception e){}
            }
        });

    }


    public void goToVideo()
    {

        // context must be an Activity, since it is cast below to set the opening transition.
        Intent it = new Intent(context, VideoMakerActivity.class);
        context.startActivity(it);
        ((Activity)context).overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);
        // Resets the button so it shows the default text and arrow when the user returns to this
        // screen.
        slideText.setText(context.getString(R.string.customizeTheVideo));
        progressView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_arrow_forward));

    }



}
