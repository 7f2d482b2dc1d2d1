/*
 * Builds the player settings screen and writes each choice twice: to storage through
 * PlayerAssistSet's push and remove calls, and to PlayerAssistSet's in-memory setters, so the
 * stored and live values change together. onCreate adds four sections in order: playing source,
 * floating bubble controls, reciter picker and interface mode. The source choice drives the rest:
 * streaming slides the mode section into place, files shifts it up by 97dp, and either choice
 * clears the saved playback position. The static flags resourcesChanged and CHANGED expose the
 * outcome to other classes. onResume and onPause refresh the reciter name and register or
 * unregister the snowflake view.
 */
package sydarix.com.aya.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.permissions.Permissions;
import sydarix.com.aya.profile.SetConfig;

import java.util.ArrayList;

public class AudioPlayerSettings extends BaseActivity
{
	/**
	 * True when the source picked most recently differs from the one in effect at onCreate, or
	 * after a reciter is picked in RecitersSelectActivity. Switching back to the original source
	 * sets it false again.
	 */
	static boolean resourcesChanged;
	ActionBar actionBar;
	/**
	 * Set true whenever a source is picked and passes the permission check, even if it is the
	 * current one; nothing in this class sets it back to false.
	 */
	public static boolean CHANGED;
	TitleHolderCell sourceHolderCell;
	TextIconCellView reciterCell;
	TitleHolderCell reciterHolderCell;
	ParentView parentView;
	SnowflakesView snowflakesView;
	/**whether snow added or not **/
	boolean snowAdded;
	/**
	 * Streaming flag read at the start of onCreate; resourcesChanged is computed by comparing
	 * against it.
	 */
	static boolean initialValueBoolean;
	/**
	 * Running slide of modeHolderCell, kept so a later toggle can cancel it before starting its
	 * own; null when no slide is running.
	 */
	AnimatorSet animatorSet;
	TitleHolderCell modeHolderCell;
	Draw.ShapeView defaultShapeView,basicShapeView;
	LinearLayout linearLayout;
	/**
	 * Refreshes the reciter label on each resume, so a pick made in RecitersSelectActivity shows
	 * on return. Relies on onCreate having created reciterCell and snowflakesView. The snow view
	 * is attached to parentView at most once, guarded by snowAdded.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		parentView.onResume();
		
		reciterCell.setValueText(PlayerAssistSet.getReciterName(this));

		// Without temperature data nothing about snow is done, not even registration.
		if(!snowflakesView.isTempAvailable())return;
		if(SetConfig.isShowSnow())
		{
			if(!snowflakesView.isRegistered())
			{
				snowflakesView.register(true);

				if(snowflakesView.isCold())
				{
					if(!snowAdded)
					{
						// A width and height of -1 are MATCH_PARENT, so the snow covers the whole
						// screen.
						parentView.addView(snowflakesView,-1,-1);
						snowAdded = true;
					}
				}
			}
		}
	}

	/**
	 * Mirrors onResume by dropping the registration when snow is enabled, so the next resume
	 * registers again.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		parentView.onPause();

		if(SetConfig.isShowSnow())
		{
			if(snowflakesView.isRegistered())
			{
				snowflakesView.register(false);
			}
		}
	}
	public static boolean isResourcesChanged()
	{
		return resourcesChanged;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Captured before any click, so resourcesChanged can tell a real change from switching
		// back to the start value.
		initialValueBoolean = PlayerAssistSet.isStreaming();
		actionBar = new ActionBar(this);
		// The ActionBar's child at index 1 is used as the back control.
		actionBar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		parentView = new ParentView(this,actionBar);
		setContentView(parentView);


		sourceHolderCell = new TitleHolderCell(this);
		sourceHolderCell.setTitle(getString(R.string.playingSource));

		ArrayList<String> items = new ArrayList<>();
		items.add(getString(R.string.myFiles));
		items.add(getString(R.string.streamOnline));

		boolean currentIsStreaming = PlayerAssistSet.isStreaming();

		// Item 0 is local files and item 1 is streaming; the initially checked index follows the
		// current mode.
		CustomCheckGroup group = new CustomCheckGroup(AudioPlayerSettings.this,items, currentIsStreaming ? 1 : 0);

		group.setOnItemClickListener(position ->
		{
			// True for position 1, streaming, which slides the mode section into view.
			boolean enable = position != 0;

			boolean canReadFiles = Permissions.canReadFiles(this);

			// Choosing files without read permission opens the permission dialog and moves the
			// check marks to the streaming item. It returns before anything is stored.
			if (!canReadFiles && position == 0) {
				Permissions.loadPermissionDialog(this, Permissions.PermissionType.READ_STORAGE);

				// Each group item is a FrameLayout whose child at index 1 is its CustomCheck.
				FrameLayout foreground = (FrameLayout) group.getChildAt(0);
				CustomCheck checkView = (CustomCheck) foreground.getChildAt(1);
				checkView.setChecked(false, false);

				FrameLayout foreground1 = (FrameLayout) group.getChildAt(1);
				CustomCheck checkView1 = (CustomCheck) foreground1.getChildAt(1);
				checkView1.setChecked(true, false);
				return;
			}

			// Persists the choice under "streaming" and sets the in-memory flag that getData and
			// this screen read.
			PlayerAssistSet.pushBoolean(AudioPlayerSettings.this, "streaming", position == 1);
			PlayerAssistSet.setIsStreaming(position == 1);
			updateReciterVisibility(enable);


			// The saved list position, index and playback time refer to the old source's list, so
			// they are removed from storage and zeroed in memory.
			CHANGED = true;
			PlayerAssistSet.remove(this, "position");
			PlayerAssistSet.remove(this, "index");
			PlayerAssistSet.remove(this, "currentMillis");
			PlayerAssistSet.setPosition(0);
			PlayerAssistSet.setCurrentMillis(0);
			PlayerAssistSet.setPosition(0);
			// Example: opened while streaming, picking files gives true; picking streaming again
			// gives false.
			resourcesChanged = initialValueBoolean != PlayerAssistSet.isStreaming();
		});

		// Add the CustomCheckGroup to the sourceHolderCell
		sourceHolderCell.addChildView(group, Utilities.dp(Utilities.isTablet() ? 68 : 50) * 2);
		// The group was given two rows of 50dp, or 68dp on tablets, one per item: 100dp on a
		// phone.
		parentView.addChildView(sourceHolderCell);

		// Floating player (AssistingBubble), with the settings it reads: "show", "isOut" and
		// "jump_to_edge". Showing it needs the draw-over-other-apps permission.
		SimpleHolderCell bubbleHolderCell = new SimpleHolderCell(this);
		TextIconCellView bubbleCell = new TextIconCellView(this);
		bubbleCell.setIcon(R.drawable.ic_player);
		bubbleCell.setText(getString(PlayerAssistSet.isShowAssistingHeader() ? R.string.hideBubble : R.string.showBubble));
		// Turning the bubble on needs the overlay permission; without it only the dialog appears
		// and no state changes. Turning it off needs no check. The setting is saved before the
		// service is told to show or hide, and then the label flips.
		bubbleCell.setOnClickListener(v -> {
			boolean show = !PlayerAssistSet.isShowAssistingHeader();
			if (show && !Permissions.canDrawOverlay(this)) {
				Permissions.loadPermissionDialog(this, Permissions.PermissionType.DRAW_OVERLAY);
				return;
			}
			PlayerAssistSet.setShowAssistingHeader(show);
			PlayerAssistSet.pushBoolean(this, "show", show);
			startService(new Intent(this, AssistingBubble.class).putExtra("bubble", show ? "show" : "hide"));
			bubbleCell.setText(getString(show ? R.string.hideBubble : R.string.showBubble));
		});
		bubbleHolderCell.addChildView(bubbleCell);
		SwitchButton keepSwitch = new SwitchButton(this);
		keepSwitch.setTextSource(getString(R.string.keepShowing));
		keepSwitch.setChecked(PlayerAssistSet.isShowAssistingHeaderOutSide());
		// The handler flips the switch itself from its current state, then saves the new value and
		// sets it in memory.
		keepSwitch.setOnClickListener(v -> {
			boolean check = !keepSwitch.isChecked();
			keepSwitch.setChecked(check);
			PlayerAssistSet.pushBoolean(this, "isOut", check);
			PlayerAssistSet.setShowAssistingHeaderOutSide(check);
		});
		bubbleHolderCell.addChildView(keepSwitch);
		SwitchButton edgeSwitch = new SwitchButton(this);
		edgeSwitch.setTextSource(getString(R.string.jumpToEdges));
		edgeSwitch.addDescription(getString(R.string.jumpToEdgeDescription));
		edgeSwitch.setChecked(PlayerAssistSet.isJumpToEdge());
		edgeSwitch.setOnClickListener(v -> {
			boolean check = !edgeSwitch.isChecked();
			edgeSwitch.setChecked(check);
			PlayerAssistSet.pushBoolean(this, "jump_to_edge", check);
			PlayerAssistSet.setJumpToEdge(check);
		});
		bubbleHolderCell.addChildView(edgeSwitch, -2);
		parentView.addChildView(bubbleHolderCell);


		reciterCell = new TextIconCellView(this);
		reciterCell.addValueTextView();
		reciterCell.setText(getString(R.string.reciter));
		reciterCell.setIcon(R.drawable.menu_play);
		// Opens the reciter list with an enter animation chosen by SetConfig; the new name appears
		// through onResume.
		reciterCell.setOnClickListener(v -> {
			startActivity(new Intent(this,RecitersSelectActivity.class));
			overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter:R.anim.slide_in_right,R.anim.no_animation);
		});
		reciterHolderCell = new TitleHolderCell(this);
		reciterHolderCell.setTitle(getString(R.string.reciter));
		reciterHolderCell.addChildView(reciterCell,Utilities.dp(45));
		// Holder height is the 45dp reciter cell plus 40dp.
		parentView.addChildView(reciterHolderCell,Utilities.dp(40+45));

		// Mode Change [normal or basic]
		modeHolderCell = new TitleHolderCell(this);
		modeHolderCell.setTitle(getString(R.string.interfaceMode));
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		defaultShapeView = new Draw.ShapeView(this);
		basicShapeView = new Draw.ShapeView(this);
		
		defaultShapeView.setText(getString(R.string.defaultMode));
		basicShapeView.setText(getString(R.string.basicMode));
		
		// 0 checks the default view and 1 the basic view; any other value leaves both unchecked.
		int playerMode = PlayerAssistSet.getPlayerMode();
		boolean defaultMode = playerMode == 0;
		boolean basicMode = playerMode == 1;
		
		defaultShapeView.button.setChecked(defaultMode, false);
		basicShapeView.button.setChecked(basicMode, false);
		
		// Both views share these params: a weight of 1.0 each splits the row's spare width evenly,
		// with 12dp margins on the left, right and top.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utilities.dp(46),1.0f);
		
		layoutParams.leftMargin = Utilities.dp(12);
		layoutParams.rightMargin = Utilities.dp(12);
		layoutParams.topMargin = Utilities.dp(12);
		
		linearLayout.addView(defaultShapeView, layoutParams);
		linearLayout.addView(basicShapeView, layoutParams);
		
		defaultShapeView.setOnClickListener(view -> setInterfaceMode(true));
		basicShapeView.setOnClickListener(view -> setInterfaceMode(false));

		modeHolderCell.addChildView(linearLayout,Utilities.dp(72));
		parentView.addChildView(modeHolderCell);

		// Starting offset matches where updateReciterVisibility leaves the section: up 97dp when
		// not streaming, in place when streaming.
		if(!PlayerAssistSet.isStreaming())
		{
			modeHolderCell.setTranslationY(-Utilities.dp(97));
		}

		// "snowflakes" flow animation
		snowflakesView = new SnowflakesView(this);
	}
	/**
	 * Slides modeHolderCell to translationY 0 when streaming or -97dp otherwise, over 150ms with
	 * deceleration. The earlier slide is cancelled first so two slides never fight.
	 * AnimatorSet.cancel also fires onAnimationEnd, which nulls the field before the new set is
	 * stored. The -97dp must match the offset used in onCreate.
	 */
	private void updateReciterVisibility(boolean isStreaming) 
	{
		if (animatorSet != null) 
		{
			animatorSet.cancel();
			animatorSet = null;
		}

		animatorSet = new AnimatorSet();

		if (isStreaming) 
		{
			animatorSet.playTogether(ObjectAnimator.ofFloat(modeHolderCell, View.TRANSLATION_Y, 0.f));
		} 
		else
		{
			animatorSet.playTogether(ObjectAnimator.ofFloat(modeHolderCell, View.TRANSLATION_Y, -Utilities.dp(97)));
		}
		

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(150);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// Runs on both finish and cancel, so a null field means no slide is running.
				animatorSet = null;
			}
		});
		animatorSet.start();
	}
	/**
	 * Sets both views with the animated flag so exactly one stays checked, then persists the mode
	 * under "player_mode" and sets it in memory.
	 */
	private void setInterfaceMode(boolean defaultMode)
	{
		
		defaultShapeView.button.setChecked(defaultMode, true);
		basicShapeView.button.setChecked(!defaultMode, true);
		
		// Save the mode (0 - default, 1 - basic)
		int mode = defaultMode ? 0 : 1;
		PlayerAssistSet.pushInt(this,"player_mode",mode);
		PlayerAssistSet.setPlayerMode(mode);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// The exit animation is set after super so it replaces the default transition of the
		// finishing activity.
		int anim = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
		overridePendingTransition(R.anim.no_animation,anim);
	}
}
