/*
 * Connects the battles layout to OnlineBattleController. onCreate has the app component inject the
 * controller, and onViewReady wires both lists and the search buttons. onStart attaches this
 * fragment as the controller's view when an account is signed in, and onStop detaches it through
 * onDestroy. In between, the controller pushes users, battles, search state, challenges and errors
 * through the BatallaOnlineView callbacks. These callbacks update the two adapters or open
 * dialogs, and the dialog answers go back to the controller.
 */
package app.ui.bind

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountSession
import app.ads.AdManager
import app.base.BaseFragment
import app.battle.online.BatallaOnlineView
import app.battle.online.OnlineBattleController
import app.battle.session.RoosterUser
import app.battle.session2.BattleSession
import app.battle.session2.SearchingUserProfile
import app.battle.ui.BattlingUsersAdapter
import app.battle.ui.OnlineUsersAdapter
import app.dialog2.ChallengeOnlineDialog
import app.dialog2.ChallengedDialog
import app.dialog2.ChooseOpponentDialog
import app.login.view.LoginPrompt
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.batallasonline.BatallaOnlineActivity
import torraria.rapbattle.aplicacion.RoostfyApplication

/**
 * Battles tab: lists the users online and the battles being fought, searches a random rival,
 * challenges a user or answers a challenge, and opens the battle once it is made or joined. The
 * user is online (OnlineBattleController attached) while the tab is shown and logged in.
 */
class BatallasOnlineFragment : BaseFragment(R.layout.fragment_batallas_online), BatallaOnlineView {

    companion object {
        @JvmStatic
        fun newInstance(): BatallasOnlineFragment = BatallasOnlineFragment()
    }

    /**
     * Set by ModelBinder when the app component injects this fragment.
     */
    @JvmField
    var controller: OnlineBattleController? = null

