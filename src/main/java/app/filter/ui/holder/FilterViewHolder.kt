/*
 * Shows one filter's name on a button inside the row. The button is made non-clickable, and
 * bindView requires a non-null item.
 */
package app.filter.ui.holder

import android.view.View
import app.filter.NameFilterable
import library.android.core.common.list.adapter.ItemHolder
import com.torraria.rapbattle.R
import com.google.android.material.button.MaterialButton

class FilterViewHolder<T : NameFilterable>(view: View) : ItemHolder<T>(view, R.layout.item_filtro) {
    override fun bindView() {
        val btFiltro: MaterialButton = itemView.findViewById(R.id.btFiltro)
        btFiltro.text = item!!.nombreFiltro
        btFiltro.isClickable = false
    }
}
