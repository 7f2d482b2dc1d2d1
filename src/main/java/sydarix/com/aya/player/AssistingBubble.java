/*
 * Runs a started service that floats a draggable bubble over other apps and, on a tap, opens a
 * screen-sized overlay panel with audio player controls above a playlist. onCreate builds both
 * windows and wires an AudioPlayer to the panel's seek bar, timer text and playlist data, but the
 * bubble window is only added when a "show" start command arrives. Clicks on panel views reach
 * onClick and are told apart by their string tags, while onStartCommand handles similar actions
 * sent by intents. After each player action the play button drawable, the highlighted playlist row
 * and the title switcher are refreshed from the player's playing flag and index. The player
 * reports its own changes back through onUpdated, and a static flag records whether the service is
 * active.
 */
package sydarix.com.aya.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.Oasis.FloatingName;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.CircularProgressDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.drawable.PlayPauseDrawable;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class AssistingBubble extends Service implements View.OnClickListener, AudioPlayer.UpdateCallback {
    /**
     * Static so other code can ask through isActive() without a service instance; onCreate and the
     * "show" command set it true, and the hide path, task removal and onDestroy set it false.
     */
    static boolean isActive;
    WindowManager windowManager;
    /**
     * Transparent root of the panel window; its "container" tag sends its clicks to onClick, which
     * removes the panel window, so a tap beside the panel closes it.
     */
    FrameLayout globalContainer;
    WindowManager.LayoutParams bubbleParams;
    DisplayMetrics metrics;
    /**
     * True while the panel is stretched to full screen by the "playList" button; each press flips
     * it and picks the animation targets.
     */
    boolean expand = false;
    /**
     * Shared by both size animators in the "playList" case, which write height and width into this
     * object and reapply it on every frame.
     */
    FrameLayout.LayoutParams contentParams;
    RectDrawable contentViewDrawable;
    FrameLayout contentView;
    AudioPlayerCell audioPlayerCell;
    PlayerListView playerListView;
    /**
     * valueAnimator animates the panel height and valueAnimator1 the panel width; both are
     * replaced on each "playList" click.
     */
    ValueAnimator valueAnimator, valueAnimator1;
    /**
     * Holds the translation animation of the panel's two children; it is cancelled before a new
     * one starts and set back to null when it ends.
     */
    AnimatorSet animatorSet;
    /**
     * Measured once in onCreate and used for the panel window size and for the expanded panel
     * size, so they keep the values from creation time.
     */
    int screenWidth, screenHeight;
    Bubble bubbleView;

    AudioPlayer audioPlayer;

    public AssistingBubble() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        isActive = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        bubbleView = new Bubble(this);
        bubbleParams = bubbleParams();
        metrics = new DisplayMetrics();

        // From API 30 the size comes from the maximum window bounds; older releases read the
        // default display metrics. These values drive the bubble's snapping and clamping only.
        if (Build.VERSION.SDK_INT >= 30) {
            final Rect rect = windowManager.getMaximumWindowMetrics().getBounds();
            displayWidth = rect.right;
            displayHeight = rect.bottom;
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;
        }
        // Splits the screen into halves; on release the bubble snaps to the side its x position
        // lies on.
        middleX = displayWidth / 2;
        bubbleView.setOnTouchListener(new View.OnTouchListener() {
            private final Runnable runnable = () -> {
            };

            // Holds the pending 4-second post of runnable, which is dropped on the next
            // touch-down.
            final Handler mHandler = new Handler();
            // Drag state: window position and raw touch point captured at ACTION_DOWN, and whether
            // the finger left the touch slop.
            float initialTouchX, initialTouchY;
            boolean moved;
            int initialX, initialY;

            @SuppressLint({"ClickableViewAccessibility"})
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Positions are applied as deltas from these starting values, so the bubble
                    // keeps its offset under the finger instead of jumping its corner to the touch
                    // point.
                    initialX = bubbleParams.x;
                    initialY = bubbleParams.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    moved = false;

                    // After 150 ms the touch is checked again. If no move has been seen, the touch
                    // counts as a tap: the bubble performs its click and the panel
                    // window is added. A drag keeps the panel hidden.
                    new Handler().postDelayed(() -> {
                        if (!moved) {
                            bubbleView.performClick();
                            showPanel();
                        }
                    }, 150);

                    mHandler.removeCallbacks(runnable);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // With jump-to-edge off, the bubble stays where it was dropped and no snap
                    // animation runs.
                    if (!PlayerAssistSet.isJumpToEdge()) {
                        mHandler.postDelayed(runnable, 4000L);

                    } else {
                        // A drop near the top (y under 100) or bottom (y over displayHeight minus
                        // 200) snaps vertically; anywhere else snaps to a side. With displayHeight
                        // 2340, y 2200 exceeds 2140 and lands in the bottom zone.
                        if ((bubbleParams.y < 100) || (bubbleParams.y > displayHeight - 200)) {
                            // Only y is animated in this branch, so x is clamped first into 0 to
                            // displayWidth minus 100; the bubble window allows layout past the
                            // screen edges, so a drag can leave x outside that range.
                            if (bubbleParams.x < 0) {
                                bubbleParams.x = 0;
                            } else if (bubbleParams.x > (displayWidth - 100)) {
                                bubbleParams.x = displayWidth - 100;
                            }
                            // A drop below 100 goes to y 0; anything else here is in the bottom
                            // zone and goes to displayHeight minus 150, e.g. 2190 for a 2340-pixel
                            // screen.
                            final int maxY = (bubbleParams.y >= 100) ? displayHeight - 150 : 0;
                            ValueAnimator collapseAnimation = ValueAnimator.ofInt(bubbleParams.y, maxY);
                            // OvershootInterpolator carries the bubble a little past the target
                            // before it settles, giving a bounce at the edge.
                            collapseAnimation.setInterpolator(new OvershootInterpolator());
                            collapseAnimation.addUpdateListener(animation -> {
                                bubbleParams.y = (Integer) animation.getAnimatedValue();
                                windowManager.updateViewLayout(bubbleView, bubbleParams);
                            });
                            collapseAnimation.start();
                        } else {

                            // Right of the middle, x goes to displayWidth minus 52 dp so the 55 dp
                            // bubble stays mostly on screen; otherwise it goes to 0. With
                            // displayWidth 1080, a drop at x 700 is past 540 and goes right.
                            final int maxX = (bubbleParams.x > middleX) ? displayWidth - Utilities.dp(52) : 0;
                            ValueAnimator collapseAnimation = ValueAnimator.ofInt(bubbleParams.x, maxX);
                            collapseAnimation.setInterpolator(new OvershootInterpolator());
                            collapseAnimation.addUpdateListener(mValueUpdateListener);
                            collapseAnimation.start();
                        }
                        mHandler.postDelayed(runnable, 4000L);
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Each move sets the window position to the starting position plus the
                    // finger's total travel since ACTION_DOWN.
                    bubbleParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                    bubbleParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                    // Movement within the touch slop still counts as a tap.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - initialTouchX) > slop || Math.abs(event.getRawY() - initialTouchY) > slop)
                        moved = true;
                    windowManager.updateViewLayout(bubbleView, bubbleParams);
                    return true;
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }

            // Shared update listener for the horizontal snap; it writes each animated x into the
            // bubble's window params and relayouts the window.
            private final ValueAnimator.AnimatorUpdateListener mValueUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull final ValueAnimator animation) {
                    bubbleParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(bubbleView, bubbleParams);
                }
            };
        });

        globalContainer = new FrameLayout(this);
        // Fixed left-to-right direction keeps the START and END gravities in the panel on the same
        // sides under right-to-left locales.
        globalContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        globalContainer.setBackgroundColor(Color.TRANSPARENT);
        globalContainer.setTag("container");
        globalContainer.setOnClickListener(this);

        contentView = new FrameLayout(this);
        // A clickable panel consumes taps that land inside it, so they do not reach the
        // container's listener and close the panel.
        contentView.setClickable(true);
        contentView.setFocusable(true);
        // Panel background with a hairline border; its corner radius is later switched between 12
        // dp and 0 by the "playList" animation.
        contentViewDrawable = new RectDrawable(this, true);
        contentViewDrawable.setColor(Utils.getBackgroundSecondaryColor());
        contentView.setBackground(contentViewDrawable);

        screenWidth = Utilities.measureX(this);
        screenHeight = Utilities.measureY(this);

        final int panelHeight, panelWidth;
        // The shorter screen side sets both panel dimensions so the panel fits in either
        // orientation; at 2340 x 1080 landscape it is 1030 wide and 980 tall.
        if (screenHeight > screenWidth) {
            panelHeight = screenWidth - 150;
            panelWidth = screenWidth - 50;
        } else {
            panelHeight = screenHeight - 100;
            panelWidth = screenHeight - 50;
        }

        // In portrait at 1080 x 2340, the panel is 1030 wide and 930 tall.
        contentParams = new FrameLayout.LayoutParams(panelWidth, panelHeight);
        contentParams.gravity = Gravity.CENTER;
        globalContainer.addView(contentView, contentParams);

        audioPlayerCell = new AudioPlayerCell(this);
        // Children are looked up by position in the order AudioPlayerCell adds them: 0 seek bar, 1
        // duration text, 2 button row (previous, play, next), 3 play order, 4 playlist toggle. The
        // row itself has no tag, so onClick ignores it.
        audioPlayerCell.getChildAt(2).setOnClickListener(this);
        audioPlayerCell.getChildAt(2).setOnClickListener(this);
        ((LinearLayout) audioPlayerCell.getChildAt(2)).getChildAt(0).setOnClickListener(this);
        ((LinearLayout) audioPlayerCell.getChildAt(2)).getChildAt(1).setOnClickListener(this);
        ((LinearLayout) audioPlayerCell.getChildAt(2)).getChildAt(2).setOnClickListener(this);
        audioPlayerCell.getChildAt(3).setOnClickListener(this);
        audioPlayerCell.getChildAt(4).setOnClickListener(this);
        // The cell is added first and the list second; the "playList" animation addresses them as
        // children 0 and 1.
        contentView.addView(audioPlayerCell, audioPlayerCell.getLayoutParams());

        playerListView = new PlayerListView(this);
        contentView.addView(playerListView, playerListView.getLayoutParams());

        // The player receives the same list instance the playlist view shows, so an index means
        // the same item in both; the seek bar and timer text come from cell children 0 and 1.
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setArrayList(playerListView.getArrayList());
        audioPlayer.setSeekView((SeekBarView) audioPlayerCell.getChildAt(0));
        audioPlayer.setTimerTextView((TextView) audioPlayerCell.getChildAt(1));
        audioPlayer.setUpdateCallback(this);
    }

    /**
     * True when InternetManager reports either mobile data or Wi-Fi as on; the streaming branches
     * of onClick use it before starting, skipping or going back.
     */
    public boolean isDataOn() {
        InternetManager manager = new InternetManager(this);
        return (manager.isMobileDataOn() || manager.isWifiOn());
    }

    @Override
    public void onClick(View v) {
        // Views without a tag, such as the button row, do nothing here.
        if (v.getTag() == null) {
            return;
        }
        switch (v.getTag().toString()) {
            case "play": {
                // When streaming, a start with no data on is refused only if the position is 0 or
                // less; a stream already past its start may resume. After Start, a position above
                // 0 shows play or pause, while a fresh stream shows the spinner until the player
                // is playing.
                if (PlayerAssistSet.isStreaming()) {
                    if (!isDataOn() && audioPlayer.getCurrentPosition() <= 0) {
                        Toast.makeText(this, "Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(this, v);
                        return;
                    }
                    audioPlayer.Start();

                    if (audioPlayer.getCurrentPosition() > 0) {
                        audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    } else {
                        audioPlayerCell.setIsWaitingDrawable(!audioPlayer.isPlaying());
                    }
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());

                } else {
                    // Local playback starts right away, so the play icon and the playlist row are
                    // updated at once from the player's state.
                    audioPlayer.Start();
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());

                }
                break;
            }
            case "previous": {
                // Streaming skips always need data on; the spinner is shown because the new track
                // must load, and onUpdated restores the play or pause icon later.
                if (PlayerAssistSet.isStreaming()) {
                    if (!isDataOn()) {
                        Toast.makeText(this, "Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(this, v);
                        return;
                    }
                    audioPlayer.Previous();
                    audioPlayerCell.setIsWaitingDrawable(true);
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                } else {
                    audioPlayer.Previous();
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                }
                break;
            }
            case "next": {
                if (PlayerAssistSet.isStreaming()) {
                    if (!isDataOn()) {
                        Toast.makeText(this, "Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(this, v);
                        return;
                    }
                    audioPlayer.Next();
                    audioPlayerCell.setIsWaitingDrawable(true);
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                } else {
                    audioPlayer.Next();
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                }
                break;
            }
            case "playList": {
                // Expanded, the panel takes the full cached screen height; collapsed, it returns
                // to the onCreate height formula, using the current orientation. In portrait at
                // 1080 x 2340 that is 930 going to 2340.
                expand = !expand;
                valueAnimator = ValueAnimator.ofInt(contentParams.height, expand ? screenHeight : (isPortrait() ? screenWidth - 150 : screenHeight - 100));
                valueAnimator.setDuration(400);
                valueAnimator.addUpdateListener(valueAnimator -> {
                    contentParams.height = (Integer) valueAnimator.getAnimatedValue();
                    contentView.setLayoutParams(contentParams);
                });

                // The minus 50 binds only to the parenthesised choice in the collapsed branch:
                // expanded width is screenWidth, collapsed width is the shorter side minus 50,
                // e.g. 1080 and 1030 in portrait.
                valueAnimator1 = ValueAnimator.ofInt(contentParams.width, expand ? screenWidth : (isPortrait() ? screenWidth : screenHeight) - 50);
                valueAnimator1.setDuration(400);
                valueAnimator1.addUpdateListener(valueAnimator -> {
                    contentParams.width = (Integer) valueAnimator.getAnimatedValue();
                    contentView.setLayoutParams(contentParams);
                });

                // Both animators run at once with the same 400 ms duration, each writing its own
                // dimension into contentParams.
                valueAnimator.start();
                valueAnimator1.start();


                ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, expand ? R.drawable.menu_close : R.drawable.menu_list));
                // Square corners while full screen, since the panel then meets the screen edges;
                // rounded 12 dp when collapsed.
                contentViewDrawable.setCorner(expand ? 0 : Utilities.dp(12));

                // A press during a running translation cancels it so two sets never move the same
                // children at once.
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }

                animatorSet = new AnimatorSet();
                // When expanded, the player cell and the list both move down by the status bar
                // height so they clear the status bar; collapsing moves them back to 0. Each
                // playTogether call adds its animator to the same set, and all start together.
                if (expand) {
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(contentView.getChildAt(0), View.TRANSLATION_Y,
                                    Utilities.getStatusBarHeight(this)));

                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(contentView.getChildAt(1), View.TRANSLATION_Y,
                                    Utilities.getStatusBarHeight(this)));
                } else {
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(contentView.getChildAt(0), View.TRANSLATION_Y,
                                    0));

                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(contentView.getChildAt(1), View.TRANSLATION_Y,
                                    0));
                }
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setDuration(400);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clearing the reference tells the next press there is nothing left to
                        // cancel.
                        animatorSet = null;
                    }
                });
                animatorSet.start();

                break;
            }
            case "order": {
                // Cycles the stored order 0, 1, 2 and back to 0, saving it under "playing_order"
                // and showing the matching icon: repeat one for 1, shuffle for 2, repeat all for
                // 0. AudioPlayerCell picks the same icon at creation.
                switch (PlayerAssistSet.getPlayingOrder()) {
                    case 0:
                        PlayerAssistSet.setPlayingOrder(1);
                        PlayerAssistSet.pushInt(this, "playing_order", 1);
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeatone));
                        break;
                    case 1:
                        PlayerAssistSet.setPlayingOrder(2);
                        PlayerAssistSet.pushInt(this, "playing_order", 2);
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeat_shuffle));
                        break;
                    case 2:
                        PlayerAssistSet.setPlayingOrder(0);
                        PlayerAssistSet.pushInt(this, "playing_order", 0);
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.player_repeatall));
                        break;
                }
                break;
            }
            case "container": {
                try {
                    // Removing a window that is not attached throws; the catch covers the hide
                    // path, which clicks the container whether or not the panel is showing.
                    windowManager.removeView(globalContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onUpdated() {
        // While streaming, the spinner stays up whenever the player is not playing, and the row
        // highlight follows the playing flag. For local files the current row is always marked as
        // playing.
        if (PlayerAssistSet.isStreaming) {
            audioPlayerCell.setIsWaitingDrawable(!audioPlayer.isPlaying());
            audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
            playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
            audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
        } else {
            audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
            playerListView.updatePlayerAtIndex(true, audioPlayer.getIndex());
            audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
        }
    }

    public static class RectDrawable extends Drawable {
        /**
         * Paints a round rectangle filling the drawable's bounds, optionally with a 0.5 dp border
         * in the neutral color drawn over the fill.
         */
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF();
        int corners;
        boolean drawStroke;
        int radiusX, radiusY;
        int color = Utils.getBackgroundColor();

        public RectDrawable(Context context, boolean drawStroke) {
            this.drawStroke = drawStroke;
            if (drawStroke) {
                strokePaint.setStrokeWidth(Utilities.dp(context, 0.5f));
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Utils.getNeutralBorrowColor());
            }
            // Default radius of 12 dp; setCorner replaces it.
            radiusX = radiusY = corners = Utilities.dp(12);
        }

        public void setColor(int color) {
            this.color = color;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setColor(color);
            rect.left = 0;
            rect.top = 0;
            // The rectangle starts at 0,0 and takes the width and height of the bounds, so it is
            // drawn in the drawable's own coordinates.
            rect.right = getBounds().width();
            rect.bottom = getBounds().height();
            canvas.drawRoundRect(rect, radiusX, radiusY, paint);
            if (drawStroke) {
                canvas.drawRoundRect(rect, radiusX, radiusY, strokePaint);
            }
        }

        public void setCorner(int radius) {
            radiusX = radiusY = radius;
            invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Adds the full-screen panel window. Adding a view that is already attached throws, so
     * repeated taps on the bubble are absorbed here.
     */
    public void showPanel() {
        try {
            // A fresh screen-sized window layout is built on each call.
            windowManager.addView(globalContainer, layoutParams());
        } catch (Exception ignored) {

        }
    }

    /**
     * Called from onDestroy so playback ends with the service.
     */
    public void stopPlayback() {
        audioPlayer.StopPlaying();
    }

    public boolean isPortrait() {
        // Measured each call, unlike screenWidth and screenHeight, which keep their values from
        // onCreate.
        return Utilities.measureY(this) > Utilities.measureX(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips every action; otherwise the "bubble" extra selects one.
        if (intent != null) {
            switch (intent.getStringExtra("bubble")) {

                case "show": {
                    try {
                        // A repeated "show" throws because the bubble is already attached; the
                        // catch keeps the service running.
                        windowManager.addView(bubbleView, bubbleParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isActive = true;
                    break;
                }

                // These intent actions call the player directly, without the network checks done
                // for the panel buttons.
                case "play": {
                    audioPlayer.Start();
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
                    break;
                }

                case "pause": {
                    audioPlayer.Pause();
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    playerListView.updatePlayerAtIndex(audioPlayer.isPlaying(), audioPlayer.getIndex());
                    break;
                }

                case "next": {
                    audioPlayer.Next();
                    // The new track's row is marked playing and the title switcher moves to it.
                    playerListView.updatePlayerAtIndex(true, audioPlayer.getIndex());
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                    break;
                }

                case "previous": {
                    audioPlayer.Previous();
                    playerListView.updatePlayerAtIndex(true, audioPlayer.getIndex());
                    audioPlayerCell.updateClippingTextView(audioPlayer.getIndex());
                    break;
                }

                case "show_menu": {
                    showPanel();
                    break;
                }
                case "hide": {
                    showPanel();
                }
                // falls through to the shutdown below
                case "hide_menu": {
                    // A stream is stopped before shutdown; local playback is left for onDestroy's
                    // stopPlayback.
                    if (PlayerAssistSet.isStreaming()) {
                        audioPlayer.StopPlaying();
                    }
                    // The panel's container routes its own click to the "container" case, which
                    // removes the panel window. So the panel added just above for
                    // "hide" is taken down again here.
                    globalContainer.performClick();
                    // The shown state is cleared both in memory and in stored settings under
                    // "show" before the service stops itself.
                    setIsActive(false);
                    PlayerAssistSet.setShowAssistingHeader(false);
                    PlayerAssistSet.pushBoolean(this, "show", false);
                    stopSelf();
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed and the setting for showing the bubble outside the app is
        // off, the service stops and marks itself inactive.
        super.onTaskRemoved(rootIntent);
        if (!PlayerAssistSet.isShowAssistingHeaderOutSide()) {
            stopSelf();
            isActive = false;
            if (bubbleView != null) {
                bubbleView.clearAnimation();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each window removal has its own try so a window that is not attached does not block
        // removing the other or stopping playback.
        super.onDestroy();

        try {
            windowManager.removeView(bubbleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.removeView(globalContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopPlayback();
        stopSelf();
        isActive = false;
    }

    private WindowManager.LayoutParams bubbleParams() {
        // A 55 dp square bubble placed at the top-start corner, 55 dp down. FLAG_NOT_FOCUSABLE
        // leaves key input with the app underneath, and FLAG_LAYOUT_NO_LIMITS allows positions
        // past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int dp = Utilities.dp(55);
        params.height = dp;
        params.width = dp;
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_SYSTEM_ALERT.
        params.type = (Build.VERSION.SDK_INT >= 26) ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = dp;
        params.windowAnimations = android.R.style.Animation_Dialog;
        return params;
    }

    private WindowManager.LayoutParams layoutParams() {
        // The panel window covers the cached screen size and is centered. FLAG_NOT_TOUCH_MODAL
        // passes touches outside the window to windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH
        // still reports them to this window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        params.type = (Build.VERSION.SDK_INT >= 26) ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
        return params;
    }

    /**
     * Display size from onCreate used by the drag and snap logic, kept apart from screenWidth and
     * screenHeight, which size the panel.
     */
    int displayWidth;
    int displayHeight;
    int middleX;

    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean isActive) {
        AssistingBubble.isActive = isActive;
    }

    /**
     * Shows the items from DataSource in a ListView below the player cell; its list is the same
     * one given to the player.
     */
    public class PlayerListView extends ListView {
        ArrayList<ListItem> arrayList;
        playListAdapter playListAdapter;
        RectDrawable roundRectDrawable;

        public PlayerListView(Context context) {
            super(context);
            roundRectDrawable = new RectDrawable(context, false);
            roundRectDrawable.setColor(Utils.getBackgroundColor());
            setBackground(roundRectDrawable);
            setVerticalScrollBarEnabled(false);
            setDividerHeight(0);
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            DataSource dataSource = new DataSource();
            arrayList = dataSource.getData(context);
            playListAdapter = new playListAdapter(context, arrayList);
            setAdapter(playListAdapter);

            // Full width, wrapping height. The top margin of 162 dp clears the 130 dp cell and its
            // 16 dp top margin, leaving a 16 dp gap.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.leftMargin = Utilities.dp(16);
            params.topMargin = Utilities.dp(16 + 80 + 66);
            params.rightMargin = Utilities.dp(16);
            params.bottomMargin = Utilities.dp(16);

            setLayoutParams(params);
        }

        public ArrayList<ListItem> getArrayList() {
            return arrayList;
        }

        /**
         * Only rows on screen exist as children: the previously playing row is unmarked if
         * visible, then the row at index is set. The stored position lets getView restore the
         * state for rows that scroll into view later.
         */
        public void updatePlayerAtIndex(boolean playing, int index) {
            if (playListAdapter.getPlayingPosition() != -1) {
                PlayListItemView playListItemView = (PlayListItemView) getChildAt(getCountPositionAtIndex(playListAdapter.getPlayingPosition()));
                if (playListItemView != null) {
                    playListItemView.setIsPlaying(false);
                }
            }

            PlayListItemView playListItemView = (PlayListItemView) getChildAt(getCountPositionAtIndex(index));
            if (playListItemView != null) {
                playListItemView.setIsPlaying(playing);
            }
            playListAdapter.setPlayingPosition(index);
        }

        private int getCountPositionAtIndex(int index) {
            // Converts an adapter position to a visible child index; the expression reduces to
            // index minus the first visible position. With the first visible at 3, the last at 10
            // and index 5: 7 minus 5 gives child 2. Positions off screen give out-of-range
            // indexes, for which getChildAt returns null.
            return (getLastVisiblePosition() - getFirstVisiblePosition()) - (getLastVisiblePosition() - index);
        }

        public class playListAdapter extends ArrayAdapter<ListItem> {
            Context context;
            /**
             * -1 means no row is marked as playing.
             */
            int playingPosition = -1;
            PlayListItemView playListItemView, lastPlayingItem;
            ViewGroup parent;

            public playListAdapter(Context context, ArrayList<ListItem> arrayList) {
                super(context, 0, arrayList);
                this.context = context;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The parent is kept so the click handler can find the previously playing row
                // among the visible children.
                this.parent = parent;
                // Recycled rows arrive as convertView and are rebound, so each call resets text,
                // listener and playing state.
                playListItemView = (PlayListItemView) convertView;
                if (playListItemView == null) {
                    playListItemView = new PlayListItemView(context);
                }

                ListItem listItem = getItem(position);

                playListItemView.setText(listItem.getTitle());
                playListItemView.setOnClickListener(v -> {

                    // Tapping the playing row pauses and clears the mark; tapping another row
                    // unmarks the old one and plays the tapped position.
                    if (position == playingPosition) {
                        ((PlayListItemView) v).setIsPlaying(false);
                        playingPosition = -1;
                        audioPlayer.Pause();

                    } else {
                        // lastPlayingItem is the row last marked; when it is unset, the old row is
                        // looked up by position among the visible children.
                        if (lastPlayingItem != null) {
                            lastPlayingItem.setIsPlaying(false);
                        } else {
                            if (parent.getChildAt(getCountPositionAtIndex(playingPosition)) != null) {
                                ((PlayListItemView) parent.getChildAt(getCountPositionAtIndex(playingPosition))).setIsPlaying(false);
                            }
                        }
                        PlayListItemView clickedItem = (PlayListItemView) v;
                        clickedItem.setIsPlaying(true);
                        lastPlayingItem = clickedItem;
                        playingPosition = position;
                        audioPlayer.PlayPath(position);
                    }

                    // The cell's play icon follows the player, and the title is updated only while
                    // some row is marked.
                    audioPlayerCell.updatePlayingDrawable(audioPlayer.isPlaying());
                    if (playingPosition > -1) {
                        audioPlayerCell.updateClippingTextView(playingPosition);
                    }
                });
                // The mark is restored from playingPosition so a recycled view never shows a stale
                // state.
                if (playingPosition == position) {
                    playListItemView.setIsPlaying(audioPlayer.isPlaying());
                    lastPlayingItem = playListItemView;
                } else {
                    playListItemView.setIsPlaying(false);
                }
                return playListItemView;
            }

            public int getPlayingPosition() {
                return playingPosition;
            }

            public void setPlayingPosition(int playingPosition) {
                this.playingPosition = playingPosition;
            }
        }

        private final class PlayListItemView extends FrameLayout {
            Context context;
            ImageView imageView;
            RectDrawable rectDrawable;
            PlayPauseDrawable playPauseDrawable;
            TextView textView;
            LinearLayout holder;
            View divider;
            FrameLayout.LayoutParams dividerParams;

            /**
             * Builds a 45 dp row: a 36 dp play or pause icon on an accent-colored rounded
             * background, a single-line title cut with an ellipsis, and a 0.5 dp divider along the
             * bottom.
             */
            public PlayListItemView(Context context) {
                super(context);
                this.context = context;
                setBackground(Draw.createSimpleSelectorDrawable(0, Color.TRANSPARENT, Utils.getSelectorColor()));
                imageView = new ImageView(context);
                rectDrawable = new RectDrawable(context, false);
                rectDrawable.setColor(Utils.getAccentColor());
                rectDrawable.setCorner(Utilities.dp(20));
                imageView.setBackground(rectDrawable);
                int dp = Utilities.dp(8);
                imageView.setPadding(dp, dp, dp, dp);
                playPauseDrawable = new PlayPauseDrawable(context, 10);
                imageView.setImageDrawable(playPauseDrawable);
                imageView.setColorFilter(Utils.getSolidColor());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Utilities.dp(36), Utilities.dp(36));
                imageParams.rightMargin = imageParams.leftMargin = Utilities.dp(10);
                imageParams.gravity = Gravity.CENTER_VERTICAL;

                textView = new TextView(context);
                textView.setTextColor(Utils.getTextColor());
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-2, -1);
                textParams.rightMargin = textParams.leftMargin = Utilities.dp(10);


                holder = new LinearLayout(context);
                holder.setOrientation(LinearLayout.HORIZONTAL);
                holder.addView(imageView, imageParams);
                holder.addView(textView, textParams);

                addView(holder, -1, -1);

                divider = new View(context);
                divider.setBackgroundColor(Utils.getDividerColor());
                dividerParams = new FrameLayout.LayoutParams(-1, Utilities.dp(context, 0.5f));
                dividerParams.gravity = Gravity.BOTTOM;
                addView(divider, dividerParams);

                setLayoutParams(new FrameLayout.LayoutParams(-1, Utilities.dp(45)));
            }

            public void setText(String text) {
                textView.setText(text);
            }

            public void setIsPlaying(boolean playing) {
                playPauseDrawable.setPause(playing);
            }
        }
    }

    /**
     * Player card 130 dp tall holding, in this order, the seek bar, duration text, button row,
     * play order button, playlist toggle and title switcher; the service depends on this order
     * when it looks up children by index.
     */
    public class AudioPlayerCell extends FrameLayout {
        SeekBarView seekView;
        TextView duration;
        FrameLayout.LayoutParams durationParams, seekBarParams, layoutParams;
        FrameLayout.LayoutParams buttonsHolderParams, playOrderParams, listImageParams, clippingTextParams;
        LinearLayout buttonsHolder;
        LinearLayout.LayoutParams imageParams;
        ImageView previous, next, play, playOrder, listImageView;
        FloatingName.ClippingTextViewSwitcher clippingTextViewSwitcher;
        PlayPauseDrawable playPauseDrawable;
        CircularProgressDrawable progressDrawable;
        RectDrawable roundRectDrawable;

        public AudioPlayerCell(Context context) {
            super(context);
            roundRectDrawable = new RectDrawable(context, false);
            roundRectDrawable.setColor(Utils.getBackgroundColor());
            setBackground(roundRectDrawable);
            layoutParams = new FrameLayout.LayoutParams(-1, Utilities.dp(130));
            layoutParams.leftMargin = Utilities.dp(16);
            layoutParams.topMargin = Utilities.dp(16);
            layoutParams.rightMargin = Utilities.dp(16);

            setLayoutParams(layoutParams);

            seekView = new SeekBarView(context);
            // Returning true consumes every touch, so the seek bar only displays progress and
            // cannot be dragged.
            seekView.setOnTouchListener((v, event) -> true);
            seekBarParams = new FrameLayout.LayoutParams(-1, Utilities.dp(16));
            seekBarParams.leftMargin = Utilities.dp(8);
            seekBarParams.rightMargin = Utilities.dp(50);
            seekBarParams.topMargin = Utilities.dp(16 + 4);
            addView(seekView, seekBarParams);

            duration = new TextView(context);
            duration.setTextColor(Utils.getTextGrayColor());
            duration.setTextSize(12);
            duration.setGravity(Gravity.CENTER);
            duration.setText("00.00");
            durationParams = new FrameLayout.LayoutParams(-2, -2);
            durationParams.gravity = Gravity.END;
            durationParams.rightMargin = Utilities.dp(16);
            durationParams.topMargin = Utilities.dp(16 + 4);
            addView(duration, durationParams);

            buttonsHolder = new LinearLayout(context);
            buttonsHolder.setGravity(Gravity.CENTER);

            // One params object shared by the three buttons gives each a 38 dp square with 12 dp
            // margins.
            imageParams = new LinearLayout.LayoutParams(Utilities.dp(38), Utilities.dp(38));
            imageParams.leftMargin = Utilities.dp(12);
            imageParams.rightMargin = Utilities.dp(12);

            previous = new ImageView(context);
            previous.setTag("previous");
            previous.setColorFilter(Utils.getTextColor());
            previous.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            previous.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.previous));
            buttonsHolder.addView(previous, imageParams);

            Utilities.initializeDensity(context);

            play = new ImageView(context);
            play.setTag("play");
            int dp5 = Utilities.dp(5);
            play.setPadding(dp5, dp5, dp5, dp5);
            play.setColorFilter(Utils.getTextColor());
            play.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            playPauseDrawable = new PlayPauseDrawable(context, 10);
            play.setImageDrawable(playPauseDrawable);
            buttonsHolder.addView(play, imageParams);

            next = new ImageView(context);
            next.setTag("next");
            next.setColorFilter(Utils.getTextColor());
            next.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            next.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.next));
            buttonsHolder.addView(next, imageParams);

            buttonsHolderParams = new FrameLayout.LayoutParams(-1, -2);
            buttonsHolderParams.topMargin = Utilities.dp(16 + 34);
            buttonsHolderParams.bottomMargin = Utilities.dp(8);

            addView(buttonsHolder, buttonsHolderParams);

            playOrder = new ImageView(context);
            playOrder.setTag("order");
            playOrder.setColorFilter(Utils.getTextColor());
            playOrder.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            playOrder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Repeat all is the default; stored orders 1 and 2 select repeat one and shuffle,
            // matching the "order" cycle in onClick.
            int resource = R.drawable.player_repeatall;
            switch (PlayerAssistSet.getPlayingOrder()) {
                case 1:
                    resource = R.drawable.player_repeatone;
                    break;
                case 2:
                    resource = R.drawable.player_repeat_shuffle;
                    break;
            }
            playOrder.setImageDrawable(ContextCompat.getDrawable(context, resource));
            playOrderParams = new FrameLayout.LayoutParams(Utilities.dp(25), Utilities.dp(25));
            playOrderParams.leftMargin = Utilities.dp(12);
            playOrderParams.topMargin = Utilities.dp(8 + 40 + 8);
            playOrderParams.bottomMargin = Utilities.dp(8);

            addView(playOrder, playOrderParams);

            listImageView = new ImageView(context);
            listImageView.setTag("playList");
            int dp3 = Utilities.dp(3);
            listImageView.setPadding(dp3, dp3, dp3, dp3);
            listImageView.setColorFilter(Utils.getTextColor());
            listImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            listImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_list));
            listImageParams = new FrameLayout.LayoutParams(Utilities.dp(25), Utilities.dp(25));
            listImageParams.gravity = Gravity.END;
            listImageParams.topMargin = Utilities.dp(8 + 40 + 10);
            listImageParams.rightMargin = Utilities.dp(12);
            listImageParams.bottomMargin = Utilities.dp(8);

            addView(listImageView, listImageParams);

            clippingTextViewSwitcher = new FloatingName.ClippingTextViewSwitcher(context) {
                @Override
                protected TextView createTextView() {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Utils.getTextColor());
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine(true);
                    return textView;
                }
            };
            clippingTextParams = new FrameLayout.LayoutParams(-1, -2);
            clippingTextParams.gravity = Gravity.BOTTOM;
            clippingTextParams.leftMargin = Utilities.dp(16);
            clippingTextParams.rightMargin = Utilities.dp(16);
            clippingTextParams.bottomMargin = Utilities.dp(10);

            addView(clippingTextViewSwitcher, clippingTextParams);

            // Spinner swapped in by setIsWaitingDrawable while a stream is loading.
            progressDrawable = new CircularProgressDrawable(Utilities.dp(22), Utilities.dp(3), Utils.getTextColor());
        }

        public void updatePlayingDrawable(boolean playing) {
            playPauseDrawable.setPause(playing);
        }

        public void setIsWaitingDrawable(boolean waiting) {
            // Swaps the play button image between the spinner and the play or pause drawable; the
            // drawable keeps its own state while swapped out.
            if (progressDrawable != null && playPauseDrawable != null) {
                play.setImageDrawable(waiting ? progressDrawable : playPauseDrawable);
            }
        }

        public void updateClippingTextView(int index) {
            // Reads the title from the playlist's shared list, so index must be a valid position
            // in it or ArrayList.get throws.
            clippingTextViewSwitcher.setText(playerListView.getArrayList().get(index).getTitle(), true);
        }
    }
}
