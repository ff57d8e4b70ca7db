// Stands in for AdMob's com.google.android.gms.ads.AdView: a banner slot that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Empty, unlike AdMob, which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
