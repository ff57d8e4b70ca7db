/*
 * Lists game modes. Its only work is to hand each created row view to a ModeViewHolder, which
 * draws it.
 */
package app.mode.ui

import android.view.View
import app.game.mode.GameMode
import app.mode.ui.holder.ModeViewHolder
import library.android.core.common.list.adapter.ItemAdapter
import library.android.core.common.list.adapter.ItemHolder

class ModeAdapter: ItemAdapter<GameMode>(GameMode::class.java) {

    override fun createHolder(view: View): ItemHolder<GameMode>
        = ModeViewHolder(view)
}
