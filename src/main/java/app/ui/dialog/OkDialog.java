/*
 * Shows a one-button acknowledgement dialog with a title, a message and an optional icon. Text
 * comes either from resource ids resolved in the constructor or from strings used as given, and
 * the four-argument constructors add an icon. configureDialog copies the stored fields into the
 * dialog_ok layout, so setButtonText only has effect when called before that. Pressing the button
 * calls the OnOkListener read at click time, if one is set.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.dialog.DialogController;

public class OkDialog extends DialogController {

    private String title;
    private String message;
    private OnOkListener listener;
    /**
     * Label resource for the button; setting -1 through setButtonText hides the button row.
     */
    private int buttonText = R.string.vale;
    /**
     * -1 leaves the icon view hidden; only the icon constructors change it.
     */
    private int iconRes = -1;

    public OkDialog(Context context, int title, int message) {
        super(context);
        this.title = AndroidUtils.getString2(context, title);
        this.message = AndroidUtils.getString2(context, message);
    }

    public OkDialog(Context context, int title, int message, int iconRes) {
        this(context, title, message);
        this.iconRes = iconRes;
    }

    public OkDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public OkDialog(Context context, String title, String message, int iconRes) {
        this(context, title, message);
        this.iconRes = iconRes;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ok);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final TextView tvTitulo = dialog.findViewById(R.id.tvTituloDialogOk);
        tvTitulo.setText(title);

        final TextView tvMessage = dialog.findViewById(R.id.tvMsgDialogOk);
        tvMessage.setText(message);

        RelativeLayout ok = dialog.findViewById(R.id.lyOk);
        // Example: after setButtonText(-1) this branch hides lyOk, so the dialog has no button and
        // the click listener below can never fire.
        if (buttonText != -1) {
            TextView btn = dialog.findViewById(R.id.tvBtnDialogOk);
            btn.setText(buttonText);
        } else {
            ok.setVisibility(View.GONE);
        }

        ImageView icon = dialog.findViewById(R.id.ivDialog);
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The listener is read when clicked, so setListener may be called after the view is built;
        // with no listener nothing happens.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    public void setListener(OnOkListener listener) {
        this.listener = listener;
    }

    public void setButtonText(int buttonText) {
        this.buttonText = buttonText;
    }

    public interface OnOkListener {
        void onOk();
    }
}
