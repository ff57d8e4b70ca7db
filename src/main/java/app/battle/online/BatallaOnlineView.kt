/*
 * Callback surface the online battle controller drives. It receives changes to the opponent list,
 * the search state, incoming requests, battle updates and errors. Battle arguments use the
 * session2 BattleSession type.
 */
package app.battle.online

import app.battle.session.RoosterUser
import app.battle.session2.BattleSession
import app.ui.controller.ControllerHost

interface BatallaOnlineView : ControllerHost {
    /**
     * updated is true when this side created the battle and wrote its id to the opponent, and
     * false when it joined a battle found on its own record.
     */
    fun onBattleReady(battleId: String, updated: Boolean)
    fun updateBattle(battle: BattleSession)
    fun addGallo(gallo: app.battle.session2.SearchingUserProfile)
    fun showNoOpponent()
    fun setSearching(searching: Boolean)
    fun showPeticion(peticion: RoosterUser)
    fun showBatalla(batalla: BattleSession)
    fun removeGallo(gallo: app.battle.session2.SearchingUserProfile)
    fun showError(e: Throwable)
    fun onRequestUpdated(name: String)
}
