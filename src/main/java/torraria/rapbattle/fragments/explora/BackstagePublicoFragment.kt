/*
 * Shows another user's public profile: names, profile picture, a presentation video, league
 * statistics and social links. createInstance stores the profile in a field, and onStart binds it
 * to the views only while that field is set. bindUserData starts several asynchronous storage
 * lookups, and their callbacks fill the views later. A RecyclerVideoPlayer plays the video. It
 * calls back into this fragment's PlaybackCallbacks methods to attach the player view and to
 * switch the thumbnail, spinner and error label. VideoSource2 fetches the video's download URL
 * only when playback starts.
 */
package torraria.rapbattle.fragments.explora

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import app.download.users.UserStorageDao
import app.league.LeagueStats
import app.model.NavigationManager
import app.social.model.ProfileLink
import app.social.model.UserProfile
import app.username.UserNameAdapter
import app.video.recycler.PlaybackCallbacks
import app.video.recycler.RecyclerVideoPlayer
import app.video.recycler.UriSource
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.renletra.android.framework.listas.view.ListaView
import torraria.rapbattle.frontelements.InformacionGlobalUsuarioLigasView
import torraria.rapbattle.frontelements.square.SquareRelativeLayout
import app.process.chain.BaseProcess
import app.process.chain.Process
import library.android.core.common.list.adapter.ItemClickListener
import library.android.core.common.list.adapter.ItemHolder
import app.util.StringUtils

