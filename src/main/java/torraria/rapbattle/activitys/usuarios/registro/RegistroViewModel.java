/*
 * Validates the sign-up form and runs the registration. Each validar method updates its own field
 * in one shared FormErrors and publishes it again, so the screen always sees all four fields.
 * registrar runs all four checks, starts RegisterTask only if none failed, and posts the outcome
 * as a RegistroResult.
 */
package torraria.rapbattle.activitys.usuarios.registro;

import android.util.Patterns;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torraria.rapbattle.R;

import app.auth.RegisterTask;
import app.util.StringUtils;
import app.process.chain.BaseProcess;
import app.process.chain.ErrorListener;
import app.process.chain.SuccessListener;

class RegistroViewModel extends ViewModel
{
  private MutableLiveData<FormErrors> errorsLiveData = new MutableLiveData<>();
  private MutableLiveData<RegistroResult> resultLiveData = new MutableLiveData<>();

  /**
   * One instance is reused; setValue notifies observers even when the same object is set again.
   */
  private FormErrors currentErrors = new FormErrors();

  MutableLiveData<FormErrors> getErrorsLiveData()
  {
    return errorsLiveData;
  }

  MutableLiveData<RegistroResult> getResultLiveData()
  {
    return resultLiveData;
  }

  void registrar(String correo, String nombre, String password, String repPassword)
  {
    validarCorreo(correo);
    validarNombre(nombre);
    validarPassword(password);
    // All four checks run even after one fails, so every field shows its message at once.
    validarRepPassword(password, repPassword);

    if (currentErrors.hasNoErrors()) {
      BaseProcess<Void> process = new RegisterTask(correo, password, nombre);

      process.registerError(new ErrorListener() {
        @Override
        public void onError(Throwable error)
        {
          // Each outcome is a new object, so the activity's identity check can tell a fresh result
          // from a held one.
          resultLiveData.setValue(new RegistroResult(error));
        }
      });

      process.registerSuccess(new SuccessListener<Void>() {
        @Override
        public void onSuccess(Void ok)
        {
          resultLiveData.setValue(new RegistroResult(true));
        }
      });

      process.start();
    }
    else {
      // Null tells the activity to close its progress dialog without treating the attempt as a
      // result.
      resultLiveData.setValue(null);
    }
  }

  void validarCorreo(String correo)
  {
    if (correo == null) {
      correo = "";
    }

    correo = correo.trim();

    if (StringUtils.isBlank(correo) || !Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
      currentErrors.setEmailError(R.string.errMailNoValid);
    }
    else {
      currentErrors.setEmailError(null);
    }

    errorsLiveData.setValue(currentErrors);
  }

  void validarNombre(String nombre)
  {
    if (StringUtils.isBlank(nombre)) {
      currentErrors.setNombreError(R.string.nombre_invalido);
    }
    else {
      currentErrors.setNombreError(null);
    }

    errorsLiveData.setValue(currentErrors);
  }

  void validarRepPassword(String password, String repetirPassword)
  {
    // Two blank values count as a mismatch, so an empty password with an empty repeat still fails.
    if (StringUtils.isNotBlank(password) && password.equals(repetirPassword)) {
      currentErrors.setRepPasswordError(null);
    }
    else {
      currentErrors.setRepPasswordError(R.string.aviso_reppassword_invalida);
    }

    errorsLiveData.setValue(currentErrors);
  }

  void validarPassword(String password)
  {
    // Length is counted after trimming: "abc12345" has 8 characters and passes, while "  abc1234
    // " trims to 7 and fails.
    if (StringUtils.isNotBlank(password) && password.trim().length() >= 8) {
      currentErrors.setPasswordError(null);
    }
    else {
      currentErrors.setPasswordError(R.string.aviso_password_invalida);
    }

    errorsLiveData.setValue(currentErrors);
  }
}
