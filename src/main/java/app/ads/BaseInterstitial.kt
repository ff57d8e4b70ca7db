/*
 * Wraps an InterstitialAd for one unit id, whose listener requests a new ad after each close. show
 * does nothing for premium accounts or while canShow is false. Otherwise it picks a delay of 0,
 * 450 or 900 ms, runs a DelayTask, and then shows the loaded ad or opens
 * InterstitialADPremiumActivity instead. Either way the controller marks the time. Subclasses
 * change only canShow.
 */
package app.ads

import android.content.Context
import app.account.AccountSession
import app.model.NavigationManager
import app.process.chain.AsyncProcess
import app.process.chain.CompletionListener
import app.process.chain.ProcessResult
import app.util.RandomUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import torraria.rapbattle.activitys.InterstitialADPremiumActivity
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

open class BaseInterstitial(
    context: Context,
    val controller: AdController,
    intersticialId: String)
    : Interstitial {

    private val ad: InterstitialAd = InterstitialAd(context)

    /**
     * Hook that ResetInterstitial overrides to use the reset-crono delay.
     */
    protected open fun canShow(): Boolean {
        return controller.canShowAgain()
    }

    protected fun isBlocked(): Boolean {
        return AccountSession.isPremiumAccount
    }

    init {
        ad.setAdUnitId(intersticialId)
        ad.setAdListener(ReloadingAdListener())
    }

    fun loadAd() {
        // Skips the request when an ad is already loaded or the account is premium.
        if (!ad.isLoaded && !isBlocked()) {
            val adRequest = AdRequest.Builder().build()
            ad.loadAd(adRequest)
        }
    }

    override fun show() {
        if (!isBlocked() && canShow()) {
            val adsConfig = EnvironmentConfig.adsConfig
            // The configured min, med and max percentages go to weightedRandomIndex. Its index 0,
            // 1 or 2 selects the delay below.
            val index = RandomUtils.weightedRandomIndex(3,
                adsConfig.porcentajeRetardoMin, adsConfig.porcentajeRetardoMed, adsConfig.porcentajeRetardoMax)
            val delay = when (index) {
                0 -> 0L
                1 -> 450L
                2 -> 900L
                else -> 0L
            }
            // Checked before the delay starts, so a load that finishes during the delay still
            // takes the fallback path.
            if (ad.isLoaded) {
                DelayTask(delay).apply {
                    addCompletionListener(object : CompletionListener<Void> {
                        override fun onComplete(result: ProcessResult<Void>) {
                            ad.show()
                            // The time is marked only after the delay, so a second show during the
                            // delay still passes canShow.
                            controller.markShown()
                        }
                    })
                    start()
                }
            } else {
                DelayTask(delay).apply {
                    addCompletionListener(object : CompletionListener<Void> {
                        override fun onComplete(result: ProcessResult<Void>) {
                            NavigationManager.getInstance().navigate(InterstitialADPremiumActivity::class.java)
                            controller.markShown()
                        }
                    })
                    start()
                }
                // Starts loading right away, in parallel with the delay, so a later show may find
                // an ad ready.
                loadAd()
            }
        }
    }

    private inner class ReloadingAdListener : AdListener() {

        override fun onAdClosed() {
            loadAd()
        }

    }

    /**
     * Sleeps for the given millis inside computeResult and skips sleeping for 0. An interrupt ends
     * the sleep early and the task still completes with a null result.
     */
    private class DelayTask(private val delayMillis: Long) : AsyncProcess<Void>() {

        override fun computeResult(): Void? {
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis)
                } catch (e: InterruptedException) {
                }

            }
            return null
        }

    }

}
