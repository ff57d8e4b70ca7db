/*
 * Deletes one publication as a chained process. doProcess puts the id in the URL path and the
 * reason in the query string, then sends an authenticated DELETE to the publications service. The
 * listener ends the process with fail on an API error or with succeed on success.
 */
package app.api.publications

import android.content.Context
import app.servicio.Servicio
import app.servicio.peticion.PeticionAutenticada
import app.servicio.peticion.PeticionCloudFunction
import app.servicio.peticion.PeticionListener
import torraria.rapbattle.api.errores.ErrorPeticionApi
import app.process.chain.BaseProcess
import app.request.HttpMethod

class EliminarPublicacion(
   private val context: Context,
   private val idPublicacion: String,
   private val motivo: String
): BaseProcess<Void>() {

    override fun doProcess() {
        val servicio = Servicio.PUBLICACIONES
        val url = PeticionCloudFunction(servicio, "/{id}")
        url.putPathParam("id", idPublicacion)
        url.putQueryParam("motivo", motivo)
        // doProcess returns without a result. The process finishes only when one of these two
        // callbacks calls fail or succeed.
        PeticionAutenticada(HttpMethod.DELETE, url, Void.TYPE, object : PeticionListener<Void>(){

            override fun onApiError(errorPeticion: ErrorPeticionApi) {
                fail(errorPeticion)
            }

            override fun onSuccess(t: Void?) {
                succeed(t)
            }
        }).send(context)
    }
}
