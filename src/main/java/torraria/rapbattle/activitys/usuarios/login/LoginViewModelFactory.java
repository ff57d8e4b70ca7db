package torraria.rapbattle.activitys.usuarios.login;

import androidx.lifecycle.v;
import androidx.lifecycle.w;

/**
 * Factory that only knows LoginViewModel; any other requested class throws
 * IllegalArgumentException.
 */
class LoginViewModelFactory implements w.b
{
    @Override
    public <T extends v> T a(Class<T> modelClass)
    {
        if (modelClass.isAssignableFrom(LoginViewModel.class))
            return (T) new LoginViewModel();

        else
            throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
