/*
 * Asks the user to rate the app with five stars and routes the result by score. A rating of four
 * or five, or no star tapped at all, opens the store listing; one to three stars opens
 * CommentDialog and sends the typed text as a contact message. configureDialog stores the Dialog
 * in dialog2, sets the layout, binds the stars to this class's onClick, and wires the rate button
 * and the optional never-show-again text. onClick updates hasSelectedStars, which the rate button
 * reads later, and both the rate button and the never-show-again text call
 * OneTimeActions.markRated before closing.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.dialog.DialogController;
import app.util.Converter;

import app.android.util.AndroidUtils;
import app.ui.dialog.ProgressDialog;
import app.account.AccountSession;
import app.onetime.OneTimeActions;
import app.contact.ContactRequestMapper;
import app.contact.model2.ContactMessage;
import app.core.error.ErrorDialogs;
import app.lib.android.log.Logger;

public class RatingDialog extends DialogController implements View.OnClickListener {
    /**
     * Log tag used when a feedback request fails.
     */
    private static final String TAG = RatingDialog.class.getSimpleName();

    /**
     * Kept one by one because onClick's switch highlights them by name, while starViews holds the
     * same views so they can all be dimmed.
     */
    private ImageView star1, star2, star3, star4, star5;
    private SparseArray<ImageView> starViews;
    /**
     * True means the rating counts as good and the rate button opens the store; false sends the
     * user to the comment dialog instead.
     */
    private boolean hasSelectedStars;
    /**
     * Holds the Dialog given to configureDialog so that bindStars can look up the star views in
     * it.
     */
    private Dialog dialog2;
    /**
     * When false, the never-show-again text is neither made visible nor given a click handler.
     */
    private boolean showNeverAgain;

    public RatingDialog(Context context, boolean showNeverAgain) {
        super(context);
        this.showNeverAgain = showNeverAgain;
    }

    /**
     * Saturation 0 removes the colour and alpha 0.2 leaves a fifth of the opacity, so the star
     * shows as faded grey.
     */
    private void dimStar(ImageView imageView) {
        int saturationValue = 0;
        AndroidUtils.setSaturation(imageView, saturationValue);
        imageView.setAlpha(0.2f);
    }

    /**
     * Uses the session's user name and email, or "NoLogeado" for both when there is no session,
     * under a fixed subject, plus the extras from fillUserData.
     */
    private void sendFeedback(String message) {
        AccountSession session = AccountSession.getCurrent();
        String name = "NoLogeado";
        String email = "NoLogeado";
        if (session != null) {
            name = session.getUsername();
            email = session.getEmail();
        }
        ContactMessage.Builder msgBuilder = new ContactMessage.Builder();
        msgBuilder.setName(name);
        msgBuilder.setEmail(email);
        msgBuilder.setSubject("[VALORACION] Menos de 4 estrellas");
        msgBuilder.setMessage(message);
        fillUserData(msgBuilder);
        ContactMessage msg = msgBuilder.build();

        // The progress dialog is shown before the request starts and is closed only by the finish
        // listener.
        ProgressDialog progressDialog = ProgressDialog.newInstance(getContext(), R.string.enviando_valoracion, 0);
        progressDialog.show();
        // Two error listeners are registered, so a failure is both logged and shown as a general
        // error dialog; success only shows a toast.
        ContactRequestMapper.buildRequest(msg)
                .addSuccessListener((status) -> AndroidUtils.showResourceToastDefault(getContext(), R.string.valoracion_enviada))
                .addErrorListener(e -> Logger.logError(TAG, e.getLocalizedMessage(), e))
                .addErrorListener(e -> ErrorDialogs.show(getContext(), R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general))
                .addFinishListener(output -> progressDialog.dismiss())
                .start();
    }

    /**
     * Must run after setContentView on dialog2, because it looks the stars up there. It also sets
     * hasSelectedStars to true, so a row nobody has touched counts as a good rating.
     */
    private void bindStars() {
        star1 = dialog2.findViewById(R.id.iv1star);
        star2 = dialog2.findViewById(R.id.iv2star);
        star3 = dialog2.findViewById(R.id.iv3star);
        star4 = dialog2.findViewById(R.id.iv4star);
        star5 = dialog2.findViewById(R.id.iv5star);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        //Añadir estrellas al mapa
        starViews = new SparseArray<>();
        starViews.put(star1.getId(), star1);
        starViews.put(star2.getId(), star2);
        starViews.put(star3.getId(), star3);
        starViews.put(star4.getId(), star4);
        starViews.put(star5.getId(), star5);

        // Without any star tap, the rate button goes straight to the store.
        hasSelectedStars = true;
    }

    private void openPlayStore() {
        String appId = getContext().getString(R.string.app_id);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        getContext().startActivity(i);
    }

    /**
     * Adds account details as extras only when a session exists; with none, the message carries
     * just the name, email, subject and text.
     */
    private void fillUserData(ContactMessage.Builder builder) {
        AccountSession session = AccountSession.getCurrent();
        if (session != null) {
            builder.putExtra("user_uid", session.getUid());
            builder.putExtra("user_email", session.getEmail());
            builder.putExtra("user_nombreGallo", session.getGalloName());
            builder.putExtra("user_nombreUsuario", session.getUsername());

            // The free trial is checked first, so a session that is in a trial never gets
            // user_isPremium. A remaining count of 3 days, for example, is sent as the text from
            // Converter.longToString(3).
            if (session.isFreeTrial()) {
                builder.putExtra("user_isFreeTrial", "true");
                builder.putExtra("user_freeTrialDiasRestantes", Converter.longToString(session.getRemainingTrialDays()));
            } else if (session.isPremium()) {
                builder.putExtra("user_isPremium", "true");
            }

            // Sent for every session, whichever branch above ran.
            builder.putExtra("user_isFreeTrialUsado", Converter.booleanToString(session.isFreeTrialUsed()));
        }
    }

    /**
     * The opposite of dimStar: full saturation and full opacity.
     */
    private void highlightStar(ImageView imageView) {
        AndroidUtils.setSaturation(imageView, 1);
        imageView.setAlpha(1f);
    }

    /**
     * The comment dialog is dismissed once a comment is sent, before the network request starts.
     */
    private void showFeedbackDialog() {
        // A separate dialog built on getContext(); the rate handler shows it just before
        // dismissing this one.
        CommentDialog dialog = new CommentDialog(getContext());
        dialog.setCancelable(true);
        dialog.setListener(msg -> {
            dialog.dismiss();
            sendFeedback(msg);
        });
        dialog.show();
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        // Stored first, because bindStars reads dialog2.
        dialog2 = dialog;
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_valoranos);
        Window window = dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Runs after setContentView so the star ids can be found in the layout.
        bindStars();

        TextView tvNoVolverMostrar = dialog.findViewById(R.id.tvNoVolverMostrar);
        if (showNeverAgain) {
            tvNoVolverMostrar.setVisibility(View.VISIBLE);
            // Makes the same markRated call as the rate button, then closes the dialog without
            // rating.
            tvNoVolverMostrar.setOnClickListener(v -> {
                OneTimeActions.getInstance().markRated(getContext());
                dismiss();
            });
        }

        RelativeLayout rateButton = dialog2.findViewById(R.id.lyValorar);
        rateButton.setOnClickListener(v -> {
            // Recorded before the branch, so the rating counts as done even when the user takes
            // the feedback route and never sends a comment.
            OneTimeActions.getInstance().markRated(getContext());
            if (hasSelectedStars) {
                openPlayStore();
                dismiss();
            } else {
                // The comment dialog is shown first, and this one is dismissed after it.
                showFeedbackDialog();
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every star is dimmed first so no stale highlight is left: tapping star 5 and then star 2
        // leaves only stars 1 and 2 lit.
        for (int i = 0; i < starViews.size(); i++) {
            ImageView imageView = starViews.valueAt(i);
            dimStar(imageView);
        }

        int id = v.getId();
        // Only the 5 and 4 cases set it back to true. Tapping star 3 runs cases 3, 2 and 1, lights
        // three stars and leaves it false, so the rate button opens the comment dialog.
        hasSelectedStars = false;
        // Falls through on purpose: the tapped star and all below it light up;
        // only 4 or 5 stars count as a good rating
        switch (id) {
            case R.id.iv5star:
                highlightStar(star5);
                hasSelectedStars = true;

            case R.id.iv4star:
                highlightStar(star4);
                hasSelectedStars = true;

            case R.id.iv3star:
                highlightStar(star3);

            case R.id.iv2star:
                highlightStar(star2);

            case R.id.iv1star:
                highlightStar(star1);
        }
    }
}
