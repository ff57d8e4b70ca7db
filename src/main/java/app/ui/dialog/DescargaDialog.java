/*
 * Shows a download progress dialog with a title, a message, an optional cancel row and an optional
 * icon, using resource strings resolved in the constructor. Progress and maximum can be set before
 * or after the dialog view exists. The setters always store the value, and push it to the
 * ProgressBar once configureDialog has looked it up; configureDialog applies the stored values
 * when it builds the bar. A cancel click is forwarded to the single listener set through
 * addCancelListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.dialog.DialogController;

public class DescargaDialog extends DialogController {
    private String title;
    private String message;
    private ProgressBar progressBar;
    private OnCancelListener listener;
    /**
     * Last values given to setMax and setProgress, kept so configureDialog can apply them when the
     * bar is created.
     */
    private int progress, max;
    /**
     * Resource for the cancel label; -1 hides the whole cancel row instead.
     */
    private int cancelTextRes = R.string.txtCancelar;
    /**
     * -1 means no icon, and the icon view is hidden.
     */
    private int iconRes = -1;

    public DescargaDialog(Context context, int title, int message) {
        super(context);
        this.title = AndroidUtils.getString2(context, title);
        this.message = AndroidUtils.getString2(context, message);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_descarga);

        // Replaces the default window background with a transparent one, so only what the layout
        // draws is visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView tvTitulo = dialog.findViewById(R.id.tvTituloDialogDescarga);
        tvTitulo.setText(title);

        TextView tvMessage = dialog.findViewById(R.id.tvMsgDialogDescarga);
        tvMessage.setText(message);

        RelativeLayout cancel = dialog.findViewById(R.id.lyCancelar);
        // Example: with the default txtCancelar the label is set and the row stays visible; with
        // -1 the row is hidden and its click listener below cannot fire.
        if (cancelTextRes != -1) {
            TextView btn = dialog.findViewById(R.id.tvBtnDialogDescarga);
            btn.setText(cancelTextRes);
        } else {
            cancel.setVisibility(View.GONE);
        }

        ImageView icon = dialog.findViewById(R.id.ivDialog);
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The listener is read at click time, so addCancelListener may be called after the dialog
        // is built; with no listener a click does nothing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Until this lookup progressBar is null, which is why setMax and setProgress check it
        // before touching the bar.
        progressBar = dialog.findViewById(R.id.pbDescarga);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void addCancelListener(OnCancelListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
