// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// FullScreenContentCallback: told about a full-screen ad being shown and dismissed.
// Each method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
