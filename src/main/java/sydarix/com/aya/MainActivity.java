/*
 * Builds the main screen in code: a root FrameLayout holds a content container with a two-page
 * ViewPager (browse frames and listening page), a transparent action bar with tabs, a bottom
 * navigation bar, a blur overlay, a theme toggle button and a voice search preview. Switching
 * pages moves the bottom navigation between main-navigator and player-controller modes and
 * recolors the navigation bar to match. Tapping the toggle snapshots the container and runs a
 * circular reveal between the old and new theme, calling updateTheme on each component. Back
 * presses close the voice preview, search, the Kahf reading fragment and the listening page before
 * an exit dialog appears. onResume and onPause forward to the frames container and register or
 * unregister the snow view.
 */
package sydarix.com.aya;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.FragmentsUi.FramesContainer;
import sydarix.com.aya.FragmentsUi.ListeningPage;
import sydarix.com.aya.FragmentsUi.SearchFragment;
import sydarix.com.aya.Oasis.JsonData;
import sydarix.com.aya.Oasis.KahfReadingFragment;
import sydarix.com.aya.Oasis.Video.VideosLibraryActivity;
import sydarix.com.aya.VoiceMagic.ui.VoiceSearchPreview;
import sydarix.com.aya.callbacks.mainSearchCallBack;
import sydarix.com.aya.callbacks.updateThemeBrand;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.BottomNavigation;
import sydarix.com.aya.components.FilledTabsView;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.paint.listen;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import static sydarix.com.aya.cells.BottomNavigation.NavigationMode.MAIN_NAVIGATOR;
import static sydarix.com.aya.cells.BottomNavigation.NavigationMode.PLAYER_CONTROLLER;

public class MainActivity extends AppCompatActivity  implements BottomNavigation.onItemSelected, updateThemeBrand, mainSearchCallBack {
    /**
     * Kept so the exit dialog in onBackPressed can be built from inside lambdas.
     */
    Activity activity=this;
    //BASIC COMPONENTS
    int statusBarHeight;
    /**
     * parentView is the root and the target of fragment transactions; container holds the pager,
     * action bar, blur overlay and bottom navigation, and it is the view snapshotted for the theme
     * reveal and the blur.
     */
    FrameLayout parentView, container;
    ActionBar actionBar;
    FrameLayout actionBarHolder;
    FilledTabsView filledTabsView;
    /**
     * lottieParams is kept because the theme button is removed and re-added with the same layout
     * while switching to light.
     */
    FrameLayout.LayoutParams lottieParams, filledTabsParams;
    //LOTTIE COMPONENET
    LottieAnimationView lottieThemeView;
    /**
     * Direction of the next toggle: true means the next tap switches to dark. It is flipped at the
     * end of each click handler, so the animation end listener reads the new value.
     */
    boolean toDark;
    /**
     * themeSwitchImageView holds the snapshot of the old theme during the reveal, and it is
     * visible only while a reveal is running; blurImageView shows a blurred snapshot when
     * setBlurImageView(true) is called.
     */
    ImageView themeSwitchImageView,blurImageView;
    //PAGER COMPONENTS
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    BottomNavigation bottomNavigation;
    FramesContainer framesContainer;
    ListeningPage listeningPage;
    Window window;
    KahfReadingFragment kahfReadingFragment;
    SearchFragment searchFragment;
    listen listen;
    VoiceSearchPreview voiceSearchPreview;
    //SNOW COMPONENET
    SnowflakesView snowflakesView;
    /**
     * Guards against adding the snow view to parentView more than once across repeated onResume
     * calls.
     */
    boolean snowAdded;
    /**
     * Inputs to writeExercise only.
     */
    int total = 1000;
    int capacity = 90;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.initializeResources(this);
        LanguageManager.setLocale(this);
        window = getWindow();
        window.getDecorView().setBackgroundColor(Utils.getBackgroundColor());
        Utilities.drawBehindBars(window);
        Utilities.setNavigationBarColor(window, Utils.getBackgroundColor());
        SystemBars.setLightStatusBar(window, Utils.getThemeMode() == 2 && !Utils.isDark());
        SystemBars.setLightNavigationBar(window, !Utils.isDark());

        statusBarHeight = Utilities.getStatusBarHeight(this);
        parentView = new FrameLayout(this);
        // The id lets the fragment transactions below replace content by parentView.getId().
        parentView.setId(R.id.container);
        container = new FrameLayout(this);
        parentView.addView(container, -1, -1);
        setContentView(parentView);


