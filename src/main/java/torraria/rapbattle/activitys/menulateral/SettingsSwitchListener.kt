package torraria.rapbattle.activitys.menulateral

import android.widget.CompoundButton
import app.android.util.AndroidUtils
import app.logging.Logger
import app.storage2.StorageManager
import app.ui.dialog.SiNoDialog
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral

class SettingsSwitchListener internal constructor(private val activity: SettingsActivity) :
    CompoundButton.OnCheckedChangeListener {

    /**
     * Asks for confirmation before moving storage data; every dialog outcome sets cambiosSwitch
     * back to true.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Evitar reacciones ante cambios relacionados con las acciones del botón
        if (!activity.cambiosSwitch) {
            return
        }

        // Desactivar futuros eventos hasta completar acciones
        activity.cambiosSwitch = false

        // Crear diálogo Sí/No
        val dialog = SiNoDialog(
            activity.context,
            R.string.title_confirmacionSD,
            R.string.msg_confirmacionSD
        )

        // Dismissing the dialog acts like "No" and reverts the switch.
        dialog.isCancelable = true
        dialog.setCancelCallback {
            // Revertir el estado del Switch
            buttonView.isChecked = !isChecked
            // Habilitar la modificación del Switch
            activity.cambiosSwitch = true
        }
        dialog.addNoCallback {
            // Cancelado cambio en almacenamiento
            // Revertir el estado del Switch
            buttonView.isChecked = !isChecked
            // Habilitar la modificación del Switch
            activity.cambiosSwitch = true
        }
        // The switch is set to the new state only if moveData returns; a thrown ErrorGeneral
        // reverts it and shows a toast.
        dialog.addSiCallback {
            try {
                // Confirmado cambio en almacenamiento
                StorageManager.instance.moveData(activity, activity::falloAlMover)
                buttonView.isChecked = isChecked
            } catch (e: ErrorGeneral) {
                Logger.instance.errorException(activity.TAG, e)
                // Revertir el estado del Switch
                buttonView.isChecked = !isChecked
                AndroidUtils.showResourceToastDefault(activity.context, R.string.txt_errMov)
            }

            // Habilitar la modificación del Switch
            activity.cambiosSwitch = true
        }

        // Mostrar el diálogo
        dialog.show()
    }
}
