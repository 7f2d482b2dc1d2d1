package sydarix.com.aya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import sydarix.com.aya.profile.PassCodeView;
import sydarix.com.aya.theme.Utils;

/**
 * Full-screen passcode screen around PassCodeView: the lock asked for when a passcode is set, or
 * the screen that creates a new one. It closes once the right code (or a new code) is typed. A
 * wrong code is refused by the view and the screen stays.
 */
public class PassCodeDialog extends Dialog {

    private final PassCodeView passCodeView;
    private Activity activity;

    public PassCodeDialog(Context context) {
        super(context, R.style.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        passCodeView = new PassCodeView(context);
        passCodeView.setOnFinished(finished -> {
            if (finished)
                dismiss();
        });
        setContentView(passCodeView);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Utils.getBackgroundColor()));
        Utilities.setSystemBarsColors(window, Utils.getBackgroundColor());
        SystemBars.setLightStatusBar(window, !Utils.isDark());
        SystemBars.setLightNavigationBar(window, !Utils.isDark());
    }

    /**
     * The activity behind the lock. Back on the lock closes it, so it can't be reached without
     * the code. With null, Back only closes this screen.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * true asks for the existing code; false creates a new one.
     */
    public void setPassCodeAlreadySet(boolean passCodeAlreadySet) {
        passCodeView.setPassCodeAlreadySet(passCodeAlreadySet);
    }

    /**
     * Shows the lock.
     */
    public void Show() {
        show();
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (activity != null)
            activity.finish();
    }
}
