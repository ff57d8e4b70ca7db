package torraria.rapbattle.activitys.usuarios.login;

import com.google.firebase.auth.FirebaseUser;

/**
 * Holds either an error or a user; isSuccess() also needs the user's e-mail to be verified.
 */
class AuthResult
{
    private Throwable error;
    private FirebaseUser user;

    AuthResult(Throwable error)
    {
        this.error = error;
    }

    AuthResult(FirebaseUser user)
    {
        this.user = user;
    }

    Throwable getError()
    {
        return error;
    }

    boolean isSuccess()
    {
        return user != null && user.isEmailVerified();
    }
}
