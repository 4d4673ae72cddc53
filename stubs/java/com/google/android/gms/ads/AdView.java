// Stand-in for the Google Mobile Ads SDK (the real SDK cannot be had here).
// AdView: a banner view that shows nothing and takes no room; setting the unit id or size and
// loading do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class AdView extends View {

    public AdView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        // Nothing to do: no ad is ever fetched.
    }

    public void setAdSize(@NonNull AdSize adSize) {
        // Nothing to do: the view stays empty.
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        // Nothing to do: no ad is ever fetched or shown.
    }
}
