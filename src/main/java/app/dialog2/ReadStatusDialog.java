/*
 * Shows a StatusResult's title and message in a non-cancelable dialog whose buttons depend on its
 * ShowPolicy. A VERMASTARDE notice gets a SiNoDialog: Si marks messages read through
 * MessageManager and No calls setSelected(true) on the notice. Every other policy gets an
 * OkDialog. Whichever dialog is built is kept as a DialogController, so show and dismiss just
 * delegate to it.
 */
package app.dialog2;

import android.content.Context;

import com.torraria.rapbattle.R;

import app.dialog.DialogController;

import app.config.ShowPolicy;

import app.beat.StatusResult;
import app.ui.dialog.OkDialog;
import app.ui.dialog.SiNoDialog;
import app.messages.MessageManager;

public final class ReadStatusDialog implements DialogCallback {
    private Context context;
    private StatusResult notice;
    private DialogController dialog;

    public ReadStatusDialog(Context context, StatusResult notice) {
        this.context = context;
        this.notice = notice;
        setup();
    }

    private void setup() {
        String title = notice.getTitle();
        String message = notice.getMessage();
        ShowPolicy policy = notice.getResultType();
        // Only this policy offers the two-button choice between "read" and "later".
        if (policy == ShowPolicy.VERMASTARDE) {
            final SiNoDialog siNoDialog = new SiNoDialog(context, title, message);

            siNoDialog.setSiText(R.string.txtLeido);
            siNoDialog.setNoText(R.string.txtVer_mas_tarde);
            siNoDialog.highlightSi();
            siNoDialog.setListener(new SiNoDialog.SiNoListener() {
                @Override
                public void onSi() {
                    MessageManager.getInstance().markRead(context);
                    siNoDialog.dismiss();
                }
                @Override
                public void onNo() {
                    notice.setSelected(true);
                    siNoDialog.dismiss();
                }
            });
            dialog = siNoDialog;
        } else {
            final OkDialog okDialog = new OkDialog(context, title, message);

            okDialog.setButtonText(R.string.txtAceptar);
            okDialog.setListener(new OkDialog.OnOkListener() {
                @Override
                public void onOk() {
                    // With DEFAULT, accepting marks messages read. Any other policy that reaches
                    // this branch only calls setSelected(true), the same as choosing "later" in
                    // the two-button variant.
                    if (policy == ShowPolicy.DEFAULT) {
                        MessageManager.getInstance().markRead(context);
                    } else {
                        notice.setSelected(true);
                    }
                    okDialog.dismiss();
                }
            });
            dialog = okDialog;
        }
        // Applied after either branch, so both variants are non-cancelable.
        dialog.setCancelable(false);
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
