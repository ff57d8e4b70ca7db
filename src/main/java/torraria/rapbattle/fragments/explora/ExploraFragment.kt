/*
 * Hosts the explore screen: four child fragments placed into layout containers, plus buttons for a
 * help intro, an "explore more" flow and a premium upsell. onViewReady wires the listeners and
 * creates each child only if it does not already exist. onResume places the children with
 * replaceFragment and registers a scroll listener that allows pull-to-refresh only while the main
 * scroll container is at its top. onPause removes that listener again. A pull-to-refresh asks
 * every child to reload.
 */
package torraria.rapbattle.fragments.explora

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.account.AccountSession
import app.model.NavigationManager
import app.ui.dialog.OkDialog
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.LigaIntroActivity
import torraria.rapbattle.activitys.explora.ExplorarMasActivity
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity
import torraria.rapbattle.activitys.usuarios.login.LoginActivity
import torraria.rapbattle.activitys.usuarios.telefono.AddTelefonoActivity
import torraria.rapbattle.fragments.explora.rankings.DestacadosFragment
import torraria.rapbattle.fragments.explora.rankings.PodiumLigaFragment
import torraria.rapbattle.fragments.explora.rankings.RankingExploraFragment
import torraria.rapbattle.fragments.explora.rankings.TuFreestyleExploraFragment
import app.android.util.AndroidUtils

class ExploraFragment : BaseFragment(R.layout.fragment_explora) {

    /**
     * The child fragments stay null until onViewReady creates them; addFragments dereferences them
     * with !!, so it relies on onViewReady having run first.
     */
    private var tuFreestyleFragment: TuFreestyleExploraFragment? = null
    private var destacadosFragment: DestacadosFragment? = null
    private var rankingFragment: RankingExploraFragment? = null
    private var podiumFragment: PodiumLigaFragment? = null
    /**
     * Kept in a field so onPause removes the same instance that onResume added; each onResume
     * replaces it with a new one.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    companion object {
        private val TAG = ExploraFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ExploraFragment {
            val arguments = Bundle()
            val instance = ExploraFragment()
            instance.arguments = arguments

            return instance
        }
    }

    init {
        setTitle("ExploraFragment")
    }

    /**
     * Uses requireView, so it must only run once the view exists, as it does from onViewReady.
     */
    private fun setupListeners() {
        val ivBtnAyuda: ImageView = requireView().findViewById(R.id.ivBtnAyuda)

        ivBtnAyuda.setOnClickListener { launchLigaIntro() }

        val btExploraMas: CardView = requireView().findViewById(R.id.btExploraMas)

        btExploraMas.setOnClickListener { openExploraMas() }

        setupNoAdsButton()

        val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.lySwipeRefresh)

