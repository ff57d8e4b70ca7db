package app.error

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.torraria.rapbattle.R
import app.account.AccountSession
import app.base.BaseFragment
import app.model.NavigationManager

class ErrorNoUsernameFragment : BaseFragment(R.layout.fragment_error_sin_nombre_usuario) {

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        val user = AccountSession.current

        // A stored user who has a user name by now closes this screen on resume.
        if (user != null && user.username.isNotEmpty()) {
            // Posted so the back navigation runs after onResume has finished rather than during
            // it.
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

    private fun setupToolbar() {
        requireViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { resetHistory() }
    }

    companion object Factory {
        @JvmStatic
        fun create(): ErrorNoUsernameFragment {
            val fragmentBundle = Bundle()
            return ErrorNoUsernameFragment().apply { arguments = fragmentBundle }
        }
    }
}
