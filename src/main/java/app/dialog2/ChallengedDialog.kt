/*
 * Shows a received battle challenge, with the challenger's name and profile picture, and routes
 * taps on the yes and no rows to separate callbacks. The picture comes from UserStorageDao, which
 * turns the image name into a URL, and then Glide loads that URL into the view.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.battle.session.RoosterUser
import app.download.users.UserStorageDao
import app.util.StringUtils
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R

class ChallengedDialog(
    context: Context,
    private val challenge: RoosterUser
) : BaseDialog(context, R.layout.dialog_batalla_retado) {

    /**
     * Both listeners start as null and are read when a row is tapped, so an unset listener makes
     * that row do nothing.
     */
    private var onYesListener: (() -> Unit)? = null
    private var onNoListener: (() -> Unit)? = null

    fun setOnNoListener(listener: () -> Unit) {
        this.onNoListener = listener
    }

    fun setOnYesListener(listener: () -> Unit) {
        this.onYesListener = listener
    }

    override fun configureDialog(dialog: Dialog) {
        super.configureDialog(dialog)

        val tvNombreUsuario = dialog.findViewById<TextView>(R.id.tvNombreUsuario)
        tvNombreUsuario.text = challenge.nombreUsuario

        val imgPerfil: ImageView = dialog.findViewById(R.id.ivPerfilUsuario)
        // When the image name is null or blank, no lookup is made and the layout's default image
        // stays; a failed lookup also leaves it unchanged.
        challenge.nombreImagenUsuario?.let {
            if (StringUtils.isNotBlank(it)) {
                UserStorageDao.getImageUrl(it)
                    .addOnSuccessListener { uri ->
                        val activity = context as? Activity
                        // This callback can fire after the host activity has gone away, and Glide
                        // throws for a destroyed activity, so it returns early then.
                        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                            return@addOnSuccessListener
                        }
                        Glide.with(context)
                            .load(uri)
                            .into(imgPerfil)
                    }
            }
        }

        // Neither row dismisses the dialog itself; closing it is left to the listeners.
        dialog.findViewById<RelativeLayout>(R.id.lyNo)
            .setOnClickListener { onNoListener?.invoke() }

        dialog.findViewById<RelativeLayout>(R.id.lySi)
            .setOnClickListener { onYesListener?.invoke() }
    }
}
