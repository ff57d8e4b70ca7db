/*
 * Carries one sign-up outcome to the activity; a null error, as the boolean constructor leaves it,
 * means success.
 */
package torraria.rapbattle.activitys.usuarios.registro;

class RegistroResult
{
  private Throwable error;

  RegistroResult(Throwable error)
  {
    this.error = error;
  }

  RegistroResult(boolean ok)
  {
  }

  Throwable getError()
  {
    return error;
  }
}
