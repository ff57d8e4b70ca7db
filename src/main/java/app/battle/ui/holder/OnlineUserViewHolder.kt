/*
 * Draws one online user as a row with a name, a profile picture and a challenge button. retarState
 * starts from the constructor flag, and each bindRetarButton call replaces it, so a later bindView
 * keeps the adapter's last setting. Clicking the button runs onRetar with the current item, but
 * only when the button is enabled.
 */
package app.battle.ui.holder

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.battle.session2.SearchingUserProfile
import app.download.users.UserStorageDao
import library.android.core.common.list.adapter.ItemHolder
import app.util.StringUtils
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import com.mikhaellopez.circularimageview.CircularImageView

class OnlineUserViewHolder(
    itemView: View,
    private val retarEnabled: Boolean,
    private val onRetar: (SearchingUserProfile) -> Unit
) : ItemHolder<SearchingUserProfile>(itemView, R.layout.item_usuario_online) {
    private var retarState = retarEnabled

    override fun bindView() {
        val tvNombreUsuario: TextView = itemView.findViewById(R.id.tvNombreUsuario)
        val ivPerfilUsuario: CircularImageView = itemView.findViewById(R.id.ivPerfilUsuario)

        val usuario = item
        tvNombreUsuario.text = usuario?.username
        // A blank or missing image name skips the lookup, so the picture stays unchanged.
        if (StringUtils.isNotBlank(usuario?.imageName)) {
            UserStorageDao.getImageUrl(usuario!!.imageName).addOnSuccessListener {
                val activity = itemView.context as? Activity
                if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                    return@addOnSuccessListener
                }
                Glide.with(itemView.context).load(it)
                    .into(ivPerfilUsuario)
            }
        }

        bindRetarButton(retarState)
    }

    fun bindRetarButton(enabled: Boolean) {
        retarState = enabled
        itemView.findViewById<View>(R.id.btnRetarBatalla).setEnabled(enabled)
        // Each call replaces the listener. The lambda captures this call's enabled value but reads
        // item at click time, so a row that has been bound again challenges its newest user.
        itemView.findViewById<View>(R.id.btnRetarBatalla).setOnClickListener {
            val user = item
            if (user != null && enabled) {
                onRetar(user)
            }
        }
    }
}