        framesContainer = new FramesContainer(this);
        listeningPage = new ListeningPage(this);
        viewPager = new ViewPager(this);
        viewPager.setHorizontalFadingEdgeEnabled(false);
        viewPager.setVerticalFadingEdgeEnabled(false);
        // Both pages are built once in onCreate and reused, so instantiateItem only attaches the
        // existing view and destroyItem only detaches it.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(framesContainer, -1, -1);
                    return framesContainer;
                } else {
                    container.addView(listeningPage, -1, -1);
                    return listeningPage;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        FrameLayout.LayoutParams viewPagerParams = new FrameLayout.LayoutParams(-1, -1);
        //making margin for bottomNavigation
        viewPagerParams.bottomMargin = Utilities.dp(this, 65) + (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Utilities.getNavigationBarHeight(this) : 0);
        container.addView(viewPager, viewPagerParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Only the offset is passed to the tabs, so a page 1 resting at offset 0 would
                // look like page 0. That case is skipped so the tab indicator does not jump back
                // to the first tab.
                if (v != 0 || i == 0) {
                    filledTabsView.setSelected(v);

                }

            }

            @Override
            public void onPageSelected(int i) {

                // Page 0 uses the main navigator with the background color; page 1 uses the player
                // controller with the action bar color. The icon at action bar child index 1 is
                // swapped to match what its click handler does on each page.
                if (i == 0) {
                    bottomNavigation.setNavigationMode(MAIN_NAVIGATOR);
                    ((AppCompatImageView) actionBar.getChildAt(1)).setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.menu_video));
                    bottomNavigation.setBackgroundColor(Utils.getBackgroundColor());
                    Utilities.setNavigationBarColor(window, Utils.getBackgroundColor());


                } else {
                    bottomNavigation.setNavigationMode(PLAYER_CONTROLLER);
                    ((AppCompatImageView) actionBar.getChildAt(1)).setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.menu_customize));
                    bottomNavigation.setBackgroundColor(Utils.getActionBarColor());
                    Utilities.setNavigationBarColor(window, Utils.getActionBarColor());
                    // Leaving the browse page pauses the home frame.
                    framesContainer.getHomeFrame().onPause();

                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        //SETTING FULL SUN SHAPE LOTTIE COMPONENTS
        themeSwitchImageView = new ImageView(this);
        themeSwitchImageView.setVisibility(View.GONE);
        //ACTION BAR
        actionBar = new ActionBar(this);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setBackButtonIcon(R.drawable.menu_video);
        ArrayList<Integer> actionBarIcon = new ArrayList<>();
        actionBar.addItems(actionBarIcon);
        filledTabsView = new FilledTabsView(this);
        CharSequence tabs[] = new CharSequence[]{
                getString(R.string.browse),
                getString(R.string.listen)

        };
        filledTabsView.setTabs(tabs);
        // 30dp high, centered and pushed 12dp down inside the action bar.
        filledTabsParams = new FrameLayout.LayoutParams(-2, Utilities.dp(30));
        filledTabsParams.gravity = Gravity.CENTER;
        filledTabsParams.topMargin = Utilities.dp(12);
        actionBar.addView(filledTabsView, filledTabsParams);
        // Tab taps drive the pager, and pager scrolling drives the tabs back through
        // onPageScrolled.
        filledTabsView.setOnTabClicked(i -> viewPager.setCurrentItem(i));


        lottieThemeView = new LottieAnimationView(this);
        int padding = Utilities.dp(7);
        lottieThemeView.setPadding(padding, padding, padding, padding);
        // In theme mode 2 the button is tinted #F2F2F2 when dark and #202020 when light; in other
        // modes only the action bar icon color filter applies.
        if (Utils.getThemeMode() == 2)
            Draw.paintLottie(lottieThemeView, Utils.isDark() ? Color.parseColor("#F2F2F2") : Color.parseColor("#202020"));
        lottieThemeView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        lottieThemeView.setColorFilter(Utils.getActionBarIconColor());
        lottieParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        lottieParams.leftMargin = Utilities.dp(10);

        // Sits below the status bar because the window draws behind the bars; gravity END is
        // applied only for left-to-right layouts.
        lottieParams.topMargin = statusBarHeight + Utilities.dp(7);
        lottieParams.rightMargin = Utilities.dp(15);
        if (!LanguageManager.isRTL())
            lottieParams.gravity = Gravity.END;
        parentView.addView(lottieThemeView, lottieParams);
        actionBarHolder = new FrameLayout(this);
        actionBarHolder.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams actionBarParams = new FrameLayout.LayoutParams(-1, -1);
        actionBarParams.topMargin = statusBarHeight;
        actionBarHolder.addView(actionBar, actionBarParams);
        // The holder is 55dp plus the status bar height, and the action bar inside it is offset by
        // statusBarHeight so its content starts below the status bar.
        container.addView(actionBarHolder, -1, Utilities.dp(55) + statusBarHeight);
        blurImageView=new ImageView(this);
        // Added after the action bar holder and before the bottom navigation, so a blur covers the
        // pager and action bar while the bottom navigation stays on top.
        blurImageView.setAlpha(0f);
        container.addView(blurImageView, -1,-1);

        ArrayList<Integer> bottomMenuItems = new ArrayList<>();
        bottomMenuItems.add(R.drawable.home);
        bottomMenuItems.add(R.drawable.menu_sheet);
        bottomMenuItems.add(R.drawable.menu_settings);
        bottomNavigation = new BottomNavigation(this, bottomMenuItems);
        // The listening page shares the player controls that live inside the bottom navigation.
        listeningPage.setBottomComponents(bottomNavigation.playerBottomLayout);
        bottomNavigation.setOnItemSelected(this);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, Utilities.dp(65));
        bottomParams.gravity = Gravity.BOTTOM;
        // Same inset as the pager's bottom margin, so the bar sits just above the system
        // navigation bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            bottomParams.bottomMargin = Utilities.getNavigationBarHeight(this);
        container.addView(bottomNavigation, bottomParams);
        lottieThemeView.setAnimation(R.raw.j_sun_outline);
        // When starting dark, the animation is played forward at speed 10 so the button lands on
        // its dark frame almost at once; when starting light, speed -1 leaves it at the start.
        // toDark is set to the opposite of the current theme.
        if (Utils.isDark()) {
            lottieThemeView.setSpeed(10);
            lottieThemeView.playAnimation();
            toDark = false;
        } else {
            lottieThemeView.setSpeed(-1);
            toDark = true;
        }


        lottieThemeView.setOnClickListener(view -> {
            // A visible snapshot means a reveal is still running, so taps during the 500ms
            // animation are ignored.
            if (themeSwitchImageView.getVisibility() == View.VISIBLE)
                return;


            int location[] = new int[2];
            lottieThemeView.getLocationOnScreen(location);
            // Reveal center, 15dp in from the button's top-left corner on screen.
            int x = location[0] + Utilities.dp(15);
            int y = location[1] + Utilities.dp(15);
            //MAKING CIRCULAR SHAPE
            Bitmap bmp = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            container.draw(c);
            themeSwitchImageView.setImageBitmap(bmp);
            themeSwitchImageView.setVisibility(View.VISIBLE);
            // Going dark: the snapshot goes to index 0, behind everything, and the recolored
            // container grows over it. Going light: the snapshot is placed on top and shrinks
            // away; the button is removed and re-added so it stays above the snapshot.
            if (toDark) {
                lottieThemeView.setSpeed(1);
                lottieThemeView.playAnimation();


                parentView.addView(themeSwitchImageView, 0);
            } else {
                parentView.removeView(lottieThemeView);
                parentView.addView(themeSwitchImageView, -1, -1);
                parentView.addView(lottieThemeView, lottieParams);
                lottieThemeView.setSpeed(-1);
                lottieThemeView.playAnimation();
            }
            Utils.setIsDark(this.toDark);
            // listen is set through setListener and may be null when no listener was registered.
            if (listen != null) {
                listen.toListen();
            }
            // Going light, the navigation bar is recolored at once. Going dark, it is recolored in
            // the end listener after the reveal.
            if (!this.toDark) {
                if (bottomNavigation.getMode() == PLAYER_CONTROLLER)
                    window.setNavigationBarColor(Utils.getActionBarColor());
                else
                    window.setNavigationBarColor(Utils.getBackgroundColor());
            }

            // During the reveal the light-bar flag matches the old theme, which still covers most
            // of the screen; the end listener sets it for the new theme.
            SystemBars.setLightNavigationBar(window, toDark);
            actionBar.updateTheme();
            actionBar.setBackgroundColor(Color.TRANSPARENT);
            listeningPage.updateTheme();
            filledTabsView.updateTheme();
            bottomNavigation.updateTheme();
            if (bottomNavigation.getMode() == PLAYER_CONTROLLER)
                bottomNavigation.setBackgroundColor(Utils.getActionBarColor());

            // voiceSearchPreview is created later in onCreate, which finishes before any click can
            // arrive.
            voiceSearchPreview.updateTheme();

            if (Utils.getThemeMode() == 2 && toDark)
                Draw.paintLottie(lottieThemeView, Color.parseColor("#F2F2F2"));
            SystemBars.setLightStatusBar(window, Utils.getThemeMode() == 2 && !Utils.isDark());
            Utils.setIsDark(this.toDark);
            // Diagonal of the container, so a circle of this radius covers it from any center
            // inside; e.g. 1080×2340 gives about 2577.
            float radius = (float) Math.hypot(container.getMeasuredWidth(), container.getMeasuredHeight());

            // Going dark reveals the container from radius 0 to the diagonal; going light
            // collapses the snapshot from the diagonal to 0.
            Animator animator = ViewAnimationUtils.createCircularReveal(this.toDark ? container : themeSwitchImageView, x, y, this.toDark ? 0 : radius, this.toDark ? radius : 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // toDark has already been flipped here, so false means the switch just
                    // finished going dark.
                    if (!MainActivity.this.toDark) {
                        if (bottomNavigation.getMode() == PLAYER_CONTROLLER)
                            window.setNavigationBarColor(Utils.getActionBarColor());
                        else
                            window.setNavigationBarColor(Utils.getBackgroundColor());
                    }
                    SystemBars.setLightNavigationBar(window, toDark);
                    // toDark is already flipped, so this repaints the button #202020 in theme mode
                    // 2 after a switch to light.
                    if (Utils.getThemeMode() == 2 && toDark)
                        Draw.paintLottie(lottieThemeView, Color.parseColor("#202020"));
                    // Releases the snapshot bitmap and detaches the view, which hides it and
                    // re-enables the toggle.
                    themeSwitchImageView.setImageDrawable(null);
                    themeSwitchImageView.setVisibility(View.GONE);

                    parentView.removeView(themeSwitchImageView);
                }
            });
            animator.start();
            toDark = !toDark;
        });

        // On the browse page this opens the video library with an upward or sideways transition
        // chosen by SetConfig; on the listening page it opens the settings sheet.
        actionBar.getChildAt(1).setOnClickListener(view -> {

            if (viewPager.getCurrentItem() == 0) {
                startActivity(new Intent(this, VideosLibraryActivity.class));
                overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right, R.anim.no_animation);

            } else
                listeningPage.buildSettingsSheet();


        });
        snowflakesView = new SnowflakesView(this);


        // The passcode dialog is skipped when the launching intent carries the NO_LOCK extra.
        if (SetConfig.isPassCodeEnabled() && !getIntent().hasExtra("NO_LOCK")) {
            PassCodeDialog passCodeDialog = new PassCodeDialog(this);
            passCodeDialog.setActivity(this);
            passCodeDialog.Show();
        }
        voiceSearchPreview = new VoiceSearchPreview(this);
        FrameLayout.LayoutParams voiceSearchPreviewParams = new FrameLayout.LayoutParams(-1, -1);
        // Added last, so the voice preview draws above everything else in the root view.
        parentView.addView(voiceSearchPreview, voiceSearchPreviewParams);


        if (!StorageUtils.doesAllDirectoriesExist(this))
            StorageUtils.createOasisDirectories(this);
        // Loaded items feed both the voice search preview and the home frame's video
        // recommendations.
        JsonData.loadDataInThread(this, items -> {
            if (voiceSearchPreview != null)
                voiceSearchPreview.setItemsArrayList(items);

            framesContainer.getHomeFrame().setVideoRecommendationsValue(items);
        });


    }

    // Logs the amounts written while taking capacity-sized parts off the total
    private void writeExercise() {
        // Each pass removes remaining - (remaining - capacity), which equals capacity. With total
        // 1000 and capacity 90 it logs 90 eleven times, which takes 990, then logs the final 10
        // and stops.
        int remaining = total;
        boolean done = false;
        while (!done) {
            if (remaining <= capacity) {
                Log.e("Write Result  1", "" + remaining);
                done = true;
                continue;
            }
            int written = remaining - (remaining - capacity);
            Log.e("Write Result  2", "" + written);
            remaining -= written;
        }
    }

    /**
     * Returns the root parentView, not the inner container field.
     */
    public FrameLayout getContainer() {
        return parentView;
    }

    /**
     * True draws the container into a bitmap, blurs it and shows it at full alpha over the
     * content. False drops the bitmap and hides the overlay by alpha. The overlay is hidden by
     * alpha, so it is not drawn into its own snapshot.
     */
    public void setBlurImageView(boolean isMakeBlur){
        if (isMakeBlur){
            Bitmap bmp = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            container.draw(c);
            Bitmap blurredBitmap=Utilities.blurBitmap(bmp);
            blurImageView.setImageBitmap(blurredBitmap);
            blurImageView.setAlpha(1f);
        }

        else {
            blurImageView.setImageDrawable(null);
            blurImageView.setAlpha(0f);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Snow is registered only when its temperature data is available and the setting is on. The
     * view is attached once, and only if isCold reports true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        framesContainer.onResume();

        if (!snowflakesView.isTempAvailable())
            return;

        if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
            snowflakesView.register(true);

            if (snowflakesView.isCold()) {
                if (!snowAdded) {
                    parentView.addView(snowflakesView, -1, -1);
                    snowAdded = true;
                }
            }
        }
    }

    /**
     * Unregisters the snow view so it is not registered while the activity is paused; onResume
     * registers it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        framesContainer.onPause();
        if (SetConfig.isShowSnow() && snowflakesView.isRegistered()) {
            snowflakesView.register(false);
        }
    }

    public void setListener(listen listener) {
        listen= listener;
    }

    /**
     * Positions 3 and -1 both open search; any other position selects that page in the frames
     * container.
     */
    @Override
    public void onSelected(int position) {
        if (position == 3)
            OnSearchMode();
        else if (position==-1)
        {
            OnSearchMode();
        }
        else {
            framesContainer.selectPage(position);
        }


    }

    /**
     * Replaces whatever fragment is in the root view. onBackPressed removes it while
     * KahfReadingFragment.isCreated is true.
     */
    public void loadKahfReadingFragment(){
        kahfReadingFragment=new KahfReadingFragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(parentView.getId(),kahfReadingFragment).commit();
    }

    /**
     * Order: an open voice preview closes first. Otherwise, if search is not shown, the Kahf
     * fragment is removed, or the listening page returns to browse, or the exit dialog appears. If
     * search is shown, its fragment is removed.
     */
    @Override
    public void onBackPressed() {

        if(voiceSearchPreview.isVisible())
            voiceSearchPreview.show(false);
        else if(!SearchFragment.IS_SHOWN) {
            if (KahfReadingFragment.isCreated)
            {
                getSupportFragmentManager().beginTransaction().remove(kahfReadingFragment).commit();
            }

            else if (viewPager.getCurrentItem()==1) {
                viewPager.setCurrentItem(0, true);
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(getString(R.string.mainExitDialogTitle));
                dialog.setMessage(getString(R.string.mainExitDialogMessage));
                dialog.setPositive(getString(R.string.homeOption4), view -> exitFromApp());
                dialog.setNegative(getString(R.string.dialogNo));
                dialog.show();
            }
        }
        else {
            if(searchFragment!=null)
                getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
        }


    }

    /**
     * Calls the superclass back handling directly, skipping this class's override and its dialog;
     * the exit dialog's positive button uses it.
     */
    public void exitFromApp(){

        super.onBackPressed();

    }


    /**
     * Refreshes every component from the current Utils theme. The navigation bar takes the
     * background color and is recolored with the action bar color when the player controller is
     * showing.
     */
    @Override
    public void updateTheme(int value) {
        actionBar.updateTheme();
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        listeningPage.updateTheme();
        filledTabsView.updateTheme();
        framesContainer.updateTheme();
        Draw.paintLottie(lottieThemeView, Utils.getThemeMode() == 2 ? Utils.isDark() ? Color.parseColor("#F2F2F2") : Color.parseColor("#202020") : Utils.getActionBarIconColor());
        bottomNavigation.updateTheme();
        voiceSearchPreview.updateTheme();
        Utilities.setNavigationBarColor(getWindow(), Utils.getBackgroundColor());
        if (bottomNavigation.getMode() == PLAYER_CONTROLLER) {
            bottomNavigation.setBackgroundColor(Utils.getActionBarColor());
            Utilities.setNavigationBarColor(getWindow(), Utils.getActionBarColor());
        }

        SystemBars.setLightStatusBar(window, Utils.getThemeMode() == 2 && !Utils.isDark());
        SystemBars.setLightNavigationBar(window, !Utils.isDark());
    }



    /**
     * A new SearchFragment is made on each call and replaces the content of the root view.
     */
    @Override
    public void OnSearchMode() {
        searchFragment=new SearchFragment(this,parentView);

        FragmentManager fragmentManager=getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(parentView.getId(),searchFragment).commit();
    }
}
