package app.batalla.online

import android.content.Context
import app.battle.signaling.firebase.OnlineBattleRepository
import app.battle.webrtc.BatallaWebRtcPresenter
import app.battle.webrtc.FirebaseBatallaConnection
import app.webrtc.connection.WebRtcConnectionClient

/**
 * Fábrica que coordina la instanciación de los componentes principales involucrados
 * en una sesión de batalla rap online.
 */
class BatallaOnlineFactory {

    /**
     * Crea la conexión de la batalla con Firebase.
     */
    fun createFirebaseConnection(
        batallaOnlineRTD: OnlineBattleRepository
    ): FirebaseBatallaConnection {
        // Each call builds a new connection over the given repository; nothing is cached here.
        return FirebaseBatallaConnection(batallaOnlineRTD)
    }

    /**
     * Crea el cliente de WebRTC.
     */
    fun createWebRtcClient(context: Context): WebRtcConnectionClient {
        return WebRtcConnectionClient(context)
    }

    /**
     * Construye el gestor de la sesión de batalla a partir del cliente WebRTC y la conexión con Firebase.
     */
    fun createBatallaSession(
        context: Context,
        webRTCConnectionClient: WebRtcConnectionClient,
        firebaseBatallaConnection: FirebaseBatallaConnection,
    ): BatallaWebRtcPresenter {
        // The presenter receives the client and connection created by the other two methods, so
        // they should be built first and passed in.
        return BatallaWebRtcPresenter(context, webRTCConnectionClient, firebaseBatallaConnection)
    }
}
