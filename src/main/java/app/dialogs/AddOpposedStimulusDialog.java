/*
 * A form that collects two opposed text values, checks them, and emits them as one stimulus.
 * newInstance stores a title and a game mode in the arguments, and onViewReady reads them back. It
 * splits the title on " vs " to prefill both fields. When the save button is clicked, the field
 * texts are joined with ";". Every field is checked locally first, then the combined stimulus goes
 * to the mode's PracticeFactory. Only when both checks pass is an event sent with the stimulus
 * wrapped in a ResultData.
 */
package app.dialogs;

import android.os.Bundle;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.TextInputView;

import app.android.util.AndroidUtils;
import app.base.BaseFragment;
import app.enummap.ModeProviderFactory;
import app.enummap.PracticeFactory;
import app.game.mode.GameMode;
import app.stimulus.Stimulus;
import app.ui.dialog.SelectionDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AddOpposedStimulusDialog extends BaseFragment {

    /**
     * Holds the two fields in a fixed order: index 0 is the first value and index 1 the second.
     * bindInputs fills it during onViewReady, so it is unset before that.
     */
    private List<TextInputView> inputs;

    //region Initialization

    //just default. instantiate with newInstance
    public AddOpposedStimulusDialog() {
        super(R.layout.dialog_add_estimulo_contrapuesto);
    }


    /**
     * The values go into the argument Bundle rather than fields, so they come back if Android
     * recreates the fragment. The mode is stored by its enum name and resolved again in
     * onViewReady.
     */
    public static AddOpposedStimulusDialog newInstance(String luchaTitle, GameMode gameMode) {
        final Bundle args = new Bundle();
        args.putString(ARG_TEXTO, luchaTitle);
        args.putString(ARG_MODO, gameMode.name());

        final AddOpposedStimulusDialog fragment = new AddOpposedStimulusDialog();
        fragment.setArguments(args);
        return fragment;
    }


    private static final String ARG_TEXTO = "AddEstimuloContrapuestosFragment#ARG_TEXTO";
    private static final String ARG_MODO = "AddEstimuloContrapuestosFragment#ARG_MODO";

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

        // For example, "Day vs Night" gives ["Day", "Night"], which fills both fields. A title
        // without " vs " fills only the first field. Any part after a second " vs " is ignored.
        final String[] autocompleteSeparation = luchaTitle.split(" vs ");
        inputs.get(0).setText(autocompleteSeparation[0]);
        if (autocompleteSeparation.length > 1) {
            inputs.get(1).setText(autocompleteSeparation[1]);
        }

        //Button listeners
        requireViewById(R.id.btnGuardar).setOnClickListener(vClicked -> {
            // With "Day" and "Night" in the fields, this yields a stimulus whose text is
            // "Day;Night".
            final Stimulus rawStimulus = buildText();
            // Per-field rules run before the mode-specific check, so the factory only sees fields
            // that passed them.
            if (validateAll()) {
                //Final validation function
                final Integer validateError = practiceFactory.validateStimulus(context, rawStimulus);
                if (validateError == null) {
                    sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", new SelectionDialogFragment.ResultData(rawStimulus));
                } else {

                    // The factory judges the combined stimulus, so its error goes to a toast
                    // instead of a single field.
                    AndroidUtils.showTextToastDefault(context, getString(validateError));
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
     * The rules are checked in order: not empty, at most 32 characters, and only word characters,
     * spaces or characters in U+00C0–U+00FC. Only the first rule that fails sets an error, so a
     * 40-character text shows only the length error.
     */
    private boolean validateInput(TextInputView ti) {
        final String stimulus = ti.getText();
        if (stimulus.length() == 0) {
            ti.setError(context.getString(R.string.rule_no_vacio));
        } else if (stimulus.length() > 32) {
            ti.setError(context.getString(R.string.rule_muy_largo));
        } else if (!stimulus.matches("[\\w\u00c0-\u00fc ]+")) {
            ti.setError(context.getString(R.string.rule_solo_basicos_y_espacio));
        } else {
            return true;
        }
        return false;
    }

    /**
     * The loop does not stop at the first failure, so each invalid field gets its own error shown
     * in one pass.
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
        // The add order decides which field each index in onViewReady refers to, and the order of
        // the parts in the joined text.
        inputs = new ArrayList<>();
        inputs.add((TextInputView) requireViewById(R.id.etContrapuestoUno));
        inputs.add((TextInputView) requireViewById(R.id.etContrapuestoDos));
    }

}
