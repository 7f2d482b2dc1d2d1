/*
 * Reports the load result as true or false, and full-screen ad dismissal.
 */
package sydarix.com.aya.monetize.adsManager;

public interface AdLoadingCallback {
    void loadingCallback(boolean loaded);

    void onDismissed();
}
