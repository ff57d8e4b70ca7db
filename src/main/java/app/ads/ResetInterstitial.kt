/*
 * Interstitial gated by the controller's reset-crono delay instead of the group delay.
 */
package app.ads

import android.content.Context

class ResetInterstitial(
    context: Context,
    controller: AdController,
    intersticialId: String)
    : BaseInterstitial(context, controller, intersticialId) {

    override fun canShow(): Boolean {
        return controller.canResetCrono()
    }

}
