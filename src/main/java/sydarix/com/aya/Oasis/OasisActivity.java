/*
 * Shows a scrolling list of verses and the reader screen around it. That screen has an action bar,
 * a pinned-item strip, a floating name label, a bottom bar with an auto-scroll speed control and
 * search, and a fragment holder for the customize screen. onCreate builds every view in code, in
 * stacking order, over one FrameLayout, using the list that loadData caches. Clicks arrive through
 * one tag-based switch. The same select mode is entered from the story button or a "create" intent
 * extra. It leads to the video reciter fragment once the checked verses in Adapter's shared list
 * pass validation. Lifecycle methods save reading time and the last position to preferences. They
 * also register and unregister the ambient theme listener, which drives switchTheme through
 * updateTheme.
 */
package sydarix.com.aya.Oasis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.Oasis.Video.VideoReciterFragment;
import sydarix.com.aya.Oasis.Video.helper.VideoDataUtilities;
import sydarix.com.aya.Oasis.Video.ui.VideoCreateButton;
import sydarix.com.aya.R;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.favorites.Favorite;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.popup.PopUp;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the click listener for the tagged action bar items and bottom bar items. It is also the
 * ambient theme callback, the pinned strip's listener, and the customize fragment's destroy
 * callback, so those views call back into this one activity.
 */
public class OasisActivity extends AppCompatActivity implements View.OnClickListener, AdaptiveThemeManager.AdaptiveCallback, PinnedView.OnClickedListener, CustomizeFragment.OnDestroyCallBack {
    /**
     * Label of the surah shown at the top of the list, kept in step with the first visible row by
     * the scroll listener and hidden while the pinned strip is open.
     */
    FloatingName floatingName;
    /**
     * Reused by the global layout listener to receive the visible window frame, so no Rect is
     * allocated per layout pass.
     */
    Rect rect = new Rect();

    PinnedView pinnedView;
    /**
     * Kept as a field so setFullScreen can animate its top margin together with the list's.
     */
    FrameLayout.LayoutParams pinParams;

    BottomView bottomView;
    FrameLayout parentView;
    ActionBar actionBar;
    Adapter adapter;
    ListView listView;
    /**
     * Kept as a field because setFullScreen rewrites its top margin on each animation frame.
     */
    FrameLayout.LayoutParams listParams;
    VideoCreateButton createVideoButton;
    VideoReciterFragment reciterFragment;
    FrameLayout fragmentHolder;
    FrameLayout.LayoutParams fragmentHolderParams;
    AdaptiveThemeManager adaptiveThemeManager;
    BackDrawable backDrawable;
    boolean forwardedFromVideoLibrary;
    /**
     * Last dark flag applied, read from Values when the activity is constructed; updateTheme
     * compares against it so repeated sensor reports of the same theme do nothing.
     */
    boolean lastTheme;
    FrameLayout actionBarHolder;
    AnimatedVectorDrawable animatedVectorDrawable;
    CustomizeFragment customizeFragment;
    /**
     * rootViewHeight holds the last measured visible height; the layout listener only starts a
     * bottom bar animation when newRootViewHeight differs from it.
     */
    int newRootViewHeight;
    int rootViewHeight;

    private AnimatorSet searchViewAnimator;
    private AnimatorSet itemAnimation;
    private AnimatorSet floatingVisibilityAnimator;

    /**
     * Lazily filled by loadData and replaced in onFragmentDestroyed when the customize screen
     * installs a new adapter.
     */
    ArrayList<Items> items = null;

    /**
     * Pause between auto-scroll ticks in milliseconds, set from the bottom bar's progress as 100
     * minus progress, so progress 0 waits 100 ms and progress 100 posts with no delay.
     */
    int delayMillis = 0;

    /**
     * True while auto-scroll runs; options, customize and story clicks shake instead of acting
     * while it is set.
     */
    boolean isPlaying = false;
    boolean isShortcut;

    /**
     * Pixels moved per auto-scroll tick before the int cast in Go, so a fractional value such as
     * 1.5 scrolls 1 pixel per tick.
     */
    float sweep = 1.5f;

    /**
     * Height of the 55 dp bar plus the status bar; it is the list and pin top margin outside full
     * screen and the upward shift of the bar holder inside it.
     */
    int ACTION_BAR_HEIGHT;
    ValueAnimator valueAnimator;
    SharedPreferences TimePrefs;
    SharedPreferences.Editor TimeEdit;
    Calendar calendar = null;

    Handler handler;

    /**
     * time is the epoch second of the last onResume; lastTime is the seconds read today, carried
     * across stops and reset when the stored day differs from the current one.
     */
    long time, lastTime;

    /**
     * Auto-scroll tick: scrolls the list by the current sweep and reposts itself after
     * delayMillis, so it keeps running until stopAutoScroll or onDestroy removes it from the
     * handler.
     */
    Runnable Go = new Runnable() {
        @Override
        public void run() {
            listView.scrollListBy((int) sweep);
            handler.postDelayed(this, delayMillis);
        }
    };

