/*
 * Relays each PartyObserver callback to every observer registered through addObserver, in the
 * order they were added, so one object can stand in wherever a single PartyObserver is expected.
 * Observers are only ever removed all together by clearObservers. The same observer added twice is
 * kept twice and gets every event twice. If one observer throws, the exception leaves the loop, so
 * observers after it miss that event.
 */
package app.webrtc.connection

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

class CompositePartyObserver : PartyObserver {

    /**
     * Kept in registration order, duplicates included; the forEach loops below walk it front to
     * back.
     */
    private val observers = arrayListOf<PartyObserver>()
    override fun onStarted() {
        observers.forEach { observer ->
            observer.onStarted()
        }
    }

    override fun onStopped() {
        observers.forEach { observer ->
            observer.onStopped()
        }
    }

    override fun onPaused() {
        observers.forEach { observer ->
            observer.onPaused()
        }
    }

    override fun onResumed() {
        observers.forEach { observer ->
            observer.onResumed()
        }
    }

    override fun onReconnecting() {
        observers.forEach { observer ->
            observer.onReconnecting()
        }
    }

    override fun onFinished() {
        observers.forEach { observer ->
            observer.onFinished()
        }
    }

    override fun onSessionDescription(sdp: SessionDescription, isOffer: Boolean) {
        observers.forEach { observer ->
            observer.onSessionDescription(sdp, isOffer)
        }
    }

    override fun onReset() {
        observers.forEach { observer ->
            observer.onReset()
        }
    }

    override fun onError(error: Exception) {
        observers.forEach { observer ->
            observer.onError(error)
        }
    }

    /**
     * After this, every callback does nothing until addObserver is called again.
     */
    fun clearObservers(){
        observers.clear()
    }

    /**
     * ArrayList.add always returns true, so the result never reports a duplicate.
     */
    fun addObserver(observer:PartyObserver): Boolean {
        return observers.add(observer)
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        observers.forEach { observer ->
            observer.onIceCandidate(candidate)
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        observers.forEach { observer ->
            observer.onIceCandidatesRemoved(candidates)
        }
    }

}
