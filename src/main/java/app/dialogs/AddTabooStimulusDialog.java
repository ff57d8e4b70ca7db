/*
 * A form that collects six text values and emits them as one ";"-joined stimulus. The first field
 * is prefilled with the title passed to newInstance. On save, every field must pass the local
 * rules: not empty, at most 24 characters, and a restricted character set. After that, the game
 * mode's PracticeFactory validates the combined stimulus. Its error is shown on the first field.
 * On success, an event carries the stimulus wrapped in a ResultData.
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

import java.util.ArrayList;

public class AddTabooStimulusDialog extends BaseFragment {

    /**
     * Six fields in bind order: index 0 is the first field and indices 1–5 follow it. This list is
     * filled by bindInputs and is unset before onViewReady.
     */
    private ArrayList<TextInputView> inputs;

//region Initialization

    //just default. instantiate with newInstance
    public AddTabooStimulusDialog() {
        super(R.layout.dialog_add_estimulo_tabu);
    }


    /**
     * The title and the mode name are kept in the arguments, so onViewReady can read them again
     * after the fragment is recreated.
     */
    public static AddTabooStimulusDialog newInstance(String luchaTitle, GameMode gameMode) {
        final Bundle args = new Bundle();
        args.putString(ARG_TEXTO, luchaTitle);
        args.putString(ARG_MODO, gameMode.name());

        final AddTabooStimulusDialog fragment = new AddTabooStimulusDialog();
        fragment.setArguments(args);
        return fragment;
    }


    private static final String ARG_TEXTO = "AddEstimuloTabuFragment#ARG_TEXTO";
    private static final String ARG_MODO = "AddEstimuloTabuFragment#ARG_MODO";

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

        bindInputs();

        // Only the first field is prefilled; the other five start with whatever the layout gives
        // them.
        inputs.get(0).setText(luchaTitle);

        //Button listeners
        requireViewById(R.id.btnGuardar).setOnClickListener(vClicked -> {
            // The text is built from all six fields in list order, for example "a;b;c;d;e;f".
            final Stimulus rawStimulus = buildText();
            // Every field must pass its own rules before the mode-specific check runs.
            if (validateAll()) {
                //Final validation function
                final Integer validateError = practiceFactory.validateStimulus(context, rawStimulus);
                if (validateError == null) {
                    sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", new SelectionDialogFragment.ResultData(rawStimulus));
                } else {
                    // The factory's error is attached to the first field, even though it was
                    // computed for the whole joined text.
                    inputs.get(0).setError(getString(validateError));
                }
            }
        });
        //endregion
    }
    //endregion

    //region Validation
    private Stimulus buildText() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            if (i > 0) {
                builder.append(";");
            }
            builder.append(inputs.get(i).getText());
        }
        return new Stimulus(builder.toString(), true);
    }

    /**
     * This follows the same order as the opposed-stimulus form, but with a 24-character limit. A
     * 30-character entry therefore shows only the length error, and the only accepted characters
     * are word characters, spaces and characters in U+00C0–U+00FC.
     */
    private boolean validateInput(TextInputView ti) {
        final String stimulus = ti.getText();
        if (stimulus.length() == 0) {
            ti.setError(context.getString(R.string.rule_no_vacio));
        } else if (stimulus.length() > 24) {
            ti.setError(context.getString(R.string.rule_muy_largo));
        } else if (!stimulus.matches("[\\w\u00c0-\u00fc ]+")) {
            ti.setError(context.getString(R.string.rule_solo_basicos_y_espacio));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Every field is visited so that all invalid fields show their errors together. The result is
     * false if any field fails.
     */
    private boolean validateAll() {
        boolean result = true;
        for (final TextInputView ti : inputs) {
            if (!validateInput(ti)) {
                result = false;
            }
        }
        return result;
    }
    //endregion

    private void bindInputs() {
        // The first field is added first so that index 0 matches the prefill and the first part of
        // the joined text.
        inputs = new ArrayList<>();
        inputs.add((TextInputView) requireViewById(R.id.etPalabraTabu));
        inputs.add((TextInputView) requireViewById(R.id.etPalabra1));
        inputs.add((TextInputView) requireViewById(R.id.etPalabra2));
        inputs.add((TextInputView) requireViewById(R.id.etPalabra3));
        inputs.add((TextInputView) requireViewById(R.id.etPalabra4));
        inputs.add((TextInputView) requireViewById(R.id.etPalabra5));
    }
}
