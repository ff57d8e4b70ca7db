/*
 * Lists online users searching for a battle and shares one challenge flag with their rows. Holders
 * get the flag when created and again on every bind, so a row never keeps a stale setting after it
 * is bound again.
 */
package app.battle.ui

import android.view.View
import app.battle.session2.SearchingUserProfile
import app.battle.ui.holder.OnlineUserViewHolder
import library.android.core.common.list.adapter.ItemAdapter
import library.android.core.common.list.adapter.ItemHolder

class OnlineUsersAdapter(private val onRetar: (SearchingUserProfile) -> Unit) : ItemAdapter<SearchingUserProfile>(SearchingUserProfile::class.java) {
    private var retarEnabled = true
    override fun createHolder(view: View): ItemHolder<SearchingUserProfile> {
        return OnlineUserViewHolder(view, retarEnabled, onRetar)
    }

    // A holder kept aside while the flag changed gets it when it is bound again.
    override fun onBindViewHolder(holder: ItemHolder<SearchingUserProfile>, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder as? OnlineUserViewHolder)?.bindRetarButton(retarEnabled)
    }

    /**
     * Pushes the new flag at once to every row that findViewHolder returns for an item; the other
     * rows get it on their next bind.
     */
    fun setRetarEnabled(retarEnabled: Boolean) {
        this.retarEnabled = retarEnabled
        for (holder in items ) {
            (findViewHolder(holder) as? OnlineUserViewHolder)?.bindRetarButton(retarEnabled)
        }
    }
}
