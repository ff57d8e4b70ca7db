/*
 * Shows the user's own freestyle publication in one of four exclusive panels: published,
 * uploading, error or not uploaded, chosen from the shared UploadState singleton. loadPublicacion
 * runs an UploadStatusTask and, on success, calls updateView, which picks the panel. onResume
 * renders the current state at once and then reloads, while onStart and onStop add and remove one
 * MessageRouter listener for two message keys, which triggers the same reload. Each panel's click
 * handler leads onward: to the user's own list, to clearing an error, or to the publish checks.
 */
package torraria.rapbattle.fragments.explora.rankings

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import app.chat.DeleteMessagesTask
import app.account.AccountSession
import app.model.NavigationManager
import app.profile.UploadState
import app.profile.UploadStatusTask
import app.publications.feed.model.Publication
import app.ui.dialog.OkDialog
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.explora.PublicarFreestyleActivity
import torraria.rapbattle.activitys.usuarios.login.LoginActivity
import torraria.rapbattle.activitys.usuarios.telefono.AddTelefonoActivity
import torraria.rapbattle.firebase.fcm.MessageRouter
import torraria.rapbattle.fragments.explora.miexplora.MiExploraFragment
import app.process.chain.ErrorListener
import app.process.chain.SuccessListener
import app.android.util.AndroidUtils
import app.logging.Logger
import app.util.Converter
import app.util.StringUtils

class TuFreestyleExploraFragment : BaseFragment(R.layout.fragment_tu_freestyle_explora) {

    /**
     * The same UploadState singleton that updateView reads; here it is used only to clear the
     * state from the error panel.
     */
    private var publicacionManager: UploadState? = null
    /**
     * Created in onViewReady; the same instance is added in onStart and removed in onStop under
     * both message keys.
     */
    private var publishedListener: MessageRouter.MessageListener? = null

    companion object {
        fun create(): TuFreestyleExploraFragment {
            val arguments = Bundle()
            val fragment = TuFreestyleExploraFragment()
            fragment.arguments = arguments

            return fragment
        }

        private val TAG = TuFreestyleExploraFragment::class.java.simpleName
    }

    private class LoginDialogListener(private val dialog: OkDialog) : OkDialog.OnOkListener {
        override fun onOk() {
            dialog.dismiss()
            NavigationManager.getInstance().navigate(LoginActivity::class.java)
        }
    }

    private fun showNoInternet() {
        AndroidUtils.showResourceToastDefault(context, R.string.no_internet_titulo)
    }

    private fun showLoginDialog() {
        val dialog = OkDialog(context, R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_generico, R.drawable.ilustracion_no_login)
        dialog.setButtonText(R.string.txt_login)
        dialog.setListener(LoginDialogListener(dialog))
        dialog.show()
    }

    private class DismissDialogListener(private val dialog: OkDialog) : OkDialog.OnOkListener {
        override fun onOk() {
            dialog.dismiss()
        }
    }

    /**
     * Reached from checkPublish when a post already exists or an upload is in progress.
     */
    private fun showAlreadyPublished() {
        val dialog = OkDialog(context, R.string.freestyle_ya_participado, R.string.freestyle_publicado_msg, R.drawable.ilustracion_gestionar_publicacion)
        dialog.setListener(DismissDialogListener(dialog))
        dialog.show()
    }

    /**
     * Called by the message listener, so any publish result message reloads the status.
     */
    private fun refreshPublicacion() {
        this.loadPublicacion()
    }

    /**
     * Views are read through the nullable view, so if the view is gone each lookup yields null and
     * the update is skipped instead of throwing.
     */
    private fun showPublicacion(publicacion: Publication) {
        val lyTuFreestyleSubido : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubido)
        lyTuFreestyleSubido?.setVisibility(View.VISIBLE)

