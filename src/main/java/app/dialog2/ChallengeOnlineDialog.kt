/*
 * Shows a challenge to an online user found while searching: it fills in the name and profile
 * picture and runs the yes action when the yes row is tapped. The picture arrives in two
 * asynchronous steps: UserStorageDao resolves the image name to a URL, then Glide loads that URL
 * into the view.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.battle.session2.SearchingUserProfile
import app.download.users.UserStorageDao
import app.util.StringUtils
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R

class ChallengeOnlineDialog(
    context: Context,
    private val galloOnline: SearchingUserProfile
) : BaseDialog(context, R.layout.dialog_batalla_retar) {

    /**
     * Stays null until setOnYesListener is called; it is read at tap time, so it may be set after
     * configureDialog has run.
     */
    private var onYesListener: (() -> Unit)? = null

    fun setOnYesListener(onOk: () -> Unit) {
        onYesListener = onOk
    }

    override fun configureDialog(dialog: Dialog) {
        super.configureDialog(dialog)

        val tvNombreUsuario = dialog.findViewById<TextView>(R.id.tvNombreUsuario)
        tvNombreUsuario.text = galloOnline.username

        val imgPerfil: ImageView = dialog.findViewById(R.id.ivPerfilUsuario)
        // A null or blank image name skips the lookup and keeps the layout's image; a failed
        // lookup has no listener and also leaves it unchanged.
        galloOnline.imageName?.let {
            if (StringUtils.isNotBlank(it)) {
                UserStorageDao.getImageUrl(it)
                    .addOnSuccessListener { uri ->
                        val activity = context as? Activity
                        // The URL arrives later; Glide rejects loads for a destroyed activity, so
                        // this returns early. A context that is not an activity is not checked.
                        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                            return@addOnSuccessListener
                        }
                        Glide.with(context)
                            .load(uri)
                            .into(imgPerfil)
                    }
            }
        }
        // The tap only calls the listener; it does not close the dialog.
        dialog.findViewById<RelativeLayout>(R.id.lySi)
            .setOnClickListener { onYesListener?.invoke() }
    }

}
