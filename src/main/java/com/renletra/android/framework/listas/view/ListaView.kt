/*
 * Stacks a RecyclerView and a ShimmerListView in one FrameLayout and switches which one is
 * visible. startLoading hides the list and runs the shimmer, and stopLoading does the reverse.
 * setAdapter registers an observer on the real adapter, so its first full change or insertion ends
 * loading by itself. The same method can also wrap the adapter to add void rows.
 */
package com.renletra.android.framework.listas.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renletra.android.framework.listas.view.shimmer.ShimmerListView

/**
 * Lista de elementos: un RecyclerView y, mientras se cargan los datos, filas shimmer en su lugar.
 * La carga termina cuando el adaptador cambia sus datos o al llamar a stopLoading.
 */
class ListaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    private val shimmer = ShimmerListView(context, null)
    /**
     * Filas mínimas que muestra la lista aunque tenga menos elementos; 0 no añade ninguna.
     */
    private var voidItemCount = 0
    private var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Only full changes and insertions end loading; removals, moves and item updates leave the
     * shimmer running.
     */
    private val loadingObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = stopLoading()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = stopLoading()
    }

    init {
        shimmer.setLyShimmer(android.R.layout.simple_list_item_1)
        shimmer.visibility = GONE
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(shimmer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Sin layoutManager la lista es vertical. Debe llamarse después de setVoidItemCount.
     */
    @JvmOverloads
    fun <VH : RecyclerView.ViewHolder> setAdapter(
        adapter: RecyclerView.Adapter<VH>,
        layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
    ) {
        recyclerView.layoutManager = layoutManager
        // The old adapter's observer is removed first, so an adapter that has been replaced can no
        // longer end loading.
        this.adapter?.unregisterAdapterDataObserver(loadingObserver)
        adapter.registerAdapterDataObserver(loadingObserver)
        this.adapter = adapter
        // voidItemCount is read here, which is why setVoidItemCount must come first. With 3, the
        // adapter is wrapped by an ExtraItemsAdapter; with 0, it is set as is. The observer stays
        // on the unwrapped adapter in both cases.
        recyclerView.adapter = if (voidItemCount > 0) ExtraItemsAdapter(voidItemCount).wrapAdapter(adapter) else adapter
    }

    fun setVoidItemCount(count: Int) {
        voidItemCount = count
    }

    /**
     * Número de filas shimmer que se muestran durante la carga.
     */
    fun setShimmerCount(count: Int) {
        shimmer.setItemCount(count)
    }

    fun startLoading() {
        // INVISIBLE keeps the list's space in the layout while it is hidden, unlike GONE, which is
        // used for the shimmer.
        recyclerView.visibility = INVISIBLE
        shimmer.visibility = VISIBLE
        shimmer.startShimmer()
    }

    fun stopLoading() {
        shimmer.stopShimmer()
        shimmer.visibility = GONE
        recyclerView.visibility = VISIBLE
    }

    fun getListaView(): RecyclerView = recyclerView

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }
}
