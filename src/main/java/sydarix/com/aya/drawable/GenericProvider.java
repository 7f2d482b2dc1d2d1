/*
 * Single-method interface that turns an input of type F into a T.
 */
package sydarix.com.aya.drawable;

public interface GenericProvider<F, T> {

    T provide(F data);

}
