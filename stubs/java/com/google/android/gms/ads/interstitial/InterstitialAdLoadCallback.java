// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// InterstitialAdLoadCallback: told the outcome of InterstitialAd.load. Each method does
// nothing unless overridden.
package com.google.android.gms.ads.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
