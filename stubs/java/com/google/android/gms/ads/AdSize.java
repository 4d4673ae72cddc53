// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// AdSize: an opaque banner size; the stand-in AdView shows nothing, so it carries no data.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AdSize {

    private AdSize() {
    }

    /** Returns a banner size for the given width in dp (ignored by this stand-in). */
    @NonNull
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(@NonNull Context context, int width) {
        return new AdSize();
    }
}
