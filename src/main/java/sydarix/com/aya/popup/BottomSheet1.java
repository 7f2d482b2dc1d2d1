package sydarix.com.aya.popup;

import android.content.Context;

/**
 * The bottom sheet of the video maker screens; it looks and works as BottomSheet does.
 */
public class BottomSheet1 extends BottomSheet {

    public BottomSheet1(Context context) {
        super(context);
    }
}
