/*
 * Everything the presenter needs from its screen: error and connection-state callbacks, plus the
 * two renderers it reads during attach.
 */
package app.battle.webrtc

import app.ui.controller.ControllerHost
import org.webrtc.SurfaceViewRenderer

interface BatallaWebRtcView : ControllerHost {

    fun showError(error: Throwable)

    fun onConnected()

    fun onDisconnected()

    val localRenderer: SurfaceViewRenderer?
    val remoteRenderer: SurfaceViewRenderer?
}
