/*
 * Refreshes the stored subscription for a signed-in user whose email is verified, succeeding once
 * the fetch from UserDataLoader has updated SubscriptionManager and passing on its error. Any
 * other user succeeds at once without a fetch. Failures are logged through the handler registered
 * in the constructor.
 */
package app.account;

import android.content.Context;

import app.lib.android.log.Logger;
import app.modelo.usuario.Usuario;
import app.process.chain.BaseProcess;
import app.process.chain.Process;

public class UserDataLoadTask extends BaseProcess<Void> {

  private Context context;

  public UserDataLoadTask(Context context) {
    this.context = context;
    registerError(this::onLoadError);
  }

  private void onLoadError(Throwable error) {
    Logger.logError(UserDataLoadTask.class.getSimpleName(), "Error Carga de datos de usuario", error);
  }

  @Override
  protected void doProcess() {
    AccountSession currentUser = AccountSession.getCurrent();
    if (currentUser != null && currentUser.isEmailVerified()) {
      Process<Usuario> process = UserDataLoader.loadSubscription(context);
      process
        .addSuccessListener(usuario -> {
          succeed(null);
        })
        .addErrorListener(e -> fail(e))
        .start();
    } else {
      succeed(null);
    }
  }
}
