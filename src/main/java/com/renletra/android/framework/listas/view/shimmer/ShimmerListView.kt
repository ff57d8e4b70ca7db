/*
 * Shows a shimmer loading placeholder by placing a RecyclerView inside the shimmer layout and
 * filling it with repeated copies of one item layout. Each setter stores its value and calls
 * refreshAdapter, which builds a new adapter only once a layout id is set. The adapter reads the
 * item count and layout id from the outer view when it runs, so the list follows the latest
 * values.
 */
package com.renletra.android.framework.listas.view.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Lista con efecto shimmer que repite la vista indicada tantas veces como elementos se configuren
 */
class ShimmerListView(context: Context, attrs: AttributeSet?) :
    ShimmerFrameLayout(context, attrs) {

    /**
     * Created in init and kept for the view's lifetime, so the non-null assertions below depend on
     * init having run.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * When null, refreshAdapter falls back to a new vertical LinearLayoutManager.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var itemCount = 8
    /**
     * -1 marks "no layout yet", so no adapter is built until setLyShimmer gives a non-negative id.
     */
    private var itemLayoutId = -1

    /**
     * Must stay below the field declarations, because Kotlin runs initializers in order and
     * refreshAdapter reads itemCount and itemLayoutId.
     */
    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView = RecyclerView(context)
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView!!.layoutParams = layoutParams

        addView(recyclerView)
        // At construction itemLayoutId is still -1, so this call does nothing.
        refreshAdapter()

    }

    private fun refreshAdapter() {
        // An adapter is built only once a layout id has been set, since the count has a default
        // of 8.
        if (itemCount >= 0 && itemLayoutId >= 0) {
            // A fresh adapter replaces the old one on every valid refresh, so the RecyclerView
            // rebuilds all of its rows.
            val adapter = ShimmerAdapter()
            val layoutManager: RecyclerView.LayoutManager = this.layoutManager ?: LinearLayoutManager(context)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
        }
    }


    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
        refreshAdapter()
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
        refreshAdapter()
    }

    fun setLyShimmer(layoutId: Int) {
        itemLayoutId = layoutId
        refreshAdapter()
    }

    private inner class ShimmerAdapter : RecyclerView.Adapter<ShimmerAdapter.ShimmerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShimmerViewHolder {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            // The same layout is inflated for every position and viewType is ignored, so all rows
            // look alike.
            val view: View = inflater.inflate(itemLayoutId, parent, false)
            return ShimmerViewHolder(view)
        }

        /**
         * Left empty because placeholder rows show no data.
         */
        override fun onBindViewHolder(holder: ShimmerViewHolder, position: Int) {}

        override fun getItemCount(): Int {
            return this@ShimmerListView.itemCount
        }

        inner class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }
}
