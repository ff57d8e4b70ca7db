/*
 * Wraps the rewarded video ad instance for one ad unit and listens to its events itself. loadAd
 * requests an ad only when none is loaded, and showIfLoaded shows it and reports whether it did.
 * Closing the video requests the next ad before the close callback runs.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAd implements RewardedVideoAdListener {
  private final RewardedVideoAd rewardedAd;
  private final String adUnitId;
  private CloseCallback closeCallback;
  private LoadCallback loadCallback;
  private RewardCallback rewardCallback;

  RewardedAd(Context context, String adUnitId) {
    this.adUnitId = adUnitId;
    rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
    // Registering this object as listener sends every ad event to the methods below, several of
    // which do nothing.
    rewardedAd.setRewardedVideoAdListener(this);
  }

  @Override
  public void onRewardedVideoAdClosed() {
    loadAd();
    if (closeCallback != null) {
      closeCallback.onClosed();
    }
  }

  @Override
  public void onRewardedVideoAdLoaded() {

  }

  @Override
  public void onRewardedVideoAdOpened() {
  }

  @Override
  public void onRewardedVideoStarted() {
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {

  }

  @Override
  public void onRewardedVideoCompleted() {

  }

  public void loadAd() {
    // The isLoaded check means repeated calls send no request while an ad is already loaded.
    if (!rewardedAd.isLoaded()) {
      AdRequest adRequest = new AdRequest.Builder().build();
      rewardedAd.loadAd(adUnitId, adRequest);
    }
  }

  public void setCloseCallback(CloseCallback closeCallback) {
    this.closeCallback = closeCallback;
  }

  public void setLoadCallback(LoadCallback loadCallback) {
    this.loadCallback = loadCallback;
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    if (loadCallback != null) {
      loadCallback.onLoaded();
    }
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int i) {
    if (rewardCallback != null) {
      rewardCallback.onRewarded(i);
    }
  }

  /**
   * Returns false without requesting an ad when none is loaded; a caller that wants one later must
   * call loadAd.
   */
  public boolean showIfLoaded() {
    if (rewardedAd.isLoaded()) {
      rewardedAd.show();
      return true;
    }

    return false;
  }

  public interface CloseCallback {
    void onClosed();
  }

  public interface LoadCallback {
    void onLoaded();
  }

  public interface RewardCallback {
    void onRewarded(int recompensas);
  }
}
