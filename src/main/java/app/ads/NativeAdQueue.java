/*
 * Supplies native ads to non-premium users from a small in-memory queue. preloadAd requests a
 * batch of ads into the queue ahead of time. Each process from createLoader first takes a queued
 * ad; otherwise it requests a new batch, keeps the first ad that arrives as its result and queues
 * the rest. Premium users get an EmptyProcess and no request is made.
 */
package app.ads;

import android.content.Context;

import app.account.AccountSession;
import app.logging.Logger;
import app.process.chain.BaseProcess;
import app.process.chain.EmptyProcess;
import app.process.chain.Process;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renletra.android.framework.core.errores.ErrorGeneral;

import java.util.LinkedList;
import java.util.Queue;

class NativeAdQueue {
  private static final String TAG = "f";

  private final Context context;
  private final String adUnitId;
  private Queue<UnifiedNativeAd> adQueue;

  NativeAdQueue(Context context, String adUnitId) {
    this.context = context;
    this.adUnitId = adUnitId;
    adQueue = new LinkedList<>();
  }

  Process<UnifiedNativeAd> createLoader() {
    if (isPremiumUser()) {
      return new EmptyProcess<>();
    }

    return new NativeAdLoadTask();
  }

  protected boolean isPremiumUser() {
    return AccountSession.isPremiumAccount();
  }

  void preloadAd() {
    // The size check only decides whether a request starts: with 1 ad queued, a batch of up to 5
    // can bring the queue to 6.
    if (adQueue.size() < 2 && !isPremiumUser()) {
      AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
      builder.forUnifiedNativeAd(ad -> {
        adQueue.add(ad);
      });

      builder.withAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
          Logger.errorMessage(TAG, "Error al cargar auncio nativo [] -> " + i);
        }
      });

      AdLoader adLoader = builder.build();
      adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
  }

  private final class NativeAdLoadTask extends BaseProcess<UnifiedNativeAd> {
    @Override
    protected void doProcess() {
      UnifiedNativeAd ad = adQueue.poll();
      if (ad != null) {
        succeed(ad);
        return;
      }

      AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
      builder.forUnifiedNativeAd(loadedAd -> {
        // Only the first ad of the batch completes this process; later ones from the same batch
        // are kept for the next loader.
        if (!isCompleted()) {
          succeed(loadedAd);
        } else {
          adQueue.add(loadedAd);
        }
      });

      builder.withAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
          Logger.errorMessage(TAG, "Error al cargar auncio nativo [] -> " + i);
          // preloadAd only logs a load failure, but here the process also fails, since a caller is
          // waiting on its result.
          fail(new ErrorGeneral("Error al cargar auncio nativo"));
        }
      });

      AdLoader adLoader = builder.build();
      adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
  }

}
