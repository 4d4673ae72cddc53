// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// RewardItem: the reward handed to OnUserEarnedRewardListener; callers read nothing from it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {

    RewardItem() {
    }
}
