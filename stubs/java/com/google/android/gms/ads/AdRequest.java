// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// AdRequest: an empty request object, built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
