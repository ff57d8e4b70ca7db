package torraria.rapbattle.activitys.usuarios.login;

import android.content.Context;
import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torraria.rapbattle.R;
import com.google.firebase.auth.FirebaseUser;

import app.auth.SignInTask;
import app.process.chain.BaseProcess;
import app.process.chain.SuccessListener;

/**
 * Validates the login fields and runs the sign-in, publishing the outcome through two LiveData
 * values. login first posts a FormState; only if it is valid does it start a SignInTask, whose
 * success and error listeners post an AuthResult. An invalid form posts a null AuthResult instead.
 */
class LoginViewModel extends ViewModel
{
    private MutableLiveData<FormState> formState = new MutableLiveData<>();
    private MutableLiveData<AuthResult> authResult = new MutableLiveData<>();

    private boolean isPasswordValid(String password)
    {
        // The trimmed length must be at least 8: "  abcdefg " trims to 7 characters and is
        // rejected.
        return password != null && password.trim().length() >= 8;
    }

    private boolean isEmailValid(String email)
    {
        if (email == null)
            return false;

        else
        {
            // Text containing "@" must match Patterns.EMAIL_ADDRESS ("user@" fails), while text
            // without "@" passes when it is not blank, so a plain "user" is accepted.
            if (email.contains("@"))
                return Patterns.EMAIL_ADDRESS.matcher(email).matches();

            else
                return !email.trim().isEmpty();
        }
    }

    private FormState validateCredentials(String email, String password)
    {
        // The e-mail is checked first, so a form with both fields wrong reports only the e-mail
        // error.
        if (!isEmailValid(email))
            return new FormState(R.string.errMailNoValid, null);

        else if (!isPasswordValid(password))
            return new FormState(null, R.string.aviso_password_invalida);

        else
            return new FormState(true);
    }

    LiveData<FormState> getFormState()
    {
        return formState;
    }
    LiveData<AuthResult> getAuthResult()
    {
        return authResult;
    }

    public void login(Context context, String email, String password)
    {
        FormState validationResult = validateCredentials(email, password);
        formState.setValue(validationResult);

        if (validationResult.isValid())
        {
            // Both listeners are registered before start() is called.
            BaseProcess task = new SignInTask(context, email, password);

            task.registerSuccess((SuccessListener<FirebaseUser>) content -> {
                authResult.setValue(new AuthResult(content));
            });

            task.registerError(throwable ->
                    authResult.setValue(new AuthResult(throwable)));

            task.start();
        }

        else authResult.setValue(null);
    }

}
