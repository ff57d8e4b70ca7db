/*
 * Loads the signed-in user's profile with an authenticated GET to "/me" on the users service. On
 * success the process completes with the parsed Usuario; on an API error it fails with that error.
 */
package app.api.user;

import android.content.Context;

import torraria.rapbattle.api.errores.ErrorPeticionApi;

import app.process.chain.BaseProcess;

import app.servicio.Servicio;
import app.servicio.peticion.PeticionAutenticada;
import app.servicio.peticion.PeticionCloudFunction;
import app.servicio.peticion.PeticionListener;
import app.request.HttpMethod;
import app.modelo.usuario.Usuario;

public class FetchUserTask extends BaseProcess<Usuario> {
    private final Context context;

    public FetchUserTask(Context context) {
        this.context = context;
    }

    @Override
    protected void doProcess() {
        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.USUARIOS, "/me");
        // Usuario.class tells the request what type to build from the response, and that object is
        // what onSuccess receives.
        PeticionAutenticada<Usuario> request = new PeticionAutenticada<>(HttpMethod.GET, peticionApi, Usuario.class, new PeticionListener<Usuario>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                FetchUserTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Usuario response) {
                FetchUserTask.this.succeed(response);
            }
        });

        request.send(context);
    }
}