    /**
     * Tapping an online user's row first asks for confirmation in challenge; only a yes reaches
     * the controller.
     */
    private val onlineAdapter = OnlineUsersAdapter { gallo -> challenge(gallo) }
    private val battlingAdapter = BattlingUsersAdapter()
    /**
     * True only between the attach in onStart and the matching onDestroy in onStop, so a start
     * while logged out never leads to onDestroy.
     */
    private var online = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so the controller is already in place when onViewReady
        // wires the buttons. If it stays null, the buttons and dialogs do nothing.
        RoostfyApplication.getInstance().appComponent.dataComponent.onFragmentEvent(this)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        requireViewById<RecyclerView>(R.id.rvUsuariosOnline).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = onlineAdapter
        }
        requireViewById<RecyclerView>(R.id.rvUsuariosBatallando).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = battlingAdapter
        }
        requireViewById<View>(R.id.btnBuscarBatalla).setOnClickListener { controller?.searchRandom() }
        requireViewById<View>(R.id.btnCancelarBusqueda).setOnClickListener { controller?.cancelSearch() }
        // As the main screen's banner: set up only when the ad manager gives one.
        AdManager.usuariosOnlineBanner?.let {
            it.attachTo(requireViewById(R.id.lyBannerUsuariosOnline), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
            it.loadAd()
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so signing in elsewhere and coming back shows the lists.
        val loggedIn = AccountSession.current != null
        LoginPrompt.showIfLoggedOut(requireViewById<ViewGroup>(R.id.lyBatallasNoLogeado))
        requireViewById<View>(R.id.lyBatallasOnline).visibility = if (loggedIn) View.VISIBLE else View.GONE
        if (loggedIn) {
            // Both lists and the search state are reset before attaching, so entries from the
            // previous session are not shown while the controller sends fresh ones.
            onlineAdapter.setItems(emptyList())
            battlingAdapter.setItems(emptyList())
            setSearching(false)
            controller?.attachView(this)
            online = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Going offline: the controller stops listening and removes this device's entry.
        if (online) {
            controller?.onDestroy()
            online = false
        }
    }

    private fun challenge(gallo: SearchingUserProfile) {
        val dialog = ChallengeOnlineDialog(requireContext(), gallo)
        dialog.setOnYesListener {
            dialog.dismiss()
            controller?.onGalloSelected(gallo)
        }
        dialog.show()
    }

    /**
     * Opens the battle; the side that made it (updated) is the offering side.
     */
    override fun onBattleReady(battleId: String, updated: Boolean) {
        // The keys are plain strings, so they must match the ones BatallaOnlineActivity reads.
        startActivity(
            Intent(requireContext(), BatallaOnlineActivity::class.java)
                .putExtra("BatallaOnlineActivity#ARG_ID_BATALLA", battleId)
                .putExtra("BatallaOnlineActivity#ARG_IS_OFFER", updated)
        )
    }

    override fun updateBattle(battle: BattleSession) {
        // A ready battle is added or refreshed in place; a battle that is no longer ready leaves
        // the list.
        if (battle.isReady) battlingAdapter.setItems(replaceOrAdd(battlingAdapter.items, battle))
        else battlingAdapter.removeItem(battle)
    }

    override fun showBatalla(batalla: BattleSession) {
        battlingAdapter.removeItem(batalla)
    }

    override fun addGallo(gallo: SearchingUserProfile) {
        // A user without a username is removed rather than listed, even when already shown.
        if (gallo.hasUsername()) onlineAdapter.setItems(replaceOrAdd(onlineAdapter.items, gallo))
        else onlineAdapter.removeItem(gallo)
    }

    override fun removeGallo(gallo: SearchingUserProfile) {
        onlineAdapter.removeItem(gallo)
    }

    /**
     * Matching uses equals: an item equal to a listed one replaces it at the same position, and
     * anything else is appended. For example, with items [a, b], a new b' equal to b gives [a,
     * b'], and c gives [a, b, c]. The list passed in is changed and returned.
     */
    private fun <T> replaceOrAdd(items: MutableList<T>, item: T): List<T> {
        val position = items.indexOf(item)
        if (position >= 0) items[position] = item else items.add(item)
        return items
    }

    override fun showNoOpponent() {
        val dialog = ChooseOpponentDialog(requireContext())
        dialog.setListener { dialog.dismiss() }
        dialog.show()
    }

    override fun setSearching(searching: Boolean) {
        // The controller can call this at any time; without a view the method returns before the
        // lookups that need the view.
        view ?: return
        requireViewById<View>(R.id.btnBuscarBatalla).visibility = if (searching) View.GONE else View.VISIBLE
        requireViewById<View>(R.id.btnCancelarBusqueda).visibility = if (searching) View.VISIBLE else View.GONE
        requireViewById<View>(R.id.tvBuscandoRival).visibility = if (searching) View.VISIBLE else View.GONE
        // Challenging is switched off during a search, so the user cannot search and challenge at
        // once.
        onlineAdapter.setRetarEnabled(!searching)
    }

    override fun showPeticion(peticion: RoosterUser) {
        val dialog = ChallengedDialog(requireContext(), peticion)
        dialog.setOnYesListener {
            dialog.dismiss()
            // A challenger with no uid cannot be answered, so yes then only closes the dialog.
            peticion.uid?.let { controller?.requestBattleWith(it) }
        }
        dialog.setOnNoListener {
            dialog.dismiss()
            controller?.removeFromQueue()
        }
        dialog.show()
    }

    override fun showError(e: Throwable) {
        // Only a generic message is shown, never the error itself; once the fragment is detached,
        // context is null and nothing is shown.
        context?.let { Toast.makeText(it, R.string.err_general, Toast.LENGTH_SHORT).show() }
    }

    override fun onRequestUpdated(name: String) {
        // getString needs an attached fragment, so the context check guards it as well as the
        // toast.
        context?.let { Toast.makeText(it, getString(R.string.batallas_reto_respondido, name), Toast.LENGTH_SHORT).show() }
    }
}
