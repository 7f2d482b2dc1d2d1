/*
 * Lets the user pick the app language from a list of thirteen names and apply it. Selecting a row
 * stores its position in the static index and animates the action bar's done icon in or out,
 * depending on whether that position differs from the one the screen opened with. Pressing done
 * persists the index, applies the locale and right-to-left flag through LanguageManager, then
 * finishes and relaunches this activity from its own intent with has_changed set, so the new
 * instance reports hasChanged() as true.
 */
package sydarix.com.aya.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TitleHolderCell;

import java.util.ArrayList;

public class LanguageSettings extends BaseActivity {
    
    // parentView instance
    ParentView parentView;
    // holds the back and done buttons
    ActionBar actionBar;
    // shows a list of languages
    CustomCheckGroup languageCheckGroup;
    // holds language custom check elements
    TitleHolderCell languageHolderCell;
    // indicates selected or default locale of application
    static int index, initialIndex;
    // indicates that user has changed a language successfully
    public static boolean hasChanged;
    // animates the visibility of the done button
    private AnimatorSet itemAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first so the flag tells whether this instance is the relaunch started by the done
        // button; a plain open leaves it false.
        hasChanged = getIntent().getBooleanExtra("has_changed", false);

        // initialize an instance of ActionBar & ParentView classes
        actionBar = new ActionBar(this);
        // customize actionBar to be customised with different icons
        ArrayList<Integer> iconsList = new ArrayList<>();
        iconsList.add(R.drawable.menu_done);
        actionBar.addItems(iconsList);
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());
        // The done icon starts fully hidden (alpha 0, zero vertical scale) and only appears once a
        // different language is selected.
        actionBar.getChildAt(2).setAlpha(0);
        actionBar.getChildAt(2).setScaleY(0);
        actionBar.getChildAt(2).setOnClickListener(view -> {
            SetConfig.pushInt(this, "language_index", index);
            SetConfig.setLanguageIndex(index);
            LanguageManager.setLocale(LanguageSettings.this);
            // Right-to-left layout is turned on only for the codes ar, ur and fa; every other
            // index clears it.
            LanguageManager.setIsRtl(LanguageManager.getLanguageCode(index).equals("ar") ||
                    LanguageManager.getLanguageCode(index).equals("ur") ||
                    LanguageManager.getLanguageCode(index).equals("fa"));
            // Finishing and then starting the same intent, now carrying has_changed true,
            // recreates the screen; the alpha_in enter with no exit animation makes the swap
            // appear as a fade.
            finish();
            Intent intent = getIntent();
            intent.putExtra("has_changed", true);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.no_animation);
        });

        // adds ActionBar to ParentView holder
        parentView = new ParentView(this, actionBar);
        setContentView(parentView);

        // customize cells
        languageHolderCell = new TitleHolderCell(this);
        languageHolderCell.setTitle(getString(R.string.mainMenuTitle1));

        // initialize language index
        index = SetConfig.getLanguageIndex();
        initialIndex = index;
        // initialize languages list
        ArrayList<String> languagesList = new ArrayList<>();
        // The position of each name here is the index stored in SetConfig and passed to
        // LanguageManager.getLanguageCode, so reordering the list changes which language a row
        // selects.
        languagesList.add(getString(R.string.english));
        languagesList.add(getString(R.string.arabic));
        languagesList.add(getString(R.string.french));
        languagesList.add(getString(R.string.spanish));
        languagesList.add(getString(R.string.indonesian));
        languagesList.add(getString(R.string.malay));
        languagesList.add(getString(R.string.urdu));
        languagesList.add(getString(R.string.russian));
        languagesList.add(getString(R.string.dutch));
        languagesList.add(getString(R.string.portuguese));
        languagesList.add(getString(R.string.german));
        languagesList.add(getString(R.string.persian));
        languagesList.add(getString(R.string.turkish));

        languageCheckGroup = new CustomCheckGroup(this, languagesList, index, true);
        languageCheckGroup.setOnItemClickListener(index -> {
            // The lambda parameter shadows the static field, hence the class-qualified assignment;
            // picking the original row again hides the done icon.
            LanguageSettings.index = index;
            animateViewVisibility(actionBar.getChildAt(2), LanguageSettings.index != initialIndex);
        });

        // One row per language: 13 rows at 50dp give 650dp, or 884dp on a tablet at 68dp.
        languageHolderCell.addChildView(languageCheckGroup, languagesList.size() * Utilities.dp(Utilities.isTablet() ? 68 : 50));

        parentView.addChildView(languageHolderCell);
    }

    /**<p>
     * indicates that user has changed a language successfully.
     * @return true if so, otherwise false.
     * </p>
     */
    public static boolean hasChanged(){
        return hasChanged;
    }

    /**
     * <p>
     * animates the visibility of a view.
     * </p>
     *
     * @param view    is the custom button view.
     * @param visible whether the view is shown or hidden.
     */
    private void animateViewVisibility(View view, boolean visible) {
        // A running animation is cancelled before the new one starts, so quick repeated selections
        // animate from the current alpha and scale toward the latest target instead of competing.
        if (itemAnimation != null) {
            itemAnimation.cancel();
            itemAnimation = null;
        }
        itemAnimation = new AnimatorSet();
        if (visible) {
            itemAnimation.setInterpolator(new DecelerateInterpolator());
            itemAnimation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f));
        } else {
            itemAnimation.setInterpolator(new AccelerateInterpolator());
            itemAnimation.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.0f));
        }
        itemAnimation.setDuration(150);
        itemAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the reference on end, which also runs after a cancel, leaves nothing to
                // cancel once the 150ms animation has finished.
                itemAnimation = null;
            }
        });
        itemAnimation.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation depends on SetConfig.isTransitionUp, choosing input_method_exit or
        // slide_out_left while the screen underneath does not animate.
        int animId = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, animId);
    }
}
