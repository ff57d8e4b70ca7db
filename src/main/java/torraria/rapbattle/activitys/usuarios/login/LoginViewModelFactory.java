/*
 * Builds LoginViewModel for ViewModelProvider; any class not assignable from LoginViewModel causes
 * an IllegalArgumentException.
 */
package torraria.rapbattle.activitys.usuarios.login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

class LoginViewModelFactory implements ViewModelProvider.Factory
{
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        if (modelClass.isAssignableFrom(LoginViewModel.class))
            return (T) new LoginViewModel();

        else
            throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
