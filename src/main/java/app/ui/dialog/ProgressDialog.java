/*
 * Shows a full-screen indeterminate spinner with an optional title and message, coloured from a
 * style. The constructor only records the style. configureDialog reads the text and background
 * colours from it, falling back to app colours when the style lacks them, then fills the
 * dialog_progress layout. newInstance and the two setters store the title and message text, which
 * reach the views only when configureDialog runs.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.dialog.SimpleDialog;

public class ProgressDialog extends SimpleDialog {
    private ProgressBar progressBar;
    private String message;
    /**
     * Style resource that configureDialog reads for textColor and background.
     */
    private int theme;
    private String title;

    public ProgressDialog(Context context) {
        this(context, R.style.DefaulProgressDialog);
    }

    public ProgressDialog(Context context, int theme) {
        super(context);
        this.theme = theme;
    }

    public static ProgressDialog newInstance(Context context, int title, int message) {
        ProgressDialog dlg = new ProgressDialog(context);
        // 0 is treated as no resource, so that text is left unset.
        if (title != 0) {
            dlg.setTitleRes(title);
        }

        if (message != 0) {
            dlg.setMessageRes(message);
        }

        return dlg;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        // Values come back in the order of this attribute array: index 0 is textColor, index 1 is
        // background.
        TypedArray a = this.getContext().obtainStyledAttributes(theme,
                new int[]{
                        android.R.attr.textColor,
                        android.R.attr.background
                });
        final int textColor = a.getColor(0, ContextCompat.getColor(getContext(), R.color.blancoRF));
        final int bgColor = a.getColor(1, ContextCompat.getColor(getContext(), R.color.transparente));
        // The TypedArray must be recycled once the colours are read, and must not be used
        // afterwards.
        a.recycle();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT on both axes makes the window cover the whole screen, with bgColor
            // painted on the root view below.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        dialog.findViewById(R.id.dialogProgress_parent).setBackgroundColor(bgColor);

        TextView tv;
        tv = (TextView) dialog.findViewById(R.id.dialogProgress_titulo);
        tv.setText(this.title);
        tv.setTextColor(textColor);

        tv = (TextView) dialog.findViewById(R.id.dialogProgress_mensaje);
        tv.setText(this.message);
        tv.setTextColor(textColor);

        progressBar = (ProgressBar) dialog.findViewById(R.id.dialogProgress_progressBar);
        // Indeterminate mode, so no progress value is tracked; the spinner uses a custom drawable.
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_progressbar));
    }

    public void setMessageRes(int messageRes) {
        // Unlike the title, the message goes through formatString.
        this.message = AndroidUtils.formatString(getContext(), messageRes);
    }

    public void setTitleRes(int titleRes) {
        this.title = AndroidUtils.getString2(getContext(), titleRes);
    }
}