        // The null-safe calls skip any child that has not been created yet.
        swipeRefresh.setOnRefreshListener {
            tuFreestyleFragment?.loadPublicacion()
            destacadosFragment?.reload()
            rankingFragment?.reload()
            podiumFragment?.reload()

            // The spinner is stopped straight away; it does not wait for the child reloads to
            // finish.
            swipeRefresh?.setRefreshing(false)
        }

    }

    /**
     * Premium status is read once, when the listeners are set up, so a later change shows only
     * after the view is set up again.
     */
    private fun setupNoAdsButton() {
        val ivBtnNoAds: ImageView = requireView().findViewById(R.id.ivBtnNoAds)

        ivBtnNoAds.setOnClickListener { openPremium() }

        val showNoAds: Boolean = !AccountSession.isPremiumAccount

        if (showNoAds) {
            val ivBtnNoAds : ImageView = requireView().findViewById(R.id.ivBtnNoAds)
            ivBtnNoAds?.setVisibility(View.VISIBLE)
        } else {
            val ivBtnNoAds : ImageView = requireView().findViewById(R.id.ivBtnNoAds)
            ivBtnNoAds?.setVisibility(View.GONE)
        }
    }

    private fun launchLigaIntro() {
        val intent = Intent(context, LigaIntroActivity::class.java)
        // Request code 4 is matched in onActivityResult.
        startActivityForResult(intent, 4)
    }

    /**
     * Holds its dialog so it can dismiss it before navigating to the login screen.
     */
    private class LoginDialogListener(private val dialog: OkDialog) : OkDialog.OnOkListener {
        override fun onOk() {
            dialog.dismiss()
            NavigationManager.getInstance().navigate(LoginActivity::class.java)
        }
    }

    private fun showNoInternet() {
        AndroidUtils.showResourceToastDefault(context, R.string.no_internet_titulo)
    }

    private fun showLoginDialog() {
        val dialog = OkDialog(context, R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_generico, R.drawable.ilustracion_no_login)
        dialog.setButtonText(R.string.txt_login)
        dialog.setListener(LoginDialogListener(dialog))
        dialog.show()
    }

    /**
     * Runs on every onResume, so the four children are placed into their containers again each
     * time the screen resumes.
     */
    private fun addFragments() {
        replaceFragment(R.id.lyTuFreestyle, tuFreestyleFragment!!, "fragmentTuPublicacion")
        replaceFragment(R.id.lyDestacados, destacadosFragment!!, "fragmentDestacados")
        replaceFragment(R.id.lyRanking, rankingFragment!!, "fragmentRanking")
        replaceFragment(R.id.lyPodiumLiga, podiumFragment!!, "fragmentPodium")
    }

    private fun openPremium() {
        NavigationManager.getInstance().navigate(SuscripcionPremiumActivity::class.java)
    }

    /**
     * Checks run in order: network, then session, then phone provider. Only a logged-in account
     * with a phone provider reaches ExplorarMasActivity.
     */
    private fun openExploraMas() {
        if (!AndroidUtils.isNetworkConnected(context)) {
            showNoInternet()
        } else {
            val current: AccountSession? = AccountSession.current
            if (current == null) {
                showLoginDialog()
            } else if (!current.hasPhoneProvider()) {
                NavigationManager.getInstance().navigate(AddTelefonoActivity::class.java)
            } else {
                NavigationManager.getInstance().navigate(ExplorarMasActivity::class.java)
            }
        }
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)
        setupListeners()

        // Each child is created only while its field is null, so repeated onViewReady calls on the
        // same fragment object keep the existing instances.
        if (tuFreestyleFragment == null) {
            tuFreestyleFragment = TuFreestyleExploraFragment.create()
        }

        if (destacadosFragment == null) {
            destacadosFragment = DestacadosFragment.newInstance()
        }

        if (rankingFragment == null) {
            rankingFragment = RankingExploraFragment.newInstance()
        }

        if (podiumFragment == null) {
            podiumFragment = PodiumLigaFragment.newInstance()
        }
    }

    override fun onResume() {
        super.onResume()

        val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.lySwipeRefresh)

        // Views are looked up on every scroll event. Refresh is enabled only at scrollY 0: at 120
        // the gesture is disabled, and it is enabled again once the content is back at 0.
        scrollListener = object: ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.lySwipeRefresh)
                val contenedorPrincipal: NestedScrollView = requireView().findViewById(R.id.contenedorPrincipal)
                swipeRefresh.setEnabled(contenedorPrincipal.getScrollY() == 0)
            }
        }

        // Registered on the SwipeRefreshLayout's view tree observer, which reports scroll changes
        // from anywhere in the tree, including the NestedScrollView.
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(scrollListener)

        addFragments()
    }

    override fun onPause() {
        super.onPause()

        val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.lySwipeRefresh)
        // Removes exactly the listener stored by the last onResume.
        swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(scrollListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 4 comes from launchLigaIntro; every other code goes to the superclass.
        when (requestCode) {
            // Returning from the league intro needs no handling
            4 -> {}

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
