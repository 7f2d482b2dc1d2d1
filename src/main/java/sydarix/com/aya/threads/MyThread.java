/*
 * Posts, delays and cancels tasks on the main thread through the handler set in Loader; until that
 * handler exists, every call silently does nothing.
 */
package sydarix.com.aya.threads;

public class MyThread {

    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static void runOnUIThread(Runnable task) {
        runOnUIThread(task, 0);
    }

    public static void runOnUIThread(Runnable task, long delay) {
        if (Loader.applicationHandler == null) {
            return;
        }
        // A zero delay posts the task at once; any other value goes to postDelayed in
        // milliseconds.
        if(delay == 0) {
            Loader.applicationHandler.post(task);
        } else {
            Loader.applicationHandler.postDelayed(task, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable task) {
        if (Loader.applicationHandler == null) {
            return;
        }
        Loader.applicationHandler.removeCallbacks(task);
    }

}
