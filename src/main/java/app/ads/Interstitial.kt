/*
 * Common contract: anything displayable on demand through show().
 */
package app.ads

interface Interstitial {

    fun show()

    companion object

}
