/*
 * Sends an authenticated DELETE to the publications service at "/me", the publications of the
 * signed-in user. The outcome finishes this process asynchronously: an API error is passed to
 * fail, and a success is passed to succeed with the empty Void response.
 */
package app.api.publications;

import android.content.Context;

import torraria.rapbattle.api.errores.ErrorPeticionApi;

import app.process.chain.BaseProcess;

import app.servicio.Servicio;
import app.servicio.peticion.PeticionAutenticada;
import app.servicio.peticion.PeticionCloudFunction;
import app.servicio.peticion.PeticionListener;
import app.request.HttpMethod;

public class DeleteUserPublicationsTask extends BaseProcess<Void> {
    private Context context;

    public DeleteUserPublicationsTask(Context context) {
        this.context = context;
    }

    @Override
    protected void doProcess() {
        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.PUBLICACIONES, "/me");

        PeticionAutenticada<Void> request = new PeticionAutenticada<>(HttpMethod.DELETE, peticionApi, Void.class, new PeticionListener<Void>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                DeleteUserPublicationsTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Void response) {
                DeleteUserPublicationsTask.this.succeed(response);
            }
        });

        // The process is not completed here; completion comes later through one of the listener
        // callbacks above.
        request.send(context);
    }
}
