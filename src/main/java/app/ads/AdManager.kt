/*
 * Holds the app's ad units in one singleton. init builds the interstitials and native queues once,
 * and only when the network is connected; every call then asks each unit to load. Banner getters
 * return a new BannerAd only after init, when the config enables it and the account is not
 * premium. Interstitial getters return the unit built by init or, if none exists, an
 * InterstitialDelay. They return null when the config flag is off. Every unit gets the same
 * AdController, so showing any one restarts the wait for all.
 */
package app.ads

import android.content.Context
import app.account.AccountSession
import app.android.util.AndroidUtils
import app.config.BuildType
import app.process.chain.EmptyProcess
import app.process.chain.Process
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

object AdManager {

    /**
     * Set only inside init's network-checked block, so an init without network leaves it false and
     * a later init retries.
     */
    private var initialized: Boolean = false

    /**
     * Each stays null until init runs with network. The optional ones also stay null when their
     * config flag is off at that moment.
     */
    private var cronoAd: BaseInterstitial? = null
    private var resetCronoAd: BaseInterstitial? = null
    private var listaInstrumentalesAd: BaseInterstitial? = null
    private var exploraMasAd: BaseInterstitial? = null
    private var destacadosAd: BaseInterstitial? = null
    private var finBatallaAd: BaseInterstitial? = null
    private var publicacionesNativeQueue: NativeAdQueue? = null
    private var exploraMasNativeQueue: NativeAdQueue? = null

    /**
     * Shared by every interstitial and InterstitialDelay made here, so markShown from one delays
     * all the others.
     */
    private val controller = AdController()

    val baseAppBanner: BannerAd?
        get() {
            if (!initialized) return null
            if (!EnvironmentConfig.adsConfig.showBannerBaseApp) return null
            if (AccountSession.isPremiumAccount) return null
            val adsIds = EnvironmentConfig.adsIdsConfig
            // Only release builds use the configured unit id. Any other build type gets the fixed
            // id below.
            val unitId: String = if (EnvironmentConfig.buildType == BuildType.release)
                adsIds.baseAppBanner
            else
                "ca-app-pub-3940256099942544/6300978111"
            return BannerAd(unitId)
        }

    val exploraMasBanner: BannerAd?
        get() {
            if (!initialized) return null
            if (!EnvironmentConfig.adsConfig.showBannerExploraMas) return null
            if (AccountSession.isPremiumAccount) return null
            val adsIds = EnvironmentConfig.adsIdsConfig
            val unitId: String = if (EnvironmentConfig.buildType == BuildType.release)
                adsIds.exploraMasBanner
            else
                "ca-app-pub-3940256099942544/6300978111"
            return BannerAd(unitId)
        }

    val usuariosOnlineBanner: BannerAd?
        get() {
            if (!initialized) return null
            if (!EnvironmentConfig.adsConfig.showBannerUsuariosOnline) return null
            if (AccountSession.isPremiumAccount) return null
            // Also returns null whenever the base app banner is enabled, so for one config only
            // one of these two banners is produced.
            if (EnvironmentConfig.adsConfig.showBannerBaseApp) return null
            val adsIds = EnvironmentConfig.adsIdsConfig
            val unitId: String = if (EnvironmentConfig.buildType == BuildType.release)
                adsIds.usuariosOnlineBanner
            else
                "ca-app-pub-3940256099942544/6300978111"
            return BannerAd(unitId)
        }

    /**
     * Never null. Before init, each access builds a fresh InterstitialDelay on the shared
     * controller.
     */
    val cronoInterstitial: Interstitial
        get() = cronoAd ?: InterstitialDelay(controller)

    /**
     * The flag is read on every access, but exploraMasAd exists only if the flag was on during
     * init. If the flag is turned on later, this yields an InterstitialDelay.
     */
    val exploraMasInterstitial: Interstitial?
        get() {
            return if (EnvironmentConfig.adsConfig.showIntersticialExploraMas)
                exploraMasAd ?: InterstitialDelay(controller)
            else
                null
        }

    val finBatallaInterstitial: Interstitial?
        get() {
            return if (EnvironmentConfig.adsConfig.showIntersticialFinBatallaOnline)
                finBatallaAd ?: InterstitialDelay(controller)
            else
                null
        }

    val listaInstrumentalesInterstitial: Interstitial
        get() = listaInstrumentalesAd ?: InterstitialDelay(controller)

    /**
     * Each access asks the queue for a new loader. Without a queue it returns an EmptyProcess.
     */
    val publicacionesNative: Process<UnifiedNativeAd>
        get() = publicacionesNativeQueue?.createLoader() ?: EmptyProcess()

