/*
 * Builds an advanced-settings screen holding one switch that turns snowfall on or off. The click
 * handler flips the switch and saves the new value both through SetConfig.pushBoolean under
 * "showSnow" and in SetConfig's in-memory flag. The screen's onResume and onPause are forwarded to
 * parentView. Leaving the screen plays an exit animation chosen by SetConfig.isTransitionUp.
 */
package sydarix.com.aya.profile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.components.tgparticles.FloatingParticlesView;
import sydarix.com.aya.theme.Utils;

public class AdvancedSettings extends BaseActivity {

    ParentView parentView;

    int color1 = Utils.getActionBarColor();
    int color2 = -14671840;
    boolean toDark = false;
    boolean pause = false;
    ActionBar actionBar;
    SwitchButton snowSwitch;

    TitleHolderCell snowHolderCell;

    ValueAnimator valueAnimator;
    SnowflakesView snowflakesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(AdvancedSettings.this);
        // Child 1 of the action bar gets a click handler that goes through onBackPressed, so the
        // same exit animation plays as with the system back key.
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());
        parentView = new ParentView(AdvancedSettings.this, actionBar);
        setContentView(parentView);

        snowSwitch = new SwitchButton(this);
        snowSwitch.addDescription(getString(R.string.snowFallsDescription));
        snowSwitch.setChecked(SetConfig.isShowSnow());
        snowSwitch.setTextSource(getString(R.string.snowFalls));

        // The handler sets the checked state itself, from the negation of the current state.
        snowSwitch.setOnClickListener(v -> {
            boolean check = !snowSwitch.isChecked();
            snowSwitch.setChecked(check);
            SetConfig.pushBoolean(this, "showSnow", check);
            SetConfig.setShowSnow(check);
            // snowflakesView is only assigned at the end of onCreate, but this runs only on a user
            // click after onCreate has returned. The toast shows only when snow is being enabled
            // and no temperature reading is available; the setting is saved either way.
            if (!snowflakesView.isTempAvailable() && check) {
                Toast.makeText(this, getString(R.string.noTemperatureSensor), Toast.LENGTH_SHORT).show();
            }
        });

        snowHolderCell = new TitleHolderCell(this);
        snowHolderCell.setTitle(getString(R.string.animations));
        snowHolderCell.addChildView(snowSwitch, -2);
        parentView.addChildView(snowHolderCell);

        snowflakesView = new SnowflakesView(this);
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
        int transitionAnim;
        if (SetConfig.isTransitionUp()) {
            transitionAnim = R.anim.input_method_exit;
        } else {
            transitionAnim = R.anim.slide_out_left;
        }
        // Runs after super.onBackPressed: the incoming screen gets no animation, while this one
        // leaves with one of two exit animations.
        overridePendingTransition(R.anim.no_animation, transitionAnim);
    }

    /**
     * Wraps a FloatingParticlesView in a FrameLayout; pause only forwards to setPaused.
     */
    public class ParticlesView extends FrameLayout {
        FloatingParticlesView floatingParticlesView;

        public ParticlesView(Context context) {
            super(context);
            floatingParticlesView = new FloatingParticlesView(context);
            addView(floatingParticlesView);
        }

        public void pause(boolean pause) {
            floatingParticlesView.setPaused(pause);
        }
    }
}
