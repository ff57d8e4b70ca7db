/*
 * Runs online matchmaking for the battle screen. Attaching a view registers this device as online
 * and subscribes to the online device list and the battle list; once registration succeeds, it
 * also subscribes to this device's own record. Battles start either directly against a searching
 * opponent or through a request the other side must accept, and a side joins a battle when it sees
 * a battle reference on its own record. The four stream fields are the shared state that the stop
 * paths cancel. Any error cancels them all, unregisters the device and reports to the view, and
 * every view call is skipped when getView() returns null.
 */
package app.battle.online

import app.account.AccountSession
import app.async.AddedEvent
import app.async.AsyncStream
import app.async.ChangedEvent
import app.async.RemovedEvent
import app.battle.session.BattleSession
import app.battle.session.RoosterSearchState
import app.battle.session.RoosterUser
import app.battle.session2.SearchingUserProfile
import app.battle.signaling.firebase.OnlineBattleRepository
import app.battle.signaling.firebase.OnlineRepository
import app.logging.Logger
import app.ui.controller.BaseController

class OnlineBattleController(
    private val batallaOnlineRTD: OnlineBattleRepository,
    private val gallosOnlineRTD: OnlineRepository
) : BaseController<BatallaOnlineView>() {


    /**
     * Each stream stays null until its listen method runs and is kept only so that it can be
     * cancelled later.
     */
    private var batallasListener: AsyncStream<BattleSession>? = null
    private var meListener: AsyncStream<RoosterSearchState>? = null
    private var onlineListener: AsyncStream<RoosterSearchState>? = null
    private var peticionListener: AsyncStream<RoosterUser>? = null


    /**
     * listenMe is not started here but only after registerOnlineDevice succeeds, so the own-record
     * observer runs only for a registered device.
     */
    private fun startListeners() {
        //Start online listening
        listenOnline()
        listenBatallas()
        startOnline()
    }

    /**
     * Cancels every stream and then removes this device from the online list; both onError and
     * onDestroy end up here.
     */
    private fun stopListeners() {
        onlineListener?.cancel()
        batallasListener?.cancel()
        meListener?.cancel()
        peticionListener?.cancel()
        startOffline()
    }

    /**
     * Checks again that the opponent is still online before creating anything. If it is gone, no
     * battle is made and nothing is reported; otherwise the new battle id is passed to
     * createRemoteBattle.
     */
    private fun createBattle(uidContrario: String) {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Creando batalla contra $uidContrario")
        //Comprobamos que siga disponible
        val check = gallosOnlineRTD.getOnlineDevice(uidContrario)
        check.addOnSuccessListener {
            if (it != null) {
                //Creamos la party con uidContrario
                batallaOnlineRTD.createBattle().addOnSuccessListener {
                    createRemoteBattle(uidContrario, it)
                }.addOnFailureListener { onError(it) }
            }
        }
    }

    private fun startOffline() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Do offline start")
        gallosOnlineRTD.removeOwnDevice()

    }

    private fun startOnline() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Do online start")
        gallosOnlineRTD.registerOnlineDevice().addOnSuccessListener {
            listenMe()
        }.addOnFailureListener { onError(it) }

    }

    private fun onError(e: Throwable) {
        Logger.instance.errorException("BatallaOnline#OnlineFirebaseFragmentController", e)
        stopListeners()
        getView()?.showError(e)
    }

    private fun listenBatallas() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Listen batallasss")
        val listener = batallaOnlineRTD.observeBattles().apply {

            // The first lambda handles stream errors and the second handles each event. Added and
            // Changed events refresh the battle, while Removed goes to showBatalla.
            subscribe({ onError(it) }, {

                val battle = app.battle.session2.BattleSession(it.key, it.data)
                when (it) {
                    is AddedEvent<BattleSession> -> {
                        getView()?.updateBattle(battle)
                    }
                    is ChangedEvent<BattleSession> -> {
                        getView()?.updateBattle(battle)
                    }
                    is RemovedEvent<BattleSession> -> {
                        getView()?.showBatalla(battle)
                    }
                }
            })
        }
        batallasListener = listener


    }

    private fun listenMe() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Listen Me")
        // A battle reference on this device's record takes precedence over a pending request: when
        // both are set, the device joins the battle and the request is never shown.
        val listener = gallosOnlineRTD.observeOwnDevice().apply {
            subscribe({ onError(it) }, {
                val user = it.data
                if (user.batallaRef != null) {
                    leaveQueueAndJoin(user.batallaRef!!)
                } else {
                    if (user.peticionBatalla != null) {
                        getView()?.showPeticion(user.peticionBatalla!!)
                    }
                }
            })
        }
        meListener = listener
    }


    private fun listenOnline() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Listen online")

        val listener = gallosOnlineRTD.observeOnlineDevices().apply {
            // The device's own entry is skipped by comparing uids. Added and Changed both call
            // addGallo, so the view must treat that call as insert-or-update.
            subscribe({ onError(it) }, {
                val searchingDevice = SearchingUserProfile(it.key, it.data)
                if (searchingDevice.uid != AccountSession.current?.uid) {
                    when (it) {
                        is AddedEvent<RoosterSearchState> -> {
                            getView()?.addGallo(searchingDevice)
                        }
                        is ChangedEvent<RoosterSearchState> -> {
                            getView()?.addGallo(searchingDevice)
                        }
                        is RemovedEvent<RoosterSearchState> -> {
                            getView()?.removeGallo(searchingDevice)
                        }
                    }
                }
            })
        }
        onlineListener = listener
    }

    /**
     * Unlike stopListeners, this keeps the device registered. Streams are cancelled first so that
     * no further events arrive while joining, then searching is turned off before startBattle
     * runs. onBattleReady receives false because another side created this battle.
     */
    private fun leaveQueueAndJoin(batallaRef: String) {
        onlineListener?.cancel()
        batallasListener?.cancel()
        meListener?.cancel()
        peticionListener?.cancel()

        gallosOnlineRTD.setSearchingBattle(false).onSuccessTask {
                batallaOnlineRTD.startBattle(batallaRef)
            }.addOnSuccessListener {
            getView()?.onBattleReady(batallaRef, false)
        }.addOnFailureListener {
            onError(it)
        }

    }

    /**
     * Writes the battle id onto the opponent's record, which the opponent's listenMe picks up in
     * order to join. The creator then gets onBattleReady with true.
     */
    private fun createRemoteBattle(uid: String, battleId: String) {
        gallosOnlineRTD.setSearchingBattle(false).onSuccessTask {
            gallosOnlineRTD.setBattleRef(uid, battleId)
        }.addOnSuccessListener {
            getView()?.onBattleReady(battleId, true)
        }.addOnFailureListener {
            onError(it)
        }
    }

    /**
     * The view's searching flag changes only after the write succeeds.
     */
    fun cancelSearch() {
        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Quitando buscar")
        gallosOnlineRTD.setSearchingBattle(false).addOnFailureListener { onError(it) }.addOnSuccessListener {
            getView()?.setSearching(false)
        }
    }

    /**
     * Clears the request stored under this user's own uid and requires a current session.
     */
    fun removeFromQueue() {
        val currentUser = AccountSession.current!!
        gallosOnlineRTD.clearBattleRequest(currentUser.uid)
    }

    /**
     * Teardown also unregisters the device through stopListeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopListeners()
    }

    /**
     * Reads the request stored under this user's own uid. When one exists, a battle is created
     * against uidContrario; otherwise showNoOpponent is called.
     */
    fun requestBattleWith(uidContrario: String) {
        val currentUser = AccountSession.current!!
        gallosOnlineRTD.getBattleRequest(currentUser.uid).addOnFailureListener { onError(it) }.addOnSuccessListener {
            if (it != null) {
                createBattle(uidContrario)
            } else {
                getView()?.showNoOpponent()
            }
        }
    }

    /**
     * Every attach starts the listeners again and registers the device again.
     */
    override fun attachView(fragment: BatallaOnlineView) {
        super.attachView(fragment)
        startListeners()
    }

    /**
     * The watcher is cancelled before clearing, so the resulting removal is not reported through
     * onRequestUpdated.
     */
    fun cancelPeticion(uidContrario: String) {
        peticionListener?.cancel()
        gallosOnlineRTD.clearBattleRequest(uidContrario)
    }

    /**
     * Marks this device as searching and then fetches an online device. The view is set to
     * searching even when nothing is returned, and a battle is created only when a device comes
     * back.
     */
    fun searchRandom() {

        Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Buscando")

        gallosOnlineRTD.setSearchingBattle(true).onSuccessTask {
                Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "checkRandom")
                gallosOnlineRTD.getOnlineDevices()
            }.addOnFailureListener { onError(it) }.addOnSuccessListener {
            getView()?.setSearching(true)
            Logger.instance.debug("BatallaOnline#OnlineFirebaseFragmentController", "Rand $it")
            if (it != null) {
                //Creamos una Party con it.usuario.uid
                val uid = it.usuario?.uid ?: ""
                createBattle(uid)
            }
        }
    }

    fun onGalloSelected(galloOnline: SearchingUserProfile) {
        // A searching opponent is matched directly. Otherwise a request is sent, and after it
        // succeeds, the request stored at the opponent's uid is watched.
        if (galloOnline.isSearching) {
            //Creamos una party con el uid
            createBattle(galloOnline.uid)
        } else {
            //mandamos petición de batalla

            val user = AccountSession.current!!
            gallosOnlineRTD.sendBattleRequest(galloOnline.uid, user).addOnSuccessListener {
                //Cuando se borre, avisamos
                val listener = gallosOnlineRTD.observeBattleRequest(galloOnline.uid)
                    .apply {
                        subscribe({ onError(it) }, {
                            // Only the request's removal is reported; Added and Changed events are
                            // ignored.
                            if (it is RemovedEvent<RoosterUser>) {
                                getView()?.onRequestUpdated(galloOnline.galloName)
                            }
                        })
                    }
                peticionListener = listener
            }
        }
    }
}
