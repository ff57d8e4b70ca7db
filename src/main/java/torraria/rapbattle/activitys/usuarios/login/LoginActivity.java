/*
 * Offers two ways to log in: Google sign-in exchanged for a Firebase credential, and buttons that
 * navigate to the registration screen or the e-mail/password login screen. The Google button first
 * checks the network, then signs out of the Google client and launches the sign-in intent;
 * onActivityResult picks up the account and hands it to firebaseAuthWithGoogle. That method shows
 * a progress dialog, removes an anonymous Firebase user, signs in, logs analytics, syncs the user
 * with SubscriptionManager and finally navigates back. loadingDialog is shared between these steps
 * and is dismissed and nulled on failure or after the sync completes.
 */
package torraria.rapbattle.activitys.usuarios.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.activitys.usuarios.registro.RegistroActivity;

import app.core.error.ErrorDialogs;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTracker.LoginMethod;
import app.account.SubscriptionManager;
import app.model.NavigationManager;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.android.util.AndroidUtils;
import app.logging.Logger;

public class LoginActivity extends BaseAppActivity implements View.OnClickListener
{
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 1;

    private TextView registerLink;
    /**
     * Set only while a Firebase Google sign-in is running; every dismissal nulls it, and the null
     * checks stop a second dismissal.
     */
    private ProgressDialog loadingDialog;
    private GoogleSignInClient googleSignInClient;

    public LoginActivity()
    {
        super(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupToolbar();

        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        initViews();
        setupGoogleSignIn();
    }

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    private void initViews()
    {
        registerLink = findViewById(R.id.loginRegBtn);
        MaterialButton loginNormalButton = findViewById(R.id.loginBtn);

        registerLink.setOnClickListener(this);
        loginNormalButton.setOnClickListener(this);

        //Enlace a Politica de Privacidad
        TextView policyLink = findViewById(R.id.politicaPrivacidad);

        // LinkMovementMethod makes links inside the policy text respond to taps; without it they
        // render but do nothing.
        policyLink.setMovementMethod(LinkMovementMethod.getInstance());

        setupRegisterText();
    }

    private void setupGoogleSignIn()
    {
        GoogleSignInOptions.Builder googleSignInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token requested here is what firebaseAuthWithGoogle later passes to
        // GoogleAuthProvider.getCredential, so Firebase sign-in depends on this option.
        googleSignInOptionsBuilder.requestIdToken(AndroidUtils.getString2(context, R.string.default_web_client_id));
        googleSignInOptionsBuilder.requestEmail();

        GoogleSignInOptions googleSignInOptions = googleSignInOptionsBuilder.build();
        googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);

        findViewById(R.id.signIn_google_button).setOnClickListener(view ->
        {
            // Without a connection only the no-internet dialog is shown and the sign-in intent is
            // never started.
            if (!AndroidUtils.isNetworkConnected(context))
                showNoInternetDialog();
            else
            {
                // The sign-out task must finish before the sign-in intent is launched, so the
                // chooser always starts from a clean state.
                googleSignInClient.signOut()
                        .addOnCompleteListener(task ->
                                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN));
            }
        });
    }

    private void setupRegisterText()
    {
        // A space is appended so the two strings stay separated; its length marks where the styled
        // part begins.
        String noAccountText = AndroidUtils.getString2(context, R.string.login_sin_cuenta) + " ";
        String registerText = AndroidUtils.getString2(context, R.string.login_registrate);

        String fragmentText = noAccountText + registerText;

        SpannableString registerSpan = new SpannableString(fragmentText);
        UnderlineSpan underlinedSpawn = new UnderlineSpan();


        // Colour and underline cover only the second string: with a 12-character prefix (space
        // included) and a 7-character link word, both spans run from index 12 to 19.
        registerSpan.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.doradoRF)),
                noAccountText.length(), registerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerSpan.setSpan(underlinedSpawn, noAccountText.length(), registerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        registerLink.setText(registerSpan);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are ignored.
        if (requestCode == RC_SIGN_IN)
        {
            // The task is built from the intent before the null check, but it is only read when
            // data is non-null; a null data returns without any message.
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            if (data != null)
            {
                if (task.isSuccessful())
                {
                    // A successful task with a non-null account continues to the Firebase step; a
                    // null account ends silently.
                    final GoogleSignInAccount account = task.getResult();

                    if (account != null)
                        firebaseAuthWithGoogle(account);
                }

                else
                {
                    boolean showErrorDialog = true;

                    Exception exception = task.getException();

                    if (exception instanceof ApiException)
                    {
                        // A status code of 12501 suppresses the error dialog; every other failure,
                        // including non-ApiException ones, is logged and reported with the generic
                        // error dialog.
                        if (((ApiException) task.getException()).getStatusCode() == 12501)
                            showErrorDialog = false;
                    }

                    if (showErrorDialog)
                    {
                        Logger.infoWithError(screenName, "Error login google", exception);
                        ErrorDialogs.showError(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general);

                    }
                }
            }
        }
    }

    private void showNoInternetDialog()
    {
        OkDialog dialog = new OkDialog(context, R.string.no_internet_titulo, R.string.no_internet_iniciar_sesion_msg, R.drawable.ilustracion_sin_internet);
        dialog.setButtonText(R.string.vale);
        dialog.setListener(dialog::dismiss);
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // The register link opens RegistroActivity, and the normal login button opens the
        // e-mail/password screen; other view ids do nothing.
        switch (v.getId())
        {
            case R.id.loginRegBtn:
                NavigationManager.getInstance().navigate(RegistroActivity.class);
                break;

            case R.id.loginBtn:
                NavigationManager.getInstance().navigate(LoginOtroCorreoActivity.class);
                break;
        }
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount account)
    {
        loadingDialog = ProgressDialog.newInstance(context, R.string.iniciando_sesion, 0);
        loadingDialog.show();

        // The second argument is the access token, which is passed as null; only the Google ID
        // token is used.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth auth = FirebaseAuth.getInstance();

        FirebaseUser actualUser = auth.getCurrentUser();

        if (actualUser != null)
        {
            // An anonymous current user is deleted before the new sign-in replaces it.
            if (actualUser.isAnonymous()) actualUser.delete();
        }

        // All three failure listeners run on a failed sign-in: the first dismisses the progress
        // dialog, the second logs the error and the third shows the error dialog.
        auth.signInWithCredential(credential).addOnFailureListener(e -> {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }).addOnFailureListener(e -> Logger.errorWithError(screenName, "Error login google", e)).addOnFailureListener(e ->
                ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general)).addOnSuccessListener(authResult ->
        {
            // The first success listener handles only analytics; the second does the account sync
            // and navigation.
            final AdditionalUserInfo moreInfo = authResult.getAdditionalUserInfo();

            // Sign-up is logged only for a new user, so repeat logins are not counted as sign-ups.
            if ((moreInfo != null) && moreInfo.isNewUser())
                AnalyticsTracker.logSignUp(context, LoginMethod.google);

        }).addOnSuccessListener(authResult ->
        {
            // authId stays null when the result carries no user, and that null is passed on to
            // syncUser.
            String authId = null;

            FirebaseUser userInfo = authResult.getUser();

            if (userInfo != null)
                authId = userInfo.getUid();

            // All three completion listeners are attached before start(): they log the login,
            // dismiss the progress dialog and navigate back, whatever the sync result.
            SubscriptionManager.getInstance().syncUser(context, authId).addCompletionListener(result ->
                    AnalyticsTracker.logLogin(context, LoginMethod.google)).addCompletionListener(result ->
            {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }).addCompletionListener(result -> NavigationManager.getInstance().goBack()).start();
        });
    }
}
