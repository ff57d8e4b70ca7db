/*
 * Lets the user name a stimulus, attach an image picked from the device, and check it against the
 * rules of a game mode before sending it back. create stores the starting text and the mode name
 * in the arguments. onViewReady reads them to prefill the field and to pick the mode's provider.
 * The image button starts a picker with request code 1, and onActivityResult stores the chosen
 * path in imageUri and shows a preview. Save builds a Stimulus from the current text and whatever
 * imageUri holds at that moment, so saving before picking passes null.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import torraria.rapbattle.frontelements.TextInputView
import app.base.BaseFragment
import app.enummap.ModeProviderFactory
import app.game.mode.GameMode
import app.logging.Logger
import app.stimulus.Stimulus
import app.ui.dialog.SelectionDialogFragment
import app.files.BitmapUtils

class AddStimulusImageFragment : BaseFragment(R.layout.dialog_add_estimulo_imagen){

   
    /**
     * Set only by onActivityResult after a successful pick and null until then; a later pick
     * replaces it.
     */
    private var imageUri  : String ? =null

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        // Missing arguments or a missing key both fall back to an empty string, so the field then
        // starts blank.
        val texto = arguments?. getString("AddEstimuloImagenFragment#ARG_TEXTO", "") ?: ""
        val mode = GameMode.getInstance(
                arguments?.getString("AddEstimuloImagenFragment#ARG_MODO", "") ?: ""
        )

        // The mode is rebuilt from the name that create stored with mode.name.
        val modeProvider = ModeProviderFactory.instance!!.forMode(mode)

        val etNombreImagen = requireViewById<TextInputView>(R.id.etNombreImagen)

        etNombreImagen.setText(texto)

        requireViewById<View>(R.id.btnGuardar).setOnClickListener {

            val nuevoTexto = etNombreImagen.getText()
            val newStimulus = Stimulus(nuevoTexto,imageUri,true)

                    // A null result means the stimulus passed the mode's checks. Otherwise the
                    // result is a string resource id that is shown as the field's error, and the
                    // dialog stays open.
                    val error = modeProvider!!.validateStimulus(
                            context,
                            newStimulus
                    )


            if (error == null) {
                // The stimulus goes out wrapped in a ResultData under the save-and-close event
                // name.
                val res = SelectionDialogFragment.ResultData(newStimulus)
                sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG",res)
            } else {
                etNombreImagen.setError(getString(error))
            }
        }

        requireView().findViewById<View>(R.id.btnAddImagen).setOnClickListener{
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("image/*")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg"))
            // Request code 1: image picker
            startActivityForResult(intent, 1)
        }
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.instance.errorMessage(AddStimulusImageFragment::class.java.simpleName, "" + requestCode)
        // Cancelled picks and other request codes leave imageUri and the preview unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            imageUri = BitmapUtils.getImagePath(context,data)
            Logger.instance.errorMessage(AddStimulusImageFragment::class.java.simpleName, imageUri!!)
            val imageVIew = requireView().findViewById<ImageView>(R.id.ivImagen)
            Glide.with(imageVIew).load(imageUri).into(imageVIew);
        }
    }

    companion object Factory {

        fun create(
                texto: String, mode : GameMode
        ): AddStimulusImageFragment {

            // Both values go into the arguments bundle under the same keys that onViewReady reads.
            val fragmentBundle = Bundle()
            fragmentBundle.putString("AddEstimuloImagenFragment#ARG_TEXTO", texto)
            fragmentBundle.putString("AddEstimuloImagenFragment#ARG_MODO", mode.name)

            val fragment = AddStimulusImageFragment()
            fragment.arguments = fragmentBundle
            return fragment
        }
    }
}
