/*
 * Compares the app's current version against optional minimum, target and maximum versions. An
 * unset minimum or maximum reads as Version.zero(), while an unset target stays null. isMinimumMet
 * and isUpdateRequired both go through isOlderThan on the current version.
 */
package app.version

import app.util.version.Version

open class VersionChecker(private val versionActual: Version) {

    private var versionMinima: Version? = null
    private var versionObjetivo: Version? = null
    private var versionMaxima: Version? = null

    var minimumVersion: Version?
        get() = versionMinima ?: Version.zero()
        set(valueMinimo) {
            versionMinima = valueMinimo
        }

    fun setTargetVersion(valueVersion: Version?) {
        versionObjetivo = valueVersion
    }

    var maximumVersion: Version?
        get() = versionMaxima ?: Version.zero()
        set(versionMaxima) {
            this.versionMaxima = versionMaxima
        }

    /**
     * True only when the minimum is not met and the actual version is older than maximumVersion.
     */
    fun isUpdateRequired(): Boolean = !isMinimumMet() && versionActual.isOlderThan(maximumVersion)
    fun isMinimumMet(): Boolean = !versionActual.isOlderThan(minimumVersion)

    /**
     * Uses Version equality; with no target set, this compares against null and is false.
     */
    fun isTargetVersion(): Boolean = versionActual == versionObjetivo
    override fun toString(): String = versionActual.toString()
}
