package app.storage

import app.config.BuildType
import app.request.UrlBuilder
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

object StorageApi {

    /**
     * The configured storage URL wins; the build-type fallback applies only when it is null.
     */
    private val baseUrl: String = run {
        val configUrl = EnvironmentConfig.storageConfig.urlStorageApi
        if (configUrl != null) return@run configUrl

        // Fallback: derivar según build type
        if (EnvironmentConfig.buildType == BuildType.release) {
            "https://storage.app-host.example/api/"
        } else {
            "https://debug.storage.app-host.example/api/"
        }
    }

    /**
     * Retorna un [UrlBuilder] con base URL y apikey ya configurados.
     * Los endpoints hijos solo necesitan agregar su path.
     */
    fun buildRequest(path: String): UrlBuilder {
        // The key is read on every call rather than cached, so every request carries the current
        // configured value.
        val apiKey = EnvironmentConfig.storageConfig.apiKey

        // The path is appended to the shared base, so callers pass paths relative to the API root.
        return UrlBuilder(baseUrl, path).apply {
            putQueryParam("apikey", apiKey)
        }
    }
}
