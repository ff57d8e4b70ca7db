/*
 * Keeps online battles in the Firebase realtime database, each under batallasOnline/<id> with an
 * offer and an answer branch holding a peer, a session description and pushed ICE candidates.
 * createBattle makes the node with the current user as offer and returns its generated key,
 * startBattle writes the current user under answer, and the isOffer flag picks the branch the
 * signaling methods read or write. Writes queue onDisconnect removals, so a dropped connection
 * clears the written node. A missing login or key comes back as a failed Task.
 */
package app.battle.signaling.firebase

import android.content.Context
import app.account.AccountSession
import app.async.AsyncStream
import app.async.childEventsAs
import app.async.runTransaction
import app.async.valueEventsAs
import app.battle.session.BattleData
import app.battle.session.BattleSession
import app.battle.session.PeerSession
import app.battle.session.RoosterUser
import app.battle.session.SerializableIceCandidate
import app.battle.session.SerializableSessionDescription
import app.settings.getLanguage
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.FirebaseDatabase
import com.renletra.android.framework.core.errores.ErrorGeneral
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

class OnlineBattleRepository(
    private val context: Context,
    private val firebaseDatabase: FirebaseDatabase
) {

    private fun getBattlePath(idBatalla: String): String {
        return "batallasOnline/$idBatalla"
    }

    private fun getCandidatesPath(idBatalla: String, isOffer: Boolean): String {
        return getSignalingPath(idBatalla, isOffer) + "candidates"
    }

    private fun getSessionDescriptionPath(idBatalla: String, isOffer: Boolean): String {
        return getSignalingPath(idBatalla, isOffer) + "sessionDescription"
    }

    /**
     * The path ends with a slash so callers can append a leaf name: ("abc", true) gives
     * batallasOnline/abc/offer/, and the candidates path becomes
     * batallasOnline/abc/offer/candidates.
     */
    private fun getSignalingPath(idBatalla: String, isOffer: Boolean): String {
        return getBattlePath(idBatalla) + if (isOffer) "/offer/" else "/answer/"
    }
    
    fun startBattle(idBatalla: String): Task<Void> {
        val currentUser = AccountSession.current
        
        return if (currentUser != null) {
            val roosterUser = RoosterUser(
                uid = currentUser.uid,
                nombreGallo = currentUser.galloName,
                nombreUsuario = currentUser.username,
                nombreImagenUsuario = currentUser.imageName
            )
            val fStrGalloBatalla = PeerSession(usuario = roosterUser)

            val reference = firebaseDatabase.getReference(getSignalingPath(idBatalla, isOffer = false))
            // Removal of the whole battle, not just the answer branch, is queued on the server
            // before the write, so a disconnect of this client deletes the entire battle node.
            firebaseDatabase.getReference(getBattlePath(idBatalla)).onDisconnect().removeValue()
            reference.setValue(fStrGalloBatalla)
        } else
            Tasks.forException(ErrorGeneral("No esta logueado"))
    }
    
    fun removeBattle(idBatalla: String): Task<Void> {
        val reference = firebaseDatabase.getReference(getBattlePath(idBatalla))
        return reference.removeValue()
    }

    fun setBattleData(idBatalla: String, fStrDatosBatalla: BattleData): Task<Void> {
        val reference = firebaseDatabase.getReference("${getBattlePath(idBatalla)}/datosBatalla")
        return reference.setValue(fStrDatosBatalla)
    }

    fun createBattle(): Task<String> {
        val currentUser = AccountSession.current

        return if (currentUser != null) {
            // push() builds a unique child key on the client, so the id is known before anything
            // is written; a null key yields a failed Task.
            val batallaRef = firebaseDatabase.getReference("batallasOnline/").push()
            val key = batallaRef.key

            if (key != null) {
                val roosterUser = RoosterUser(
                    uid = currentUser.uid,
                    nombreGallo = currentUser.galloName,
                    nombreUsuario = currentUser.username,
                    nombreImagenUsuario = currentUser.imageName
                )
                val peerSession = PeerSession(
                    usuario = roosterUser
                )
                val battleSession = BattleSession(
                    offer = peerSession,
                    idioma = getLanguage(context).codigoIdioma
                )

                batallaRef.onDisconnect().removeValue()
                // The battle is written with the creator as offer and the current language code;
                // the returned Task carries the new key on success and fails if the write fails.
                batallaRef.setValue(battleSession).onSuccessTask { Tasks.forResult(key) }
            } else
                Tasks.forException(ErrorGeneral("Error al crear la batalla"))
        } else
            Tasks.forException(ErrorGeneral("No esta logueado"))
    }

    fun observeBattle(idBatalla: String): AsyncStream<BattleSession> {
        val reference = firebaseDatabase.getReference("batallasOnline/")
        // Listens on the shared root rather than on the battle's own path and passes the id along
        // to childEventsAs.
        return reference.childEventsAs(
            BattleSession::class.java,
            idBatalla
        )
    }

    fun observeBattles() : AsyncStream<BattleSession> {
        val reference = firebaseDatabase.getReference("batallasOnline/")
        return reference.childEventsAs(BattleSession::class.java)
    }

    fun observeIceCandidates(
        idBatalla: String,
        isOffer: Boolean
    ): AsyncStream<SerializableIceCandidate> {
        val reference = firebaseDatabase.getReference(getCandidatesPath(idBatalla, isOffer))
        // Candidates are stored as pushed children, so they are read through child events; the
        // description is a single node and uses value events instead.
        return reference.childEventsAs(SerializableIceCandidate::class.java)
    }

    fun observeSessionDescription(
        idBatalla: String,
        isOffer: Boolean
    ): AsyncStream<SerializableSessionDescription> {
        val reference = firebaseDatabase.getReference(getSessionDescriptionPath(idBatalla, isOffer))
        return reference.valueEventsAs(SerializableSessionDescription::class.java)
    }

    fun removeIceCandidates(
        idBatalla: String,
        isOffer: Boolean,
        iceCandidates: Array<IceCandidate>
    ): Task<Void?> {
        // Equality between these data class copies compares all three fields, and the transaction
        // below relies on it to match stored entries.
        val iceCandidatesToRemoveList = iceCandidates.map { iceCandidate ->
            SerializableIceCandidate.fromIceCandidate(iceCandidate)
        }.toMutableList()

        val reference = firebaseDatabase.getReference(getCandidatesPath(idBatalla, isOffer))

        // Drops every stored candidate that matches one of the given candidates
        return reference.runTransaction(SerializableIceCandidate::class.java) { data ->
            for ((k, fStrIceCandidate) in data.toList()) {
                // The loop walks a copy of the entries, so data can change inside it. Each given
                // candidate leaves the list on its first match and so deletes at most one stored
                // entry: two identical stored entries and one given candidate leave one stored
                // entry.
                if (iceCandidatesToRemoveList.remove(fStrIceCandidate))
                    data.remove(k)
            }
        }
    }

    fun addIceCandidate(
        idBatalla: String,
        isOffer: Boolean,
        iceCandidate: IceCandidate,
    ): Task<Void> {
        val reference = firebaseDatabase.getReference(getCandidatesPath(idBatalla, isOffer))

        // Removal of the whole candidates node is queued again on every call; push() then stores
        // the candidate under a new key, so earlier candidates stay.
        reference.onDisconnect().removeValue()
        return reference
            .push()
            .setValue(SerializableIceCandidate.fromIceCandidate(iceCandidate))
    }

    fun setSessionDescription(
        idBatalla: String,
        isOffer: Boolean,
        sessionDescription: SessionDescription,
    ): Task<Void> {
        val fStrSessionDescription = SerializableSessionDescription
            .fromSessionDescription(sessionDescription)
        val reference = firebaseDatabase.getReference(getSessionDescriptionPath(idBatalla, isOffer))

        // The description overwrites any earlier one on this branch, and its removal on disconnect
        // is queued before the write.
        reference.onDisconnect().removeValue()
        return reference.setValue(fStrSessionDescription)
    }

}
