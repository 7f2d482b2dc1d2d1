// Stand-in for the Google Mobile Ads SDK that never serves an ad: an empty frame, as no media is
// ever loaded.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
