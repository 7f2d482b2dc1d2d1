/*
 * Subclass of AnimatedImageDrawable with only a no-argument constructor that calls the superclass
 * constructor.
 */
package sydarix.com.aya.shape;

import android.graphics.drawable.AnimatedImageDrawable;

public class AnimatedDrawable extends AnimatedImageDrawable {


    public AnimatedDrawable() {
        super();
    }
}
