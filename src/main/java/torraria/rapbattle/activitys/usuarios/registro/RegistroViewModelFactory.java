/*
 * Supplies RegistroViewModel to ViewModelProvider through its no-argument constructor; any other
 * requested class throws.
 */
package torraria.rapbattle.activitys.usuarios.registro;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

class RegistroViewModelFactory implements ViewModelProvider.Factory
{
  public RegistroViewModelFactory()
  {
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull java.lang.Class<T> modelClass)
  {
    // Passes for RegistroViewModel or any supertype of it, such as ViewModel itself.
    if (modelClass.isAssignableFrom(RegistroViewModel.class)) {
      //noinspection unchecked
      return (T) new RegistroViewModel();
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