    val destacadosInterstitial: Interstitial?
        get() {
            return if (EnvironmentConfig.adsConfig.showIntersticialDestacados)
                destacadosAd ?: InterstitialDelay(controller)
            else
                null
        }

    val resetCronoInterstitial: Interstitial
        get() = resetCronoAd ?: InterstitialDelay(controller)

    /**
     * Not gated by initialized or premium. Every call builds a new RewardedAd, passing the
     * nullable context through.
     */
    fun createDescargarVideo(context: Context?): RewardedAd {
        val adsIds = EnvironmentConfig.adsIdsConfig
        val unitId: String = if (EnvironmentConfig.buildType == BuildType.release)
            adsIds.descargarBasesVideo
        else
            "ca-app-pub-3940256099942544/5224354917"
        return RewardedAd(context, unitId)
    }

    fun createModoPremiumVideo(context: Context?): RewardedAd {
        val adsIds = EnvironmentConfig.adsIdsConfig
        val unitId: String = if (EnvironmentConfig.buildType == BuildType.release)
            adsIds.modoPremiumVideo
        else
            "ca-app-pub-3940256099942544/5224354917"
        return RewardedAd(context, unitId)
    }

    fun init(context: Context) {
        val adsConfig = EnvironmentConfig.adsConfig
        val adsIds = EnvironmentConfig.adsIdsConfig
        // Unlike the getters, which test for release, this tests for debug. A build type that is
        // neither debug nor release gets the configured ids here but fixed ids from the banner
        // getters.
        val debug = EnvironmentConfig.buildType == BuildType.debug

        // Both the MobileAds.initialize call and the unit construction sit behind this check, so
        // they happen at most once per process.
        if (!initialized && AndroidUtils.isNetworkConnected(context)) {
            MobileAds.initialize(context)

            cronoAd = BaseInterstitial(
                context, controller,
                if (debug) "ca-app-pub-3940256099942544/1033173712"
                else adsIds.cronoIntersticial
            )
            // A ResetInterstitial, so it waits on the reset-crono delay rather than the group
            // delay.
            resetCronoAd = ResetInterstitial(
                context, controller,
                if (debug) "ca-app-pub-3940256099942544/1033173712"
                else adsIds.resetCronoIntersticial
            )
            listaInstrumentalesAd = BaseInterstitial(
                context, controller,
                if (debug) "ca-app-pub-3940256099942544/1033173712"
                else adsIds.listaInstrumentalesIntersticial
            )

            if (adsConfig.showIntersticialDestacados) {
                // The destacados unit uses the listaPublicacionesIntersticial id.
                destacadosAd = BaseInterstitial(
                    context, controller,
                    if (debug) "ca-app-pub-3940256099942544/1033173712"
                    else adsIds.listaPublicacionesIntersticial
                )
            }

            if (adsConfig.showIntersticialExploraMas) {
                exploraMasAd = BaseInterstitial(
                    context, controller,
                    if (debug) "ca-app-pub-3940256099942544/1033173712"
                    else adsIds.listaExploraMasIntersticial
                )
            }

            if (adsConfig.showIntersticialFinBatallaOnline) {
                val adUnitId = if (debug)
                    "ca-app-pub-3940256099942544/1033173712"
                else
                    adsIds.finBatallaOnlineIntersticial
                finBatallaAd = BaseInterstitial(context, controller, adUnitId)
            }

            // Both native queues depend on this single showNativosPublicaciones flag.
            if (adsConfig.showNativosPublicaciones) {
                publicacionesNativeQueue = NativeAdQueue(
                    context,
                    if (debug) "ca-app-pub-3940256099942544/2247696110"
                    else adsIds.listaPublicacionesNativo
                )
                exploraMasNativeQueue = NativeAdQueue(
                    context,
                    if (debug) "ca-app-pub-3940256099942544/1044960115"
                    else adsIds.listaExploraMasNativo
                )
            }

            // Set last, so only a completed setup marks the manager as initialized.
            initialized = true
        }

        // Runs on every init, initialized or not. Units built earlier load again, and loadAd
        // itself skips units that are already loaded or belong to a premium account.
        cronoAd?.loadAd()
        resetCronoAd?.loadAd()
        listaInstrumentalesAd?.loadAd()
        destacadosAd?.loadAd()
        exploraMasAd?.loadAd()
        finBatallaAd?.loadAd()
        publicacionesNativeQueue?.preloadAd()
        exploraMasNativeQueue?.preloadAd()
    }
}
