/*
 * Tells the user a required permission is missing and sends them to the app's own page in the
 * system settings. setup builds a non-cancelable OkDialog and relabels its button with the
 * settings text. Its OK listener opens the application details screen for this package and does
 * not itself dismiss the dialog.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.torraria.rapbattle.R;

import app.ui.dialog.OkDialog;

public final class NoPermissionDialog implements DialogCallback {
    private Context context;
    private OkDialog dialog;

    public NoPermissionDialog(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
        dialog = new OkDialog(context, R.string.titleSinPermiso, R.string.permiso_escritura_desc_reiniciar);
        dialog.setCancelable(false);

        dialog.setButtonText(R.string.irAjustes);
        dialog.setListener(new OkDialog.OnOkListener() {
            @Override
            public void onOk() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with the app's package name makes
                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's page in particular.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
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