        val lyTuFreestyleSubiendose : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubiendose)
        lyTuFreestyleSubiendose?.setVisibility(View.GONE)

        val lyTuFreestyleSinSubir : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSinSubir)
        lyTuFreestyleSinSubir?.setVisibility(View.GONE)

        val lyTuFreestyleError : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleError)
        lyTuFreestyleError?.setVisibility(View.GONE)

        val votos : AppCompatTextView? = view?.findViewById(R.id.tvNumFuegos)
        votos?.setText(Converter.longToString(publicacion.votesCount.toLong()))

        val vistas : AppCompatTextView? = view?.findViewById(R.id.tvNumVisualizaciones)
        vistas?.setText(Converter.longToString(publicacion.viewCount.toLong()))

        // The mode name, plus the stimulus length when there is a stimulus: segEstimulo 10 gives
        // "<mode> / 10s". Without a stimulus, duration stays null and only the mode name is shown.
        var formato : String = AndroidUtils.getString2(context, publicacion.mode.idNombre)

        var duration : String? = null
        if (publicacion.stimulus != null) {
            duration = "${publicacion.stimulus?.segEstimulo}s"
        }

        if (StringUtils.isNotBlank(duration)) {
            formato += " / $duration"
        }

        val tvFormatoBatalla : AppCompatTextView? = view?.findViewById(R.id.tvFormatoBatalla)
        tvFormatoBatalla?.setText(formato)

        // Whole hours when at least one has passed, otherwise minutes. 2 hours shows "2" plus the
        // hour abbreviation, and 0 hours 45 minutes shows "45" plus the minute abbreviation;
        // leftover minutes are not shown next to hours.
        val elapsedTime = publicacion.elapsedTime
        val hours: Int = elapsedTime.hours
        var time: String
        time = if (hours > 0) {
            hours.toString() + " " + AndroidUtils.getString2(context, R.string.horas_abreviatura)
        } else {
            elapsedTime.minutes.toString() + " " + AndroidUtils.getString2(context, R.string.minutos_abreviatura)
        }

        val tvTiempo : TextView? = view?.findViewById(R.id.tvTiempo)
        tvTiempo?.setText(time)

        // The thumbnail loads asynchronously, and the ImageView is looked up again when it arrives
        // because the view may have changed. Only success is handled, so on failure the image
        // stays as it was.
        publicacion.createThumbnailDownload(context)
                .addSuccessListener(object : SuccessListener<Bitmap> {
                    override fun onSuccess(bitmap: Bitmap?) {
                        val ivFrameVideo : ImageView? = view?.findViewById(R.id.ivFrameVideo)
                        ivFrameVideo?.setImageBitmap(bitmap)
                    }
                })
                .start()

        // The click handler is set again on each render. It checks the network first and then the
        // login, with no phone check, before pushing MiExploraFragment.
        val lyTuFreestyleSubido2 : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubido)
        lyTuFreestyleSubido2?.setOnClickListener {
            val currentAccount = AccountSession.current

            if (!AndroidUtils.isNetworkConnected(context)) {
                showNoInternet()
                return@setOnClickListener
            }

            if (currentAccount != null) {
                val fragment = MiExploraFragment.newInstance()
                NavigationManager.getInstance().pushFragment(fragment)
            } else {
                showLoginDialog()
            }
        }
    }

    /**
     * Clicking the error panel clears the upload state, deletes the account's "PUBLICACIONES"
     * messages and shows the not-uploaded panel immediately, without waiting for the delete task.
     */
    private fun showError(message: String) {
        val lyTuFreestyleError : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleError)
        lyTuFreestyleError?.setVisibility(View.VISIBLE)

        val lyTuFreestyleSubiendose : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubiendose)
        lyTuFreestyleSubiendose?.setVisibility(View.GONE)

        val lyTuFreestyleSinSubir : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSinSubir)
        lyTuFreestyleSinSubir?.setVisibility(View.GONE)

        val lyTuFreestyleSubido : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubido)
        lyTuFreestyleSubido?.setVisibility(View.GONE)

        val tvErrorTuPublicacion : AppCompatTextView? = view?.findViewById(R.id.tvErrorTuPublicacion)
        tvErrorTuPublicacion?.setText(message)

        val lyTuFreestyleError2 : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleError)
        lyTuFreestyleError2?.setOnClickListener {
            publicacionManager?.clear()

            val currentAccount = AccountSession.current

            if (currentAccount != null) {
                val profileId = currentAccount.uid
                val messagesTask = DeleteMessagesTask(profileId, "PUBLICACIONES")
                messagesTask.start()
            }

            this.showSinSubir()
        }
    }

    /**
     * No click handler is set for the uploading panel.
     */
    private fun showSubiendose() {
        val lyTuFreestyleSubiendose : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubiendose)
        lyTuFreestyleSubiendose?.setVisibility(View.VISIBLE)

        val lyTuFreestyleSinSubir : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSinSubir)
        lyTuFreestyleSinSubir?.setVisibility(View.GONE)

        val lyTuFreestyleSubido : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubido)
        lyTuFreestyleSubido?.setVisibility(View.GONE)

        val lyTuFreestyleError : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleError)
        lyTuFreestyleError?.setVisibility(View.GONE)
    }

    /**
     * The not-uploaded panel is the only one whose click starts the publish checks.
     */
    private fun showSinSubir() {
        val lyTuFreestyleSinSubir : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSinSubir)
        lyTuFreestyleSinSubir?.setVisibility(View.VISIBLE)


        val lyTuFreestyleSubido : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubido)
        lyTuFreestyleSubido?.setVisibility(View.GONE)


        val lyTuFreestyleSubiendose : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSubiendose)
        lyTuFreestyleSubiendose?.setVisibility(View.GONE)


        val lyTuFreestyleError : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleError)
        lyTuFreestyleError?.setVisibility(View.GONE)


        val lyTuFreestyleSinSubir2 : LinearLayout? = view?.findViewById(R.id.lyTuFreestyleSinSubir)

        lyTuFreestyleSinSubir2?.setOnClickListener { this.checkPublish() }
    }

    /**
     * Order of precedence: a post, then an active upload, then a non-blank error. With both a post
     * and an error, the post is shown, and a blank error falls through to showSinSubir.
     */
    private fun updateView() {
        val gestor = UploadState.getInstance()
        val publicacion = gestor.post

        when {
            publicacion != null -> {
                this.showPublicacion(publicacion)
                return
            }
            gestor.isPublishing() -> {
                this.showSubiendose()
                return
            }
            else -> {
                val error = gestor.message

                if (StringUtils.isNotBlank(error)) {
                    this.showError(error)
                    return
                }
            }
        }

        // Fallback / default.
        this.showSinSubir()
    }

    /**
     * Checks run in order: network, login, phone provider, then upload state; the first one that
     * fails decides what the user sees.
     */
    private fun checkPublish() {
        if (!AndroidUtils.isNetworkConnected(context)) {
            showNoInternet()
            return
        }

        val currentAccount = AccountSession.current

        // Must login
        when {
            currentAccount == null -> {
                showLoginDialog()
                return
            }
            // Without a phone provider the user is sent to add one, and the upload state is not
            // checked.
            !currentAccount.hasPhoneProvider() -> {
                NavigationManager.getInstance().navigate(AddTelefonoActivity::class.java)
            }
            else -> {
                // Has logged in, let's check the current state of publish
                val gestorMiPublicacion = UploadState.getInstance()

                // Publishing opens only when nothing is uploading and no post exists; otherwise
                // the already-published dialog is shown.
                if (!gestorMiPublicacion.isPublishing() && gestorMiPublicacion.post == null) {
                    // No publications exist and uploader queue is empty
                    NavigationManager.getInstance().navigate(PublicarFreestyleActivity::class.java)
                } else {
                    // A publication already exists or is being uploaded
                    this.showAlreadyPublished()
                }
            }
        }
    }

    /**
     * Public so the parent's pull-to-refresh can call it. On success the panel is picked from the
     * updated state, while errors are only logged and the current panel stays.
     */
    fun loadPublicacion() {
        val task = UploadStatusTask(context)
        task.registerSuccess(object : SuccessListener<Void?> {
            override fun onSuccess(`object`: Void?) {
                updateView()
            }
        })
        task.registerError(ErrorLogCallback)
        task.start()
    }

    /**
     * A single shared object that logs failures under TAG.
     */
    private object ErrorLogCallback : ErrorListener {
        override fun onError(exception: Throwable) {
            Logger.errorThrowable(TAG, exception)
        }
    }



    override fun onStop() {
        super.onStop()

        val router = MessageRouter.getInstance()
        router.removeListener("publicacion_publicada_ok", publishedListener)
        router.removeListener("publicacion_publicada_ko", publishedListener)
    }

    override fun onStart() {
        super.onStart()

        val router = MessageRouter.getInstance()
        router.addListener("publicacion_publicada_ok", publishedListener)
        router.addListener("publicacion_publicada_ko", publishedListener)
    }

    /**
     * Renders the cached state first so the panel is not stale while the task runs;
     * loadPublicacion then calls updateView again when it succeeds.
     */
    override fun onResume() {
        super.onResume()

        // Pull status from manager
        this.updateView()

        this.loadPublicacion()
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)

        this.publicacionManager = UploadState.getInstance()

        // The message values are ignored; any message under either key only triggers a reload.
        this.publishedListener = object : MessageRouter.MessageListener {
            override fun onMessage(values: MutableMap<String, String>) {
                this@TuFreestyleExploraFragment.refreshPublicacion()
            }
        }


    }
}
