/*
 * Builds a home screen from navigation cards, a side drawer, a toolbar, a user header and a
 * premium banner, all drawn from AccountSession and OfertasManager state. onViewReady wires the
 * card listeners and creates the drawer controller. onStart refreshes the toolbar, header, drawer
 * logout item, an embedded child fragment and the banner. A confirmed logout in the drawer repeats
 * most of that refresh. While an offer is shown, a one-second CountDownTimer rewrites the
 * remaining-time text until onStop cancels it.
 */
package app.backstage

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.torraria.rapbattle.R
import com.google.android.material.navigation.NavigationView
import app.base.BaseFragment
import app.network.NetworkChangeListener
import app.navdrawer.DrawerController
import app.login.view.LoginPrompt
import app.login.view.ProfileHeader
import app.recordings.ui.MyFreestylesFragment
import app.settings.getLanguage
import app.ui.dialog.OkDialog
import app.ui.socialnetworks.MySocialNetworksFragment
import app.account.AccountSession
import app.billing.offers.OfertasManager
import app.model.NavigationManager
import app.util.StringUtils
import app.util.date.DateTime
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity
import torraria.rapbattle.activitys.usuarios.login.LoginActivity
import torraria.rapbattle.fragments.backstage.freestyledescripcion.FreestyleDescripcionFragment
import torraria.rapbattle.fragments.backstage.misestimulos.MisEstimulosPersonalizadosFragment

class BackstageFragment : BaseFragment(R.layout.fragment_backstage), NetworkChangeListener {

    /**
     * create attaches an empty Bundle so that arguments is non-null on a freshly built instance.
     */
    companion object {
        @JvmStatic
        fun create(): BackstageFragment {
            return BackstageFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Assigned only in setupSideMenu; onStart and the logout listener read it, and any read before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var menuLateralController: DrawerController
    /**
     * Replaced by each updateHeaderCard call, so onStop stops the name animation of the most
     * recently created header only.
     */
    private var userHeaderController: ProfileHeader? = null
    /**
     * Holds the running offer countdown so it can be cancelled before a new one starts and again
     * in onStop.
     */
    private var offerTimer: CountDownTimer? = null

    init {
        setTitle("BackstageFragment")
    }

    /**
     * Formats only the largest non-zero unit and the units below it, with lower units zero-padded,
     * using the locale from getLanguage; for example 90061000 ms gives s=90061, m=1501, h=25,
     * days=1, which becomes "1 <txt_dia> 1h 01min 01s".
     */
    private fun millisToTimeString(ms: Long): String {
        if (ms < 0) return "00 s"
        val s = ms / 1000
        val m = s / 60
        val h = m / 60
        val days = h / 24
        val language = getLanguage(requireContext())
        return when {
            days > 0  -> {
                // The singular day label is used only when exactly one day remains; zero days
                // never reach this branch.
                val dia = if (days == 1L) getString(R.string.txt_dia) else getString(R.string.txt_dias)
                String.format(language.locale,"%d %s %dh %02dmin %02ds", days, dia, h % 24, m % 60, s % 60)
            }
            h > 0  -> {
                String.format(language.locale,"%dh %02dmin %02ds", h % 24, m % 60, s % 60)
            }
            m > 0  -> {
                String.format(language.locale,"%dmin %02ds", m % 60, s % 60)
            }
            else    -> String.format(language.locale,"%ds", s % 60)
        }
    }

    /**
     * Shows a dialog whose single button dismisses it and opens LoginActivity; the feature that
     * triggered it is not opened afterwards.
     */
    private fun showLoginDialog() {
        OkDialog(requireContext(), R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_generico, R.drawable.ilustracion_no_login).apply {
            setButtonText(R.string.txt_login)
            setListener(object : OkDialog.OnOkListener {
                override fun onOk() {
                    dismiss()
                    NavigationManager.getInstance().navigate(LoginActivity::class.java)
                }
            })
            show()
        }
    }

    /**
     * Cancelling first keeps repeated calls from onStart and logout from leaving two timers
     * writing to the same TextView.
     */
    private fun startOfferCountdown(endDate: DateTime) {
        offerTimer?.cancel()
        val fechaHoraSistema = DateTime.current()
        val endtime = endDate.millis
        val diff = endtime - fechaHoraSistema.millis
        // The starting text is written at once, so the label is filled before the timer's first
        // tick arrives.
        val initialText = getString(R.string.queda_tiempo_oferta, millisToTimeString(diff))
        requireView().findViewById<TextView>(R.id.tvTiempoOfertaLimitada).text = initialText
        // Counts down from the time left until the offer's end date, ticking every 1000 ms;
        // onFinish does nothing, so the last tick's text stays on screen.
        offerTimer = object : CountDownTimer(diff, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val timeLeft = millisToTimeString(millisUntilFinished)
                // requireView throws once the fragment has no view, which is why onStop must
                // cancel this timer.
                requireView().findViewById<TextView>(R.id.tvTiempoOfertaLimitada).text = getString(R.string.queda_tiempo_oferta, timeLeft)
            }

            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Three outcomes: no session shows the login dialog, a premium account pushes the custom
     * fragment, and any other signed-in account is sent to the subscription screen.
     */
    private fun openEstimulos() {
        val currentUser = AccountSession.current
        if (currentUser != null) {
            if (currentUser.isPremium()) {
                NavigationManager.getInstance().pushFragment(MisEstimulosPersonalizadosFragment.newInstance())
            } else {
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity::class.java)
            }
        } else {
            showLoginDialog()
        }
    }

    /**
     * Only a signed-in session is required here; premium status is not checked.
     */
    private fun openRedesSociales() {
        if (AccountSession.current != null) {
            NavigationManager.getInstance().pushFragment(MySocialNetworksFragment.newInstance())
        } else {
            showLoginDialog()
        }
    }

    /**
     * The freestyles card opens without any session check, unlike the other two cards.
     */
    private fun setupClickListeners() {
        requireViewById<View>(R.id.cvMisFreestyles).setOnClickListener {
            NavigationManager.getInstance().pushFragment(
                MyFreestylesFragment.newInstance())
        }
        requireView().findViewById<CardView>(R.id.cvMisRedesSociales).setOnClickListener {
            openRedesSociales()
        }
        requireView().findViewById<CardView>(R.id.cvMisEstimulos).setOnClickListener {
            openEstimulos()
        }
    }

    private fun setupSideMenu() {
        val navigationView: NavigationView = requireViewById<NavigationView>(R.id.menu_lateral)
        // A transparent scrim leaves the content behind an open drawer undimmed.
        requireView().findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout).setScrimColor(Color.TRANSPARENT)
        menuLateralController = DrawerController(requireActivity(), requireView().findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout), navigationView,  requireView().findViewById<androidx.coordinatorlayout.widget.CoordinatorLayout>(R.id.contenidoFragment))
        // After logout the listener refreshes the toolbar, header, banner and logout item, so the
        // screen switches to its logged-out state without a restart.
        menuLateralController.setLogoutListener(object : DrawerController.LogoutListener {
            override fun onLogoutConfirmed() {
                updateToolbar()
                updateHeaderCard()
                updatePremiumBanner()
                menuLateralController.updateLogoutVisibility()
            }
        })
    }

