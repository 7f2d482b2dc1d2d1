/*
 * Shows a horizontally paged carousel of template previews with an ad page, and plays a short
 * audio clip for the current page through one ExoPlayer. Moving between pages scales the outgoing
 * and incoming pages and reloads the clip for the selected page. The shared autoPlay flag records
 * the last requested play state; page views, player events and scroll checks all read it. Playback
 * stops when the host ScrollView pushes the carousel's midpoint below the screen. The edit button
 * builds template data and opens the video editor when that succeeds.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import static sydarix.com.aya.Utilities.dp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.Video.VideoMakerActivity;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.nativeads.NativeVideoRecommendationAd;
import sydarix.com.aya.player.DataSource;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Listens to its own player, so onEvents sees every state change of the clips it loads.
 */
public class VideoRecommendationsView1 extends FrameLayout implements Player.Listener {

    PagerAdapter pagerAdapter;
    /**
     * Both are set only in setScrollView: mid is half of a fixed 550dp height and bottom is the
     * screen height in pixels, so the visibility checks need setScrollView to have run.
     */
    int mid, bottom;
    TextView textView;
    Draw.RoundRectDrawable1 roundRectDrawable;
    ViewPager viewPager;
    /**
     * Indexed by page position, so every page index (0 to 7) has a background color.
     */
    private static final int[] colors = new int[]{-10917251, -8357547, -7628875, -9741955, -8756882, -7379868, -7700642, -9930136, -9083252, -10323336, -6393249, -16082566};
    FrameLayout previousItemView;
    FrameLayout nextItemView;
    /**
     * Always the page after the one being scrolled from, set on every scroll frame.
     */
    int toPosition = -1;

    DefaultDataSource.Factory cacheDataSourceFactory;
    ExoPlayer exoPlayer;
    /**
     * One clip per page index; prepare picks the entry at the pager's current item, and the nine
     * entries cover all eight pages.
     */
    ArrayList<String> data = new ArrayList<>();
    /**
     * Last state passed to play; new and incoming pages copy it, and onEvents uses it to resume or
     * replay.
     */
    boolean autoPlay = false;
    Uri audioUri;
    ScrollView scrollView;

    NativeVideoRecommendationAd recommendationAd;


    /**
     * Source list for page content; it must hold at least 6000 entries because pages pick a random
     * index below 6000.
     */
    ArrayList<Items> items;
    LinearLayout editTemplateButton;

