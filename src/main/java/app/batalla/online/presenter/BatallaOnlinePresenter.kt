/*
 * Runs one online rap battle on each device. Round data written through the repository comes back
 * in handleBattleData, which acts only when the round number changes: it decides whether the local
 * user has the turn, loads that round's instrumental and starts a wait countdown. When that
 * countdown ends, four timed bars run on the counter of whoever has the turn. After the last bar,
 * the turn holder appends the next round and writes it back, which restarts the cycle on both
 * devices. The side whose view reports isMiTurno creates the opening round, round 4 tears
 * everything down, and stopListeners/startListeners pause and restart a running bar.
 */
package app.batalla.online.presenter

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import app.audio.recorder.AudioPlayer
import app.battle.session.BattleData
import app.battle.session.RoundData
import app.battle.signaling.firebase.OnlineBattleRepository
import app.beat.Beat
import app.config.BuildType
import app.config.Genre
import app.instrumental.sync.InstrumentalManager
import app.logging.Logger
import app.util.RandomUtils
import com.google.android.gms.tasks.OnSuccessListener
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import torraria.rapbattle.frontelements.online.CountdownCompasesView

class BatallaOnlinePresenter(
    context: Context,
    batallaOnlineRTD: OnlineBattleRepository
) : BattleOnlineController(context, batallaOnlineRTD) {

    /**
     * Whether the local user has the turn in the current round. It stays null until round data
     * arrives, and while it is null iniciarTemporizadorTurno starts no countdown.
     */
    private var turnoOffer: Boolean? = null

    private val contexto: Context = context

    /**
     * Both counters are attached in startListeners. The one that matches turnoOffer shows the wait
     * countdown and then the bar progress.
     */
    private val contadorRival = CountdownCompasesView(contexto)
    private val contadorLocal = CountdownCompasesView(contexto)
    private val batallaOnlineRTD: OnlineBattleRepository = batallaOnlineRTD

    /**
     * Number of the bar being played, from 1 to 5. Reaching 5 means all four bars are over.
     */
    private var compasActual = 0
    /**
     * Instrumental of the last handled round, kept so a round that brings a different base can be
     * detected.
     */
    private var instrumentalActual: Beat? = null
    private var reproductor: AudioPlayer? = null

    private var datosBatalla: BattleData? = null

    /**
     * Non-null while bars are running and cleared after the last bar, so startListeners resumes
     * through reanudarCompas only when a bar was in progress.
     */
    private var temporizadorCompas: CountDownTimer? = null
    private var reanudarCompas: (() -> Unit)? = null

    /**
     * Detiene la reproducción de instrumentales
     * Oculta los contadores
     * Desactiva los botones
     */
    private fun limpiarBatalla() {
        // Runs when round 4 arrives and hides both counters.
        contadorLocal.contadorCompasesView.visibility = View.GONE
        contadorRival.contadorCompasesView.visibility = View.GONE

        reproductor?.stop()
        reproductor?.release()
        // Dropping the reference makes any late callback from cargarVideoInstrumental's listener
        // act on null, so it does nothing.
        reproductor = null


        activity?.setBotonesActivos(false)
        activity?.setTurnoVisible(false)
        activity?.setTiempoTurno(5000)
    }


    /**
     * Inicia un nuevo compás y programa el siguiente,
     * hasta realizar la totalidad de los 4 compases
     */
    private fun iniciarBatalla() {

        Logger.trace(tag, "Start batalla")

        // Bar length depends on the genre of the last round: 16 s for DBTEMPO and 11 s otherwise,
        // so four bars last 64 s or 44 s. Debug builds use 5 s per bar.
        val ultimaRonda = datosBatalla?.rondas?.lastOrNull()

        var duracion =
            (if (Genre.getInstance(ultimaRonda?.tipoInstrumental) == Genre.DBTEMPO) 16L else 11L) * 1000
        if (EnvironmentConfig.buildType == BuildType.debug)
            duracion = 5000L

        // Counting starts at 1, so onFinish in startCompas reaches 5 after exactly four bars.
        compasActual = 1
        mostrarContador(turnoOffer!!, duracion)
        startCompas(turnoOffer!!, duracion)
    }


    /**
     * Elige aleatoriamente un instrumental para la batalla
     */
    private fun elegirInstrumentalAleatorio(): Beat? {
        val audios = InstrumentalManager.getInstance().cachedBases
        // Only cached bases with inicioBeat2 set qualify, because playback seeks to that point.
        // With none, null is returned and the round is written without baseCode or
        // tipoInstrumental.
        val online = audios.filter { it.inicioBeat2 != null }
        if (online.isEmpty()) return null

        val index = RandomUtils.randomIntInRange(0, online.size)
        return online[index]
    }


    /**
     * Actualiza el contador de compases
     */
    private fun setCompasEnContador(isMe: Boolean, compas: Int) {
        if (isMe) {
            val contador = contadorLocal.contadorCompasesView
            contador.setCompases(compas)

        } else {
            val contador = contadorRival.contadorCompasesView
            contador.setCompases(compas)
        }
    }


    /**
     * Actualiza el progreso del compás
     */
    private fun setProgresoEnContador(isMe: Boolean, segundos: Long) {
        if (isMe) {
            val contador = contadorLocal.contadorCompasesView
            contador.setProgress(segundos)

        } else {
            val contador = contadorRival.contadorCompasesView
            contador.setProgress(segundos)
        }
    }


    /**
     * Carga el instrumental indicado en un nuevo reproductor
     */
    private fun cargarVideoInstrumental(instrumental: Beat) {
        // Any previous player is stopped and released before a new one is created.
        reproductor?.stop()
        reproductor?.release()
        reproductor = AudioPlayer()

        instrumental
            .fetchFileUrl()
            .addOnSuccessListener(object : OnSuccessListener<Uri> {
                // The listener reads the reproductor field when the URL arrives. It therefore acts
                // on whichever player is current at that moment, or on nothing if limpiarBatalla
                // or stopListeners cleared it in the meantime.
                override fun onSuccess(uri: Uri?) {

                    reproductor?.load(
                        contexto, uri
                    )

                    reproductor?.clearPendingPosition()

                    reproductor?.addListener(object :
                        AudioPlayer.PlaybackListener {
                        override fun onPlay() {
                            reproductor?.setVolume(1f, 1f)

                            // The value is multiplied by 1000 before seekTo, so 12 seeks to 12000.
                            instrumental.inicioBeat2?.let {
                                reproductor?.seekTo(it.toInt() * 1000)
                            }
                        }
                    })


                }
            })
    }


    /**
     * Muestra el contador, iniciliza el progreso y lo configura con el máximo
     */
    private fun mostrarContador(isMe: Boolean, duracion: Long) {
        if (isMe) {
            contadorLocal.contadorCompasesView.visibility =
                View.VISIBLE
            // Resetting and then setting the max lets the elapsed milliseconds passed to
            // setProgress by startCompas fill the counter up to duracion.
            contadorLocal.contadorCompasesView.reset()
            contadorLocal.contadorCompasesView.setMax(duracion)

        } else {
            contadorRival.contadorCompasesView.visibility =
                View.VISIBLE
            contadorRival.contadorCompasesView.reset()
            contadorRival.contadorCompasesView.setMax(duracion)

        }
    }


    /**
     * Realiza el incremento de compases a través de un contador
     */
    private fun startCompas(tuyo: Boolean, duracion: Long) {
        Logger.trace(tag, "Start compas [Compas: $compasActual]")

        // The closure is stored before the timer starts, so startListeners can rerun the same bar,
        // with the same turn and length, from zero after a pause.
        reanudarCompas = { startCompas(tuyo, duracion) }
        temporizadorCompas = object : CountDownTimer(
            duracion, 50
        ) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is the elapsed time. With duracion 11000 and 8000 ms left, 3000 is
                // shown.
                setProgresoEnContador(
                    tuyo,
                    (duracion - millisUntilFinished)
                )
            }

            override fun onFinish() {
                compasActual += 1
                setCompasEnContador(tuyo, compasActual)
                // After bar 4, compasActual becomes 5 and the timer reference is cleared so
                // nothing resumes. Only the turn holder then writes the next round, while the
                // other device waits for it to arrive.
                if (compasActual == 5) {
                    temporizadorCompas = null
                    if (tuyo) {
                        terminarMiTurno()
                    }
                } else {
                    //Seguimos con otro compás
                    startCompas(tuyo, duracion)
                }
            }
        }.start()
    }


    /**
     * Gestiona el temporizador de espera antes de empezar el turno.
     */
    private fun iniciarTemporizadorTurno(tiempoMs: Long) {
        // Bar counters are hidden during the wait. mostrarContador shows the right one again once
        // iniciarBatalla runs.
        contadorLocal.contadorCompasesView.visibility = View.GONE
        contadorRival.contadorCompasesView.visibility = View.GONE

        // Both branches end in iniciarBatalla, but on different counters: the local one when
        // turnoOffer is true, the rival one when it is false, and none while it is null.
        if (turnoOffer == true) {
            //Turno activo
            contadorLocal.startCountdown(
                tiempoMs,
            ) {
                iniciarBatalla()
            }
        } else if (turnoOffer == false) {
            //Turno visitante
            contadorRival.startCountdown(
                tiempoMs,
            ) {
                iniciarBatalla()
            }
        }
    }


    /**
     * Genera los datos iniciales de la batalla con la primera ronda
     */
    private fun enviarDatosBatalla() {
        val activity= this.activity

        // Only the device whose view reports isMiTurno creates the opening data, so the battle is
        // seeded by one side.
        if (activity != null && activity.isMiTurno()) {

            Logger.trace(tag, "Start datos batalla")

            val battleData= BattleData()
            val ronda= RoundData()

            battleData.rondas= mutableListOf(ronda)

            // This random draw acts as the coin toss. Each device later compares the flag with
            // isMiTurno, so it decides which side starts.
            ronda.turnoOffer = RandomUtils.randomIntInRange(0, 2) == 0

            val instrumental= elegirInstrumentalAleatorio()

            if(instrumental!=null){
                ronda.baseCode = instrumental.codigo2
                ronda.tipoInstrumental = instrumental.type.name
            }

            // The written data comes back through handleBattleData, which treats a round numbered
            // 0 as the start round.
            batallaOnlineRTD.setBattleData(activity.getUid(), battleData)

        }

    }

    /**
     * Aplica los cambios de datos pertinentes al terminar un turno para que,
     * en caso de ser un turno local, se envíe al otro user
     */
    private fun terminarMiTurno() {
        // Only the device holding the turn appends the next round.
        if (turnoOffer == true && datosBatalla != null) {
            Logger.trace(tag, "Terminar mi turno")

            val rondas = mutableListOf<RoundData>()
            val rondaAnterior= datosBatalla!!.rondas.last()
            val datosBatallaNew= datosBatalla!!.copy()
            // The new round goes into a fresh list assigned to the copy, rather than being added
            // to datosBatalla's own list.
            rondas.addAll(datosBatallaNew.rondas)

            val nuevaRonda= RoundData()
            rondas.add(nuevaRonda)
            datosBatallaNew.rondas= rondas
            // From start round 0: round 1 flips the turn and keeps the base; round 2 picks a new
            // base and keeps round 1's turn holder; round 3 flips again with round 2's base; round
            // 4 is left empty because it only ends the battle.
            nuevaRonda.ronda = rondaAnterior.ronda + 1

            if(nuevaRonda.ronda==2){
                val instrumental= elegirInstrumentalAleatorio()
                if(instrumental!=null){
                    nuevaRonda.baseCode = instrumental.codigo2
                    nuevaRonda.tipoInstrumental = instrumental.type.name
                }

                //Mantiene el turno de la ronda anterior
                nuevaRonda.turnoOffer= rondaAnterior.turnoOffer

            }
            //Resto rondas
            else if(nuevaRonda.ronda !=4){
                // The !! requires the previous round to carry a turn flag.
                nuevaRonda.turnoOffer= !rondaAnterior.turnoOffer!!
                nuevaRonda.baseCode= rondaAnterior.baseCode
                nuevaRonda.tipoInstrumental= rondaAnterior.tipoInstrumental
            }

            val activity= activity
            if(activity!=null)
               batallaOnlineRTD.setBattleData(activity.getUid(), datosBatallaNew)
        }
    }


    /**
     * Empieza el turno de un user según el resultado de la moneda (tira entre el host y el visitante)
     * Se activan los botones que le pertenezcan y carga el instrumental para reproducir
     * Establece el tiempo de espera según el tipo de instrumental
     */
    override fun endCoin(tuyo: Boolean) {
        Logger.trace(tag, "Fin moneda")

        // The turn comes in as tuyo, but the wait countdown started below still picks its counter
        // from turnoOffer.
        val ultimaRonda = datosBatalla?.rondas?.lastOrNull()

        activity?.setMiTurnoActivo(tuyo)
        // Buttons are enabled only when it is not the local user's turn.
        activity?.setBotonesActivos(!tuyo)
        activity?.setTurnoVisible(tuyo)

        val instrumental = ultimaRonda?.baseCode?.let{
            InstrumentalManager.getInstance().findBase(
                it.toInt()
            )
        }

        if (instrumental != null) {
            cargarVideoInstrumental(
                instrumental
            )
        }

        //Segundos
        val duracion =
            (if (instrumental?.type == Genre.DBTEMPO) 8.0 else 5.5)

        // The wait is 8 s for DBTEMPO; otherwise 5.5 is floored to 5, giving 5000 ms.
        iniciarTemporizadorTurno(
            (Math.floor(duracion) * 1000).toLong()
        )
    }

    override fun startBattle() {
        enviarDatosBatalla()
    }

    override fun showCountdown() {
        activity?.setTiempoEspera(5000)
    }

    override fun startListeners() {
        val activity= activity

        if(activity!=null){
            activity.getContenedorLocal().addView(contadorRival)
            activity.getContenedorRival().addView(contadorLocal)
        }

        super.startListeners()

        // Resumes only a bar interrupted by stopListeners. The bar restarts from zero with the
        // stored compasActual.
        if (temporizadorCompas != null)
            reanudarCompas?.invoke()
    }

    override fun stopListeners() {
        // Cancelling leaves temporizadorCompas set, which is what lets startListeners resume it.
        temporizadorCompas?.cancel()
        reproductor?.stop()
        reproductor?.release()

        reproductor= null
        super.stopListeners()
    }

    override fun handleBattleData(data: BattleData) {

        val rondaActual =if(data.rondas.isEmpty()) null
        else data.rondas.last()

        // Only a change of round number is handled, so repeated updates for the same round and an
        // empty list are ignored. The first data always passes because rondaAnterior is null.
        val rondaAnterior = datosBatalla?.rondas?.lastOrNull()

        //Solo se tratan los datos cuando cambia la ronda
        if (rondaActual != null
            && (rondaAnterior == null || rondaAnterior.ronda!=rondaActual.ronda)
        ) {

            Logger.trace(tag, "Tratar datos de cambio de batalla [Ronda: " + rondaActual.ronda + "]")

            // datosBatalla is replaced only here, so terminarMiTurno always builds on the last
            // handled round.
            datosBatalla = data

            val ronda = rondaActual.ronda
            if (ronda != 0) {

                //Resto turnos
                if (ronda != 4) {

                    // For example, if the host reports isMiTurno true and the guest false, a round
                    // flag of true gives the host true and the guest false.
                    turnoOffer = rondaActual.turnoOffer== activity?.isMiTurno()

                    activity?.setMiTurnoActivo(turnoOffer!!)
                    activity?.setBotonesActivos(! turnoOffer!!)
                    activity?.setTurnoVisible(turnoOffer!!)

                    //Obtenemos el nuevo instrumental
                    val instrumental = rondaActual.baseCode?.let{
                        InstrumentalManager.getInstance().findBase(
                            it.toInt()
                        )
                    }

                    val instrumentalAnterior = instrumentalActual
                    // The view's instrumental is cleared only when a base was already loaded and
                    // the new round brings a different code, which in practice means round 2.
                    if (instrumentalAnterior != null
                        && instrumental != null
                        && instrumentalAnterior.codigo2 != instrumental.codigo2
                    )
                        activity?.limpiarInstrumental()

                    instrumentalActual = instrumental
                    if (instrumental != null)
                        cargarVideoInstrumental(
                            instrumental
                        )

                    //Segundos
                    val duracion =
                        (if (instrumental?.type == Genre.DBTEMPO) 8.0 else 5.5)

                    iniciarTemporizadorTurno(
                        (Math.floor(duracion) * 1000).toLong()
                    )
                }
                //Ronda final
                else {
                    // Round 4 carries no base or turn and only ends playback and the controls.
                    limpiarBatalla()
                }
            }
            //Ronda de inicio
            else {

                // The start round only records which side begins and tells the view. The wait
                // countdown starts later, from endCoin.
                turnoOffer= rondaActual.turnoOffer==activity?.isMiTurno()

                activity?.setTurnoOffer(turnoOffer!!)
            }
        }
    }
}
