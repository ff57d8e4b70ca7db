// Stands in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAd (none is ever loaded).
package com.google.android.gms.ads.formats;

/**
 * Lacks AdMob's getImages(), getMediaContent() and destroy().
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getBody();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