    public VideoRecommendationsView1(Context context) {
        super(context);


        // The ad view is created and loaded once and reused as the page at position 2.
        recommendationAd = new NativeVideoRecommendationAd(context);
        recommendationAd.loadAd();


        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.addListener(this);


        // Filled before prepare(0) at the end of the constructor, which reads this list.
        data.add("https://everyayah.com/data/Ghamadi_40kbps/112001.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/112002.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/112003.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/112004.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/113001.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/113002.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/113003.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/113004.mp3");
        data.add("https://everyayah.com/data/Ghamadi_40kbps/113005.mp3");


        roundRectDrawable = new Draw.RoundRectDrawable1();
        roundRectDrawable.setCorners(dp(15), dp(15), 0, 0);
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        setBackground(roundRectDrawable);


        textView = new TextView(context);
        textView.setText("Video Templates");
        textView.setTextColor(Utils.getTextColor());
        textView.setTextSize(18);
        textView.setTypeface(Utilities.getRubotoFont());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = dp(20);
        addView(textView, layoutParams);
        viewPager = new ViewPager(context);


        // Side padding with clipping off lets the neighbouring pages show beside the current one.
        viewPager.setPadding(dp(60), 0, dp(60), 0);
        viewPager.setClipToPadding(false);


        // Pages are identified by the tag "page" plus their position, which the scroll listener,
        // stop and checkFullVisibility use to find them again.
        pagerAdapter = new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                // page 2 hosts the native ad instead of a template item
                if (position == 2) {
                    recommendationAd.setTag("page" + position);
                    recommendationAd.setBackgroundColor(colors[position]);
                    container.addView(recommendationAd, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    return recommendationAd;
                }

                ItemView textView = new ItemView(context);
                textView.setTag("page" + position);
                // Each new page gets a random item, so a page destroyed and recreated by the pager
                // may show different content.
                int random = new Random().nextInt(6000);
                textView.setData(items.get(random).getSrc(), items.get(random).getSrcTrans());

                textView.setBackgroundColor(colors[position]);
                // The page reports play or stop requests here, and they pass through the
                // visibility check first.
                textView.setActionCallback(VideoRecommendationsView1.this::checkFullVisibility);
                textView.setPlaying(autoPlay);
                container.addView(textView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                return textView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Fixed page count; the ad fills position 2 of these eight.
                return 8;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        // Keeps scaling in step with the swipe: for position 1 at offset 0.3, page1 scales out by
        // 0.3 and the ad at page2 scales in by 0.3.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                toPosition = position + 1;
                String currentItem = "page" + position;
                String prepareItem = "page" + toPosition;
                previousItemView = viewPager.findViewWithTag(currentItem);
                nextItemView = viewPager.findViewWithTag(prepareItem);
                // Pages not currently instantiated are not found by tag, so both lookups are
                // null-checked.
                if (previousItemView != null) {
                    // The ad page has its own view type, so the cast depends on the tag.
                    if (currentItem.equals("page2"))
                        ((NativeVideoRecommendationAd) previousItemView).setScaleOut(positionOffset);
                    else((ItemView) previousItemView).setScaleOut(positionOffset);
                }
                if (nextItemView != null) {
                    if (prepareItem.equals("page2"))
                        ((NativeVideoRecommendationAd)nextItemView).setScaleIn(positionOffset);

                    else {
                        ((ItemView) nextItemView).setScaleIn(positionOffset);
                        ((ItemView) nextItemView).setPlaying(autoPlay);
                    }

                }
            }


            @Override
            public void onPageSelected(int position) {

                // The ad page has no clip, so the previously prepared clip stays loaded.
                if (position == 2){
                    return;
                }
                prepare(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.topMargin = dp(65);
        layoutParams1.bottomMargin = dp(100);
        addView(viewPager, layoutParams1);
        // Runs before any adapter is set, when the current item reads 0, so the first clip is
        // ready before the pages appear.
        prepare(0);


        editTemplateButton = new LinearLayout(context);
        ScaleStateAnimator.apply(editTemplateButton);
        editTemplateButton.setBackground(Draw.roundRectDrawable(dp(10), Utils.getAccentColor()));
        editTemplateButton.setGravity(Gravity.CENTER);
        editTemplateButton.setOnClickListener(view -> {
            VideoDataUtilities videoDataUtilities;
            // The ad page has no template, so the button shakes instead of opening the editor.
            if (viewPager.getCurrentItem() == 2){
                Utilities.shakeUp(context, editTemplateButton);
                return;
            }
            Values.initializeFonts(context);


            int currentItem = viewPager.getCurrentItem();



            // Both entries point to the same file in external storage, which the data integration
            // receives.
            ArrayList<String> audios = new ArrayList<>();
            audios.add(Environment.getExternalStorageDirectory() + "/data/001001.mp3");
            audios.add(Environment.getExternalStorageDirectory() + "/data/001001.mp3");

             videoDataUtilities = new VideoDataUtilities();
             // The editor opens only on success, and the cast requires the view to be built with
             // an Activity context for the transition call.
             videoDataUtilities.setOnDataIntegration(isSucceed -> {
                if (isSucceed) {

                    context.startActivity(new Intent(context, VideoMakerActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.popup_context_in, R.anim.no_animation);

                }
            });

            ArrayList<Integer>RandomItems = new ArrayList<>();
            RandomItems.add(150);
            RandomItems.add(565);
            // The indexes are set statically before integration starts, so
            // integrateVariablesExample can read them.
            VideoDataUtilities.setIndexes(RandomItems);

             videoDataUtilities.integrateVariablesExample(audios);
        });

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_edit));
        imageView.setColorFilter(Utils.getSolidColor());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(22), dp(22));
        imageParams.leftMargin = dp(7);
        imageParams.rightMargin = dp(7);
        editTemplateButton.addView(imageView, imageParams);
        TextView textView = new TextView(context);
        textView.setText("Edit the template");
        textView.setTextColor(Utils.getSolidColor());
        textView.setTextSize(15);
        textView.setTypeface(Utilities.getTitleTypeFace());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(7);
        titleParams.rightMargin = dp(7);
        editTemplateButton.addView(textView, titleParams);
        // Pinned to the bottom inside the 100dp bottom margin left below the pager.
        LayoutParams layoutParams2 = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(46));
        layoutParams2.gravity = Gravity.BOTTOM;
        layoutParams2.leftMargin = dp(20);
        layoutParams2.rightMargin = dp(20);
        layoutParams2.bottomMargin = dp(25);
        addView(editTemplateButton, layoutParams2);
    }

