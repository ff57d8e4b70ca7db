/*
 * Shows the user's own uploaded post, as held by the UploadState singleton, in one of three
 * panels: a pending panel while an upload is still publishing, a stats-and-video panel once a post
 * exists, or an empty panel otherwise. loadPublication picks the panel and is rerun after status
 * checks and pull-to-refresh. Each show*State method toggles visibility and rewires which
 * SwipeRefreshLayout has a listener, so only the visible panel can refresh. Playback goes through
 * a RecyclerVideoPlayer created in onViewReady, which calls back into the PlaybackCallbacks
 * overrides here to attach the PlayerView and switch thumbnail, spinner and error views. The
 * toolbar's delete item runs a confirm dialog, then a delete request, then clears the state and
 * navigates back.
 */
package torraria.rapbattle.fragments.explora.miexplora

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraria.rapbattle.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.google.android.material.snackbar.Snackbar

import torraria.rapbattle.frontelements.square.SquareRelativeLayout

import app.base.BaseFragment
import app.core.error.ErrorDialogs
import app.model.NavigationManager
import app.profile.UploadState
import app.profile.UploadStatusTask
import app.publications.feed.model.Publication
import app.publications.feed.model.PublicationRequests
import app.tasks2.ItemTaskFactory
import app.ui.dialog.ProgressDialog
import app.ui.dialog.SiNoDialog
import app.video.recycler.PlaybackCallbacks
import app.video.recycler.RecyclerVideoPlayer
import app.process.chain.BaseProcess
import app.process.chain.CompletionListener
import app.process.chain.ErrorListener
import app.process.chain.ProcessResult
import app.process.chain.SuccessListener
import app.android.util.AndroidUtils
import app.logging.Logger
import app.util.Converter
import app.util.StringUtils

class MiExploraFragment : BaseFragment(R.layout.fragment_mi_explora), PlaybackCallbacks {

    /**
     * Created once in onViewReady and kept across view recreations; released only in onDestroy. It
     * is null until the first view is ready, so the click and lifecycle handlers check it first.
     */
    private var playerManager: RecyclerVideoPlayer<Publication>? = null
    /**
     * Becomes true when a status check started by loadPublication completes; while true,
     * pending-state loads skip the network check. The pending panel's pull-to-refresh resets it to
     * false.
     */
    private var loadRequested: Boolean = false

    init {
        setTitle("MiExploraFragment")
    }

    /**
     * Asks for confirmation with No highlighted. On Yes it shows a progress dialog and starts a
     * PublicationRequests session: success clears the local flag and the upload state and goes
     * back, error shows a general error dialog, and the finish listener dismisses the progress
     * dialog.
     */
    private fun showDeleteDialog() {
        val dialog = SiNoDialog(
                this.context,
                R.string.txtBorrar,
                R.string.eliminar_publicacion_pregunta,
                R.drawable.ilustracion_eliminar_publicacion
        )
        dialog.highlightNo()
        dialog.addSiCallback(object : SiNoDialog.OnSiListener {
            override fun onSi() {
                val progressDialog = ProgressDialog.newInstance(
                        this@MiExploraFragment.context,
                        R.string.txtBorrar,
                        0
                )
                progressDialog.show()
                val uploadState = UploadState.getInstance()
                // The post is captured here, before the request runs, and this same object is
                // passed to onPublicationRemoved on success.
                val publication = uploadState.getPost()
                PublicationRequests.createSession(context)
                        .addSuccessListener(object : SuccessListener<Void> {
                            override fun onSuccess(value: Void?) {
                                this@MiExploraFragment.onPublicationRemoved(publication)
                                // Order on success: local flag first, then the shared upload state
                                // is emptied, then navigation leaves this screen.
                                UploadState.getInstance().clear()
                                NavigationManager.getInstance().goBack()
                            }
                        })
                        .addErrorListener(object : ErrorListener {
                            override fun onError(error: Throwable) {
                                ErrorDialogs.showErrorDialog(
                                        this@MiExploraFragment.context,
                                        R.string.ups,
                                        R.string.error_general_msg,
                                        R.drawable.ilustracion_error_general
                                )
                            }
                        })
                        .addFinishListener(DismissCallback(progressDialog))
                        .start()
            }
        })
        // The close callback dismisses the dialog through ConfirmDialogListener.
        dialog.addCloseListener(ConfirmDialogListener(dialog))
        dialog.show()
    }

