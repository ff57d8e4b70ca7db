package torraria.rapbattle.activitys.menulateral

import android.view.View
import app.model.NavigationManager

/**
 * Listener del botón de volver a la actividad previa
 */
internal object SettingsBackListener : View.OnClickListener {
    /**
     * Back arrow on the settings screen returns through NavigationManager.
     */
    override fun onClick(v: View?) {
        NavigationManager.getInstance().goBack()
    }
}
