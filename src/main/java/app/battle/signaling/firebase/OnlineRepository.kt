/*
 * Reads and writes the presence records kept in Firebase Realtime Database under
 * gallosOnline/<uid>, one node per user. registerOnlineDevice creates the caller's node and
 * setSearchingBattle flags it as searching. getOnlineDevices picks one matching searcher at
 * random, and sendBattleRequest writes the caller's details into that user's peticionBatalla
 * child, which getBattleRequest, observeBattleRequest and clearBattleRequest read, watch and
 * remove. setBattleRef stores a battle id under batallaRef. When AccountSession.current is null,
 * Task methods that need it return a failed Task, while observeOnlineDevices and observeOwnDevice
 * throw instead.
 */
package app.battle.signaling.firebase

import android.content.Context
import app.account.AccountSession
import app.async.AsyncStream
import app.async.childEventsAs
import app.async.getListAs
import app.async.getValueAs
import app.async.valueEventsAs
import app.battle.session.RoosterSearchState
import app.battle.session.RoosterUser
import app.settings.getLanguage
import app.util.StringUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.FirebaseDatabase
import com.renletra.android.framework.core.errores.ErrorGeneral

/**
 * context is used only to read the device language for matching and registration.
 */
class OnlineRepository(
    private val context: Context,
    private val firebaseDatabase: FirebaseDatabase
) {
    //region private

    private fun devicePath(uid: String): String = "gallosOnline/$uid"

    //endregion

    //region public

    fun clearBattleRequest(uid: String): Task<Void> {
        val fb = firebaseDatabase
        val rej = fb.getReference(devicePath(uid))

        // Removes only the peticionBatalla child and leaves the rest of the uid's node in place.
        val data = rej
            .child("peticionBatalla")
            .removeValue()

        return data
    }

    fun getOnlineDevice(uid: String): Task<RoosterSearchState?> {
        return getValueAs(
            firebaseDatabase.getReference(devicePath(uid)),
            RoosterSearchState::class.java
        )
    }

    fun getBattleRequest(uid: String): Task<RoosterUser?> {
        return getValueAs(
            firebaseDatabase.getReference(devicePath(uid) + "/peticionBatalla"),
            RoosterUser::class.java
        )
    }

    fun getOnlineDevices(): Task<RoosterSearchState?> {
        // Reads every user's node in one request; all filtering happens on the client afterwards.
        val firebaseRefs = firebaseDatabase.getReference("gallosOnline/")

        // The account is checked only after the read succeeds; a failed read fails the Task
        // without that check.
        val oe = getListAs(
            firebaseRefs,
            RoosterSearchState::class.java
        )
            .onSuccessTask { listGallos ->
                val currentUser = AccountSession.current
                    ?: return@onSuccessTask Tasks.forException(ErrorGeneral("No esta logueado"))

                val lang = getLanguage(context)

                // Keeps other users' nodes that are searching in the caller's language. == true
                // treats a null flag as not searching, and a null list becomes empty. Example: the
                // caller's own node, a searcher with another idioma and a searcher with the same
                // idioma leave only the last one.
                val searchingOpponents = listGallos
                    ?.filter {
                        (it.usuario?.uid != currentUser.uid) && (it.buscandoBatalla == true) && (it.idioma == lang.codigoIdioma)
                    }
                    ?: emptyList()

                // No candidates gives a successful Task holding null, not a failure; otherwise one
                // candidate is chosen at random, so repeated calls may return different opponents.
                val oponenteRooster = when {
                    searchingOpponents.isNotEmpty() -> searchingOpponents.random()
                    else -> null
                }

                Tasks.forResult(oponenteRooster)
            }

        return oe
    }

    fun observeOnlineDevices(): AsyncStream<RoosterSearchState> {
        // Throws at once, before any listener exists, if nobody is signed in; the account value
        // itself is not used further.
        AccountSession.current
            ?: throw ErrorGeneral("No esta logueado")
        val firebaseRefs = firebaseDatabase.getReference("gallosOnline/")

        // No filtering by user, language or search flag is done here, unlike getOnlineDevices.
        return firebaseRefs.childEventsAs(clazz = RoosterSearchState::class.java)
    }

    fun observeOwnDevice(): AsyncStream<RoosterSearchState> {
        val currentUser = AccountSession.current
            ?: throw ErrorGeneral("No esta logueado")

        // Watches the caller's node as a whole value, so a change to any of its children arrives
        // as one RoosterSearchState.
        return firebaseDatabase
            .getReference(devicePath(currentUser.uid))
            .valueEventsAs(clazz = RoosterSearchState::class.java)
    }

    fun observeBattleRequest(uidContrario: String): AsyncStream<RoosterUser> {
        // Needs no signed-in account; watches peticionBatalla under the given uid's node.
        return firebaseDatabase
            .getReference(devicePath(uidContrario))
            .childEventsAs(
                clazz = RoosterUser::class.java,
                subRefPath = "peticionBatalla"
            )
    }

    fun sendBattleRequest(uidContrario: String, cuentaRoostfy: AccountSession): Task<Void> {
        // Only these four fields are sent, taken from the passed session rather than
        // AccountSession.current.
        val miRoostfy = RoosterUser(
            uid = cuentaRoostfy.uid,
            nombreGallo = cuentaRoostfy.galloName,
            nombreUsuario = cuentaRoostfy.username,
            nombreImagenUsuario = cuentaRoostfy.imageName
        )

        // setValue replaces any request already stored there, so the last sender wins.
        return firebaseDatabase
            .getReference(devicePath(uidContrario))
            .child("peticionBatalla")
            .setValue(miRoostfy)
    }

    fun setBattleRef(uid: String, idBatalla: String): Task<Void> {
        // A blank uid would make devicePath point at gallosOnline itself and write batallaRef
        // beside the user nodes.
        if (StringUtils.isBlank(uid)) return Tasks.forException(ErrorGeneral("UID contrario vacio"))

        return firebaseDatabase
            .getReference(devicePath(uid))
            .child("batallaRef")
            .setValue(idBatalla)
    }

    fun setSearchingBattle(buscandoOponente: Boolean): Task<Void> {
        val currentUser = AccountSession.current
            ?: return Tasks.forException(ErrorGeneral("No esta logueado"))

        // Writes only buscandoBatalla, so the rest of the registered node stays as it is.
        return firebaseDatabase
            .getReference(devicePath(currentUser.uid))
            .child("buscandoBatalla")
            .setValue(buscandoOponente)
    }

    fun removeOwnDevice(): Task<Void> {
        val currentUser = AccountSession.current
            ?: return Tasks.forException(ErrorGeneral("No esta logueado"))

        // Deletes the whole node, including any pending peticionBatalla and batallaRef.
        return firebaseDatabase
            .getReference(devicePath(currentUser.uid))
            .removeValue()
    }

    fun registerOnlineDevice(): Task<Void> {
        val cu = AccountSession.current
            ?: return Tasks.forException(ErrorGeneral("No esta logueado"))

        val refFb = firebaseDatabase.getReference(devicePath(cu.uid))

        // Positional arguments follow the same order as the named ones in sendBattleRequest.
        val user = RoosterUser(cu.uid, cu.galloName, cu.username, cu.imageName)
        val lang = getLanguage(context)
        val roosterSearchState = RoosterSearchState(usuario = user, idioma = lang.codigoIdioma)
        // Queued before the write so that the server removes the node when this client
        // disconnects, leaving no moment when the node exists without that cleanup.
        refFb.onDisconnect().removeValue()
        // setValue replaces the whole node, dropping any earlier batallaRef or peticionBatalla
        // under it.
        return refFb.setValue(roosterSearchState)
    }

    //endregion

}
