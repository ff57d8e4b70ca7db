/*
 * Callback that receives the activity once an online battle is ready.
 */
package torraria.rapbattle.activitys.batallasonline

interface BatallaOnlineCallback {
    fun onBatallaReady(batallaOnlineActivity: BatallaOnlineActivity?)
}
