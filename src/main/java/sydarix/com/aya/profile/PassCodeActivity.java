/*
 * Builds the passcode settings screen: a switch that turns the lock on or off, rows to create or
 * remove the code and, where the device supports it, a switch for fingerprint unlock. Each row
 * carries a string tag, and onClick switches on that tag to change the in-memory settings in
 * SetConfig and the values kept under "pass_code", "code_enabled" and "useFingerprint". Creating a
 * code goes through createNewCode, which opens a PassCodeDialog. When that dialog closes, the
 * static PassCodeView.newPassCodeCreated flag tells this screen whether a new code was stored, and
 * the enable switch is updated from it.
 */
package sydarix.com.aya.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.FingerprintManagerCompatApi23;
import sydarix.com.aya.PassCodeDialog;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextCellView;
import sydarix.com.aya.components.SwitchButton;
import sydarix.com.aya.theme.Utils;

public class PassCodeActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ParentView parentView;
    SimpleHolderCell simpleHolderCell;
    SwitchButton enableSwitchButton;
    TextView textView;

    TextCellView createNewPassCode;
    SwitchButton fingerprintSwitch;
    TextCellView removePassCode;

    RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        // The action bar's child at index 1 is wired to onBackPressed, so leaving through it also
        // plays the exit animation chosen there.
        actionBar.getChildAt(1).setOnClickListener(v -> onBackPressed());

        parentView = new ParentView(this, actionBar);
        simpleHolderCell = new SimpleHolderCell(this);
        parentView.addChildView(simpleHolderCell);

        // Both flags are read once, when the screen is built; after that the click handlers keep
        // the switches and SetConfig in step.
        final boolean passCodeEnabled = SetConfig.isPassCodeEnabled();
        final boolean useFingerPrint = SetConfig.isUseFingerprint();
        enableSwitchButton = new SwitchButton(this);
        enableSwitchButton.setChecked(passCodeEnabled);
        enableSwitchButton.setTextSource(getString(R.string.enablePasscode));
        // Each tag is the key that onClick switches on, so a tag and its case label must match
        // exactly.
        enableSwitchButton.setTag("enable");
        enableSwitchButton.setOnClickListener(this);
        simpleHolderCell.addView(enableSwitchButton, -1, Utilities.dp(52));

        textView = new TextView(this);
        int p = Utilities.dp(16);
        textView.setPadding(p, p, p, p);
        textView.setBackgroundColor(Utils.getBackgroundSecondaryColor());
        textView.setTextColor(Utils.getTextGrayColor());
        textView.setText(getString(R.string.enablePasscodeDescription));
        textView.setTextSize(14f);
        simpleHolderCell.addChildView(textView, -2);

        createNewPassCode = new TextCellView(this);
        createNewPassCode.addDivider();
        createNewPassCode.setText(getString(R.string.createPasscodeTitle));
        createNewPassCode.setTag("create");
        createNewPassCode.setOnClickListener(this);
        simpleHolderCell.addView(createNewPassCode, -1, Utilities.dp(52));

        // The fingerprint row is built only on API 23 or later with at least one enrolled
        // fingerprint. Otherwise fingerprintSwitch stays null, which is why every later use of it
        // is null-checked.
        final boolean fingerprint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && FingerprintManagerCompatApi23.hasEnrolledFingerprints(this);

        if (fingerprint) {
            fingerprintSwitch = new SwitchButton(this);
            fingerprintSwitch.addBottomDivider();
            fingerprintSwitch.setChecked(useFingerPrint);
            fingerprintSwitch.setTextSource(getString(R.string.unlockWithFingerprint));
            fingerprintSwitch.setTag("fingerPrint");
            fingerprintSwitch.setOnClickListener(this);
            simpleHolderCell.addChildView(fingerprintSwitch, Utilities.dp(52));
        }

        removePassCode = new TextCellView(this);
        removePassCode.setText(getString(R.string.removePasscode));
        removePassCode.setTag("remove");
        removePassCode.setOnClickListener(this);
        removePassCode.setTextColor(0xffe64c70);
        simpleHolderCell.addChildView(removePassCode, Utilities.dp(52));

        // When a code is already enabled, the dialog opens at once in its already-set mode (show
        // is false) before the screen's content is set.
        if (passCodeEnabled) createNewCode(false);
        setContentView(parentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getTag().toString()) {
            case "leave":
                onBackPressed();
                break;
            case "enable":
                // With no stored code, turning the lock on first requires creating one. The switch
                // is not flipped here; the dialog's dismiss listener flips it once a code exists.
                if (SetConfig.getPassCode().isEmpty()) {
                    createNewCode(true);
                } else {
                    // The switch is flipped by hand, and its new state is then written both under
                    // "code_enabled" and to the in-memory flag, so the two stay equal.
                    enableSwitchButton.setChecked(!enableSwitchButton.isChecked());
                    SetConfig.pushBoolean(this, "code_enabled", enableSwitchButton.isChecked());
                    SetConfig.setPassCodeEnabled(enableSwitchButton.isChecked());
                }
                break;
            case "create": {
                // Everything is wiped and the switch forced off before the dialog opens, so the
                // flip in the dismiss listener always lands on checked. Example: switch on, tap
                // create, switch set false, user types four digits, dismiss flips it to true and
                // stores true.
                SetConfig.setPassCode("");
                SetConfig.setPassCodeEnabled(false);
                SetConfig.setUseFingerprint(false);
                SetConfig.remove(this, "pass_code");
                SetConfig.remove(this, "code_enabled");
                SetConfig.remove(this, "useFingerprint");
                enableSwitchButton.setChecked(false);
                if (fingerprintSwitch != null) fingerprintSwitch.setChecked(false);
                createNewCode(true);
            }
            break;
            case "remove":
                // Same reset as the create branch, but no dialog follows, so the lock stays off
                // until a new code is made.
                SetConfig.setPassCode("");
                SetConfig.setPassCodeEnabled(false);
                SetConfig.setUseFingerprint(false);
                SetConfig.remove(this, "pass_code");
                SetConfig.remove(this, "code_enabled");
                SetConfig.remove(this, "useFingerprint");
                enableSwitchButton.setChecked(false);
                if (fingerprintSwitch != null) fingerprintSwitch.setChecked(false);
                break;
            case "fingerPrint":
                if (fingerprintSwitch != null) {
                    // Same pattern as the enable switch: flip, then store the new state under
                    // "useFingerprint" and in memory.
                    fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                    SetConfig.pushBoolean(this, "useFingerprint", fingerprintSwitch.isChecked());
                    SetConfig.setUseFingerprint(fingerprintSwitch.isChecked());
                }
                break;
        }
    }


    private void createNewCode(boolean show) {
        PassCodeDialog dialog = new PassCodeDialog(this);
        // With show true, the dialog gets no activity and is told no code is set, so it asks for a
        // new one. With show false, it gets this activity and the already-set mode.
        dialog.setActivity(show ? null : this);
        dialog.setPassCodeAlreadySet(!show);
        dialog.setOnDismissListener(dialogInterface -> {
            // The flag is set by PassCodeView when four digits are typed in creation mode. It is
            // cleared here so a later dismissal does not flip the switch again. If the dialog is
            // closed without a new code, the switch keeps its state.
            if (PassCodeView.newPassCodeCreated) {
                enableSwitchButton.setChecked(!enableSwitchButton.isChecked());
                SetConfig.pushBoolean(PassCodeActivity.this, "code_enabled", enableSwitchButton.isChecked());
                SetConfig.setPassCodeEnabled(enableSwitchButton.isChecked());
                PassCodeView.newPassCodeCreated = false;
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation depends on the transition setting; the incoming screen gets no
        // animation.
        final int transition = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, transition);
    }
}
