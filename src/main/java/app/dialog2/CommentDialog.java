/*
 * Collects free text in the dialog_escribir_comentario layout and passes it to a CommentListener
 * when the lyValorar view is tapped. The etValoracion input is kept in a field so the click
 * handler can read it later.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.RelativeLayout;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.TextInputView;

import app.dialog.DialogController;

public class CommentDialog extends DialogController {

    private CommentListener listener;
    private TextInputView commentInput;

    public CommentDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_escribir_comentario);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        commentInput = dialog.findViewById(R.id.etValoracion);

        RelativeLayout confirmButton = dialog.findViewById(R.id.lyValorar);
        confirmButton.setOnClickListener(v -> {
            // The text is read at the moment of the tap and passed on without any check, so an
            // empty comment reaches the listener as well. Dismissing is left to the listener.
            if (listener != null) {
                listener.onCommentSent(commentInput.getText());
            }
        });
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {
        void onCommentSent(String comment);
    }
}
