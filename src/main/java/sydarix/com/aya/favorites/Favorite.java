/*
 * An activity that lists the saved favorites read from the local SQLite table "entry" and lets the
 * user select rows to delete, open, copy or share. Rows come from getData() as Model objects and
 * are shown through a FavoriteAdapter. The adapter reports back through the callBack methods
 * toSelect(), updateCount() and delete(). Those callbacks flip the toSelect flag, swap the
 * back/close icon and fade the four action icons in or out through one shared AnimatorSet.
 * Deleting rebuilds the adapter from a fresh query, because the adapter is built once from a list
 * snapshot.
 */
package sydarix.com.aya.favorites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.EmptyCellView;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.components.NumberTextView;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Favorite extends BaseActivity implements FavoriteAdapter.callBack, View.OnClickListener {

    /**
     * Built at field initialisation with this activity as its context; getData() and delete() both
     * go through it.
     */
    databaseHelper helper = new databaseHelper(this);
    FavoriteAdapter mAdapter;
    LinearLayoutManager manager;
    ParentView parentView;
    RecyclerView recyclerView;
    /**
     * toSelect mirrors whether the list is in selection mode and decides what the back key does;
     * snowAdded keeps the snow view from being added to parentView a second time.
     */
    boolean toSelect, isMotion, snowAdded;
    ActionBar actionBar;
    AudioManager audioManager;
    NumberTextView numberTextView;
    MotionEffect motionEffect;
    SnowflakesView snowflakesView;
    MessageDialog messageDialog;
    EmptyCellView emptyCellView;
    /**
     * Shared by the three animate methods: starting any of them cancels whatever icon animation is
     * still running, so two fades never fight over the same views.
     */
    private AnimatorSet itemAnimation;
    /**
     * Swapped onto action bar child 1 when selection mode is entered or left.
     */
    int BACK_ICON = R.drawable.menu_arrow_back, CLOSE_ICON = R.drawable.menu_close;


    /**
     * Builds the views in code: the action bar with its icons and counter, then the list below it,
     * then the empty-state view on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        // Order matters, because the tags set below assume the icons sit at children 2 to 5 in
        // this order: delete, show, copy, share.
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.menu_delete);
        icons.add(R.drawable.menu_eye);
        icons.add(R.drawable.menu_copy);
        icons.add(R.drawable.menu_share);
        actionBar.addItems(icons);
        // Child 1 is treated as the back button and as an ImageView whose drawable later toggles
        // between BACK_ICON and CLOSE_ICON.
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = Utilities.dp(70);
        numberTextView = new NumberTextView(this);
        numberTextView.setTypeface(Typeface.DEFAULT_BOLD);
        numberTextView.setTextColor(Utils.getAccentColor());
        numberTextView.setVisibility(View.GONE);
        // Hidden until selection mode starts, when it shows how many rows are selected.
        actionBar.addView(numberTextView, lp);

        parentView = new ParentView(this, actionBar, true);
        setContentView(parentView);

        // onClick switches on these tag strings, so they must match its case labels exactly.
        actionBar.getChildAt(2).setTag("delete");
        actionBar.getChildAt(3).setTag("show");
        actionBar.getChildAt(4).setTag("copy");
        actionBar.getChildAt(5).setTag("share");
        // The icons start fully transparent and flattened, and are revealed only by the animate
        // methods.
        for (int i = 2; i < 6; i++) {
            actionBar.getChildAt(i).setAlpha(0.0f);
            actionBar.getChildAt(i).setScaleY(0.0f);
            actionBar.getChildAt(i).setOnClickListener(this);
        }

        mAdapter = new FavoriteAdapter(this, getData());
        mAdapter.setCallBackListener(this);
        manager = new LinearLayoutManager(this);
        recyclerView = new RecyclerView(this);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pushed down 55dp so the list does not sit under the top of parentView.
        params.topMargin = Utilities.dp(55);
        parentView.addView(recyclerView, params);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        emptyCellView = new EmptyCellView(this, R.raw.turtle_hearts);
        emptyCellView.setText(getString(R.string.favoriteEmpty));
        emptyCellView.setVisibility(View.GONE);
        parentView.addView(emptyCellView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With no saved rows, the empty-state view is shown and its ad loaded; otherwise it stays
        // GONE.
        if (mAdapter.getItemCount() < 1) {
            emptyCellView.setVisibility(View.VISIBLE);
            emptyCellView.loadAd();
        }

        // Created here but attached only in onResume, when the snow setting is on and the view
        // reports cold.
        snowflakesView = new SnowflakesView(this);
    }

    /**
     * In selection mode, back only leaves that mode and keeps the activity open; otherwise it
     * finishes with the exit animation chosen by the transition setting.
     */
    @Override
    public void onBackPressed() {
        if (toSelect) {
            removeSelectionMode();
        } else {
            super.onBackPressed();
            int transitionAnimationOut = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
            overridePendingTransition(R.anim.no_animation, transitionAnimationOut);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();
        // If the view reports no temperature available, nothing about snow is done at all.
        if (!snowflakesView.isTempAvailable()) return;
        if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
            snowflakesView.register(true);
            // snowAdded is needed because onResume runs on every return to the activity, and
            // adding a view that already has a parent throws.
            if (snowflakesView.isCold() && !snowAdded) {
                parentView.addView(snowflakesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                snowAdded = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
        if (isMotion && motionEffect != null)
            motionEffect.setEnabled(false);
    }

    /**
     * Reads every row of "entry", with no filter or ordering, so rows come back in whatever order
     * SQLite returns them; each row becomes a Model of its position and date.
     */
    public ArrayList<Model> getData() {
        ArrayList<Model> lst = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"position"};
        Cursor cursor = db.query("entry", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            int index = cursor.getInt(cursor.getColumnIndex("position"));
            String date = cursor.getString(cursor.getColumnIndex("date"));

            Model objectModel = new Model(index, date);
            lst.add(objectModel);
        }
        cursor.close();
        return lst;
    }

    /**
     * Called by the adapter when selection begins: all four icons fade in, the counter starts at 0
     * and the back icon becomes a close icon.
     */
    @Override
    public void toSelect() {
        animateViewVisibilityFoAll(true);
        numberTextView.setVisibility(View.VISIBLE);
        ((ImageView) actionBar.getChildAt(1)).setImageDrawable(ContextCompat.getDrawable(this, CLOSE_ICON));
        numberTextView.setNumber(0, true);
        toSelect = true;
    }

    @Override
    public void updateCount(int count) {
        numberTextView.setNumber(count, true);
        // With zero selected, all four icons hide. With exactly one, all four show. With two or
        // more, show, copy and share fade out but delete stays, since those three work on a single
        // row. For example, going from 1 to 2 selected hides children 3 to 5, and going back to 1
        // shows them all again.
        if (count < 1)
            animateViewVisibilityFoAll(false);
        else if (count == 1)
            animateViewVisibilityFoAll(true);
        else
            animateViewVisibilityFoAllWithoutDelete(false);
    }

    /**
     * Asks for confirmation first; nothing is removed until the positive button is pressed.
     */
    @Override
    public void delete(ArrayList<Integer> tags) {
        messageDialog = new MessageDialog(this);
        messageDialog.setTitle(getString(R.string.deleteSelectedFavorite));
        messageDialog.setMessage(getString(R.string.deleteFavMessage));
        messageDialog.setNegative(getString(R.string.dialogCancel));
        messageDialog.setPositive(getString(R.string.dialogDelete), view -> {
            // Each tag is passed to deleteRow as the row key, one delete per selected item.
            for (int i = 0; i < tags.size(); i++) {
                int entry = tags.get(i);
                helper.deleteRow(entry);
            }

            //refresh list
            mAdapter.setToSelect(false);
            toSelect = false;
            numberTextView.setVisibility(View.GONE);
            ((ImageView) actionBar.getChildAt(1)).setImageDrawable(ContextCompat.getDrawable(this, BACK_ICON));
            animateViewVisibilityFoAll(false);
            // A new adapter is built from a fresh query because the old one holds the list as it
            // was before the delete; the callback must be set again on it.
            mAdapter = new FavoriteAdapter(this, getData());
            mAdapter.setCallBackListener(this);
            recyclerView.setAdapter(mAdapter);

            messageDialog.dismiss();

            // Only shows the empty state when the delete emptied the list.
            if (emptyCellView != null) {
                if (mAdapter.getItemCount() < 1) {
                    emptyCellView.setVisibility(View.VISIBLE);
                    emptyCellView.loadAd();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Resets every piece of selection state together: counter, icon, flag, the adapter's mode and
     * its selection, and the action icons.
     */
    public void removeSelectionMode() {
        numberTextView.setVisibility(View.GONE);
        ((ImageView) actionBar.getChildAt(1)).setImageDrawable(ContextCompat.getDrawable(this, BACK_ICON));
        toSelect = false;
        mAdapter.setToSelect(false);
        mAdapter.cancel();
        animateViewVisibilityFoAll(false);
    }

    /**
     * Fades and scales one view to fully shown or fully hidden in 150 ms, using the shared
     * itemAnimation.
     */
    private void animateViewVisibility(View view, boolean isVisible) {
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (isVisible) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            itemAnimation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f));

        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());
            itemAnimation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.0f));

        }
        // Clickability changes at once rather than at the end of the fade, so a hiding icon cannot
        // be tapped during its 150 ms.
        view.setClickable(isVisible);
        view.setFocusable(isVisible);
        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared when the set ends or is cancelled, so the next call finds no running
                // animation.
                itemAnimation = null;
            }
        });
        itemAnimation.start();
    }
    /**
     * Same fade as animateViewVisibility, applied to all four action icons at children 2 to 5.
     */
    private void animateViewVisibilityFoAll(boolean isVisible) {
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (isVisible) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            // Each playTogether call adds another pair to the same set with no ordering between
            // pairs, so all eight animators start at once.
            for (int i = 2; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 1.0f),
                        ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.SCALE_Y, 1.0f));
            }
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());

            for (int i = 2; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 0.0f),
                        ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.SCALE_Y, 0.0f));
            }
        }
        // Clickable and focusable follow the target state right away, independent of the
        // animation.
        for (int i = 2; i < 6; i++) {
            actionBar.getChildAt(i).setClickable(isVisible);
            actionBar.getChildAt(i).setFocusable(isVisible);
        }

        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
            }
        });
        itemAnimation.start();
    }
    /**
     * Same as animateViewVisibilityFoAll but limited to children 3 to 5, leaving the delete icon
     * as it is.
     */
    private void animateViewVisibilityFoAllWithoutDelete(boolean isVisible) {
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (isVisible) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            for (int i = 3; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 1.0f),
                        ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.SCALE_Y, 1.0f));
            }
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());

            for (int i = 3; i < 6; i++) {
                itemAnimation.playTogether(ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.ALPHA, 0.0f),
                        ObjectAnimator.ofFloat(actionBar.getChildAt(i), View.SCALE_Y, 0.0f));
            }
        }
        for (int i = 3; i < 6; i++) {
            actionBar.getChildAt(i).setClickable(isVisible);
            actionBar.getChildAt(i).setFocusable(isVisible);
        }

        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimation = null;
            }
        });
        itemAnimation.start();
    }


    /**
     * Dispatches on the tag set in onCreate; every action except delete also leaves selection mode
     * afterward.
     */
    @Override
    public void onClick(View view) {
        switch (view.getTag().toString()) {
            case "delete":
                mAdapter.delete();
                break;

            case "show":
                Intent intent = new Intent(this, OasisActivity.class);
                // OasisActivity receives the adapter's selected row position under the "index"
                // extra.
                intent.putExtra("index", mAdapter.getSelectedRowPosition());
                startActivity(intent);
                int transitionAnimation = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
                overridePendingTransition(transitionAnimation, R.anim.no_animation);
                removeSelectionMode();
                break;

            case "copy":
                // Puts the selected row's data on the clipboard, then gives haptic feedback.
                Utilities.addToClipboard(this,mAdapter.getSelectedRowData());
                Utilities.vibrate(this,70);

                removeSelectionMode();
                break;

            case "share":
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mAdapter.getSelectedRowData());
                // Sends the selected row's data as plain text through the system chooser.
                startActivity(Intent.createChooser(share, ""));
                removeSelectionMode();

                break;
        }

    }
}
