/*
 * Shows a yes/no prompt from the dialog_add_beats_propios layout and reports which button was
 * tapped to a ConfirmListener. configureDialog removes the title, sets the layout, makes the
 * window background transparent and wires the lyNo and lySi views. setListener supplies the
 * receiver, and taps that arrive while no listener is set are ignored.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.torraria.rapbattle.R;

import app.dialog.DialogController;

public class AddBeatsDialog extends DialogController {

    private ConfirmListener listener;

    public AddBeatsDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        // The title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_beats_propios);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RelativeLayout lyNo = dialog.findViewById(R.id.lyNo);
        // The handler only forwards the tap and does not dismiss the dialog, so closing it is up
        // to the listener.
        lyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        RelativeLayout lySi = dialog.findViewById(R.id.lySi);
        lySi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYes();
                }
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onYes();

        void onNo();
    }
}
