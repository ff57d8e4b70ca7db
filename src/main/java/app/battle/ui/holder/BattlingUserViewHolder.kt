/*
 * Draws one battle session as a row with two users, each shown by a name and a circular profile
 * picture. The session's offer fills the first name and picture, and its answer fills the second.
 * Pictures load asynchronously. The storage lookup turns the image name into a URL. Glide then
 * loads it into the view, but only if the hosting activity is not finishing or destroyed.
 */
package app.battle.ui.holder

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.battle.session2.BattleSession
import app.download.users.UserStorageDao
import library.android.core.common.list.adapter.ItemHolder
import app.util.StringUtils
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import com.mikhaellopez.circularimageview.CircularImageView

class BattlingUserViewHolder(itemView: View) : ItemHolder<BattleSession>(itemView, R.layout.item_usuarios_batallando) {
    override fun bindView() {
        val tvNombreUsuario: TextView = itemView.findViewById(R.id.tvNombreUsuario)
        val ivPerfilUsuario = itemView.findViewById<CircularImageView>(R.id.ivPerfilUsuario)
        val tvNombreUsuario2: TextView = itemView.findViewById(R.id.tvNombreUsuario2)
        val ivPerfilUsuario2 = itemView.findViewById<CircularImageView>(R.id.ivPerfilUsuario2)

        val uSearchingConAsker = item
        // The first user shown is the session's offer and the second its answer.
        val asker = uSearchingConAsker?.offer
        val uSearchingConAnswer = uSearchingConAsker

        tvNombreUsuario.text = asker?.username
        tvNombreUsuario2.text = uSearchingConAnswer?.answer?.username

        // A blank or missing image name skips the lookup, so the view's current picture stays
        // unchanged.
        if (StringUtils.isNotBlank(asker?.imageName)) {
            UserStorageDao.getImageUrl(asker!!.imageName).addOnSuccessListener {
                val activity = itemView.context as? Activity
                // The callback can arrive after the screen has closed. A context that is not an
                // Activity is not checked, so it still loads.
                if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                    return@addOnSuccessListener
                }
                Glide.with(itemView.context).load(it)
                    .into(ivPerfilUsuario)
            }
        }

        val answer = uSearchingConAnswer?.answer
        if (StringUtils.isNotBlank(answer?.imageName)) {
            UserStorageDao.getImageUrl(answer!!.imageName).addOnSuccessListener {
                val activity = itemView.context as? Activity
                if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                    return@addOnSuccessListener
                }
                Glide.with(itemView.context).load(it)
                    .into(ivPerfilUsuario2)
            }
        }
    }
}
