/*
 * Declares a single callback method, toListen, which takes no arguments and returns nothing.
 */
package sydarix.com.aya.paint;

public interface listen {
    void toListen();
}
