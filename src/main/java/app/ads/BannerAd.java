/*
 * Wraps a banner AdView: attachTo creates the view with the current ad unit and size and adds it
 * to a ViewGroup, after which loadAd requests an ad.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {
  private String adUnitId;
  private AdView adView;
  private AdSize adSize;
  private boolean attached;

  BannerAd(String adUnitId) {
    this.adSize = AdSize.SMART_BANNER;
    this.attached = false;
    this.adUnitId = adUnitId;
  }

  /**
   * Only affects views created by later attachTo calls, since the size is copied into the AdView
   * when it is built.
   */
  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void attachTo(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
    Context context = viewGroup.getContext();
    this.adView = new AdView(context);
    this.adView.setAdSize(this.adSize);
    this.adView.setAdUnitId(adUnitId);
    if (layoutParams == null) {
      viewGroup.addView(this.adView);
    } else {
      viewGroup.addView(this.adView, layoutParams);
    }
    attached = true;
  }

  public void loadAd() {
    // Before attachTo there is no AdView, so the request is skipped.
    if (attached) {
      AdRequest adRequest = new AdRequest.Builder().build();
      this.adView.loadAd(adRequest);
    }
  }
}
