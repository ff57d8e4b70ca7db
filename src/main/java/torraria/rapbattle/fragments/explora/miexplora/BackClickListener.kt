/*
 * Singleton click listener that answers every click by asking the navigation manager to go back.
 */
package torraria.rapbattle.fragments.explora.miexplora

import android.view.View
import app.model.NavigationManager

internal object BackClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        NavigationManager.getInstance().goBack()
    }
}
