/*
 * Creates a handler on the main looper when the application starts, so other code can post work to
 * the UI thread.
 */
package sydarix.com.aya.threads;

import android.app.Application;
import android.os.Handler;

public class Loader extends Application {


    public static volatile Handler applicationHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        applicationHandler = new Handler(getMainLooper());
    }
}
