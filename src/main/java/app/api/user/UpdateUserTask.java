/*
 * Saves edited profile data for the signed-in user with an authenticated PUT to "/me" on the users
 * service. The DatosPerfil object is the request body. The process fails on an API error and
 * succeeds with the empty response otherwise.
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
import app.modelo.usuario.DatosPerfil;

public class UpdateUserTask extends BaseProcess<Void> {
    private final DatosPerfil user;

    private Context context;

    public UpdateUserTask(Context context, DatosPerfil user) {
        this.context = context;
        this.user = user;
    }

    @Override
    protected void doProcess() {
        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.USUARIOS, "/me");
        
        PeticionAutenticada<Void> request = new PeticionAutenticada<>(HttpMethod.PUT, peticionApi, Void.class, new PeticionListener<Void>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                UpdateUserTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Void response) {
                UpdateUserTask.this.succeed(response);
            }
        });

        // The DatosPerfil instance itself is set as the body rather than a map of chosen fields.
        // It is set before send so that the request carries it.
        request.setBody(user);
        request.send(context);
    }
}
