/*
 * Builds and runs one WebRTC call. initialize creates the peer connection factory, and connect
 * builds the peer connection with local audio and optional video tracks. The offer, answer, remote
 * description and ICE methods then carry the negotiation until closeAll tears it down. Almost all
 * work is posted to one single-thread executor shared by every instance, so tasks run one at a
 * time in the order queued, and callbacks from WebRTC are re-posted to it. SdpCallback uses the
 * initiator flag and which descriptions are set to decide whether to publish the local
 * description, answer, or flush queued remote candidates, and the first reported error marks the
 * client closed.
 */
package app.webrtc.connection

import android.content.Context
import android.os.ParcelFileDescriptor
import app.logging.Logger
import party.signaling.SignalingChannel
import app.media.codec.AudioCodec
import app.media.codec.AudioProcessingConstraint
import app.media.codec.OfferOptionConstraint
import app.media.codec.SdpUtils
import app.media.codec.VideoCodec
import app.media.peer.PeerConnectionObserverAdapter
import app.media.peer.VideoFormat
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Expected call order is initialize, then connect, then createOffer on the calling side or
 * setRemoteDescription on the answering side. initialize and connect queue their heavy work on the
 * same FIFO executor, so calling them back to back from one thread keeps that order.
 */
class WebRtcConnectionClient(private val appContext: Context) {
    /**
     * Receives every outgoing notification. Observers are added through registerObserver and by
     * createPeerConnection, and closeAll removes all of them at once.
     */
    private val events: CompositePartyObserver = CompositePartyObserver()
    /**
     * Created once in init and reused for every peer connection this client builds.
     */
    private val peerObserver: PeerObserver
    /**
     * One instance serves both create and set operations, so its callbacks must work out from
     * state which operation finished.
     */
    private val sdpCallback: SdpCallback

