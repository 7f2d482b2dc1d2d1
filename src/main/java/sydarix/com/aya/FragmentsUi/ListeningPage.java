/*
 * A player page that shows a cover, title and author for the current item above a rounded list of
 * playable items, and drives AudioPlayerService through a bound connection. The constructor builds
 * the views, starts the service if it is not active, and binds to it; on connection,
 * updateComponentsState gives the service the list's items and registers this page as its update
 * callback. The transport buttons live in a bottom layout supplied through setBottomComponents and
 * are routed through onClick, which calls the service and then refreshes the play drawable, the
 * list row and the header. Service callbacks push playback state back into the same views, and a
 * change of source or reciter rebuilds the list data and resets the service through reset.
 */
package sydarix.com.aya.FragmentsUi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.Oasis.FloatingName;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.BottomNavigation;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.drawable.PlayPauseDrawable;
import sydarix.com.aya.permissions.Permissions;
import sydarix.com.aya.player.AssistingBubble;
import sydarix.com.aya.player.AudioPlayerActivity;
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.DataSource;
import sydarix.com.aya.player.ListItem;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.player.ReciterSelectFragment;
import sydarix.com.aya.player.ui.CoverImage;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own cover and the bottom transport buttons, as the service's
 * update callback, and as the seek bar's delegate, so all playback input and output pass through
 * this one object.
 */
