/*
 * Declares an empty class with no fields or methods.
 */
package sydarix.com.aya.wird;

public class repeat
{
}
