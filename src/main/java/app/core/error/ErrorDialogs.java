/*
 * Every dialog form ends in showErrorDialog and every snackbar form ends in makeSnackbar. The many
 * public names are aliases that only choose the context, the title or the duration. The
 * context-free forms read the front activity from RoostfyApplication at the moment of the call.
 * The dialog forms that take no title use R.string.error_general_titulo.
 */
package app.core.error;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.torraria.rapbattle.R;

import app.ui.dialog.OkDialog;
import torraria.rapbattle.aplicacion.RoostfyApplication;

/**
 * Tells the user of an error or a result: one-button dialogs (OkDialog with a title, a message and
 * an illustration) and Material snackbars. The forms without a context show over the activity in
 * front; nothing is shown when there is none.
 */
public final class ErrorDialogs {

    /**
     * Runs when the snackbar's action is clicked.
     */
    public interface ActionListener {
        void onActionClick(Snackbar snackbar);
    }

    private ErrorDialogs() {
    }

    /**
     * The OK button closes the dialog.
     */
    public static void showErrorDialog(Context context, int title, int message, int icon) {
        // This check covers both a null argument and the context-free forms when no activity is in
        // front.
        if (context == null) return;
        final OkDialog dialog = new OkDialog(context, title, message, icon);
        // Dismissing is the button's only action, so the dialog hands no result back to the
        // caller.
        dialog.setListener(dialog::dismiss);
        dialog.show();
    }

    public static void show(Context context, int title, int message, int icon) {
        showErrorDialog(context, title, message, icon);
    }

    public static void showError(Context context, int title, int message, int icon) {
        showErrorDialog(context, title, message, icon);
    }

    public static void show(int message, int icon) {
        showErrorDialog(currentActivity(), R.string.error_general_titulo, message, icon);
    }

    public static void showError(int message, int icon) {
        show(message, icon);
    }

    public static void showGeneralErrorDialog(int message, int icon) {
        show(message, icon);
    }

    public static void showGeneralError(int message, int icon, Activity activity) {
        showErrorDialog(activity, R.string.error_general_titulo, message, icon);
    }

    public static void showActivityErrorDialog(int message, int icon, Activity activity) {
        showGeneralError(message, icon, activity);
    }

    /**
     * There is no signed-in user where the screen needs one.
     */
    public static void showSessionError() {
        // Always uses the sign-in title and generic sign-in message with the general error
        // illustration, whatever screen is in front.
        showErrorDialog(currentActivity(), R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_generico,
                R.drawable.ilustracion_error_general);
    }

    public static Snackbar makeSnackbar(View view, CharSequence message, int duration) {
        // A row that has left its list has no parent to show in: the message goes over the screen.
        if (!view.isAttachedToWindow() && currentActivity() != null) {
            // android.R.id.content is the root of the activity's content, so the snackbar is
            // placed over the whole screen.
            view = currentActivity().findViewById(android.R.id.content);
        }
        return Snackbar.make(view, message, duration);
    }

    public static void showMessage(View view, CharSequence message) {
        makeSnackbar(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Over the content of the given activity; nothing is shown for another kind of context.
     */
    public static void showMessage(Context context, int message) {
        if (context instanceof Activity) showMessageResource(((Activity) context).findViewById(android.R.id.content), message);
    }

    public static void showMessageResource(View view, int message) {
        // The string is resolved with the view's own context, so it follows that context's
        // configuration.
        showMessage(view, view.getContext().getString(message));
    }

    public static void showSnackbar(View view, int message) {
        showMessageResource(view, message);
    }

    /**
     * An error about what was typed in the given part of the screen.
     */
    public static void showInlineError(View view, int message) {
        showMessageResource(view, message);
    }

    public static void showSnackbar(View view, CharSequence message, CharSequence action, ActionListener listener) {
        showSnackbarWithAction(view, message, Snackbar.LENGTH_LONG, action, listener);
    }

    public static void showSnackbarWithAction(View view, CharSequence message, CharSequence action, ActionListener listener) {
        showSnackbarWithAction(view, message, Snackbar.LENGTH_LONG, action, listener);
    }

    public static void showSnackbarWithAction(View view, CharSequence message, int duration, CharSequence action,
                                              ActionListener listener) {
        final Snackbar snackbar = makeSnackbar(view, message, duration);
        // The listener receives this same snackbar, so it can read or change it. Snackbar
        // dismisses itself after an action click.
        snackbar.setAction(action, v -> listener.onActionClick(snackbar));
        snackbar.show();
    }

    private static Activity currentActivity() {
        // Whatever RoostfyApplication reports as current. This may be null, and the callers above
        // check for that before using it.
        return RoostfyApplication.getInstance().getCurrentActivity();
    }
}
