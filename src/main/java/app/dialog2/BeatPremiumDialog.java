/*
 * Presents the dialog_beat_premium layout as a two-button prompt and forwards the lyNo and lySi
 * taps to a BeatPremiumListener through onNo and onYes. The listener is read at tap time, so it
 * can be set or replaced after configuration; with none set, taps do nothing.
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

public class BeatPremiumDialog extends DialogController {

    private BeatPremiumListener listener;

    public BeatPremiumDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beat_premium);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The layout must contain both the lyNo and lySi ids, otherwise findViewById returns null
        // and setOnClickListener throws.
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

    public void setListener(BeatPremiumListener listener) {
        this.listener = listener;
    }

    public interface BeatPremiumListener {
        void onYes();

        void onNo();
    }
}
