/*
 * A bare FrameLayout that Adapter creates as each chat row's view.
 */
package sydarix.com.aya.chatting;

import android.content.Context;
import android.widget.FrameLayout;

public class MessageView extends FrameLayout {
    public MessageView(Context context) {
        super(context);
    }
}
