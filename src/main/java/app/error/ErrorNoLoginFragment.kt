/*
 * Shown when there is no account session. Its button opens LoginActivity. Each time the screen
 * resumes and AccountSession.current is set, it goes back one step on its own. The toolbar's
 * navigation button goes back up to two steps and skips the second step if the history is already
 * at its root.
 */
package app.error

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.usuarios.login.LoginActivity
import app.account.AccountSession
import app.base.BaseFragment
import app.model.NavigationManager

class ErrorNoLoginFragment : BaseFragment(R.layout.fragment_error_no_logueado) {

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setupToolbar()
        setupLoginButton()
    }

    override fun onResume() {
        super.onResume()
        if (AccountSession.current != null) {
            // The goBack is posted to the view's queue, so it runs after onResume returns and not
            // inside the lifecycle callback. If the view is null, nothing is posted.
            view?.post { NavigationManager.getInstance().goBack() }
        }
    }

    private fun resetHistory() {
        NavigationManager.getInstance().goBack()
        // Go back a second time unless the history is already at its root
        if (!NavigationManager.getInstance().isAtRoot()) {
            NavigationManager.getInstance().goBack()
        }
    }

    private fun setupLoginButton() {
        requireViewById<View>(R.id.btnIniciarSesion).setOnClickListener {
            // If logging in leaves AccountSession.current set, coming back to this screen triggers
            // the goBack in onResume.
            NavigationManager.getInstance().navigate(LoginActivity::class.java)
        }
    }

    private fun setupToolbar() {
        requireViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { resetHistory() }
    }

    companion object Factory {
        @JvmStatic
        fun create(): ErrorNoLoginFragment {
            // The bundle stays empty because this screen reads no arguments.
            val fragmentBundle = Bundle()
            return ErrorNoLoginFragment().apply { arguments = fragmentBundle }
        }
    }
}
