/*
 * Shows the premium interstitial screen to non-premium users, after a short random delay, when
 * AdController allows another showing. The delay runs in a DelayTask, whose completion navigates
 * to InterstitialADPremiumActivity and then tells AdController the ad was shown.
 */
package app.ads;

import app.account.AccountSession;
import app.model.NavigationManager;
import app.process.chain.AsyncProcess;
import app.util.RandomUtils;
import torraria.rapbattle.activitys.InterstitialADPremiumActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.aplicacion.config.EnvironmentAdsConfig;

public class InterstitialDelay implements Interstitial {
  private final AdController adController;

  InterstitialDelay(AdController adController) {
    this.adController = adController;
  }

  private boolean canShow() {
    if (!adController.canShowAgain()) {
      return false;
    }

    return true;
  }

  private boolean isPremiumUser() {
    return AccountSession.isPremiumAccount();
  }

  @Override
  public void show() {
    if (!isPremiumUser() && canShow()) {
      EnvironmentAdsConfig adsConfig = EnvironmentConfig.INSTANCE.getAdsConfig();

      // Elige el retardo según los porcentajes configurados (0 = mínimo, 1 = medio, 2 = máximo).
      int tipoRetardo = RandomUtils.weightedRandomIndex(3, adsConfig.getPorcentajeRetardoMin(), adsConfig.getPorcentajeRetardoMed(), adsConfig.getPorcentajeRetardoMax());
      // Milliseconds. Any index outside 0 to 2 keeps this 100 ms default, so the three configured
      // weights choose between 100, 450 and 900 ms.
      long delay = 100;
      switch (tipoRetardo) {
        case 0:
          delay = 100;
          break;
        case 1:
          delay = 450;
          break;
        case 2:
          delay = 900;
          break;
        default:
      }

      DelayTask delayTask = new DelayTask(delay);
      delayTask.addCompletionListener(r -> {
        NavigationManager.getInstance().navigate(InterstitialADPremiumActivity.class);
        // Until this runs, canShowAgain is not affected, so a second show during the delay also
        // passes canShow.
        adController.markShown();
      });

      delayTask.start();
    }
  }

  private static final class DelayTask extends AsyncProcess<Void> {
    private long delayMs;

    @Override
    protected Void computeResult() {
      if (delayMs > 0) {
        try {
          Thread.sleep(delayMs);
        } catch (InterruptedException ignored) {

        }
      }
      return null;
    }

    private DelayTask(long delayMs) {
      this.delayMs = delayMs;
    }
  }
}
