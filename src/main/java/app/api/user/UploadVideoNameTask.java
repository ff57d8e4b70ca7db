/*
 * Records a video name for the signed-in user with an authenticated PUT to "/me/video". The name
 * is sent under the body key "nombreVideo". The process completes through the listener: fail on an
 * API error, succeed on a successful response.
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

import java.util.HashMap;

public class UploadVideoNameTask extends BaseProcess<Void> {
    private Context context;
    private final String videoName;

    public UploadVideoNameTask(Context context, String videoName) {
        this.context = context;
        this.videoName = videoName;
    }

    @Override
    protected void doProcess() {
        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.USUARIOS, "/me/video");
        PeticionAutenticada<Void> request = new PeticionAutenticada<>(HttpMethod.PUT, peticionApi, Void.class, new PeticionListener<Void>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                UploadVideoNameTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Void response) {
                UploadVideoNameTask.this.succeed(response);
            }
        });

        // The body is built after the listener but still before send, which is the order that
        // matters for the request to include it.
        HashMap<String, String> body = new HashMap<>();
        body.put("nombreVideo", videoName);

        request.setBody(body);
        request.send(context);
    }
}
