// Stands in for AdMob's com.google.android.gms.ads.reward.RewardedVideoAd: every load fails with
// ERROR_CODE_NO_FILL through the listener, on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * adUnitId and request are ignored, whereas AdMob requests a video for that unit.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        RewardedVideoAdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
