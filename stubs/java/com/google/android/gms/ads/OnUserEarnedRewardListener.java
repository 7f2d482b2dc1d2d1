// Stand-in for the Google Mobile Ads SDK that never serves an ad: never called, as no rewarded ad
// is ever shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
