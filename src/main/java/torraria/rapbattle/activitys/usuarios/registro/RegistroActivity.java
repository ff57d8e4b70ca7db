/*
 * Runs the sign-up screen. Each text change asks the view model to check that field again, and
 * ErrorObserver writes the published FormErrors back onto all four inputs. The button checks the
 * network, shows a progress dialog and submits the form. RegistroResultObserver then closes the
 * dialog and shows a field error, a general error dialog or the success dialog. onCreate builds
 * the views before binding and records any result the view model already holds, so a recreated
 * screen does not handle it twice.
 */
package torraria.rapbattle.activitys.usuarios.registro;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torraria.rapbattle.R;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.frontelements.TextInputView;

import app.core.error.ErrorDialogs;
import app.analytics.AnalyticsTracker;
import app.model.NavigationManager;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.logging.Logger;
import app.android.util.AndroidUtils;

public class RegistroActivity extends BaseAppActivity implements View.OnClickListener
{
  private RegistroViewModel viewModel;
  private TextInputView correoInput;
  private TextInputView nombreInput;
  private TextInputView passwordInput;
  private TextInputView repPasswordInput;
  private MaterialButton registroButton;

  private ProgressDialog loadingDialog;
  /**
   * The result the view model held when this instance was created, compared by identity so only
   * results produced afterwards get full handling.
   */
  private RegistroResult staleResult;

  public RegistroActivity()
  {
    super(R.layout.activity_login_registro);
  }

  /**
   * Observers are tied to this activity's lifecycle, so a new instance that starts observing is
   * handed the latest value again.
   */
  private void bindViewModel()
  {
    viewModel.getResultLiveData().observe(this, new RegistroResultObserver());
    viewModel.getErrorsLiveData().observe(this, new ErrorObserver());

    correoInput.setOnTextoCambiadoListener(() -> viewModel.validarCorreo(correoInput.getText()));
    nombreInput.setOnTextoCambiadoListener(() -> viewModel.validarNombre(nombreInput.getText()));
    passwordInput.setOnTextoCambiadoListener(() -> viewModel.validarPassword(passwordInput.getText()));
    // The repeat field is checked against the current password text because its rule is equality
    // of the two.
    repPasswordInput.setOnTextoCambiadoListener(() -> viewModel.validarRepPassword(passwordInput.getText(), repPasswordInput.getText()));
  }

  private void initViews()
  {
    correoInput = findViewById(R.id.registro_correo);
    nombreInput = findViewById(R.id.registro_nombre);
    passwordInput = findViewById(R.id.registro_password);
    repPasswordInput = findViewById(R.id.registro_rep_password);
    registroButton = findViewById(R.id.registro_btn);
    registroButton.setOnClickListener(this);

    TextView politica = findViewById(R.id.politicaPrivacidad);
    politica.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void setupToolbar()
  {
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());
  }

  private void showNoInternetDialog()
  {
    OkDialog dialog = new OkDialog(context, R.string.no_internet_titulo, R.string.no_internet_registro_msg, R.drawable.ilustracion_sin_internet);
    dialog.setButtonText(R.string.vale);
    dialog.setListener(dialog::dismiss);
    dialog.show();
  }

  private void showRegistroCompletoDialog()
  {
    OkDialog dialog = new OkDialog(context, R.string.registro_completo_titulo, R.string.registro_completo_msg);
    // Not cancellable, so the button is the only way out, and it finishes the activity.
    dialog.setCancelable(false);
    dialog.setListener(() -> {
      dialog.dismiss();
      finish();
    });
    dialog.show();
  }

  private void attemptRegistro()
  {
    // Shown before submitting; every value the view model posts to the result, including null,
    // reaches the observer that dismisses it.
    loadingDialog.show();

    String correo = correoInput.getText();
    String nombre = nombreInput.getText();
    String password = passwordInput.getText();
    String repPassword = repPasswordInput.getText();

    viewModel.registrar(correo, nombre, password, repPassword);
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.registro_btn) {
      // Without a network the form is not submitted and no progress dialog appears.
      if (!AndroidUtils.isNetworkConnected(context)) {
        showNoInternetDialog();
      }
      else {
        attemptRegistro();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setupToolbar();

    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    else {
      loadingDialog = ProgressDialog.newInstance(context, 0, 0);
    }

    ViewModelProvider.Factory factory = new RegistroViewModelFactory();

    // With this activity as owner the provider returns the same view model across configuration
    // changes, so its LiveData values survive recreation.
    viewModel = new ViewModelProvider(this, factory).get(RegistroViewModel.class);
    // A result already held before recreation was handled by the previous instance.
    staleResult = viewModel.getResultLiveData().getValue();

    // initViews must run before bindViewModel, whose listeners use the input fields.
    initViews();

    bindViewModel();
  }

  private final class RegistroResultObserver implements Observer<RegistroResult>
  {
    @Override
    public void onChanged(RegistroResult result)
    {
      // Dismissed first so every outcome, null included, closes the progress dialog.
      loadingDialog.dismiss();

      // Null is posted when local validation fails; those messages arrive through ErrorObserver
      // instead.
      if (result == null) {
        return;
      }

      // An identity match means the held value was delivered again rather than produced by a new
      // attempt, so analytics and error display are skipped.
      if (result == staleResult) {
        // The success dialog closes only by finishing, so a held success was still showing.
        if (result.getError() == null) {
          showRegistroCompletoDialog();
        }
        setResult(RESULT_OK);
        return;
      }

      Throwable error = result.getError();

      if (error != null) {
        // Both this collision and invalid credentials are shown on the email field instead of in a
        // dialog.
        if (error instanceof FirebaseAuthUserCollisionException) {
          correoInput.setError(getString(R.string.errUsercodExiste));
        }
        else if (error instanceof FirebaseAuthInvalidCredentialsException) {
          correoInput.setError(getString(R.string.errMailNoValid));
        }
        else {
          Logger.instance.errorException(screenName, error);

          ErrorDialogs.show(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general);
        }
      }
      else {
        AnalyticsTracker.instance.logSignUp(context, AnalyticsTracker.LoginMethod.userPass);

        showRegistroCompletoDialog();
      }

      // Reached for every non-null, non-stale result, error and success alike.
      setResult(RESULT_OK);
    }
  }

  private final class ErrorObserver implements Observer<FormErrors>
  {
    @Override
    public void onChanged(FormErrors errors)
    {
      if (errors == null) {
        return;
      }

      // Every field is written each time, and a null id clears that field with an empty string, so
      // a corrected field loses its old message.
      Integer idErr = errors.getEmailError();

      if (idErr != null) {
        correoInput.setError(getString(idErr));
      }
      else {
        correoInput.setError("");
      }

      idErr = errors.getNombreError();

      if (idErr != null) {
        nombreInput.setError(getString(idErr));
      }
      else {
        nombreInput.setError("");
      }

      idErr = errors.getPasswordError();

      if (idErr != null) {
        passwordInput.setError(getString(idErr));
      }
      else {
        passwordInput.setError("");
      }

      idErr = errors.getRepPasswordError();

      if (idErr != null) {
        repPasswordInput.setError(getString(idErr));
      }
      else {
        repPasswordInput.setError("");
      }
    }
  }
}
