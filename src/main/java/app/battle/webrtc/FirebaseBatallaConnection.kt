/*
 * Bridges the WebRTC signalling callbacks of SignalingEventHub to OnlineBattleRepository.
 * sendOptions must come first: it records the battle id and this side, subscribes to the opposite
 * branch (!isOffer), and flushes candidates queued before it. Outgoing descriptions and removals
 * are dropped while no battle is set. clearOptions cancels the subscriptions and unsets the
 * battle.
 */
package app.battle.webrtc

import app.async.AddedEvent
import app.async.AsyncStream
import app.battle.signaling.firebase.OnlineBattleRepository
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import party.signaling.PartyOptions
import party.signaling.SignalingEventHub

/**
 * Signalling of a battle's call over the Realtime Database: each side writes its description and
 * candidates under its own branch of the battle (offer or answer) and listens to the other branch.
 */
class FirebaseBatallaConnection(
    private val battleRepository: OnlineBattleRepository
) : SignalingEventHub() {

    private var idBatalla: String? = null
    private var isOffer = false
    private var streams: List<AsyncStream<*>> = emptyList()
    // Local candidates found before sendOptions names the battle; they are sent then.
    private val pendingCandidates = mutableListOf<IceCandidate>()

    /**
     * Names the battle (partyId) and this side (enabled: the offering side), and listens to the
     * other side's description and candidates.
     */
    @Synchronized
    fun sendOptions(options: PartyOptions) {
        clearOptions()
        idBatalla = options.partyId
        isOffer = options.enabled
        // Incoming data is converted and handed to the hub's onSessionDescription and
        // onIceCandidate. Only AddedEvent candidates are applied; other events of the candidate
        // stream are ignored.
        streams = listOf(
            battleRepository.observeSessionDescription(options.partyId, !isOffer)
                .subscribe(::onError) { onSessionDescription(it.data.toSessionDescription()) },
            battleRepository.observeIceCandidates(options.partyId, !isOffer)
                .subscribe(::onError) { if (it is AddedEvent) onIceCandidate(it.data.toIceCandidate()) }
        )
        // The flush runs inside the same synchronized call after idBatalla is set, so
        // addIceCandidate now writes these candidates instead of queueing them again.
        pendingCandidates.forEach { addIceCandidate(it) }
        pendingCandidates.clear()
    }

    @Synchronized
    fun clearOptions() {
        streams.forEach { it.cancel() }
        streams = emptyList()
        idBatalla = null
    }

    override fun sendOffer(sdp: SessionDescription) {
        idBatalla?.let { battleRepository.setSessionDescription(it, true, sdp) }
    }

    override fun sendAnswer(sdp: SessionDescription) {
        idBatalla?.let { battleRepository.setSessionDescription(it, false, sdp) }
    }

    @Synchronized
    override fun addIceCandidate(candidate: IceCandidate) {
        val id = idBatalla
        // Locked together with sendOptions, so a candidate is either queued before the flush or
        // written with the battle id.
        if (id == null) pendingCandidates.add(candidate)
        else battleRepository.addIceCandidate(id, isOffer, candidate)
    }

    override fun removeIceCandidates(candidates: Array<IceCandidate>) {
        idBatalla?.let { battleRepository.removeIceCandidates(it, isOffer, candidates) }
    }
}
