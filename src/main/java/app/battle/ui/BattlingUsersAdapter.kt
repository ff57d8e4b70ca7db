/*
 * Shows battle sessions as list rows; its only override hands each created view to a
 * BattlingUserViewHolder, which does all the drawing.
 */
package app.battle.ui

import android.view.View
import app.battle.session2.BattleSession
import app.battle.ui.holder.BattlingUserViewHolder
import library.android.core.common.list.adapter.ItemAdapter
import library.android.core.common.list.adapter.ItemHolder

class BattlingUsersAdapter : ItemAdapter<BattleSession>(BattleSession::class.java) {
    override fun createHolder(view: View): ItemHolder<BattleSession> {
        return BattlingUserViewHolder(view)
    }

}
