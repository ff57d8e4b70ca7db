/*
 * Draws one game mode as a row. The title, description and icon come from the mode's resource ids,
 * a label shows the account tier, and availability greys out the title and icon. The label's text
 * and color depend on whether AccountSession.current is premium, and then LIBRE overrides both.
 */
package app.mode.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account.AccountSession
import app.android.util.AndroidUtils
import app.enummap.ModeProviderFactory
import app.game.mode.GameMode
import library.android.core.common.list.adapter.ItemHolder
import com.torraria.rapbattle.R

class ModeViewHolder(itemView: View) : ItemHolder<GameMode>(itemView, R.layout.item_modo) {

    override fun bindView() {
        val context = itemView.context
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloModo)
        val mode = this.item

        tvTitulo.text = AndroidUtils.getString2(context, mode!!.idNombre)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDescModo)
        tvDesc.text = AndroidUtils.getString2(context, mode.idDescripcion)
        val imagenModo: ImageView = itemView.findViewById(R.id.ivImagenModo)
        imagenModo.setImageResource(mode.idIcono)

        val tvTipo: TextView = itemView.findViewById(R.id.tvTipoModo)
        // A missing account counts as not premium, because the comparison with true fails on null.
        val account = AccountSession.current
        val isPremiumAccount = (account?.isPremium() == true)
        if (isPremiumAccount) {
            tvTipo.setText(R.string.contenido_premium)
            tvTipo.setTextColor(ContextCompat.getColor(context, R.color.dorado_premium))
        } else {
            tvTipo.setText(R.string.contenido_estandar)
            tvTipo.setTextColor(ContextCompat.getColor(context, R.color.gris_7))
        }

        // Runs after the tier choice, so for LIBRE both the text and the color set above are
        // replaced.
        if (mode == GameMode.LIBRE) {
            tvTipo.setText(R.string.sin_estimulos)
            tvTipo.setTextColor(ContextCompat.getColor(context, R.color.gris_8))
        }

        val modeProvider = ModeProviderFactory
            .forMode(mode)
        if (modeProvider.isAvailable) {
            // Clearing the filter removes any grey tint left on the view by an earlier bind for an
            // unavailable mode.
            imagenModo.colorFilter = null
            tvTitulo.setTextColor(ContextCompat.getColor(context, R.color.doradoRF))
        } else {
            imagenModo.setColorFilter(ContextCompat.getColor(context, R.color.gris_9))
            tvTitulo.setTextColor(ContextCompat.getColor(context, R.color.gris_9))
        }
    }
}
