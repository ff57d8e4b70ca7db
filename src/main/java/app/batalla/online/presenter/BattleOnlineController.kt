/*
 * Keeps a live subscription to the battle record stored under the view's uid and turns its events
 * into view updates for a running online battle. startListeners subscribes. A ChangedEvent updates
 * the player names and passes the session's battle data to the subclass through handleBattleData.
 * A RemovedEvent or a stream error ends listening. Start and stop share the listening flag and the
 * subscription, so subclasses can check isListening before writing data back.
 */
package app.batalla.online.presenter

import android.content.Context
import app.analytics.AnalyticsTracker
import app.async.AsyncStream
import app.async.ChangedEvent
import app.async.RemovedEvent
import app.battle.session.BattleData
import app.battle.session.BattleSession
import app.battle.signaling.firebase.OnlineBattleRepository
import app.logging.Logger
import app.ui.controller.BaseController

/**
 * BattleOnlineController
 * Implementación del controlador para la batalla "online"
 * @property context the context
 */
abstract class BattleOnlineController(private val context: Context,
                                      private val battleRtd: OnlineBattleRepository)
    : BaseController<BatallaOnlineView>()
{
    /**
     * Set only once a subscription exists and cleared by stopListeners, so subclasses reading
     * isListening write no data after listening has stopped.
     */
    private var _isListening = false
    protected val isListening get() = _isListening
    val tag: String = this.javaClass.simpleName
    private var subscription: AsyncStream<BattleSession>? = null

    /**
     * Handle battle data
     * @param data
     */
    protected abstract fun handleBattleData(data: BattleData)

    /**
     * Start listeners
     */
    open fun startListeners()
    {
        Logger.trace(tag,"Start Listeners Control batalla")
        startListening()
    }

    /**
     * Start listen
     */
    private fun startListening()
    {
        // Without an attached view there is no uid to observe, so nothing is subscribed and
        // isListening stays false.
        val view = activity
        if (view != null)
        {
            val stream = battleRtd.observeBattle(view.getUid())
            stream.subscribe(
                ::handleError,
                { event ->
                    when (event)
                    {
                        is ChangedEvent -> handleBattleChanged(event.data)
                        is RemovedEvent -> handleBattleDeleted()
                    }
                }
            )
            subscription = stream
            _isListening = true
        }
    }

    /**
     * Handle error
     * @param e
     */
    private fun handleError(e: Throwable)
    {
        Logger.errorException(tag,e)
        stopListeners()
        activity?.mostrarError(e)
    }

    /**
     * Handle battle deleted
     */
    private fun handleBattleDeleted()
    {
        Logger.trace(tag,"Batalla borrada por el contrario")
        stopListeners()
        activity?.ocultarProgreso()
    }

    /**
     * Handle battle changed
     */
    private fun handleBattleChanged(batallaRTD: BattleSession)
    {
        Logger.trace(tag,"On batalla cambiada")
        updateNames(batallaRTD)
        // A session without battle data still updates the names but reaches no subclass logic.
        batallaRTD.datosBatalla?.let { handleBattleData(it) }
    }

    /**
     * Update names
     *
     * @param batallaRTD
     */
    private fun updateNames(batallaRTD: BattleSession)
    {
        // When isMiTurno is true, the offer's name goes to the local slot and the answer's name to
        // the rival slot; when it is false, the slots are swapped. A missing user gives an empty
        // name.
        val view = activity ?: return
        batallaRTD.offer?.let { offer ->
            val nombreGallo = offer.usuario?.nombreGallo ?: ""
            if (view.isMiTurno()) view.setNombreLocal(nombreGallo)
            else view.setNombreRival(nombreGallo)
        }
        batallaRTD.answer?.let { answer ->
            val nombreGallo = answer.usuario?.nombreGallo ?: ""
            if (!view.isMiTurno()) view.setNombreLocal(nombreGallo)
            else view.setNombreRival(nombreGallo)
        }
    }

    /**
     * Stop listeners
     */
    open fun stopListeners()
    {
        Logger.trace(tag,"Stop Listeners Control batalla")
        subscription?.cancel()
        _isListening = false

    }

    /**
     * End coin
     *
     * @param isOfferTurn
     */
    abstract fun endCoin(isOfferTurn: Boolean)

    /**
     * Delete battle
     */
    fun deleteBattle()
    {
        // The subscription is cancelled before the record under this uid is removed.
        stopListeners()
        activity?.let { battleRtd.removeBattle(it.getUid()) }
    }

    /**
     * Exit
     */
    fun exit()
    {
        // The battle end is logged first, then the record is deleted, and only then is the view
        // told to finish.
        AnalyticsTracker.logBattleEnd(context)
        deleteBattle()
        activity?.finalizarBatalla()
    }

    /**
     * Start battle
     */
    abstract fun startBattle()

    /**
     * Show countdown
     */
    abstract fun showCountdown()
}
