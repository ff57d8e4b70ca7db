/*
 * Asks a yes/no question with a title, a message, an optional icon and two buttons whose labels
 * and red highlighting can be chosen. The setters and add methods only record state, and
 * configureDialog reads it when building the dialog_si_no layout, so label and highlight calls
 * take effect only before that. A button click runs that side's callback list, then every close
 * listener, then the deprecated SiNoListener if set. Close listeners therefore fire after either
 * answer.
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

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.dialog.DialogController;

import java.util.ArrayList;
import java.util.List;

public class SiNoDialog extends DialogController {

    private String title;
    private String message;
    private SiNoListener listener;
    /**
     * An iconRes of -1 hides the icon; the label fields default to the yes and no strings.
     */
    private int iconRes = -1, siTextRes = R.string.txtSi, noTextRes = R.string.txtNo;
    /**
     * Kept to resolve the highlight colours in configureDialog.
     */
    private Context context2;
    /**
     * Callbacks run in registration order; a callback added twice is called twice.
     */
    private final List<OnNoListener> noCallbacks;
    private final List<OnSiListener> siCallbacks;
    private final List<OnCloseListener> closeCallbacks;
    private boolean noHighlighted, siHighlighted;

    public SiNoDialog(Context context, int title, int message, int iconRes) {
        this(context, title, message);
        this.iconRes = iconRes;
    }

    public SiNoDialog(Context context, int title, int message) {
        // Resolves both resources to strings and delegates to the string constructor, which
        // creates the callback lists.
        this(context,
                AndroidUtils.getString2(context, title),
                AndroidUtils.getString2(context, message)
        );
    }

    public SiNoDialog(Context context, String title, String message) {
        super(context);
        this.context2 = context;
        this.title = title;
        this.message = message;
        this.siCallbacks = new ArrayList<>();
        this.noCallbacks = new ArrayList<>();
        this.closeCallbacks = new ArrayList<>();
    }

    public SiNoDialog(Context context, String title, String message, int iconRes) {
        this(context, title, message);
        this.iconRes = iconRes;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_si_no);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final TextView tvTitulo = dialog.findViewById(R.id.tvTituloDialogSiNo);
        tvTitulo.setText(this.title);

        final TextView tvMessage = dialog.findViewById(R.id.tvMensajeDialogSiNo);
        tvMessage.setText(this.message);

        ImageView icon = dialog.findViewById(R.id.ivDialog);
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }

        RelativeLayout no = dialog.findViewById(R.id.lyNo);
        TextView dTvNo = dialog.findViewById(R.id.tvNo);
        dTvNo.setText(noTextRes);
        // Highlighting replaces the button background with the red colour and turns its text
        // white; otherwise the layout's own styling stays.
        if (noHighlighted) {
            no.setBackgroundColor(ContextCompat.getColor(context2, R.color.rojoRF));
            dTvNo.setTextColor(ContextCompat.getColor(context2,R.color.blancoRF));
        }
        no.setOnClickListener(v -> onNoClicked());

        RelativeLayout si = dialog.findViewById(R.id.lySi);
        TextView dTvSi = dialog.findViewById(R.id.tvSi);
        dTvSi.setText(siTextRes);
        if (siHighlighted) {
            si.setBackgroundColor(ContextCompat.getColor(context2, R.color.rojoRF));
            dTvSi.setTextColor(ContextCompat.getColor(context2,R.color.blancoRF));
        }
        si.setOnClickListener(v -> onSiClicked());
    }

    /**
     * Order matters: side-specific callbacks first, then close listeners, then the deprecated
     * listener. Example: with one no callback and one close listener, a No click calls onNo and
     * then onClose.
     */
    private void onNoClicked() {
        for (OnNoListener callback : noCallbacks) {
            callback.onNo();
        }
        notifyCloseListeners();
        if (listener != null) {
            listener.onNo();
        }
    }

    private void onSiClicked() {
        for (OnSiListener callback : siCallbacks) {
            callback.onSi();
        }
        notifyCloseListeners();
        if (listener != null) {
            listener.onSi();
        }
    }

    /**
     * Shared by both buttons, so close listeners run whichever answer is chosen.
     */
    private void notifyCloseListeners() {
        for (OnCloseListener listener : closeCallbacks) {
            listener.onClose();
        }
    }

    public void setNoText(int noText) {
        this.noTextRes = noText;
    }

    public void setSiText(int siText) {
        this.siTextRes = siText;
    }

    /**
     * Only one SiNoListener is held, and a new call replaces the previous one; the add methods
     * instead accumulate.
     */
    @Deprecated
    public void setListener(SiNoListener listener) {
        this.listener = listener;
    }

    public void highlightSi() {
        this.siHighlighted = true;
    }

    public void highlightNo() {
        this.noHighlighted = true;
    }

    public void addSiCallback(OnSiListener callback) {
        siCallbacks.add(callback);
    }

    public void addNoCallback(OnNoListener callback) {
        noCallbacks.add(callback);
    }

    public void addCloseListener(OnCloseListener listener) {
        closeCallbacks.add(listener);
    }

    @Deprecated
    public interface SiNoListener {
        void onSi();

        void onNo();
    }

    public interface OnSiListener {
        void onSi();
    }

    public interface OnNoListener {
        void onNo();
    }

    public interface OnCloseListener {
        void onClose();
    }

}
