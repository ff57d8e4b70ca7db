// Stands in for AdMob's com.google.android.gms.ads.MobileAds: initialises; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static boolean initialized;
    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized void initialize(Context context) {
        // Starts nothing, unlike AdMob, which initialises the SDK here.
        initialized = true;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
        return rewardedVideoAd;
    }
}
