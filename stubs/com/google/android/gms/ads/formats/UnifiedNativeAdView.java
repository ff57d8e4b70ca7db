// Stands in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAdView: holds the asset
// views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {

    private View headlineView, iconView, advertiserView, starRatingView, bodyView, priceView, storeView, callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getAdvertiserView() { return advertiserView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public View getStarRatingView() { return starRatingView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setPriceView(View view) { priceView = view; }

    public View getPriceView() { return priceView; }

    public void setStoreView(View view) { storeView = view; }

    public View getStoreView() { return storeView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    /**
     * Only stores the ad, unlike AdMob, which registers the asset views for click and impression
     * tracking.
     */
    public void setNativeAd(UnifiedNativeAd ad) { nativeAd = ad; }
}
