/*
 * Process-wide holder of environment settings. It has a fixed build type and app version, plus
 * five config objects that start as defaults. Each load method reads one Firebase Remote Config
 * key, parses its JSON with Gson into the matching type and swaps in the result. The setters are
 * private, so only these load methods change the values, and the methods can run in any order.
 */
package torraria.rapbattle.aplicacion.environment

import app.config.BuildType
import app.logging.Logger
import app.util.version.Version
import app.version.VersionChecker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import torraria.rapbattle.aplicacion.config.AdsIdsData
import torraria.rapbattle.aplicacion.config.ConfEntornoStorageData
import torraria.rapbattle.aplicacion.config.EnvironmentAdsConfig
import torraria.rapbattle.aplicacion.config.GeneralEnvData
import torraria.rapbattle.aplicacion.config.LeagueEnvData
import java.lang.reflect.Type

object EnvironmentConfig {

    /**
     * Always the release constant, because valueOf is given a fixed name.
     */
    val buildType: BuildType = BuildType.valueOf("release")

    val versionInfo: VersionChecker = VersionChecker(Version.parse("5.7.4"))

    // Falls back to the given default when the JSON cannot be parsed or yields nothing.
    private fun <T> parsearODefecto(json: String, type: Type, defecto: T): T {
        // The raw JSON is logged before parsing, so it shows up in the log even when parsing
        // fails.
        Logger.debug("InformacionEntorno", json)
        // Catching Throwable means malformed JSON or a type mismatch is logged here and never
        // reaches the caller.
        return try {
            Gson().fromJson<T>(json, type) ?: defecto
        } catch (t: Throwable) {
            Logger.errorException("InformacionEntorno", t)
            defecto
        }
    }

    var adsIdsConfig = AdsIdsData()
        private set
    @JvmStatic
    var adsConfig = EnvironmentAdsConfig()
        private set
    var storageConfig = ConfEntornoStorageData()
        private set
    @JvmStatic
    var leagueConfig = LeagueEnvData()
        private set
    @JvmStatic
    var generalConfig = GeneralEnvData()
        private set

    /**
     * Lets Java code reach the object as a plain static field as well as through getInstance.
     */
    @JvmField
    val instance: EnvironmentConfig = this

    @JvmStatic
    fun getInstance() = this

    fun clear() {

    }

    fun loadAdsConfig(
        remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("CONF_ENTORNO_ADS")
        // The anonymous TypeToken subclass keeps the full target type for Gson to parse into.
        val type = object : TypeToken<EnvironmentAdsConfig>() {}.type
        // The current value is the fallback, so a bad payload keeps what was loaded before instead
        // of resetting. For example, a valid load followed by malformed JSON leaves the first
        // result in place.
        adsConfig = parsearODefecto(json, type, adsConfig)
    }

    fun loadAdsIdsConfig(
        remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("CONF_ENTORNO_ADS_IDS")
        val type = object : TypeToken<AdsIdsData>() {}.type
        adsIdsConfig = parsearODefecto(json, type, adsIdsConfig)
    }

    fun loadStorageConfig(
        remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("CONF_ENTORNO_STORAGE")
        val type = object : TypeToken<ConfEntornoStorageData>() {}.type
        storageConfig = parsearODefecto(json, type, storageConfig)
    }

    fun loadLeagueConfig(
        remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("CONF_ENTORNO_LIGA")
        val type = object : TypeToken<LeagueEnvData>() {}.type
        leagueConfig = parsearODefecto(json, type, leagueConfig)
    }

    fun loadGeneralConfig(
        remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("CONF_ENTORNO_GENERAL")
        val type = object : TypeToken<GeneralEnvData>() {}.type
        generalConfig = parsearODefecto(json, type, generalConfig)
    }
}