public class ListeningPage extends FrameLayout implements View.OnClickListener, AudioPlayerService.UpdateCallback
        , SeekBarView.SeekBarViewDelegate {

    AudioPlayerService audioPlayerService;
    boolean bound;
    /**
     * Set on detach and cleared on attach, so the page unbinds at most once per detach and rebinds
     * only after a real detach. The constructor's own bind is not counted here.
     */
    private boolean unbound;
    BottomNavigation.PlayerBottomLayout playerBottomLayout;
    SeekBarView seekBarView;
    Context context;
    /**
     * Top offset shared by every child: 55dp plus the status bar height. The cover, title, author
     * and list are all placed at fixed distances below it.
     */
    int fullActionBarHeight;
    CoverImage coverImage;
    FrameLayout.LayoutParams coverParams;
    FloatingName.ClippingTextViewSwitcher titleText;
    FrameLayout.LayoutParams clippingTextParams;
    FloatingName.ClippingTextViewSwitcher authorTextView;
    FrameLayout.LayoutParams authorTextParams;
    PlayerListView listView;
    FrameLayout.LayoutParams listParams;
    BottomSheet bottomSheet;
    ReciterSelectFragment reciterSelectFragment;
    /**
     * The same connection object is passed to every bindService and unbindService call, because
     * Android matches an unbind to its bind by this instance.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AudioPlayerService.AudioPlayerBinder binder = (AudioPlayerService.AudioPlayerBinder) iBinder;
            // Until this runs, audioPlayerService is null. The play button waits for it; every other
            // click, seek and list callback on this page assumes the service is already connected.
            audioPlayerService = binder.getService();
            bound = true;
            // This relies on playerBottomLayout already being set, because updateComponentsState
            // uses it. Connection callbacks arrive later on the main thread, so calling
            // setBottomComponents right after the constructor returns is early enough.
            updateComponentsState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; the stale service reference is kept.
            bound = false;
        }
    };

    public ListeningPage(Context context) {
        super(context);
        PlayerAssistSet.loadCovers(context);
        this.context = context;
        // Forces left-to-right layout so the leftMargin values below keep the cover on the left
        // and the text to its right, even in a right-to-left locale.
        setLayoutDirection(LayoutDirection.LTR);
        fullActionBarHeight = Utilities.dp(55) + Utilities.getStatusBarHeight(context);
        setBackgroundColor(Utils.getActionBarColor());

        coverImage = new CoverImage(context);
        coverImage.setCorners(Utilities.dp(50));
        coverImage.setColors(new int[]{0x10808080, 0x10808080}
                , ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 70));
        coverImage.setTag("cover");
        coverImage.setOnClickListener(this);
        coverParams = new FrameLayout.LayoutParams(Utilities.dp(100), Utilities.dp(100));
        coverParams.leftMargin = Utilities.dp(15);
        coverParams.topMargin = fullActionBarHeight + Utilities.dp(10);
        addView(coverImage, coverParams);
        titleText = new FloatingName.ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        clippingTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                Utilities.dp(20));
        // 130dp is the cover's 15dp margin plus its 100dp width plus a 15dp gap, so the title
        // starts just right of the cover.
        clippingTextParams.leftMargin = Utilities.dp(130);
        clippingTextParams.topMargin = fullActionBarHeight + Utilities.dp(30);
        clippingTextParams.rightMargin = Utilities.dp(15);
        /** Add clipping textViews*/
        addView(titleText, clippingTextParams);
        authorTextView = new FloatingName.ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                final TextView textView = new TextView(context);
                textView.setAlpha(0.95f);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(Utilities.getTypeFace());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        authorTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                Utilities.dp(20));
        authorTextParams.leftMargin = Utilities.dp(130);
        // The title sits 30dp and the author 70dp below the header, so both lines fall beside the
        // 100dp cover, which spans from 10dp to 110dp below the header.
        authorTextParams.topMargin = fullActionBarHeight + Utilities.dp(70);
        authorTextParams.rightMargin = Utilities.dp(15);
        addView(authorTextView, authorTextParams);
        listView = new PlayerListView(context);
        listView.setBackground(Draw.roundRectDrawable(Utilities.dp(16), getRoundColor()));
        listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        listParams.leftMargin = Utilities.dp(15);
        // The list starts 130dp below the header, 20dp under the bottom of the cover, and fills
        // the rest of the page apart from its margins.
        listParams.topMargin = fullActionBarHeight + Utilities.dp(130);
        listParams.rightMargin = Utilities.dp(15);
        listParams.bottomMargin = Utilities.dp(20);
        addView(listView, listParams);
        // The service is started through the application context before it is bound, so it keeps
        // running after this page unbinds on detach.
        if (!AudioPlayerService.isActive()) {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.getApplicationContext().startService(intent);
        }
        Intent intent = new Intent(context, AudioPlayerService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag makes the first attach after construction skip this step, because the
        // constructor has already bound. Only a reattach after onDetachedFromWindow binds again.
        if (unbound) {
            unbound = false;
            context.bindService(new Intent(context, AudioPlayerService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!unbound) {
            unbound = true;
            bound = false;
            // The started service outlives the page, so it lets go of it here; a reattach
            // registers the page again once the service reconnects.
            if (audioPlayerService != null)
                audioPlayerService.setUpdateCallback(null);
            context.unbindService(serviceConnection);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view that uses this listener needs a tag, because the tag's text selects the
        // action. A tag with no case below leaves action at -1, and no branch runs.
        String tag = view.getTag().toString();
        int action = -1;
        switch (tag) {
            case "play":
                action = 0;
                break;
            case "next":
                action = 2;
                break;
            case "previous":
                action = 1;
                break;
            case "order":
                action = 3;
                break;
            case "cover":
                action = 4;
                break;
            case "title":
                action = 5;
                break;
        }
        switch (action) {
            case 0:
                // Play is the only action that waits for the service connection; the other
                // branches call the service directly.
                if (audioPlayerService == null)
                    break;
                // While streaming, play is refused when there is no data connection and playback
                // has not started (position 0 or less). The user then gets a toast and a shake of
                // the button, and nothing else changes.
                if (PlayerAssistSet.isStreaming()) {
                    if (!Utilities.isDataOn(context) && audioPlayerService.getCurrentPosition() <= 0) {
                        Toast.makeText(context, "Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(context, view);
                        return;
                    }
                    audioPlayerService.Start();
                    // A position of 0 right after Start means the stream has not begun yet. The
                    // bottom layout then shows the waiting drawable while the player is not
                    // playing, instead of the play/pause icon. In this branch the list row is left
                    // to onUpdated.
                    if (audioPlayerService.getCurrentPosition() > 0)
                        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    else
                        playerBottomLayout.setIsWaitingDrawable(audioPlayerService.isPlaying() ? false : true);
                    updateClippingTextView(audioPlayerService.getIndex());
                } else {
                    audioPlayerService.Start();
                    playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    // For local files the list row is updated at once, because playback state is
                    // known right after Start returns.
                    listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
                    updateClippingTextView(audioPlayerService.getIndex());
                }
                break;
            case 1:
                // Previous and next follow the same pattern as play, but with no offline check and
                // no null check on the service.
                if (PlayerAssistSet.isStreaming()) {
                    audioPlayerService.Previous();
                    if (audioPlayerService.getCurrentPosition() > 0)
                        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    else
                        playerBottomLayout.setIsWaitingDrawable(audioPlayerService.isPlaying() ? false : true);
                    updateClippingTextView(audioPlayerService.getIndex());
                } else {
                    audioPlayerService.Previous();
                    playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
                    updateClippingTextView(audioPlayerService.getIndex());
                }
                break;
            case 2:
                if (PlayerAssistSet.isStreaming()) {
                    audioPlayerService.Next();
                    if (audioPlayerService.getCurrentPosition() > 0)
                        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    else
                        playerBottomLayout.setIsWaitingDrawable(audioPlayerService.isPlaying() ? false : true);
                    updateClippingTextView(audioPlayerService.getIndex());
                } else {
                    audioPlayerService.Next();
                    playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
                    updateClippingTextView(audioPlayerService.getIndex());
                }


                break;
            case 3:
                // This local sheet shadows the bottomSheet field, so the order picker never
                // replaces the settings sheet that other lambdas dismiss through the field.
                BottomSheet bottomSheet = new BottomSheet(context);
                SimpleHolderCell orderOptionsCell = new SimpleHolderCell(context);
                orderOptionsCell.setBackgroundColor(Color.TRANSPARENT);
                TextIconCellView repeatAllCell = new TextIconCellView(context);
                repeatAllCell.addDivider();
                repeatAllCell.setIcon(R.drawable.player_repeatall);
                repeatAllCell.setText(context.getString(R.string.repeatAll));
                repeatAllCell.setOnClickListener(v -> {
                    // Each option stores its order code (0 repeat all, 1 repeat one, 2 shuffle) in
                    // memory and in saved preferences under the "playing_order" key. It then
                    // changes the bottom icon to match and closes the sheet.
                    PlayerAssistSet.setPlayingOrder(0);
                    PlayerAssistSet.pushInt(context, "playing_order", 0);
                    playerBottomLayout.getPlayingOrderImage()
                            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_repeatall));
                    bottomSheet.dismiss();

                });
                orderOptionsCell.addChildView(repeatAllCell);

                TextIconCellView repeatOne = new TextIconCellView(context);
                repeatOne.addDivider();
                repeatOne.setIcon(R.drawable.player_repeatone);
                repeatOne.setText(context.getString(R.string.repeat));
                repeatOne.setOnClickListener(v -> {
                    PlayerAssistSet.setPlayingOrder(1);
                    PlayerAssistSet.pushInt(context, "playing_order", 1);
                    playerBottomLayout.getPlayingOrderImage()
                            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_repeatone));
                    bottomSheet.dismiss();
                });
                orderOptionsCell.addChildView(repeatOne);

                TextIconCellView repeatRandom = new TextIconCellView(context);
                repeatRandom.setIcon(R.drawable.player_repeat_shuffle);
                repeatRandom.setText(context.getString(R.string.shuffle));
                repeatRandom.setOnClickListener(v -> {
                    PlayerAssistSet.setPlayingOrder(2);
                    PlayerAssistSet.pushInt(context, "playing_order", 2);
                    playerBottomLayout.getPlayingOrderImage()
                            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.player_repeat_shuffle));
                    bottomSheet.dismiss();
                });
                orderOptionsCell.addChildView(repeatRandom);
                bottomSheet.setView(orderOptionsCell);
                bottomSheet.show();
                break;
            case 4:
                coverImage.getBitmap();
                // The cover opens the full player screen.
                context.startActivity(new Intent(context, AudioPlayerActivity.class));
                break;
        }

    }

    /**
     * Must be called before the service connects, because updateComponentsState, onClick and the
     * service callbacks all use playerBottomLayout and seekBarView without a null check.
     */
    public void setBottomComponents(BottomNavigation.PlayerBottomLayout playingLayout) {
        playerBottomLayout = playingLayout;
        seekBarView = playerBottomLayout.getSeekView();
        seekBarView.setDelegate(this);
        playerBottomLayout.getPlayImageView().setOnClickListener(this);
        playerBottomLayout.getPrevious().setOnClickListener(this);
        playerBottomLayout.getNext().setOnClickListener(this);
        playerBottomLayout.getPlayingOrderImage().setOnClickListener(this);
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Progress is a fraction of the track. For example, a duration of 200000 with progress
        // 0.25 seeks to 50000. The seek runs on every drag event, whatever the value of stop, and
        // expects the service to be connected.
        audioPlayerService.seekTo((int) (audioPlayerService.getDuration() * progress));
    }

    @Override
    public void onSeekBarPressed(boolean pressed) {

    }

    @Override
    public void onUpdated() {
        // While streaming, the waiting drawable follows the inverse of isPlaying. The play/pause
        // drawable is then brought up to date in all modes.
        if (PlayerAssistSet.isStreaming())
            playerBottomLayout.setIsWaitingDrawable(!audioPlayerService.isPlaying());
        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
        listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
        updateClippingTextView(audioPlayerService.getIndex());
    }

    @Override
    public void onProgress(int progress) {
        // The service's progress value is divided by 100 for the seek bar, so 40 becomes 0.4.
        // onBuffering scales the buffered amount the same way.
        seekBarView.setProgress(progress / 100f);
    }

    @Override
    public void onBuffering(int progress) {
        seekBarView.setBufferedProgress(progress / 100f);
    }

    /**
     * Steps run in order. New item data is loaded into the list, the service gets that list before
     * it resets, and then the views are refreshed from the reset service. Called when the settings
     * sheet closes after a source change, or when the reciter changes.
     */
    private void reset() {
        listView.recreateResources();
        audioPlayerService.setArrayList(listView.getArrayList());
        audioPlayerService.reset();
        updateComponentsState();
    }

    /**
     * Hands the list to the service and registers this page for callbacks, then syncs the bottom
     * drawable, the playing row and the header. The list scrolls to the current item only while it
     * is playing.
     */
    private void updateComponentsState() {
        audioPlayerService.setArrayList(listView.getArrayList());
        audioPlayerService.setUpdateCallback(this);
        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
        listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
        updateClippingTextView(audioPlayerService.getIndex());
        if (audioPlayerService.isPlaying())
            listView.setSelection(audioPlayerService.getIndex());
    }

    /**
     * The index must be within the list's items, and the service's getIndex is used for it
     * unchanged. The title switch is animated, while the author text is set without the flag
     * passed for the title.
     */
    private void updateClippingTextView(int index) {
        titleText.setText(listView.getArrayList().get(index).getTitle(), true);
        authorTextView.setText(listView.getArrayList().get(index).getAuthor());
        Bitmap bitmap = listView.getArrayList().get(index).getBitmap(context);
        listView.getArrayList().get(index).getTitle();
        coverImage.setBitmap(bitmap);
    }

    /**
     * Builds a new settings sheet each time and stores it in the field, which the reciter and
     * close handlers read when clicked. The source at opening is saved so the dismiss listener can
     * reset the player only if the source really changed.
     */
    public void buildSettingsSheet() {
        boolean isStreaming = PlayerAssistSet.isStreaming();
        LinearLayout settingsLayout = new LinearLayout(context);
        settingsLayout.setPadding(Utilities.dp(10), Utilities.dp(10), Utilities.dp(10), Utilities.dp(10));
        settingsLayout.setOrientation(LinearLayout.VERTICAL);
        TitleHolderCell playingSource = new TitleHolderCell(context);
        playingSource.setBackgroundColor(0x20777777);
        playingSource.setTitle(context.getString(R.string.playingSource));
        ArrayList<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.myFiles));
        titles.add(context.getString(R.string.streamOnline));
        // Option 0 is local files and option 1 is online streaming. The current setting picks the
        // checked one.
        CustomCheckGroup checkGroup = new CustomCheckGroup(context, titles, PlayerAssistSet.isStreaming() ?
                1 : 0);
        checkGroup.setOnItemClickListener(position -> {
            // Choosing local files without read permission opens the permission dialog and puts
            // the checks back on streaming, without saving anything. This depends on each option
            // being a FrameLayout with its CustomCheck as child 1.
            if (!Permissions.canReadFiles(context) && position == 0) {
                Permissions.loadPermissionDialog((Activity) context, Permissions.PermissionType.READ_STORAGE);
                ((CustomCheck) ((FrameLayout) checkGroup.getChildAt(0)).getChildAt(1)).setChecked(false, false);
                ((CustomCheck) ((FrameLayout) checkGroup.getChildAt(1)).getChildAt(1)).setChecked(true, false);
                return;
            }
            // Only the setting is saved here; the list and the service are rebuilt when the sheet
            // is dismissed.
            PlayerAssistSet.pushBoolean(context, "streaming", position == 1);
            PlayerAssistSet.setIsStreaming(position == 1);
        });
        // Room for two option rows of 50dp each, or 68dp each on tablets.
        playingSource.addChildView(checkGroup, Utilities.dp(Utilities.isTablet() ? 68 : 50) * 2);
        settingsLayout.addView(playingSource, new LinearLayout.LayoutParams(-1, -2));
        TextIconCellView reciterCell = new TextIconCellView(context);
        reciterCell.addValueTextView();
        reciterCell.setText(context.getString(R.string.reciter));
        reciterCell.setIcon(R.drawable.menu_play);
        reciterCell.setOnClickListener(view -> {
            // The sheet is dismissed first, which runs its dismiss listener, so a source change
            // made in this sheet is applied before the reciter picker opens.
            bottomSheet.dismiss();
            if (context instanceof MainActivity) {
                FrameLayout parent = ((MainActivity) context).getContainer();
                // A snapshot of the main container is drawn into a bitmap and passed to the picker
                // fragment, which then replaces that container's content. This happens only when
                // the context is MainActivity.
                Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                parent.draw(canvas);
                reciterSelectFragment = new ReciterSelectFragment(bitmap, context);
                // The reciter is recorded when the picker opens, and the callback resets the
                // player only if it differs when the picker goes back.
                int reciter = PlayerAssistSet.getReciter();
                reciterSelectFragment.setCallback(back -> {
                    if (reciter != PlayerAssistSet.getReciter())
                        reset();
                });
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), reciterSelectFragment)
                        .commit();
            }
        });
        TitleHolderCell chooseReciter = new TitleHolderCell(context);
        chooseReciter.setTitle(context.getString(R.string.reciter));
        chooseReciter.addChildView(reciterCell, Utilities.dp(50));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utilities.dp(10);
        settingsLayout.addView(chooseReciter, params);
        TextView doneTextView = new TextView(context);
        doneTextView.setText(context.getString(R.string.close));
        doneTextView.setGravity(Gravity.CENTER);
        doneTextView.setTypeface(Utilities.getTypeFace());
        doneTextView.setTextColor(Utils.getSolidColor());
        doneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        doneTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10),
                Utils.getAccentColor(), Utils.getSelectorColor()));
        ScaleStateAnimator.apply(doneTextView, 0.02f, 1.2f);
        doneTextView.setOnClickListener(view -> bottomSheet.dismiss());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1,
                Utilities.dp(46));
        params1.topMargin = Utilities.dp(20);
        params1.bottomMargin = Utilities.dp(10);
        settingsLayout.addView(doneTextView, params1);
        bottomSheet = new BottomSheet(context);
        // Compares the source at opening with the current setting, so opening and closing the
        // sheet with no change does not reset playback.
        bottomSheet.setOnDismissListener(dialogInterface -> {
            if (isStreaming != PlayerAssistSet.isStreaming())
                reset();
        });
        bottomSheet.setView(settingsLayout);
        bottomSheet.show();
    }

    public void updateTheme() {
        setBackgroundColor(Utils.getActionBarColor());
        listView.setBackground(Draw.roundRectDrawable(Utilities.dp(16), getRoundColor()));
        coverImage.setColors(new int[]{0x30202020, 0x30202020}
                , ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 70));
        titleText.setTextColor(Utils.getActionBarIconColor());
        titleText.getNextTextView().setTextColor(Utils.getActionBarIconColor());
        authorTextView.setTextColor(Utils.getActionBarIconColor());
        // The ListView's children are the visible rows, so last minus first, inclusive, covers all
        // of them. For example, first 3 and last 8 give count 5, and children 0 to 5 are
        // recolored. Rows off screen get their colors from setColors when getView binds them.
        int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= count; i++) {
            ((ListeningPage.PlayerListView.PlayListItemView) listView.getChildAt(i)).setColors();
        }
    }

    /**
     * Returns a translucent overlay for the list background. Theme mode 2 uses a faint white on
     * dark and a faint black on light. Other modes use black with alpha 0x25 (mode 1) or 0x30 on
     * dark, and 0x20 on light.
     */
    public int getRoundColor() {
        boolean dark = Utils.isDark();
        int themeMode = Utils.getThemeMode();
        if (themeMode == 2)
            return dark ? 0x10FFFFFF : 0x10000000;
        return dark ? (themeMode == 1 ? 0x25000000 : 0x30000000) : 0x20000000;
    }

    /**
     * A list of the player's items with a play/pause icon per row. It keeps the item data shared
     * with the service and maps item indexes to on-screen child views.
     */
    public class PlayerListView extends ListView {
        Context context;
        ArrayList<ListItem> arrayList;
        playListAdapter playListAdapter;

        public PlayerListView(Context context) {
            super(context);
            this.context = context;
            setFocusable(true);
            setClickable(true);
            setVerticalScrollBarEnabled(false);
            setDividerHeight(0);
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            // The data is read once here and again only through recreateResources, which also
            // replaces the adapter.
            arrayList = new DataSource().getData(context);
            resetAdapter();
        }

        public ArrayList<ListItem> getArrayList() {
            return arrayList;
        }

        public void recreateResources() {
            arrayList = new DataSource().getData(context);
            resetAdapter();
        }

        /**
         * A new adapter starts with playingPosition at -1, so after a reload no row is marked
         * until updatePlayerAtIndex runs.
         */
        private void resetAdapter() {
            setAdapter(playListAdapter = new playListAdapter(context, arrayList));
        }


        /**
         * First clears the icon on the previously recorded row, then sets the icon on the new row
         * and records the new index. A row that is not on screen gives a null child and is
         * skipped; getView marks it from playingPosition when it scrolls into view.
         */
        public void updatePlayerAtIndex(boolean isPlaying, int index) {
            if (playListAdapter.getPlayingPosition() != -1) {
                PlayListItemView itemView = (PlayListItemView) this.getChildAt(getCountPositionAtIndex(playListAdapter.getPlayingPosition()));
                if (itemView != null)
                    itemView.setIsPlaying(false);
            }
            PlayListItemView itemView = (PlayListItemView) this.getChildAt(getCountPositionAtIndex(index));
            if (itemView != null)
                itemView.setIsPlaying(isPlaying);
            playListAdapter.setPlayingPosition(index);
        }

        private int getCountPositionAtIndex(int playingPosition) {
            // The two getLastVisiblePosition terms cancel, so this returns the item position minus
            // the first visible position. For example, first visible 4 and item 6 give child 2. A
            // result below 0 or past the last child makes getChildAt return null.
            return getLastVisiblePosition() - getFirstVisiblePosition() - getLastVisiblePosition() + playingPosition;
        }

        /**
         * Records which item is playing and the row view last shown as playing, so a tap or a
         * rebind can turn the old row's icon off.
         */
        public class playListAdapter extends ArrayAdapter<ListItem> {
            Context context;
            int playingPosition = -1;
            PlayListItemView playListItemView;
            PlayListItemView lastPlayingItem;
            ViewGroup parent;

            public playListAdapter(Context context, ArrayList<ListItem> list) {
                super(context, 0, list);
                this.context = context;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                this.parent = parent;
                playListItemView = (PlayListItemView) convertView;
                if (playListItemView == null) {
                    playListItemView = new PlayListItemView(context);
                }
                playListItemView.setColors();
                ListItem item = getItem(index);
                playListItemView.setTitle(item.getTitle());
                playListItemView.setAuthor(item.getAuthor());
                // The listener is set again on each bind, so a recycled row reports the position
                // it shows now.
                playListItemView.setOnClickListener(view -> performClick(view, index));
                if (playingPosition == index) {
                    playListItemView.setIsPlaying(audioPlayerService.isPlaying());
                    lastPlayingItem = playListItemView;
                } else
                    playListItemView.setIsPlaying(false);
                return playListItemView;
            }

            /**
             * Handles a tap on a row. It either pauses the playing item or plays the tapped one,
             * then refreshes the bottom drawable and, if an item is current, the header.
             */
            public void performClick(View v, int which) {
                if (PlayerAssistSet.isStreaming()) {
                    // The same offline check as the play button: streaming with no data connection
                    // and no playback started refuses the tap.
                    if (!Utilities.isDataOn(context) && audioPlayerService.getCurrentPosition() <= 0) {
                        Toast.makeText(context, "Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(context, v);
                        return;
                    }
                }

                // Tapping the playing row pauses it and clears the position to -1, so the title
                // and cover are left unchanged. The recorded row of a stopped player plays again.
                if (which == playingPosition && audioPlayerService.isPlaying()) {
                    ((PlayListItemView) v).setIsPlaying(false);
                    playingPosition = -1;
                    audioPlayerService.Pause();
                } else {
                    // The old row is turned off through the stored view when there is one.
                    // Otherwise it is looked up by position; with playingPosition at -1 the lookup
                    // index is negative and no row is touched.
                    if (lastPlayingItem != null)
                        lastPlayingItem.setIsPlaying(false);
                    else {
                        if (parent.getChildAt(getCountPositionAtIndex(playingPosition)) != null)
                            ((PlayListItemView) parent.getChildAt(getCountPositionAtIndex(playingPosition))).setIsPlaying(false);
                    }
                    ((PlayListItemView) v).setIsPlaying(true);
                    lastPlayingItem = (PlayListItemView) v;
                    playingPosition = which;
                    // Plays the tapped item by its list position, which matches the index in the
                    // list handed to the service.
                    audioPlayerService.PlayPath(which);
                }
                playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                // After a pause playingPosition is -1, so the header is updated only when a new
                // item was started.
                if (playingPosition > -1) {
                    updateClippingTextView(playingPosition);
                }
            }

            public int getPlayingPosition() {
                return playingPosition;
            }

            public void setPlayingPosition(int playingPosition) {
                this.playingPosition = playingPosition;
            }
        }

        /**
         * A 60dp list row: a 36dp play/pause button in a rounded background on the left, a title
         * and a dimmer author line starting at 60dp, and a thin divider along the top edge.
         */
        private final class PlayListItemView extends FrameLayout {
            Context context;
            ImageView imageView;
            TextView textView;
            TextView textView1;
            View divider;
            PlayPauseDrawable playPauseDrawable;
            FrameLayout.LayoutParams dividerParams;
            AssistingBubble.RectDrawable rectDrawable;

            /*
             * PlayListItemView constructor
             * **/
            public PlayListItemView(Context context) {
                super(context);
                setLayoutDirection(LayoutDirection.LTR);
                this.context = context;
                setBackground(Draw.createSimpleSelectorDrawable(0, 0,
                        Utils.getActionBarColor()));

                imageView = new ImageView(context);
                rectDrawable = new AssistingBubble.RectDrawable(context, false);
                rectDrawable.setCorner(Utilities.dp(20));
                imageView.setBackground(rectDrawable);
                int padding = Utilities.dp(9);
                imageView.setPadding(padding, padding, padding, padding);
                playPauseDrawable = new PlayPauseDrawable(context, 10);
                playPauseDrawable.setColor(Utils.getSolidColor());
                rectDrawable.setColor(Utils.getAccentColor());
                // In dark mode with theme mode 2, a fixed grey icon on a dark grey background
                // replaces the accent colors. setColors applies the same rule when a row is
                // rebound.
                if (Utils.isDark() && Utils.getThemeMode() == 2) {
                    playPauseDrawable.setColor(0xFFCFCFCF);
                    rectDrawable.setColor(0xFF303030);
                }
                imageView.setImageDrawable(playPauseDrawable);
                LayoutParams params = new LayoutParams(Utilities.dp(36),
                        Utilities.dp(36));
                params.rightMargin = Utilities.dp(10);
                params.leftMargin = Utilities.dp(10);
                params.gravity = Gravity.CENTER_VERTICAL;
                addView(imageView, params);
                textView = new TextView(context);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                LayoutParams params1 = new LayoutParams(-2, -2);
                params1.leftMargin = Utilities.dp(60);
                params1.topMargin = Utilities.dp(8);
                params1.rightMargin = Utilities.dp(10);
                addView(textView, params1);
                textView1 = new TextView(context);
                textView1.setTextColor(ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 200));
                textView1.setTextSize(13);
                textView1.setGravity(Gravity.CENTER_VERTICAL);
                textView1.setSingleLine(true);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                LayoutParams params2 = new LayoutParams(-2, -2);
                params2.leftMargin = Utilities.dp(60);
                params2.topMargin = Utilities.dp(30);
                params2.rightMargin = Utilities.dp(10);
                addView(textView1, params2);
                divider = new View(context);
                divider.setBackgroundColor(Utils.getActionBarColor());
                dividerParams = new LayoutParams(-1, Utilities.dp(context, .4f));
                addView(divider, dividerParams);
                // Requests a full-width row 60dp high; the ListView keeps that height when it
                // adapts the params to its own type.
                setLayoutParams(new LayoutParams(-1, Utilities.dp(60)));
            }

            /**
             * Applies the current theme colors in the same way as the constructor, so recycled
             * rows and updateTheme follow theme changes.
             */
            public void setColors() {
                setBackground(Draw.createSimpleSelectorDrawable(0, 0,
                        Utils.getActionBarColor()));
                textView.setTextColor(Utils.getActionBarIconColor());
                textView1.setTextColor(ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 200));
                divider.setBackgroundColor(Utils.getActionBarColor());
                rectDrawable.setColor(Utils.getAccentColor());
                playPauseDrawable.setColor(Utils.getSolidColor());
                if (Utils.isDark() && Utils.getThemeMode() == 2) {
                    playPauseDrawable.setColor(0xFFCFCFCF);
                    rectDrawable.setColor(0xFF303030);
                }
            }

            public void setTitle(String title) {
                textView.setText(title);
            }

            public void setAuthor(String author) {
                textView1.setText(author);
            }

            /**
             * Passes the playing flag to the drawable's pause state, which sets the icon shown for
             * the row.
             */
            public void setIsPlaying(boolean isPlaying) {
                playPauseDrawable.setPause(isPlaying);
            }
        }
    }


}
