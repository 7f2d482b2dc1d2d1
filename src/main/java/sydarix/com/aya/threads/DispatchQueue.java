package sydarix.com.aya.threads;

import android.os.HandlerThread;

/**
 * A named background thread with its own message queue. It starts as soon as it is created.
 */
public class DispatchQueue extends HandlerThread {

    public DispatchQueue(String name) {
        super(name);
        start();
    }
}
