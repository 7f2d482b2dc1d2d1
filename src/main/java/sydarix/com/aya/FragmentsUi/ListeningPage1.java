/*
 * Shows the audio player page: a header with cover art, title and author above a scrolling list of
 * tracks, with playback driven by AudioPlayerService through a bound connection. The constructor
 * builds the views, starts the service if it is not active, and binds to it; once connected,
 * updateComponentsState hands the list to the service and registers this page for its update,
 * progress and buffering callbacks. Taps on the bottom controls, the cover and the list rows call
 * into the service and then refresh the play icon, the row markers and the header text. A settings
 * sheet switches between local files and streaming, or opens reciter selection, and rebuilds the
 * list and resets the service when either choice changes. Tapping the cover runs an animation that
 * grows it to the full header width and pushes the text and list down.
 */
package sydarix.com.aya.FragmentsUi;

import android.animation.ValueAnimator;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.MyVibrationEffect;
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
import sydarix.com.aya.player.AudioPlayerService;
import sydarix.com.aya.player.DataSource;
import sydarix.com.aya.player.ListItem;
import sydarix.com.aya.player.PlayerAssistSet;
import sydarix.com.aya.player.ReciterSelectFragment;
import sydarix.com.aya.player.ui.CoverImage;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class ListeningPage1 extends FrameLayout implements View.OnClickListener,
AudioPlayerService.UpdateCallback, SeekBarView.SeekBarViewDelegate {
    Context context;
    CoverImage coverImage;
    FloatingName.ClippingTextViewSwitcher titleText, authorTextView;
    PlayerListView listView;

    BottomSheet bottomSheet;
    ValueAnimator valueAnimator;
    BottomNavigation.PlayerBottomLayout playerBottomLayout;
    SeekBarView seekBarView;
    ReciterSelectFragment reciterSelectFragment;
    AudioPlayerService audioPlayerService;
    FrameLayout headerLayout;
    FrameLayout.LayoutParams headerParams, coverParams,authorTextParams,clippingTextParams,listParams;
    /**
     * Set true only between onServiceConnected and either onServiceDisconnected or detaching from
     * the window.
     */
    boolean bound;
    /**
     * Records whether bindService returned true, so unbinding happens only for a bind that went
     * through and attaching again can bind anew.
     */
    private boolean bindRequested;
    int fullActionBarHeight;
    int headerInitialHeight;
    /**
     * Cover expansion fraction from 0 (collapsed) to 1 (fully expanded); the next animation starts
     * from this value.
     */
    float progress= 0;
    /**
     * Extra header height added at full expansion; zero means not yet measured, and it is computed
     * once on the first cover tap.
     */
    int expandNeededSpace = 0;
    boolean expanded =false;

    public ListeningPage1(Context context) {
        super(context);
        PlayerAssistSet.loadCovers(context);
        this.context = context;
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
         // Height of the action bar area, 55dp plus the status bar; all header children are placed
         // below it.
         fullActionBarHeight = Utilities.dp(55)+Utilities.getStatusBarHeight(context);

        setBackgroundColor(Utils.getBackgroundColor());
        headerLayout = new FrameLayout(context);
        headerLayout.setBackgroundColor(Utils.getActionBarColor());
        // The header starts at the action bar height plus 90dp; the list's top margin uses the
        // same sum so the list begins where the header ends.
        headerParams= new LayoutParams(-1,fullActionBarHeight+Utilities.dp(90));
        addView(headerLayout,headerParams);


        coverImage = new CoverImage(context);
        coverImage.setColors(new int[]{0x10808080, 0x10808080},
                ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 70));
        coverImage.setTag("cover");
        coverImage.setOnClickListener(this);
        coverParams = new LayoutParams(Utilities.dp(62), Utilities.dp(62));
        coverParams.leftMargin = Utilities.dp(16);
        coverParams.topMargin = fullActionBarHeight+Utilities.dp(10);
        headerLayout.addView(coverImage, coverParams);

        titleText =  new FloatingName.ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
        clippingTextParams = new LayoutParams(-2, -2);
       clippingTextParams.leftMargin = Utilities.dp(96);
        clippingTextParams.topMargin = fullActionBarHeight+Utilities.dp(18);
        clippingTextParams.rightMargin =Utilities.dp( 16);
        headerLayout.addView(titleText, clippingTextParams);

       authorTextView = new FloatingName.ClippingTextViewSwitcher(context) {
            @Override
            protected TextView createTextView() {
                TextView textView = new TextView(context);
                textView.setAlpha(0.95f);
                textView.setTextColor(Utils.getActionBarIconColor());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTypeface(Utilities.getTypeFace());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                return textView;
            }
        };
      authorTextParams = new LayoutParams(-2, -2);
        authorTextParams.leftMargin = Utilities.dp(96);
        authorTextParams.topMargin = fullActionBarHeight+Utilities.dp(45);
       authorTextParams.rightMargin =Utilities.dp( 16);
        headerLayout.addView(authorTextView, authorTextParams);

        listView = new PlayerListView(context);
        listParams = new LayoutParams(-1,-1);
        listParams.leftMargin = Utilities.dp(20);
        listParams.topMargin = fullActionBarHeight+Utilities.dp(90);
        addView(listView, listParams);

        // Starting the service through the application context keeps it alive apart from this
        // page's binding, so playback can continue after unbinding.
        if(!AudioPlayerService.isActive()){
            Intent playerService = new Intent(context,AudioPlayerService.class);
            context.getApplicationContext().startService(playerService);
        }
        // Binding is asynchronous; audioPlayerService stays null until onServiceConnected runs.
        Intent intent = new Intent(context,AudioPlayerService.class);
        bindRequested = context.bindService(intent,serviceConnection , Context.BIND_AUTO_CREATE);
    }
    /**
     * On connection, the page syncs its views with whatever the service is already playing;
     * setBottomComponents has to be called before this, since updateComponentsState uses
     * playerBottomLayout.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.AudioPlayerBinder b = (AudioPlayerService.AudioPlayerBinder) service;
            audioPlayerService = b.getService();
            bound = true;
            updateComponentsState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };
    /**
     * Rebinds after the page was detached and re-attached, because onDetachedFromWindow clears
     * bindRequested.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!bindRequested){
            Intent intent = new Intent(context,AudioPlayerService.class);
            bindRequested = context.bindService(intent,serviceConnection , Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(bindRequested){
            // The started service outlives the page, so it lets go of it here.
            if (audioPlayerService != null)
                audioPlayerService.setUpdateCallback(null);
            context.unbindService(serviceConnection);
            bindRequested = false;
            bound = false;
        }
    }

    /**
     * The tag set on each clicked view selects the action, so each view registered here needs a
     * tag from the cases below.
     */
    @Override
    public void onClick(View v) {

        switch (v.getTag().toString()){
            case "play":
                // While streaming, nothing can start without a connection unless the service
                // already has a position in the current track.
                if(PlayerAssistSet.isStreaming()){
                    if(!Utilities.isDataOn(context)&&audioPlayerService.getCurrentPosition()<=0){
                        Toast.makeText(context,"Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(context,v);
                        return;
                    }
                    audioPlayerService.Start();
                    // A positive position means the track is already loaded, so the play icon
                    // reflects the state directly; otherwise the waiting drawable shows until
                    // playback starts.
                    if(audioPlayerService.getCurrentPosition()>0){
                        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    } else {
                        playerBottomLayout.setIsWaitingDrawable(!audioPlayerService.isPlaying());
                    }
                    updateClippingTextView(audioPlayerService.getIndex());
                } else {
                    // For local files, playback starts at once, so the icon and the list row
                    // marker are updated here.
                    audioPlayerService.Start();
                    playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                    listView.updatePlayerAtIndex(audioPlayerService.isPlaying(),audioPlayerService.getIndex());
                    updateClippingTextView(audioPlayerService.getIndex());
                }

                break;
            // Offers the three playing orders in a bottom sheet; each choice sets the order in
            // memory, stores it under "playing_order", swaps the icon and closes the sheet.
            case "order":
                BottomSheet popupWindow = new BottomSheet(context);
                SimpleHolderCell simpleHolderCell = new SimpleHolderCell(context);
                simpleHolderCell.setBackgroundColor(Color.TRANSPARENT);

                TextIconCellView repeatAllCell = new TextIconCellView(context);
                repeatAllCell.addDivider();
                repeatAllCell.setIcon(R.drawable.player_repeatall);
                repeatAllCell.setText(context.getString(R.string.repeatAll));
                repeatAllCell.setOnClickListener(v1 -> {
                    // Order codes: 0 repeats all, 1 repeats one, 2 shuffles.
                    PlayerAssistSet.setPlayingOrder(0);
                    PlayerAssistSet.pushInt(context,"playing_order",0);
                    playerBottomLayout.getPlayingOrderImage().setImageDrawable(ContextCompat.getDrawable(context,R.drawable.player_repeatall));
                    popupWindow.dismiss();
                });
                simpleHolderCell.addChildView(repeatAllCell);

                TextIconCellView repeatCell = new TextIconCellView(context);
                repeatCell.addDivider();
                repeatCell.setIcon(R.drawable.player_repeatone);
                repeatCell.setText(context.getString(R.string.repeat));
                repeatCell.setOnClickListener(v12 -> {
                    PlayerAssistSet.setPlayingOrder(1);
                    PlayerAssistSet.pushInt(context,"playing_order",1);
                    playerBottomLayout.getPlayingOrderImage().setImageDrawable(ContextCompat.getDrawable(context,R.drawable.player_repeatone));
                    popupWindow.dismiss();
                });
                simpleHolderCell.addChildView(repeatCell);

                TextIconCellView shuffleCell = new TextIconCellView(context);
                shuffleCell.setIcon(R.drawable.player_repeat_shuffle);
                shuffleCell.setText(context.getString(R.string.shuffle));
                shuffleCell.setOnClickListener(e -> {
                    PlayerAssistSet.setPlayingOrder(2);
                    PlayerAssistSet.pushInt(context,"playing_order",2);
                    playerBottomLayout.getPlayingOrderImage().setImageDrawable(ContextCompat.getDrawable(context,R.drawable.player_repeat_shuffle));
                    popupWindow.dismiss();
                });
                simpleHolderCell.addChildView(shuffleCell);
                popupWindow.setView(simpleHolderCell);
                popupWindow.show();


                break;
            case "cover":
                // The cover only expands when it has a bitmap to show.
                if(coverImage.getBitmap()!=null){
                    onCoverClicked();
                }


                break;
            case "title":
                break;
        }
    }
    /**
     * Connects the bottom controls to this page: the seek bar delegate and the click listener for
     * the play and order images.
     */
    public void setBottomComponents(BottomNavigation.PlayerBottomLayout playerBottomLayout){
        this.playerBottomLayout=playerBottomLayout;
        seekBarView = playerBottomLayout.getSeekView();
        seekBarView.setDelegate(this);
        playerBottomLayout.getPlayImageView().setOnClickListener(this);
        playerBottomLayout.getPlayingOrderImage().setOnClickListener(this);
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {
        // Turns the 0..1 fraction into a position in the track; with a duration of 200000 and
        // progress 0.25 it seeks to 50000, on every drag event whatever the stop flag.
        audioPlayerService.seekTo((int) (audioPlayerService.getDuration() * progress));

    }

    /**
     * Called by the service when the playback state changes; brings the bottom icon, the list row
     * marker and the header text in line with the service.
     */
    @Override
    public void onUpdated() {
        if(PlayerAssistSet.isStreaming()){
            playerBottomLayout.setIsWaitingDrawable(!audioPlayerService.isPlaying());

        }
        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
        listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
        updateClippingTextView(audioPlayerService.getIndex());

    }

    /**
     * The service reports progress in percent; 45 becomes 0.45 for the seek bar.
     */
    @Override
    public void onProgress(int progress) {
        seekBarView.setProgress(progress/100f);
    }

    /**
     * Buffer level uses the same percent scale as onProgress, shown as the seek bar's secondary
     * progress.
     */
    @Override
    public void onBuffering(int buffer) {
        seekBarView.setBufferedProgress(buffer/100f);
    }

    /**
     * Rebuilds the track list from DataSource and gives the new list to the service before
     * resetting it, because recreateResources replaces the list object the service was holding.
     */
    private void reset(){
        listView.recreateResources();
        audioPlayerService.setArrayList(listView.getArrayList());
        audioPlayerService.reset();
        updateComponentsState();
    }
    /**
     * Registers this page for service callbacks and syncs every view with the current index and
     * playing state.
     */
    private void updateComponentsState(){
        audioPlayerService.setArrayList(listView.getArrayList());
        audioPlayerService.setUpdateCallback(this);
        playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
        listView.updatePlayerAtIndex(audioPlayerService.isPlaying(), audioPlayerService.getIndex());
        updateClippingTextView(audioPlayerService.getIndex());
        // Scrolls to the current track only while something is playing, so an idle player keeps
        // the list where it is.
        if(audioPlayerService.isPlaying()){
            listView.setSelection(audioPlayerService.getIndex());
        }

    }
    /**
     * Fills the header from the list item at index: title with the animated switch, author, and
     * the item's cover bitmap; index has to be a valid list position.
     */
    private void updateClippingTextView(int index){
        titleText.setText(listView.getArrayList().get(index).getTitle(), true);
        authorTextView.setText(listView.getArrayList().get(index).getAuthor());
        Bitmap bitmap = listView.getArrayList().get(index).getBitmap(context);
        String coverName = listView.getArrayList().get(index).getTitle();
        coverImage.setBitmap(bitmap);
    }
    public void buildSettingsSheet(){
        // The source at opening time is kept so the dismiss listener can tell whether the source
        // really changed before resetting anything.
        boolean oldIsStreaming = PlayerAssistSet.isStreaming();
        LinearLayout linearLayout = new LinearLayout(context);
        int dp = Utilities.dp(10);
        linearLayout.setPadding(dp,dp,dp,dp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TitleHolderCell sourceHolderCell = new TitleHolderCell(context);
        sourceHolderCell.setBackgroundColor(0x20777777);
        sourceHolderCell.setTitle(context.getString(R.string.playingSource));
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.myFiles));
        items.add(context.getString(R.string.streamOnline));
        // The group starts on option 1 when streaming and on option 0 for local files.
        CustomCheckGroup checkGroup = new CustomCheckGroup(context,items,PlayerAssistSet.isStreaming()?1:0);
        checkGroup.setOnItemClickListener(position -> {
            // Picking local files without read permission opens the permission request and forces
            // the checks back to streaming; the stored setting is not changed.
            if(!Permissions.canReadFiles(context)&&position==0){
               Permissions.loadPermissionDialog(((Activity)context), Permissions.PermissionType.READ_STORAGE);
                ((CustomCheck) ((FrameLayout) checkGroup.getChildAt(0)).getChildAt(1)).setChecked(false,false);
                ((CustomCheck) ((FrameLayout) checkGroup.getChildAt(1)).getChildAt(1)).setChecked(true,false);
                return;
            }
            // The new source is stored and applied at once, but the list is rebuilt only when the
            // sheet closes, so switching back and forth before closing costs nothing.
            PlayerAssistSet.pushBoolean(context,"streaming",position==1);
            PlayerAssistSet.setIsStreaming(position==1);
        });
        // Height for two option rows, 68dp each on tablets and 50dp otherwise.
        sourceHolderCell.addChildView(checkGroup,Utilities.dp(Utilities.isTablet()?68:50)*2);
        linearLayout.addView(sourceHolderCell,
                new LinearLayout.LayoutParams(-1,-2));



        TextIconCellView textIconCellView = new TextIconCellView(context);
        textIconCellView.addValueTextView();
        textIconCellView.setText(context.getString(R.string.reciter));
        textIconCellView.setIcon(R.drawable.menu_play);
        textIconCellView.setOnClickListener(v1 -> {
            // Closing the sheet first runs its dismiss listener, which resets the player if the
            // source was changed.
            bottomSheet.dismiss();
           if(context instanceof MainActivity){
                FrameLayout frameLayout = ((MainActivity)context).getContainer();
                // Draws the current container into a bitmap of its size, which is handed to the
                // reciter fragment as it replaces the container's content.
                Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(),frameLayout.getHeight(),Bitmap.Config.ARGB_8888);
                frameLayout.draw(new Canvas(bitmap));
                reciterSelectFragment = new ReciterSelectFragment(bitmap,context);
                // The reciter at opening time is kept so the callback resets the player only when
                // a different reciter was chosen.
                int reciter = PlayerAssistSet.getReciter();
                reciterSelectFragment.setCallback(callback -> {
                    if(reciter!=PlayerAssistSet.getReciter()){
                        reset();
                    }
                });
              ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(),reciterSelectFragment).commit();
        }
        });

        TitleHolderCell reciterChoiceHolderCell = new TitleHolderCell(context);
        reciterChoiceHolderCell.setBackgroundColor(0x20777777);
        reciterChoiceHolderCell.setTitle(context.getString(R.string.reciter));
        reciterChoiceHolderCell.addChildView(textIconCellView,Utilities.dp(50));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-2);
        layoutParams.topMargin = Utilities.dp(10);
        linearLayout.addView(reciterChoiceHolderCell,layoutParams);

        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.close));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Utilities.getTypeFace());
        textView.setTextColor(Utils.getSolidColor());
        textView.setTextSize(16);
        textView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(Utilities.dp(10),Utils.getAccentColor(),Utils.getSelectorColor()));
        ScaleStateAnimator.apply(textView,0.02f,1.2f);
        textView.setOnClickListener(v1 -> {
            bottomSheet.dismiss();
        });
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1,Utilities.dp(46));
        layoutParams1.topMargin = Utilities.dp(20);
        layoutParams1.bottomMargin = Utilities.dp(10);
        linearLayout.addView(textView,layoutParams1);

        // A reset on dismiss covers every way the sheet closes: the close button, the reciter item
        // or dismissal by the user.
        bottomSheet= new BottomSheet(context);
        bottomSheet.setOnDismissListener(dialog -> {
            if(oldIsStreaming!=PlayerAssistSet.isStreaming()){
                reset();
            }
        });
        bottomSheet.setView(linearLayout);
        bottomSheet.show();

    }
    /**
     * Toggles the cover between its 62dp thumbnail and a square as wide as the header, animating
     * all header children and the list top together.
     */
    public void onCoverClicked(){
        MyVibrationEffect.IMPACT_LIGHT.vibrate(context);
        // Measured on the first tap: the header grows by width minus height, so at full expansion
        // its height equals its width, room for a square cover; with a 1080 wide, 400 high header
        // that is 680.
        if(expandNeededSpace==0){
            expandNeededSpace = headerLayout.getWidth()-headerLayout.getHeight();
        }
        if(headerInitialHeight==0){
            headerInitialHeight = fullActionBarHeight+Utilities.dp(90);
        }
        expanded = !expanded;
        if(valueAnimator!=null){
            valueAnimator.cancel();
        }
        // Starting from the current progress lets a second tap during the animation reverse it
        // from where it is instead of jumping.
        valueAnimator = ValueAnimator.ofFloat(progress,expanded?1 :0);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(update -> {
            progress = (float) update.getAnimatedValue();
            // Header height and list top move together; in the 1080 by 400 example, progress 0.5
            // gives 400 + 340 = 740 for both.
            listParams.topMargin = (int) (headerInitialHeight+expandNeededSpace*progress);
            listView.setLayoutParams(listParams);
            headerParams.height = (int) (headerInitialHeight+expandNeededSpace*progress);
            headerLayout.setLayoutParams(headerParams);
            // The cover's margins shrink to zero as it expands, moving it to the header's top left
            // corner.
            coverParams.leftMargin = (int) (Utilities.dp(16)*(1-progress));
            coverParams.topMargin = (int) ((fullActionBarHeight+Utilities.dp(10))*(1-progress));
            // Width and height grow from 62dp to the header width, keeping the cover square.
            coverParams.width = (int) (Utilities.dp(62)+(headerLayout.getWidth()-Utilities.dp(62))*progress);
            coverParams.height = (int) (Utilities.dp(62)+(headerLayout.getWidth()-Utilities.dp(62))*progress);
            coverImage.setExpanded(1-progress);
            // The text left margin moves from 96dp (beside the thumbnail) to 16dp, and its top
            // moves down by half the header width at full expansion.
            clippingTextParams.leftMargin = (int) (Utilities.dp( 16)+Utilities.dp(80)*(1-progress));
            clippingTextParams.topMargin =(int) (fullActionBarHeight +Utilities.dp(18)+ (headerLayout.getWidth()/2)*progress);
            authorTextParams.leftMargin = (int) (Utilities.dp( 16)+Utilities.dp(80)*(1-progress));
            // The author keeps 27dp below the title; at progress 0 that gives the constructor's
            // 45dp offset, 18dp plus 27dp.
            authorTextParams.topMargin =(int) (fullActionBarHeight +Utilities.dp(18)+ (headerLayout.getWidth()/2)*progress+Utilities.dp(27));


        });
        valueAnimator.start();
    }
    /**
     * Re-applies theme colors to the page, the header, the cover and the visible rows; rows
     * scrolled in later get them from setColors in getView.
     */
    public void updateTheme(){
        setBackgroundColor(Utils.getBackgroundColor());
        headerLayout.setBackgroundColor(Utils.getActionBarColor());
        coverImage.setColors(new int[]{0x30202020, 0x30202020},
                ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 70));
        // Counts visible rows from the first and last visible positions; the loop includes the
        // last one as well.
        int length = listView.getLastVisiblePosition()-listView.getFirstVisiblePosition();
        for(int i=0;i<=length;i++){
            ((PlayerListView.PlayListItemView)listView.getChildAt(i)).setColors();
        }
    }

    @Override
    public void onSeekBarPressed(boolean pressed) {
    }

    /**
     * Track list whose ArrayList is shared with the service through getArrayList, so list
     * positions and the service's playing index refer to the same items.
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
            setDivider(new ColorDrawable(0));
            // Loads the tracks for the current source when the list is created.
            arrayList = new DataSource().getData(context);
            playListAdapter = new playListAdapter(context,arrayList);
            setAdapter(playListAdapter);
        }
        public ArrayList<ListItem> getArrayList(){
            return arrayList;
        }
        /**
         * Replaces both the list and the adapter; the adapter's playing position starts again at
         * -1.
         */
        public void recreateResources(){
            arrayList = new DataSource().getData(context);
            playListAdapter = new playListAdapter(context,arrayList);
            setAdapter(playListAdapter);
        }

        /**
         * Clears the marker on the previously playing row and sets the marker on the row at index,
         * when each is on screen; off-screen rows get their state in getView from playingPosition.
         */
        public void updatePlayerAtIndex(boolean isPlaying ,int index){
            // -1 means no row is playing, so there is no old marker to clear.
            if(playListAdapter.getPlayingPosition()!=-1){
                PlayListItemView view = (PlayListItemView) getChildAt(getCountPositionAtIndex(playListAdapter.getPlayingPosition()));
                if(view!=null){
                    view.setIsPlaying(false);
                }
            }
            PlayListItemView view = (PlayListItemView) getChildAt(getCountPositionAtIndex(index));
            if(view!=null){
                view.setIsPlaying(isPlaying);
            }
            playListAdapter.setPlayingPosition(index);
        }
        // Maps an adapter position to the index among the currently visible child views.
        private int getCountPositionAtIndex(int index){
            // Reduces to index minus the first visible position; with rows 5 to 12 visible, index
            // 7 maps to child 2.
            return getLastVisiblePosition()-getFirstVisiblePosition()-getLastVisiblePosition()+index;
        }
        public class playListAdapter extends ArrayAdapter<ListItem> {
            Context context;
            /**
             * Adapter position of the playing track, or -1 when none.
             */
            int playingPosition = -1;
            PlayListItemView playListItemView;
            ViewGroup parent;
            PlayListItemView lastPlayingItem;
            public playListAdapter(@NonNull Context context, ArrayList<ListItem> arrayList) {
                super(context, 0,arrayList);
                this.context = context;
            }

            /**
             * Reuses the recycled row when given, refreshes its colors and text, and marks it
             * playing only when it holds playingPosition and the service is playing.
             */
            @Override
            public View getView(int i, View view, ViewGroup parent) {
                this.parent = parent;
                playListItemView = (PlayListItemView) view;
                if(playListItemView==null){
                   playListItemView = new PlayListItemView(context);
                }
                 playListItemView.setColors();
                ListItem listItem =  getItem(i);
                playListItemView.setTitle(listItem.getTitle());
                playListItemView.setAuthor(listItem.getAuthor());
                // The listener captures the position i, so a recycled row always acts for the
                // track it currently shows.
                playListItemView.setOnClickListener(v -> {
                    performClick(v,i);
                });
                // Remembers the view showing the playing track so performClick can clear its
                // marker without looking up the child.
                if(playingPosition==i){
                    playListItemView.setIsPlaying(audioPlayerService.isPlaying());
                    lastPlayingItem = playListItemView;

                } else {
                    playListItemView.setIsPlaying(false);
                }


                return playListItemView;
            }
            /**
             * Tapping the playing row pauses it; tapping any other row moves the marker to it and
             * plays that track through the service.
             */
            public void performClick(View view,int i){
                if(PlayerAssistSet.isStreaming()){
                    if(!Utilities.isDataOn(context)&&audioPlayerService.getCurrentPosition()<=0){
                        Toast.makeText(context,"Connect to the internet", Toast.LENGTH_SHORT).show();
                        Utilities.shakeUp(context,view);
                        return;
                    }
                }
                // Clearing playingPosition means a later tap on the same row counts as a new track
                // and goes through PlayPath.
                if(i==playingPosition){
                    ((PlayListItemView)view).setIsPlaying(false);
                    playingPosition=-1;
                    audioPlayerService.Pause();
                } else {
                    // The remembered view is preferred; otherwise the visible child at the old
                    // position is cleared.
                    if(lastPlayingItem!=null){
                        lastPlayingItem.setIsPlaying(false);
                    }  else if(parent.getChildAt(getCountPositionAtIndex(playingPosition))!=null){
                        ((PlayListItemView)parent.getChildAt(getCountPositionAtIndex(playingPosition))).setIsPlaying(false);
                    }

                    ((PlayListItemView)view).setIsPlaying(true);
                    lastPlayingItem = (PlayListItemView) view;
                    playingPosition=i;
                    // The service plays by list position, which matches the adapter because both
                    // use the same list.
                    audioPlayerService.PlayPath(i);

                }
                // The bottom icon follows the service state, and the header changes only when a
                // track is selected, since -1 is not a list position.
                playerBottomLayout.updatePlayingDrawable(audioPlayerService.isPlaying());
                if(playingPosition>-1) updateClippingTextView(playingPosition);
            }


            public int getPlayingPosition() {
                return playingPosition;
            }

            public void setPlayingPosition(int playingPosition) {
                this.playingPosition = playingPosition;
            }
        }
        /**
         * Row of 60dp with a play/pause button on the left, a title line and an author line beside
         * it, and a thin divider across the top.
         */
        private final class PlayListItemView extends FrameLayout {
            AssistingBubble.RectDrawable rectDrawable;
            PlayPauseDrawable playPauseDrawable;
            ImageView imageView;
            Context context;
            TextView textView,textView1;
            View divider;
            FrameLayout.LayoutParams dividerParams;
            public PlayListItemView(Context context) {
                super(context);
                setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.context = context;
                setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT,Color.TRANSPARENT,
                        Utils.getSelectorColor()));
                imageView = new ImageView(context);
                rectDrawable = new AssistingBubble.RectDrawable(context,false);
                rectDrawable.setCorner(Utilities.dp(20));
                imageView.setBackground(rectDrawable);
                int dp = Utilities.dp(9);
                imageView.setPadding(dp,dp,dp,dp);
                playPauseDrawable = new PlayPauseDrawable(context,10);
                playPauseDrawable.setColor(Utils.getSolidColor());
                rectDrawable.setColor(Utils.getAccentColor());
                // In dark mode with theme mode 2, fixed gray colors replace the accent and solid
                // colors; setColors repeats this rule on theme change.
                if(Utils.isDark()&&Utils.getThemeMode()==2){
                playPauseDrawable.setColor(0xffCFCFCF);
                    rectDrawable.setColor(0xff303030);
                }
                imageView.setImageDrawable(playPauseDrawable);
                // The 36dp button with 10dp margins on each side takes 56dp, so the text starts at
                // 60dp.
                FrameLayout.LayoutParams layoutParams = new LayoutParams(Utilities.dp(36),Utilities.dp(36));
                layoutParams.rightMargin = Utilities.dp(10);
                layoutParams.leftMargin = Utilities.dp(10);
                layoutParams.gravity=Gravity.CENTER_VERTICAL;
                addView(imageView,layoutParams);
                textView = new TextView(context);
                textView.setTextColor(Utils.getTextColor());
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams layoutParams1 = new LayoutParams(-2,-2);
                // The title sits 8dp from the top and the author at 30dp, one under the other in
                // the 60dp row.
                layoutParams1.leftMargin = Utilities.dp(60);
                layoutParams1.topMargin= Utilities.dp(8);
                layoutParams1.rightMargin = Utilities.dp(10);
               addView(textView,layoutParams1);
               textView1 = new TextView(context);
               textView1.setTextColor( Utils.textGrayColor());
               textView1.setTextSize(13);
               textView1.setGravity(Gravity.CENTER_VERTICAL);
               textView1.setSingleLine(true);
               textView1.setEllipsize(TextUtils.TruncateAt.END);
               FrameLayout.LayoutParams layoutParams2 = new LayoutParams(-2,-2);
               layoutParams2.leftMargin = Utilities.dp(60);
               layoutParams2.topMargin= Utilities.dp(30);
               layoutParams2.rightMargin = Utilities.dp(10);
               addView(textView1,layoutParams2);
               divider = new View(context);
               divider.setBackgroundColor(Utils.getDividerColor());
               // With no gravity set, the 0.55dp divider sits at the top of the row.
               dividerParams = new LayoutParams(-1,Utilities.dp(context,0.55f));

               addView(divider,dividerParams);
                setLayoutParams(new FrameLayout.LayoutParams(-1,Utilities.dp(60)));
            }
            public void setColors(){
                setBackground(Draw.createSimpleSelectorDrawable(Color.TRANSPARENT,Color.TRANSPARENT,
                        Utils.getSelectorColor()));
                textView.setTextColor(Utils.getTextColor());
                textView1.setTextColor(Utils.textGrayColor());
                divider.setBackgroundColor(Utils.getDividerColor());
                playPauseDrawable.setColor(Utils.getSolidColor());
                rectDrawable.setColor(Utils.getAccentColor());
                if(Utils.isDark()&&Utils.getThemeMode()==2){
                    playPauseDrawable.setColor(0xffCFCFCF);
                    rectDrawable.setColor(0xff303030);
                }
            }
            public void setTitle(String title){
                 textView.setText(title);
            }
            public void setAuthor(String author){
                 textView1.setText(author);
            }
            /**
             * The drawable's pause state follows the playing state of this row's track.
             */
            public void setIsPlaying(boolean isPlaying){
                playPauseDrawable.setPause(isPlaying);
            }
        }
    }


}
