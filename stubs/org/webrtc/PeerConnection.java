// Stands in for WebRTC's org.webrtc.PeerConnection. It moves no media but runs the call set-up:
// offers and answers name their connection by ICE ufrag; setting the local description gathers one
// host candidate; once both descriptions and a remote candidate are in, ICE goes CHECKING, then
// CONNECTED with the connection (in this process) that the remote description names, as soon as
// that one checks against this one too. close() disconnects that peer. Observer and SdpObserver
// callbacks run on one signalling thread, as the real library calls them on its own thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum PeerConnectionState { CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum TcpCandidatePolicy { DISABLED }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public enum KeyType { ECDSA }

    public enum SdpSemantics { UNIFIED_PLAN }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final Executor SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger LAST_ID = new AtomicInteger();
    /** Connections that have gathered, by ufrag; used on the signalling thread only. */
    private static final Map<String, PeerConnection> GATHERED = new HashMap<>();

    private final Observer observer;
    private final int id = LAST_ID.incrementAndGet();
    private final String ufrag = "peer" + id;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile boolean closed;
    private String remoteUfrag;
    private boolean remoteCandidate;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        MediaStreamTrack remote = track instanceof VideoTrack ? new VideoTrack() : new AudioTrack();
        transceivers.add(new RtpTransceiver(new RtpReceiver(remote)));
        return sender;
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * The constraints are ignored here; WebRTC reads options such as OfferToReceiveAudio from
     * them.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp("actpass")));
            }
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("active")));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            if (closed || sdp.type == null) {
                sdpObserver.onSetFailure("Failed to set local description.");
                return;
            }
            boolean first = localDescription == null;
            localDescription = sdp;
            // No signalling-state check is made; WebRTC rejects a description that doesn't fit the
            // current state, such as an answer set locally with no remote offer.
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (first) {
                GATHERED.put(ufrag, this);
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                // One loopback host candidate stands for gathering; the configured ICE servers are
                // never contacted, so no server-reflexive or relay candidates appear.
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + id) + " typ host generation 0 ufrag " + ufrag));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            check();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            // Only an a=ice-ufrag line is needed; WebRTC parses the whole SDP and fails on one it
            // can't use.
            String peer = iceUfrag(sdp.description);
            if (closed || sdp.type == null || peer == null) {
                sdpObserver.onSetFailure("Failed to set remote description.");
                return;
            }
            remoteDescription = sdp;
            remoteUfrag = peer;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            check();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null) {
            return false;
        }
        SIGNALING.execute(() -> {
            // The candidate's text is never read, so any candidate counts; WebRTC parses it and
            // checks connectivity to its address.
            remoteCandidate = true;
            check();
        });
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        // Removes nothing; it only reports whether the connection is open.
        return !closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        SIGNALING.execute(() -> {
            GATHERED.remove(ufrag);
            PeerConnection peer = GATHERED.get(remoteUfrag);
            // The peer hears of the close at once; WebRTC notices only when its connectivity
            // checks stop getting answers.
            if (peer != null && peer.iceState == IceConnectionState.CONNECTED && ufrag.equals(peer.remoteUfrag)) {
                peer.iceState = IceConnectionState.DISCONNECTED;
                peer.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
                peer.observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
            }
            iceState = IceConnectionState.CLOSED;
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
        });
    }

    public void dispose() {
        close();
    }

    /** Runs on the signalling thread after each step; pairs this connection with its peer. */
    private void check() {
        if (closed || localDescription == null || remoteDescription == null || !remoteCandidate || iceState != IceConnectionState.NEW) {
            return;
        }
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        // Without an open peer checking back, this connection stays CHECKING; WebRTC moves to
        // FAILED once its checks time out.
        PeerConnection peer = GATHERED.get(remoteUfrag);
        if (peer != null && !peer.closed && peer.iceState == IceConnectionState.CHECKING && ufrag.equals(peer.remoteUfrag)) {
            peer.connected();
            connected();
        }
    }

    private void connected() {
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /**
     * Always one audio and one video section, whatever tracks were added; WebRTC describes the
     * actual transceivers and their codecs.
     */
    private String sdp(String setup) {
        String transport = "c=IN IP4 0.0.0.0\r\na=ice-ufrag:" + ufrag + "\r\na=ice-pwd:" + ufrag + "-pwd\r\na=setup:" + setup + "\r\n";
        return "v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE 0 1\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" + transport + "a=mid:0\r\na=sendrecv\r\na=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" + transport + "a=mid:1\r\na=sendrecv\r\na=rtcp-mux\r\na=rtpmap:96 VP8/90000\r\n";
    }

    private static String iceUfrag(String sdp) {
        if (sdp != null) {
            for (String line : sdp.split("\r?\n")) {
                if (line.startsWith("a=ice-ufrag:")) {
                    return line.substring("a=ice-ufrag:".length());
                }
            }
        }
        return null;
    }
}
