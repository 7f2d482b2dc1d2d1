/*
 * Runs the audio player screen: a header with back, settings and options buttons, a cover with
 * floating particles, title and author text, a play-order button and a seek bar, then a track
 * list, a floating play button and a bottom banner ad. onCreate builds the views, starts
 * AudioPlayerService if it is not active and binds to it. Once connected, the activity hands the
 * list's items to the service and registers itself as the update callback. The service then drives
 * onUpdated, onProgress and onBuffering, while taps on rows, the play button and seek-bar drags
 * call back into the service. onResume rebuilds the list after a source change, and onDestroy
 * stops an idle service and unbinds.
 */
package sydarix.com.aya.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.Oasis.FloatingName;
import sydarix.com.aya.R;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ShadowCell;
import sydarix.com.aya.components.tgparticles.FloatingParticlesView;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.drawable.PlayPauseDrawable;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.popup.PopUp;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

/**
 * The activity is its own click listener for every tagged header and play button, the service's
 * update callback, and the seek bar's delegate. The activity's views read audioPlayerService
 * directly, so it is only usable after the binding in onCreate has connected.
 */
public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener, AudioPlayerService.UpdateCallback, SeekBarView.SeekBarViewDelegate {

    /**
     * Pixel height of the status bar. The window draws behind the bars, so this is added to every
     * top margin and to the header height to keep content clear of the bar.
     */
    int STATUS_BAR_HEIGHT;
    /**
     * These two flags are set in onCreate, after retrieve() has loaded the theme state.
     */
    boolean isActionBarAccented;
    boolean darkComponents;

    FrameLayout parentView;
    FrameLayout topPlayerView;
    ImageView patternImage;
    ImageView backImageView;
    ImageView optionsImageView;
    ImageView settingsImageView;
    AudioPlayerActivity.CoverImage coverImage;
    FloatingName.ClippingTextViewSwitcher clippingTextViewSwitcher;
    TextView authorTextView;
    ImageView playingOrder;
    SeekBarView seekView;
    View linearShadow;
    BannerAdView bannerAdView;

    PlayerListView playerListView;
    AudioPlayerActivity.CircleButton circleButton;

    FrameLayout.LayoutParams backButtonParams;
    FrameLayout.LayoutParams settingsButtonParams;
    FrameLayout.LayoutParams optionsButtonParams;
    FrameLayout.LayoutParams orderButtonParams;
    FrameLayout.LayoutParams coverParams;
    FrameLayout.LayoutParams seekBarParams;
    FrameLayout.LayoutParams clippingTextParams;
    FrameLayout.LayoutParams authorTextParams;
    FrameLayout.LayoutParams playerListViewParams;
    FrameLayout.LayoutParams shadowParams;

    /**
     * Stays null until onServiceConnected fires, which happens asynchronously after bindService.
     * bound tracks whether unbindService is still owed in onDestroy.
     */
    AudioPlayerService audioPlayerService;
    boolean bound;
    /**
     * True when the screen was opened from the pinned shortcut that buildOptionMenu creates, which
     * carries a "shortcut" extra.
     */
    boolean isShortcut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assignment inside the condition. Only a shortcut launch reloads the theme state here, so
        // the theme getters below have values even without the usual entry path.
        if (isShortcut = (getIntent().hasExtra("shortcut") ))
            sydarix.com.aya.theme.Utils.retrieve(this);

        // Loads player settings such as the playing order and the streaming flag, which
        // getPlayingOrder and isStreaming read later in this class.
        PlayerAssistSet.retrieve(this);

        // Accented means a light theme outside theme mode 2; author text and seek bar then get
        // fixed light greys. darkComponents needs a light theme, mode 2 and SetConfig type 1, the
        // case that draws the pattern bitmap; every header icon and text is then forced white
        // further down.
        isActionBarAccented = !Utils.isDark() && Utils.getThemeMode() != 2;
        darkComponents = !Utils.isDark() && (Utils.getThemeMode() == 2) && (SetConfig.getType() == 1);

        Utilities.drawBehindBars(getWindow());
        // Dark status-bar icons are requested only for a light theme in mode 2.
        SystemBars.setLightStatusBar(getWindow(), sydarix.com.aya.theme.Utils.getThemeMode() == 2 && !sydarix.com.aya.theme.Utils.isDark());
        Utilities.setNavigationBarColor(getWindow(), sydarix.com.aya.theme.Utils.getBackgroundSecondaryColor());
        STATUS_BAR_HEIGHT = Utilities.getStatusBarHeight(this);

        parentView = new FrameLayout(this);
        parentView.setBackgroundColor(Utils.getBackgroundColor());
        // Forced left-to-right so the left and right margins and the END gravity below place views
        // the same way in every locale.
        parentView.setLayoutDirection(LayoutDirection.LTR);

        setContentView(parentView);

        topPlayerView = new FrameLayout(this);
        topPlayerView.setBackgroundColor(sydarix.com.aya.theme.Utils.getActionBarColor());

        patternImage = new ImageView(this);
        patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The pattern bitmap is drawn behind the header only for SetConfig type 1; otherwise the
        // header shows just its action-bar color.
        if (SetConfig.getType() == 1)
            patternImage.setImageBitmap(SetConfig.getCurrentImageBitmap());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        topPlayerView.addView(patternImage, params);
        
        int padding = Utilities.dp(8);

        backImageView = new ImageView(this);
        backImageView.setColorFilter(sydarix.com.aya.theme.Utils.getActionBarIconColor());
        backImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_arrow_back));
        backImageView.setPadding(padding, padding, padding, padding);
        backImageView.setBackground(Draw.circleSelectorDrawable(0));
        backImageView.setTag("back");
        backImageView.setOnClickListener(this);
        topPlayerView.addView(backImageView, backButtonParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40)));
        backButtonParams.leftMargin = Utilities.dp(10);
        backButtonParams.topMargin = Utilities.dp(5) + STATUS_BAR_HEIGHT;
        backButtonParams.rightMargin = Utilities.dp(10);

        settingsImageView = new ImageView(this);
        settingsImageView.setColorFilter(sydarix.com.aya.theme.Utils.getActionBarIconColor());
        settingsImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_customize));
        settingsImageView.setPadding(padding, padding, padding, padding);
        settingsImageView.setBackground(Draw.circleSelectorDrawable(0));
        settingsImageView.setTag("settings");
        settingsImageView.setOnClickListener(this);
        // Settings sits 60dp from the right edge. The 40dp options button at a 10dp margin spans
        // 10 to 50dp from that edge, which leaves a 10dp gap between the two.
        topPlayerView.addView(settingsImageView, settingsButtonParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40)));
        settingsButtonParams.gravity = Gravity.END;
        settingsButtonParams.leftMargin = Utilities.dp(10);
        settingsButtonParams.topMargin = Utilities.dp(5) + STATUS_BAR_HEIGHT;
        settingsButtonParams.rightMargin = Utilities.dp(60);

        optionsImageView = new ImageView(this);
        optionsImageView.setColorFilter(sydarix.com.aya.theme.Utils.getActionBarIconColor());
        optionsImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.options));
        optionsImageView.setPadding(padding, padding, padding, padding);
        optionsImageView.setBackground(Draw.circleSelectorDrawable(0));
        optionsImageView.setTag("options");
        optionsImageView.setOnClickListener(this);
        topPlayerView.addView(optionsImageView, optionsButtonParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40)));
        optionsButtonParams.gravity = Gravity.END;
        optionsButtonParams.leftMargin = Utilities.dp(10);
        optionsButtonParams.topMargin = Utilities.dp(5) + STATUS_BAR_HEIGHT;
        optionsButtonParams.rightMargin = Utilities.dp(10);

        coverImage = new AudioPlayerActivity.CoverImage(this);
        // The cover has no left margin, so it spans 0 to 90dp across. The title and author below
        // use a 90dp left margin to start right after it.
        topPlayerView.addView(coverImage, coverParams = new FrameLayout.LayoutParams(Utilities.dp(90), Utilities.dp(90)));
        coverParams.topMargin = Utilities.dp(40) + STATUS_BAR_HEIGHT;

        // The switcher asks this factory for its text views. Each one is bold, 15dp, a single line
        // ending in an ellipsis, and tinted with the action-bar icon color.
        clippingTextViewSwitcher = new FloatingName.ClippingTextViewSwitcher(this) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(AudioPlayerActivity.this);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        // Title and author are both vertically centered. Their 4dp and 25dp top margins shift them
        // down, stacking the author line beneath the title.
        topPlayerView.addView(clippingTextViewSwitcher, clippingTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        clippingTextParams.gravity = Gravity.CENTER_VERTICAL;
        clippingTextParams.leftMargin = Utilities.dp(90);
        clippingTextParams.topMargin = Utilities.dp(4);
        clippingTextParams.rightMargin = Utilities.dp(16);

        authorTextView = new TextView(this);
        if (isActionBarAccented)
            authorTextView.setTextColor(ColorUtils.setAlphaComponent(0xffcfcfcf, 190));
        else
            authorTextView.setTextColor(sydarix.com.aya.theme.Utils.getNeutralBorrowColor());
        authorTextView.setGravity(Gravity.CENTER_VERTICAL);
        authorTextView.setTypeface(Utilities.getTypeFace());
        authorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        authorTextView.setEllipsize(TextUtils.TruncateAt.END);
        authorTextView.setSingleLine(true);
        topPlayerView.addView(authorTextView, authorTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        authorTextParams.gravity = Gravity.CENTER_VERTICAL;
        authorTextParams.leftMargin = Utilities.dp(90);
        authorTextParams.topMargin = Utilities.dp(25);
        authorTextParams.rightMargin = Utilities.dp(16);

        playingOrder = new ImageView(this);

        // Maps the stored order 0, 1 or 2 to repeat-all, repeat-one or shuffle, the same mapping
        // buildOrderMenu applies. Any other value keeps the repeat-all icon.
        int assist = R.drawable.player_repeatall;
        int playing = PlayerAssistSet.getPlayingOrder();
        if (playing == 0)
            assist = R.drawable.player_repeatall;
        else if (playing == 1)
            assist = R.drawable.player_repeatone;
        else if (playing == 2)
            assist = R.drawable.player_repeat_shuffle;

        playingOrder.setImageDrawable(ContextCompat.getDrawable(this, assist));

        padding = Utilities.dp(5);
        playingOrder.setPadding(padding, padding, padding, padding);
        playingOrder.setColorFilter(Utils.getActionBarIconColor());
        playingOrder.setBackground(Draw.circleSelectorDrawable(0));
        playingOrder.setTag("order");
        playingOrder.setOnClickListener(this);
        // The 35dp order button sits bottom-left at a 10dp margin. The seek bar's 50dp left margin
        // starts 5dp after it (10 + 35 = 45). Its 90dp right margin clears the 58dp play button,
        // which spans 25 to 83dp from the right edge.
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(Utilities.dp(35), Utilities.dp(35));
        pa.gravity = Gravity.BOTTOM;
        pa.leftMargin = Utilities.dp(10);
        pa.rightMargin = Utilities.dp(10);
        topPlayerView.addView(playingOrder, orderButtonParams = pa);

        seekView = new SeekBarView(this);
        // On an accented header the seek bar gets the icon color and translucent greys, so it
        // stays visible against the accent background.
        if (isActionBarAccented) {
            seekView.setOuterColor(sydarix.com.aya.theme.Utils.getActionBarIconColor());
            seekView.setInnerColors(ColorUtils.setAlphaComponent(0xffcfcfcf,90), ColorUtils.setAlphaComponent(0xffdddddd, 120));
            seekView.setHoverDrawableColor(0xffcfcfcf);
        }
        seekView.setDelegate(this);
        topPlayerView.addView(seekView, seekBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(30)));
        seekBarParams.gravity = Gravity.BOTTOM;
        seekBarParams.leftMargin = Utilities.dp(50);
        seekBarParams.rightMargin = Utilities.dp(90);
        seekBarParams.bottomMargin = Utilities.dp(4);

        // Header height is 170dp plus the status bar. The shadow's top margin uses the same sum,
        // and the list starts 2dp lower at 172dp, just under the 2dp shadow.
        parentView.addView(topPlayerView, FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(170) + STATUS_BAR_HEIGHT);

        linearShadow = new View(this);
        final ShadowCell shadowCell = new ShadowCell();
        shadowCell.setValues(Utilities.dp(2), true, false);
        linearShadow.setBackground(shadowCell);
        parentView.addView(linearShadow, shadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(2)));
        shadowParams.topMargin = Utilities.dp(170) + STATUS_BAR_HEIGHT;

        playerListView = new PlayerListView(this);
        parentView.addView(playerListView, playerListViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerListViewParams.topMargin = Utilities.dp(172) + STATUS_BAR_HEIGHT;
        
        // The button carries the layout params set in its own constructor. Because it is added
        // after the header and the list, the FrameLayout draws it on top of both.
        circleButton = new AudioPlayerActivity.CircleButton(this);
        circleButton.setTag("play");
        circleButton.setOnClickListener(this);
        parentView.addView(circleButton, circleButton.getLayoutParams());

        // Runs after every header view exists and overrides the colors set above. This branch must
        // stay after their creation or it would have nothing to recolor.
        if (darkComponents) {
            backImageView.setColorFilter(0xffffffff);
            settingsImageView.setColorFilter(0xffffffff);
            optionsImageView.setColorFilter(0xffffffff);
            clippingTextViewSwitcher.setTextColor(0xffffffff);
            authorTextView.setTextColor(0xffcfcfcf);
            playingOrder.setColorFilter(0xffffffff);
            seekView.setOuterColor(0xffffffff);
            seekView.setInnerColors(ColorUtils.setAlphaComponent(0xffcfcfcf,90), ColorUtils.setAlphaComponent(0xffdddddd, 120));
            seekView.setHoverDrawableColor(0xffcfcfcf);
        }

        // Starting the service separately from binding lets it keep playing after this activity
        // unbinds. onDestroy calls stopSelf only when nothing is playing.
        if (!AudioPlayerService.isActive()) {
            Intent intent = new Intent(this, AudioPlayerService.class);
            getApplicationContext().startService(intent);
        }

        Intent intent = new Intent(this, AudioPlayerService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later, so code
        // before onServiceConnected sees audioPlayerService as null; the "play" case checks for
        // that.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The banner is added last, so it is anchored to the bottom and drawn over the end of the
        // list.
        bannerAdView = new BannerAdView(this);
        bannerAdView.buildAd();
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.gravity = Gravity.BOTTOM;
        parentView.addView(bannerAdView, bannerParams);
    }

    /**
     * The binder is cast to AudioPlayerService.AudioPlayerBinder, so the service's onBind must
     * return that type. After connecting, the UI is synced to whatever the service is already
     * doing.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AudioPlayerService.AudioPlayerBinder binder = (AudioPlayerService.AudioPlayerBinder) service;
                audioPlayerService = binder.getService();
                bound = true;

                // Also covers reopening the screen while the service is still playing from an
                // earlier visit: the button, particles, row marker and title all pick up that
                // state.
                updateComponentsState();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
    };

    /**
     * Hands the service the list's own ArrayList instance and registers this activity for updates,
     * then copies playing state and the current index into the views. It scrolls to the current
     * row only while playing. The service index must lie inside the list, because
     * updateClippingTextView indexes it directly.
     */
    private void updateComponentsState() {
        audioPlayerService.setArrayList(playerListView.getArrayList());
        audioPlayerService.setUpdateCallback(this);
        circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
        coverImage.setPaused(!audioPlayerService.isPlaying());
        playerListView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
        updateClippingTextView(audioPlayerService.getIndex());

        if (audioPlayerService.isPlaying())
            playerListView.setSelection(audioPlayerService.getIndex());
    }

    @Override
    public void onClick(View p1) {
        // Views are told apart by the string tags set in onCreate: back, order, settings, options
        // and play.
        switch (p1.getTag().toString()) {
            case "back":
                onBackPressed();
                break;
            case "order":
                buildOrderMenu(p1);
                break;
            case "settings":
                Intent intent = new Intent(this, AudioPlayerSettings.class);
                startActivity(intent);
                // Slides up or in from the right depending on SetConfig.isTransitionUp;
                // onBackPressed picks the matching exit animation.
                overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right, R.anim.no_animation);
                break;
            case "options":
                buildOptionMenu(p1);
                break;
            case "play":
                if (audioPlayerService == null)
                    break;
                // In streaming mode with no network and a current position of 0 or less (nothing
                // loaded yet), it shows a toast, shakes the button and returns without touching
                // the service.
                if (PlayerAssistSet.isStreaming()) {
                    if (!isDataOn() && audioPlayerService.getCurrentPosition() <= 0) {
                        Toast.makeText(this, "Connect to the internet" , Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(this, p1);
                        return;
                    }

                    audioPlayerService.Start();
                    // A position above 0 means a loaded stream is resuming, so the icons update at
                    // once. Otherwise the spinner shows while not playing, and onUpdated swaps it
                    // back once the service reports.
                    if (audioPlayerService.getCurrentPosition() > 0) {
                        circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
                        coverImage.setPaused(!audioPlayerService.isPlaying());
                    } else circleButton.setIsWaitingDrawable(!audioPlayerService.isPlaying());

                    updateClippingTextView(audioPlayerService.getIndex());

                } else {
                    // Local playback syncs button, particles, row marker and title straight after
                    // Start, since no loading wait is expected.
                    audioPlayerService.Start();
                    circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
                    coverImage.setPaused(!audioPlayerService.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
                    updateClippingTextView(audioPlayerService.getIndex());
                }

                break;

        }
    }

    /**
     * A one-item menu that asks the launcher to pin a shortcut reopening this activity. The intent
     * uses ACTION_MAIN with the "shortcut" extra, under shortcut id "#2". Launchers without pin
     * support get a "failed" toast, and the popup closes 200ms after any choice.
     */
    private void buildOptionMenu(View p1) {
        ArrayList<PopUp.MenuSubItem> list = new ArrayList<>();
        list.add(new PopUp.MenuSubItem(getString(R.string.readMenu1), R.drawable.home_add));

        PopUp popUp = new PopUp(this, p1, list);
        popUp.setOnItemClickListener(p -> {
            switch (p) {
                case 0:
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)){
                        Intent shortcutIntent = new Intent(this, getClass());
                        shortcutIntent.putExtra("shortcut", "");
                        shortcutIntent.setAction(Intent.ACTION_MAIN);

                        ShortcutInfoCompat pinShortcutInfo = (new ShortcutInfoCompat.Builder(this, "#2"))
                            .setIntent(shortcutIntent)
                            .setShortLabel("Quran player")
                            .setIcon(IconCompat.createWithResource(this, R.drawable.player_shortcut))
                            .build();
                        ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo, null);
                    } else Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                    break;
                
            }
            new Handler().postDelayed(popUp::Dismiss, 200);
        });

        popUp.show();
    }

    /**
     * Three items whose indices 0, 1 and 2 are the playing-order values. Each choice sets the
     * order in memory, saves it under "playing_order" and swaps the icon on p1, which is always
     * the order ImageView because only it opens this menu.
     */
    private void buildOrderMenu(View p1) {
        ArrayList<PopUp.MenuSubItem> list = new ArrayList<>();
        list.add(new PopUp.MenuSubItem(getString(R.string.repeatAll), R.drawable.player_repeatall));
        list.add(new PopUp.MenuSubItem(getString(R.string.repeat), R.drawable.player_repeatone));
        list.add(new PopUp.MenuSubItem(getString(R.string.shuffle), R.drawable.player_repeat_shuffle));

        PopUp popUp = new PopUp(this, p1, list);
        popUp.setOnItemClickListener(p -> {
            switch (p) {
                case 0:
                    PlayerAssistSet.setPlayingOrder(0);
                    PlayerAssistSet.pushInt(this, "playing_order", 0);
                    ((ImageView) p1).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeatall));
                    break;
                case 1:
                    PlayerAssistSet.setPlayingOrder(1);
                    PlayerAssistSet.pushInt(this, "playing_order", 1);
                    ((ImageView) p1).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeatone));
                    break;
                case 2:
                    PlayerAssistSet.setPlayingOrder(2);
                    PlayerAssistSet.pushInt(this, "playing_order", 2);
                    ((ImageView) p1).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeat_shuffle));
                    break;
            }
            new Handler().postDelayed(popUp::Dismiss, 200);
        });

        popUp.show();
    }

    /**
     * Reports a connection when InternetManager says either mobile data or Wi-Fi is on. The "play"
     * case uses it to refuse a stream that has not loaded yet.
     */
    public boolean isDataOn() {
        InternetManager internet = new InternetManager(this);
        if (internet.isMobileDataOn() || internet.isWifiOn()) return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation mirrors the entry animation chosen in the settings case of onClick.
        final int exit = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, exit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static and set by AudioPlayerSettings (source) and RecitersSelectActivity
        // (reciter). It is cleared first, so this rebuild runs once per change.
        if (AudioPlayerSettings.isResourcesChanged()) {
            AudioPlayerSettings.resourcesChanged = false;
            // The service is reset before the list is rebuilt. recreateResources replaces
            // arrayList with a new instance, so the service must be handed the new reference, or
            // it would keep indexing the old list. The views are then set to a stopped state with
            // zero progress.
            audioPlayerService.removeNotification();
            audioPlayerService.reset();
            playerListView.recreateResources();
            audioPlayerService.setArrayList(playerListView.getArrayList());
            circleButton.setIsWaitingDrawable(false);
            circleButton.updatePlayingDrawable(false);
            coverImage.setPaused(true);
            seekView.setProgress(0);
            seekView.setBufferedProgress(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An idle service removes its notification and stops itself here. A playing one keeps
        // running, and the unbind below detaches it from this screen.
        if (audioPlayerService != null && !audioPlayerService.isPlaying()) {
            audioPlayerService.removeNotification();
            audioPlayerService.stopSelf();
        }

        if (bound) {
            // A playing service outlives the screen, so it lets go of it here.
            audioPlayerService.setUpdateCallback(null);
            unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Both branches refresh button, particles, row marker and title from the service. Streaming
     * also toggles the spinner: it shows while not playing and gives way to the play/pause glyph
     * once playback runs.
     */
    @Override
    public void onUpdated() {
        if (PlayerAssistSet.isStreaming) {
            circleButton.setIsWaitingDrawable(!audioPlayerService.isPlaying());
            circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
            coverImage.setPaused(!audioPlayerService.isPlaying());
            playerListView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
            updateClippingTextView(audioPlayerService.getIndex());
        } else {
            circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
            coverImage.setPaused(!audioPlayerService.isPlaying());
            playerListView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
            updateClippingTextView(audioPlayerService.getIndex());
        }
    }
    
    @Override
    public void onProgress(int p) {
        // p is divided by 100 before it reaches the seek bar, so a value of 45 becomes 0.45 of the
        // bar's length. The same scaling applies to buffering below.
        if (seekView != null) 
            seekView.setProgress(p/100f);
    }
    
    @Override
    public void onBuffering(int p) {
        if (seekView != null)
            seekView.setBufferedProgress(p/100f);
    }

    private void updateClippingTextView(int p) {
            // Reads title and author at index p of the shared list, so p must be a valid index;
            // both fields change together.
            clippingTextViewSwitcher.setText(playerListView.getArrayList().get(p).getTitle(), true);
            authorTextView.setText(playerListView.getArrayList().get(p).getAuthor());
    }
    
    @Override
    public void onSeekBarDrag(boolean p, float dia) {
        // Seeks only when the delegate flag is true. The target is duration times the fraction, so
        // a duration of 200000 with dia 0.25 seeks to 50000.
        if (p) 
            audioPlayerService.seekTo((int)(audioPlayerService.getDuration()*dia));
        
    }
    
    @Override
    public void onSeekBarPressed(boolean p) {
        
    }

    /**
     * ListView of tracks loaded from DataSource. Its ArrayList is the same instance the service
     * receives, and its adapter records which position counts as playing.
     */
    public class PlayerListView extends ListView {

        Context context;
        playListAdapter playListAdapter;
        ArrayList<ListItem> arrayList;

        public PlayerListView(Context p) {
            super(p);

            context = p;
            setVerticalScrollBarEnabled(false);
            setDividerHeight(0);
            setDivider(new ColorDrawable(Color.TRANSPARENT));

            // Loaded once here. recreateResources is the only other place that replaces the list.
            DataSource dataSource = new DataSource();
            arrayList = dataSource.getData(context);

            playListAdapter = new playListAdapter(context, arrayList);
            setAdapter(playListAdapter);
        }

        public ArrayList<ListItem> getArrayList() {
            return arrayList;
        }

        /**
         * Builds a new list and a new adapter, so playingPosition starts again at -1 and no row is
         * marked. Callers must pass the new list to the service afterwards.
         */
        public void recreateResources() {
            DataSource dataSource = new DataSource();
            arrayList = dataSource.getData(context);

            playListAdapter = new playListAdapter(context, arrayList);
            setAdapter(playListAdapter);
        }

        /**
         * Clears the indicator on the previously playing row if it is on screen, sets row p2 to
         * p1, then records p2. Rows that are off screen get the right state later, when getView
         * compares against playingPosition.
         */
        public void updatePlayerAtIndex(boolean p1, int p2) {
                if (playListAdapter.getPlayingPosition() != -1) {
                    AudioPlayerActivity.PlayerListView.PlayListItemView alp = (AudioPlayerActivity.PlayerListView.PlayListItemView) getChildAt(getCountPositionAtIndex(playListAdapter.getPlayingPosition()));
                    if (alp != null)
                        alp.setIsPlaying(false);
                }

                AudioPlayerActivity.PlayerListView.PlayListItemView alp = (AudioPlayerActivity.PlayerListView.PlayListItemView) getChildAt(getCountPositionAtIndex(p2));
                if (alp != null)
                    alp.setIsPlaying(p1);

                playListAdapter.setPlayingPosition(p2);
        }

        // Maps an adapter position to the index of its visible child row.
        private int getCountPositionAtIndex(int index) {
                // The expression reduces to index minus the first visible position. With first
                // visible 3, index 5 maps to child 2. A row off screen gives an index outside the
                // child range, and getChildAt then returns null, which callers check.
                return getLastVisiblePosition() - getFirstVisiblePosition() - getLastVisiblePosition() + index;
        }

        /**
         * playingPosition is -1 when no row is current. lastPlayingItem is the row view most
         * recently marked playing from a tap or a rebind.
         */
        public class playListAdapter extends ArrayAdapter <ListItem> {

            Context context;
            AudioPlayerActivity.PlayerListView.PlayListItemView playListItemView;
            AudioPlayerActivity.PlayerListView.PlayListItemView lastPlayingItem;
            ViewGroup parent;
            int playingPosition = -1;

            public playListAdapter(Context context, ArrayList<ListItem> objects) {
                super(context, 0, objects);

                this.context = context;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                this.parent = parent;

                // Recycled rows are reused. This adapter only ever creates PlayListItemView, so
                // the cast holds for any convertView it gets back.
                playListItemView = (AudioPlayerActivity.PlayerListView.PlayListItemView) convertView;
                if (playListItemView == null)
                    playListItemView = new AudioPlayerActivity.PlayerListView.PlayListItemView(context);

                final ListItem listItem = getItem(position);
                playListItemView.setText(listItem.getTitle());
                playListItemView.setOnClickListener(v -> {
                    // position is captured for each binding. Tapping the row that is already
                    // playing pauses it and sets playingPosition to -1, so no row counts as
                    // current. The recorded row of a stopped player plays again.
                    if (position == playingPosition && audioPlayerService.isPlaying()) {

                        ((AudioPlayerActivity.PlayerListView.PlayListItemView) v).setIsPlaying(false);
                        playingPosition = -1;

                        audioPlayerService.Pause();

                    } else {
                        // Before marking the tapped row, it clears the previous one:
                        // lastPlayingItem if known, otherwise the visible child at playingPosition
                        // when that row is on screen.
                        if (lastPlayingItem != null)
                            lastPlayingItem.setIsPlaying(false);
                        else {
                            if (parent.getChildAt(getCountPositionAtIndex(playingPosition)) != null)
                                ((AudioPlayerActivity.PlayerListView.PlayListItemView) parent.getChildAt(getCountPositionAtIndex(playingPosition))).setIsPlaying(false);
                        }
                        ((AudioPlayerActivity.PlayerListView.PlayListItemView) v).setIsPlaying(true);
                        lastPlayingItem =((AudioPlayerActivity.PlayerListView.PlayListItemView) v);
                        playingPosition = position;

                        audioPlayerService.PlayPath(position);
                    }

                    // Runs after either branch so the floating button and particles follow the
                    // service. The title changes only when a row is current, because after a pause
                    // playingPosition is -1.
                    circleButton.updatePlayingDrawable(audioPlayerService.isPlaying());
                    coverImage.setPaused(!audioPlayerService.isPlaying());
                    if (playingPosition > -1)
                        updateClippingTextView(playingPosition);

                });

                // Each binding resets the row: only the recorded position shows the playing state,
                // and only while the service plays. That stops a recycled view from carrying
                // another track's icon.
                if (playingPosition == position) {
                    playListItemView.setIsPlaying(audioPlayerService.isPlaying());
                    lastPlayingItem = playListItemView;
                } else playListItemView.setIsPlaying(false);


                return playListItemView;
            }

            public int getPlayingPosition() {
                return playingPosition;
            }

            public void setPlayingPosition(int playingPosition) {
                this.playingPosition = playingPosition;
            }

        }

        /**
         * A 45dp row: a rounded 36dp square with a play/pause glyph, a single-line title, and a
         * 0.5dp divider along the bottom.
         */
        private final class PlayListItemView extends FrameLayout {

            FrameLayout.LayoutParams dividerParams;
            AssistingBubble.RectDrawable rectDrawable;
            PlayPauseDrawable playPauseDrawable;

            Context context;
            ImageView imageView;
            TextView textView;
            View divider;
            LinearLayout holder;

            public PlayListItemView(Context p1) {
                super(p1);
                context = p1;

                setBackground(Draw.createSimpleSelectorDrawable(0, 0, Utils.getSelectorColor()));

                imageView = new ImageView(context);
                rectDrawable = new AssistingBubble.RectDrawable(context, false);
                rectDrawable.setCorner(Utilities.dp(20));
                imageView.setBackground(rectDrawable);
 
                int padding = Utilities.dp(9);
                imageView.setPadding(padding, padding, padding, padding);
                playPauseDrawable = new PlayPauseDrawable(context, 10);
                playPauseDrawable.setColor(Utils.getSolidColor());
                rectDrawable.setColor(Utils.getAccentColorAlpha(130));
                // Dark theme in mode 2 replaces the accent-tinted square and glyph with fixed
                // greys.
                if (Utils.isDark() && Utils.getThemeMode() == 2) {
                    playPauseDrawable.setColor(0xffcfcfcf);
                    rectDrawable.setColor(0xff303030);
                }   
                imageView.setImageDrawable(playPauseDrawable);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utilities.dp(36), Utilities.dp(36));
                params.rightMargin = Utilities.dp(10);
                params.leftMargin = Utilities.dp(10);
                params.gravity = Gravity.CENTER_VERTICAL;

                textView = new TextView(context);
                textView.setTextColor(Utils.getTextColor());
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params1.rightMargin = Utilities.dp(10);
                params1.leftMargin = Utilities.dp(10);

                holder = new LinearLayout(context);
                holder.setOrientation(LinearLayout.HORIZONTAL);
                holder.addView(imageView, params);
                holder.addView(textView, params1);

                addView(holder, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                divider = new View(context);
                divider.setBackgroundColor(Utils.getDividerColor());
                addView(divider, dividerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(context, 0.5f)));
                dividerParams.gravity = Gravity.BOTTOM;

                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(45)));
            }

            public void setText(String text) {
                textView.setText(text);
            }

            public void setIsPlaying(boolean p1) {
                // Only the glyph changes. The title and background stay as bound.
                playPauseDrawable.setPause(p1);
            }

        }

    }

    /**
     * A particle animation behind a centered 50dp play icon. Callers pass !isPlaying to setPaused,
     * so the particles move only during playback.
     */
    public class CoverImage extends FrameLayout {
        FloatingParticlesView floatingParticlesView;
        ImageView imageView;
        Drawable playIcon;

        public CoverImage(Context p1) {
            super(p1);

            floatingParticlesView = new FloatingParticlesView(p1);
            // The particle fields are set before init() and the colors are applied after it,
            // matching the icon color used across the header.
            floatingParticlesView.drawable_2.count = 22;
            floatingParticlesView.drawable_2.size1 = Utilities.dp(6);
            floatingParticlesView.drawable_2.size2 = Utilities.dp(8);
            floatingParticlesView.drawable_2.size3 = Utilities.dp(10);
            floatingParticlesView.drawable_2.startFromCenter = true;
            floatingParticlesView.drawable_2.minLifeTime = 3000;
            floatingParticlesView.drawable_2.randLifeTime = 4000;
            floatingParticlesView.drawable_2.speedScale = 1.2f;
            floatingParticlesView.drawable_2.init();
            floatingParticlesView.drawable_2.updateColors(Utils.getActionBarIconColor());
            floatingParticlesView.drawable_2.type = 101;
            addView(floatingParticlesView, -1 , -1);

            imageView = new ImageView(p1);
            playIcon = ContextCompat.getDrawable(p1, R.drawable.play_large);
            // MULTIPLY tints the large play icon with the header icon color.
            playIcon.setColorFilter(new PorterDuffColorFilter(Utils.getActionBarIconColor(), PorterDuff.Mode.MULTIPLY));
            imageView.setImageDrawable(playIcon);
            LayoutParams params3 = new LayoutParams(Utilities.dp(50), Utilities.dp(50));
            params3.gravity = Gravity.CENTER;
            addView(imageView,params3);
        }

        public void setPaused(boolean p) {
            floatingParticlesView.setPaused(p);
        }

    }

    /**
     * The 58dp floating play button: a tinted shadow image filling it, and a round background
     * inset 2dp holding the play/pause glyph. While a stream is loading, a circular progress
     * drawable replaces the glyph.
     */
    public class CircleButton extends FrameLayout {

        CircularProgressDrawable progressDrawable;
    	PlayPauseDrawable playPauseDrawable;
        Draw.RoundDrawable roundDrawable;

            ImageView imageView;
            ImageView shadow;
            LayoutParams layoutParams;
            LayoutParams imageParams;

            public CircleButton(Context context) {
                super(context);

                shadow = new ImageView(context);
                shadow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.floating_shadow));
                shadow.setColorFilter(0xff444444);
                addView(shadow, -1, -1);

                Utilities.initializeDensity(context);
                imageView = new ImageView(context);

                int padding = Utilities.dp(14);
                imageView.setPadding(padding, padding, padding, padding);
                playPauseDrawable = new PlayPauseDrawable(context, 10);
                imageView.setImageDrawable(playPauseDrawable);
                roundDrawable = new Draw.RoundDrawable();
                roundDrawable.setColor(!Utils.isDark() ? Utils.getBackgroundColor() : Utils.getAccentColor());
                imageView.setBackground(roundDrawable);
                imageParams = new LayoutParams(-1, -1);
                int pad = Utilities.dp(2);
                imageParams.setMargins(pad, pad, pad, pad);
                addView(imageView, imageParams);

                layoutParams = new LayoutParams(Utilities.dp(58), Utilities.dp(58));
                layoutParams.gravity = Gravity.END;
                layoutParams.leftMargin = Utilities.dp(25);
                layoutParams.topMargin = Utilities.dp(125) + STATUS_BAR_HEIGHT;
                // This second assignment is the one kept: 110 + 20 = 130dp below the status bar.
                // With its 58dp height and the 170dp header, the button covers the header's bottom
                // edge, 40dp above it and 18dp below.
                layoutParams.topMargin = Utilities.dp(110 + 20) + STATUS_BAR_HEIGHT;
                layoutParams.rightMargin = Utilities.dp(25);
                setLayoutParams(layoutParams);

                progressDrawable = new CircularProgressDrawable(Utilities.dp(25), Utilities.dp(3), Utils.getTextColor());
                // Glyph and spinner share one color: the neutral color in a light theme, a fixed
                // grey for dark mode 2, and the action-bar icon color for other dark themes.
                int color = !Utils.isDark() ? Utils.getNeutralBorrowColor() : Utils.getThemeMode() == 2 ? 0xff606060 : Utils.getActionBarIconColor();
                playPauseDrawable.setColor(color);
                progressDrawable.setColor(color);

            }

            public void updatePlayingDrawable(boolean p) {
            	playPauseDrawable.setPause(p);
            }

            /**
             * True shows the spinner and false restores the play/pause glyph, which keeps the
             * pause state last given to updatePlayingDrawable.
             */
            public void setIsWaitingDrawable(boolean p) {
        	if (progressDrawable != null && playPauseDrawable != null) 
        		imageView.setImageDrawable(p ? progressDrawable : playPauseDrawable);
            }
        
        	public boolean isPause() {
        		return playPauseDrawable.isPause();
        	}
        }

    }
