package app.account;

import android.content.Context;

import app.account.info.AccountInfo;
import app.api.user.FetchUserTask;
import app.api.user.UpdateSocialNetworkTask;
import app.api.user.UpdateUserTask;
import app.api.user.UploadVideoNameTask;
import app.config.SocialNetwork;
import app.modelo.usuario.DatosPerfil;
import app.modelo.usuario.Usuario;
import app.process.chain.BaseProcess;
import app.process.chain.Process;

/**
 * Each write to the server is chained to a fresh user fetch, so local subscription data is updated
 * after every change.
 */
public class UserDataLoader {
  /**
   * Guarda el perfil introducido en la app al servidor.
   */
  public static Process<Void> saveProfile(Context context, AccountInfo accountInfo) {
    DatosPerfil perfil = new DatosPerfil();
    perfil.setNombreGallo(accountInfo.getName());
    perfil.setNombreUsuario(accountInfo.getEmail());
    perfil.setDescPerfil(accountInfo.getDescription());
    perfil.setImagenPerfil(accountInfo.getImageUrl());

    return new BaseProcess<Void>() {
      @Override
      protected void doProcess() {
        BaseProcess<Void> action = new UpdateUserTask(context, perfil);
        action.registerError(e -> fail(e));

        Process<Usuario> lookForResult = loadSubscription(context);

        // The chain starts the user fetch once the update completes; an update error fails the
        // outer process through registerError.
        action.chain(lookForResult, true);
        // Starting the fetch starts its pending predecessor, the update, first; the chain then runs
        // the fetch once the update succeeds.
        lookForResult
          .addSuccessListener(usuario -> succeed(null))
          .addErrorListener(e -> fail(e))
          .start();
      }
    };
  }

  /**
   *  Registra el nombre del rapero.
   * @param nombreRapero Nombre del rapero.
   */
  public static Process<Void> registerUser(Context context, String nombreRapero) {
    return new BaseProcess<Void>() {
      @Override
      protected void doProcess() {
        BaseProcess<Void> action = new UploadVideoNameTask(context, nombreRapero);
        action.registerError(e -> fail(e));

        Process<Usuario> lookForResult = loadSubscription(context);

        action.chain(lookForResult, true);
        lookForResult
          .addSuccessListener(usuario -> succeed(null))
          .addErrorListener(e -> fail(e))
          .start();
      }
    };
  }

  /**
   * Busca la suscripción del usuario, si existe guarda su información.
   * @return process
   */
  public static Process<Usuario> loadSubscription(Context context) {
    // The completion hook updates the stored subscription only on success; a failed fetch keeps
    // the previous data.
    BaseProcess<Usuario> process = new FetchUserTask(context);
    process.registerCompletion(usuarioResult -> {
      if (usuarioResult.isSuccess()) {
        Usuario usuario = usuarioResult.getValue();
        SubscriptionManager.getInstance().updateSubscription(context, usuario);
      }
    });

    return process;
  }

  /**
   * Envía una petición al servidor con el nick de la red social.
   */
  public static Process<Void> submitRequest(Context context, SocialNetwork redSocial, String nick) {
    return new BaseProcess<Void>() {
      @Override
      protected void doProcess() {
        // The network is sent by its enum constant name.
        BaseProcess<Void> action = new UpdateSocialNetworkTask(context, redSocial.name(), nick);
        action.registerError(e -> fail(e));

        Process<Usuario> searchForChanges = loadSubscription(context);

        action.chain(searchForChanges, true);

        searchForChanges
          .addSuccessListener(usuario -> succeed(null))
          .addErrorListener(e -> fail(e))
          .start();
      }
    };
  }
}