class BackstagePublicoFragment : BaseFragment(R.layout.fragment_backstage_publico)
    , PlaybackCallbacks {

    private var usuario: UserProfile? = null

    /**
     * This is created in onViewReady. It must exist before onStart, onPause or onStop touch it, or
     * those methods throw.
     */
    private lateinit var videoController: RecyclerVideoPlayer<VideoSource2>

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        videoController = RecyclerVideoPlayer(requireContext())
        setupToolbar()
    }

    private fun setupToolbar() {
        // view!! throws if this runs before the fragment's view exists.
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { NavigationManager.getInstance().goBack() }
    }

    /**
     * Calls usuario!! throughout, so it must only run when usuario is non-null, as onStart checks.
     */
    private fun bindUserData() {
        //Datos Principales
        var textView = view?.findViewById<TextView>(R.id.tvNombreUsuario)
        if (textView != null) textView.text = usuario!!.username
        textView = view?.findViewById<TextView>(R.id.tvNombreGallo)
        if (textView != null) textView.text = usuario!!.galloName
        textView = view?.findViewById<TextView>(R.id.tvDescripcionGallo)
        if (textView != null) textView.text = usuario!!.handle
        val minombre = usuario!!.imageName
        // A blank image name skips the lookup, so the layout's default picture stays.
        if (StringUtils.isNotBlank(minombre)) {
            UserStorageDao.getImageUrl(minombre!!).addOnSuccessListener(object : OnSuccessListener<Uri?> {
                override fun onSuccess(uri: Uri?) {
                    // The URL can arrive after the fragment has lost its view or context. The try
                    // drops that error so the callback cannot crash the app.
                    try {
                        val imageView = view!!.findViewById<CircularImageView>(R.id.ivPerfilUsuario)
                        Glide.with(requireContext()).load(uri).into(imageView)
                    } catch (ignore: Throwable) {}
                }
            })
        }
        val avatareference = usuario!!.avatar
        // A blank avatar reference shows the empty-presentation layout instead of the video frame.
        if (StringUtils.isNotBlank(avatareference)) {
            view?.findViewById<FrameLayout>(R.id.lyFreestylePresentacion)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.lyFreestylePresentacionVacio)?.visibility = View.GONE
            // Playback does not start on its own. Any current playback is paused, and the video is
            // bound to the player only when the play button is tapped.
            videoController.pause()
            view!!.findViewById<ImageView>(R.id.playManual).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Passing this fragment as the callbacks lets the player attach its view here
                    // and report loading and errors back.
                    videoController.bind(BackstagePublicoFragment.VideoSource2(avatareference), this@BackstagePublicoFragment)
                }
            })

            // Only the thumbnail is loaded now. The video URL itself waits for VideoSource2 during
            // playback.
            UserStorageDao.getVideoThumbnailUrl(avatareference!!)
                    .addOnSuccessListener(object : OnSuccessListener<Uri?> {
                        override fun onSuccess(uri: Uri?) {
                            try {
                                val imageView = view!!.findViewById<ImageView>(R.id.thumbnail)
                                Glide.with(requireContext()).load(uri).into(imageView)
                            } catch (ignore: Throwable) {
                            }
                        }

                    })
        } else {
            view?.findViewById<FrameLayout>(R.id.lyFreestylePresentacion)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lyFreestylePresentacionVacio)?.visibility = View.VISIBLE
        }

        // The record is fetched without blocking. A null result leaves the league statistics view
        // unchanged.
        usuario!!.fetchRecord().addOnSuccessListener(object : OnSuccessListener<LeagueStats?> {
            override fun onSuccess(leagueStats: LeagueStats?) {

                if (leagueStats != null) {
                    view?.findViewById<InformacionGlobalUsuarioLigasView>(R.id.inforacionGlobalUsuarioLiga)
                            ?.setData(leagueStats)
                }

            }

        })


        // Interacciones Usuario
        val adapter = UserNameAdapter()
        view!!.findViewById<ListaView>(R.id.listaRedesSocialesView)
                .setAdapter<ItemHolder<ProfileLink>>(adapter)
        // Each item is one social link of the profile. Clicking it opens that link through its
        // network's launcher, using the stored handle.
        adapter.setItems(usuario!!.links)
        adapter.setOnItemClickListener(object : ItemClickListener<ProfileLink> {
            override fun onItemClick(viewHolder: ItemHolder<ProfileLink>) {
                val enlace = viewHolder.item
                if (enlace != null) {
                    val enlaceRedSocial = enlace.network
                    // This local name shadows the usuario field and holds the link's value, not
                    // the profile.
                    val usuario = enlace.value
                    val enlaceUrl = enlaceRedSocial.enlaceRedSocial
                    enlaceUrl.launch(requireContext(), usuario)
                }
            }
        })
    }

    /**
     * Any playback failure hides the thumbnail, the play button and the spinner, and shows the
     * error text in their place.
     */
    override fun onVideoError(exception: Throwable) {

        view?.findViewById<ImageView>(R.id.thumbnail)?.visibility = View.INVISIBLE
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = View.INVISIBLE
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.tvOnErrorLoadVideo)?.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Below API 24 playback pauses in onPause. From API 24 it pauses in onStop, so a paused
        // but still visible fragment, such as one in multi-window mode, keeps playing.
        if (Util.SDK_INT < 24) {
            videoController.pause()
        }
    }

    override fun setThumbnailVisibility(visibility: Int) {
        view?.findViewById<ImageView>(R.id.thumbnail)?.visibility = visibility
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = visibility
    }

    override fun setLoadingVisibility(visibility: Int) {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = visibility
        // The play button is the opposite of the spinner. A GONE spinner shows the button, while a
        // VISIBLE or INVISIBLE spinner hides it.
        view?.findViewById<ImageView>(R.id.playManual)?.visibility = if (visibility == View.GONE) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        if (usuario != null) {
            bindUserData()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= 24) {
            videoController.pause()
        }
    }

    override fun attachPlayerView(playerView: PlayerView) {
        // The player's view is placed inside the square video container. detachPlayerView removes
        // it from the same container.
        view?.findViewById<SquareRelativeLayout>(R.id.lyVideo)?.addView(playerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun detachPlayerView(playerView: PlayerView) {
        view?.findViewById<SquareRelativeLayout>(R.id.lyVideo)?.removeView(playerView)
    }

    override fun getAttachedView(): View? {
        // Always null: no attached view is reported to the player.
        return null
    }

    companion object {
        @JvmStatic
        fun createInstance(usuarioRoostfy: UserProfile): BackstagePublicoFragment {
            val args = Bundle()
            val fragment = BackstagePublicoFragment()
            fragment.usuario = usuarioRoostfy
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Turns an avatar reference into a source the player can load. getId is always 0, so every
     * instance reports the same id.
     */
    private class VideoSource2(private val videoUrl: String?): UriSource
    {
        override fun getId(): Long {
            return 0
        }

        override fun loadUri(context: Context): Process<Uri> {
            // Each call returns a new loader. The URL is resolved each time playback asks for it.
            return ThumbnailLoader()
        }

        inner class ThumbnailLoader: BaseProcess<Uri>()
        {

            override fun doProcess() {

                // Completes the process with the download URL, or fails it with the storage error.
                // videoUrl!! throws if the source was built with null.
                UserStorageDao.getVideoUrl(videoUrl!!).addOnFailureListener(FailureListener()).addOnSuccessListener(SuccessListener())
            }

            inner class SuccessListener: OnSuccessListener<Uri> {
                override fun onSuccess(data: Uri) {
                    succeed(data)
                }
            }

            inner class FailureListener: OnFailureListener {
                override fun onFailure(e: Exception) {
                    fail(e)
                }

            }
        }
    }
}
