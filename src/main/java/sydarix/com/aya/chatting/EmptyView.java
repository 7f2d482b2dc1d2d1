/*
 * An empty FrameLayout with no children, layout or drawing of its own.
 */
package sydarix.com.aya.chatting;

import android.content.Context;
import android.widget.FrameLayout;

public class EmptyView extends FrameLayout {
    public EmptyView(Context context) {
        super(context);
    }
}
