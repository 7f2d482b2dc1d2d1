/*
 * Callback asking a listener to reapply its theme for a given integer.
 */
package sydarix.com.aya.callbacks;

public interface updateThemeBrand {
    void updateTheme(int themeOrient);
}
