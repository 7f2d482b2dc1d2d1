// Stand-in for the Google Mobile Ads SDK that never serves an ad: there are no adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
