/*
 * Loads remote configuration, pushes its values into app-wide singletons, and then signals
 * completion. run() sets the defaults and a fetch interval, then fetches and activates. In the
 * completion callback it calls each apply step, then the EnvironmentConfig loaders, and only then
 * the listener. The lateinit fields are assigned only in run(), so the apply methods must run
 * after it.
 */
package app.remoteconfig

import android.content.Context
import com.torraria.rapbattle.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import app.tasks.Task
import app.beat.StatusResult
import app.billing.BillingManager
import app.billing.offers.OfertasManager
import app.billing.product.ProductType
import app.config.BuildType
import app.instrumental.sync.InstrumentalManager
import app.logging.Logger
import app.response.Response
import app.messages.MessageManager
import app.progress.ProgressCache
import app.util.StringUtils
import app.util.version.Version
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import org.json.JSONException
import org.json.JSONObject

class RemoteConfigLoader(private val context: Context) : Task {

    private lateinit var remoteConfig: FirebaseRemoteConfig

    private lateinit var informacionEntorno: EnvironmentConfig

    override fun run(onCompleteListener: () -> Unit) {
        informacionEntorno = EnvironmentConfig.instance
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Defaults from the bundled XML resource supply values for keys that the fetch does not
        // provide.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
        val buildType = EnvironmentConfig.instance.buildType
        val builder = FirebaseRemoteConfigSettings.Builder()
        // Debug builds use a zero minimum fetch interval, so each run fetches fresh values; other
        // builds reuse fetched values for up to 3600 seconds, one hour.
        val cacheExpirationSeconds: Long = if (buildType == BuildType.debug) {
            0
        } else {
            3600
        }
        builder.setMinimumFetchIntervalInSeconds(cacheExpirationSeconds)
        val configSettings = builder.build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The complete listener fires on failure as well as on success, so the apply steps run
        // either way and read the currently active values, which may be the defaults.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            applyVersionInfo()
            applyAppMessage()
            applyDownloadLimits()
            applyLeagueScore()
            applyDefaultProducts()
            // The EnvironmentConfig loaders run after the apply steps and read the same activated
            // config.
            EnvironmentConfig.loadAdsIdsConfig(remoteConfig)
            EnvironmentConfig.loadAdsConfig(remoteConfig)
            EnvironmentConfig.loadGeneralConfig(remoteConfig)
            EnvironmentConfig.loadLeagueConfig(remoteConfig)
            EnvironmentConfig.loadStorageConfig(remoteConfig)

            // Called last, after every value has been applied.
            onCompleteListener()
        }
    }

    private fun applyDownloadLimits() {
        val instrumentalManager = InstrumentalManager.instance
        val limits = instrumentalManager.confLimiteDescargas
        // The limits object reads its own keys from the config.
        limits.load(remoteConfig)
    }

    private fun applyAppMessage() {
        val appMessageJson = remoteConfig.getString("MENSAJE_APP")
        // A blank value means there is no message, and nothing is saved.
        if (StringUtils.isNotBlank(appMessageJson)) {
            val gson = Gson()
            val appMessage = gson.fromJson(appMessageJson, Response::class.java)
            if (appMessage != null) {
                // The parsed response is wrapped as a StatusResult and stored through
                // MessageManager with this loader's context.
                val result = StatusResult(appMessage)
                val messageManager = MessageManager.getInstance()
                messageManager.saveMessage(context, result)
            }
        }
    }

    private fun applyDefaultProducts() {
        val idMensual = remoteConfig.getString("PRODUCTO_DEFAULT_MENSUAL")
        val idAnual = remoteConfig.getString("PRODUCTO_DEFAULT_ANUAL")

        // Monthly and yearly subscription product ids are stored as read, with no check on their
        // content.
        BillingManager.getInstance().putProductId(ProductType.SUS_MENSUAL, idMensual)
        BillingManager.getInstance().putProductId(ProductType.SUS_ANUAL, idAnual)

        val codigosOfertas = remoteConfig.getString("OFERTAS")

        try {
            val gson = Gson()
            // OFERTAS is expected to be a JSON string array such as ["a","b"]; any parse or
            // assignment failure is logged at debug level and leaves productCodes as it was.
            val ofertas = gson.fromJson(codigosOfertas, Array<String>::class.java)
            Logger.instance.debug("CargaAPP", "OFERTAS: $ofertas")
            OfertasManager.instance.productCodes = ofertas
        } catch (e: Throwable) {
            Logger.instance.debugException("CargaAPP", e)
        }
    }

    private fun applyLeagueScore() {
        val progJson = remoteConfig.getString("PUNTOS_LIGA")
        // Text that is not a JSON object leaves the cached value unchanged, with nothing logged.
        try { ProgressCache.instance.json = JSONObject(progJson) }
        catch (ignored: JSONException) { }
    }

    private fun applyVersionInfo() {
        // Reads versionInfo through the field set in run(), so this must not run before it. Each
        // key sets one bound: the latest version is the maximum, the minimum is the minimum, and
        // the beta is the target version.
        val versionInfo = informacionEntorno.versionInfo

        val ultima = remoteConfig.getString("VERSION_ULTIMA")
        val minima = remoteConfig.getString("VERSION_MINIMA")
        val beta = remoteConfig.getString("VERSION_BETA")

        versionInfo.maximumVersion = Version.parse(ultima)
        versionInfo.minimumVersion = Version.parse(minima)
        versionInfo.setTargetVersion(Version.parse(beta))
    }

}
