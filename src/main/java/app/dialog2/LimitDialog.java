/*
 * Shows the dialog_limite_descargas_diario layout as a yes/no prompt and forwards the lyNo and
 * lySi taps to a LimitListener. The window gets no title and a transparent background before the
 * buttons are bound. The listener field is read on each tap, so taps before setListener are
 * ignored.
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

public class LimitDialog extends DialogController {

    private LimitListener listener;

    public LimitDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_limite_descargas_diario);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RelativeLayout buttonNo = dialog.findViewById(R.id.lyNo);
        buttonNo.setOnClickListener(view -> {
            if (listener != null) {
                listener.onNo();
            }
        });

        RelativeLayout buttonYes = dialog.findViewById(R.id.lySi);
        buttonYes.setOnClickListener(view -> {
            if (listener != null) {
                listener.onYes();
            }
        });
    }

    /**
     * Passing null turns both buttons into no-ops.
     */
    public void setListener(LimitListener listener) {
        this.listener = listener;
    }

    public interface LimitListener {
        void onYes();

        void onNo();
    }

}
