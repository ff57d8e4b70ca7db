/*
 * Pads a RecyclerView adapter so that it always shows at least extraCount rows. wrapAdapter builds
 * a WrappedAdapter, which passes creation and binding of real positions to the original and clears
 * ItemHolder rows past its end. It then registers an observer that re-issues the original's change
 * notifications on the wrapper, adjusted for filler rows that appear or disappear.
 */
package com.renletra.android.framework.listas.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import library.android.core.common.list.adapter.ItemHolder

class ExtraItemsAdapter(private val extraCount: Int) {

    fun <T: ViewHolder> wrapAdapter(listaAdapter: Adapter<T>): Adapter<out ViewHolder> {
        val wrappedAdapter = WrappedAdapter(listaAdapter)
        // Without this observer, the wrapper would not refresh when the original adapter's data
        // changes.
        listaAdapter.registerAdapterDataObserver(WrapperDataObserver(wrappedAdapter))
        return wrappedAdapter
    }

    private inner class WrappedAdapter<T: ViewHolder>(private val wrapped: Adapter<T>): Adapter<T>() {

        fun getWrappedItemCount(): Int {
            return wrapped.itemCount
        }

        override fun getItemCount(): Int {
            // Example: with extraCount 5 and 2 real items, this gives 5 rows, and the last 3 are
            // fillers; with 7 real items it gives 7.
            return getWrappedItemCount().coerceAtLeast(extraCount)
        }

        override fun getItemViewType(position: Int): Int {
            // Filler positions get the base adapter's default view type, so the wrapped adapter
            // also creates holders for them under that type.
            return if (position < wrapped.itemCount) wrapped.getItemViewType(position) else super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
            return wrapped.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: T, position: Int) {
            // Positions beyond the wrapped adapter's items are filler rows
            if (position >= wrapped.itemCount) {
                if (holder is ItemHolder<*>) holder.clearItem()
            } else {
                wrapped.onBindViewHolder(holder, position)
            }
        }

    }

    private inner class WrapperDataObserver<T: ViewHolder>(private val wrapper: WrappedAdapter<T>): AdapterDataObserver() {

        override fun onChanged() {
            wrapper.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            wrapper.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Reports the filler rows displaced by the insertion as removed before reporting the insertion
            val oldRows = (wrapper.getWrappedItemCount() - itemCount).coerceAtLeast(extraCount)
            // Example: with extraCount 5, 2 items become 4, so oldRows is 5 and the rows are still
            // 5; the 2 fillers at positions 3 and 4 are removed and the 2 new items are inserted.
            val fillersRemoved = itemCount - (wrapper.itemCount - oldRows)
            if (fillersRemoved > 0) wrapper.notifyItemRangeRemoved(oldRows - fillersRemoved, fillersRemoved)
            wrapper.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            wrapper.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // The wrapped count already reflects the removal here, so adding itemCount back gives
            // the number of rows shown before.
            val oldRows = (wrapper.getWrappedItemCount() + itemCount).coerceAtLeast(extraCount)
            // Example: with extraCount 5, 4 items drop to 2, so oldRows is 5 and the rows stay 5;
            // 2 fillers are inserted at position 3 after the removal.
            val fillersAdded = itemCount - (oldRows - wrapper.itemCount)
            wrapper.notifyItemRangeRemoved(positionStart, itemCount)
            if (fillersAdded > 0) wrapper.notifyItemRangeInserted(oldRows - itemCount, fillersAdded)
        }

    }

}
