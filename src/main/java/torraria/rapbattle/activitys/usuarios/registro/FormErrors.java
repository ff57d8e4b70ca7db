/*
 * Holds one optional message for each field of the sign-up form, stored as a string resource id,
 * where null means the field passed. The view model changes a single instance field by field and
 * publishes it again each time, and hasNoErrors decides whether registration starts.
 */
package torraria.rapbattle.activitys.usuarios.registro;

class FormErrors
{
  private Integer emailError;
  private Integer nombreError;
  private Integer passwordError;
  private Integer repPasswordError;

  Integer getEmailError()
  {
    return emailError;
  }

  Integer getNombreError()
  {
    return nombreError;
  }

  Integer getPasswordError()
  {
    return passwordError;
  }

  Integer getRepPasswordError()
  {
    return repPasswordError;
  }

  boolean hasNoErrors()
  {
    return emailError == null &&
           nombreError == null &&
           passwordError == null &&
           repPasswordError == null;
  }

  public void setEmailError(Integer emailError)
  {
    this.emailError = emailError;
  }

  public void setNombreError(Integer nombreError)
  {
    this.nombreError = nombreError;
  }

  public void setPasswordError(Integer passwordError)
  {
    this.passwordError = passwordError;
  }

  public void setRepPasswordError(Integer repPasswordError)
  {
    this.repPasswordError = repPasswordError;
  }
}