    /**
     * Pending panel: only lyMiExploraPendiente is visible and refreshable, and its refresh clears
     * loadRequested so loadPublication runs a fresh status check. The list panel's spinner is
     * stopped and its listener removed so the hidden panel cannot start a refresh.
     */
    private fun showPendingState() {
        requireView().findViewById<ViewGroup>(R.id.lyMiExploraPendiente).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.lyMiExploraVacio).visibility = View.GONE
        requireView().findViewById<ViewGroup>(R.id.lyMiExplora).visibility = View.GONE

        // The pending panel is itself the SwipeRefreshLayout, found by the same id as the
        // ViewGroup above.
        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        this@MiExploraFragment.loadRequested = false
                        this@MiExploraFragment.loadPublication()
                    }
                })

        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExplora).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExplora).setOnRefreshListener(null)
    }

    /**
     * List panel: shows the post's stats and video. Its pull-to-refresh runs RefreshTask and, on
     * completion, stops the spinner and reloads, which can switch to another panel if the state
     * changed.
     */
    private fun showListState() {
        requireView().findViewById<ViewGroup>(R.id.lyMiExploraPendiente).visibility = View.GONE

        requireView().findViewById<ViewGroup>(R.id.lyMiExplora).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.lyMiExploraVacio).visibility = View.GONE

        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).setOnRefreshListener(null)

        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExplora).setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        val task = RefreshTask()
                        // Two completion listeners run after the task: the first stops the
                        // spinner, the second reloads. Both check view for null because the task
                        // can finish after the view is destroyed, and loadPublication calls
                        // requireView.
                        task.registerCompletion(object : CompletionListener<Void> {
                            override fun onComplete(result: ProcessResult<Void>?) {
                                view?.findViewById<SwipeRefreshLayout>(R.id.lyMiExplora)?.isRefreshing = false
                            }
                        })
                        task.registerCompletion(object : CompletionListener<Void> {
                            override fun onComplete(result: ProcessResult<Void>?) {
                                if (view != null) {
                                    this@MiExploraFragment.loadPublication()
                                }
                            }
                        })

                        task.start()
                    }
                }
        )
    }

    /**
     * Empty panel: neither swipe layout stays visible, so both spinners are stopped and both
     * listeners removed; this panel has no refresh of its own.
     */
    private fun showEmptyState() {
        requireView().findViewById<ViewGroup>(R.id.lyMiExploraPendiente).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.lyMiExploraVacio).visibility = View.VISIBLE
        requireView().findViewById<ViewGroup>(R.id.lyMiExplora).visibility = View.GONE

        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).setOnRefreshListener(null)

        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExplora).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExplora).setOnRefreshListener(null)
    }

    /**
     * The back arrow uses the shared BackClickListener; menu clicks are routed to
     * onOptionsItemSelected so the delete item works from this toolbar.
     */
    private fun setupToolbar() {

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(BackClickListener)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(
                object : Toolbar.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        return this@MiExploraFragment.onOptionsItemSelected(item)
                    }
                }
        )
    }

    /**
     * Chooses the panel from UploadState: a stored post wins, then an upload in progress, else
     * empty. Example: getPost() null, isPublishing() true and loadRequested false shows the
     * pending panel and starts one UploadStatusTask; its success calls this method again, which
     * binds the post if getPost() now returns one.
     */
    private fun loadPublication() {
        val uploadState = UploadState.getInstance()
        val publication = uploadState.getPost()
        if (publication != null) {
            // Stops the pending spinner in case this run came from that panel's pull-to-refresh.
            requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).isRefreshing = false
            bindPublication(publication)
        } else if (uploadState.isPublishing()) {
            showPendingState()

            // Only one status check is started until the user refreshes again
            if (!this@MiExploraFragment.loadRequested) {
                val task = UploadStatusTask(context)
                task.registerCompletion(object : CompletionListener<Void> {
                    override fun onComplete(result: ProcessResult<Void>) {
                        // Marked when the task completes; after that, pending-state loads only
                        // stop the spinner until the panel's refresh clears the flag.
                        this@MiExploraFragment.loadRequested = true
                    }
                })
                task.registerSuccess(object : SuccessListener<Void> {
                    override fun onSuccess(value: Void?) {
                        // Guards the reload, since requireView inside loadPublication would throw
                        // if the view is gone when the task succeeds.
                        if (view != null) {
                            this@MiExploraFragment.loadPublication()
                        }
                    }
                })
                task.registerError(object : ErrorListener {
                    override fun onError(exception: Throwable) {
                        // The spinner is stopped here on error; on success the reload stops it
                        // instead.
                        view?.findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente)?.isRefreshing = false
                        Logger.errorThrowable(TAG, exception)
                        ErrorDialogs.showGeneralErrorDialog(R.string.err_general, R.drawable.ilustracion_error_general)
                    }
                })
                task.start()
            } else {
                // A check has already completed, so this run only stops the refresh spinner and
                // sends no request.
                requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).isRefreshing = false
            }

        } else {
            // No post and no upload in progress: show the empty panel, and if UploadState holds a
            // non-blank message, show it in an indefinite snackbar whose OK action runs
            // RetryActionListener.
            requireView().findViewById<SwipeRefreshLayout>(R.id.lyMiExploraPendiente).isRefreshing = false
            showEmptyState()
            val message = uploadState.getMessage()
            if (StringUtils.isNotBlank(message)) {
                ErrorDialogs.showSnackbarWithAction(
                        requireView().findViewById<RelativeLayout>(R.id.lyMiExploraVacio),
                        message,
                        Snackbar.LENGTH_INDEFINITE,
                        getString(R.string.vale),
                        RetryActionListener(uploadState)
                )
            }
        }
    }

    /**
     * Wraps an UploadStatusTask so the list panel's refresh completes only after the status check
     * does. It succeeds with null from the inner task's completion listener without looking at the
     * result.
     */
    private inner class RefreshTask : BaseProcess<Void>() {
        override fun doProcess() {
            val task = UploadStatusTask(this@MiExploraFragment.context)
            task.registerCompletion(object : CompletionListener<Void> {
                override fun onComplete(result: ProcessResult<Void>?) {
                    this@RefreshTask.succeed(null)
                }
            })
            task.start()
        }
    }

    /**
     * Only a positive local id starts the flag-clearing task; 0 or a negative id skips it.
     */
    private fun onPublicationRemoved(publication: Publication) {
        val localId = publication.localId
        if (localId > 0) {
            ItemTaskFactory.createSetFlag(localId, false).start()
        }
    }

    /**
     * Shows the list panel and fills it from the post. It runs on every load, so the texts, the
     * thumbnail download and the play listener are set again each time.
     */
    private fun bindPublication(publication: Publication) {
        showListState()
        val tiempoSubido = publication.elapsedTime
        val horas = tiempoSubido.getHours()
        var tiempo = ""
        // A positive hour count shows only hours; 0 hours falls back to minutes, e.g. 0 hours and
        // 45 minutes shows "45" with the minutes abbreviation.
        if (horas > 0) {
            tiempo = horas.toString() + " " + AndroidUtils.getString2(this.context, R.string.horas_abreviatura)
        } else {
            val minutos = tiempoSubido.getMinutes()
            tiempo = minutos.toString() + " " + AndroidUtils.getString2(this.context, R.string.minutos_abreviatura)
        }
        requireView().findViewById<TextView>(R.id.tvTiempoSubido).text = tiempo
        requireView().findViewById<TextView>(R.id.tvNumLlamas).text = Converter.longToString(publication.votesCount.toLong())
        requireView().findViewById<TextView>(R.id.tvNumVistos).text = Converter.longToString(publication.viewCount.toLong())

        val idNombre = publication.mode.idNombre
        requireView().findViewById<TextView>(R.id.tvModo).text = getString(idNombre)

        val mediaUsoEstimulos = publication.stimulusAverage
        requireView().findViewById<TextView>(R.id.tvMediaUsoEstimulos).text = Converter.doubleToString(mediaUsoEstimulos)

        val mediaCoherencia = publication.coherenceAverage
        requireView().findViewById<TextView>(R.id.tvMediaCoherencia).text = Converter.doubleToString(mediaCoherencia)

        val mediaFlow = publication.flowAverage
        requireView().findViewById<TextView>(R.id.tvMediaFlow).text = Converter.doubleToString(mediaFlow)

        // The thumbnail arrives asynchronously and the view may be gone by then, so the bitmap is
        // set through a null-safe lookup.
        publication.createThumbnailDownload(this.context).addSuccessListener(
                object : SuccessListener<Bitmap> {
                    override fun onSuccess(value: Bitmap) {
                        val image = view?.findViewById<ImageView>(R.id.thumbnail)
                        image?.setImageBitmap(value)
                    }
                }
        ).start()

        requireView().findViewById<ImageView>(R.id.playManual).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Play binds this post to the shared player with this fragment as its
                        // callbacks; before onViewReady creates the player, a tap does nothing.
                        val manager = playerManager
                        if (manager != null) {
                            manager.bind(publication, this@MiExploraFragment)
                        }
                    }
                }
        )
    }

    /**
     * Hides the thumbnail, play button and spinner and shows the load-error text, looking up views
     * null-safely since there may be no view.
     */
    override fun onVideoError(ex: Throwable) {
        view?.findViewById<ImageView>(R.id.thumbnail)?.visibility = View.INVISIBLE
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = View.INVISIBLE
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.tvOnErrorLoadVideo)?.visibility = View.VISIBLE
    }

    /**
     * Only nav_borrar is handled here; any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_borrar) {
            showDeleteDialog()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    // Before API 24 the player is paused in onPause, from API 24 on in onStop
    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < 24) {
            val manager = playerManager
            if (manager != null) {
                if(manager != null){
                    manager.pause()
                }
            }
        }
    }

    /**
     * The thumbnail and the play button take the same visibility the player asks for.
     */
    override fun setThumbnailVisibility(visibility: Int) {
        view?.findViewById<ImageView>(R.id.thumbnail)?.visibility = visibility
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = visibility
    }

    /**
     * The play button is the opposite of the spinner only for GONE: a GONE spinner shows the
     * button, while VISIBLE or INVISIBLE sets the button to GONE.
     */
    override fun setLoadingVisibility(visibility: Int) {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = visibility
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = if (visibility == View.GONE) View.VISIBLE else View.GONE
    }

    /**
     * The player is created only if none exists, so a recreated view reuses it; then the toolbar
     * is wired and the panel is chosen.
     */
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        if (playerManager == null) {
            playerManager = RecyclerVideoPlayer(this.context)
        }
        setupToolbar()
        loadPublication()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player outlives view recreation, so it is released with the fragment rather than
        // with its view.
        playerManager?.release()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= 24) {
            val manager = playerManager
            if (manager != null) {
                if(manager != null){
                    manager.pause()
                }
            }
        }
    }

    /**
     * The player view goes into the square lyVideo container; with no view the call does nothing.
     */
    override fun attachPlayerView(playerView: PlayerView) {
        val layout = view?.findViewById<SquareRelativeLayout>(R.id.lyVideo)
        if (layout != null) {
            layout.addView(playerView)
        }
    }

    override fun detachPlayerView(playerView: PlayerView) {
        val layout = view?.findViewById<SquareRelativeLayout>(R.id.lyVideo)
        if (layout != null) {
            layout.removeView(playerView)
        }
    }

    /**
     * Gives the player the current root view, or null when there is none.
     */
    override fun getAttachedView(): View? {
        return view
    }

    companion object {

        /**
         * Log tag used by the status-check error handler.
         */
        private val TAG = MiExploraFragment::class.java.simpleName

        /**
         * The arguments are an empty bundle; nothing in this class reads them.
         */
        fun newInstance(): MiExploraFragment {
            val args = Bundle()
            val fragment = MiExploraFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
