/*
 * Empty public class with no fields, constructors or methods.
 */
package sydarix.com.aya.drawable;

public class MotionBackgroundDrawable1 {
}
