// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// LoadAdError: the error handed to a load callback's onAdFailedToLoad.
// Loads in this stand-in always succeed, so no instance is ever made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
