/*
 * Shows an error screen whose message and picture are a string resource id and a drawable resource
 * id passed to create. It falls back to a general error text and image when they are absent.
 * Tapping the retry area goes back one step in NavigationManager's history. The toolbar's
 * navigation button goes back up to two steps and skips the second step if the history is already
 * at its root.
 */
package app.error

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torraria.rapbattle.R
import app.base.BaseFragment
import app.model.NavigationManager

class ErrorFragment : BaseFragment(R.layout.fragment_error)
{

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        setupToolbar()

        requireViewById<RelativeLayout>(R.id.lyTapToRetry).setOnClickListener { goBackInHistory() }

        showErrorContent()
    }
    private fun goBackInHistory() {
        NavigationManager.getInstance().goBack()
    }

    private fun showErrorContent() {
        // getInt returns the default when the key is missing, and the elvis operator covers null
        // arguments, so both cases end at the general resources.
        val textoError = arguments?.getInt("ErrorFragment#ARG_TEXTO_ERROR", R.string.error_general_msg) ?: R.string.error_general_msg
        val imagenError = arguments?.getInt("ErrorFragment#ARG_IMAGEN_ERROR", R.drawable.ilustracion_error_general) ?: R.drawable.ilustracion_error_general

        requireViewById<TextView>(R.id.tvTextoError).setText(textoError)
        requireViewById<ImageView>(R.id.ivError).setImageResource(imagenError)
    }

    private fun setupToolbar() {
        // Unlike the retry tap, this can remove two history entries. The isAtRoot check stops the
        // second goBack once only the root remains.
        requireViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            NavigationManager.getInstance().goBack()
            // Go back a second time unless the history is already at its root
            if(!NavigationManager.getInstance().isAtRoot()){
                NavigationManager.getInstance().goBack()
            }
        }
    }

    companion object Factory {
        @JvmStatic
        fun create(textoError: Int, imagenError: Int): ErrorFragment {
            val fragmentBundle = Bundle().apply {
                // The keys match the ones read in showErrorContent.
                putInt("ErrorFragment#ARG_TEXTO_ERROR", textoError)
                putInt("ErrorFragment#ARG_IMAGEN_ERROR", imagenError)
            }
            return ErrorFragment().apply { arguments = fragmentBundle }
        }
    }
}
