/*
 * Changes the password of a user who already signs in with email and password, or adds one for a
 * user who does not. onCreate looks through the provider data to set hasPassword, which hides the
 * current-password field and retitles the toolbar when it is false. On save both new-password
 * fields are validated. With a password, the user is reauthenticated with the current password and
 * the password is then updated. Without one, a Google sign-in is started and its ID token
 * reauthenticates the user before an email credential with the new password is linked.
 * loadingDialog is shared across these asynchronous steps, and each ending path clears it.
 */
package torraria.rapbattle.activitys.usuarios.edits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.frontelements.TextInputView;

import app.model.NavigationManager;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.core.error.ErrorDialogs;
import app.lib.android.log.Logger;
import app.android.util.AndroidUtils;
import app.util.StringUtils;

public class EditarPasswordActivity extends BaseAppActivity implements View.OnClickListener {

    private TextInputView currentPasswordInput;
    private TextInputView newPasswordInput;
    private TextInputView repeatPasswordInput;
    /**
     * Read once in onCreate and may be null; every flow below returns early when it is.
     */
    private FirebaseUser firebaseUser;
    private boolean hasPassword;
    /**
     * Holds the open progress dialog from the start of an operation until its result arrives. It
     * is nulled after dismissal so later dismiss attempts do nothing.
     */
    private ProgressDialog loadingDialog;

    public EditarPasswordActivity() {
        super(R.layout.activity_editar_password);
    }

    /**
     * Returns silently when there is no user or its e-mail is blank. Otherwise the progress
     * dialog stays open until the sign-in result has been handled.
     */
    private void reauthenticateWithGoogle() {
        if (firebaseUser == null || !StringUtils.isNotBlank(firebaseUser.getEmail())) {
            return;
        }

        loadingDialog = ProgressDialog.newInstance(context, R.string.guardando_datos, 0);
        loadingDialog.show();
        startGoogleSignIn();
    }

