/*
 * Asks a yes/no question with the dialog_usar_beats_premium layout and hands the answer to a
 * ConfirmListener. configureDialog builds the window without a title and with a transparent
 * background, so only the layout's own shapes show. It then binds onNo to lyNo and onYes to lySi;
 * neither click closes the dialog here.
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

public class BeatsPremiumDialog extends DialogController {
    private ConfirmListener listener;

    public BeatsPremiumDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_usar_beats_premium);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RelativeLayout lyNo = dialog.findViewById(R.id.lyNo);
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

    /**
     * Nested in this class, so this ConfirmListener is a separate type from the one in
     * AddBeatsDialog, even though both declare the same two methods.
     */
    public interface ConfirmListener {
        void onYes();

        void onNo();
    }

}
