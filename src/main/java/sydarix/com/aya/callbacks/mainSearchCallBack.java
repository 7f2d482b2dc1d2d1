/*
 * Callback signalling that the main screen has entered search mode.
 */
package sydarix.com.aya.callbacks;

public interface mainSearchCallBack {
    void OnSearchMode();
}
