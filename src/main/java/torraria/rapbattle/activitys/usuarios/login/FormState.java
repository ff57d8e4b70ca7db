/*
 * Carries one result of login form validation: either string resource ids for an e-mail error
 * and/or a password error with valid set to false, or no errors with a given validity flag.
 */
package torraria.rapbattle.activitys.usuarios.login;

class FormState
{
    private Integer emailError;
    private Integer passwordError;

    private boolean valid;

    FormState(Integer emailError, Integer passwordError)
    {
        this.emailError = emailError;
        this.passwordError = passwordError;
        this.valid = false;
    }

    FormState(boolean valid)
    {
        emailError = null;
        passwordError = null;

        this.valid = valid;
    }

    Integer getEmailError()
    {
        return emailError;
    }
    Integer getPasswordError()
    {
        return passwordError;
    }
    boolean isValid()
    {
        return valid;
    }
}
