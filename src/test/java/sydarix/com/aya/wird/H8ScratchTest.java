package sydarix.com.aya.wird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sydarix.com.aya.index.IndexActivity;
import sydarix.com.aya.R;

@RunWith(RobolectricTestRunner.class)
public class H8ScratchTest {
    Application app = RuntimeEnvironment.getApplication();
    @Test
    public void smoke() {
        read r = Robolectric.buildActivity(read.class, new Intent(app, read.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        r.themeImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        r.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        for (int i = 0; i < 20; i++) r.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        r.switcFingerImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        r.switcFingerImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH size " + r.size + " dark " + r.isDark + " title " + r.title.getText());
        IndexActivity ia = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) ia.findViewById(android.R.id.content)).getChildAt(0)).findViewById(android.R.id.content);
        System.out.println("SCRATCH ok");
    }
}
