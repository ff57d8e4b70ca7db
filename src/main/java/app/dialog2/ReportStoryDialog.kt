/*
 * Offers two report reasons for a story as tappable cards; a tap passes that card's fixed reason
 * text to onReport and closes the dialog. It sets up the window the same way BaseDialog does,
 * inline.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.cardview.widget.CardView
import app.dialog.DialogController
import com.torraria.rapbattle.R

class ReportStoryDialog(
    context: Context,
    private val onReport: (String) -> Unit
) : DialogController(context) {

    private fun report(reason: String) {
        onReport(reason)
        dismiss()
    }

    override fun configureDialog(dialog: Dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_reportar_freestory)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<CardView>(R.id.btnNoCumplePolitica).setOnClickListener {
            // The reasons are sent as fixed literal strings, not localized resources.
            report("No cumple politica")
        }

        dialog.findViewById<CardView>(R.id.btnVotacionesMalas).setOnClickListener {
            report("Votaciones malas")
        }
    }
}
