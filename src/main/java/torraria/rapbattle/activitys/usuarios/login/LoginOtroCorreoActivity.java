/*
 * E-mail and password login screen backed by LoginViewModel. A login click checks the network,
 * shows the progress dialog and passes the field text to viewModel.login. Two LiveData observers
 * react: FormStateObserver writes or clears validation errors on the fields, and
 * AuthResultObserver dismisses the dialog and then maps the outcome to a field error, a generic
 * error dialog, navigation to BaseActivity or an offer to resend the verification mail. The
 * forgot-password link opens OlvidoPasswordActivity.
 */
package torraria.rapbattle.activitys.usuarios.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torraria.rapbattle.R;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.frontelements.TextInputView;

import app.core.error.ErrorDialogs;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTracker.LoginMethod;
import app.model.NavigationManager;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.android.util.AndroidUtils;
import app.logging.Logger;

public class LoginOtroCorreoActivity extends BaseAppActivity implements View.OnClickListener
{
    private LoginViewModel viewModel;

    private TextInputView emailInput;
    private TextInputView passwordInput;

    private MaterialButton loginButton;

    private TextView forgotPasswordLink;

    private ProgressDialog loadingDialog;

    public LoginOtroCorreoActivity()
    {
        super(R.layout.activity_login_otro_correo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The dialog is created up front and hidden so that later show() and dismiss() calls
        // always have an instance.
        loadingDialog = ProgressDialog.newInstance(context, R.string.iniciando_sesion, 0);
        loadingDialog.dismiss();

        // The factory supplies the LoginViewModel; ViewModelProvider keeps the same instance
        // across configuration changes, so its LiveData outlive the activity.
        viewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);

        //Creación toolbar.
        Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());

        initViews();
        observeViewModel();
    }

    private void initViews()
    {
        emailInput = findViewById(R.id.login_usuario);
        passwordInput = findViewById(R.id.login_password);

        loginButton = findViewById(R.id.loginBtn);
        forgotPasswordLink = findViewById(R.id.loginForgotPass);

        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
    }

    private void observeViewModel()
    {
        // Both observers are tied to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.getAuthResult().observe(this, new AuthResultObserver());
        viewModel.getFormState().observe(this, new FormStateObserver());

        TextInputView.TextChangedListener textChangedListener = () -> {};

        emailInput.setOnTextoCambiadoListener(textChangedListener);
        passwordInput.setOnTextoCambiadoListener(textChangedListener);
    }

    private void showNoInternetDialog()
    {
        OkDialog dialog = new OkDialog(context, R.string.no_internet_titulo, R.string.no_internet_iniciar_sesion_msg, R.drawable.ilustracion_sin_internet);
        dialog.setButtonText(R.string.vale);
        dialog.setListener(dialog::dismiss);
        dialog.show();
    }

    /**
     * Offered when sign-in returns a user for whom AuthResult.isSuccess() is false; the button
     * sends the current user a new verification mail.
     */
    private void showResendActivationDialog()
    {
        OkDialog resendActivationDialog = new OkDialog(context, R.string.userTitleActivarDial, R.string.userMsgActivarDial2);
        resendActivationDialog.setButtonText(R.string.userBtnReenMailDial);
        resendActivationDialog.setListener(() -> {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

            // With no current user, nothing is sent and the dialog stays open.
            if (currentUser != null)
            {
                currentUser.sendEmailVerification();
                resendActivationDialog.dismiss();
            }
        });

        resendActivationDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.loginBtn:
                if (!AndroidUtils.isNetworkConnected(context))
                    showNoInternetDialog();
                else
                {
                    // The dialog is hidden again by AuthResultObserver, which receives a value
                    // even when validation fails, because login then posts null.
                    loadingDialog.show();

                    String email = emailInput.getText();
                    String password = passwordInput.getText();

                    viewModel.login(context, email, password);
                }
                break;

            case R.id.loginForgotPass:
                NavigationManager.getInstance().navigate(OlvidoPasswordActivity.class);
                break;
        }
    }

    private final class FormStateObserver implements Observer<FormState>
    {
        @Override
        public void onChanged(FormState formState)
        {
            if (formState == null) return;

            // A null resource id clears the field error with an empty string; validation reports
            // one error at most, so the other field is always cleared.
            Integer emailErrorRes = formState.getEmailError();

            if (emailErrorRes != null)
                emailInput.setError(getString(emailErrorRes));
            else emailInput.setError("");

            Integer passwordErrorRes = formState.getPasswordError();

            if (passwordErrorRes != null)
                passwordInput.setError(getString(passwordErrorRes));
            else passwordInput.setError("");
        }
    }

    private final class AuthResultObserver implements Observer<AuthResult>
    {
        @Override
        public void onChanged(AuthResult authResult)
        {
            // Dismissal comes before the null check so that the null posted for an invalid form
            // still hides the progress dialog.
            loadingDialog.dismiss();

            if (authResult == null) return;

            Throwable error = authResult.getError();

            if (error != null)
            {
                // An invalid-user error is shown on the e-mail field, invalid credentials on the
                // password field; any other error is logged and reported with a dialog.
                if (error instanceof FirebaseAuthInvalidUserException)
                    emailInput.setError(getString(R.string.errMailNoValid));

                else if (error instanceof FirebaseAuthInvalidCredentialsException)
                    passwordInput.setError(getString(R.string.aviso_password_invalida));

                else
                {
                    Logger.errorThrowable(screenName, error);
                    ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general);
                }
            }

            else if (authResult.isSuccess())
            {
                AnalyticsTracker.logLogin(context, LoginMethod.userPass);
                NavigationManager.getInstance().navigate(BaseActivity.class);
            }

            else showResendActivationDialog();

            // Reached after every non-null result: errors, success and unverified users alike.
            setResult(RESULT_OK);
        }
    }
}
