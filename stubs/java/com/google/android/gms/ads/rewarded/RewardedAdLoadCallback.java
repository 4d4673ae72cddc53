// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// RewardedAdLoadCallback: told the outcome of RewardedAd.load. Each method does nothing
// unless overridden.
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
