/*
 * A single-field form that prefills its input with the title passed to newInstance. On save, it
 * wraps the text in a Stimulus. The game mode's PracticeFactory then validates it. A valid
 * stimulus is sent in a ResultData event; otherwise the factory's error is shown on the field.
 */
package app.dialogs;

import android.os.Bundle;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.TextInputView;

import app.base.BaseFragment;
import app.enummap.ModeProviderFactory;
import app.enummap.PracticeFactory;
import app.game.mode.GameMode;
import app.stimulus.Stimulus;
import app.ui.dialog.SelectionDialogFragment;

public class AddTextStimulusDialog extends BaseFragment {

    //region Initialization

    //just default. instantiate with newInstance
    public AddTextStimulusDialog() {
        super(R.layout.dialog_add_estimulo_texto);
    }


    /**
     * The title and the mode's enum name go into the arguments, so they are read back in
     * onViewReady after the fragment is created or recreated.
     */
    public static AddTextStimulusDialog newInstance(String luchaTitle, GameMode gameMode) {
        final Bundle args = new Bundle();
        args.putString(ARG_TEXTO, luchaTitle);
        args.putString(ARG_MODO, gameMode.name());

        final AddTextStimulusDialog fragment = new AddTextStimulusDialog();
        fragment.setArguments(args);
        return fragment;
    }


    private static final String ARG_TEXTO = "AddEstimuloTextoFragment#ARG_TEXTO";
    private static final String ARG_MODO = "AddEstimuloTextoFragment#ARG_MODO";

    @Override
    protected void onViewReady(Bundle savedIS) {
        super.onViewReady(savedIS);

        final Bundle args = getArguments();
        final String luchaTitle = args != null ? args.getString(ARG_TEXTO, "") : "";
        final GameMode gameMode = GameMode.getInstance(args != null ? args.getString(ARG_MODO, "") : "");

        //region Extract params
        final PracticeFactory practiceFactory = ModeProviderFactory.instance.forMode(gameMode);
        //endregion

        //region Initialize ui

        final TextInputView tiStimulus = requireViewById(R.id.etNuevoEstimuloTexto);
        tiStimulus.setText(luchaTitle);

        //Button listeners
        requireViewById(R.id.btnGuardar).setOnClickListener(view -> {
            // There are no local length or character rules here. The raw field text, even an empty
            // one, goes straight to the factory check.
            final String stimulusStr = tiStimulus.getText();
            final Stimulus stimulus = new Stimulus(stimulusStr, true);

            //Final validation for practice
            final Integer error = practiceFactory.validateStimulus(context, stimulus);
            if (error == null) {
                sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", new SelectionDialogFragment.ResultData(stimulus));
            } else {
                // The factory returns a string resource id, which getString turns into the message
                // shown on the field.
                tiStimulus.setError(getString(error));
            }
        });
        //endregion
    }
    //endregion
}