    public OasisActivity() {
        lastTheme = Values.isDark();
        forwardedFromVideoLibrary = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before any view is built, so the strings and layout direction created below
        // follow the chosen language.
        LanguageManager.setLocale(this);

        // A launch from the pinned home shortcut carries the "shortcut" extra set in addShortCut;
        // Utils.retrieve runs only then, and the flag also hides the favorites entry in
        // buildOptions.
        isShortcut = getIntent().hasExtra("shortcut");
        if (isShortcut) Utils.retrieve(this);

        Values.retrieve(this);

        Utilities.drawBehindBars(getWindow());

        // The status bar gets dark icons only in theme mode 2 with a light theme, while the
        // navigation bar follows the dark flag alone.
        SystemBars.setLightStatusBar(getWindow(), Utils.getThemeMode() == 2 && !Values.isDark());
        SystemBars.setLightNavigationBar(getWindow(), !Values.isDark());

        getWindow().getDecorView().setBackgroundColor(Values.getActionBarColor());

        parentView = new FrameLayout(this);
        setContentView(parentView);
        parentView.setId(R.id.container);

        listView = new ListView(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // The adapter and the floating name share the list that loadData caches, so both index the
        // same items by position.
        adapter = new Adapter(this, loadData());
        listView.setAdapter(adapter);

        listParams = new FrameLayout.LayoutParams(-1, -1);

        // For example, with a 24 dp status bar this gives 79 dp in pixels, the space the list and
        // pinned strip leave above them when not full screen.
        ACTION_BAR_HEIGHT = Utilities.dp(55) + Utilities.getStatusBarHeight(this);

        if (!Values.isIsFullScreen()) {
            listParams.topMargin = ACTION_BAR_HEIGHT;
        }

        // On API levels above Q the window draws behind the navigation bar, so the list is kept
        // clear of it by its height; on older levels no margin is added.
        listParams.bottomMargin = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Utilities.getNavigationBarHeight(this) : 0;
        parentView.addView(listView, listParams);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (floatingName != null) {
                    // Builds the "translated name - name" text for the first visible row and calls
                    // setText with that row's position only when the label shows something else,
                    // so scrolling within one surah does not reset the label each frame.
                    String s = items.get(firstVisibleItem).getNameTrans() + " - " + items.get(firstVisibleItem).getName();
                    if (!Objects.equals(floatingName.getText(), s)) {
                        floatingName.setText(firstVisibleItem);
                    }
                }
            }
        });

        // An explicit "index" extra takes priority and scrolls with a 50 dp offset; otherwise,
        // when start-from-last is enabled, the saved first visible position is restored without
        // the offset.
        if (getIntent().hasExtra("index")) {
            int index = getIntent().getIntExtra("index", 0);
            SmoothScrollerHelper.ScrollToPosition(listView, index, Utilities.dp(50));
        } else if (Values.isStartFromLast()) {
            int index;
            index = Values.getLastPosition();
            SmoothScrollerHelper.ScrollToPosition(listView, index, false, false, 0);
        }

        pinnedView = new PinnedView(this);
        int index = Values.getPinnedPosition();
        // Both strip texts use the stored pinned position and show the item's index plus one, so
        // an index of 0 is shown as 1.
        String s1 = items.get(index).getNameTrans() + " " + (items.get(index).getIndex() + 1);
        String s2 = items.get(index).getName() + " " + (items.get(index).getIndex() + 1);
        pinnedView.setText(s1, s2);
        pinnedView.setOnClickedListener(this);

        pinParams = new FrameLayout.LayoutParams(-1, Utilities.dp(40));

        if (!Values.isIsFullScreen()) {
            pinParams.topMargin = ACTION_BAR_HEIGHT;
        }

        parentView.addView(pinnedView, pinParams);

        // The adapter gets the strip so list rows can update the pinned item it displays.
        adapter.setPinnedView(pinnedView);

        actionBar = new ActionBar(this);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setClickable(true);
        actionBar.setFocusable(true);

        backDrawable = new BackDrawable(this);
        // Child 1 of ActionBar is the back button. addItems places the four resId icons at
        // children 2 to 5 in list order. The tags below, switchToCheckMode (2..5) and switchTheme
        // (1..5) all rely on this layout.
        AppCompatImageView backButton = (AppCompatImageView) actionBar.getChildAt(1);
        backButton.setImageDrawable(backDrawable);

        ArrayList<Integer> resId = new ArrayList<>();
        resId.add(R.drawable.options);
        resId.add(R.drawable.list_items);
        resId.add(R.drawable.menu_customize);
        resId.add(R.drawable.menu_stories);

        actionBar.addItems(resId);
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());

        actionBar.getChildAt(2).setTag("options");
        actionBar.getChildAt(2).setOnClickListener(this);

        actionBar.getChildAt(3).setTag("jump");
        actionBar.getChildAt(3).setOnClickListener(this);

        actionBar.getChildAt(4).setTag("customize");
        actionBar.getChildAt(4).setOnClickListener(this);

        actionBar.getChildAt(5).setTag("story");
        actionBar.getChildAt(5).setOnClickListener(this);

        // Starts hidden, transparent and slightly shrunk; switchToCheckMode reveals it through
        // updateVisibility when select mode starts.
        createVideoButton = new VideoCreateButton(this, R.string.createTheVideo);
        createVideoButton.setAlpha(0);
        createVideoButton.setScaleX(0.9f);
        createVideoButton.setScaleY(0.9f);
        createVideoButton.setVisibility(View.GONE);
        createVideoButton.setTag("createVideo");
        createVideoButton.setOnClickListener(this);

        // Right-aligned and vertically centred inside the action bar, 35 dp high, sharing the bar
        // with the icons that switchToCheckMode fades out.
        RelativeLayout.LayoutParams videoButtonParams = new RelativeLayout.LayoutParams(-2, Utilities.dp(35));
        videoButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        videoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoButtonParams.rightMargin = Utilities.dp(10);

        actionBar.addView(createVideoButton, videoButtonParams);

        // The holder paints the bar colour over the status bar area and pushes the 55 dp action
        // bar below it by the status bar height.
        actionBarHolder = new FrameLayout(this);
        actionBarHolder.setBackgroundColor(Values.getActionBarColor());
        FrameLayout.LayoutParams actionBarHolderParams = new FrameLayout.LayoutParams(-1, Utilities.dp(55));
        actionBarHolderParams.topMargin = Utilities.getStatusBarHeight(this);
        actionBarHolder.addView(actionBar, actionBarHolderParams);
        parentView.addView(actionBarHolder, -1, -2);

        bottomView = new BottomView(this);
        bottomView.setClickable(true);
        bottomView.setFocusable(true);

        bottomView.setListView(listView);
        bottomView.getCustomizeItem().setOnClickListener(this);
        bottomView.getPinnedItem().setOnClickListener(this);

        // A progress of -1 is the bottom bar's stop signal; any other value sets the tick delay
        // and sweep and restarts the runnable, so moving the slider restarts at the new speed
        // rather than stacking runnables.
        bottomView.setOnUpdateListener(progress -> {
            if (progress == -1) {
                stopAutoScroll();
            } else {
                delayMillis = 100 - progress;
                sweep = Utilities.lerp(1, 2, progress / 100f);
                startAutoScroll();
            }
        });

        FrameLayout.LayoutParams bottomViewParams = new FrameLayout.LayoutParams(-1, Utilities.dp(50));
        bottomViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parentView.addView(bottomView, bottomViewParams);

        // In full screen the bar holder starts shifted up by its whole height, the system bars are
        // hidden and transparent, and the bottom bar is shown at once.
        if (Values.isIsFullScreen()) {
            actionBarHolder.setTranslationY(-ACTION_BAR_HEIGHT);
            Utilities.hideSystemBars(getWindow(), parentView);
            Utilities.setSystemBarsColors(getWindow(), Color.TRANSPARENT);
            bottomView.show(true);
        } else {
            Utilities.setNavigationBarColor(getWindow(), Values.getBackgroundSecondaryColor());
        }

        floatingName = new FloatingName(this);
        // loadData returns the cached list here, so the label indexes the same items as the
        // adapter.
        floatingName.setItems(loadData());
        parentView.addView(floatingName, floatingName.getLayoutParams());

        // Customize screen container; outside full screen it starts under the status bar so the
        // fragment keeps the status bar area free.
        fragmentHolder = new FrameLayout(this);
        fragmentHolder.setId(R.id.fragment_holder);
        fragmentHolderParams = new FrameLayout.LayoutParams(-1, -1);

        if (!Values.isIsFullScreen()) {
            fragmentHolderParams.topMargin = Utilities.getStatusBarHeight(this);
        }

        parentView.addView(fragmentHolder, fragmentHolderParams);

        // The ambient manager is only built when adaptive theme is on; onResume and onPause
        // register and unregister it while it exists.
        if (Values.isAdaptiveTheme()) {
            adaptiveThemeManager = new AdaptiveThemeManager(this);
            adaptiveThemeManager.setAmbientCallBack(this);
        }

        // Moves the bottom view above the keyboard while it is open
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            parentView.getWindowVisibleDisplayFrame(rect);

            // Adds back what the visible frame leaves out, the bottom bar in full screen or the
            // status bar otherwise, so with no keyboard the sum matches the parent height and the
            // difference below is zero.
            int current = rect.height() + (Values.isIsFullScreen() ? bottomView.getHeight() : Utilities.getStatusBarHeight(this));

            newRootViewHeight = current;
            if (newRootViewHeight != rootViewHeight) {
                rootViewHeight = newRootViewHeight;
                // For example, a 2000 px parent with a 1100 px visible frame and a 60 px status
                // bar gives 1160, so the keyboard height is 840 and the bottom bar moves up 840
                // px.
                int keyboardHeight = parentView.getHeight() - rootViewHeight;
                boolean isOpen = keyboardHeight > 0;

                // Any running move is cancelled first so the bar slides from where it is to the
                // new target instead of two animations fighting.
                if (searchViewAnimator != null) {
                    searchViewAnimator.cancel();
                    searchViewAnimator = null;
                }

                searchViewAnimator = new AnimatorSet();

                // In full screen the bar's own height was added to the measured height above, so
                // it is added back to the shift here to lift the bar fully clear of the keyboard.
                int add = Values.isIsFullScreen() ? bottomView.getHeight() : 0;
                int y = -(keyboardHeight + add);

                searchViewAnimator.playTogether(ObjectAnimator.ofFloat(bottomView, View.TRANSLATION_Y, isOpen ? y : 0));
                searchViewAnimator.setInterpolator(new DecelerateInterpolator());
                searchViewAnimator.setDuration(300);
                searchViewAnimator.start();
            }
        });

        // A "create" extra opens the list straight into select mode, the same steps as the story
        // button, and marks the launch so back finishes the activity instead of only leaving
        // select mode.
        if (getIntent().getBooleanExtra("create", false)) {
            // The visible child count minus one; getChildAt counts from the first visible row, so
            // the loop covers only on-screen rows while the adapter flag covers rows bound later.
            int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            for (int i = 0; i <= last; i++) {
                ItemView view = (ItemView) listView.getChildAt(i);
                view.setSelectMode(true , true);
            }
            adapter.setSelectMode(true);
            backDrawable.setToClose(true);
            switchToCheckMode(true);
            forwardedFromVideoLibrary = true;
        }

        // The banner is only built when data is available; it sits at the bottom, above the
        // navigation bar on API levels above Q, like the list.
        if (Utilities.isDataOn(this)) {
            BannerAdView adView = new BannerAdView(this);
            adView.showWhenLoaded(true);
            adView.buildAd();
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(-1, -2);
            adParams.gravity = Gravity.BOTTOM;
            adParams.bottomMargin = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Utilities.getNavigationBarHeight(this) : 0;
            parentView.addView(adView, adParams);
        }
    }

    /**
     * Returns the cached list, filling it from JsonData once, so later calls return the same list
     * object until onFragmentDestroyed replaces it.
     */
    private ArrayList<Items> loadData() {
        if (items == null) {
            // The asset is read only when no list is held yet, as on a cold start from the shortcut.
            if (JsonData.items == null)
                JsonData.loadData(this);
            items = JsonData.getData();
        }
        return items;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Every view routed here has a string tag set in onCreate or by BottomView, and the switch
        // dispatches on it.
        String tag = view.getTag().toString();
        switch (tag) {
            case "options":
                if (isPlaying) {
                    Utilities.shakeUp(this, view);
                } else {
                    buildOptions();
                }
                break;
            case "jump":
                VersePickerSheet versePickerSheet = new VersePickerSheet(this);
                versePickerSheet
                        .setButtonClickedCallBack(position -> SmoothScrollerHelper.ScrollToPosition(listView, position, Utilities.dp(50)));
                break;
            case "customize":
                if (isPlaying) {
                    Utilities.shakeUp(this, view);
                    break;
                }

                // One CustomizeFragment instance is reused across openings; the list and its data
                // are handed to it each time, because the adapter or list may have been replaced
                // since.
                if (customizeFragment == null) {
                    customizeFragment = new CustomizeFragment();
                    customizeFragment.setOnDestroyCallBack(this);
                }
                customizeFragment.setListView(listView);
                customizeFragment.setListViewData(loadData());

                // The transition setting picks between a vertical and a horizontal pair of
                // animations; onBackPressed uses the matching exit animation when removing the
                // fragment.
                boolean up = SetConfig.isTransitionUp();
                int animOut = up ? R.anim.input_method_exit : R.anim.slide_out_left;
                int animIn = up ? R.anim.input_method_enter : R.anim.slide_in_right;

                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(animIn, animOut)
                        .replace(fragmentHolder.getId(), customizeFragment)
                        .commit();
                break;
            case "createVideo":
                // Checks the shared selection in order: it is null or empty, the positions are not
                // consecutive, or more than 10 are chosen. Only when all three pass does the
                // reciter fragment open, and each failure shakes the button and shows its own
                // toast.
                if (Adapter.getArrayList() != null) {
                    if (Adapter.getArrayList().isEmpty()) {
                        Utilities.shakeUp(this, view);
                        Toast.makeText(this, getString(R.string.checkSomeMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!Adapter.arrayMissingAnElement()) {
                            if (Adapter.getArrayList().size() > 10) {
                                Utilities.shakeUp(this, view);
                                Toast.makeText(this, getString(R.string.tooManyVersesMessage), Toast.LENGTH_SHORT).show();
                            } else {
                                // The reciter fragment replaces the content of the parent view
                                // itself, covering the whole reader screen, and receives the same
                                // cached list.
                                reciterFragment = new VideoReciterFragment(parentView, this);
                                reciterFragment.setItems(loadData());

                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(parentView.getId(), reciterFragment)
                                        .commit();

                                // After one second select mode is left without animation, which
                                // keeps the selection list that the reciter fragment was given.
                                new Handler().postDelayed(() -> removeSelectorMode(false), 1000);
                            }
                        } else {
                            Utilities.shakeUp(this, view);
                            Toast.makeText(this, getString(R.string.versesNotConsecutive), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Utilities.shakeUp(this, view);
                    Toast.makeText(this, getString(R.string.checkSomeMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            case "story":
                if (isPlaying) {
                    Utilities.shakeUp(this, view);
                    break;
                }

                // The threshold is in megabytes and is passed to isFreeStorageBelowMb.
                long minimum = 100;
                if (StorageUtils.isFreeStorageBelowMb(minimum)) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setTitle("Storage");
                    dialog.setMessageWithArt(R.raw.error, getString(R.string.storageInsufficient));
                    dialog.setPositive(getString(R.string.dialogCancel), v -> dialog.dismiss());
                    dialog.show();
                    break;
                }

                // Same select mode entry as the "create" extra: visible rows switch at once, the
                // adapter flag covers rows bound later, and the back arrow turns into a close
                // icon.
                int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                for (int i = 0; i <= last; i++) {
                    ItemView iv = (ItemView) listView.getChildAt(i);
                    iv.setSelectMode(true, true);
                }
                adapter.setSelectMode(true);
                backDrawable.setToClose(true);
                switchToCheckMode(true);
                break;
            case "pinned":
                // Opening the pinned strip hides the floating label, and onClosed shows it again.
                if (pinnedView != null) {
                    pinnedView.show();
                    updateFloatingNameVisibility(false);
                }
                break;
        }
    }

    /**
     * Fades the four action bar items, children 2 to 5, out when entering select mode and back in
     * when leaving, over 200 ms. The previous set is cancelled first, and the field is cleared
     * when the set ends, so at most one fade runs.
     */
    private void switchToCheckMode(boolean to) {
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }

        itemAnimation = new AnimatorSet();
        if (to) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            for (int i = 2; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 0));
            }
        } else {
            for (int i = 2; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 1));
            }
        }
        itemAnimation.setDuration(200);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
            }
        });
        itemAnimation.start();

        // The create video button is shown or hidden in step with the fade, so it takes the place
        // of the icons.
        createVideoButton.updateVisibility(to);
    }

    /**
     * Removes any pending tick from the old handler before posting on a new one, so calling it
     * again while already scrolling keeps a single chain of Go.
     */
    private void startAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(Go);
            handler = null;
        }
        handler = new Handler();
        handler.postDelayed(Go, 0);
        isPlaying = true;
    }

    /**
     * Does nothing when auto-scroll never started; otherwise it removes the pending tick and
     * clears isPlaying, keeping the handler for the next start.
     */
    private void stopAutoScroll() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(Go);
        isPlaying = false;
    }

    /**
     * Item positions in the list are the numbers the click switch below relies on: 0 auto scroll,
     * 1 shortcut, 2 pinned, 3 search, 4 notifications and, outside shortcut launches, 5 favorites.
     */
    private void buildOptions() {
        ArrayList<PopUp.MenuSubItem> list = new ArrayList<>();

        list.add(new PopUp.MenuSubItem("Auto Scroll", R.drawable.avd_speed));
        list.add(new PopUp.MenuSubItem(getString(R.string.readMenu1), R.drawable.home_add));
        list.add(new PopUp.MenuSubItem(getString(R.string.readMenu2), R.drawable.menu_pinnedlist));
        list.add(new PopUp.MenuSubItem(getString(R.string.readMenu3), R.drawable.menu_search));
        list.add(new PopUp.MenuSubItem(getString(R.string.notifyMeLater), R.drawable.menu_notifications));

        if (!isShortcut) {
            // Index 5 exists only outside shortcut launches, which matches case 5 in the click
            // switch below.
            list.add(new PopUp.MenuSubItem(getString(R.string.readMenu4), R.drawable.menu_heart));
        }

        // The popup is anchored to action bar child 2, the options icon.
        PopUp up = new PopUp(this, actionBar.getChildAt(2), list);
        up.setDimBehind(0.1f);

        if (Values.isAdaptiveTheme()) {
            // Colours are applied 50 ms after construction so they override the popup's default
            // theme colours with the current adaptive values.
            new Handler().postDelayed(() -> up.updateColors(Values.getDialogBackgroundColor(), Values.getSelectorColor(), Values.getNeutralBorrowColor(), Values.getTextColor()), 50);
        }

        up.setOnItemClickListener(item -> {
            up.Dismiss();
            switch (item) {
                case 0:
                    // Auto scroll shows the bottom bar in its scroller-only form; the speed
                    // control then reports through the update listener set in onCreate.
                    bottomView.show(true);
                    bottomView.showScrollerOnly();
                    break;
                case 1:
                    addShortCut();
                    break;
                case 2:
                    if (pinnedView != null) {
                        pinnedView.show();
                        updateFloatingNameVisibility(false);
                    }
                    break;
                case 3:
                    bottomView.showSearchOnly();
                    break;
                case 4:
                    new OasisNotificationSheet(this);
                    break;
                case 5:
                    startActivity(new Intent(this, Favorite.class));
                    overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right, R.anim.no_animation);
                    break;
            }
        });
        up.show();
    }

    private void addShortCut() {
        // Pin requests are only made when the launcher supports them; the shortcut intent carries
        // the "shortcut" extra that onCreate checks, and the fixed id "#1" makes each request
        // describe the same shortcut.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(this, "#1")
                    .setIntent(new Intent(this, OasisActivity.class).setAction(Intent.ACTION_MAIN).putExtra("shortcut", true))
                    .setShortLabel("Quran")
                    .setIcon(IconCompat.createWithResource(this, R.drawable.quran_shortcut))
                    .build();

            ShortcutManagerCompat.requestPinShortcut(this, shortcutInfo, null);
        } else {
            Toast.makeText(this, "shortcut not created", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adaptiveThemeManager != null)
            adaptiveThemeManager.registerListener();

        // Preferences are opened once and reused; onStop opens them too in case it runs without a
        // prior onResume.
        if (TimePrefs == null) {
            TimePrefs = getSharedPreferences("time_long", Context.MODE_PRIVATE);
        }

        // Session start in seconds since the epoch; onStop subtracts it to get the time spent on
        // this screen.
        time = System.currentTimeMillis() / 1000;

        // Done once per activity instance: lastTime is reloaded, then set to zero when the stored
        // "now" moment falls on a different year or day of year than today, so the daily counter
        // starts over each day.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            lastTime = TimePrefs.getLong("lastTime", 0);
            long last = TimePrefs.getLong("now", 0);
            calendar.setTimeInMillis(last);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            Calendar calendar2 = Calendar.getInstance();
            int year2 = calendar2.get(Calendar.YEAR);
            int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
            if (year != year2 || day != day2) {
                lastTime = 0;
            }
        }

        // Hidden system bars can return after the activity is paused, so full screen hides them
        // again on every resume.
        if (Values.isIsFullScreen()) {
            Utilities.hideSystemBars(getWindow(), parentView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adaptiveThemeManager != null) adaptiveThemeManager.unregisterListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long timeNow = System.currentTimeMillis() / 1000;
        // Seconds between the last onResume and this stop, added to the running total kept under
        // "time".
        long timeUsed = timeNow - time;

        if (TimePrefs == null) {
            TimePrefs = getSharedPreferences("time_long", Context.MODE_PRIVATE);
        }

        if (TimeEdit == null) {
            TimeEdit = TimePrefs.edit();
        }

        long final_time;
        long last = TimePrefs.getLong("time", 0);
        if (last != 0) {
            final_time = timeUsed + last;
        } else {
            final_time = timeUsed;
        }
        TimeEdit.putLong("time", final_time);

        // Today's reading seconds: for example, 600 stored for today plus a 120 second session
        // gives 720, saved as "lastTime" and kept in the field for the next stop.
        long used = lastTime + System.currentTimeMillis() / 1000 - time;
        TimeEdit.putLong("lastTime", used);
        lastTime = used;
        TimeEdit.putLong("lastRead", System.currentTimeMillis());
        // "now" records this stop so the next onCreate's onResume can tell whether a new day
        // began.
        TimeEdit.putLong("now", System.currentTimeMillis());
        TimeEdit.apply();

        // The first visible row is saved both through setLastPosition and under "last_position",
        // so a start-from-last launch can return to it.
        if (listView != null) {
            Values.setLastPosition(listView.getFirstVisiblePosition());
            Values.pushInt(this, "last_position", listView.getFirstVisiblePosition());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection lives in a static list on Adapter, so it is emptied here to avoid carrying
        // checked verses into the next activity instance.
        if (Adapter.getArrayList() != null) {
            Adapter.getArrayList().clear();
        }
        // Stops a running auto-scroll so Go no longer touches the list after destruction.
        if (handler != null) {
            handler.removeCallbacks(Go);
        }
    }

    @Override
    public void onBackPressed() {
        boolean up = SetConfig.isTransitionUp();
        int animOut = up ? R.anim.input_method_exit : R.anim.slide_out_left;

        // Back unwinds one layer at a time: the customize fragment first, then the reciter
        // fragment, then select mode, and only then the activity closes with the matching exit
        // animation.
        if (CustomizeFragment.created) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.no_animation, animOut).remove(customizeFragment).commit();
        } else if (VideoReciterFragment.isCreated) {
            if (reciterFragment != null) {
                // The reciter fragment animates itself out, and the shared selection and video
                // data are cleared.
                reciterFragment.Animate(false);
                Adapter.getArrayList().clear();
                VideoDataUtilities.clearVariables();
            }
        } else {
            if (adapter.isSelectedMode()) {
                // When select mode came from the video library launch, back closes the activity
                // instead of returning to normal reading.
                if (forwardedFromVideoLibrary) {
                    super.onBackPressed();
                } else {
                    removeSelectorMode(true);
                }
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.no_animation, animOut);
            }
        }
    }

    /**
     * With animation true and the reciter fragment present, only the fragment is removed and
     * select mode stays. Otherwise visible rows and the adapter leave select mode, the close icon
     * turns back into an arrow and the icons fade in. The animated path also empties the shared
     * selection.
     */
    private void removeSelectorMode(boolean animation) {
        if (animation) {
            boolean up = SetConfig.isTransitionUp();
            int animOut = up ? R.anim.input_method_exit : R.anim.slide_out_left;

            if (VideoReciterFragment.created) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_out, animOut).remove(reciterFragment).commit();
                return;
            }
        }

        int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= last; i++) {
            ItemView iv = (ItemView) listView.getChildAt(i);
            iv.setSelectMode(false, true);
        }
        adapter.setSelectMode(false);
        backDrawable.setToClose(false);
        switchToCheckMode(false);

        if (animation) {
            if (Adapter.getArrayList() != null) Adapter.getArrayList().clear();
        }

    }

    @Override
    public void updateTheme(boolean isDarkTheme) {
        if (lastTheme != isDarkTheme) {
            lastTheme = isDarkTheme;
            switchTheme(isDarkTheme);
        }
    }

    /**
     * Pushes the new dark flag into Values and then repaints every piece that caches colours.
     * These are the bar holder, the icons in theme mode 2, the floating label, pinned strip,
     * bottom bar, navigation bar and the rows on screen. Rows bound later take the new colours
     * from Values.
     */
    public void switchTheme(boolean isDarkTheme) {
        Values.updateTheme(isDarkTheme);

        actionBarHolder.setBackgroundColor(Values.getActionBarColor());

        // Icons are tinted only in theme mode 2: the back button and the four items (children 1 to 5).
        if (Utils.getThemeMode() == 2) {
            ImageView iv1 = (ImageView) actionBar.getChildAt(1);
            iv1.setColorFilter(Values.getActionBarIconColor());
            ImageView iv2 = (ImageView) actionBar.getChildAt(2);
            iv2.setColorFilter(Values.getActionBarIconColor());
            ImageView iv3 = (ImageView) actionBar.getChildAt(3);
            iv3.setColorFilter(Values.getActionBarIconColor());
            ImageView iv4 = (ImageView) actionBar.getChildAt(4);
            iv4.setColorFilter(Values.getActionBarIconColor());
            ImageView iv5 = (ImageView) actionBar.getChildAt(5);
            iv5.setColorFilter(Values.getActionBarIconColor());
        }

        floatingName.invalidateColors();
        pinnedView.invalidateColors();
        bottomView.invalidateColors();
        Utilities.setNavigationBarColor(getWindow(), Values.getBackgroundSecondaryColor());
        int last = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= last; i++) {
            ItemView iv = (ItemView) listView.getChildAt(i);
            iv.updateTheme();
        }

        if (Utils.getThemeMode() == 2)
            SystemBars.setLightStatusBar(getWindow(), !isDarkTheme);

        SystemBars.setLightNavigationBar(getWindow(), !isDarkTheme);
        MyVibrationEffect.IMPACT_SOFT.vibrate(this);
    }

    @Override
    public void onClicked() {
        // When the pinned row is on screen it is highlighted in place; otherwise the list scrolls
        // to it with the 50 dp offset.
        int pin = Values.getPinnedPosition();
        if (pin >= listView.getFirstVisiblePosition() && pin <= listView.getLastVisiblePosition()) {
            // The expression reduces to pin minus the first visible position, the child index of
            // that row: with rows 10 to 15 visible and pin 12, it is 5 - 15 + 12 = 2.
            int x = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) - listView.getLastVisiblePosition() + pin;
            if (listView.getChildAt(x) != null) {
                ((ItemView) listView.getChildAt(x)).setHighlighted();
            }
        } else {
            SmoothScrollerHelper.ScrollToPosition(listView, Values.getPinnedPosition(), Utilities.dp(50));
        }
    }

    @Override
    public void onClosed() {
        updateFloatingNameVisibility(true);
    }

    /**
     * Fades and squashes the label vertically, out over 150 ms with acceleration or in with
     * deceleration. A running animation is cancelled first, and the label takes clicks only while
     * it is meant to be visible.
     */
    private void updateFloatingNameVisibility(boolean isVisible) {
        if (floatingVisibilityAnimator != null) {
            floatingVisibilityAnimator.cancel();
            floatingVisibilityAnimator = null;
        }

        floatingVisibilityAnimator = new AnimatorSet();
        if (isVisible) {
            floatingVisibilityAnimator.setInterpolator(new DecelerateInterpolator());
            floatingVisibilityAnimator.playTogether(ObjectAnimator.ofFloat(floatingName, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(floatingName, View.SCALE_Y, 1));
        } else {
            floatingVisibilityAnimator.setInterpolator(new AccelerateInterpolator());
            floatingVisibilityAnimator.playTogether(ObjectAnimator.ofFloat(floatingName, View.ALPHA, 0),
                    ObjectAnimator.ofFloat(floatingName, View.SCALE_Y, 0));
        }
        floatingName.setClickable(isVisible);
        floatingName.setFocusable(isVisible);

        floatingVisibilityAnimator.setDuration(150);
        floatingVisibilityAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                floatingVisibilityAnimator = null;
            }
        });
        floatingVisibilityAnimator.start();
    }

    /**
     * Called when the customize screen closes, with the full screen and adaptive values it had
     * when it opened; each one that differs now is applied to this screen.
     */
    @Override
    public void onFragmentDestroyed(boolean isFullScreen, boolean isAdaptiveTheme) {
        // A language change sets a new adapter over a newly built list; the reader follows it.
        if (listView.getAdapter() != adapter) {
            adapter = (Adapter) listView.getAdapter();
            adapter.setPinnedView(pinnedView);
            items = adapter.items;
            floatingName.setItems(items);
        }
        // The label's own layout also depends on full screen, so it is refreshed after the bars
        // and margins change.
        if (isFullScreen != Values.isIsFullScreen()) {
            setFullScreen(Values.isIsFullScreen());
            floatingName.updateUiVisibility();
        }

        // Turning adaptive theme on builds and registers a manager at once. Turning it off drops
        // the manager and switches to the fixed theme from Utils when it differs from the current
        // one, updating lastTheme so the next ambient report is compared correctly.
        if (isAdaptiveTheme != Values.isAdaptiveTheme()) {
            if (Values.isAdaptiveTheme()) {
                adaptiveThemeManager = new AdaptiveThemeManager(this);
                adaptiveThemeManager.setAmbientCallBack(this);
                adaptiveThemeManager.registerListener();
            } else {
                if (adaptiveThemeManager != null) {
                    adaptiveThemeManager.unregisterListener();
                    adaptiveThemeManager = null;
                }
                boolean dark = Utils.isDark();
                if (Values.isDark() != dark) {
                    switchTheme(dark);
                    lastTheme = Values.isDark();
                }
            }
        }
    }

    private void setFullScreen(boolean isFullscreen) {
        // Enter full screen animates the margin from the bar height down to 0, and leaving goes
        // the other way, over 250 ms.
        valueAnimator = ValueAnimator.ofInt(isFullscreen ? ACTION_BAR_HEIGHT : 0, isFullscreen ? 0 : ACTION_BAR_HEIGHT);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(valueAnimator -> {
            int val = (int) valueAnimator.getAnimatedValue();
            listParams.topMargin = val;
            pinParams.topMargin = val;
            listView.setLayoutParams(listParams);
            pinnedView.setLayoutParams(pinParams);
            // The translation is the margin minus the bar height, so a margin of 0 moves the
            // holder fully above the screen and a full margin leaves it in place.
            actionBarHolder.setTranslationY(isFullscreen ? val - ACTION_BAR_HEIGHT : val - ACTION_BAR_HEIGHT);
        });

        valueAnimator.start();

        // Besides the animation, the system bars, fragment holder margin and bottom bar are
        // switched at once to the new mode.
        if (isFullscreen) {
            Utilities.hideSystemBars(getWindow(), parentView);
            Utilities.setSystemBarsColors(getWindow(), Color.TRANSPARENT);
            fragmentHolderParams.topMargin = 0;
            bottomView.show(true);
        } else {
            Utilities.setNavigationBarColor(getWindow(), Values.getBackgroundSecondaryColor());
            Utilities.showSystemBars(getWindow(), parentView);
            fragmentHolderParams.topMargin = Utilities.getStatusBarHeight(this);
            bottomView.show(false);
        }
    }

    private void showRecitationUrls() {
        BottomSheet bottomSheet = new BottomSheet(this);
        TextView links = new TextView(this);
        // The selection holds list positions; the first and last entries bound an inclusive range
        // that the loop walks position by position.
        int startIndex = (int) Adapter.getArrayList().get(0);
        int endIndex = (int) Adapter.getArrayList().get(Adapter.getArrayList().size() - 1);
        ArrayList<String> linksList = new ArrayList<>();

        for (; startIndex <= endIndex; startIndex++) {
            int surahNo = items.get(startIndex).getId();
            int ayahNo = items.get(startIndex).getIndex() + 1;
            // Both numbers are zero-padded to three digits in an English locale so digits stay
            // ASCII, for example surah 2 and ayah 7 become "002" and "007", joined as "002007" in
            // the file name.
            String surah = String.format(Locale.ENGLISH, "%03d", surahNo);
            String ayah = String.format(Locale.ENGLISH, "%03d", ayahNo);
            String formattedLink = "https" + "://"
                    + "everyayah.com" + "/"
                    + "data" + "/"
                    + "Saood_ash-Shuraym" + "_"
                    + "64kbps" + "/" + surah + ayah + ".mp3";

            linksList.add(formattedLink);
        }
        // The list's toString output, bracketed and comma separated, is shown as plain text in the
        // bottom sheet.
        links.setText(linksList.toString());
        bottomSheet.setView(links);
        bottomSheet.show();
    }
}
