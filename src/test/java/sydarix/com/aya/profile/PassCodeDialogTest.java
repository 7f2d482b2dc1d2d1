/*
 * Tests PassCodeDialog's lock and creation modes by typing into the editText of its PassCodeView
 * and idling two simulated seconds for the dialog to react. setUp stores the code 1234 as enabled
 * and turns fingerprint off through SetConfig. The activity given to setActivity decides what back
 * does: a set activity is finished, while null leaves the activity open.
 */
package sydarix.com.aya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sydarix.com.aya.PassCodeDialog;
import sydarix.com.aya.Oasis.Video.Views;

@RunWith(RobolectricTestRunner.class)
public class PassCodeDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // retrieve is called on the activity before any of the SetConfig setters below.
        SetConfig.retrieve(activity);
        SetConfig.setPassCode("1234");
        SetConfig.setPassCodeEnabled(true);
        SetConfig.setUseFingerprint(false);
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theLockRefusesAWrongCodeAndOpensForTheRightOne() {
        PassCodeDialog dialog = new PassCodeDialog(activity);
        dialog.setActivity(activity);
        dialog.Show();
        PassCodeView view = Views.find(dialog.getWindow().getDecorView(), PassCodeView.class);
        assertNotNull(view);

        view.editText.setText("1111");
        wait(2000);
        assertTrue(dialog.isShowing());
        // A wrong four-digit code keeps the lock showing and empties the field for another try.
        assertEquals("", view.editText.getText().toString());

        view.editText.setText("1234");
        wait(2000);
        assertFalse(dialog.isShowing());
        // The right code closes the lock without finishing the activity behind it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheLockClosesTheActivityBehindIt() {
        PassCodeDialog dialog = new PassCodeDialog(activity);
        dialog.setActivity(activity);
        dialog.Show();

        dialog.onBackPressed();

        assertFalse(dialog.isShowing());
        // With an activity set, back closes the dialog and also finishes that activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creatingACodeStoresItAndClosesWhileBackLeavesTheActivityOpen() {
        SetConfig.setPassCode("");
        SetConfig.setPassCodeEnabled(false);
        PassCodeDialog dialog = new PassCodeDialog(activity);
        dialog.setActivity(null);
        // In this mode the digits typed are stored as the new code instead of checked.
        dialog.setPassCodeAlreadySet(false);
        dialog.show();

        Views.find(dialog.getWindow().getDecorView(), PassCodeView.class).editText.setText("4321");
        wait(2000);
        assertFalse(dialog.isShowing());
        // The new code is readable back through SetConfig once the dialog closes.
        assertEquals("4321", SetConfig.getPassCode());

        PassCodeDialog second = new PassCodeDialog(activity);
        second.setActivity(null);
        second.show();
        second.onBackPressed();
        assertFalse(second.isShowing());
        // With a null activity, back closes the dialog and the activity stays open.
        assertFalse(activity.isFinishing());
    }
}
