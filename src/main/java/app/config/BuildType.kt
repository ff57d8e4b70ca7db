package app.config

/**
 * Canal de distribución del build.
 */
enum class BuildType {
    /**
     * Only release selects the production storage fallback URL; every other value uses the debug
     * one.
     */
    debug, pruebas, pre, release
}
