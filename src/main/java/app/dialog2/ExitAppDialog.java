/*
 * Wraps a SiNoDialog that asks whether to leave the app: the No button is emphasised, Yes resets
 * NavigationManager, and closing dismisses the dialog. The dialog is built in the constructor, so
 * show and dismiss can be called right away.
 */
package app.dialog2;

import android.content.Context;

import com.torraria.rapbattle.R;

import app.ui.dialog.SiNoDialog;
import app.model.NavigationManager;

public final class ExitAppDialog implements DialogCallback {
    private Context context;
    private SiNoDialog dialog;

    public ExitAppDialog(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
        dialog = new SiNoDialog(context, R.string.txtSalir, R.string.txtSalirPregunta, R.drawable.ilustracion_salir_app);
        dialog.highlightNo();

        dialog.addSiCallback(() -> NavigationManager.getInstance().reset());
        dialog.addCloseListener(dialog::dismiss);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }
}