    /**
     * Must be called before playback is toggled from a page, since checkFullVisibility uses
     * scrollView, mid and bottom.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        int[] array = new int[2];

        mid = dp(550) / 2;
        bottom = getResources().getDisplayMetrics().heightPixels;


        // With a 2000px screen and dp(550)/2 = 825px, a top edge at 1200px gives 2025 > 2000, so a
        // playing clip stops.
        scrollView.setOnScrollChangeListener((view, x, y, xS, yS) -> {
            // Stop playback once the view scrolls past the visible threshold
            getLocationOnScreen(array);


            if (exoPlayer.isPlaying()){

                if (array[1] + mid> bottom){
                    stop();
                }

            }
        });
    }

    /**
     * The isPlaying guard keeps stop from vibrating when nothing is playing.
     */
    public void onStop() {
        if (exoPlayer.isPlaying())
            stop();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view leaves the window when its screen is destroyed, so the player's threads,
        // codecs and connections are freed here.
        exoPlayer.release();
    }

    /**
     * Pauses with haptic feedback and syncs the current page's controls to the now false play
     * state.
     */
    private void stop() {
        MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
        play(false);
        String currentItem = "page" + viewPager.getCurrentItem();
        View itemView = viewPager.findViewWithTag(currentItem);
        // The ad page is not an ItemView, so it is skipped.
        if (itemView instanceof ItemView) ((ItemView) itemView).setPlaying(autoPlay);

    }

    /**
     * If the carousel's midpoint is below the screen, it first scrolls the host to the bottom,
     * then starts playback 400ms later so the scroll can settle; otherwise it applies the
     * requested state directly.
     */
    private void checkFullVisibility(boolean autoRefresh) {
        int[] array = new int[2];
        getLocationOnScreen(array);
        if (array[1] + mid> bottom){
            scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            MyVibrationEffect.IMPACT_LIGHT.vibrate(getContext());
            Handler ha=new Handler();
            ha.postDelayed(() -> {
                play(true);
                String currentItem = "page" + viewPager.getCurrentItem();
                ItemView itemView = viewPager.findViewWithTag(currentItem);
                if (itemView != null) itemView.setPlaying(true);
            }, 400);
        }else play(autoRefresh);
    }

    /**
     * The clip comes from the pager's current item index and is passed through DataSource.audioUrl
     * before being parsed.
     */
    private void prepare(int position) {
        audioUri = Uri.parse(DataSource.audioUrl(data.get(viewPager.getCurrentItem())));
        MediaItem audioPlayer = MediaItem.fromUri(audioUri);
        exoPlayer.setMediaItem(audioPlayer);
        exoPlayer.prepare();
    }

    /**
     * Resumes from the current position when one exists, otherwise plays from the start.
     */
    private void play(boolean autoPlay) {
        if (autoPlay) {
            if (exoPlayer.getCurrentPosition() > 0)
                exoPlayer.seekTo(exoPlayer.getCurrentPosition());
            exoPlayer.play();
        } else exoPlayer.pause();

        // The last requested state is kept, and onEvents and setPlaying read it.
        this.autoPlay = autoPlay;

    }

    /**
     * When a clip becomes ready it starts only if play was last requested; at the end it
     * re-applies the last requested state.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
        switch (player.getPlaybackState()) {
            case Player.STATE_READY:
                if (autoPlay)
                    player.play();
                break;
            case Player.STATE_ENDED:
               play(autoPlay);
                break;

        }
    }

    /**
     * Re-reads the theme colors for the sheet background, title and edit button.
     */
    public void updateTheme() {
        roundRectDrawable.setColor(Utils.getBackgroundColor());
        textView.setTextColor(Utils.getTextColor());
        editTemplateButton.setBackground(Draw.roundRectDrawable(dp(10), Utils.getAccentColor()));
    }

    /**
     * Setting the adapter is posted to the main thread, so pages, which read items, are only built
     * after the list is stored, even when called from a background thread.
     */
    public void setDataValues(ArrayList<Items> items) {

        this.items=items;
        new Handler(Looper.getMainLooper()).post(() ->
                viewPager.setAdapter(pagerAdapter)
        );
    }
}
