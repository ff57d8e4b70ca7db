/*
 * Contract for the two dependencies that the application's component graph exposes.
 */
package torraria.rapbattle.aplicacion

import app.ui.bind.OnlineFragmentCallback
import torraria.rapbattle.activitys.batallasonline.BatallaOnlineCallback

interface AppComponent {
    val battleComponent: BatallaOnlineCallback
    val dataComponent: OnlineFragmentCallback
}
