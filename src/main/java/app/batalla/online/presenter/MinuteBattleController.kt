/*
 * Runs a battle in which each turn lasts one minute, as a chain of rounds stored in the shared
 * battle record. The offer side writes round 0 with a random first turn and a random instrumental.
 * Each device reacts to a new last round number by showing whose turn it is, switching and playing
 * the instrumental, and starting a 5 second lead-in, then the one-minute turn, then a 10 second
 * closing countdown. Only the side whose turn ended writes the next round, which every listener
 * then picks up through handleBattleData. Round 4 ends the battle by releasing the player.
 */
package app.batalla.online.presenter

import android.content.Context
import app.audio.recorder.AudioPlayer
import app.battle.session.BattleData
import app.battle.session.RoundData
import app.battle.signaling.firebase.OnlineBattleRepository
import app.beat.Beat
import app.config.BuildType
import app.instrumental.sync.InstrumentalManager as GestorInstrumentales
import app.logging.Logger
import app.util.RandomUtils
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import torraria.rapbattle.frontelements.online.CountdownMinutoView

/**
 * MinuteBattleController
 * Controlador de la batalla "online" en modo un minuto
 * @property context the context
 */
internal class MinuteBattleController(private val context: Context,
                                      private val rtd : OnlineBattleRepository)
    : BattleOnlineController(context,rtd)
{
    //region Atributos
    private var countdownShown: Boolean = false
    /**
     * Replaced on each playInstrumental call and released on round 4 or in stopListeners.
     */
    private var player: AudioPlayer? = null
    /**
     * Compared by codigo2 to detect a change of base between rounds.
     */
    private var lastInstrumental: Beat? = null
    /**
     * Holds the last data whose round number was handled, and finishMyTurn builds the next round
     * from it.
     */
    private var battleData : BattleData? = null
    private var rivalTurnView: CountdownMinutoView? = null
    private var myTurnView: CountdownMinutoView? = null
    //endregion

    /**
     * Handle battle data
     *
     * @param data
     */
    override fun handleBattleData(data: BattleData)
    {
        val currentRound = data.rondas.lastOrNull()
        val prevRound = battleData?.rondas?.lastOrNull()

        // Only a new last round number is handled. For example, a second update whose last round
        // is still round 1 is ignored, and battleData stays as it was. An empty round list is
        // ignored too.
        if (currentRound != null && (prevRound == null || prevRound.ronda != currentRound.ronda))
        {
            Logger.trace(tag,"Tratar datos de cambio de batalla [Ronda: ${currentRound.ronda}]")
            battleData = data

            when(currentRound.ronda)
            {
                // Round 0 only tells the view whether this device goes first: turnoOffer equal to
                // isMiTurno means the round's turn belongs to this device.
                0 -> { activity?.setTurnoOffer(currentRound.turnoOffer == activity?.isMiTurno()) }
                // Round 4 is the round finishMyTurn writes without a turn or a base.
                4 -> resetPlayer()
                else ->
                {
                    val isMiTurno = currentRound.turnoOffer == activity?.isMiTurno()
                    activity?.setMiTurnoActivo(isMiTurno)
                    activity?.setBotonesActivos(!isMiTurno)
                    activity?.setTurnoVisible(isMiTurno)

                    val baseInstrumental = currentRound.baseCode?.let {
                        GestorInstrumentales.getInstance().findBase(it)
                    }
                    // The view's instrumental is cleared only when a previous base exists and the
                    // new one has a different codigo2. The first base of the battle clears
                    // nothing, and neither does a code that findBase does not resolve.
                    lastInstrumental?.let { oldBase ->
                        if (baseInstrumental != null && oldBase.codigo2 != baseInstrumental.codigo2) {
                            activity?.limpiarInstrumental()
                        }
                    }
                    lastInstrumental = baseInstrumental

                    baseInstrumental?.let { instrumental ->
                        playInstrumental(instrumental)
                    }

                    startTurnTimer(isMiTurno)
                }
            }
        }
    }

    /**
     * Start battle data
     */
    private fun startBattleData()
    {
        val controller = activity
        if (controller != null && controller.isMiTurno())
        {
            Logger.trace(tag, "Start datos batalla")

            // Only the offer side reaches this point, so round 0 is written by one device.
            val datosBatalla = BattleData()
            datosBatalla.timeInit = System.currentTimeMillis()

            val ronda0 = RoundData()
            datosBatalla.rondas = mutableListOf(ronda0)
            // Decides which side takes the first turn.
            ronda0.turnoOffer = RandomUtils.randomIntInRange(0,2) == 0
            val instrumental = pickRandomInstrumental()
            if (instrumental != null)
            {
                ronda0.baseCode = instrumental.codigo2
                ronda0.tipoInstrumental = instrumental.type.name
            }
            ronda0.creadoPorOffer = controller.isMiTurno()
            ronda0.timeInit = System.currentTimeMillis()

            if (isListening)
            {
                rtd.setBattleData(controller.getUid(), datosBatalla)
            }

        }
    }

    /**
     * Pick random instrumental
     *
     */
    private fun pickRandomInstrumental() : Beat?
    {
        val instrumentales: Array<Beat> = GestorInstrumentales.getInstance().cachedBases
        var lista = mutableListOf<Beat>()
        for (instrumental in instrumentales)
        {
            // Only bases with inicioBeat2 are kept, since playInstrumental seeks to that start
            // once playback begins.
            if (instrumental.inicioBeat2 != null) lista.add(instrumental)
        }

        // With no such base the round is written without baseCode, and no instrumental is played
        // for it.
        if (lista.isEmpty()) return null
        var indice = RandomUtils.randomIntInRange(0,lista.size)

        return lista[indice]
    }

    /**
     * Start battle turn
     */
    private fun startBattleTurn(isMiTurno: Boolean)
    {
        Logger.trace(tag,"Start batalla")
        // Debug builds shorten the turn to 10 seconds; all other builds use 60 seconds.
        val tiempoMinuto = if(EnvironmentConfig.buildType == BuildType.debug) 10 * 1000L else 60 * 1000L

        if (isMiTurno)
        {
            myTurnView?.startMinutoCountdown(tiempoMinuto) { onMinuteEnd(isMiTurno) }
        }
        else if (!isMiTurno)
        {
            rivalTurnView?.startMinutoCountdown(tiempoMinuto) { onMinuteEnd(isMiTurno) }
        }
    }

    /**
     * Finish my turn
     *
     */
    private fun finishMyTurn()
    {
        if (battleData != null)
        {
            Logger.trace(tag,"Terminar mi turno")

            // The next round is numbered one higher than the last handled round. Copying into a
            // new ArrayList keeps the added round out of the list held by battleData.
            val ronda0 = battleData!!.rondas.last()
            val datosBatalla = battleData!!.copy()

            val rondas: MutableList<RoundData> = ArrayList(datosBatalla.rondas)
            val ronda3 = RoundData()
            rondas.add(ronda3)
            datosBatalla.rondas = rondas
            ronda3.ronda = ronda0.ronda + 1

            // Example with round 0 turnoOffer true: round 1 flips to false and keeps round 0's
            // base; round 2 stays false and draws a new base; round 3 flips to true and keeps that
            // base; round 4 is left empty. The else branch needs the previous turnoOffer to be
            // set.
            when (ronda3.ronda)
            {
                2 ->
                {
                    val instrumental = pickRandomInstrumental()
                    if (instrumental != null)
                    {
                        ronda3.baseCode = instrumental.codigo2
                        ronda3.tipoInstrumental = instrumental.type.name
                    }

                    ronda3.turnoOffer = ronda0.turnoOffer
                }
                4 -> {}
                else ->
                {
                    ronda3.turnoOffer = !ronda0.turnoOffer!!
                    ronda3.baseCode = ronda0.baseCode
                    ronda3.tipoInstrumental = ronda0.tipoInstrumental
                }
            }

            ronda3.timeInit = System.currentTimeMillis()

            val controlador = activity
            if (controlador != null)
            {
                ronda3.creadoPorOffer = controlador.isMiTurno()

                // Nothing is written once stopListeners has run.
                if (isListening)
                {
                    rtd.setBattleData(controlador.getUid(), datosBatalla)
                }
            }
        }
    }

    /**
     * End coin
     *
     * @param isOfferTurn
     */
    override fun endCoin(isOfferTurn: Boolean)
    {
        Logger.trace(tag,"Fin moneda")

        // Sets up the first turn from the coin result using round 0's base, the same steps
        // handleBattleData takes for later rounds.
        val ronda = battleData?.rondas?.lastOrNull()
        activity?.setMiTurnoActivo(isOfferTurn)
        activity?.setBotonesActivos(!isOfferTurn)
        activity?.setTurnoVisible(isOfferTurn)

        val baseInstrumental = ronda?.baseCode?.let { GestorInstrumentales.getInstance().findBase(it) }

        if (baseInstrumental != null) playInstrumental(baseInstrumental)

        startTurnTimer(isOfferTurn)
    }

    /**
     * Start turn timer
     *
     * @param isMiTurno
     */
    private fun startTurnTimer(isMiTurno: Boolean)
    {
        // Starts the 5 second lead-in on the view of whoever plays this turn; its end starts the
        // turn itself.
        if (isMiTurno)
        {
            myTurnView?.startCountdown(5 * 1000L) { startBattleTurn(isMiTurno) }
        }
        else if (!isMiTurno)
        {
            rivalTurnView?.startCountdown(5 * 1000L) { startBattleTurn(isMiTurno) }
        }
    }

    /**
     * Play instrumental
     *
     * @param base
     */
    private fun playInstrumental(base: Beat)
    {
        player?.stop()
        player?.release()
        player = AudioPlayer()

        // The file URL is fetched asynchronously, and loading happens in the success callback on
        // whichever player is current at that moment.
        base.fetchFileUrl().addOnSuccessListener { uri ->
            player?.load(context, uri)

            player?.clearPendingPosition()
            player?.addListener(object : AudioPlayer.PlaybackListener
            {
                override fun onPlay()
                {
                    player?.setVolume(1f,1f)

                    //Seek al inicio de la base
                    base.inicioBeat2?.let {
                        // inicioBeat2 is multiplied by 1000, so a value of 12 seeks to 12000.
                        player?.seekTo(it.toInt() * 1000)
                    }
                }
            })
        }
    }

    /**
     * On minute end
     * @param isMiTurno
     */
    private fun onMinuteEnd(isMiTurno: Boolean)
    {
        Logger.trace(tag,"Fin minuto")

        if (isMiTurno)
        {
            // Only the side whose turn ended writes the next round, after its 10 second closing
            // countdown. The rival's countdown does nothing when it ends, so each round is written
            // by one device.
            myTurnView?.startTiempoCountdown(10 * 1000L) { finishMyTurn() }
        }
        else if (!isMiTurno)
        {
            rivalTurnView?.startTiempoCountdown(10 * 1000L) { }
        }
    }

    /**
     * Start battle
     */
    override fun startBattle()
    {
        startBattleData()
    }

    /**
     * Show countdown
     */
    override fun showCountdown()
    {
        // Only the first call sets the 5 second wait on the view.
        if(!countdownShown)
        {
            activity?.setTiempoEspera(5 * 1000L)
            countdownShown = true
        }
    }

    /**
     * Start listeners
     */
    override fun startListeners()
    {
        // The countdown views are created and attached before subscribing, so they exist when the
        // first round is handled.
        rivalTurnView = CountdownMinutoView(context)
        myTurnView = CountdownMinutoView(context)

        activity?.run {
            getContenedorRival().addView(rivalTurnView)
            getContenedorLocal().addView(myTurnView)
        }
        super.startListeners()
    }

    /**
     * Stop listeners
     */
    override fun stopListeners()
    {
        // Audio is stopped and released before the subscription is cancelled.
        player?.stop()
        player?.release()
        player = null
        super.stopListeners()
    }

    private fun resetPlayer()
    {
        // On round 4 the audio stops and the turn controls stay disabled and hidden.
        player?.stop()
        player?.release()
        player = null
        activity?.setBotonesActivos(false)
        activity?.setTurnoVisible(false)
        activity?.setTiempoTurno(5 * 1000L)
    }

}
