/*
 * Declares a public class with no fields or methods.
 */
package sydarix.com.aya.notify;

public class PushNotificationHelper {
}
