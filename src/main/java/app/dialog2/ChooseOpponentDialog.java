/*
 * Shows the dialog_batalla_elegir_contrincante layout and reports a confirmation through
 * OpponentListener.onConfirm. Only the lySi view gets a click handler, so nothing is reported for
 * a decline.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.RelativeLayout;

import com.torraria.rapbattle.R;

import app.dialog.DialogController;

public class ChooseOpponentDialog extends DialogController {

    private OpponentListener listener;

    public ChooseOpponentDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_batalla_elegir_contrincante);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RelativeLayout buttonYes = dialog.findViewById(R.id.lySi);
        // With no listener set the tap is dropped, and nothing in this handler dismisses the
        // dialog.
        buttonYes.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setListener(OpponentListener listener) {
        this.listener = listener;
    }

    public interface OpponentListener {
        void onConfirm();
    }
}
