/*
 * Lists every country from Countries.getAll and reports the tapped one as an event. onViewReady
 * calls setupList, which binds a SelectAdapter of CountryItems to the ListaView. A click sends
 * "EVENTO_GUARDAR_CERRAR_DIALOG" with the item wrapped in SelectionDialogFragment.ResultData.
 */
package app.countries.ui

import android.os.Bundle
import app.base.BaseFragment
import library.android.core.common.list.adapter.ItemClickListener
import library.android.core.common.list.adapter.ItemHolder
import app.recycler.adapter.selection.SelectionMode
import app.select.SelectAdapter
import app.ui.dialog.SelectionDialogFragment
import com.torraria.rapbattle.R
import com.renletra.android.framework.listas.view.ListaView
import country.lib.model.Countries

class CountryListFragment : BaseFragment(R.layout.fragment_lista_paises_telefono) {

    /**
     * SelectionMode.NONE means taps are handled only through the click listener set in setupList.
     */
    private val adapter: SelectAdapter<CountryItem> =
        SelectAdapter(CountryItem::class.java, SelectionMode.NONE)

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)
        // Runs after super so the layout view exists for requireView.
        setupList()
    }

    private fun sendCountrySelection(country: CountryItem) {
        sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", SelectionDialogFragment.ResultData(country))
    }

    private fun setupList() {
        val lista = requireView().findViewById<ListaView>(android.R.id.list)
        lista.setAdapter(adapter)

        // The item list is rebuilt from Countries each time setupList runs.
        val countries = Countries.getAll(context)
        val items = countries.map { CountryItem(it) }
        adapter.setItems(items)

        adapter.setOnItemClickListener(object : ItemClickListener<CountryItem> {
            override fun onItemClick(viewHolder: ItemHolder<CountryItem>) {
                // The !! assertion throws if the clicked holder has no bound item.
                sendCountrySelection(viewHolder.item!!)
            }
        })
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle; the fragment reads none.
         */
        fun newInstance(): CountryListFragment {
            val args = Bundle()
            val fragment = CountryListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

}