    /**
     * Because the executor is static, tasks from every client share one thread, and a slow task in
     * one client delays every other client's tasks.
     */
    companion object {
        // Shared by all clients.
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    /**
     * Replaced during initialize by the name in the config, falling back to this same default when
     * the name is null.
     */
    private var tag = "WebRTCConnectionClient"
    /**
     * Created on the executor by initializePeerConnectionFactory and shared by the hardware codec
     * factories, the capture SurfaceTextureHelper and the SurfaceViewRenderers; released last in
     * closeAll.
     */
    private var eglBase: EglBase? = null

    /**
     * Remembered flag applied when the audio track is created, so a setAudioEnabled made before
     * the track exists still takes effect.
     */
    private var audioEnabled = true
    private var videoEnabled = true
    private var localRenderer: VideoSink? = null
    private var remoteRenderers: List<VideoSink>? = null
    private var localAudioTrack: AudioTrack? = null
    private var localVideoTrack: VideoTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null

    private var videoCapturer: VideoCapturer? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    /**
     * Non-null from peer connection creation until the first flush. While it exists, remote
     * candidates are held here instead of being added to the connection; addQueuedIceCandidates
     * drains it and sets it to null, after which candidates go straight to the connection.
     */
    private var queuedRemoteCandidates: MutableList<IceCandidate>? = null
    /**
     * The rewritten local SDP from onCreateSuccess. Non-null means a description was already
     * created, which blocks any further create until closeAll clears it.
     */
    private var localDescription: SessionDescription? = null
    private var dataChannel: DataChannel? = null

    /**
     * True after createOffer, false after createAnswer or a new connection; onSetSuccess reads it
     * to tell offer-side callbacks from answer-side ones.
     */
    private var initiator = false
    private var config: PartyConnectionConfig? = null
    private var audioConstraints: MediaConstraints? = null
    private var sdpConstraints: MediaConstraints? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    /**
     * Set on the caller thread by connect; isVideoCallEnabled and restartVideoCapture read its
     * media options.
     */
    private var currentRequest: PartyCallConfig? = null
    private var peerConnection: PeerConnection? = null
    /**
     * Set by the first reported error and reset only when a new factory is initialized; every
     * negotiation task returns early while it is true.
     */
    private var closed = false
    /**
     * Records whether the capturer is stopped, so stopVideoCapture and restartVideoCapture act
     * only on a real change of state.
     */
    private var captureStopped = false
    /**
     * Tears down in dependency order: the data channel and peer connection go before the sources
     * and capturer that feed them, the factory after everything it created, and the EGL base after
     * the renderers and texture helper that use its context. closed is not set here; later tasks
     * still return early because peerConnection is null. Observers get one final onResumed before
     * they are cleared.
     */
    private fun closeAll() {
        // The AEC dump is stopped under the same screenShare condition that starts it in
        // createPeerConnection.
        if (peerConnectionFactory != null && currentRequest != null && currentRequest!!.mediaOptions != null && currentRequest!!.mediaOptions!!.screenShare) {
            peerConnectionFactory!!.stopAecDump()
        }
        Logger.instance!!.trace(tag, "Closing peer connection.")
        dataChannel?.dispose()
        dataChannel = null
        peerConnection?.dispose()
        peerConnection = null
        localDescription = null
        Logger.instance!!.trace(tag, "Closing audio source.")
        if (audioSource != null) {
            audioSource!!.dispose()
            audioSource = null
        }
        Logger.instance!!.trace(tag, "Stopping capture.")
        try {
            // An InterruptedException from stopCapture escapes as a RuntimeException, so the steps
            // below run only when the stop completes.
            videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
        // Together with videoCapturer being nulled below, this makes restartVideoCapture return
        // early after a close.
        captureStopped = true
        videoCapturer?.dispose()
        videoCapturer = null
        Logger.instance!!.trace(tag, "Closing video source.")
        if (videoSource != null) {
            videoSource!!.dispose()
            videoSource = null
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper!!.dispose()
            surfaceTextureHelper = null
        }
        // Only SurfaceViewRenderer sinks were initialized in connect, so only they are released;
        // other sinks are just dropped.
        if (localRenderer != null && localRenderer is SurfaceViewRenderer) {
            (localRenderer as SurfaceViewRenderer?)!!.release()
        }
        localRenderer = null
        if (remoteRenderers != null) {
            for (r in remoteRenderers!!) {
                if (r is SurfaceViewRenderer) {
                    r.release()
                }
            }
        }
        remoteRenderers = null
        Logger.instance!!.trace(tag, "Closing peer connection factory.")
        if (peerConnectionFactory != null) {
            peerConnectionFactory!!.dispose()
            peerConnectionFactory = null
        }
        if (eglBase != null) {
            eglBase!!.release()
            eglBase = null
        }
        Logger.instance!!.trace(tag, "Closing peer connection done.")
        events.onResumed()
        events.clearObservers()
        // Tracing is stopped here unconditionally; initializePeerConnectionFactory starts the
        // capture only when forceRelay is set.
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()
    }

    /**
     * Returns null without touching state when no factory exists or the client is closed. The
     * source is built with audioConstraints, so createMediaConstraints must run first, and the
     * track starts with the current audioEnabled flag.
     */
    private fun createAudioTrack(): AudioTrack? {
        if (peerConnectionFactory != null && !closed) {
            audioSource = peerConnectionFactory!!.createAudioSource(audioConstraints)
            localAudioTrack = peerConnectionFactory!!.createAudioTrack("ARDAMSa0", audioSource)
            if (localAudioTrack != null) {
                localAudioTrack!!.setEnabled(audioEnabled)
            }
            return localAudioTrack
        }
        return null
    }

    /**
     * Requires a non-null config. The hardware echo canceller follows config.dtlsEnabled and the
     * hardware noise suppressor follows config.tcpEnabled, and each of the four audio callbacks
     * either logs or reports errors through this client.
     */
    private fun createAudioDeviceModule2(config: PartyConnectionConfig?): AudioDeviceModule {
        return JavaAudioDeviceModule.builder(appContext)
            .setUseHardwareAcousticEchoCanceler(config!!.dtlsEnabled)
            .setUseHardwareNoiseSuppressor(config.tcpEnabled)
            .setAudioRecordErrorCallback(AudioRecordErrorListener())
            .setAudioTrackErrorCallback(AudioTrackErrorListener())
            .setAudioRecordStateCallback(AudioRecordStateListener())
            .setAudioTrackStateCallback(AudioTrackStateListener())
            .createAudioDeviceModule()
    }

    /**
     * Fills audioConstraints and sdpConstraints, which createAudioTrack, createOffer and
     * createAnswer read. Audio is always offered for receipt, while video receipt follows
     * isVideoCallEnabled, which connect has already made computable by setting currentRequest and
     * videoCapturer.
     */
    private fun createMediaConstraints(request: PartyCallConfig) {
        if (isVideoCallEnabled) {
            // mediaOptions is dereferenced with !! here and below, so a request without media
            // options throws, and connect's task turns that into a reported error.
            Logger.instance!!.trace(tag, "Capturing format: " + request.mediaOptions!!.videoFormat)
        }
        audioConstraints = MediaConstraints()
        // With hardwareEncoding set, echo cancellation, auto gain, high-pass filter and noise
        // suppression are all forced off; otherwise no audio constraint is added.
        if (request.mediaOptions!!.hardwareEncoding) {
            Logger.instance!!.debug(tag, "Disabling audio processing")
            audioConstraints!!.mandatory.add(AudioProcessingConstraint.ECHO_CANCELLATION.toFalse())
            audioConstraints!!.mandatory.add(AudioProcessingConstraint.AUTO_GAIN_CONTROL.toFalse())
            audioConstraints!!.mandatory.add(AudioProcessingConstraint.HIGH_PASS_FILTER.toFalse())
            audioConstraints!!.mandatory.add(AudioProcessingConstraint.NOISE_SUPPRESSION.toFalse())
        }
        sdpConstraints = MediaConstraints()
        sdpConstraints!!.mandatory.add(OfferOptionConstraint.OFFER_TO_RECEIVE_AUDIO.toTrue())
        sdpConstraints!!.mandatory.add(OfferOptionConstraint.OFFER_TO_RECEIVE_VIDEO.toKeyValuePair(isVideoCallEnabled))
    }

    /**
     * Runs on the executor after PeerConnectionFactory.initialize. Resetting closed here is what
     * lets a client that failed or was disconnected be initialized and used again.
     */
    private fun initializePeerConnectionFactory(config: PartyConnectionConfig) {
        closed = false
        if (config.forceRelay) {
            PeerConnectionFactory.startInternalTracingCapture(config.label)
        }
        eglBase = EglBase.create()
        val adm = createAudioDeviceModule2(config)

        Logger.instance!!.debug(
            tag,
            "Factory networkIgnoreMask option: " + config.factoryOptions!!.networkIgnoreMask
        )
        // True only when the config names the H264 high codec, and it is passed only to the
        // hardware-capable encoder factory.
        val enableH264 = VideoCodec.VIDEO_CODEC_H264_HIGH == config.videoCodec
        val encoderFactory: VideoEncoderFactory
        val decoderFactory: VideoDecoderFactory
        // With config.audioEnabled true, the default factories use the EGL context; otherwise
        // plain software encoder and decoder factories are used.
        if (config.audioEnabled) {
            encoderFactory = DefaultVideoEncoderFactory(
                eglBase!!.eglBaseContext,
                true,
                enableH264
            )
            decoderFactory = DefaultVideoDecoderFactory(eglBase!!.eglBaseContext)
        } else {
            encoderFactory = SoftwareVideoEncoderFactory()
            decoderFactory =
                SoftwareVideoDecoderFactory()
        }
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(config.factoryOptions)
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
        Logger.instance!!.debug(tag, "Peer connection factory created.")
        // The module is released right after the factory is built; no field keeps it, so closeAll
        // has nothing of it to release.
        adm.release()
        events.onReconnecting()
    }

    /**
     * Runs on the executor after createMediaConstraints. It resets the candidate queue, builds the
     * connection, adds local video then audio under the same stream label, attaches remote video
     * sinks, optionally starts an AEC dump and wires up the signaling channel. It returns silently
     * when there is no factory, the client is closed, or the factory returns no connection.
     */
    private fun createPeerConnection(request: PartyCallConfig) {
        if (peerConnectionFactory == null || closed) {
            return
        }
        Logger.instance!!.trace(tag, "Create peer connection.")
        // A fresh empty queue holds any remote candidates that arrive before negotiation reaches
        // addQueuedIceCandidates.
        queuedRemoteCandidates = ArrayList()
        val rtcConfig = PeerConnection.RTCConfiguration(request.iceServers)
        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy =
            PeerConnection.TcpCandidatePolicy.DISABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy =
            PeerConnection.RtcpMuxPolicy.REQUIRE //Must be passed for BUNDLE to work.
        // Continual gathering keeps producing candidates as networks change. Unified Plan is
        // required for getTransceivers, which findRemoteVideoTrack uses.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        peerConnection = peerConnectionFactory!!.createPeerConnection(rtcConfig, peerObserver)
        if (peerConnection == null) {
            return
        }
        if (request.mediaSource != null) {
            val init = DataChannel.Init()
            request.mediaSource!!.channelOptions()
        }
        // Every new connection starts on the answering side until createOffer sets initiator.
        initiator = false
        val mediaStreamLabels = listOf("ARDAMS")
        // The local video track is added before the remote track is looked up, since under Unified
        // Plan addTrack creates the transceiver whose receiver supplies that remote track.
        if (isVideoCallEnabled) {
            val videoTrack: VideoTrack? = createVideoTrack(request)
            if (videoTrack != null) {
                peerConnection!!.addTrack(videoTrack, mediaStreamLabels)
            }
            remoteVideoTrack = findRemoteVideoTrack()
            if (remoteVideoTrack != null) {
                remoteVideoTrack!!.setEnabled(videoEnabled)
                // Remote sinks are attached to the receiver track now, so frames render once media
                // starts flowing.
                for (videoSink in request.remoteRenders) {
                    remoteVideoTrack!!.addSink(videoSink)
                }
            }
        }
        val localAudioTrack: AudioTrack? = createAudioTrack()
        if (localAudioTrack != null) {
            peerConnection!!.addTrack(localAudioTrack, mediaStreamLabels)
        }
        if (isVideoCallEnabled) {
            verifyVideoSenders()
        }

        // If the AEC dump is enabled, open the dump file and start dumping into it.
        val audioDumpFileUri = request.mediaOptions!!.streamId
        // The dump path comes from mediaOptions.streamId, and dumping starts only when screenShare
        // is also set.
        if (request.mediaOptions!!.screenShare && audioDumpFileUri != null) {
            try {
                val aecFileDescriptor: ParcelFileDescriptor = ParcelFileDescriptor.open(
                    File(audioDumpFileUri),
                    ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
                )
                // detachFd hands over the raw descriptor, so the ParcelFileDescriptor no longer
                // closes it; the factory receives it together with -1 as the size argument.
                val aecFileDescriptorInt: Int = aecFileDescriptor.detachFd()
                peerConnectionFactory!!.startAecDump(aecFileDescriptorInt, -1)
            } catch (e: IOException) {
                // A file that cannot be opened is only logged; the connection is still created.
                Logger.instance!!.cautionWithThrowable(tag, "Can not open aecdump file", e)
            }
        }
        // Each created connection adds a new SignalingListener to the channel, so incoming
        // messages flow into setRemoteDescription and addRemoteIceCandidate, and a
        // PartyConnectionObserver for that channel is registered on events.
        if (request.signalingChannel != null) {
            request.signalingChannel!!.addListener(SignalingListener())
            events.addObserver(PartyConnectionObserver(request.signalingChannel!!))
        }
        // onReset is sent last, after tracks and signaling are in place.
        events.onReset()
        Logger.instance!!.debug(tag, "Peer connection created.")
    }

    /**
     * Called only when isVideoCallEnabled holds, which requires videoCapturer to be non-null;
     * connect copies it from request.videoCapturer, which keeps the !! below from throwing. The
     * capturer is initialized with the texture helper and the video source's observer, then
     * started at the configured width, height and frame rate before the track is created.
     */
    private fun createVideoTrack(request: PartyCallConfig): VideoTrack? {
        if (peerConnectionFactory == null || closed) {
            return null
        }
        // Created before the capturer is initialized, because initialize takes it; its context
        // comes from the factory setup.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase?.eglBaseContext)
        videoSource = peerConnectionFactory!!.createVideoSource(request.videoCapturer!!.isScreencast)
        request.videoCapturer!!.initialize(
            surfaceTextureHelper,
            appContext,
            videoSource?.capturerObserver
        )
        val videoFormat: VideoFormat = request.mediaOptions!!.videoFormat
        request.videoCapturer!!.startCapture(videoFormat.width, videoFormat.height, videoFormat.frameRate)
        localVideoTrack = peerConnectionFactory!!.createVideoTrack("ARDAMSv0", videoSource)
        // The local preview sink is attached only if connect supplied one.
        localVideoTrack?.setEnabled(videoEnabled)
        if (localRenderer != null) {
            localVideoTrack?.addSink(localRenderer)
        }
        return localVideoTrack
    }

    /**
     * Adds held candidates in arrival order and then nulls the queue, so after the first flush
     * later calls do nothing and new candidates go straight to the connection. It is called after
     * the remote answer is set on the offer side, after the local answer is set on the answer
     * side, and before removals.
     */
    private fun addQueuedIceCandidates() {
        if (queuedRemoteCandidates != null && peerConnection != null) {
            Logger.instance!!.debug(tag, "Add " + queuedRemoteCandidates!!.size + " remote candidates")
            for (candidate in queuedRemoteCandidates!!) {
                peerConnection!!.addIceCandidate(candidate)
            }
            queuedRemoteCandidates = null
        }
    }

    private fun verifyVideoSenders() {
        if (peerConnection != null) {
            for (sender in peerConnection!!.getSenders()) {
                val track: MediaStreamTrack? = sender.track()
                if (track != null) {
                    val trackType: String = track.kind()
                    if (trackType == MediaStreamTrack.VIDEO_TRACK_KIND) {
                        // Video senders are only inspected; nothing is changed.
                    }
                }
            }
        }
    }

    /**
     * True only when the current request's media options have audioEnabled true and a capturer was
     * given; a null request or null options give false. Both connect's task and the SDP rewriting
     * read it, so it depends on connect having set currentRequest and videoCapturer.
     */
    private val isVideoCallEnabled: Boolean
        private get() {
            val videoCallEnabled: Boolean =
                currentRequest?.mediaOptions?.audioEnabled == true && videoCapturer != null
            return videoCallEnabled
        }

    /**
     * Returns the first transceiver whose receiver track is a VideoTrack, or null when there is no
     * connection or none matches.
     */
    private fun findRemoteVideoTrack(): VideoTrack? {
        if (peerConnection == null) {
            return null
        }
        for (transceiver in peerConnection!!.getTransceivers()) {
            val track: MediaStreamTrack? = transceiver.receiver.track()
            if (track is VideoTrack) {
                return track as VideoTrack
            }
        }
        return null
    }

    /**
     * Posts the report instead of running it at once, so it is ordered after work already queued.
     * Only the first report reaches observers, because it sets closed, which also makes later
     * negotiation tasks return early. WebRTC and audio callback threads can call it, because the
     * state change happens on the executor.
     */
    private fun reportError(e: Exception) {
        executor.execute {
            if (!closed) {
                events.onError(e)
                closed = true
            }
        }
    }

    private fun reportErrorMessage(message: String) {
        reportError(Exception(message))
    }

    // Public API.
    fun addRemoteIceCandidate(candidate: IceCandidate) {
        // While the queue exists, the candidate is held for addQueuedIceCandidates; once the queue
        // is flushed, candidates go straight to the connection. Candidates that arrive before
        // connect's task has created the connection, or after a close, are dropped.
        executor.execute {
            if (peerConnection == null || closed) {
                return@execute
            }
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates!!.add(candidate)
            } else {
                peerConnection!!.addIceCandidate(candidate)
            }
        }
    }

    /**
     * Queued behind any pending work, so tasks posted earlier still run against the live
     * connection before teardown.
     */
    fun disconnect() {
        executor.execute { closeAll() }
    }

    /**
     * Also called from onSetSuccess once a remote offer is set; that posts a new task instead of
     * running inside the callback's task.
     */
    fun createAnswer() {
        executor.execute {
            if (peerConnection == null || closed) {
                return@execute
            }
            initiator = false
            peerConnection!!.createAnswer(sdpCallback, sdpConstraints)
        }
    }

    /**
     * Setting initiator before the call routes later onSetSuccess callbacks to the offer-side
     * branch. It uses sdpConstraints, so connect's task must already have run.
     */
    fun createOffer() {
        executor.execute {
            if (peerConnection == null || closed) {
                return@execute
            }
            initiator = true
            peerConnection!!.createOffer(sdpCallback, sdpConstraints)
        }
    }

    /**
     * Renderer setup and field assignments happen on the calling thread, while constraints and the
     * connection are built on the executor. Any exception from that task becomes a reported error
     * instead of propagating.
     */
    fun connect(request: PartyCallConfig) {
        currentRequest = request
        // Only warns. isVideoCallEnabled is then false, so no video track is created and video is
        // not offered for receipt.
        if (request.mediaOptions!!.audioEnabled && request.videoCapturer == null) {
            Logger.instance!!.caution(
                tag,
                "Video call enabled but no video capturer provided."
            )
        }
        localRenderer = request.localRender
        // eglBase is assigned by the initialize task on the executor, so the context passed here
        // is non-null only once that task has run.
        if (localRenderer is SurfaceViewRenderer) {
            (localRenderer as SurfaceViewRenderer).init(eglBase?.eglBaseContext, null)
        }
        remoteRenderers = request.remoteRenders
        for (videoSink in request.remoteRenders) {
            if (videoSink is SurfaceViewRenderer) {
                videoSink.init(eglBase?.eglBaseContext, null)
            }
        }
        videoCapturer = request.videoCapturer
        executor.execute {
            try {
                createMediaConstraints(request)
                createPeerConnection(request)
            } catch (e: Exception) {
                // reportError queues the report as a later task on the executor.
                reportError(e)
            }
        }
    }

    /**
     * The guard checks only whether a factory exists, so calling again after disconnect is
     * allowed, because closeAll nulls the factory. Field trials come from the config's
     * videoEnabled and screenShare flags, while the global PeerConnectionFactory.initialize call
     * and the factory build run on the executor.
     */
    fun initialize(request: PartyConnectionConfig) {
        if (peerConnectionFactory != null) {
            throw IllegalStateException("PeerConnectionFactory has already been constructed")
        }
        config = request
        val fieldTrials = SdpUtils.buildFieldTrials(request.videoEnabled, request.screenShare)
        tag = request.name ?: "WebRTCConnectionClient"
        executor.execute {
            Logger.instance!!.debug(tag, "Initialize WebRTC. Field trials: $fieldTrials")
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext)
                    .setFieldTrials(fieldTrials)
                    .setEnableInternalTracer(request.forceRelay)
                    .createInitializationOptions()
            )
            initializePeerConnectionFactory(request)
        }
    }

    /**
     * Returns whatever events.addObserver reports for this observer.
     */
    fun registerObserver(observer: PartyObserver): Boolean {
        return events.addObserver(observer)
    }

    /**
     * Held candidates are flushed first, so a removal is never applied ahead of additions that
     * arrived earlier.
     */
    fun removeIceCandidates(candidates: Array<IceCandidate>) {
        executor.execute {
            if (peerConnection == null || closed) {
                return@execute
            }
            addQueuedIceCandidates()
            peerConnection!!.removeIceCandidates(candidates)
        }
    }

    /**
     * The flag is stored even before a track exists, and createAudioTrack applies it when the
     * track is made.
     */
    fun setAudioEnabled(enable: Boolean) {
        executor.execute {
            audioEnabled = enable
            if (localAudioTrack != null) {
                localAudioTrack!!.setEnabled(audioEnabled)
            }
        }
    }

    /**
     * Rewrites the remote SDP before applying it. ISAC is preferred when configured, the
     * configured video codec is preferred when video is on, and an Opus bitrate is set when
     * config.bitrate is above zero; with no config every step is skipped and the SDP is applied
     * unchanged. The result reaches sdpCallback.onSetSuccess, which either creates an answer or
     * flushes candidates.
     */
    fun setRemoteDescription(sdp: SessionDescription) {
        executor.execute {
            if (peerConnection == null || closed) {
                return@execute
            }
            val desc: String = sdp.description
            var sdpPreferred: String = desc
            if (config?.audioCodec === AudioCodec.AUDIO_CODEC_ISAC) {
                sdpPreferred = SdpUtils.preferCodec(
                    sdpPreferred,
                    AudioCodec.AUDIO_CODEC_ISAC.codec,
                    true
                )
            }
            if (isVideoCallEnabled && config != null) {
                sdpPreferred =
                    SdpUtils.preferCodec(sdpPreferred, config!!.videoCodec.getSdpVideoCodecName(), false)
            }
            // The elvis binds tighter than the comparison, so this reads (bitrate ?: 0) > 0. A
            // null config or a bitrate of 0 skips the step, while a bitrate of 500 passes 500 to
            // setBitrate for the Opus codec.
            if (config?.bitrate ?: 0 > 0) {
                sdpPreferred = SdpUtils.setBitrate(
                    AudioCodec.AUDIO_CODEC_OPUS.codec,
                    false,
                    sdpPreferred,
                    config!!.bitrate
                )
            }
            Logger.instance!!.trace(tag, "Set remote SDP.")
            // The new description keeps the original type and carries the rewritten text.
            val sdpRemote: SessionDescription = SessionDescription(sdp.type, sdpPreferred)
            peerConnection!!.setRemoteDescription(sdpCallback, sdpRemote)
        }
    }

    /**
     * Acts only when a capturer exists and capture was stopped by stopVideoCapture; closeAll nulls
     * the capturer, so a close never leads to a restart. It restarts with the current request's
     * format, and a missing request, options or format leaves captureStopped true.
     */
    fun restartVideoCapture() {
        executor.execute(Runnable {
            if (videoCapturer == null || !captureStopped) {
                return@Runnable
            }
            Logger.instance!!.debug(tag, "Restart video source.")
            if (currentRequest != null && currentRequest!!.mediaOptions != null) {
                val videoFormat: VideoFormat? = currentRequest!!.mediaOptions!!.videoFormat
                if (videoFormat == null) {
                    return@Runnable
                }
                videoCapturer!!.startCapture(videoFormat.width, videoFormat.height, videoFormat.frameRate)
                captureStopped = false
            }
        })
    }

    /**
     * Skips when there is no capturer or capture is already stopped. An interrupted stop is
     * ignored, and capture is still marked stopped.
     */
    fun stopVideoCapture() {
        executor.execute(Runnable {
            if (videoCapturer == null || captureStopped) {
                return@Runnable
            }
            Logger.instance!!.debug(tag, "Stop video source.")
            try {
                videoCapturer!!.stopCapture()
            } catch (e: InterruptedException) {
            }
            captureStopped = true
        })
    }

    /**
     * onCreateSuccess updates localDescription on the callback thread before posting
     * setLocalDescription, while onSetSuccess posts all of its work to the executor.
     */
    private inner class SdpCallback : SdpObserver {
        override fun onCreateSuccess(origSdp: SessionDescription) {
            // Only one local description is accepted per connection; a second create reports an
            // error and leaves the first description in place.
            if (localDescription != null) {
                reportErrorMessage("Multiple SDP create.")
                return
            }
            // The same codec preferences as for remote SDP are applied, without the bitrate
            // change. The rewritten text is what gets set locally and later published.
            val desc: String = origSdp.description
            var sdpDescription: String = desc
            if (config?.audioCodec === AudioCodec.AUDIO_CODEC_ISAC) {
                sdpDescription = SdpUtils.preferCodec(
                    sdpDescription,
                    AudioCodec.AUDIO_CODEC_ISAC.codec,
                    true
                )
            }
            if (isVideoCallEnabled && config != null) {
                sdpDescription =
                    SdpUtils.preferCodec(sdpDescription, config!!.videoCodec.getSdpVideoCodecName(), false)
            }
            val sdp: SessionDescription = SessionDescription(origSdp.type, sdpDescription)
            // Stored before posting, so a second onCreateSuccess sees it even if the set task has
            // not run yet.
            localDescription = sdp
            executor.execute(Runnable {
                if (peerConnection == null || closed) {
                    return@Runnable
                }
                Logger.instance!!.debug(tag, "Set local SDP from type: " + sdp.type)
                // Passing this callback makes the result arrive in onSetSuccess, which publishes
                // localDescription.
                peerConnection!!.setLocalDescription(this@SdpCallback, sdp)
            })
        }

        /**
         * One callback serves both set operations, so the branch is chosen from state. On the
         * offer side, a missing remote description means the local offer was just set, so it is
         * published; otherwise the remote answer was set, and queued candidates are flushed. On
         * the answer side, a local description means the answer was just set, so it is published
         * and candidates are flushed; otherwise the remote offer was set, and createAnswer is
         * posted, whose result comes back through onCreateSuccess.
         */
        override fun onSetSuccess() {
            executor.execute {
                if (peerConnection == null || closed) {
                    return@execute
                }
                if (initiator) {
                    if (peerConnection!!.remoteDescription == null) {
                        Logger.instance!!.debug(tag, "Local SDP set correctamente")
                        if (localDescription != null) {
                            events.onSessionDescription(localDescription!!, true)
                        }
                    } else {
                        Logger.instance!!.debug(tag, "Remote SDP set correctamente")
                        addQueuedIceCandidates()
                    }
                } else {
                    if (peerConnection!!.localDescription != null) {
                        Logger.instance!!.debug(tag, "Local SDP set succesfully")
                        if (localDescription != null) {
                            events.onSessionDescription(localDescription!!, false)
                        }
                        addQueuedIceCandidates()
                    } else {
                        Logger.instance!!.debug(tag, "Remote SDP set succesfully")
                        createAnswer()
                    }
                }
            }
        }

        /**
         * Failures go through reportErrorMessage, so only the first one closes the client and
         * reaches observers.
         */
        override fun onCreateFailure(error: String) {
            Logger.instance!!.debug(tag, "createSDP error: $error")
            reportErrorMessage("createSDP error: $error")
        }

        /**
         * Handled like create failures, for both local and remote description sets.
         */
        override fun onSetFailure(error: String) {
            Logger.instance!!.debug(tag, "setSDP error: $error")
            reportErrorMessage("setSDP error: $error")
        }
    }

    // Observes ICE and connection state changes and reacts accordingly.
    private inner class PeerObserver : PeerConnectionObserverAdapter() {
        /**
         * Each callback is posted to the executor, so observers see ICE and connection events in
         * order with the rest of the client's tasks.
         */
        override fun onIceCandidate(candidate: IceCandidate) {
            executor.execute { events.onIceCandidate(candidate) }
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
            executor.execute { events.onIceCandidatesRemoved(candidates) }
        }

        /**
         * ICE CONNECTED is forwarded as onPaused and DISCONNECTED as onFinished; FAILED becomes a
         * reported error, and every other state is ignored.
         */
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            executor.execute(Runnable {
                when (newState) {
                    PeerConnection.IceConnectionState.CONNECTED -> events.onPaused()
                    PeerConnection.IceConnectionState.DISCONNECTED -> events.onFinished()
                    PeerConnection.IceConnectionState.FAILED -> {
                        reportErrorMessage("ICE connection failed.")
                        return@Runnable
                    }
                    else -> return@Runnable
                }
            })
        }

        /**
         * CONNECTED is forwarded as onStopped and DISCONNECTED as onStarted; FAILED is reported as
         * a DTLS failure, and other states are ignored.
         */
        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            executor.execute(Runnable {
                when (newState) {
                    PeerConnection.PeerConnectionState.CONNECTED -> events.onStopped()
                    PeerConnection.PeerConnectionState.DISCONNECTED -> events.onStarted()
                    PeerConnection.PeerConnectionState.FAILED -> {
                        reportErrorMessage("DTLS connection failed.")
                        return@Runnable
                    }
                    else -> return@Runnable
                }
            })
        }
    }

    /**
     * Bridges signaling messages to the public methods, so they are queued on the executor like
     * any other caller.
     */
    private inner class SignalingListener : SignalingChannel.SignalingListener {
        override fun onSessionDescription(sdp: SessionDescription) {
            setRemoteDescription(sdp)
        }

        override fun onIceCandidate(candidate: IceCandidate) {
            addRemoteIceCandidate(candidate)
        }

        /**
         * Each candidate is posted as its own task, so they keep their order and each goes through
         * the same hold-or-add choice.
         */
        override fun onIceCandidates(candidates: Array<IceCandidate>) {
            candidates.forEach { addRemoteIceCandidate(it) }
        }
    }

    /**
     * Only logs playout start and stop; nothing else reacts to them.
     */
    private inner class AudioTrackStateListener : JavaAudioDeviceModule.AudioTrackStateCallback {
        override fun onWebRtcAudioTrackStart() {
            Logger.instance!!.debug(tag, "Audio playout starts")
        }

        override fun onWebRtcAudioTrackStop() {
            Logger.instance!!.debug(tag, "Audio playout stops")
        }
    }

    private inner class AudioRecordStateListener : JavaAudioDeviceModule.AudioRecordStateCallback {
        override fun onWebRtcAudioRecordStart() {
            Logger.instance!!.debug(tag, "Audio recording starts")
        }

        override fun onWebRtcAudioRecordStop() {
            Logger.instance!!.debug(tag, "Audio recording stops")
        }
    }

    /**
     * Every playout failure, whether at init, at start or while running, becomes a reported error,
     * so the first one closes the client.
     */
    private inner class AudioTrackErrorListener : JavaAudioDeviceModule.AudioTrackErrorCallback {
        override fun onWebRtcAudioTrackInitError(errorMessage: String) {
            reportErrorMessage(errorMessage)
        }

        override fun onWebRtcAudioTrackStartError(
            errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode,
            errorMessage: String
        ) {
            reportErrorMessage(errorMessage)
        }

        override fun onWebRtcAudioTrackError(errorMessage: String) {
            reportErrorMessage(errorMessage)
        }
    }

    /**
     * Recording failures are handled the same way as playout failures: each becomes a reported
     * error.
     */
    private inner class AudioRecordErrorListener : JavaAudioDeviceModule.AudioRecordErrorCallback {
        override fun onWebRtcAudioRecordInitError(errorMessage: String) {
            reportErrorMessage(errorMessage)
        }

        override fun onWebRtcAudioRecordStartError(
            errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
            errorMessage: String
        ) {
            reportErrorMessage(errorMessage)
        }

        override fun onWebRtcAudioRecordError(errorMessage: String) {
            reportErrorMessage(errorMessage)
        }
    }

    /**
     * Both are built once, after all property initializers have run, and reused by every
     * connection this client creates.
     */
    init {
        peerObserver = PeerObserver()
        sdpCallback = SdpCallback()
    }
}
