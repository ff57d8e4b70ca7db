/*
 * Renames a recording. The screen shows the current name passed through newInstance. On save it
 * validates the new name, then either sends it to the listener as a
 * SelectionDialogFragment.ResultData under "EVENTO_GUARDAR_CERRAR_DIALOG" or shows an error on the
 * field.
 */
package app.recordings.ui;

import android.os.Bundle;
import android.view.View;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.TextInputView;

import app.android.util.AndroidUtils;
import app.base.BaseFragment;
import app.ui.dialog.SelectionDialogFragment;
import app.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditRecordingFragment extends BaseFragment implements View.OnClickListener {

    private TextInputView inputNombre;


    public EditRecordingFragment() {
        super(R.layout.fragment_editar_grabacion);
        setTitle("EditarGrabacionFragment");
    }

    private void saveName() {
        String name = inputNombre.getText();
        SelectionDialogFragment.ResultData resultData = new SelectionDialogFragment.ResultData(name);
        sendEvent("EVENTO_GUARDAR_CERRAR_DIALOG", resultData);
    }

    /**
     * Rejects null, empty and whitespace-only names first, then requires the whole text to match
     * the allowed character set; for example, "Toma 2" passes and "toma!" fails.
     */
    private boolean isNameValid() {
        String name = inputNombre.getText();
        if (StringUtils.isNotBlank(name)) {
            Pattern pattern = Pattern.compile("^[\\s-_()A-Za-z0-9áéíóúÁÉÍÓÚ]*$");
            Matcher matcher = pattern.matcher(name);
            return matcher.matches();
        } else {
            return false;
        }
    }


    public static EditRecordingFragment newInstance(String nombreGrabacion) {
        Bundle bundle = new Bundle();
        // ARG_NAME is declared at the bottom of the class, but as a compile-time constant it
        // already holds its value here.
        bundle.putString(ARG_NAME, nombreGrabacion);
        EditRecordingFragment fragment = new EditRecordingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        Bundle arguments = getArguments();
        // Falls back to an empty field when the fragment was built without arguments or without a
        // name.
        String nombreGrabacion = "";
        if (arguments != null) {
            nombreGrabacion = arguments.getString(ARG_NAME, "");
        }

        inputNombre = requireViewById(R.id.etNombreGrabacion);
        View btnGuardar = requireViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(this);

        inputNombre.setText(nombreGrabacion);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGuardar) {
            if (isNameValid()) {
                saveName();
            } else {
                // Only the error is set on the input and nothing is sent, so the user can correct
                // the name and save again.
                inputNombre.setError(AndroidUtils.getString2(context, R.string.err_nombre_grabacion));
            }
        }
    }

    private static final String ARG_NAME = "EditarGrabacionFragment#ARG_NAME";
}
