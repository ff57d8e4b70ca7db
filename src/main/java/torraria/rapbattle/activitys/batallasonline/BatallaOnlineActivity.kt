/*
 * Runs one online rap battle screen on top of a WebRTC video call and a battle-mode controller
 * that drives the phases. onCreate injects the two presenters, reads the battle id and the offer
 * flag, sets up both video renderers and the volume sliders, and then starts or joins the call.
 * From there the controller calls back into the view methods: a pre-battle countdown, a coin flip,
 * turn changes that resize the two camera panels, and a closing countdown. Every end path goes
 * through disconnectAll and then finalizarBatalla, which clears the saved date key, may show an
 * interstitial, and finishes.
 */
package torraria.rapbattle.activitys.batallasonline

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.torraria.rapbattle.R
import torraria.rapbattle.aplicacion.RoostfyApplication
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import app.animation.FlipAnimation
import app.android.util.AndroidUtils
import app.util.Converter
import app.util.extensions.addOnAnimationEnd
import app.util.extensions.scheduleOneShot
import app.logging.Logger
import app.config.BuildType
import app.ads.AdManager
import app.ui.controller.ControllerActivity
import app.ui.dialog.OkDialog
import app.batalla.online.presenter.BattleMode
import app.batalla.online.presenter.BattleOnlineController
import app.batalla.online.presenter.BattleOnlineFactory
import app.batalla.online.presenter.BatallaOnlineView
import app.battle.webrtc.AudioVolumeManager
import app.battle.webrtc.BatallaWebRtcPresenter
import app.battle.webrtc.BatallaWebRtcView
import app.cache.PreferencesStore
import app.animation.text.FadeAnimations
import app.animation.text.PulseAnimations
import app.animation.text.TextAnimationSet
import com.lukelorusso.verticalseekbar.VerticalSeekBar
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import java.util.Timer
import javax.inject.Inject

