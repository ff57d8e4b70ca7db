/*
 * Shows a report dialog with two preset buttons and a send button. Each one passes a reason string
 * to the evento callback and then closes the dialog.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.RelativeLayout
import app.dialog.DialogController
import com.torraria.rapbattle.R
import com.google.android.material.button.MaterialButton
import torraria.rapbattle.frontelements.TextInputView

class ReportDialog(
	context: Context,
	private val evento: (String) -> Unit
) : DialogController(context) {
	
	override fun configureDialog(dialog: Dialog) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		dialog.setContentView(R.layout.dialog_borrar_freestyle_admin)
		
		// A colour value of 0 is fully transparent, so the layout's own background shows instead
		// of the default window frame.
		dialog.window?.setBackgroundDrawable(ColorDrawable(0))
		
		dialog.findViewById<MaterialButton>(R.id.btnNoCumplePolitica).setOnClickListener {
			submit(context.getString(R.string.noCumplePolitica))
		}
		
		dialog.findViewById<MaterialButton>(R.id.btnVotacionesMalas).setOnClickListener {
			submit(context.getString(R.string.votacionesIrregulares))
		}
		
		dialog.findViewById<RelativeLayout>(R.id.lyEnviar).setOnClickListener {
			// Whatever getText returns is passed to the callback with no check on its content.
			val etOtroMotivo = dialog.findViewById<TextInputView>(R.id.etOtroMotivo)
			submit(etOtroMotivo.getText())
		}
	}
	
	private fun submit(reason: String) {
		evento(reason)
		dismiss()
	}
	
}
