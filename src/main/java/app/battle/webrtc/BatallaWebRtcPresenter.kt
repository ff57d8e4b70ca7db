/*
 * Connects a screen's local and remote video renderers to a WebRTC connection client, using
 * FirebaseBatallaConnection as the signaling channel. attach registers a ConnectionListener and
 * initializes the client. startCall and joinCall either act at once or, if the client is not ready
 * yet, set a pending flag that onReset replays. onReconnecting fetches ICE servers, picks a camera
 * capturer (front camera first) and connects. Errors are logged, shown on the view and end with
 * disconnect.
 */
package app.battle.webrtc

import android.content.Context
import app.firestore.ice.data.IceServerRepository
import app.firestore.ice.model.FStrIceServer as FirestoreIceServer
import app.ui.controller.BaseController
import com.renletra.android.framework.core.errores.ErrorGeneral
import app.logging.Logger
import party.signaling.PartyOptions
import app.webrtc.connection.PartyCallConfig
import app.webrtc.connection.PartyConnectionConfig
import app.webrtc.connection.PartyObserver
import app.webrtc.connection.WebRtcConnectionClient
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

/**
 * Tag used for every log call in this file.
 */
private const val TAG = "BatallaOnline#WebRtcServiceController"

class BatallaWebRtcPresenter(
        private val context: Context,
        private val webRTCConnectionClient: WebRtcConnectionClient,
        private val firebaseBatallaConnection: FirebaseBatallaConnection
) : BaseController<BatallaWebRtcView>() {

    /**
     * Set when startCall runs before onReset has marked the client ready; onReset clears it and
     * replays startCall.
     */
    private var pendingOffer: Boolean = false
    /**
     * Same as pendingOffer, but for joinCall, replayed as createOffer.
     */
    private var pendingJoin: Boolean = false
    /**
     * Set to true only in onReset and back to false in disconnect, so calls after a disconnect are
     * deferred again.
     */
    private var connected: Boolean = false

    /**
     * Read by onSessionDescription and by the replayed startCall, so startCall or joinCall must
     * run before either of them.
     */
    private lateinit var idBatalla: String

    /**
     * Copied from the view in attach; createPeerConnection unwraps both with !!, so the view must
     * supply non-null renderers.
     */
    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null

    override fun attach(activity: BatallaWebRtcView) {
        super.attach(activity)

        localRenderer = activity.localRenderer
        remoteRenderer = activity.remoteRenderer

        val config = PartyConnectionConfig.Builder().apply {
            setName("BatallaOnline#WebRTCConnectionClient")
        }.build()

        // Each attach registers a new ConnectionListener instance before initializing the client.
        webRTCConnectionClient.registerObserver(ConnectionListener())
        webRTCConnectionClient.initialize(config)
    }

    override fun detach() {
        // Detaching always tears down the call, which also clears the signaling options.
        super.detach()
        disconnect()
    }

    /**
     * Publishes options for this id with enabled false. Example: startCall("b1") before the client
     * is ready only sets pendingOffer; the next onReset sends the options for "b1".
     */
    fun startCall(idBatalla: String) {
        this.idBatalla = idBatalla

        val options = PartyOptions.Builder().apply {
            setPartyId(idBatalla)
            setEnabled(false)
        }.build()

        if(connected)
            firebaseBatallaConnection.sendOptions(options)
        else
            pendingOffer = true
    }

    /**
     * The offer created here reaches onSessionDescription, which then publishes the options with
     * enabled true.
     */
    fun joinCall(idBatalla: String) {
        this.idBatalla = idBatalla

        if(connected)
            webRTCConnectionClient.createOffer()
        else
            pendingJoin = true
    }

    fun disconnect() {
        connected = false
        firebaseBatallaConnection.clearOptions()
        webRTCConnectionClient.disconnect()
    }

    fun setMuted(muted: Boolean) {
        // Inverted, because the client expects an enabled flag, not a muted flag.
        webRTCConnectionClient.setAudioEnabled(!muted)
    }

    fun stopVideo() {
        webRTCConnectionClient.stopVideoCapture()
    }

    fun resumeVideo() {
        webRTCConnectionClient.restartVideoCapture()
    }

    /**
     * Does two passes: front cameras first, then the rest. It returns the first capturer that is
     * not null. Example: with cameras [back0, front1], front1 is tried first. It returns null only
     * when no camera yields a capturer.
     */
    private fun findCapturer(enumerator: CameraEnumerator): VideoCapturer? {
        val cameras = enumerator.deviceNames

        //Busca una camra frontal
        Logger.instance.trace(TAG, "Buscando camaras frontales")
        for(camara in cameras) {
            if(enumerator.isFrontFacing(camara)) {
                Logger.instance.trace(TAG, "Creando capturador de camara frontal")
                val capturador = enumerator.createCapturer(camara, null)

                if(capturador != null) {
                    return capturador
                }
            }
        }

        //Si no hay frontal busca el resto
        Logger.instance.trace(TAG, "Buscando otras camaras")
        for(camara in cameras) {
            if(!enumerator.isFrontFacing(camara)) {
                Logger.instance.trace(TAG, "Creando capturados para otra camara")
                val capturador = enumerator.createCapturer(camara, null)

                if(capturador != null) {
                    return capturador
                }
            }
        }

        return null
    }

    private fun createVideoCapturer(): VideoCapturer? {
        Logger.instance.trace(TAG, "Creating capturer using camera2 API.")

        val enumerator = Camera2Enumerator(context)
        // Turns "no camera found" into ErrorGeneral, so this method never actually returns null.
        val capturador = findCapturer(enumerator) ?: throw ErrorGeneral("Failed to open camera")

        return capturador
    }

    /**
     * Shared failure path for ICE server fetching and client errors.
     */
    private fun reportError(error: Throwable) {
        Logger.instance.errorException(TAG, error)
        activity?.showError(error)
        disconnect()
    }

    private fun createPeerConnection(firestoreIceServers: List<FirestoreIceServer>) {
        val iceServers = firestoreIceServers.map {
            it.toIceServer()
        }

        // A missing camera is logged only as a warning; it is not reported through reportError.
        val capturer = try {
            createVideoCapturer()
        } catch (error: ErrorGeneral) {
            Logger.instance.warnException(TAG, error)
            null
        }

        if(capturer != null) {
            val config = PartyCallConfig.Builder().apply {
                setIceServers(iceServers)
                setLocalRender(localRenderer!!)
                addRemoteRender(remoteRenderer!!)
                setVideoCapturer(capturer)
                setSignalingChannel(firebaseBatallaConnection)
            }.build()

            webRTCConnectionClient.connect(config)
        } else {
            //No hay camara
            activity?.showError(ErrorGeneral("No existe video capturer"))
        }
    }

    private fun fetchIceServers() {
        // The result arrives asynchronously; on success the ICE servers go straight into
        // createPeerConnection.
        IceServerRepository.fetchIceServers()
            .addOnFailureListener { e ->
                reportError(e)
            }.addOnSuccessListener {
                Logger.instance.debug(TAG, "Recogido servidores")
                createPeerConnection(it)
            }
    }

    /**
     * Forwards client callbacks to the view or back into the presenter.
     */
    private inner class ConnectionListener : PartyObserver {
        override fun onPaused() {
            activity?.onConnected()
        }

        override fun onReconnecting() {
            fetchIceServers()
        }

        override fun onFinished() {
            activity?.onDisconnected()
        }

        /**
         * Options are published only for the client's own offers; for other descriptions this does
         * nothing.
         */
        override fun onSessionDescription(sdp: SessionDescription, isOffer: Boolean) {
            if(isOffer) {
                val options = PartyOptions.Builder().apply {
                    setPartyId(idBatalla)
                    setEnabled(true)
                }.build()

                firebaseBatallaConnection.sendOptions(options)
            }
        }

        override fun onReset() {
            Logger.instance.debug(TAG, "Conexion creada")
            if(pendingJoin) {
                // The offer is created before connected is set to true. Each pending flag is
                // cleared when it is replayed, so a later onReset does not replay it again.
                pendingJoin = false
                webRTCConnectionClient.createOffer()
            }
            // This must be set before startCall is replayed below; otherwise startCall would only
            // set pendingOffer again.
            connected = true
            if(pendingOffer) {
                pendingOffer = false
                startCall(idBatalla)
            }
        }

        override fun onError(error: Exception) {
            reportError(error)
        }
    }

}
