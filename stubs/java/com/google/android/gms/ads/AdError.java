// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// AdError: the error handed to FullScreenContentCallback.onAdFailedToShowFullScreenContent.
// This stand-in never fails, so no instance is ever made; callers only name the type.
package com.google.android.gms.ads;

public class AdError {
}
