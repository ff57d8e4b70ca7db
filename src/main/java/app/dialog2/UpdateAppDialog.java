/*
 * Prompts for an app update, either as a forced OK dialog or as an optional yes/no dialog,
 * depending on mandatory. Both variants are non-cancelable and both send the user to the store
 * listing through openStore; the optional variant also offers postpone. When the optional dialog
 * is closed by either button, OneTimeActions' pending flag is first set to true.
 */
package app.dialog2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torraria.rapbattle.R;

import app.dialog.DialogController;
import app.ui.dialog.OkDialog;
import app.ui.dialog.SiNoDialog;
import app.onetime.OneTimeActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpdateAppDialog implements DialogCallback {
    private Context context;
    private DialogController dialog;
    private boolean mandatory;

    public UpdateAppDialog(Context context, boolean mandatory) {
        this.context = context;
        this.mandatory = mandatory;
        setup();
    }
    /**
     * If no app can handle the market URI, the ActivityNotFoundException is swallowed and the
     * dialog stays open. For a mandatory update this method never dismisses the dialog, so it
     * remains after the store opens.
     */
    private void openStore() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getString(R.string.app_id)));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            return;
        }

        if (!mandatory) {
            OneTimeActions.getInstance().setPendingFlag(true);
            dialog.dismiss();
        }
    }

    /**
     * Leaves the same end state as a successful optional openStore: the pending flag is set and
     * the dialog is closed.
     */
    private void postpone() {
        OneTimeActions.getInstance().setPendingFlag(true);
        dialog.dismiss();
    }

    private void setup() {
        if (mandatory) {
            OkDialog okDialog = new OkDialog(context, R.string.msgActualizaciontitulo, R.string.msgActualizarObligatorio);
            okDialog.setButtonText(R.string.txtActualizar);
            okDialog.setCancelable(false);
            okDialog.setListener(() -> openStore());
            dialog = okDialog;
        } else {
            SiNoDialog siNoDialog = new SiNoDialog(context, R.string.msgActualizaciontitulo, R.string.msgActualizar);
            siNoDialog.setSiText(R.string.txtActualizar);
            siNoDialog.setNoText(R.string.txtAceptar);
            siNoDialog.highlightSi();
            siNoDialog.setCancelable(false);

            siNoDialog.addSiCallback(() -> openStore());
            siNoDialog.addNoCallback(() -> postpone());
            dialog = siNoDialog;
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

    /**
     * Forwards a Kotlin Function0 to the wrapped controller; this relies on setup having run,
     * which the constructor does.
     */
    public void setOnDismissAction(Function0<Unit> action) {
        dialog.setDismissCallback(action);
    }
}