    /**
     * The current password is validated only here because its field is hidden in the add-password
     * flow. The two calls are chained with onSuccessTask, so a failure in either step reaches the
     * single failure listener.
     */
    private void updatePassword() {
        if (firebaseUser == null) {
            return;
        }

        String email = firebaseUser.getEmail();

        if (!StringUtils.isNotBlank(email)) {
            return;
        }

        String actualPassword = currentPasswordInput.getText();

        if (!validateCurrentPassword()) {
            return;
        }

        String newPassword = newPasswordInput.getText();
        AuthCredential credential = EmailAuthProvider.getCredential(email, actualPassword);
        loadingDialog = ProgressDialog.newInstance(context, R.string.guardando_datos, 0);
        loadingDialog.show();

        // The current password has to be confirmed before it can be replaced
        firebaseUser
            .reauthenticate(credential)
            .onSuccessTask(result -> {
                return firebaseUser.updatePassword(newPassword);
            })
            .addOnSuccessListener(
                result -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    AndroidUtils.showResourceToastDefault(context, R.string.datos_guardados);
                    NavigationManager.getInstance().goBack();
                }
            )
            .addOnFailureListener(error -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // An invalid-credentials failure from either step is shown on the current-password
                // field; any other failure gets the general dialog.
                if (error instanceof FirebaseAuthInvalidCredentialsException) {
                    currentPasswordInput.setError(getString(R.string.aviso_password_invalida));
                } else {
                    ErrorDialogs.show(
                        context,
                        R.string.error_general_titulo,
                        R.string.error_general_msg,
                        R.drawable.ilustracion_error_general
                    );
                }
            });
    }

    /**
     * Builds a Firebase credential from the Google ID token requested in startGoogleSignIn. A
     * fresh reauthentication comes before linking; if linking fails the general dialog is shown
     * and no password is added.
     */
    private void handleGoogleAccount(GoogleSignInAccount googleAccount) {
        AuthCredential authCredential = GoogleAuthProvider.getCredential(googleAccount.getIdToken(), null);

        // After signing in again with Google, an email/password credential is added to the user
        firebaseUser
            .reauthenticate(authCredential)
            .onSuccessTask(result -> {
                // The new password is read from the field again when the chain runs; it was
                // already validated in onClick before the sign-in started.
                AuthCredential credential = EmailAuthProvider.getCredential(firebaseUser.getEmail(), newPasswordInput.getText());
                return firebaseUser.linkWithCredential(credential);
            })
            .addOnSuccessListener(
                result -> {
                   if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                   }

                   AndroidUtils.showResourceToastDefault(context, R.string.datos_guardados);
                   NavigationManager.getInstance().goBack();
                }
            )
            .addOnFailureListener(error -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                ErrorDialogs.show(
                    context,
                    R.string.error_general_titulo,
                    R.string.error_general_msg,
                    R.drawable.ilustracion_error_general

                );
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the Google sign-in launched by startGoogleSignIn. Null data means no
        // result came back, so only the dialog is closed.
        super.onActivityResult(requestCode, resultCode, data);
        boolean errorHandled = false;

        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            if (data == null) {
                dismissLoadingDialog();
                return;
            }

            // A successful task with a null account only closes the progress dialog.
            if (task.isSuccessful()) {
                GoogleSignInAccount googleSignInAccount = task.getResult();

                if (googleSignInAccount != null) {
                    handleGoogleAccount(googleSignInAccount);
                } else {
                    dismissLoadingDialog();
                }
            } else {
                dismissLoadingDialog();
                Exception error = task.getException();

                // ApiException is used by its full name; its status code tells a cancelled sign-in
                // apart from real failures.
                if (error instanceof com.google.android.gms.common.api.ApiException) {
                    com.google.android.gms.common.api.ApiException apiError = (com.google.android.gms.common.api.ApiException) error;

                    // The user closing the sign-in screen is not reported as an error
                    if (apiError.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                        errorHandled = true;
                    }
                }

                if (!errorHandled) {
                    Logger.logInfo(screenName, "Error login google", error);

                    ErrorDialogs.show(
                        context,
                        R.string.ups,
                        R.string.error_general_msg,
                        R.drawable.ilustracion_error_general

                    );
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.btnGuardarCambioPassword) {
            boolean isFieldsValid = validateNewPassword() && validateRepeatPassword();

            if (isFieldsValid) {
                if (this.hasPassword) {
                    updatePassword();
                } else {
                    reauthenticateWithGoogle();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before bindViews and setupToolbar, because setupToolbar reads hasPassword to choose
        // the screen's mode.
        this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // False when there is no user or it has no e-mail/password sign-in, which selects the
        // add-password flow.
        this.hasPassword = false;
        if (firebaseUser != null) {
            for (UserInfo info : firebaseUser.getProviderData()) {
                if (EmailAuthProvider.PROVIDER_ID.equals(info.getProviderId())) this.hasPassword = true;
            }
        }

        bindViews();
        // Called after bindViews, since it may hide the already bound currentPasswordInput.
        setupToolbar();
    }

    private void bindViews() {
        this.currentPasswordInput = findViewById(R.id.etPasswordActual);
        this.newPasswordInput = findViewById(R.id.etPasswordNueva);
        this.repeatPasswordInput = findViewById(R.id.etPasswordNuevaRepetida);

        View btnGuardar = findViewById(R.id.btnGuardarCambioPassword);
        btnGuardar.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (!this.hasPassword) {
            this.currentPasswordInput.setVisibility(View.GONE);
            toolbar.setTitle(R.string.add_password);
        }

        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shown instead of the sign-in screen when there is no connection; its only button just closes
     * it.
     */
    private void showNoInternetDialog() {
        OkDialog okDialog = new OkDialog(
            context,
            R.string.no_internet_titulo,
            R.string.no_internet_iniciar_sesion_msg,
            R.drawable.ilustracion_sin_internet

        );

        okDialog.setButtonText(R.string.vale);
        okDialog.setListener(okDialog::dismiss);
        okDialog.show();
    }

    /**
     * The ID token is requested for default_web_client_id so that handleGoogleAccount can build a
     * Firebase credential. Connectivity is checked before launching; when offline, the progress
     * dialog opened by reauthenticateWithGoogle is closed here, because no result will arrive.
     */
    private void startGoogleSignIn() {
        GoogleSignInOptions googleSignInOpt = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(AndroidUtils.getString2(context, R.string.default_web_client_id))
            .requestEmail()
            .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, googleSignInOpt);
        boolean hasInternet = AndroidUtils.isNetworkConnected(context);

        if (!hasInternet) {
            dismissLoadingDialog();
            showNoInternetDialog();
        } else {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 1);
        }
    }

    /**
     * The comparison is exact and untrimmed, so "secret12" and "secret12 " do not match and the
     * repeat field gets the error.
     */
    private boolean validateRepeatPassword() {
        String pass = newPasswordInput.getText();
        String repeat = repeatPasswordInput.getText();

        if (StringUtils.isBlank(repeat) || !pass.equals(repeat)) {
            repeatPasswordInput.setError(getString(R.string.aviso_reppassword_invalida));
            return false;
        }

        return true;
    }

    /**
     * The length is counted after trimming: " abc1234 " trims to 7 characters and is rejected,
     * while "abcd1234" has 8 and passes. The untrimmed text is what gets used as the password.
     */
    private boolean validateNewPassword() {
        String pass = newPasswordInput.getText();

        if (StringUtils.isBlank(pass) || pass.trim().length() < 8) {
            newPasswordInput.setError(getString(R.string.aviso_password_no_requisitos));
            return false;
        }

        return true;
    }

    /**
     * Only checks that something was typed; whether it is correct is left to the Firebase
     * reauthentication in updatePassword.
     */
    private boolean validateCurrentPassword() {
        String pass = currentPasswordInput.getText();

        if (StringUtils.isBlank(pass)) {
            currentPasswordInput.setError(getString(R.string.aviso_password_invalida));
            return false;
        }

        return true;
    }

}