class BatallaOnlineActivity :
    ControllerActivity(R.layout.activity_batalla_online),
    BatallaWebRtcView, BatallaOnlineView {

    @Inject
    lateinit var webRtcActivityController: BatallaWebRtcPresenter
    @Inject
    lateinit var modoControllerFactory: BattleOnlineFactory
    /**
     * Built in onCreate by the injected factory in one-minute mode, so it can only be used after
     * onCreate has run.
     */
    lateinit var modoController: BattleOnlineController

    lateinit var idBatalla: String

    /**
     * Read from the offer extra in onCreate. When true this side joins the call and shows heads on
     * its own coin; when false it starts the call and shows tails.
     */
    var miTurno = false
    lateinit var lyModoBatallaContricante: ViewGroup
    lateinit var lyModoBatallaLocal: ViewGroup
    private lateinit var am: AudioVolumeManager

    /**
     * Holds the key returned by saveCurrentDate in onCreate; finalizarBatalla removes it only when
     * it is non-null.
     */
    private var savedDateKey: String? = null

    private val TAG = "BatallaOnline#BatallaOnlineActivity"

    private val remoteVideoView by lazy { findViewById<SurfaceViewRenderer>(R.id.remoteVideoView) }
    private val localVideoView by lazy { findViewById<SurfaceViewRenderer>(R.id.localVideoView) }
    private val tvNombreContrario by lazy { findViewById<TextView>(R.id.tvNombreContrario) }
    private val tvTuNombre by lazy { findViewById<TextView>(R.id.tvTuNombre) }
    private val tvSaluda by lazy { findViewById<TextView>(R.id.tvSaluda) }
    private val tvCentral by lazy { findViewById<TextView>(R.id.tvCentral) }
    private val ivCentral by lazy { findViewById<ImageView>(R.id.ivCentral) }
    private val ivMoneda by lazy { findViewById<ImageView>(R.id.ivMoneda) }
    private val ivMonedaLocal by lazy { findViewById<ImageView>(R.id.ivMonedaLocal) }
    private val ivMonedaContrincante by lazy { findViewById<ImageView>(R.id.ivMonedaContrincante) }
    private val lyLocalMuteado by lazy { findViewById<View>(R.id.lyLocalMuteado) }
    private val lyContricanteMuteado by lazy { findViewById<View>(R.id.lyContricanteMuteado) }
    private val lyCamaraLocal by lazy { findViewById<ViewGroup>(R.id.lyCamaraLocal) }
    private val lyCamaraContrincante by lazy { findViewById<ViewGroup>(R.id.lyCamaraContrincante) }
    private val lyVolumenVoz by lazy { findViewById<View>(R.id.lyVolumenVoz) }
    private val sbVolumenMusica by lazy { findViewById<VerticalSeekBar>(R.id.sbVolumenMusica) }
    private val sbVolumenLlamada by lazy { findViewById<VerticalSeekBar>(R.id.sbVolumenLlamada) }

    override fun getUid(): String = idBatalla

    override fun isMiTurno(): Boolean = miTurno

    /**
     * The two containers are assigned in onCreate, so these getters throw
     * UninitializedPropertyAccessException if they are called before then.
     */
    override fun getContenedorRival(): ViewGroup = lyModoBatallaContricante

    override fun getContenedorLocal(): ViewGroup = lyModoBatallaLocal

    override val remoteRenderer: SurfaceViewRenderer
        get() = remoteVideoView

    override val localRenderer: SurfaceViewRenderer
        get() = localVideoView

    override fun setupContent() {
        attachController(activity=this, controller = webRtcActivityController)
        attachController(activity=this, controller = modoController)
    }

    override fun setNombreRival(nombreUsuario: String) {
        tvNombreContrario.text = nombreUsuario
    }

    override fun setNombreLocal(nombreUsuario: String) {
        this.tvTuNombre.text = nombreUsuario
    }

    /**
     * One flag drives both the local mute overlay and the value passed to setMuted, so the two
     * stay in step.
     */
    override fun setBotonesActivos(activar: Boolean) {
        lyLocalMuteado.isVisible = activar
        webRtcActivityController.setMuted(activar)
    }

    /**
     * Closing phase: both names go back to white and both panels return to an equal weight before
     * the farewell text fades in and the countdown starts.
     */
    override fun setTiempoTurno(seconds: Long) {

        tvTuNombre.setTextColor(ContextCompat.getColor(this, R.color.blancoRF))
        tvNombreContrario.setTextColor(ContextCompat.getColor(this, R.color.blancoRF))

        // 47.5 + 47.5 = 95 matches 60 + 35 from expandGroup and shrinkGroup, so the two panels
        // together keep the same share of the row in every phase.
        lyCamaraContrincante.expandOrShrinkWeight(47.5f)
        lyCamaraLocal.expandOrShrinkWeight(47.5f)

        val pulseAnimations = TextAnimationSet(context = context)
        val fadeAnimations = TextAnimationSet(context = context)
        tvSaluda.text = getString(R.string.despidete_contrincante)
        tvSaluda.isVisible = true
        ivCentral.isInvisible = true
        fadeAnimations.add(FadeAnimations.fadeIn(tvSaluda))
        fadeAnimations.start()

        tvCentral.isVisible = true

        // When the timer runs out, modoController.exit is called, so this countdown is what ends
        // the battle on this screen.
        object : CountDownTimer(seconds, 1000) {
            override fun onFinish() {
                modoController.exit()
            }

            override fun onTick(millisUntilFinished: Long) {
                // The division truncates, so 1 is added to count down to 1 instead of 0. For
                // example, 2500 ms left gives 2 + 1 = 3, and 400 ms left gives 0 + 1 = 1.
                val timeToShow = (millisUntilFinished / 1000) + 1
                tvCentral.text = Converter.toText(timeToShow)
                // The same pulse set gets a new pulse added on every tick before it starts again.
                pulseAnimations.add(PulseAnimations.pulse(tvCentral))
                pulseAnimations.start()
            }
        }.start()
    }

    /**
     * Whoever holds the turn gets a gold name and the 60-weight panel, and the other side gets
     * white and 35. The voice volume panel uses isInvisible rather than isVisible, so it keeps its
     * space while the local turn is active.
     */
    override fun setMiTurnoActivo(activo: Boolean) {

        val lyContainer = lyVolumenVoz
        lyContainer.isInvisible = activo

        if (activo) {
            tvTuNombre.setTextColor(ContextCompat.getColor(this, R.color.doradoRF))
            tvNombreContrario.setTextColor(ContextCompat.getColor(this, R.color.blancoRF))

            lyCamaraLocal.expandGroup()
            lyCamaraContrincante.shrinkGroup()
        } else {
            tvTuNombre.setTextColor(ContextCompat.getColor(this, R.color.blancoRF))
            tvNombreContrario.setTextColor(ContextCompat.getColor(this, R.color.doradoRF))

            lyCamaraContrincante.expandGroup()
            lyCamaraLocal.shrinkGroup()
        }
    }


    /**
     * Gives each side a coin face from miTurno, then flips a centre coin between the two faces
     * before handing the result back to the controller.
     */
    override fun setTurnoOffer(camVisible: Boolean) {
        val moneda1Resource = when (miTurno) {
            true -> R.drawable.ilustracion_moneda_cara
            else -> R.drawable.ilustracion_moneda_cruz
        }

        val moneda2Resource = when (miTurno) {
            true -> R.drawable.ilustracion_moneda_cruz
            else -> R.drawable.ilustracion_moneda_cara
        }

        ivMonedaLocal.setImageResource(moneda1Resource)
        ivMonedaLocal.isVisible = true

        ivMonedaContrincante.setImageResource(moneda2Resource)
        ivMonedaContrincante.isVisible = true

        ivMoneda.isVisible = true
        // camVisible sets the order of the two faces. For example, with miTurno true and
        // camVisible true, the flip starts on tails (the rival's face) and turns to heads (the
        // local face).
        val arrMonedas = arrayOf(
            when (camVisible) {
                true -> moneda2Resource
                else -> moneda1Resource
            }, when (camVisible) {
                true -> moneda1Resource
                else -> moneda2Resource
            }
        )

        // Turns around the Y axis from 0 to 180 degrees and does not translate.
        val runMonedaAnimation = FlipAnimation(
            ivMoneda,
            arrMonedas[0],
            arrMonedas[1],
            0f,
            180f,
            0f,
            0f,
            0f,
            0f
        ).apply {
            // repeatCount 10 means 11 runs of 250 ms, so the flip lasts about 2.75 s before the
            // end callback fires.
            repeatCount = 10
            duration = 250
            interpolator = LinearInterpolator()
        }

        // All three coins are hidden and their animations cleared before endCoin, so the next
        // phase starts with no coin on screen.
        runMonedaAnimation.addOnAnimationEnd {
            ivMoneda.isVisible = false
            ivMonedaContrincante.isVisible = false
            ivMonedaLocal.isVisible = false

            ivMoneda.clearAnimation()
            ivMonedaContrincante.clearAnimation()
            ivMonedaLocal.clearAnimation()
            modoController.endCoin(camVisible)
        }

        ivMoneda.startAnimation(runMonedaAnimation)
    }

    /**
     * Pre-battle countdown: it shows the greeting and the counter, hides the centre image, and on
     * finish swaps them back and calls startBattle.
     */
    override fun setTiempoEspera(seconds: Long) {
        val pulseAnimations = TextAnimationSet(context = context)
        val fadeAnimations = TextAnimationSet(context = context)
        val fadeOutAnimations = TextAnimationSet(context = context)
        tvSaluda.isVisible = true
        fadeAnimations.add(FadeAnimations.fadeIn(tvSaluda))
        fadeAnimations.start()

        tvCentral.isVisible = true
        ivCentral.isInvisible = true

        // onTick uses the same +1 rounding as setTiempoTurno, so the last number shown is 1.
        object : CountDownTimer(seconds, 1000) {
            override fun onFinish() {
                fadeOutAnimations.add(FadeAnimations.fadeOut(tvSaluda))
                fadeOutAnimations.start()
                tvCentral.isInvisible = true
                ivCentral.isVisible = true

                modoController.startBattle()
            }

            override fun onTick(millisUntilFinished: Long) {
                val timeToShow = (millisUntilFinished / 1000) + 1
                tvCentral.text = Converter.toText(timeToShow)
                pulseAnimations.add(PulseAnimations.pulse(tvCentral))
                pulseAnimations.start()
            }
        }.start()
    }

    /**
     * Wrapped in runOnUiThread so the teardown, logging and toast run on the main thread whichever
     * thread reports the error. Unlike the dialog paths, it shows only a toast and does not call
     * finalizarBatalla.
     */
    override fun showError(throwable: Throwable) {
        runOnUiThread {
            disconnectAll()
            modoController.stopListeners()
            Logger.errorException(TAG, throwable)
            AndroidUtils.showResourceToastDefault(context, R.string.err_general)
        }
    }

    override fun setTurnoVisible(activo: Boolean) {
        lyContricanteMuteado.isVisible = activo
    }

    /**
     * The countdown is requested only once the call reports it is connected, and the request is
     * posted to the main thread.
     */
    override fun onConnected() {
        runOnUiThread {
            modoController.showCountdown()
        }
    }

    /**
     * Stops the call and the listeners and deletes the battle before showing the dialog. The
     * dialog cannot be cancelled, so the only way out is OK, which calls finalizarBatalla.
     */
    override fun onDisconnected() {
        runOnUiThread {
            disconnectAll()
            modoController.stopListeners()
            modoController.deleteBattle()

            with(OkDialog(context, R.string.error_conexion_titulo, R.string.error_conexion_desc)) {
                isCancelable = false

                setListener(object : OkDialog.OnOkListener {
                    override fun onOk() {
                        dismiss()
                        finalizarBatalla()
                    }
                })
                show()
            }
        }
    }

    override fun mostrarError(throwable: Throwable) {
        showGeneralErrorDialog()
    }

    /**
     * Used here for the rival leaving: it drops the call and shows the rival-abandon dialog, which
     * ends the battle on OK.
     */
    override fun ocultarProgreso() {
        disconnectAll()

        with(OkDialog(context, R.string.dialog_fin_batalla_titulo, R.string.dialog_fin_batalla_abandono_contrincante_desc)) {
            isCancelable = false

            setListener(object : OkDialog.OnOkListener {
                override fun onOk() {
                    dismiss()
                    finalizarBatalla()
                }
            })
            show()
        }
    }

    /**
     * Shows the beat-change text for about one second. The hide runs from the Timer callback, so
     * it is posted back through runOnUiThread.
     */
    override fun limpiarInstrumental() {

        val fadeAnimations = TextAnimationSet(context = context)

        tvCentral.text = getString(R.string.cambio_de_beat)
        tvCentral.isVisible = true
        fadeAnimations.add(FadeAnimations.fadeIn(tvCentral))
        fadeAnimations.start()

        Timer().scheduleOneShot(1000) { runOnUiThread { tvCentral.isInvisible = true } }
    }

    /**
     * Shared end step for every dialog. It is safe to reach when no date key was saved because of
     * the null check, and the interstitial is shown only if AdManager has one.
     */
    override fun finalizarBatalla() {
        savedDateKey?.let { PreferencesStore.RfWriter(context).removeKey(it) }

        val finBatallaInterstitial = AdManager.finBatallaInterstitial
        finBatallaInterstitial?.show()

        finish()
    }

    /**
     * super is not called, so the back button does nothing outside the debug build type. In debug
     * it deletes the battle, disconnects, and shows the own-abandon dialog.
     */
    override fun onBackPressed() {
        if (EnvironmentConfig.instance.buildType == BuildType.debug) {
            modoController.deleteBattle()
            disconnectAll()
            showAbandonOwnDialog()
        }
    }

    /**
     * disconnectAll runs again here, after onBackPressed has already called it.
     */
    private fun showAbandonOwnDialog() {
        disconnectAll()

        with(OkDialog(context, R.string.dialog_fin_batalla_titulo, R.string.dialog_fin_batalla_abandono_propio_desc)) {
            isCancelable = false

            setListener(object : OkDialog.OnOkListener {
                override fun onOk() {
                    dismiss()
                    finalizarBatalla()
                }
            })
            show()
        }
    }

    private fun showGeneralErrorDialog() {
        disconnectAll()

        with(OkDialog(context, R.string.error_general_titulo, R.string.error_general_msg)) {
            isCancelable = false
            setListener(object : OkDialog.OnOkListener {
                override fun onOk() {
                    dismiss()
                    finalizarBatalla()
                }
            })
            show()
        }
    }

    /**
     * Common teardown for the call and the audio manager. am must already be set, which onCreate
     * does before the call starts.
     */
    private fun disconnectAll() {
        webRtcActivityController.disconnect()
        am.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and controller creation come before super.onCreate, so both presenters and
        // modoController are set before any base class setup that runs there.
        RoostfyApplication.getInstance().appComponent.battleComponent.onBatallaReady(this)
        modoController = modoControllerFactory.create(BattleMode.UN_MINUTO)

        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A missing id becomes an empty string and a missing offer flag becomes false.
        idBatalla = intent.getStringExtra("BatallaOnlineActivity#ARG_ID_BATALLA") ?: ""
        miTurno = intent.getBooleanExtra("BatallaOnlineActivity#ARG_IS_OFFER", false)

        lyModoBatallaContricante = findViewById(R.id.lyModoBatallaContricante)
        lyModoBatallaLocal = findViewById(R.id.lyModoBatallaLocal)

        // Only the local preview is mirrored. Both views scale to fit, and only the local one uses
        // the hardware scaler.
        localVideoView.setMirror(true)
        localVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        localVideoView.setEnableHardwareScaler(true)
        remoteVideoView.setMirror(false)
        remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        remoteVideoView.setEnableHardwareScaler(false)

        // Created before startOrJoinCall and the slider setup, because both sliders and
        // disconnectAll read from it.
        am = AudioVolumeManager.create(this, AudioVolumeManager.AudioOption.TRUE)
        // Whenever the volume changes, both sliders are refreshed from am so they show the current
        // levels.
        am.setOnChangeListener { _, _ ->
            sbVolumenMusica.maxValue = am.getMaxMusicVolume()
            sbVolumenMusica.progress = am.getMusicVolume()
            sbVolumenLlamada.maxValue = am.getMaxCallVolume()
            sbVolumenLlamada.progress = am.getCallVolume()
        }

        startOrJoinCall()

        // The sliders are first set to the current volumes and then write each user change back to
        // am.
        sbVolumenMusica.apply {
            maxValue = am.getMaxMusicVolume()
            progress = am.getMusicVolume()
            onProgressChangeListener = { progressValue -> am.setMusicVolume(progressValue) }
        }

        sbVolumenLlamada.apply {
            maxValue = am.getMaxCallVolume()
            progress = am.getCallVolume()

            onProgressChangeListener = { progressValue -> am.setCallVolume(progressValue) }
        }

        // Stores the key of the saved current date so finalizarBatalla can remove it when the
        // battle ends.
        savedDateKey = PreferencesStore.RfWriter(context).saveCurrentDate()
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        am.release()
    }

    /**
     * Listeners and video are started here and stopped in onStop, so they run only while the
     * screen is visible.
     */
    override fun onStart() {
        super.onStart()
        modoController.startListeners()
        webRtcActivityController.resumeVideo()
    }

    /**
     * The immersive fullscreen flags are applied again on each resume.
     */
    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun onStop() {
        super.onStop()
        modoController.stopListeners()
        webRtcActivityController.stopVideo()
    }

    private fun ViewGroup.shrinkGroup() {
        expandOrShrinkWeight(35.0f)
    }

    private fun ViewGroup.expandGroup() {
        expandOrShrinkWeight(60.0f)
    }

    /**
     * Animates the view's LinearLayout weight from its current value to newWeight over 400 ms.
     * Each frame assigns layoutParams again so the parent lays out anew. The cast requires the
     * parent to be a LinearLayout.
     */
    private fun ViewGroup.expandOrShrinkWeight(newWeight: Float) {
        val layoutParams = this.layoutParams as LinearLayout.LayoutParams
        val weightAnimator = ValueAnimator.ofFloat(layoutParams.weight, newWeight)

        weightAnimator.duration = 400
        weightAnimator.interpolator = LinearInterpolator()
        weightAnimator.addUpdateListener {
            val layoutParams = this.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = it.animatedValue as Float
            this.layoutParams = layoutParams
        }

        weightAnimator.start()
    }

    /**
     * The side that received the offer joins the call named by idBatalla; the other side starts
     * it.
     */
    private fun startOrJoinCall() {
        when (miTurno) {
            true -> webRtcActivityController.joinCall(idBatalla)
            false -> webRtcActivityController.startCall(idBatalla)
        }
    }
}
