// Stand-in for the Google Mobile Ads SDK that never serves an ad: every load fails with NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Runs the failure callback on the main looper after the call returns, as the SDK's
     * asynchronous loads do.
     */
    public static void postNoFill(Callback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailed(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
    }

    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