    private fun updateToolbar() {
        // The listener is set before the early return below, so the toolbar menu opens the drawer
        // whether or not anyone is signed in.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            menuLateralController.openDrawer()
            true
        }

        val currentUser = AccountSession.current
        if (currentUser == null) {
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.txt_login)
            return
        }

        var title = currentUser.username
        // A blank username falls back to the form label; an admin account then gets a fixed suffix
        // appended to whichever title was chosen.
        if (StringUtils.isBlank(title)) title = getString(R.string.form_nombre_usuario)
        if (currentUser.isAdmin()) title += " \uD83D\uDC68\uD83C\uDFFB\u200D\uD83D\uDCBB"
        requireView().findViewById<Toolbar>(R.id.toolbar).title = title
    }

    private fun updateHeaderCard() {
        val layoutUsuarioLogeado = requireViewById<ViewGroup>(R.id.lyCabeceraUsuarioLogeado)
        val layoutUsuarioNoLoegado = requireViewById<ViewGroup>(R.id.lyCabeceraUsuarioNoLogeado)

        // A new ProfileHeader is created on every call, and the logged-out layout is passed to
        // LoginPrompt.showIfLoggedOut each time as well.
        userHeaderController = ProfileHeader.create(layoutUsuarioLogeado)
        LoginPrompt.showIfLoggedOut(layoutUsuarioNoLoegado)
    }

    /**
     * Premium accounts see neither banner; with an active offer only the offer card shows;
     * otherwise only the "be premium" banner shows. Both visible banners lead to the subscription
     * screen.
     */
    private fun updatePremiumBanner() {
        if (AccountSession.isPremiumAccount) {
            requireView().findViewById<RelativeLayout>(R.id.lySerPremium).visibility = View.GONE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.lyOfertaEspecial).visibility = View.GONE
        } else if (OfertasManager.currentOffer != null) {
            requireView().findViewById<RelativeLayout>(R.id.lySerPremium).visibility = View.GONE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.lyOfertaEspecial).visibility = View.VISIBLE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.lyOfertaEspecial).setOnClickListener {
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity::class.java)
            }

            val offer = OfertasManager.currentOffer
            // Highest discount among the products on offer
            val max = offer!!.products
                .maxByOrNull { it.value.percentage }
            val maxDiscount = max?.value?.percentage ?: 0
            requireView().findViewById<TextView>(R.id.tvPorcentaje).text = getString(R.string.ahorra_x, maxDiscount)
            startOfferCountdown(offer.endDate)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.lySerPremium).visibility = View.VISIBLE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.lyOfertaEspecial).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lySerPremium).setOnClickListener {
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity::class.java)
            }
        }
    }

    /**
     * Host actions and network changes rebuild only the header card, not the toolbar or banner.
     */
    override fun onAction() {
        updateHeaderCard()
    }

    override fun onNetworkStateChanged() {
        updateHeaderCard()
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)
        setupClickListeners()
        setupSideMenu()
    }

    override fun onStart() {
        super.onStart()
        updateToolbar()
        updateHeaderCard()
        // Reads menuLateralController, so setupSideMenu must already have run.
        menuLateralController.updateLogoutVisibility()
        // A fresh child instance replaces whatever was in lyTuFreestyle on every start.
        replaceFragment(R.id.lyTuFreestyle, FreestyleDescripcionFragment.crearInstancia(), FreestyleDescripcionFragment.TAG)
        updatePremiumBanner()
    }

    /**
     * Stops work that touches the view; onStart rebuilds the header and restarts the countdown
     * through updatePremiumBanner.
     */
    override fun onStop() {
        super.onStop()
        offerTimer?.cancel()
        userHeaderController?.stopNameAnimation()
    }

}
