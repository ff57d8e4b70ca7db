package torraria.rapbattle.activitys.usuarios.login;

import com.google.firebase.auth.j_2;

/**
 * Holds either an error or a user; isSuccess() also needs user.c() to be true.
 */
class AuthResult
{
    private Throwable error;
    private j_2 user;

    AuthResult(Throwable error)
    {
        this.error = error;
    }

    AuthResult(j_2 user)
    {
        this.user = user;
    }

    Throwable getError()
    {
        return error;
    }

    boolean isSuccess()
    {
        return user != null && user.c();
    }
}
