// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// InitializationStatus: handed to OnInitializationCompleteListener; carries no data.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
